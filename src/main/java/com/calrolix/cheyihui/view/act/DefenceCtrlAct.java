/*
 * Runs a vehicle control screen with three modes, chosen by a radio group: arming and disarming,
 * making the vehicle invisible, and cutting or restoring the relay with a device password.
 * initView adds the layout and initListener binds its views. loadData, which needs those views
 * already bound, creates the map, defence and command presenters and attaches the click listeners.
 * Presenter callbacks write the shared state fields defenceState, carState and offline, then call
 * updateDefenceView to redraw the images. Button clicks open confirmation or password dialogs
 * whose handlers send commands through the presenters.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.CommandPresenter;
import com.calrolix.cheyihui.presenter.DefencePresenter2;
import com.calrolix.cheyihui.presenter.MapPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.EmptyCallback;
import com.calrolix.cheyihui.view.MarkerView;
import com.calrolix.cheyihui.view.TextPairView;
import com.calrolix.cheyihui.view.view.CustomDialog;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.BaiduMap.address.DirectionFormatter;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;
import com.ffb.sensor.ShakeDetector;
import com.ffb.sensor.callback.ShakeCallback;
import com.ffb.voice.speech.SpeechHelper;

import java.util.List;

/**
 * 设防控制界面
 */
public class DefenceCtrlAct extends BaseActMotionFinish implements View.OnClickListener, EmptyCallback, MarkerView, TextPairView, ShakeCallback {


    /**
     * Created only when the sensor preference reports false, so it can stay null for the whole
     * life of the screen.
     */
    private ShakeDetector shakeDetector;
    private Button rightButton;
    private CustomDialog dialog;
    private ImageView imgHighest;
    private ImageView imgLowest;
    private ImageView imgLow;
    private ImageView imgDefault;
    private ImageView imgHigher;
    private RelativeLayout layoutShakeUp;
    private RelativeLayout layoutShakeDown;
    private ImageView ivShakeUp;
    private ImageView ivShakeDown;
    private TextView tvShakeUp;
    private TextView tvShakeDown;
    /**
     * Built lazily on the first arm or disarm click and reused after that; its message is set
     * again on every click.
     */
    AlertDialog.Builder defenceBuilder;
    /**
     * Built lazily; its message is fixed once at creation, because this dialog is only shown when
     * carState is "0".
     */
    AlertDialog.Builder carBuilder;
    private RadioButton radioSetDefence;
    private RadioButton radioCarInvisible;
    private RadioButton radioDuanOil;

    private RadioButton radioCarWorkmode;
    private RadioGroup radioGroup;
    private TextView tvNotify;
    private Button btnSetDefence;
    private View bottomLayout;
    private View viewSetDefend;

    private MapPresenter mapPresenter;
    private DefencePresenter2 defencePresenter;
    private CommandPresenter commandPresenter;

    /**
     * Set from the motion state in showMarker. While true, the arm/disarm dialog is blocked and
     * checkedListener leaves the notice text as the offline message.
     */
    private boolean offline = false;
    /**
     * Only the value "0" counts as disarmed. Any other value, including the initial empty string,
     * draws the armed images and makes the confirm button send SAFEOFF.
     */
    private String defenceState = "";
    /**
     * "0" leads to a confirmation that sends setCarInvisible("1"). Any other value, including "",
     * sends setCarInvisible("0") at once with no dialog.
     */
    private String carState = "";
    /**
     * Chosen by which relay image was tapped just before showPasswordDialog: 0 sends OPENRELAY and
     * 1 sends CLOSERELAY.
     */
    private int relayAction = 0;
    /**
     * Overwritten by showAlarmDialog before its highlight switch: "setting" sets 2 and "work_mode"
     * sets 3.
     */
    private int alarmLevel = 2;


    /**
     * The findViewById calls in initListener look up views from the layout added here, so this
     * layout must be in place first.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_set_up_defences_ctrl);
    }


    @Override
    public void initListener() {
        radioCarInvisible = (RadioButton) findViewById(R.id.rb_car_invisible);
        radioSetDefence = (RadioButton) findViewById(R.id.rb_set_defence);
        radioDuanOil = (RadioButton) findViewById(R.id.rb_duan_oil_duan_dian);
        radioCarWorkmode = (RadioButton) findViewById(R.id.rb_car_workmode);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        tvNotify = (TextView) findViewById(R.id.tv_set_up_defence_notify);
        btnSetDefence = (Button) findViewById(R.id.btn_set_defence);
        bottomLayout = findViewById(R.id.buttom_set_defence);
        viewSetDefend = findViewById(R.id.view_set_defend);

        // The group listener is only attached in loadData, so this initial check does not fire
        // checkedListener.
        radioSetDefence.setChecked(true);

        // The refresh button is set up as a settings icon but kept hidden.
        rightButton = initRefreshButton(0, 0);
        rightButton.setText("");
        rightButton.setBackgroundResource(R.drawable.setting);
        rightButton.setVisibility(View.GONE);

        bindShakeViews();

        // Devices whose OBD preference is "1" lose the relay option, so the relay branch of
        // updateDefenceView can never be reached for them.
        if (AppPreferences.getOBDDevice(this).equals("1")) {
            radioDuanOil.setVisibility(View.GONE);
        }

        //get callback events
        app.registerCallback(this);

        //创建传感器(摇一摇)功能
        if (!AppPreferences.isSensorEnabled(this)) {
            // The detector and the app are both put into demo mode before the sensor starts
            // listening. onDestroy passes the same preference test so the matching teardown
            // happens there.
            shakeDetector = app.createShakeDetector(true);
            shakeDetector.setDemoMode(true);
            app.setDemoMode(true);
            shakeDetector.registerSensor();
        }
    }

    /**
     * The error code is ignored. The dialog always opens in "setting" mode.
     */
    @Override
    public void onAlarmSettingRequested(int error) {
        showAlarmDialog("setting");
    }

    /**
     * Inflates a new view and dialog on every call and rebinds the five image fields to that view.
     * A mode string other than the two handled ones keeps the layout's own texts and leaves
     * alarmLevel unchanged.
     */
    private void showAlarmDialog(String string) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_alarm_class, null);

        // 取消按钮
        // 可见，当用户clickCancel便退出
        ImageView dialog_dismiss = (ImageView) view.findViewById(R.id.dialog_dismiss);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_first_option = (TextView) view.findViewById(R.id.tv_first_option);
        TextView tv_second_option = (TextView) view.findViewById(R.id.tv_second_option);
        TextView tv_third_option = (TextView) view.findViewById(R.id.tv_third_option);
        TextView tv_fourth_option = (TextView) view.findViewById(R.id.tv_fourth_option);

        imgLow = (ImageView) view.findViewById(R.id.img_low);
        imgLowest = (ImageView) view.findViewById(R.id.img_lowest);
        imgDefault = (ImageView) view.findViewById(R.id.img_default);
        imgHigher = (ImageView) view.findViewById(R.id.img_higher);
        imgHighest = (ImageView) view.findViewById(R.id.img_highest);

        View view_low = view.findViewById(R.id.view_low);
        View view_lowest = view.findViewById(R.id.view_lowest);
        View view_default = view.findViewById(R.id.view_default);
        View view_higher = view.findViewById(R.id.view_higher);
        View view_highest = view.findViewById(R.id.view_highest);

        // Work mode offers four choices, so the highest row is hidden. The "setting" branch makes
        // that row visible again because the image fields are rebuilt but the choice of rows is
        // not.
        if (string.equals("work_mode")) {
            alarmLevel = 3;
            dialog_title.setText(R.string.str_work_mode_title);
            tv_first_option.setText(R.string.str_work_mode_low);
            tv_second_option.setText(R.string.str_work_mode_lowest);
            tv_third_option.setText(R.string.str_work_mode_default);
            tv_fourth_option.setText(R.string.str_work_mode_higher);
            //设置最高不可见
            view_highest.setVisibility(View.GONE);

        } else if (string.equals("setting")) {
            alarmLevel = 2;
            dialog_title.setText(R.string.alarm_jibie);
            tv_first_option.setText(R.string.alarm_zuidi);
            tv_second_option.setText(R.string.alarm_di);
            tv_third_option.setText(R.string.alarm_moren);
            tv_fourth_option.setText(R.string.alarm_gao);
            view_highest.setVisibility(View.VISIBLE);
        }

        // Every row shares one listener, which records the choice in shakeLevel and closes the
        // dialog.
        view_low.setOnClickListener(alarmLevelClickListener);
        view_lowest.setOnClickListener(alarmLevelClickListener);
        view_default.setOnClickListener(alarmLevelClickListener);
        view_higher.setOnClickListener(alarmLevelClickListener);
        view_highest.setOnClickListener(alarmLevelClickListener);
        dialog_dismiss.setOnClickListener(alarmLevelClickListener);
        // The field must hold this dialog before any row can be tapped, because the shared
        // listener dismisses through it.
        dialog = builder.create(view);

        // Rows map from 0 for highest up to 4 for lowest, matching the numbers set in
        // alarmLevelClickListener. For example, "setting" sets 2, so only img_default gets the
        // pressed drawable, and "work_mode" sets 3, so img_low gets it.
        switch (alarmLevel) {
            case 0:
                imgLowest.setImageResource(R.drawable.alarm_cb_n);
                imgLow.setImageResource(R.drawable.alarm_cb_n);
                imgDefault.setImageResource(R.drawable.alarm_cb_n);
                imgHigher.setImageResource(R.drawable.alarm_cb_n);
                imgHighest.setImageResource(R.drawable.alarm_cb_p);
                break;
            case 1:
                imgLowest.setImageResource(R.drawable.alarm_cb_n);
                imgLow.setImageResource(R.drawable.alarm_cb_n);
                imgDefault.setImageResource(R.drawable.alarm_cb_n);
                imgHigher.setImageResource(R.drawable.alarm_cb_p);
                imgHighest.setImageResource(R.drawable.alarm_cb_n);
                break;
            case 2:
                imgLowest.setImageResource(R.drawable.alarm_cb_n);
                imgLow.setImageResource(R.drawable.alarm_cb_n);
                imgDefault.setImageResource(R.drawable.alarm_cb_p);
                imgHigher.setImageResource(R.drawable.alarm_cb_n);
                imgHighest.setImageResource(R.drawable.alarm_cb_n);
                break;
            case 3:
                imgLowest.setImageResource(R.drawable.alarm_cb_n);
                imgLow.setImageResource(R.drawable.alarm_cb_p);
                imgDefault.setImageResource(R.drawable.alarm_cb_n);
                imgHigher.setImageResource(R.drawable.alarm_cb_n);
                imgHighest.setImageResource(R.drawable.alarm_cb_n);
                break;
            case 4:
                imgLowest.setImageResource(R.drawable.alarm_cb_p);
                imgLow.setImageResource(R.drawable.alarm_cb_n);
                imgDefault.setImageResource(R.drawable.alarm_cb_n);
                imgHigher.setImageResource(R.drawable.alarm_cb_n);
                imgHighest.setImageResource(R.drawable.alarm_cb_n);
                break;
        }
        dialog.show();
    }

    /**
     * 绑定控制按钮
     */
    private void bindShakeViews() {
        // These views come from the activity layout and must be bound before updateDefenceView
        // first runs.
        layoutShakeUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
        layoutShakeDown = (RelativeLayout) findViewById(R.id.shakeImgDown);
        ivShakeUp = (ImageView) findViewById(R.id.iv_shakeImgUp);
        ivShakeDown = (ImageView) findViewById(R.id.iv_shakeImgDown);
        tvShakeUp = (TextView) findViewById(R.id.tv_shakeImgUp);
        tvShakeDown = (TextView) findViewById(R.id.tv_shakeImgDown);
    }

    /**
     * 更新状态
     **/
    private void updateDefenceView() {
        // In arm mode the images are status only: they are not clickable, their labels are hidden,
        // and the drawables follow defenceState. For example, "0" shows the off images and the off
        // button background.
        if (radioSetDefence.isChecked()) {
            ivShakeUp.setClickable(false);
            ivShakeDown.setClickable(false);
            tvShakeUp.setVisibility(View.GONE);
            tvShakeDown.setVisibility(View.GONE);
            if (defenceState.equals("0")) {
                ivShakeUp.setImageResource(R.drawable.set_defend_off_up);
                ivShakeDown.setImageResource(R.drawable.set_defend_off_down);
                btnSetDefence.setBackgroundResource(R.drawable.off);
            } else {
                ivShakeUp.setImageResource(R.drawable.set_defend_on_up);
                ivShakeDown.setImageResource(R.drawable.set_defend_on_down);
                btnSetDefence.setBackgroundResource(R.drawable.on);
            }
        }
        else if (radioCarInvisible.isChecked()) {
            // Invisibility mode works like arm mode but is driven by carState.
            ivShakeUp.setClickable(false);
            ivShakeDown.setClickable(false);
            tvShakeUp.setVisibility(View.GONE);
            tvShakeDown.setVisibility(View.GONE);
            if (carState.equals("0")) {
                ivShakeUp.setImageResource(R.drawable.car_invisible_up);
                ivShakeDown.setImageResource(R.drawable.car_invisible_down);
                btnSetDefence.setBackgroundResource(R.drawable.off);
            } else {
                ivShakeUp.setImageResource(R.drawable.car_visible_up);
                ivShakeDown.setImageResource(R.drawable.car_visible_down);
                btnSetDefence.setBackgroundResource(R.drawable.on);
            }
        }
        else if (radioDuanOil.isChecked()) {
            // New listeners replace the old ones on each refresh. When the other branches turn
            // clickable off, these listeners stop firing without being removed.
            ivShakeUp.setImageResource(R.drawable.duan_oil_duan_dian);
            ivShakeDown.setImageResource(R.drawable.hui_fu_oil_dian);
            ivShakeUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relayAction = 0;
                    showPasswordDialog();
                }
            });
            ivShakeDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relayAction = 1;
                    showPasswordDialog();
                }
            });
            ivShakeUp.setClickable(true);
            ivShakeDown.setClickable(true);
            tvShakeUp.setVisibility(View.VISIBLE);
            tvShakeDown.setVisibility(View.VISIBLE);
        }
    }

    private void showPasswordDialog() {
        // A new dialog is built on every tap. The positive handler reads relayAction when it is
        // clicked, so the value set just before the dialog opened decides the command.
        final Dialog builder = new Dialog(this, R.style.mydialogstyle_duan_oil);
        View view = LayoutInflater.from(this).inflate(R.layout.duna_oil_duan_dian_dialog, null);
        Button btnPositive = (Button) view.findViewById(R.id.btn_Positive);
        Button btnNegative = (Button) view.findViewById(R.id.btn_Negative);
        final EditText etPassword = (EditText) view.findViewById(R.id.et_psw_duan_oil);
        builder.setContentView(view);
        builder.show();
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relayAction == 0) {
                    String password = etPassword.getText().toString();
                    // An empty password shows a toast and returns before dismiss, so the dialog
                    // stays open for another try.
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(DefenceCtrlAct.this, DirectionFormatter.format(DefenceCtrlAct.this, R.string.cont_shurushebeimima), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The password goes in the third argument and the other arguments are empty
                    // strings.
                    commandPresenter.sendCommand("OPENRELAY", "", password, "");
                } else {
                    String password = etPassword.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(DefenceCtrlAct.this, DirectionFormatter.format(DefenceCtrlAct.this, R.string.cont_shurushebeimima), Toast.LENGTH_LONG).show();
                        return;
                    }
                    commandPresenter.sendCommand("CLOSERELAY", "", password, "");
                }
                builder.dismiss();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

    }

    @Override
    public void onLevelChanged(int level) {
        // The level is stored as text and uses the same "0" test as setSubtitle. The redraw waits
        // 2000 ms on a Handler bound to the calling thread's looper, so a setSubtitle that arrives
        // in between is what gets drawn.
        defenceState = String.valueOf(level);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDefenceView();
            }
        }, 2000);
    }

    /**
     * Maps rows to shakeLevel: lowest 4, low 3, default 2, higher 1, highest 0. The close icon
     * only dismisses and keeps the previous level.
     */
    private View.OnClickListener alarmLevelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_lowest:
                    shakeLevel = 4;
                    dialog.dismiss();
                    break;
                case R.id.view_low:
                    shakeLevel = 3;
                    dialog.dismiss();
                    break;
                case R.id.view_default:
                    shakeLevel = 2;
                    dialog.dismiss();
                    break;
                case R.id.view_higher:
                    dialog.dismiss();
                    shakeLevel = 1;
                    break;
                case R.id.view_highest:
                    dialog.dismiss();
                    shakeLevel = 0;
                    break;
                case R.id.dialog_dismiss:
                    dialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Starts at 2, the same number alarmLevel uses for the default row.
     */
    private int shakeLevel = 2;
    /**
     * Does nothing here; AlertDialog closes itself when a button is pressed.
     */
    private DialogInterface.OnClickListener cancelDefenceListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    private DialogInterface.OnClickListener defenceListener = new DialogInterface.OnClickListener() {
        // Reads defenceState at confirm time. "0" sends SAFEON; anything else, such as "1" or "",
        // sends SAFEOFF.
        public void onClick(DialogInterface dialog, int which) {
            if (defenceState.equals("0")) {
                defencePresenter.sendDefenceCommand("SAFEON");
            } else {
                defencePresenter.sendDefenceCommand("SAFEOFF");
            }
        }
    };

    private DialogInterface.OnClickListener carListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Reached only from the dialog that opens when carState is "0", so it always requests
            // invisible.
            defencePresenter.setCarInvisible("1");
        }
    };
    private DialogInterface.OnClickListener cancelCarListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

        }
    };
    /**
     * Redraws first, then sets the title and notice for the newly checked mode. The relay mode
     * makes the button INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            updateDefenceView();
            if(checkedId==R.id.rb_set_defence){
                showTitle(getString(R.string.title_shefangkongzhi));
                if(!offline) {
                    tvNotify.setVisibility(View.VISIBLE);
                    tvNotify.setText(R.string.cont_shefanggongneng);
                }
                viewSetDefend.setVisibility(View.VISIBLE);
                btnSetDefence.setVisibility(View.VISIBLE);
            }
            else if(checkedId==R.id.rb_car_invisible){
                showTitle(getString(R.string.cont_cheliangyinshen));
                if(!offline) {
                    tvNotify.setVisibility(View.VISIBLE);
                    tvNotify.setText(R.string.cont_cheliangyinshenhou);
                }
                viewSetDefend.setVisibility(View.VISIBLE);
                btnSetDefence.setVisibility(View.VISIBLE);
            }
            else if(checkedId==R.id.rb_duan_oil_duan_dian){
                showTitle(getString(R.string.duan_oil_duan_dian));
                // When offline, the notice is left alone so the offline text set by showMarker
                // stays visible.
                if(!offline) {
                    tvNotify.setVisibility(View.GONE);
                }
                viewSetDefend.setVisibility(View.VISIBLE);
                btnSetDefence.setVisibility(View.INVISIBLE);
                viewSetDefend.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Pairs with onResume: the map countdown runs only while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapPresenter.stopCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the map countdown each time the screen returns to the foreground.
        mapPresenter.resetCountdown();
    }

    @Override
    protected void onDestroy() {
        // The callback is always unregistered; the sensor is stopped under the same condition used
        // when the shake detector was created in initListener.
        app.unregisterCallback(!AppPreferences.isSensorEnabled(this));
        super.onDestroy();
        // Stops the map countdown once more after the base teardown.
        mapPresenter.stopCountdown();
    }

    /**
     * Uses btnSetDefence, radioCarWorkmode and radioGroup, so it must run after initListener has
     * bound them.
     */
    @Override
    public void loadData() {
        mapPresenter = new MapPresenter(this, this);
        defencePresenter = new DefencePresenter2(this, this);
        commandPresenter = new CommandPresenter(this, this);
        btnSetDefence.setOnClickListener(this);
        radioCarWorkmode.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(checkedListener);
        btnSetDefence.setEnabled(true);
        showTitle(getString(R.string.title_shefangkongzhi));
    }

    @Override
    public void showMarker(final MarkerDataEntity markerDataEntity) {
        // The presenter may call from another thread, so the state and text changes are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Motion state "0" marks the device offline and replaces the notice. Any other
                // value clears the flag but leaves the text until the next mode change rewrites
                // it.
                if (markerDataEntity.getMotionState().equals("0")) {
                    tvNotify.setText(getResources().getString(R.string
                            .device_outLine));
                    offline = true;
                }
                else
                    offline = false;
            }
        });
    }

    @Override
    public void showMarkers(List list) {

    }

    /**
     * The value passed here is stored as carState rather than shown as a title, and the screen is
     * then redrawn.
     */
    @Override
    public void setTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                carState = title;
                updateDefenceView();
            }
        });
    }



    /**
     * The value passed here is stored as defenceState, and the screen is then redrawn.
     */
    @Override
    public void setSubtitle(final String subtitle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                defenceState = subtitle;
                updateDefenceView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // What the main button does depends on which radio is checked. In relay mode the button is
        // hidden and this method has no branch for it.
        if (v == btnSetDefence) {
            if(radioSetDefence.isChecked()){
                    // Offline devices get a toast and a spoken warning, and no command dialog is
                    // shown.
                    if (offline) {
                        Toast.makeText(this, getResources().getString(R.string
                                .device_outLine), Toast.LENGTH_LONG).show();
                        SpeechHelper.getInstance(this).speak(getApplicationContext().getString(R.string.device_outLine));
                    } else {
                        if (defenceBuilder == null) {
                            defenceBuilder = new AlertDialog.Builder(this);
                            defenceBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                            defenceBuilder.setPositiveButton(R.string.home_queding, defenceListener);
                            defenceBuilder.setNegativeButton(R.string.home_quxiao, cancelDefenceListener);
                            defenceBuilder.create();
                        }
                        // The message is picked from the current state on each click: "0" asks to
                        // arm, any other value asks to disarm.
                        if (defenceState.equals("0"))
                            defenceBuilder.setMessage(getResources().getString(R.string.set_defend_tip));
                        else
                            defenceBuilder.setMessage(getResources().getString(R.string.cancel_set_defend_tip));
                        defenceBuilder.show();
                    }
            }
            else if(radioCarInvisible.isChecked()) {
                // Only the turn-invisible direction asks for confirmation. Turning it back sends
                // setCarInvisible("0") straight away.
                if (carState.equals("0")) {
                    if (carBuilder == null) {
                        carBuilder = new AlertDialog.Builder(this);
                        carBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                        carBuilder.setMessage(""+getResources().getString(R.string.cont_cheliangyinshenhou));
                        carBuilder.setPositiveButton(R.string.home_queding, carListener);
                        carBuilder.setNegativeButton(R.string.home_quxiao, cancelCarListener);
                        carBuilder.create();
                    }
                    carBuilder.show();
                } else {
                    defencePresenter.setCarInvisible("0");
                }
            }

        }
        else if(v.getId() == R.id.rb_car_workmode){
            // The work-mode radio opens the level dialog in work-mode form instead of switching
            // the screen.
            showAlarmDialog("work_mode");
        }
    }

    /**
     * JoinIns lists, messages and completion events all arrive here but change nothing on this
     * screen.
     */
    @Override
    public void showJoinIns(List<JoinIns> joinIns) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onComplete() {

    }

}
