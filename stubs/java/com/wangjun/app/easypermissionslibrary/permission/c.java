// Replacement for the easypermissions library's request builder (obfuscated name "c"), over
// Android's own runtime-permission request: c.a(activity).a(code).a(permissions).a(callback).a()
// asks, and the activity's onRequestPermissionsResult hands the answer to c.a(code, ...).
package com.wangjun.app.easypermissionslibrary.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;

public class c {

    private static final SparseArray<c> pending = new SparseArray<c>();

    private final Activity activity;
    private int requestCode;
    private PermissionEnum[] permissions = new PermissionEnum[0];
    private b callback;

    private c(Activity activity) {
        this.activity = activity;
    }

    public static c a(Activity activity) {
        return new c(activity);
    }

    public c a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public c a(PermissionEnum... permissions) {
        this.permissions = permissions;
        return this;
    }

    public c a(b callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 已全部授权时直接回调 a，否则向系统申请
     */
    public void a() {
        ArrayList<PermissionEnum> missing = new ArrayList<PermissionEnum>();
        for (PermissionEnum permission : permissions) {
            if (activity.checkSelfPermission(permission.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.a(new ArrayList<PermissionEnum>(Arrays.asList(permissions)));
            }
            return;
        }
        String[] names = new String[missing.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = missing.get(i).getPermission();
        }
        pending.put(requestCode, this);
        activity.requestPermissions(names, requestCode);
    }

    public static void a(int requestCode, String[] permissions, int[] grantResults) {
        c request = pending.get(requestCode);
        if (request == null) {
            return;
        }
        pending.remove(requestCode);
        ArrayList<PermissionEnum> granted = new ArrayList<PermissionEnum>();
        ArrayList<PermissionEnum> refused = new ArrayList<PermissionEnum>();
        for (int i = 0; i < permissions.length; i++) {
            for (PermissionEnum permission : PermissionEnum.values()) {
                if (permission.getPermission().equals(permissions[i])) {
                    if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    } else {
                        refused.add(permission);
                    }
                }
            }
        }
        if (request.callback != null) {
            if (!granted.isEmpty()) {
                request.callback.a(granted);
            }
            if (!refused.isEmpty()) {
                request.callback.b(refused);
            }
        }
    }
}
