/*
 * Loads and edits a device's fence settings and speed limit. loadDefence fetches the current fence
 * for the stored device id and map type, fills in the map type, language and device id, keeps the
 * result in the shared static field and hands it to the view. updateDefence changes only the
 * status of that stored object and sends the whole object back, so loading should come first for
 * the sent object to carry server values. showSpeedDialog reads a number and passes it to
 * setSpeedThreshold, which on success enables the view's fence control only for limits above 5.
 * Each request failure shows the server message as a toast.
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
import com.calrolix.cheyihui.view.DefenceView;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.api.GpsDefenceApi;
import com.example.ZhongxingLib.api.GpsSpeedLimitApi;
import com.example.ZhongxingLib.api.GpsUserDefenceApi;
import com.example.ZhongxingLib.entity.GpsUserDefence;

import java.util.List;

/**
 * defence is static and shared by all instances. Each new presenter replaces it.
 */
public class DefencePresenter extends BasePresenter {
    private static GpsUserDefence defence;
    private DefenceView view;
    private final Context context;
    private EditText editText;

    public DefencePresenter(Context context, DefenceView view) {
        defence = new GpsUserDefence();
        this.context = context;
        this.view = view;
    }

    public void loadDefence() {
        final String macId = AppPreferences.getUserValue(context);
        // The result is not kept; the call is made before the map type is read from MapSettings on
        // the next line.
        AppPreferences.getLocationInfo(context);
        final String mapType = MapSettings.currentMapType;

        GpsUserDefenceApi.fetchGpsUserDefence(context, macId, mapType, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                // Only the first returned item is used, and the map type, language and device id
                // are set locally before it is stored and shown.
                GpsUserDefence defence = (GpsUserDefence) items.get(0);
                defence.setMapType(mapType);
                defence.setLanguage("cn");
                defence.setMacid(macId);
                DefencePresenter.this.defence = defence;
                view.showUserDefence(defence);

            }
        });
    }

    public void setSpeedThreshold(final String speed) {
        String macId = AppPreferences.getUserValue(context);
        GpsSpeedLimitApi.setGpsUserSpeedLimit(context, macId, speed, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                ToastUtil.show(context, context.getString(R.string.str_setting_success));
                // The speed text is parsed only after the server accepts it: "60" enables the
                // fence control, while "5" or "0" disables it.
                if (Double.parseDouble(speed) > 5)
                    view.setDefenceEnabled(true);
                else
                    view.setDefenceEnabled(false);
            }
        });
    }


    /**
     * Sets status 1 when enabled and 0 otherwise, then sends the object last stored by the
     * constructor or by loadDefence. After a new presenter is built and before loadDefence
     * succeeds, that object is the empty one the constructor created.
     */
    public void updateDefence(boolean enabled) {
        if (defence != null && enabled) {
            defence.setDefenceStatus(1);
        } else {
            defence.setDefenceStatus(0);
        }
        GpsDefenceApi.setGpsUserDefence(context, defence, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                ToastUtil.show(context, context.getString(R.string.str_setting_success));
            }
        });
    }

    public void showSpeedDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_time, null);
        editText = view.findViewById(R.id.et_time);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint(context.getString(R.string.str_jianyi));
        new AlertDialog
                .Builder(context)
                .setTitle(context.getString(R.string.str_danweikmh))
                .setView(view)
                .setPositiveButton(context.getResources().getString(R.string.home_queding), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The trimmed text is passed on unparsed; setSpeedThreshold parses it
                            // later, in its success callback.
                            String time = editText.getText().toString().trim();
                            setSpeedThreshold(time);
                        } catch (Exception e) {
                            ToastUtil.show(context, context.getString(R.string.str_input_right_info));
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

}
