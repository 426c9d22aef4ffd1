/*
 * Serializable holder for one main-screen menu item. Its public int fields carry resource ids,
 * position and flags. toString prints all fields and wraps remarts and isOBD in single quotes,
 * though isOBD is an int.
 */
package com.calrolix.cheyihui.entity;

import java.io.Serializable;

/**
 * 主界面菜单实体类
 *
 */
public class MainMenu implements Serializable {

    public int ic;
    public int resString;
    public int dec;
    public int position;
    public int isMome;
    public int isHidden;//是否隐藏
    public String remarts;
    public int isOBD;

    @Override
    public String toString() {
        return "MainMenu{" +
                "ic=" + ic +
                ", resString=" + resString +
                ", dec=" + dec +
                ", position=" + position +
                ", isMome=" + isMome +
                ", isHidden=" + isHidden +
                ", remarts='" + remarts + '\'' +
                ", isOBD='" + isOBD + '\'' +
                '}';
    }
}
