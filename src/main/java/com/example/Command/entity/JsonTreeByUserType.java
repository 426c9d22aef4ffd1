package com.example.Command.entity;

import java.io.Serializable;

/**
 * 用户类型可用的指令树中的一个节点(GetJsonTreeByUserType)，id 即指令编号。
 */
public class JsonTreeByUserType implements Serializable {
    /**
     * 指令编号
     */
    private int id;
    /**
     * 上级节点编号
     */
    private int pId;
    /**
     * 节点名称
     */
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "JsonTreeByUserType{id=" + id + ", pId=" + pId + ", name=" + name + "}";
    }
}
