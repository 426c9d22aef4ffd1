package com.example.Command.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 指令的一个参数行。id 0 为设备行，1 为发送方式，-1 为定时发送时间；value 是下发的值，
 * content(即 displayValue)是显示的文字。inputType 决定编辑界面：time/date、radio、checkbox 或文字。
 */
public class CommandContent implements Parcelable {
    private int id;
    /**
     * 所属指令的类型，84 为日期指令
     */
    private int type;
    private String name;
    /**
     * text、time、date、radio、checkbox
     */
    private String inputType = "text";
    /**
     * 文字输入的键盘：pwd、num、phone；时间行为 time、date
     */
    private String viewType = "";
    private String value = "";
    /**
     * 显示的文字
     */
    private String content = "";
    /**
     * 1 表示此行为指令密码
     */
    private int pwdFlag;

    public CommandContent() {
    }

    /**
     * 复制另一行的全部字段
     */
    public CommandContent(CommandContent other) {
        id = other.id;
        type = other.type;
        name = other.name;
        inputType = other.inputType;
        viewType = other.viewType;
        value = other.value;
        content = other.content;
        pwdFlag = other.pwdFlag;
    }

    protected CommandContent(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        inputType = in.readString();
        viewType = in.readString();
        value = in.readString();
        content = in.readString();
        pwdFlag = in.readInt();
    }

    public static final Creator<CommandContent> CREATOR = new Creator<CommandContent>() {
        @Override
        public CommandContent createFromParcel(Parcel in) {
            return new CommandContent(in);
        }

        @Override
        public CommandContent[] newArray(int size) {
            return new CommandContent[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType == null ? "" : inputType;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType == null ? "" : viewType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 同 getContent
     */
    public String getDisplayValue() {
        return content;
    }

    /**
     * 同 setContent
     */
    public void setDisplayValue(String displayValue) {
        this.content = displayValue;
    }

    public int getPwdFlag() {
        return pwdFlag;
    }

    public void setPwdFlag(int pwdFlag) {
        this.pwdFlag = pwdFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(inputType);
        dest.writeString(viewType);
        dest.writeString(value);
        dest.writeString(content);
        dest.writeInt(pwdFlag);
    }

    @Override
    public String toString() {
        return "CommandContent{id=" + id + ", name=" + name + ", inputType=" + inputType
                + ", value=" + value + ", content=" + content + "}";
    }
}
