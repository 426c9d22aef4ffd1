// Replacement for the easypermissions library's settings helper (obfuscated name "a"): opens the
// system's app-details screen, where a refused permission can be granted.
package com.wangjun.app.easypermissionslibrary.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class a {

    public static void a(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
