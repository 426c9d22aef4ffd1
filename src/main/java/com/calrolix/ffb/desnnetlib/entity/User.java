package com.calrolix.ffb.desnnetlib.entity;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.session.LoginSession;

import java.io.Serializable;

/**
 * 登录用户：账号、密码、所在服务器（地址、名称、前缀）与登录方式，登录成功后加上服务器给的用户 id
 * 与会话参数 mds。作为"上次登录用户"缓存在 LoginSession 里，记住密码时存入已保存用户表。
 */
public class User extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId = "";
    private String userName = "";
    private String psw = "";
    private String serviceUrl = "";
    private String serviceName = "";
    private String mds = "";
    private String serverPrefix = "";
    private String loginType = "";
    private boolean saved;
    private boolean auto;

    public User() {
    }

    /**
     * 建立一个待登录的用户并存为上次登录用户，随后 LoginRetryHandler.login 用它登录。
     *
     * @param userId       用户 id，登录前为 "-1"
     * @param serviceUrl   服务器地址
     * @param serviceName  服务器名称
     * @param mds          会话参数，登录前为 "init"
     * @param serverPrefix 服务器前缀（别名）
     * @param loginType    登录方式：ENTERPRISE 账号登录，USER 设备号登录
     * @param saved        登录成功后是否记住（存入已保存用户表）
     * @param auto         是否自动登录
     */
    public User(Context context, String userId, String userName, String psw, String serviceUrl,
                String serviceName, String mds, String serverPrefix, String loginType, boolean saved,
                boolean auto) {
        setUserId(userId);
        setUserName(userName);
        setPsw(psw);
        setServiceUrl(serviceUrl);
        setServiceName(serviceName);
        setMds(mds);
        setServerPrefix(serverPrefix);
        setLoginType(loginType);
        this.saved = saved;
        this.auto = auto;
        if (context != null) {
            LoginSession.saveLastLoginUser(context, this);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw == null ? "" : psw;
    }

    /**
     * 服务器地址，不带末尾的 "/"（请求地址的后半部分以 "/" 开头）。
     */
    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        String url = serviceUrl == null ? "" : serviceUrl.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.serviceUrl = url;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName == null ? "" : serviceName;
    }

    public String getMds() {
        return mds;
    }

    public void setMds(String mds) {
        this.mds = mds == null ? "" : mds;
    }

    public String getServerPrefix() {
        return serverPrefix;
    }

    public void setServerPrefix(String serverPrefix) {
        this.serverPrefix = serverPrefix == null ? "" : serverPrefix;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType == null ? "" : loginType;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isAuto() {
        return auto;
    }
}
