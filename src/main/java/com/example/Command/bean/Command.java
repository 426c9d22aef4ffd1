package com.example.Command.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条指令，来自 command.xml。id 是平台的指令编号，下发时作为指令编码；remark 是指令说明，作为提示显示。
 */
public class Command implements Parcelable {
    private int id;
    private String name;
    /**
     * 图标的 drawable 名称
     */
    private String icon;
    /**
     * 指令类型：162 单向监听，223 语音关怀，其余为参数指令
     */
    private int type;
    private int parentId;
    private int sort;
    private String remark;

    public Command() {
    }

    protected Command(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
        type = in.readInt();
        parentId = in.readInt();
        sort = in.readInt();
        remark = in.readString();
    }

    public static final Creator<Command> CREATOR = new Creator<Command>() {
        @Override
        public Command createFromParcel(Parcel in) {
            return new Command(in);
        }

        @Override
        public Command[] newArray(int size) {
            return new Command[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 下发时的指令编码，即指令编号
     */
    public String getCommandId() {
        return String.valueOf(id);
    }

    /**
     * 同 getCommandId，语音类指令以此下发
     */
    public String getCode() {
        return getCommandId();
    }

    /**
     * 参数界面下方的提示，即指令说明
     */
    public String getTip() {
        return remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(type);
        dest.writeInt(parentId);
        dest.writeInt(sort);
        dest.writeString(remark);
    }

    @Override
    public String toString() {
        return "Command{id=" + id + ", name=" + name + ", type=" + type + ", sort=" + sort + "}";
    }
}
