package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 下发指令及其结果：请求字段 macid、cmd、param、pwd、sendTime，
 * SendCommands 返回 returnMsg 和 cmdNo，GetCommandResults 返回 status 和 responseMsg。
 */
public class SendCommandEntity implements Serializable {
    /**
     * 设备号
     */
    private String macid;
    /**
     * 指令编码
     */
    private String cmd;
    /**
     * 指令参数，多个以逗号分隔
     */
    private String param;
    /**
     * 指令密码
     */
    private String pwd;
    /**
     * 定时发送时间，立即发送为空
     */
    private String sendTime;
    /**
     * 下发结果：SEND_OK、Nonsupport、USER_LEAVE、Fail、DeviceNot、PWD_ERROR、Cmd_ExceedLength
     */
    private String returnMsg;
    /**
     * 指令流水号，查询结果时使用
     */
    private String cmdNo;
    /**
     * 设备是否已应答
     */
    private boolean status;
    /**
     * 设备应答内容
     */
    private String responseMsg;

    public SendCommandEntity() {
    }

    public SendCommandEntity(String macid, String cmd, String param, String pwd, String sendTime) {
        this.macid = macid;
        this.cmd = cmd;
        this.param = param;
        this.pwd = pwd;
        this.sendTime = sendTime;
    }

    /**
     * 复制另一条指令的全部字段
     */
    public SendCommandEntity(SendCommandEntity other) {
        this(other.macid, other.cmd, other.param, other.pwd, other.sendTime);
        this.returnMsg = other.returnMsg;
        this.cmdNo = other.cmdNo;
        this.status = other.status;
        this.responseMsg = other.responseMsg;
    }

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getCmdNo() {
        return cmdNo;
    }

    public boolean isStatus() {
        return status;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    @Override
    public String toString() {
        return "SendCommandEntity{macid=" + macid + ", cmd=" + cmd + ", param=" + param
                + ", sendTime=" + sendTime + ", returnMsg=" + returnMsg + ", cmdNo=" + cmdNo
                + ", status=" + status + ", responseMsg=" + responseMsg + "}";
    }
}
