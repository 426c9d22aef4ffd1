/*
 * Shows live pressure and temperature readings for four wheels and lets the user edit the three
 * alarm thresholds. The presenter pushes a TirePressure through showTirePressure, which moves to
 * the UI thread and hands it to showTirePressure2. That method stores it in the pressure field,
 * fills the threshold labels, colours each wheel's readings, toggles its leak warning and closes
 * any open settings dialog. onRefresh opens the settings dialog prefilled from that same field,
 * and a valid save writes the edited thresholds back into it before passing it to the presenter.
 * The presenter's countdown is stopped while the activity is paused or the dialog is open, and
 * reset afterwards.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.TirePressurePresenter;
import com.calrolix.cheyihui.view.TirePressureView;
import com.calrolix.cheyihui.view.widget.MyWheelTirePressureView;
import com.example.ZhongxingLib.entity.cloudsmarttrip.TirePressure;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Tires;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Wheel;

/**
 * 胎压
 */
public class TirePressureAct extends BaseActMotionFinish implements View.OnClickListener, TirePressureView {

    /**
     * Per-wheel labels taken out of the four MyWheelTirePressureView widgets in initListener, plus
     * the three threshold labels at the top of the screen.
     */
    private TextView highPressureAlarmText, lowPressureAlarmText, highTempAlarmText,
            leftFrontPressureText, leftFrontTempText, leftFrontStatusText,
            rightFrontPressureText, rightFrontTempText, rightFrontStatusText,
            leftBackPressureText, leftBackTempText, leftBackStatusText,
            rightBackPressureText, rightBackTempText, rightBackStatusText;
    private ImageView leftFrontWarning, rightFrontWarning, leftBackWarning, rightBackWarning;
    private MyWheelTirePressureView leftFrontTire, rightFrontTire, leftBackTire, rightBackTire;
    private TirePressurePresenter presenter;

    /**
     * Created on the first dialog request and reused after that; each call still builds a new
     * AlertDialog from it.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * The most recent settings dialog, null until onRefresh first opens one. onResume checks it to
     * decide whether to reset the countdown, and showTirePressure2 checks it to decide whether to
     * dismiss it.
     */
    private AlertDialog dialog = null;
    /**
     * Latest tire data shown on screen, and also the object the settings dialog reads its defaults
     * from and writes edited thresholds into.
     */
    private TirePressure pressure;//车胎信息

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentLayout(R.layout.act_tire_pressure);
        // Gives showTirePressure2 and the settings dialog an object to work on before the
        // presenter delivers real data.
        pressure = new TirePressure();
    }

    @Override
    public void initListener() {
        setTitleText(getString(R.string.str_tire_pressure));
        Button right = getRightButton(0, 0);
        right.setText("");
        right.setBackgroundResource(R.drawable.setting);


        highPressureAlarmText = (TextView) findView(R.id.tv_high_pressure_alarm);
        lowPressureAlarmText = (TextView) findView(R.id.tv_low_pressure_alarm);
        highTempAlarmText = (TextView) findView(R.id.tv_high_temperature_alarm);

        leftFrontTire = (MyWheelTirePressureView) findView(R.id.left_front_tire);
        rightFrontTire = (MyWheelTirePressureView) findView(R.id.right_front_tire);
        leftBackTire = (MyWheelTirePressureView) findView(R.id.left_back_tire);
        rightBackTire = (MyWheelTirePressureView) findView(R.id.right_back_tire);

        leftFrontPressureText = leftFrontTire.getTv_tire();
        leftFrontTempText = leftFrontTire.getTv_temperature();
        leftFrontStatusText = leftFrontTire.getTv_aerify_status();
        leftFrontWarning = leftFrontTire.getIv_warning();

        rightFrontPressureText = rightFrontTire.getTv_tire();
        rightFrontTempText = rightFrontTire.getTv_temperature();
        rightFrontStatusText = rightFrontTire.getTv_aerify_status();
        rightFrontWarning = rightFrontTire.getIv_warning();

        leftBackPressureText = leftBackTire.getTv_tire();
        leftBackTempText = leftBackTire.getTv_temperature();
        leftBackStatusText = leftBackTire.getTv_aerify_status();
        leftBackWarning = leftBackTire.getIv_warning();

        rightBackPressureText = rightBackTire.getTv_tire();
        rightBackTempText = rightBackTire.getTv_temperature();
        rightBackStatusText = rightBackTire.getTv_aerify_status();
        rightBackWarning = rightBackTire.getIv_warning();

        // Fills the screen from the placeholder object before the presenter exists.
        showTirePressure2(pressure);

        // Created only after every view field is assigned, since anything the presenter pushes
        // back lands in showTirePressure2, which writes to those views.
        presenter = new TirePressurePresenter(this, this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(int token) {
        // Each time this callback fires, it opens the alarm-threshold dialog prefilled with the
        // current thresholds.
        showAlarmSettingDialog(this);
    }

    @Override
    public void showTirePressure(final TirePressure pressure) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise, so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTirePressure2(pressure);
            }
        });
    }

    private void showTirePressure2(final TirePressure pressure) {
        // Stored so the settings dialog later opens with the thresholds that are on screen.
        this.pressure = pressure;
        // Each threshold is inserted into its format string as given, with no conversion.
        highPressureAlarmText.setText(String.format(getString(R.string.str_high_tire_pressure_alarem), pressure.HighPressure));
        lowPressureAlarmText.setText(String.format(getString(R.string.str_low_pressure_alarm), pressure.LowPressure));
        highTempAlarmText.setText(String.format(getString(R.string.str_high_temperature_alarm_value), pressure.HighTem));
        Tires tires = pressure.Tires;
        Wheel leftFront = tires.leftFrontTire;
        // This block repeats for every wheel. The value gets a unit suffix, so Pressure "2.4"
        // shows as "2.4Bar". A status of exactly "1" turns the text red, and any other value turns
        // it black.
        leftFrontPressureText.setText(leftFront.Pressure + "Bar");
        if (leftFront.PressureStatus.equals("1")) { //胎压异常
            leftFrontPressureText.setTextColor(Color.RED);
        } else {
            leftFrontPressureText.setTextColor(Color.BLACK);
        }
        leftFrontTempText.setText(leftFront.Temp + "℃");
        if (leftFront.TempStatus.equals("1")) { //温度异常
            leftFrontTempText.setTextColor(Color.RED);
        } else {
            leftFrontTempText.setTextColor(Color.BLACK);
        }
        // The raw code set here is then replaced or hidden. "0" hides both the label and the
        // warning icon. "1" shows them with the emergency-leak text, and "2" with the slow-leak
        // text. Any other code hides them, the same as "0".
        leftFrontStatusText.setText(leftFront.AerifyStatus);
        if (leftFront.AerifyStatus.equals("0")) {
            leftFrontStatusText.setVisibility(View.GONE);
            leftFrontWarning.setVisibility(View.GONE);
        } else if (leftFront.AerifyStatus.equals("1")) {
            leftFrontStatusText.setVisibility(View.VISIBLE);
            leftFrontWarning.setVisibility(View.VISIBLE);
            leftFrontStatusText.setText(getString(R.string.str_emergency_leakage));
        } else if (leftFront.AerifyStatus.equals("2")) {
            leftFrontStatusText.setVisibility(View.VISIBLE);
            leftFrontWarning.setVisibility(View.VISIBLE);
            leftFrontStatusText.setText(getString(R.string.str_slow_leakage));
        } else {
            leftFrontStatusText.setVisibility(View.GONE);
            leftFrontWarning.setVisibility(View.GONE);
        }

        // The right front, left back and right back wheels follow the same rules as the left
        // front.
        Wheel rightFront = tires.rightFrontTire;
        rightFrontPressureText.setText(rightFront.Pressure + "Bar");
        if (rightFront.PressureStatus.equals("1")) { //胎压异常
            rightFrontPressureText.setTextColor(Color.RED);
        } else {
            rightFrontPressureText.setTextColor(Color.BLACK);
        }
        rightFrontTempText.setText(rightFront.Temp + "℃");
        if (rightFront.TempStatus.equals("1")) { //温度异常
            rightFrontTempText.setTextColor(Color.RED);
        } else {
            rightFrontTempText.setTextColor(Color.BLACK);
        }
        rightFrontStatusText.setText(rightFront.AerifyStatus);
        if (rightFront.AerifyStatus.equals("0")) {
            rightFrontStatusText.setVisibility(View.GONE);
            rightFrontWarning.setVisibility(View.GONE);
        } else if (rightFront.AerifyStatus.equals("1")) {
            rightFrontStatusText.setVisibility(View.VISIBLE);
            rightFrontWarning.setVisibility(View.VISIBLE);
            rightFrontStatusText.setText(getString(R.string.str_emergency_leakage));
        } else if (rightFront.AerifyStatus.equals("2")) {
            rightFrontStatusText.setVisibility(View.VISIBLE);
            rightFrontWarning.setVisibility(View.VISIBLE);
            rightFrontStatusText.setText(getString(R.string.str_slow_leakage));
        } else {
            rightFrontStatusText.setVisibility(View.GONE);
            rightFrontWarning.setVisibility(View.GONE);
        }


        Wheel leftBack = tires.leftBackTire;
        leftBackPressureText.setText(leftBack.Pressure + "Bar");
        if (leftBack.PressureStatus.equals("1")) { //胎压异常
            leftBackPressureText.setTextColor(Color.RED);
        } else {
            leftBackPressureText.setTextColor(Color.BLACK);
        }
        leftBackTempText.setText(leftBack.Temp + "℃");
        if (leftBack.TempStatus.equals("1")) { //温度异常
            leftBackTempText.setTextColor(Color.RED);
        } else {
            leftBackTempText.setTextColor(Color.BLACK);
        }
        leftBackStatusText.setText(leftBack.AerifyStatus);
        if (leftBack.AerifyStatus.equals("0")) {
            leftBackStatusText.setVisibility(View.GONE);
            leftBackWarning.setVisibility(View.GONE);
        } else if (leftBack.AerifyStatus.equals("1")) {
            leftBackStatusText.setVisibility(View.VISIBLE);
            leftBackWarning.setVisibility(View.VISIBLE);
            leftBackStatusText.setText(getString(R.string.str_emergency_leakage));
        } else if (leftBack.AerifyStatus.equals("2")) {
            leftBackStatusText.setVisibility(View.VISIBLE);
            leftBackWarning.setVisibility(View.VISIBLE);
            leftBackStatusText.setText(getString(R.string.str_slow_leakage));
        } else {
            leftBackStatusText.setVisibility(View.GONE);
            leftBackWarning.setVisibility(View.GONE);
        }


        Wheel rightBack = tires.rightBackTire;
        rightBackPressureText.setText(rightBack.Pressure + "Bar");
        if (rightBack.PressureStatus.equals("1")) { //胎压异常
            rightBackPressureText.setTextColor(Color.RED);
        } else {
            rightBackPressureText.setTextColor(Color.BLACK);
        }
        rightBackTempText.setText(rightBack.Temp + "℃");
        if (rightBack.TempStatus.equals("1")) { //温度异常
            rightBackTempText.setTextColor(Color.RED);
        } else {
            rightBackTempText.setTextColor(Color.BLACK);
        }
        rightBackStatusText.setText(rightBack.AerifyStatus);
        if (rightBack.AerifyStatus.equals("0")) {
            rightBackStatusText.setVisibility(View.GONE);
            rightBackWarning.setVisibility(View.GONE);
        } else if (rightBack.AerifyStatus.equals("1")) {
            rightBackStatusText.setVisibility(View.VISIBLE);
            rightBackWarning.setVisibility(View.VISIBLE);
            rightBackStatusText.setText(getString(R.string.str_emergency_leakage));
        } else if (rightBack.AerifyStatus.equals("2")) {
            rightBackStatusText.setVisibility(View.VISIBLE);
            rightBackWarning.setVisibility(View.VISIBLE);
            rightBackStatusText.setText(getString(R.string.str_slow_leakage));
        } else {
            rightBackStatusText.setVisibility(View.GONE);
            rightBackWarning.setVisibility(View.GONE);
        }

        // The positive button's replacement listener never dismisses the dialog, so after a save
        // it stays open until data is shown here again or the user cancels. Dismissing it fires
        // the dismiss listener, which resets the countdown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the presenter's countdown while the screen is not in front.
        presenter.stopCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the activity resumes with the settings dialog open, the countdown stays stopped;
        // the dialog's dismiss listener restarts it instead.
        if (dialog == null || !dialog.isShowing()) {
            presenter.resetCountdown();
        }
    }

    /**
     * Inflates three fields prefilled from pressure, and setSelection(length) puts the cursor
     * after each value. The three threshold strings must be non-null, because their lengths are
     * read.
     */
    public void showAlarmSettingDialog(final Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dilog_setting_alarm_value, null);
        final EditText highPressureEdit = (EditText) view.findViewById(R.id.et_high_tirepressure);
        highPressureEdit.setText(pressure.HighPressure);
        highPressureEdit.setSelection(pressure.HighPressure.length());

        final EditText lowPressureEdit = (EditText) view.findViewById(R.id.et_low_tirepressure);
        lowPressureEdit.setText(pressure.LowPressure);
        lowPressureEdit.setSelection(pressure.LowPressure.length());

        final EditText highTempEdit = (EditText) view.findViewById(R.id.et_high_temperature);
        highTempEdit.setText(pressure.HighTem);
        highTempEdit.setSelection(pressure.HighTem.length());

        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        }
        // The positive button gets no listener here; its click handling is attached after show
        // below.
        dialogBuilder.setPositiveButton(R.string.home_queding, null)
                .setNegativeButton(R.string.home_quxiao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Every call creates a fresh dialog with a newly inflated view, and that dialog replaces
        // the dialog field.
        dialog = dialogBuilder.setView(view).create();
        if (!dialog.isShowing()) {
            dialog.show();
        }

        //此处相当于初始化一个onClick监听器，并设为null；然后根据业务逻辑需求去重设onClick监听器
        Button btnPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton only returns the button once the dialog has been shown, so this has to follow
        // show(). Setting the View listener directly replaces AlertDialog's own handler, so a
        // click no longer closes the dialog.
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so a field holding only spaces counts as empty. The fields
                // are checked in the order high, low, temperature. Only the first empty one is
                // reported, in a toast naming that field, and nothing is saved.
                String highValue = highPressureEdit.getText().toString().trim();
                String lowValue = lowPressureEdit.getText().toString().trim();
                String temValue = highTempEdit.getText().toString().trim();
                String canNotEmpty = getString(R.string.str_can_not_empty);
                if (TextUtils.isEmpty(highValue)) {
                    presenter.showToast(getActContext(), getString(R.string.str_high_tire_pressure_alarem_bar) + canNotEmpty);
                    highPressureEdit.setFocusable(true);
                    return;
                } else if (TextUtils.isEmpty(lowValue)) {
                    presenter.showToast(getActContext(), getString(R.string.str_low_pressure_alarm_bar) + canNotEmpty);
                    lowPressureEdit.setFocusable(true);
                    return;
                } else if (TextUtils.isEmpty(temValue)) {
                    presenter.showToast(getActContext(), getString(R.string.str_high_temperature_alarm_value_c) + canNotEmpty);
                    highTempEdit.setFocusable(true);
                    return;
                } else {
                    // The edited thresholds are written into the same object the screen displays
                    // before the presenter is asked to save it.
                    pressure.HighPressure = highValue;
                    pressure.LowPressure = lowValue;
                    pressure.HighTem = temValue;
                    presenter.saveTirePressure(pressure);
                }
            }
        });

        // The countdown stays stopped while the dialog is up. The dismiss listener below resets it
        // however the dialog closes, whether by cancel, back or new data arriving.
        if (dialog.isShowing()) {
            presenter.stopCountdown();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                presenter.resetCountdown();
            }
        });
    }
}
