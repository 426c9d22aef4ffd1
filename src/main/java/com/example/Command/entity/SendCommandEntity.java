package com.example.Command.entity;

/**
 * 指令模块中的下发指令，与 com.example.ZhongxingLib.entity.SendCommandEntity 是同一实体。
 */
public class SendCommandEntity extends com.example.ZhongxingLib.entity.SendCommandEntity {

    public SendCommandEntity() {
    }

    public SendCommandEntity(String macid, String cmd, String param, String pwd, String sendTime) {
        super(macid, cmd, param, pwd, sendTime);
    }

    public SendCommandEntity(com.example.ZhongxingLib.entity.SendCommandEntity other) {
        super(other);
    }
}
