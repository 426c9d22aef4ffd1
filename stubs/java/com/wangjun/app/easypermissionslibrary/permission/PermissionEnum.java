// Replacement for the easypermissions library's PermissionEnum: an Android permission with the
// Chinese name shown when it is refused. Only the members the app calls; it names no constant.
package com.wangjun.app.easypermissionslibrary.permission;

public enum PermissionEnum {
    ;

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
