package com.example.Command.entity;

import java.io.Serializable;

/**
 * 一条语音/多媒体记录：infoType "0" 为设备上传的录音(content 为文件名)，"1" 为文字提示；
 * isUser 为 true 表示用户发出的指令。按 addtime 升序排列。存于 SQLite，也由 GetMultimediaRecords 同步。
 */
public class MultimediaRecord implements Serializable, Cloneable, Comparable<MultimediaRecord> {
    /**
     * 记录编号(主键)
     */
    private String id;
    private String userId;
    private String macId;
    /**
     * 录音文件名或文字内容
     */
    private String content;
    /**
     * "0" 录音，"1" 文字
     */
    private String infoType;
    /**
     * 是否用户发出："true" 或 "false"。存为文字，按 IsUser = "false" 查询设备上传的记录。
     */
    private String isUser = "false";
    /**
     * 添加时间(毫秒)
     */
    private long addtime;
    /**
     * 录音时长，如 3''
     */
    private String timeLen;
    /**
     * 是否正在播放(只在界面中使用，不存储)
     */
    private transient boolean playing;
    /**
     * 显示时长的控件(只在界面中使用，不存储)
     */
    private transient Object object;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public boolean isUser() {
        return "true".equals(isUser);
    }

    public void setUser(boolean user) {
        isUser = String.valueOf(user);
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(String timeLen) {
        this.timeLen = timeLen;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * 浅复制，失败时返回 null
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int compareTo(MultimediaRecord another) {
        if (addtime < another.addtime) {
            return -1;
        }
        return addtime == another.addtime ? 0 : 1;
    }
}
