/*
 * Lets the user edit two interval settings stored in preferences: the index interval and the
 * location interval. The constructor shows both stored values. showTimeDialog opens a numeric
 * input dialog whose confirm button parses the entry, saves it under the setting chosen by type
 * and shows the new value. Bad input shows an error toast and saves nothing; the cancel button
 * does nothing.
 */
package com.calrolix.cheyihui.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.view.TextCallback;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;

public class TimeSettingPresenter extends BasePresenter {
    private final TextCallback view;
    private final Context context;
    private EditText editText;

    /**
     * Both the index interval and the location interval are read from preferences when the
     * presenter is built.
     */
    public TimeSettingPresenter(Context context, TextCallback view) {
        this.context = context;
        this.view = view;
        view.showIndexTime(AppPreferences.getIndexTime(context) + "");
        view.showLocTime(AppPreferences.getLocTime(context) + "");
    }

    /**
     * A type of 0 edits the index interval and any other value edits the location interval. The
     * hint suggests 5 only for type 1 and 30 otherwise, so type 0 shows 30.
     */
    public void showTimeDialog(final int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_time, null);
        // Kept in a field so the click listener can read it; each new dialog replaces it.
        editText = view.findViewById(R.id.et_time);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        int time_hint;
        if (type == 1){//定位上传频率
            time_hint = 5;
        }else{
            time_hint = 30;
        }
        // The suggested value fills the placeholder of the string resource.
        editText.setHint(String.format(context.getString(R.string.str_suggest_time), time_hint));
        new AlertDialog
                .Builder(context)
                .setTitle(context.getString(R.string.str_time_unit))
                .setView(view)
                .setPositiveButton(context.getResources().getString(R.string.home_queding), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String time = editText.getText().toString().trim();
                            // Empty or non-numeric text throws here before anything is saved.
                            // Digit-only input also throws when it exceeds the int range, e.g.
                            // "3000000000".
                            int times = Integer.parseInt(time);
                            if (type == 0) {
                                AppPreferences.saveIndexInterval(context, times);
                                // The view receives the trimmed text, so "05" is saved as 5 but
                                // shown as "05".
                                TimeSettingPresenter.this.view.showIndexTime(time);
                            } else {
                                AppPreferences.saveLocTime(context, times);
                                TimeSettingPresenter.this.view.showLocTime(time);
                            }
                        } catch (Exception e) {
                            ToastUtil.show(context, context.getString(R.string.str_input_right_info));
                            e.printStackTrace();
                            // Returning skips the success toast below.
                            return;
                        }
                        ToastUtil.show(context, context.getString(R.string.str_setting_success));
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

}
