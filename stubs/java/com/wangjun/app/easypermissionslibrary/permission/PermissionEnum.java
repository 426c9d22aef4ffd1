// Replacement for the easypermissions library's PermissionEnum: an Android permission with the
// Chinese name shown when it is refused. Only the members the app calls.
package com.wangjun.app.easypermissionslibrary.permission;

import android.Manifest;

public enum PermissionEnum {
    CAMERA(Manifest.permission.CAMERA, "相机"),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "定位"),
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储"),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, "录音"),
    CALL_PHONE(Manifest.permission.CALL_PHONE, "电话");

    private final String permission;
    private final String name_cn;

    PermissionEnum(String permission, String name_cn) {
        this.permission = permission;
        this.name_cn = name_cn;
    }

    public String getPermission() {
        return permission;
    }

    public String getName_cn() {
        return name_cn;
    }
}
