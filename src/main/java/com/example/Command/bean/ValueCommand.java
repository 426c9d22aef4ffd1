package com.example.Command.bean;

/**
 * 单选参数的一个可选项。realValue 为 "1" 表示选中；viewType 含 "change" 时选中后还要输入一个值
 * (含 pwd、num、phone 决定键盘，含 -1/+1 表示保存值比显示值小/大 1)。
 */
public class ValueCommand {
    private int id;
    /**
     * 显示的名称
     */
    private String nameResKey;
    /**
     * 下发的值
     */
    private String value = "";
    private String realValue = "0";
    private String viewType = "";

    public ValueCommand() {
    }

    /**
     * 复制另一项的全部字段
     */
    public ValueCommand(ValueCommand other) {
        id = other.id;
        nameResKey = other.nameResKey;
        value = other.value;
        realValue = other.realValue;
        viewType = other.viewType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNameResKey() {
        return nameResKey;
    }

    public void setNameResKey(String nameResKey) {
        this.nameResKey = nameResKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    /**
     * 是否选中
     */
    public boolean isChecked() {
        return "1".equals(realValue);
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType == null ? "" : viewType;
    }

    @Override
    public String toString() {
        return "ValueCommand{id=" + id + ", name=" + nameResKey + ", value=" + value
                + ", realValue=" + realValue + "}";
    }
}
