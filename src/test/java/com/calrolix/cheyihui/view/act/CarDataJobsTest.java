package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.view.OilView;
import com.calrolix.cheyihui.view.widget.MyWheelTirePressureView;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.platform.PlatformRequest;
import standin.platform.PlatformState;

/** Tire pressure, vehicle condition and basic data of car 868120000000001 (seed rows). */
@RunWith(RobolectricTestRunner.class)
public class CarDataJobsTest {

    static final String CAR = "868120000000001";

    private PlatformState state;

    @Before
    public void setUp() {
        state = Platform.start().state();
        Platform.signIn(CAR);
        Context context = RuntimeEnvironment.getApplication();
        CarInfo car = new CarInfo();
        car.setSim_id(CAR);
        CarInfoUtils.setCurrentCar(context, car);
        AppPreferences.saveUserValue(context, CAR);
    }

    private JsonObject row(String table) {
        return state.find(table, "macid", CAR);
    }

    private int requests(String method) {
        int count = 0;
        for (PlatformRequest request : state.requests()) {
            count += method.equals(request.param("method")) ? 1 : 0;
        }
        return count;
    }

    private ActivityController<TirePressureAct> tires;

    private TirePressureAct openTires() throws Exception {
        Platform.onTop(TirePressureAct.class);
        tires = Robolectric.buildActivity(TirePressureAct.class).setup();
        final TirePressureAct act = tires.get();
        Screens.until(() -> "2.4Bar".equals(wheel(act, R.id.left_front_tire).getTv_tire().getText().toString()));
        return act;
    }

    private static MyWheelTirePressureView wheel(TirePressureAct act, int id) {
        return (MyWheelTirePressureView) act.findViewById(id);
    }

    /** Opens the threshold dialog from the title's settings button and types the three values. */
    private static AlertDialog editThresholds(TirePressureAct act, String high, String low, String temp) {
        act.findViewById(R.id.btn_refresh_time).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_high_tirepressure)).setText(high);
        ((EditText) dialog.findViewById(R.id.et_low_tirepressure)).setText(low);
        ((EditText) dialog.findViewById(R.id.et_high_temperature)).setText(temp);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** The wheels show their readings and alarms; new thresholds are saved and shown again. */
    @Test
    public void tiresShowReadingsAndSavedThresholds() throws Exception {
        final TirePressureAct act = openTires();
        MyWheelTirePressureView leftBack = wheel(act, R.id.left_back_tire);
        MyWheelTirePressureView rightBack = wheel(act, R.id.right_back_tire);
        assertEquals("35℃", leftBack.getTv_temperature().getText().toString());
        assertEquals(Color.RED, leftBack.getTv_tire().getCurrentTextColor());   // 1.6 bar < low 1.8
        assertEquals(act.getString(R.string.str_slow_leakage), leftBack.getTv_aerify_status().getText().toString());
        assertEquals(View.VISIBLE, leftBack.getIv_warning().getVisibility());
        assertEquals(Color.RED, rightBack.getTv_temperature().getCurrentTextColor());   // 78 > 75
        assertEquals(View.GONE, wheel(act, R.id.left_front_tire).getIv_warning().getVisibility());

        AlertDialog dialog = editThresholds(act, "3.0", "1.5", "80");
        Screens.until(() -> !dialog.isShowing());
        assertEquals("1.5", row("tires").get("LowPressure").getAsString());
        assertEquals(String.format(act.getString(R.string.str_low_pressure_alarm), "1.5"),
                ((TextView) act.findViewById(R.id.tv_low_pressure_alarm)).getText().toString());
        assertEquals(Color.BLACK, leftBack.getTv_tire().getCurrentTextColor());
        assertEquals(Color.BLACK, rightBack.getTv_temperature().getCurrentTextColor());
    }

    /** An empty field is refused on the screen; a value out of range is refused by the platform. */
    @Test
    public void thresholdsEmptyOrOutOfRangeAreRefused() throws Exception {
        TirePressureAct act = openTires();
        AlertDialog dialog = editThresholds(act, "3.0", " ", "80");
        ShadowLooper.idleMainLooper();
        assertEquals(act.getString(R.string.str_low_pressure_alarm_bar) + act.getString(R.string.str_can_not_empty),
                ShadowToast.getTextOfLatestToast());
        assertNull(state.lastRequest("SetPressureParam"));
        assertTrue(dialog.isShowing());

        // the screen paused and resumed (e.g. the phone locked) keeps the open dialog and its input
        tires.pause().resume();
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals("3.0", ((EditText) dialog.findViewById(R.id.et_high_tirepressure)).getText().toString());

        // closing the dialog restarts the countdown: the next reading comes at once
        row("tires").getAsJsonObject("Tires").getAsJsonObject("leftFrontTire").addProperty("Pressure", "2.6");
        dialog.dismiss();
        Screens.until(() -> "2.6Bar".equals(wheel(act, R.id.left_front_tire).getTv_tire().getText().toString()));
        dialog = editThresholds(act, "12", "1.5", "80");
        String refused = act.getString(R.string.net_error_param);
        Screens.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("3.2", row("tires").get("HighPressure").getAsString());
        editThresholds(act, "3.0", "3.5", "80");   // low above high
        Screens.until(() -> requests("SetPressureParam") == 2 && ShadowToast.shownToastCount() >= 3);
        assertEquals("1.8", row("tires").get("LowPressure").getAsString());
    }

    /** The texts the dial draws, in order: scale, speed readout, "km/h", then each small gauge's ends and value. */
    private static List<String> dialTexts(OilView dial) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888));
        dial.draw(canvas);
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The speed readout in the middle of the dial (drawn just before "km/h"). */
    private static String dialSpeed(OilView dial) {
        List<String> texts = dialTexts(dial);
        int unit = texts.indexOf("km/h");
        return unit > 0 ? texts.get(unit - 1) : null;
    }

    /** The one value the dial draws with this unit: "℃" for the water temperature, "%" for the fuel. */
    private static String dialText(OilView dial, String unit) {
        String found = null;
        for (String text : dialTexts(dial)) {
            if (text.endsWith(unit)) {
                assertNull(text + " and " + found, found);
                found = text;
            }
        }
        return found;
    }

    /** The dial shows P1, P3 and P47; the items list in the enum's order without P1. */
    @Test
    public void conditionShowsDialAndItemsInOrder() throws Exception {
        Platform.onTop(CarKeepFitAct.class);
        CarKeepFitAct act = Robolectric.buildActivity(CarKeepFitAct.class).setup().get();
        OilView dial = (OilView) act.findViewById(R.id.oilView);
        Screens.until(() -> "60".equals(dialSpeed(dial)));
        assertEquals("88℃", dialText(dial, "℃"));
        assertEquals("45%", dialText(dial, "%"));

        ExpandableListView list = (ExpandableListView) act.findViewById(R.id.expendLv_car_keep_fit_act);
        assertEquals(11, list.getExpandableListAdapter().getChildrenCount(0));
        String[] values = {"2025/12/16 08:00", "2025/12/15 08:30", "92", "7.8", "45", "12", "2100", "88", "13.9", "18", "12580"};
        for (int i = 0; i < values.length; i++) {
            View child = list.getExpandableListAdapter().getChildView(0, i, false, null, list);
            assertEquals(values[i], ((TextView) child.findViewById(R.id.tv_child_content)).getText().toString());
        }
        View first = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(act.getString(R.string.car_data_time), ((TextView) first.findViewById(R.id.tv_child)).getText().toString());
    }

    /**
     * The dial reloads 20 s after the screen shows and then every 10 s, and not while hidden. Each
     * reload is awaited until the dial shows its new value, not only until the platform got the
     * request: the screen keeps the values in shared enum constants, so an answer still on its way
     * when a test ends would be read by the next test's screen.
     */
    @Test
    public void conditionReloadsEveryTenSecondsWhileVisible() throws Exception {
        Platform.onTop(CarKeepFitAct.class);
        ActivityController<CarKeepFitAct> controller = Robolectric.buildActivity(CarKeepFitAct.class).setup();
        OilView dial = (OilView) controller.get().findViewById(R.id.oilView);
        Screens.until(() -> "60".equals(dialSpeed(dial)));
        row("conditions").addProperty("P1", "300");   // capped at 240 on the dial

        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(1, requests("getCarHardWare"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.until(() -> "240".equals(dialSpeed(dial)));
        row("conditions").addProperty("P1", "100");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Screens.until(() -> requests("getCarHardWare") == 3 && "100".equals(dialSpeed(dial)));

        controller.pause().stop();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(3, requests("getCarHardWare"));
        row("conditions").addProperty("P1", "120");
        controller.start().resume();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Screens.until(() -> requests("getCarHardWare") == 4 && "120".equals(dialSpeed(dial)));
    }

    /** The form loads the kept data; a save sends the fields and reopening shows them. */
    @Test
    public void basicDataIsKeptAndShownAgain() throws Exception {
        Platform.onTop(EditBasicDataAct.class);
        EditBasicDataAct act = Robolectric.buildActivity(EditBasicDataAct.class).setup().get();
        EditText nick = (EditText) act.findViewById(R.id.et_name_data);
        Screens.until(() -> "小白".equals(nick.getText().toString()));
        assertEquals("2026/08/01", ((TextView) act.findViewById(R.id.tv_bao_yang_data)).getText().toString());
        assertEquals("2026/10/15", ((TextView) act.findViewById(R.id.tv_nain_shen_data)).getText().toString());

        nick.setText("大白");
        ((EditText) act.findViewById(R.id.et_fa_dong_ji)).setText("EN99");
        pickDate(act, R.id.view_bao_yang, R.string.user_baoxiandaoqi, 2027, 3, 9);
        assertEquals("2027/03/09", ((TextView) act.findViewById(R.id.tv_nain_shen_data)).getText().toString());
        pickDate(act, R.id.view_nian_shen, R.string.user_baoyangdaoqi, 2026, 12, 1);
        assertEquals("2026/12/01", ((TextView) act.findViewById(R.id.tv_bao_yang_data)).getText().toString());
        act.findViewById(R.id.tv_car_num).performClick();
        Screens.until(() -> act.getString(R.string.str_save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("EN99", row("basicdata").get("engineNumber").getAsString());
        assertEquals("京A12345", row("basicdata").get("platenumber").getAsString());

        EditBasicDataAct again = Robolectric.buildActivity(EditBasicDataAct.class).setup().get();
        EditText nickAgain = (EditText) again.findViewById(R.id.et_name_data);
        Screens.until(() -> "大白".equals(nickAgain.getText().toString()));
        assertEquals("2027/03/09", ((TextView) again.findViewById(R.id.tv_nain_shen_data)).getText().toString());
        assertEquals("2026/12/01", ((TextView) again.findViewById(R.id.tv_bao_yang_data)).getText().toString());

        // a nickname with "&" is kept whole
        nickAgain.setText("老王&小李");
        int toasts = ShadowToast.shownToastCount();
        again.findViewById(R.id.tv_car_num).performClick();
        Screens.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(again.getString(R.string.str_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("老王&小李", row("basicdata").get("fullName").getAsString());
    }

    /** A nickname or plate left empty is refused before anything is sent. */
    @Test
    public void basicDataNeedsNicknameAndPlate() throws Exception {
        Platform.onTop(EditBasicDataAct.class);
        EditBasicDataAct act = Robolectric.buildActivity(EditBasicDataAct.class).setup().get();
        EditText plate = (EditText) act.findViewById(R.id.et_car_num_data);
        Screens.until(() -> plate.getText().length() > 0);
        plate.setText("  ");
        act.findViewById(R.id.tv_car_num).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(act.getString(R.string.str_basicdata_carnumber_is_null), ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_name_data)).setText("");
        act.findViewById(R.id.tv_car_num).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(act.getString(R.string.str_basicdata_nike_is_null), ShadowToast.getTextOfLatestToast());
        assertNull(state.lastRequest("setInfo"));
    }

    /** Clicks a date row, checks the picker's title, turns the wheels and confirms. */
    private static void pickDate(EditBasicDataAct act, int row, int title, int year, int month, int day) {
        act.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(act.getString(title), org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        // the wheels hold indexes: years from 1990, months and days from 0
        ((NumberPicker) dialog.findViewById(R.id.tp_year)).setValue(year - 1990);
        ((NumberPicker) dialog.findViewById(R.id.tp_month)).setValue(month - 1);
        ((NumberPicker) dialog.findViewById(R.id.tp_day)).setValue(day - 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
