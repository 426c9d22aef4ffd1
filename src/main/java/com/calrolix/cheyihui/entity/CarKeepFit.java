/*
 * Serializable holder for one car maintenance item, with public int fields, two strings, and a
 * toString that prints every field for logging.
 */
package com.calrolix.cheyihui.entity;

import java.io.Serializable;

/**
 * 车保养实体类
 *
 */
public class CarKeepFit implements Serializable {

    public int ic;
    public int resourse;
    public int dec;
    public int isEnable;
    public String value;
    public String remarts;

    @Override
    public String toString() {
        return "CarKeepFit [ic=" + ic + ", resourse=" + resourse + ", dec="
                + dec + ", isEnable=" + isEnable + ", value=" + value + ", remarts="
                + remarts + "]";
    }
}
