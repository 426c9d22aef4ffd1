package com.calrolix.ffb.loopview.view.loopview;

import java.io.Serializable;

/**
 * 滚轮选择器的一项：name 为显示的文字，id 为调用者自己的标识。
 */
public class BaseContent implements Serializable {
    public String id;
    public String name;

    public BaseContent() {
    }

    public BaseContent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
