package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.desnnetlib.db.DbHelper;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestResult;
import com.calrolix.ffb.desnnetlib.net.login.LoginRetryHandler;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.example.testpic.PictureStore;
import com.google.gson.JsonObject;
import com.sqlite.core.dao.DaoFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.platform.PlatformState;

/** Server list, login (account, IMEI, tourist), saved users, register, relogin, verification, join in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PlatformState state;

    @Before
    public void setUp() {
        state = Platform.start().state();
        AppConstants.resetDefaults();
    }

    @After
    public void tearDown() {
        PictureStore.clear();
    }

    // ---- jobs ----

    @Test
    public void serverListPickSetsServerUsedByLogin() throws Exception {
        LoginAct login = openLogin();
        click(login, R.id.et_service_lists);
        ListView list = popupList(R.id.listView_select_service);
        Screens.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("体验平台", rowText(list, 1));
        pick(list, 1);
        assertEquals("体验平台", text(login, R.id.et_service_lists));
        assertEquals("体验平台", AppConstants.appName);
        assertEquals("18gps", AppConstants.appAlias);
        assertEquals("http://vipapi.tracking.example/", AppConstants.baseUrl);

        fill(login, "demo", "123456");
        click(login, R.id.btn_login);
        Screens.until(login::isFinishing);
        assertEquals("vipapi.tracking.example", state.lastRequest("loginSystem").host());
        assertEquals("18gps", LoginSession.getLastLoginUser(app).getServerPrefix());
    }

    @Test
    public void accountLoginOpensMainMenuAndSavesTheUser() throws Exception {
        LoginAct login = openLogin();
        assertEquals(app.getString(R.string.str_account_login), text(login, R.id.tv_logintype));
        fill(login, "demo", "123456");
        click(login, R.id.btn_login);
        Screens.until(login::isFinishing);
        assertEquals(MainMenuAct.class.getName(), Screens.next(login));
        assertEquals("ENTERPRISE", state.lastRequest("loginSystem").param("LoginType"));
        // the password goes in the form, not in the address
        assertEquals("123456", state.lastRequest("loginSystem").param("LoginPassword"));
        assertFalse(String.valueOf(state.lastRequest("loginSystem").query()).contains("LoginPassword"));
        assertEquals("1001", AppPreferences.getId(app));
        assertEquals("mds-1001", LoginSession.getLastLoginUser(app).getMds());
        assertEquals(1, savedUsers().size());
        assertEquals("demo", savedUsers().get(0).getUserName());
    }

    @Test
    public void imeiLoginFromTheLoginTypePopup() throws Exception {
        LoginAct login = openLogin();
        click(login, R.id.tv_logintype);
        pick(popupList(R.id.listView_pop), 1);
        assertEquals(app.getString(R.string.str_imei_login), text(login, R.id.tv_logintype));
        assertEquals(app.getString(R.string.str_input_imei), edit(login, R.id.et_user_name).getHint().toString());
        assertEquals(View.GONE, login.findViewById(R.id.tv_user_register).getVisibility());
        fill(login, "868120000000001", "123456");
        click(login, R.id.btn_login);
        Screens.until(login::isFinishing);
        assertEquals(MainMenuAct.class.getName(), Screens.next(login));
        assertEquals("USER", state.lastRequest("loginSystem").param("LoginType"));
        assertEquals("2001", AppPreferences.getId(app));
    }

    @Test
    public void touristLoginUsesTheTestAccount() throws Exception {
        LoginAct login = openLogin();
        click(login, R.id.tv_tourist);
        Screens.until(login::isFinishing);
        assertEquals(MainMenuAct.class.getName(), Screens.next(login));
        assertEquals(app.getString(R.string.test_count), state.lastRequest("loginSystem").param("LoginName"));
        assertEquals("3001", AppPreferences.getId(app));
    }

    @Test
    public void savedUsersFillTheFormAndDeletingTheFormsUserClearsIt() throws Exception {
        loginInBackground("demo", "ENTERPRISE");
        loginInBackground("868120000000001", "USER");
        LoginAct login = openLogin();
        // the last login user fills the form
        assertEquals("868120000000001", edit(login, R.id.et_user_name).getText().toString());

        click(login, R.id.img_user_list);
        ListView list = popupList(R.id.listView_pop);
        assertEquals(2, list.getAdapter().getCount());
        int demo = "demo".equals(rowText(list, 0)) ? 0 : 1;
        pick(list, demo);
        assertEquals("demo", edit(login, R.id.et_user_name).getText().toString());
        assertEquals("123456", edit(login, R.id.et_psw).getText().toString());
        assertEquals("演示平台", text(login, R.id.et_service_lists));
        assertEquals(app.getString(R.string.str_account_login), text(login, R.id.tv_logintype));

        click(login, R.id.img_user_list);
        list = popupList(R.id.listView_pop);
        list.getAdapter().getView(demo, null, list).findViewById(R.id.btn_delete_pop_manager_user).performClick();
        assertEquals("", edit(login, R.id.et_user_name).getText().toString());
        assertEquals("", edit(login, R.id.et_psw).getText().toString());
        assertNull(LoginSession.getLastLoginUser(app));
        assertEquals(1, savedUsers().size());
        assertEquals("868120000000001", savedUsers().get(0).getUserName());
    }

    @Test
    public void registerCreatesTheUserAndFillsTheLoginForm() throws Exception {
        LoginAct login = openLogin();
        click(login, R.id.tv_user_register);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterAct.class.getName(), started.intent.getComponent().getClassName());

        RegisterAct register = open(RegisterAct.class);
        pickRegisterServer(register);
        fillRegister(register, "13900000009", "868120000000009", "京B00001", "654321", "654321");
        click(register, R.id.btn_register);
        Screens.until(register::isFinishing);
        JsonObject user = state.find("users", "loginName", "13900000009");
        assertEquals("654321", user.get("password").getAsString());
        assertEquals("868120000000009", user.get("macId").getAsString());

        Shadows.shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK,
                Shadows.shadowOf(register).getResultIntent());
        assertEquals("13900000009", edit(login, R.id.et_user_name).getText().toString());
        assertEquals("654321", edit(login, R.id.et_psw).getText().toString());
        assertEquals("演示平台", text(login, R.id.et_service_lists));
    }

    @Test
    public void expiredSessionLogsInAgainAndTheRequestIsAnswered() throws Exception {
        Platform.signIn("demo");
        state.find("users", "loginName", "demo").addProperty("mds", "mds-1001-b");
        final List<String> answers = new ArrayList<>();
        new NetRequester(app).get(Platform.SERVICE_URL + "/GetDateServices.asmx/getAppUrl", true, true, false,
                new RequestResult.Callback() {
                    @Override
                    public void onSuccess(String text) {
                        answers.add(text);
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        answers.add(reason + message);
                    }
                });
        Screens.until(() -> !answers.isEmpty());
        assertTrue(answers.get(0), answers.get(0).contains("体验平台"));
        assertEquals(1, answers.size());
        assertEquals("mds-1001-b", LoginSession.getLastLoginUser(app).getMds());
        assertEquals("mds-1001-b", state.lastRequest("getAppUrl").param("mds"));
        assertEquals("demo", state.lastRequest("loginSystem").param("LoginName"));
    }

    @Test
    public void verificationScreensTakeAPhoneAndCountDownTheResend() throws Exception {
        VerificationPhoneAct phone = open(VerificationPhoneAct.class);
        assertTrue(Screens.texts(phone).contains(app.getString(R.string.str_verification_phone_number)));
        EditText number = edit(phone, R.id.et_verification_phone_number);
        number.setText("13912345678");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("13912345678", number.getText().toString());

        VerificationSmsAct sms = open(VerificationSmsAct.class);
        Button send = (Button) sms.findViewById(R.id.btn_verification_code);
        send.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().matches(".*\\((59|60)\\)"));
        // an empty code leaves OK disabled
        assertFalse(sms.findViewById(R.id.btn_ok).isEnabled());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals(app.getString(R.string.str_repeat_send), send.getText().toString());
    }

    @Test
    public void joinInSendsTheFormWithLocationAndPhoto() throws Exception {
        ActivityController<JoinInAct> controller = Robolectric.buildActivity(JoinInAct.class);
        Platform.onTop(JoinInAct.class);
        JoinInAct join = controller.setup().get();
        chooseIdentity(join, 0);
        edit(join, R.id.et_shop_name).setText("车易汇4S店");
        edit(join, R.id.et_phone).setText("13912345678");

        click(join, R.id.rl_shop_location);
        ShadowActivity.IntentForResult map = Shadows.shadowOf(join).getNextStartedActivityForResult();
        assertEquals(ChooseShopLocAct.class.getName(), map.intent.getComponent().getClassName());
        Shadows.shadowOf(join).receiveResult(map.intent, Activity.RESULT_OK, new Intent()
                .putExtra("destination", "深圳市福田区深南大道1号").putExtra("lat", 22.54).putExtra("lng", 114.06));
        assertEquals("深圳市福田区深南大道1号", text(join, R.id.tv_shop_location));

        android.widget.GridView grid = (android.widget.GridView) join.findViewById(R.id.noScrollgridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(join).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Shadows.shadowOf(join).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo())));
        controller.pause().stop().restart().start().resume();
        Screens.until(() -> PictureStore.pictures.size() == 1);

        join.getCarNumButton().performClick();
        Screens.until(join::isFinishing);
        JsonObject row = state.find("franchisees", "franchiseeName", "车易汇4S店");
        assertEquals("13912345678", row.get("linkNumber").getAsString());
        assertEquals("0", row.get("franchiseeType").getAsString());
        assertEquals("深圳市福田区深南大道1号", row.get("address").getAsString());
        assertEquals(22.54, Double.parseDouble(row.get("lat").getAsString()), 1e-9);
        assertTrue(row.get("facadePicSize").getAsInt() > 0);
        assertEquals(app.getString(R.string.add_franchisee_success), ShadowToast.getTextOfLatestToast());
    }

    // ---- rules and error paths ----

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheLoginScreen() throws Exception {
        LoginAct login = openLogin();
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.log_usernil), ShadowToast.getTextOfLatestToast());
        fill(login, "demo", "");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.log_pwdnil), ShadowToast.getTextOfLatestToast());
        assertNull(state.lastRequest("loginSystem"));

        fill(login, "demo", "654321");
        click(login, R.id.btn_login);
        Screens.until(() -> state.lastRequest("loginSystem") != null
                && app.getString(R.string.net_error_user_or_pwd).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(Screens.next(login));
        assertEquals(0, savedUsers().size());
    }

    @Test
    public void registerChecksTheFormAndShowsATakenName() throws Exception {
        RegisterAct register = open(RegisterAct.class);
        click(register, R.id.btn_register);
        assertEquals(app.getString(R.string.input_selserver), ShadowToast.getTextOfLatestToast());
        pickRegisterServer(register);
        fillRegister(register, "demo", "868120000000009", "京B00001", "654321", "654320");
        click(register, R.id.btn_register);
        assertEquals(app.getString(R.string.reg_pwdisno1), ShadowToast.getTextOfLatestToast());
        assertNull(state.lastRequest("RegisterNew"));

        edit(register, R.id.et_que_ren_psw).setText("654321");
        click(register, R.id.btn_register);
        Screens.until(() -> app.getString(R.string.net_error_user_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals(3, state.table("users").size());
    }

    @Test
    public void wrongSavedPasswordOnReloginOpensTheLoginScreen() throws Exception {
        Platform.signIn("demo");
        JsonObject demo = state.find("users", "loginName", "demo");
        demo.addProperty("mds", "mds-1001-b");
        demo.addProperty("password", "999999");
        ActivityController<JoinInAct> controller = Robolectric.buildActivity(JoinInAct.class);
        Platform.onTop(JoinInAct.class);
        JoinInAct join = controller.setup().get();
        chooseIdentity(join, 1);
        edit(join, R.id.et_shop_name).setText("美容店");
        edit(join, R.id.et_phone).setText("13912345678");
        join.getCarNumButton().performClick();
        Screens.until(join::isFinishing);
        assertEquals(LoginAct.class.getName(), Screens.next(join));
        assertEquals(app.getString(R.string.userName_psw_erro), ShadowToast.getTextOfLatestToast());
        assertTrue(state.where("franchisees", "franchiseeName", "美容店").isEmpty());
    }

    @Test
    public void expiredSessionSendsTheJoinInFormAgainAfterTheRelogin() throws Exception {
        Platform.signIn("demo");
        state.find("users", "loginName", "demo").addProperty("mds", "mds-1001-b");
        JoinInAct join = open(JoinInAct.class);
        chooseIdentity(join, 1);
        edit(join, R.id.et_shop_name).setText("美容店");
        edit(join, R.id.et_phone).setText("13912345678");
        join.getCarNumButton().performClick();
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.add_franchisee_success), ShadowToast.getTextOfLatestToast());
        // the retry is the same POST with the form's fields and the new session
        JsonObject row = state.find("franchisees", "franchiseeName", "美容店");
        assertEquals("13912345678", row.get("linkNumber").getAsString());
        assertEquals("1", row.get("franchiseeType").getAsString());
        assertEquals("mds-1001-b", state.lastRequest("AddFranchisee").param("mds"));
        Screens.until(join::isFinishing);
    }

    @Test
    public void joinInShowsThePromptOfTheFirstMissingField() throws Exception {
        JoinInAct join = open(JoinInAct.class);
        join.getCarNumButton().performClick();
        assertEquals(app.getString(R.string.choose_join_in_type), ShadowToast.getTextOfLatestToast());
        chooseIdentity(join, 2);
        join.getCarNumButton().performClick();
        assertEquals(app.getString(R.string.input_shop_name), ShadowToast.getTextOfLatestToast());
        edit(join, R.id.et_shop_name).setText("修理厂");
        join.getCarNumButton().performClick();
        assertEquals(app.getString(R.string.reg_tel), ShadowToast.getTextOfLatestToast());
        edit(join, R.id.et_phone).setText("12345");
        join.getCarNumButton().performClick();
        assertEquals(app.getString(R.string.reg_phoneformat), ShadowToast.getTextOfLatestToast());
        assertNull(state.lastRequest("AddFranchisee"));
    }

    // ---- helpers ----

    private LoginAct openLogin() {
        return open(LoginAct.class);
    }

    private <T extends Activity> T open(Class<T> type) {
        Platform.onTop(type);
        return Robolectric.buildActivity(type).setup().get();
    }

    private void loginInBackground(String name, String type) throws Exception {
        JsonObject row = state.find("users", "loginName", name);
        new User(app, "-1", name, "123456", "http://api.example:8099/", "演示平台", "init", "demo", type, true, true);
        final List<Object> done = new ArrayList<>();
        LoginRetryHandler.login(app, new com.calrolix.ffb.desnnetlib.net.DataCallback.Adapter() {
            @Override
            public void onSuccess(List list) {
                done.add(list);
            }
        });
        Screens.until(() -> !done.isEmpty());
        assertEquals(row.get("mds").getAsString(), LoginSession.getLastLoginUser(app).getMds());
    }

    @SuppressWarnings("unchecked")
    private List<User> savedUsers() {
        return DaoFactory.getInstance(app).getDao(DbHelper.class, User.class).queryAll();
    }

    private void pickRegisterServer(RegisterAct register) throws Exception {
        click(register, R.id.tv_select_service_register);
        ListView list = popupList(R.id.listView_select_service);
        Screens.until(() -> list.getAdapter().getCount() == 2);
        pick(list, 0);
        assertEquals("演示平台", text(register, R.id.tv_select_service_register));
    }

    private void fillRegister(Activity act, String phone, String device, String car, String psw, String confirm) {
        edit(act, R.id.et_phone).setText(phone);
        edit(act, R.id.et_device_id).setText(device);
        edit(act, R.id.et_car_num).setText(car);
        edit(act, R.id.et_psw).setText(psw);
        edit(act, R.id.et_que_ren_psw).setText(confirm);
    }

    private void chooseIdentity(JoinInAct join, int index) {
        click(join, R.id.rl_user_type);
        pick(popupList(R.id.listView_select_service), index);
    }

    private File photo() throws Exception {
        File file = new File(app.getCacheDir(), "shop.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void fill(LoginAct login, String name, String psw) {
        edit(login, R.id.et_user_name).setText(name);
        edit(login, R.id.et_psw).setText(psw);
    }

    private ListView popupList(int id) {
        return (ListView) Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return row instanceof TextView ? ((TextView) row).getText().toString()
                : ((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString();
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void click(Activity act, int id) {
        act.findViewById(id).performClick();
    }

    private static EditText edit(Activity act, int id) {
        return (EditText) act.findViewById(id);
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
