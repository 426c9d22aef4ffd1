package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.ffb.basemapdesn.coordinate.CoordinateConverter;
import com.calrolix.ffb.basemapdesn.model.Coodinate;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.lib_discreteseekbar.widgets.discreteseekbar.DiscreteSeekBar;
import com.calrolix.timepicker.view.KCalendar;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import standin.platform.PlatformServer;

/** Defence control, fences, speed limit and restriction days (car 868120000000001, fence r=500 on). */
@RunWith(RobolectricTestRunner.class)
public class DefenceJobsTest {

    static final String CAR = "868120000000001";

    PlatformServer server;
    Context context;

    @Before
    public void setUp() throws Exception {
        server = Platform.start();
        AlarmScreens.freeDispatcher();
        Platform.signIn("demo");
        context = RuntimeEnvironment.getApplication();
        AlarmScreens.chooseCar(CAR, "京A12345", 39.90923, 116.397428);
    }

    @After
    public void tearDown() throws Exception {
        AlarmScreens.settle();
        MapSettings.currentMapType = MapSettings.googleMapType;
    }

    /** The car's defence and GPS state load; arming and hiding the car are sent and shown. */
    @Test
    public void defenceControlArmsAndHidesTheCar() throws Exception {
        JsonObject device = server.state().find("devices", "macId", CAR);
        device.addProperty("gpsTime", System.currentTimeMillis());
        device.addProperty("heartTime", System.currentTimeMillis());
        DefenceCtrlAct act = openDefenceCtrl();
        ImageView upper = act.findViewById(R.id.iv_shakeImgUp);
        Screens.until(() -> image(upper) == R.drawable.set_defend_off_up && !AlarmScreens.progressShowing());

        act.findViewById(R.id.btn_set_defence).performClick();
        AlertDialog confirm = AlarmScreens.alert();
        assertEquals(act.getString(R.string.set_defend_tip), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(() -> image(upper) == R.drawable.set_defend_on_up);
        assertEquals("1", status("defenceStatus"));
        assertEquals("SAFEON", lastCommand().get("Cmd").getAsString());
        assertEquals(act.getString(R.string.str_cont_shefang_content), ShadowToast.getTextOfLatestToast());
        // the spoken prompt (the speech engine answers ready)
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(act.getString(R.string.str_cont_shefang_content), tts.getLastSpokenText());

        act.findViewById(R.id.rb_car_invisible).performClick();
        assertEquals(R.drawable.car_invisible_up, image(upper));
        act.findViewById(R.id.btn_set_defence).performClick();
        AlarmScreens.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(() -> image(upper) == R.drawable.car_visible_up);
        assertEquals("1", status("gpsOnOff"));
    }

    /** An offline car (no heartbeat for 25 min) is not armed: the notice and a spoken warning say so. */
    @Test
    public void offlineCarIsNotArmed() throws Exception {
        DefenceCtrlAct act = openDefenceCtrl();
        TextView notice = act.findViewById(R.id.tv_set_up_defence_notify);
        Screens.until(() -> notice.getText().toString().equals(act.getString(R.string.device_outLine)) && !AlarmScreens.progressShowing());
        act.findViewById(R.id.btn_set_defence).performClick();
        assertEquals(act.getString(R.string.device_outLine), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state().where("commands", "Cmd", "SAFEON").size());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(act.getString(R.string.device_outLine), tts.getLastSpokenText());
    }

    /** Demo mode (shake not enabled in the settings): a shake toggles the shown defence state after 2 s. */
    @Test
    public void shakeTogglesTheShownDefenceState() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        DefenceCtrlAct act = openDefenceCtrl();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown instanceof android.app.ProgressDialog);
        }
        ImageView upper = act.findViewById(R.id.iv_shakeImgUp);
        Screens.until(() -> image(upper) == R.drawable.set_defend_off_up);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(150);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 30, 9.8f}).build());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(R.drawable.set_defend_off_up, image(upper));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(R.drawable.set_defend_on_up, image(upper));
        assertEquals("0", status("defenceStatus"));
    }

    /** Without an accelerometer the level dialog opens (default marked); work mode has four options. */
    @Test
    public void levelDialogsFollowTheirMode() throws Exception {
        DefenceCtrlAct act = openDefenceCtrl();
        Dialog level = ShadowDialog.getShownDialogs().get(0);
        assertTrue(level.isShowing());
        assertEquals(act.getString(R.string.alarm_jibie), ((TextView) level.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(R.drawable.alarm_cb_p, image(level.findViewById(R.id.img_default)));
        assertEquals(View.VISIBLE, level.findViewById(R.id.view_highest).getVisibility());
        level.findViewById(R.id.view_higher).performClick();
        assertFalse(level.isShowing());

        act.findViewById(R.id.rb_car_workmode).performClick();
        Dialog mode = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.str_work_mode_title), ((TextView) mode.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(act.getString(R.string.str_work_mode_low), ((TextView) mode.findViewById(R.id.tv_first_option)).getText().toString());
        assertEquals(View.GONE, mode.findViewById(R.id.view_highest).getVisibility());
        assertEquals(R.drawable.alarm_cb_p, image(mode.findViewById(R.id.img_low)));
        mode.findViewById(R.id.dialog_dismiss).performClick();
        assertFalse(mode.isShowing());
    }

    /**
     * The fence loads (r=500, on) at its place on the Baidu map; a new radius and off are
     * saved, the centre back where it was, and the next opening shows them.
     */
    @Test
    public void fenceIsLoadedChangedSavedAndShownAgain() throws Exception {
        PlaybackJobsTest.mapType(MapSettings.baiduMapType);
        DefenceSettingAct act = openFence();
        Coodinate onBaidu = CoordinateConverter.convert(39.90923, 116.397428);
        Circle drawn = (Circle) ((MapView) act.findViewById(R.id.mv_defence_setting)).getMap().getOverlays().stream()
                .filter(overlay -> overlay instanceof Circle && !overlay.isRemoved()).findFirst().get();
        assertEquals(onBaidu.latitude, drawn.getCenter().latitude, 1e-9);
        assertEquals(onBaidu.longitude, drawn.getCenter().longitude, 1e-9);
        DiscreteSeekBar radius = act.findViewById(R.id.seekBar_play);
        assertEquals(300, radius.getProgress());
        assertTrue(Screens.texts(act).contains("500"));
        ToggleButton fence = act.findViewById(R.id.tb_function_fence);
        assertTrue(fence.isChecked());

        radius.setProgress(500);
        fence.performClick();
        act.findViewById(R.id.tv_car_num).performClick();
        Screens.until(() -> server.state().lastRequest("SetGpsUserDefence") != null);
        JsonObject saved = server.state().find("fences", "macid", CAR);
        assertEquals(700, saved.get("defenceRad").getAsInt());
        assertEquals(0, saved.get("defenceStatus").getAsInt());
        assertEquals(39.90923, saved.get("defenceLat").getAsDouble(), 1e-7);
        assertEquals(116.397428, saved.get("defenceLon").getAsDouble(), 1e-7);

        DefenceSettingAct again = openFence();
        assertEquals(500, ((DiscreteSeekBar) again.findViewById(R.id.seekBar_play)).getProgress());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_function_fence)).isChecked());
    }

    /** The setting tab shows the fence switch, sets the speed limit and the switch, opens the fence screen. */
    @Test
    public void settingTabSetsSpeedLimitAndFenceSwitch() throws Exception {
        Platform.onTop(CarLocAct.class);
        CarLocAct act = Robolectric.buildActivity(CarLocAct.class, new Intent().putExtra("chooseFlag", 3)).setup().get();
        ToggleButton overSpeed = act.findViewById(R.id.tb_over_speed_setting);
        ToggleButton fence = act.findViewById(R.id.tb_defence_switch);
        Screens.until(fence::isChecked);
        assertFalse(overSpeed.isChecked());

        overSpeed.performClick();
        AlertDialog dialog = AlarmScreens.alert();
        AlarmScreens.field(dialog, R.id.et_time).setText("120");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(overSpeed::isChecked);
        assertEquals(120, server.state().find("fences", "macid", CAR).get("speedLimit").getAsInt());

        // a limit of 5 km/h or less counts as off
        overSpeed.performClick();
        AlarmScreens.field(AlarmScreens.alert(), R.id.et_time).setText("5");
        AlarmScreens.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(() -> server.state().find("fences", "macid", CAR).get("speedLimit").getAsInt() == 5);
        Screens.until(() -> !overSpeed.isChecked());

        fence.performClick();
        Screens.until(() -> server.state().find("fences", "macid", CAR).get("defenceStatus").getAsInt() == 0);
        assertEquals(500, server.state().find("fences", "macid", CAR).get("defenceRad").getAsInt());

        act.findViewById(R.id.rl_defence_setting).performClick();
        assertEquals(DefenceSettingAct.class.getName(), Screens.next(act));
    }

    /** Odd-day mode marks this month's odd days; the picked days go to the device as "dd,dd,..". */
    @Test
    public void restrictionDaysAreSentAsCommaSeparatedDays() throws Exception {
        android.app.Activity menu = Robolectric.setupActivity(android.app.Activity.class);
        LimitLineAct.showModeDialog(menu);
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.listView_select_time_histoty);
        shadowOf(modes).performItemClick(0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        Platform.onTop(LimitLineAct.class);
        LimitLineAct act = Robolectric.buildActivity(LimitLineAct.class, next).setup().get();
        KCalendar calendar = act.findViewById(R.id.popupwindow_calendar);
        assertEquals(R.drawable.calendar_date_focused, background(day(calendar, 1)));
        assertFalse(background(day(calendar, 2)) == R.drawable.calendar_date_focused);

        day(calendar, 1).performClick();   // unpick the 1st
        day(calendar, 2).performClick();   // pick the 2nd
        act.findViewById(R.id.tv_car_num).performClick();
        Screens.until(() -> server.state().lastRequest("setUserStatus") != null);
        JsonObject command = lastCommand();
        assertEquals("VEHICLERESTRICTION", command.get("Cmd").getAsString());
        StringBuilder expected = new StringBuilder("02");
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 3; d <= days; d += 2) {
            expected.append(',').append(d < 10 ? "0" + d : String.valueOf(d));
        }
        assertEquals(expected.toString(), command.get("Param").getAsString());
        assertEquals(act.getString(R.string.str_send_success), ShadowToast.getTextOfLatestToast());
    }

    /** Tail-number mode marks the days ending in the digit; a speed limit over 999 is not sent. */
    @Test
    public void tailNumberModeAndSpeedLimitInput() throws Exception {
        android.app.Activity menu = Robolectric.setupActivity(android.app.Activity.class);
        LimitLineAct.showInputDialog(true, menu);
        AlertDialog input = AlarmScreens.alert();
        AlarmScreens.field(input, R.id.et_oil_price).setText("3");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(menu).getNextStartedActivity();
        Platform.onTop(LimitLineAct.class);
        LimitLineAct act = Robolectric.buildActivity(LimitLineAct.class, next).setup().get();
        act.findViewById(R.id.tv_car_num).performClick();
        Screens.until(() -> server.state().lastRequest("setUserStatus") != null);
        assertEquals("03,13,23", lastCommand().get("Param").getAsString());

        LimitLineAct.showInputDialog(false, menu);
        input = AlarmScreens.alert();
        AlarmScreens.field(input, R.id.et_oil_price).setText("1000");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.str_please_speed), ShadowToast.getTextOfLatestToast());
        assertEquals("VEHICLERESTRICTION", lastCommand().get("Cmd").getAsString());
        LimitLineAct.showInputDialog(false, menu);
        input = AlarmScreens.alert();
        AlarmScreens.field(input, R.id.et_oil_price).setText("80");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(() -> "SPEEDLIMIT".equals(lastCommand().get("Cmd").getAsString()));
        assertEquals("80", lastCommand().get("Param").getAsString());
    }

    private DefenceCtrlAct openDefenceCtrl() {
        Platform.onTop(DefenceCtrlAct.class);
        return Robolectric.buildActivity(DefenceCtrlAct.class).setup().get();
    }

    private DefenceSettingAct openFence() throws Exception {
        Platform.onTop(DefenceSettingAct.class);
        DefenceSettingAct act = Robolectric.buildActivity(DefenceSettingAct.class).setup().get();
        DiscreteSeekBar radius = act.findViewById(R.id.seekBar_play);
        Screens.until(() -> radius.getProgress() > 0);
        return act;
    }

    private String status(String field) {
        return server.state().find("device_status", "macid", CAR).get(field).getAsString();
    }

    private JsonObject lastCommand() {
        List<JsonObject> sent = server.state().where("commands", "macId", CAR);
        return sent.get(sent.size() - 1);
    }

    private static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static int background(View view) {
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The cell of a day of the shown month (black text; neighbouring months' days are grey). */
    private static TextView day(KCalendar calendar, int day) {
        for (int row = 1; row < calendar.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) calendar.getChildAt(row);
            for (int col = 0; col < cells.getChildCount(); col++) {
                TextView cell = (TextView) cells.getChildAt(col);
                if (cell.getText().toString().equals(String.valueOf(day)) && cell.getCurrentTextColor() == Color.BLACK) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }
}
