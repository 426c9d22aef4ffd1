package com.example.Command.entity;

import java.io.Serializable;

/**
 * 一条指令发送记录(GetSendCmdRecords)，字段名与平台返回的 JSON 键一致。
 */
public class SendCmdRecord implements Serializable {
    /**
     * 指令流水号
     */
    public String CmdNo;
    /**
     * 指令编码
     */
    public String Cmd;
    /**
     * 指令名称
     */
    public String CmdName;
    /**
     * 发送的参数，多个以逗号分隔
     */
    public String Param;
    /**
     * 发送时间
     */
    public String SendTime;
    /**
     * 设备应答时间
     */
    public String ResponseTime;
    /**
     * 状态：0 未应答，1 已应答
     */
    public String Status;
    /**
     * 设备返回的结果
     */
    public String Msg;

    /**
     * 设备是否已应答
     */
    public boolean isResponded() {
        return "1".equals(Status);
    }
}
