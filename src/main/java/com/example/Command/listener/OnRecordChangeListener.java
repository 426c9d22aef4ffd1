package com.example.Command.listener;

/**
 * 语音指令界面发出指令：command 为指令编码，param 为参数(时长秒数)
 */
public interface OnRecordChangeListener {

    void sendCommand(String command, String param);
}
