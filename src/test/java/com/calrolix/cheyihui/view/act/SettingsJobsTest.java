package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.entity.SettingType;
import com.calrolix.cheyihui.enums.SettingTypeEnum;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.shoppingmall.view.act.PlatformExtensionAct;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.AppVersionUtils;
import com.example.ZhongxingLib.utils.SessionUtils;
import com.ffb.sensor.ShakeDetector;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.platform.PlatformState;

/**
 * Settings menus, password change, about and version check, refresh time, share.
 * Seed: demo/123456 (enterprise), 868120000000001/123456 (IMEI account); app_versions holds 1.0, the app's own.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingTypeEnum[] rows = SettingTypeEnum.values();
    private final int[] shown = new int[rows.length];
    private PlatformState state;

    @Before
    public void setUp() {
        state = Platform.start().state();
        AppConstants.resetDefaults();
        for (int i = 0; i < rows.length; i++) {
            shown[i] = rows[i].getIsEnable();
        }
    }

    @After
    public void tearDown() {
        for (int i = 0; i < rows.length; i++) {
            rows[i].setIsEnable(shown[i]);
        }
        AppConstants.isLoggedIn = AppConstants.isOnline = AppConstants.isVip = false;
    }

    // ---- jobs ----

    /** The settings menu lists its enabled rows; a row opens its screen. */
    @Test
    public void settingsMenuListsItsRowsAndOpensAbout() {
        Platform.signIn("demo");
        SettingAct settings = open(SettingAct.class);
        assertEquals(Arrays.asList(3, 14, 4, 7), decs(settings));
        assertTrue(Screens.texts(settings).containsAll(Arrays.asList(app.getString(R.string.str_setting),
                app.getString(R.string.str_push_tip_settings), app.getString(R.string.shake_no_open), app.getString(R.string.about))));
        clickRow(settings, 7);
        assertEquals(AboutAct.class.getName(), Screens.next(settings));
    }

    /** The map home's settings variant; its row 9 opens the refresh time. */
    @Test
    public void systemSettingsOpensTheRefreshTime() {
        AppConstants.isOnline = true;
        SystemSettingAct settings = open(SystemSettingAct.class);
        clickRow(settings, 9);
        assertEquals(RefreshTimeSettingAct.class.getName(), Screens.next(settings));
    }

    /** An IMEI account changes its password through modifyUserPwd. */
    @Test
    public void userAccountChangesItsPassword() throws Exception {
        Platform.signIn("868120000000001");
        ModifyPswAct screen = open(ModifyPswAct.class);
        changePassword(screen, "123456", "654321");
        Screens.until(() -> app.getString(R.string.up_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("868120000000001", state.lastRequest("modifyUserPwd").param("macid"));
        assertEquals("654321", state.find("users", "userId", "2001").get("password").getAsString());
        assertEquals("654321", SessionUtils.getUser(app).getPsw());
        assertEquals("", text(screen, R.id.et_old_psw));
        assertEquals("", text(screen, R.id.et_new_psw));
    }

    /** The main menu's version check finds a newer version; about shows it and offers the update. */
    @Test
    public void aboutShowsTheVersionAndOffersANewerOne() throws Exception {
        Platform.signIn("demo");
        JsonObject newer = state.table("app_versions").get(0).getAsJsonObject().deepCopy();
        newer.addProperty("version", "1.0.1");
        newer.addProperty("downloadUrl", "http://api.example:8099/AppDownload/cheyihui-1.0.1.apk");
        state.table("app_versions").add(newer);
        open(MainMenuAct.class);
        Screens.until(() -> updateDialog() != null);
        assertEquals("1.0", state.lastRequest("getIsLastAppVersion").param("version"));
        press(updateDialog(), DialogInterface.BUTTON_NEGATIVE);

        AboutAct about = open(AboutAct.class);
        assertTrue(Screens.texts(about).contains("V1.0"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, about.findViewById(R.id.img_vision_new).getVisibility());
        about.findViewById(R.id.View_online_update).performClick();
        Screens.until(() -> updateDialog() != null);
        press(updateDialog(), DialogInterface.BUTTON_NEGATIVE);
    }

    /** The refresh interval picked is saved and counted down by the car's map. */
    @Test
    public void refreshIntervalIsSavedAndCountedDownByTheMap() throws Exception {
        RefreshTimeSettingAct screen = open(RefreshTimeSettingAct.class);
        assertEquals("30", text(screen, R.id.tv_index_time));
        assertEquals("5", text(screen, R.id.tv_loc_time));
        enterTime(screen, R.id.rl_loc_time, "3");
        assertEquals("3", text(screen, R.id.tv_loc_time));
        assertEquals(app.getString(R.string.str_setting_success), ShadowToast.getTextOfLatestToast());

        Platform.signIn("demo");
        CarInfo car = new CarInfo();
        car.setSim_id("868120000000001");
        SessionUtils.saveCurrentCar(app, car);
        Platform.onTop(CarLocAct.class);
        CarLocAct map = Robolectric.buildActivity(CarLocAct.class, new Intent().putExtra("chooseFlag", 1)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(map, R.id.btn_refresh_time));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", text(map, R.id.btn_refresh_time));
    }

    /** Share shows the latest version's QR code (through picasso) and shares its link. */
    @Test
    public void shareShowsTheQrCodeAndSharesTheLink() throws Exception {
        checkVersion();
        OneKeyShareAct share = open(OneKeyShareAct.class);
        ImageView qr = (ImageView) share.findViewById(R.id.img_er_wei_ma);
        // picasso hands its results to the main thread in batches, 200 ms (of the looper clock) apart
        for (int i = 0; i < 200 && qr.getDrawable() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(qr.getDrawable() != null && state.lastRequest("share_qrcode.png") != null);

        share.findViewById(R.id.btn_one_key).performClick();
        Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.app_name) + app.getString(R.string.fx_isxiazailab)
                + "\nhttp://api.example:8099/AppDownload/index.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- rules and error paths ----

    /** Each row of the settings menu opens what its dec says, whatever its place. */
    @Test
    public void settingsRowsAreDispatchedByTheirDec() {
        for (SettingTypeEnum row : rows) {
            row.setIsEnable(1);
        }
        AppConstants.isLoggedIn = AppConstants.isOnline = true;
        Platform.signIn("demo");
        CarInfo car = new CarInfo();
        car.setSim_id("868120000000001");
        SessionUtils.saveCurrentCar(app, car);
        SettingAct settings = open(SettingAct.class);
        assertEquals(Arrays.asList(1, 2, 3, 14, 4, 5, 9, 6, 7, 8), decs(settings));
        Object[][] opens = {{1, EditBasicDataAct.class}, {2, ModifyPswAct.class}, {9, MyWalletAct.class},
                {5, OneKeyShareAct.class}, {3, PushTipSettingsAct.class}, {7, AboutAct.class}, {6, PlatformExtensionAct.class}};
        for (Object[] open : opens) {
            clickRow(settings, (Integer) open[0]);
            assertEquals("dec " + open[0], ((Class<?>) open[1]).getName(), Screens.next(settings));
        }
        AppConstants.isVip = true;
        clickRow(settings, 3);
        assertEquals(AlarmSettingAct.class.getName(), Screens.next(settings));
        clickRow(settings, 14);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, Shadows.shadowOf(settings).getNextStartedActivity().getAction());
    }

    /** User info and renewal need a current device: without one a toast, nothing opens. */
    @Test
    public void rowsNeedingADeviceToastWithoutOne() {
        for (SettingTypeEnum row : rows) {
            row.setIsEnable(1);
        }
        AppConstants.isLoggedIn = true;
        SettingAct settings = open(SettingAct.class);
        for (int dec : new int[]{1, 6}) {
            ShadowToast.reset();
            clickRow(settings, dec);
            assertEquals(app.getString(R.string.str_no_device), ShadowToast.getTextOfLatestToast());
            assertNull(Screens.next(settings));
        }
    }

    /** The shake row warns once, then its dialog sets a level (sensor started) or turns it off (stopped). */
    @Test
    public void shakeDialogSetsTheLevelOrTurnsItOff() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeDetector detector = ShakeDetector.getInstance(app);
        SettingAct settings = open(SettingAct.class);
        clickRow(settings, 4);
        assertTrue(shownTexts().contains(app.getString(R.string.str_shake_sensitive)));
        pickLevel(2);
        assertTrue(AppPreferences.isSensorEnabled(app));
        assertEquals(3500, AppPreferences.getSensorValue(app));
        assertTrue(Shadows.shadowOf(sensors).hasListener(detector));
        assertEquals(app.getString(R.string.shake_middle), rowInfo(settings, 4));

        ShadowDialog.reset();
        clickRow(settings, 4);
        assertFalse(shownTexts().contains(app.getString(R.string.str_shake_sensitive)));
        pickLevel(0);
        assertFalse(AppPreferences.isSensorEnabled(app));
        assertEquals(3500, AppPreferences.getSensorValue(app));
        assertFalse(Shadows.shadowOf(sensors).hasListener(detector));
        assertEquals(app.getString(R.string.shake_no_open), rowInfo(settings, 4));
    }

    /** Logout asks first; yes sends LoginOut, marks the session logged out and returns to LoginAct alone. */
    @Test
    public void logoutAsksThenClearsTheSessionAndReturnsToLogin() throws Exception {
        SettingTypeEnum.TUICHUDENGLU.setIsEnable(1);
        Platform.signIn("demo");
        LoginSession.setLogout(app, false);
        AboutAct other = open(AboutAct.class);
        SettingAct settings = open(SettingAct.class);
        clickRow(settings, 8);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shownTexts().contains(app.getString(R.string.main_tuichudenglu)));
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(LoginSession.isLogout(app));
        assertFalse(settings.isFinishing());

        clickRow(settings, 8);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent login = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(LoginSession.isLogout(app));
        assertTrue(other.isFinishing());
        assertTrue(settings.isFinishing());
        Screens.until(() -> state.lastRequest("LoginOut") != null);
        assertEquals("mds-1001", state.lastRequest("LoginOut").param("mds"));
    }

    /** The variant maps decs its own way (4 share, 3 the empty screen...) and logs out the same way. */
    @Test
    public void systemSettingsMapsItsOwnDecsAndLogsOut() throws Exception {
        for (SettingTypeEnum row : rows) {
            row.setIsEnable(1);
        }
        Platform.signIn("demo");
        SystemSettingAct settings = open(SystemSettingAct.class);
        Object[][] opens = {{1, ModifyPswAct.class}, {4, OneKeyShareAct.class}, {5, PushTipSettingsAct.class},
                {7, AboutAct.class}, {3, EmptyAct.class}, {2, null}, {14, null}};
        for (Object[] open : opens) {
            clickRow(settings, (Integer) open[0]);
            assertEquals("dec " + open[0], open[1] == null ? null : ((Class<?>) open[1]).getName(), Screens.next(settings));
        }
        LoginSession.setLogout(app, false);
        clickRow(settings, 8);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginAct.class.getName(), Screens.next(settings));
        assertTrue(LoginSession.isLogout(app));
        assertTrue(settings.isFinishing());
        Screens.until(() -> state.lastRequest("LoginOut") != null);
    }

    /** Empty fields and an unchanged password are refused on the screen; nothing is sent. */
    @Test
    public void passwordPromptsForEmptyAndUnchangedFields() {
        Platform.signIn("868120000000001");
        ModifyPswAct screen = open(ModifyPswAct.class);
        changePassword(screen, " ", "654321");
        assertEquals(app.getString(R.string.str_empty_old_psw), shownTip(screen, R.id.tv_old_psw_tip));
        changePassword(screen, "123456", "");
        assertEquals(app.getString(R.string.str_empty_psw), shownTip(screen, R.id.tv_new_psw_tip));
        changePassword(screen, "123456", " 123456 ");
        assertEquals(app.getString(R.string.str_do_not_same_psw), shownTip(screen, R.id.tv_new_psw_tip));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_old_psw_tip).getVisibility());
        assertNull(state.lastRequest("modifyUserPwd"));
    }

    /** An enterprise account goes through modifyEnterprisePwd; a wrong old password shows the server's error. */
    @Test
    public void enterpriseAccountUsesItsMethodAndAWrongOldPasswordIsRefused() throws Exception {
        Platform.signIn("demo");
        ModifyPswAct screen = open(ModifyPswAct.class);
        changePassword(screen, "111111", "654321");
        Screens.until(() -> app.getString(R.string.net_error_old_pwd).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", state.find("users", "userId", "1001").get("password").getAsString());
        assertEquals("123456", SessionUtils.getUser(app).getPsw());

        changePassword(screen, "123456", "abcdef");
        Screens.until(() -> app.getString(R.string.up_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", state.lastRequest("modifyEnterprisePwd").param("reg_olbpass"));
        assertEquals("mds-1001", state.lastRequest("modifyEnterprisePwd").param("mds"));
        assertEquals("abcdef", state.find("users", "userId", "1001").get("password").getAsString());
        assertEquals("abcdef", SessionUtils.getUser(app).getPsw());
    }

    /** The app's own version is the newest: no badge, and the update row says so. */
    @Test
    public void aboutSaysTheAppIsUpToDate() throws Exception {
        checkVersion();
        AboutAct about = open(AboutAct.class);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, about.findViewById(R.id.img_vision_new).getVisibility());
        about.findViewById(R.id.View_online_update).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog());
    }

    /** A non-number is refused and nothing is saved; the car-list row saves the index interval. */
    @Test
    public void refreshTimeRefusesANonNumberAndSavesTheIndexInterval() {
        RefreshTimeSettingAct screen = open(RefreshTimeSettingAct.class);
        enterTime(screen, R.id.rl_loc_time, "");
        assertEquals(app.getString(R.string.str_input_right_info), ShadowToast.getTextOfLatestToast());
        assertEquals(5, AppPreferences.getLocTime(app));
        enterTime(screen, R.id.rl_index_time, "60");
        assertEquals("60", text(screen, R.id.tv_index_time));
        assertEquals(60, AppPreferences.getIndexTime(app));
        assertEquals(5, AppPreferences.getLocTime(app));
    }

    /** Before any version check there is no QR code and share does nothing. */
    @Test
    public void shareWithoutAVersionCheckShowsNoCodeAndSharesNothing() {
        OneKeyShareAct share = open(OneKeyShareAct.class);
        share.findViewById(R.id.btn_one_key).performClick();
        assertNull(((ImageView) share.findViewById(R.id.img_er_wei_ma)).getDrawable());
        assertNull(Shadows.shadowOf(share).getNextStartedActivity());
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> type) {
        Platform.onTop(type);
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The version check the main menu runs on resume. */
    private void checkVersion() throws Exception {
        AppUtils.update(app, false);
        Screens.until(() -> AppVersionUtils.getLastAppVersion(app).getShareQcode() != null);
    }

    private static ListView list(Activity act) {
        return (ListView) act.findViewById(R.id.listView_setting);
    }

    private static List<Integer> decs(Activity act) {
        List<Integer> decs = new java.util.ArrayList<>();
        for (int i = 0; i < list(act).getAdapter().getCount(); i++) {
            decs.add(((SettingType) list(act).getAdapter().getItem(i)).dec);
        }
        return decs;
    }

    private static void clickRow(Activity act, int dec) {
        ListView list = list(act);
        int i = decs(act).indexOf(dec);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static String rowInfo(Activity act, int dec) {
        ListView list = list(act);
        int i = decs(act).indexOf(dec);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_infor)).getText().toString();
    }

    private static void pickLevel(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView levels = (ListView) dialog.findViewById(R.id.listView_select_shake_sensitivity);
        assertEquals(4, levels.getAdapter().getCount());
        levels.performItemClick(levels.getAdapter().getView(position, null, levels), position, position);
        assertFalse(dialog.isShowing());
    }

    /** The texts of the dialogs on screen. */
    private static List<String> shownTexts() {
        List<String> texts = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The app updater's "new version" dialog, if one is on screen. */
    private static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> texts = new java.util.ArrayList<>();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
                if (texts.contains(RuntimeEnvironment.getApplication().getString(R.string.soft_update_title))) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    private static void changePassword(ModifyPswAct screen, String old, String fresh) {
        ((EditText) screen.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_psw)).setText(fresh);
        screen.findViewById(R.id.btn_ok).performClick();
    }

    private static String shownTip(Activity act, int id) {
        assertEquals(View.VISIBLE, act.findViewById(id).getVisibility());
        return text(act, id);
    }

    private static void enterTime(Activity screen, int row, String seconds) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_time)).setText(seconds);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
