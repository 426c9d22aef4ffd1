package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.webkit.WebView;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.widget.view.LoopView;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.service.dispatcher.RequestDispatcher;
import com.calrolix.ffb.desnutilslib.util.ConfirmDialog;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.act.AddViolationQuiryCarAct;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.act.ViolationDetailsAct;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.act.ViolationQuiryAct;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStore;
import com.calrolix.ffb.shoppingmall.view.act.BaseRechargeHelpAct;
import com.calrolix.ffb.shoppingmall.view.act.PlatformExtensionAct;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.sourceforge.simcpux.WxPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.platform.PlatformRequest;
import standin.platform.PlatformState;

/** Wallet, recharge, bills, platform extension, mall and violation queries (account demo, car 868120000000001). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    static final String CAR = "868120000000001";
    static final String VIN = "LSVAU2180N2183294";

    private static PlatformState state;
    private Context context;

    @Before
    public void setUp() {
        state = Platform.start().state();
        context = RuntimeEnvironment.getApplication();
        signIn("demo");
    }

    /** Lets the test's last request end (the dispatcher stops waiting for its answer) before the next test. */
    @After
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (dispatcherWaiting() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static boolean dispatcherWaiting() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getKey() instanceof RequestDispatcher ? thread.getValue() : new StackTraceElement[0]) {
                if (frame.getClassName().equals("java.lang.Object") && frame.getMethodName().startsWith("wait")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs in and, as the main menu does, hands the user and its current car to the mall. */
    private void signIn(String account) {
        User user = Platform.signIn(account);
        CarInfo car = new CarInfo();
        car.setSim_id(CAR);
        car.setUser_id("2001");
        car.setProduct_type("GT06");
        CarInfoUtils.setCurrentCar(context, car);
        AppPreferences.getInstance(context).saveShoppingUser(context, user);
        AppPreferences.getInstance(context).openShoppingCar(context, car);
    }

    private static PlatformState state() {
        return state;
    }

    private static int requests(String method) {
        int count = 0;
        for (PlatformRequest request : state().requests()) {
            count += method.equals(request.param("method")) ? 1 : 0;
        }
        return count;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        Platform.onTop(screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void waitToast(String text) throws Exception {
        Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Button button(View root, String text) {
        List<View> buttons = new ArrayList<View>();
        collect(root, Button.class, buttons);
        for (View button : buttons) {
            if (text.equals(((Button) button).getText().toString())) {
                return (Button) button;
            }
        }
        return null;
    }

    private static void collect(View root, Class<?> type, List<View> found) {
        if (type.isInstance(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), type, found);
        }
    }

    /** Drags a picker wheel far up, so it settles on its last item. */
    private static void dragToLast(View wheel) {
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 0, -5000, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 0, -5000, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The fees come from the server; paying places the order; WeChat answers unpaid and it stays unpaid, a test's paid answer pays the next. */
    @Test
    public void platformFeeOrderIsPlacedAndStaysUnpaid() throws Exception {
        RechargeAct act = open(RechargeAct.class);
        ListView fees = act.findViewById(R.id.lv_platform_utilization_fee);
        Button pay = act.findViewById(R.id.btn_recharge);
        Screens.until(() -> fees.getAdapter().getCount() == 3);
        assertEquals(act.getString(R.string.str_confirm_recharge), pay.getText().toString());
        tap(fees, 1);
        pay.performClick();
        waitToast(act.getString(R.string.str_pay_cancel));
        JsonObject order = state().find("orders", "macid", CAR);
        assertEquals("180", order.get("totalFee").getAsString());
        assertEquals("serviceFee", order.get("attach").getAsString());
        assertEquals("NOTPAY", order.get("status").getAsString());
        assertEquals("2027-12-31 00:00:00", state().find("devices", "macId", CAR).get("expireDate").getAsString());

        WxPay.answerNextPay(WxPay.RESULT_PAID);   // only a test can make WeChat answer paid
        pay.performClick();
        waitToast(act.getString(R.string.str_pay_success));
        BillingInquiryAct bills = open(BillingInquiryAct.class);
        Screens.until(() -> Screens.texts(bills).contains("平台使用费"));
        assertEquals("2029-12-31 00:00:00", state().find("devices", "macId", CAR).get("expireDate").getAsString());
        assertEquals("NOTPAY", order.get("status").getAsString());
    }

    private RechargeBySMSAct openSmsRecharge() throws Exception {
        RechargeBySMSAct act = open(RechargeBySMSAct.class);
        RadioButton second = act.findViewById(R.id.rb_second);
        Screens.until(() -> "50元".equals(second.getText().toString()));
        return act;
    }

    /** Packages and prices listed; paying 50 yuan stays unpaid; the billing link opens the bills. */
    @Test
    public void smsRechargeListsPackagesPaysAndOpensBilling() throws Exception {
        RechargeBySMSAct act = openSmsRecharge();
        Screens.until(() -> Screens.texts(act).contains("短信通知：0.10元/条"));
        act.findViewById(R.id.rb_second).performClick();
        assertTrue(Screens.texts(act).contains("支付金额：50元"));
        act.findViewById(R.id.btn_recharge).performClick();
        Screens.until(() -> requests("GetRechargeStatus") == 1);
        JsonObject order = state().find("orders", "attach", "alarmNotify");
        assertEquals("50", order.get("totalFee").getAsString());
        assertEquals("NOTPAY", order.get("status").getAsString());
        assertEquals("20.00", state().find("balances", "userId", "1001").get("Balance").getAsString());

        act.findViewById(R.id.tv_car_num).performClick();
        assertEquals(BillingInquiryAct.class.getName(), Screens.next(act));
    }

    /** Only a test's paid answer makes an order paid; it is credited once, and the next order is unpaid again. */
    @Test
    public void onlyAPaidAnswerCreditsAnOrderOnce() throws Exception {
        RechargeBySMSAct act = openSmsRecharge();
        WxPay.answerNextPay(WxPay.RESULT_PAID);
        act.findViewById(R.id.btn_recharge).performClick();
        waitToast(act.getString(R.string.str_pay_success));
        Screens.until(() -> "SUCCESS".equals(state().find("orders", "attach", "alarmNotify").get("status").getAsString()));
        assertEquals("40.00", state().find("balances", "userId", "1001").get("Balance").getAsString());

        act.findViewById(R.id.btn_recharge).performClick();
        Screens.until(() -> requests("GetRechargeStatus") == 2);
        assertTrue(ShadowToast.showedToast(act.getString(R.string.str_pay_cancel)));
        assertEquals("NOTPAY", state().table("orders").get(1).getAsJsonObject().get("status").getAsString());
        assertEquals("40.00", state().find("balances", "userId", "1001").get("Balance").getAsString());
        assertEquals(1, state().where("bills", "Content", "报警通知").size());
    }

    /** The bills come 30 a page; pull-up adds the next page, pull-down reloads page 1. */
    @Test
    public void billingPagesOf30ByPullUpAndPullDown() throws Exception {
        BillingInquiryAct act = open(BillingInquiryAct.class);
        PullToRefreshListView list = act.findViewById(R.id.ptplv_alarm_list);
        ListAdapter rows = list.getRefreshableView().getAdapter();
        Screens.until(() -> rows.getCount() == 30);
        assertEquals(Mode.BOTH, list.getMode());
        list.refreshFrom(Mode.PULL_FROM_END);
        Screens.until(() -> rows.getCount() == 32);
        assertEquals("2", state().lastRequest("GetBill").param("index"));
        assertEquals("30", state().lastRequest("GetBill").param("size"));
        assertEquals(Mode.PULL_FROM_START, list.getMode());
        list.refreshFrom(Mode.PULL_FROM_START);
        Screens.until(() -> rows.getCount() == 30);
        assertEquals("1", state().lastRequest("GetBill").param("index"));
    }

    /** The mall's bills: a short page is the last (no pull-up); an account without bills shows the empty tip. */
    @Test
    public void mallBillingShortPageIsLastAndEmptyShowsTip() throws Exception {
        signIn(CAR);
        com.calrolix.ffb.shoppingmall.view.act.BillingInquiryAct act = open(com.calrolix.ffb.shoppingmall.view.act.BillingInquiryAct.class);
        PullToRefreshListView list = act.findViewById(R.id.ptplv_alarm_list);
        Screens.until(() -> list.getRefreshableView().getAdapter().getCount() == 1);
        assertTrue(Screens.texts(act).contains("平台使用费"));
        assertFalse(list.refreshFrom(Mode.PULL_FROM_END));
        assertEquals(1, requests("GetBill"));

        signIn("test");
        com.calrolix.ffb.shoppingmall.view.act.BillingInquiryAct empty = open(com.calrolix.ffb.shoppingmall.view.act.BillingInquiryAct.class);
        Screens.until(() -> empty.findViewById(R.id.tv_load_empty_picture_tips).getVisibility() == View.VISIBLE);
    }

    private PlatformExtensionAct openExtension() throws Exception {
        PlatformExtensionAct act = open(PlatformExtensionAct.class);
        ListView options = act.findViewById(R.id.lv_platform_utilization_fee);
        // the balance must have reached the screen (its Proportion is needed): its request is done
        Screens.until(() -> options.getAdapter().getCount() == 3 && requests("GetPlatformBalance") == 1 && !dispatcherWaiting());
        return act;
    }

    /** Waits until the screen's presenter has queued its next result query (its handler's message 0). */
    private static void untilScheduled(PlatformExtensionAct act) throws Exception {
        java.lang.reflect.Field field = PlatformExtensionAct.class.getDeclaredField("presenter");
        field.setAccessible(true);
        Object presenter = field.get(act);
        field = presenter.getClass().getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(presenter);
        Screens.until(() -> handler.hasMessages(0));
    }

    private void buy(PlatformExtensionAct act, int option) {
        tap((ListView) act.findViewById(R.id.lv_platform_utilization_fee), option);
        act.findViewById(R.id.btn_recharge).performClick();
    }

    /** The car's options; buying one pays from the balance and the result is polled until Success. */
    @Test
    public void extensionIsBoughtAndPolledUntilSuccess() throws Exception {
        PlatformExtensionAct act = openExtension();
        assertTrue(Screens.texts(act).contains("设备号：" + CAR));
        assertTrue(Screens.texts(act).contains("1年"));
        buy(act, 0);
        untilScheduled(act);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.shopping_in_the_delay_please_later), dialog.getMessage().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Screens.until(() -> requests("GetDelayResult") == 1);
        untilScheduled(act);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Screens.until(() -> act.getString(R.string.str_successful_postponement).equals(dialog.getMessage().toString()));
        assertEquals("40", state().find("platform_balances", "userId", "1001").get("Balance").getAsString());
        assertEquals("2028-12-31 00:00:00", state().find("devices", "userId", "2001").get("expireDate").getAsString());
        assertEquals(1, state().where("bills", "Amount", "-60").size());
    }

    /** The result is asked every 2 s, not sooner, and polling ends at Failure (a car the platform does not know). */
    @Test
    public void extensionPollsEvery2sUntilFailure() throws Exception {
        state().find("devices", "userId", "2001").addProperty("userId", "2099");
        PlatformExtensionAct act = openExtension();
        buy(act, 0);
        untilScheduled(act);
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        assertEquals(0, requests("GetDelayResult"));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Screens.until(() -> requests("GetDelayResult") == 1);
        untilScheduled(act);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitToast(act.getString(R.string.str_delay_failure));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(2, requests("GetDelayResult"));
    }

    /** An option the balance does not cover is not bought: a toast and the recharge help instead. */
    @Test
    public void extensionBeyondBalanceOpensRechargeHelp() throws Exception {
        PlatformExtensionAct act = openExtension();
        buy(act, 2);
        waitToast(act.getString(R.string.wallet_not_balance));
        assertEquals(BaseRechargeHelpAct.class.getName(), Screens.next(act));
        assertEquals(0, requests("SellBatchExtension"));
    }

    /** Without a mall car (an account without devices clears it) the screen opens and its button does nothing. */
    @Test
    public void extensionWithoutMallCarIgnoresTheButton() throws Exception {
        ShoppingMallStore.clearCarInfo(context);
        PlatformExtensionAct act = open(PlatformExtensionAct.class);
        act.findViewById(R.id.btn_recharge).performClick();
        assertFalse(act.isFinishing());
    }

    /** The wallet shows the platform balance and leads on to recharge, help and bills. */
    @Test
    public void walletShowsBalanceAndLeadsOn() throws Exception {
        MyWalletAct act = open(MyWalletAct.class);
        Screens.until(() -> Screens.texts(act).contains("平台余额：100元"));
        act.findViewById(R.id.wallet_btn_recharge).performClick();
        assertEquals(PlatformExtensionAct.class.getName(), Screens.next(act));
        act.findViewById(R.id.wallet_btn_billing).performClick();
        assertEquals(com.calrolix.ffb.shoppingmall.view.act.BillingInquiryAct.class.getName(), Screens.next(act));
    }

    /** The mall shows the car and its ways on; the recharge help shows its page. */
    @Test
    public void mallAndRechargeHelpOpen() throws Exception {
        ShoppingMallAct act = open(ShoppingMallAct.class);
        assertTrue(Screens.texts(act).contains("设备号：" + CAR));
        act.findViewById(R.id.wallet_btn_violation_quiry).performClick();
        assertEquals(ViolationQuiryAct.class.getName(), Screens.next(act));
        act.findViewById(R.id.wallet_btn_recharge_help).performClick();
        Intent help = Shadows.shadowOf(act).getNextStartedActivity();
        BaseRechargeHelpAct helpAct = open(BaseRechargeHelpAct.class, help);
        WebView page = helpAct.findViewById(R.id.wallet_wv_recharge_help);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("http://pay.example/app/recharge/Pay_Tip.html"));
    }

    /** The registered cars; tapping one lists its violations by VIN, newest first. */
    @Test
    public void violationsOfARegisteredCar() throws Exception {
        ViolationQuiryAct act = open(ViolationQuiryAct.class);
        PullToRefreshListView files = act.findViewById(R.id.ptplv_vehicle_files);
        Screens.until(() -> files.getRefreshableView().getAdapter().getCount() == 1);
        assertTrue(Screens.texts(act).contains("京A12345"));
        tap(files.getRefreshableView(), 0);
        Intent next = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(VIN, next.getStringExtra("vINNumber"));
        ViolationDetailsAct details = open(ViolationDetailsAct.class, next);
        PullToRefreshListView list = details.findViewById(R.id.ptplv_violation_detail);
        Screens.until(() -> list.getRefreshableView().getAdapter().getCount() == 2);
        assertEquals("违反禁令标志", Screens.texts(details).get(Screens.texts(details).indexOf(details.getString(R.string.vq_violation_detail)) + 1));
    }

    /** A failed load shows its reason in the panel; tapping the panel loads again. */
    @Test
    public void failedViolationLoadIsRetriedFromThePanel() throws Exception {
        JsonObject file = state().find("vehicle_files", "VINNumber", VIN);
        state().table("vehicle_files").remove(file);
        ViolationDetailsAct act = open(ViolationDetailsAct.class, new Intent().putExtra("vINNumber", VIN));
        View panel = act.findViewById(R.id.rl_problem);
        Screens.until(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(act.getString(R.string.net_error_no_data), ((TextView) act.findViewById(R.id.tv_reason)).getText().toString());
        state().table("vehicle_files").add(file);
        panel.performClick();
        Screens.until(() -> panel.getVisibility() == View.GONE);
        assertEquals(2, ((PullToRefreshListView) act.findViewById(R.id.ptplv_violation_detail)).getRefreshableView().getAdapter().getCount());
    }

    /** With no car registered the panel opens the add screen. */
    @Test
    public void emptyVehicleListOpensAddScreen() throws Exception {
        signIn(CAR);
        ViolationQuiryAct act = open(ViolationQuiryAct.class);
        View panel = act.findViewById(R.id.rl_problem);
        Screens.until(() -> panel.getVisibility() == View.VISIBLE && requests("GetVehicleFiles") == 1);
        panel.performClick();
        assertEquals(AddViolationQuiryCarAct.class.getName(), Screens.next(act));
    }

    /** Adding a car: the fields are checked in order; city from the picker, plate from its keyboard; saved on the platform. */
    @Test
    public void addCarChecksFieldsAndSavesLicence() throws Exception {
        AddViolationQuiryCarAct act = open(AddViolationQuiryCarAct.class);
        Button submit = act.findViewById(R.id.btn_submit);
        submit.performClick();
        waitToast(act.getString(R.string.vq_choose_register_city));

        act.findViewById(R.id.let_register_city).performClick();
        Screens.until(() -> popup() != null && popup().isShowing());
        List<View> wheels = new ArrayList<View>();
        collect(popup().getContentView(), LoopView.class, wheels);
        dragToLast(wheels.get(0));   // province 广东: the city column now lists its cities
        dragToLast(wheels.get(1));
        button(popup().getContentView(), act.getString(android.R.string.ok)).performClick();
        assertEquals("广东-深圳", ((EditText) act.findViewById(R.id.let_register_city)).getText().toString());
        submit.performClick();
        waitToast(act.getString(R.string.vq_input_plate_no));

        act.findViewById(R.id.let_plate_no).performClick();
        View keys = popup().getContentView();
        for (String key : new String[]{"京", "B", "8", "8", "6", "6", "8"}) {
            button(keys, key).performClick();
        }
        assertEquals("京B88668", ((EditText) act.findViewById(R.id.let_plate_no)).getText().toString());
        submit.performClick();
        waitToast(act.getString(R.string.vq_input_engine_no));
        ((EditText) act.findViewById(R.id.let_engine_no)).setText("E778899");
        submit.performClick();
        waitToast(act.getString(R.string.vq_input_vin_no));
        assertNull(state().lastRequest("SaveDrivingLicense"));

        ((EditText) act.findViewById(R.id.let_vin_no)).setText("LFV2A21K0A3000001");
        submit.performClick();
        Screens.until(act::isFinishing);
        JsonObject saved = state().find("vehicle_files", "VINNumber", "LFV2A21K0A3000001");
        assertEquals("京B88668", saved.get("PlateNumber").getAsString());
        assertEquals("GD", saved.get("City").getAsString());
        assertEquals("1001", saved.get("userId").getAsString());
    }
}
