package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.platform.PlatformServer;

/**
 * Alarm and notification settings. Seed: account demo (1001) has 20.00 yuan, phone 0.50 /
 * SMS 0.10 per alarm; its phone channel is on for types 5 and 6 to 13800000001; type 9 is not pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyJobsTest {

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
        AppPreferences.saveId(context, "1001");
        AppConstants.phoneUnitPrice = "0";
        AppConstants.smsUnitPrice = "0";
    }

    @After
    public void tearDown() throws Exception {
        AlarmScreens.settle();
    }

    /** Balance and prices; the entries open their screens; the area alarm switch loads the areas and unbinds. */
    @Test
    public void notificationSettingsOpenTheirScreensAndSwitchTheAreaAlarm() throws Exception {
        AlarmSettingAct act = open(AlarmSettingAct.class, new Intent());
        Screens.until(() -> Screens.texts(act).contains("余额：20.00元"));
        assertTrue(Screens.texts(act).contains("短信报警通知，0.10元/条"));
        assertTrue(Screens.texts(act).contains("电话报警通知，0.50元/次"));

        act.findViewById(R.id.rl_app_notify).performClick();
        assertEquals(PushTipSettingsAct.class.getName(), Screens.next(act));
        act.findViewById(R.id.rl_sms_notify).performClick();
        Intent sms = shadowOf(act).getNextStartedActivity();
        assertEquals("message", sms.getStringExtra("type"));
        act.findViewById(R.id.rl_phone_notify).performClick();
        assertEquals("telephone", shadowOf(act).getNextStartedActivity().getStringExtra("type"));
        act.findViewById(R.id.rl_recharge).performClick();
        assertEquals(RechargeBySMSAct.class.getName(), Screens.next(act));

        ToggleButton area = act.findViewById(R.id.tb_area_alarm);
        View areaRow = act.findViewById(R.id.rl_area_alarm_setting);
        area.performClick();
        assertEquals(View.VISIBLE, areaRow.getVisibility());
        Screens.until(() -> server.state().lastRequest("GetProvinceAllList") != null && !AlarmScreens.progressShowing());
        area.performClick();
        Screens.until(() -> server.state().table("bindings").size() == 1);
        JsonObject binding = server.state().table("bindings").get(0).getAsJsonObject();
        assertEquals("3", binding.get("level").getAsString());
        assertEquals(CAR, binding.get("ids").getAsString());
        Screens.until(() -> areaRow.getVisibility() == View.GONE && !area.isChecked());
    }

    /** The receive switch shows the server's value, and a change is kept. */
    @Test
    public void receiveSwitchIsSavedAndShownAgain() throws Exception {
        AlarmReceiveSettingAct act = open(AlarmReceiveSettingAct.class, new Intent());
        ToggleButton receive = act.findViewById(R.id.tb_item_function_lv);
        Screens.until(receive::isChecked);
        receive.performClick();
        Screens.until(() -> server.state().find("alarm_switches", "sortid", "1001").get("AlarmSwitch").getAsInt() == 0);
        AlarmReceiveSettingAct again = open(AlarmReceiveSettingAct.class, new Intent());
        Screens.until(() -> server.state().requests().stream().filter(r -> "GetUserSortAlarmSwitch".equals(r.param("method"))).count() == 2
                && !AlarmScreens.progressShowing());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_item_function_lv)).isChecked());
    }

    /** The phone channel: switch, number and alarm types from the server; a type toggle sends the types on. */
    @Test
    public void channelSettingsShowAndSendTheAlarmTypes() throws Exception {
        UserNotifyAlarmInfoAct act = open(UserNotifyAlarmInfoAct.class, new Intent().putExtra("type", "telephone"));
        TextView number = act.findViewById(R.id.tv_phone_num);
        Screens.until(() -> number.getText().toString().equals("13800000001"));
        assertTrue(Screens.texts(act).contains(act.getString(R.string.str_info_setting_receive_notification_isOpenPhone)));
        assertTrue(((ToggleButton) act.findViewById(R.id.tb_all_alarm)).isChecked());
        assertFalse(((ToggleButton) act.findViewById(R.id.tb_lower_alarm)).isChecked());
        ListView types = act.findViewById(R.id.lv_push_tip);
        assertTrue(typeSwitch(types, 0).isChecked());    // 5
        assertTrue(typeSwitch(types, 1).isChecked());    // 6
        assertFalse(typeSwitch(types, 2).isChecked());   // 3

        typeSwitch(types, 2).performClick();
        Screens.until(() -> setting("telephone").get("AcceptWarns").getAsString().equals("3,5,6"));
        act.findViewById(R.id.tb_all_alarm).performClick();
        Screens.until(() -> setting("telephone").get("IsOpen").getAsString().equals("false"));
        assertEquals("isOpen", server.state().lastRequest("SetUserInfo").param("fieldName"));

        act.findViewById(R.id.rl_phone_num).performClick();
        Intent change = shadowOf(act).getNextStartedActivity();
        assertEquals(VerifyPhoneNumAct.class.getName(), change.getComponent().getClassName());
        assertEquals("13800000001", change.getStringExtra("tvPhoneNum"));
        assertEquals("telephone", change.getStringExtra("type"));
    }

    /** An IMEI account sees no SMS subscription; without enough balance a type is not switched on but recharge offered. */
    @Test
    public void lowBalanceOffersRechargeInsteadOfSending() throws Exception {
        Platform.signIn("868120000000001");
        AppConstants.smsUnitPrice = "0.10";
        UserNotifyAlarmInfoAct act = open(UserNotifyAlarmInfoAct.class, new Intent().putExtra("type", "message"));
        TextView number = act.findViewById(R.id.tv_phone_num);
        Screens.until(() -> number.getText().toString().equals(act.getString(R.string.cent_no_set)));
        assertEquals(View.GONE, act.findViewById(R.id.rl_sms_sub_notify).getVisibility());
        ListView types = act.findViewById(R.id.lv_push_tip);
        typeSwitch(types, 0).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge.isShowing());
        assertNull(server.state().lastRequest("SetUserNotifyAlarmInfo"));
    }

    /** A code to the new number, then the code: the number changes and the caller gets "type" back. */
    @Test
    public void notifyNumberChangesWithTheSentCode() throws Exception {
        VerifyPhoneNumAct act = open(VerifyPhoneNumAct.class,
                new Intent().putExtra("tvPhoneNum", "13800000001").putExtra("type", "telephone"));
        ((EditText) act.findViewById(R.id.et_phone_num)).setText("13900000009");
        Button send = act.findViewById(R.id.btn_verification_code);
        send.performClick();
        Screens.until(() -> !send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(send.getText().toString().endsWith(act.getString(R.string.str_seconds_to_get_verify)));
        String code = server.state().find("verification_codes", "telephoneNumber", "13900000009").get("code").getAsString();

        ((EditText) act.findViewById(R.id.et_verification_code)).setText(code);
        act.findViewById(R.id.btn_register).performClick();
        Screens.until(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("telephone", shadowOf(act).getResultIntent().getStringExtra("type"));
        assertEquals("13900000009", setting("telephone").get("TelephoneNumber").getAsString());
    }

    /** A bad or unchanged number is refused on the phone; a wrong code is refused by the server; resend after 60 s. */
    @Test
    public void badNumberWrongCodeAndResend() throws Exception {
        VerifyPhoneNumAct act = open(VerifyPhoneNumAct.class,
                new Intent().putExtra("tvPhoneNum", "13800000001").putExtra("type", "message"));
        EditText phone = act.findViewById(R.id.et_phone_num);
        Button send = act.findViewById(R.id.btn_verification_code);
        phone.setText("1380000");
        send.performClick();
        assertEquals(act.getString(R.string.reg_phoneformat), ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        act.findViewById(R.id.btn_register).performClick();
        assertEquals(act.getString(R.string.the_phone_number_you_want_to_modify_is_the_same_as_the_current_phone_number),
                ShadowToast.getTextOfLatestToast());
        assertNull(server.state().lastRequest("SendVerificationCode"));

        phone.setText("13900000009");
        send.performClick();
        Screens.until(() -> !send.isEnabled());
        ((EditText) act.findViewById(R.id.et_verification_code)).setText("000000");
        act.findViewById(R.id.btn_register).performClick();
        Screens.until(() -> act.getString(R.string.net_error_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        assertEquals("13800000001", setting("message").get("TelephoneNumber").getAsString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals(act.getString(R.string.str_get_verify), send.getText().toString());
    }

    /** The push switches (type 9 off); switching type 6 off sends "6,9", shown again on reopening. */
    @Test
    public void pushTipSwitchesAreSavedAndShownAgain() throws Exception {
        PushTipSettingsAct act = open(PushTipSettingsAct.class, new Intent());
        ListView types = act.findViewById(R.id.lv_push_tip);
        Screens.until(() -> !typeSwitch(types, 3).isChecked());    // 9
        assertTrue(typeSwitch(types, 1).isChecked());              // 6
        typeSwitch(types, 1).performClick();
        Screens.until(() -> "6,9".equals(server.state().find("push_switches", "userId", "1001").get("off").getAsString()));

        PushTipSettingsAct again = open(PushTipSettingsAct.class, new Intent());
        ListView shown = again.findViewById(R.id.lv_push_tip);
        Screens.until(() -> !typeSwitch(shown, 1).isChecked() && !typeSwitch(shown, 3).isChecked());
        assertTrue(typeSwitch(shown, 0).isChecked());
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        Platform.onTop(screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private JsonObject setting(String type) {
        for (JsonObject row : server.state().where("notify_settings", "userId", "1001")) {
            if (row.get("type").getAsString().equals(type)) {
                return row;
            }
        }
        throw new AssertionError("no " + type + " setting");
    }

    /** The switch of a row of the alarm type list (rows are laid out as the list shows them). */
    private static ToggleButton typeSwitch(ListView list, int position) {
        return (ToggleButton) list.getChildAt(position).findViewById(R.id.tb_alarm_switch);
    }
}
