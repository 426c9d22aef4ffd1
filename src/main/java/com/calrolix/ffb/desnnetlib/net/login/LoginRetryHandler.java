package com.calrolix.ffb.desnnetlib.net.login;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.db.DbHelper;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.LoginResult;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestResult;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.sqlite.core.dao.DaoFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 用上次登录用户（LoginSession 里的 User）登录：login 由登录界面调用，relogin 在请求应答 errorCode 403
 * （会话过期）时由 NetRequester 在后台调用。登录成功后 User 带上服务器给的用户 id 与 mds，存回上次登录用户；
 * 记住密码的用户存入已保存用户表。回调的列表只有这个 User。用户名或密码错误时原因为 PWDERR。
 */
public class LoginRetryHandler {

    public static void login(Context context, LoginResult.Callback callback) {
        send(context, false, callback);
    }

    public static void relogin(Context context, LoginResult.Callback callback) {
        send(context, true, callback);
    }

    /**
     * 登录请求的地址。账号、密码与登录方式由 loginParams 放进 POST 表单，不出现在地址里。
     */
    static String loginUrl(User user) {
        return user.getServiceUrl() + "/GetDateServices.asmx/loginSystem";
    }

    static HashMap<String, String> loginParams(User user) {
        HashMap<String, String> params = new HashMap<>();
        params.put("LoginName", user.getUserName());
        params.put("LoginPassword", user.getPsw());
        params.put("LoginType", user.getLoginType());
        params.put("language", Locale.getDefault().toString());
        params.put("apply", "APP");
        return params;
    }

    @SuppressWarnings("unchecked")
    private static void send(final Context context, boolean background, final LoginResult.Callback callback) {
        final User user = LoginSession.getLastLoginUser(context);
        if (user == null || TextUtils.isEmpty(user.getUserName())) {
            callback.onFailure(NetworkReasonEnums.PWDERR, context.getString(R.string.userName_psw_erro));
            return;
        }
        new NetRequester(context).post(loginUrl(user), loginParams(user), false, background, false, new RequestResult.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.optBoolean("success", false)) {
                        String errorCode = json.optString("errorCode", "");
                        String message = json.optString("msg", "");
                        if (TextUtils.isEmpty(message)) {
                            message = ErrorCodeUtil.getErrorMessage(context, errorCode);
                        }
                        boolean wrongAccount = "PWDERR".equalsIgnoreCase(errorCode)
                                || "USERNOTEXIST".equalsIgnoreCase(errorCode);
                        if (TextUtils.isEmpty(message)) {
                            message = context.getString(wrongAccount ? R.string.userName_psw_erro : R.string.str_network);
                        }
                        callback.onFailure(wrongAccount ? NetworkReasonEnums.PWDERR : NetworkReasonEnums.RETURNFALSE,
                                message);
                        return;
                    }
                    JSONObject data = json;
                    JSONArray array = json.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        data = array.getJSONObject(0);
                    }
                    String userId = data.optString("userId", data.optString("id", ""));
                    user.setUserId(userId);
                    user.setMds(data.optString("mds", ""));
                    LoginSession.saveLastLoginUser(context, user);
                    LoginSession.setLogout(context, false);
                    if (user.isSaved()) {
                        DaoFactory.getInstance(context).getDao(DbHelper.class, User.class).save(user);
                    }
                    List<User> list = new ArrayList<>();
                    list.add(user);
                    callback.onSuccess(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                callback.onFailure(reason, message);
            }
        });
    }
}
