/*
 * Builds an AlertDialog.Builder with the given theme, falling back to the Holo light theme when
 * that value is negative; the builder is also kept in a field that each call replaces.
 */
package com.calrolix.cheyihui.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogFactory {

    private AlertDialog.Builder builder;

    public AlertDialog.Builder createBuilder(Context context,
                                             int nightMode) {
        builder = new AlertDialog.Builder(context, nightMode);
        // Example: -1 yields THEME_HOLO_LIGHT, while 0 or any positive theme id is passed through
        // unchanged.
        boolean mIsLightMode = nightMode > -1;
        if (!mIsLightMode) {
            builder = new AlertDialog.Builder(context,
                    AlertDialog.THEME_HOLO_LIGHT);
        }
        return builder;
    }
}
