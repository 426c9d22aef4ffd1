package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.entity.MainMenu;
import com.calrolix.cheyihui.enums.MainMenuEnum;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.view.DraggableGridViewPager;
import com.calrolix.dynamicload.internal.PluginManager;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnutilslib.util.CacheUtil;
import com.calrolix.ffb.jsbridge.BridgeWebView;
import com.example.Command.view.act.MyActivity;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.google.gson.JsonObject;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import standin.platform.PlatformState;

/** The web home, the move-car page, the main menu and the banner detail (seed account demo, car 868120000000001). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    static final String CAR = "868120000000001";

    private Context context;
    private PlatformState state;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        state = Platform.start().state();
        AppConstants.resetDefaults();
        CarTreeListAct.resetState();
        MapSettings.currentMapType = MapSettings.baiduMapType;
    }

    @After
    public void tearDown() throws Exception {
        settle();
    }

    /**
     * Lets the requests still in flight finish (the app's one dispatcher thread waits for each answer,
     * posted on the main looper) so that no answer is left over for the next test.
     */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && dispatcherWaiting()) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean dispatcherWaiting() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() instanceof com.calrolix.ffb.desnnetlib.service.dispatcher.RequestDispatcher) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().equals("java.lang.Object") && frame.getMethodName().startsWith("wait")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The portal page in the bridge view; its calls log in, open the car's screens, keep the new password, log out. */
    @Test
    public void webHomeDoesWhatThePortalAsks() throws Exception {
        Platform.onTop(WebpageIndexAct.class);
        WebpageIndexAct home = Robolectric.buildActivity(WebpageIndexAct.class).setup().get();
        BridgeWebView web = (BridgeWebView) home.findViewById(R.id.bwv_mail_index);
        assertEquals("https://m.portal.example/", Shadows.shadowOf(web).getLastLoadedUrl());

        page(web, "Login", "{\"userName\":\"demo\",\"pwd\":\"bad\"}");
        Screens.until(() -> context.getString(R.string.userName_psw_erro).equals(ShadowToast.getTextOfLatestToast()));
        page(web, "Login", "{\"userName\":\"demo\",\"pwd\":\"123456\"}");
        Screens.until(() -> "1001".equals(AppPreferences.getId(context)));
        assertEquals("mds-1001", LoginSession.getLastLoginUser(context).getMds());

        page(web, "MoveCar", "");
        Screens.until(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Intent moveCar = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(WebpageMoveCarAct.class.getName(), moveCar.getComponent().getClassName());
        assertEquals("mds-1001", moveCar.getStringExtra("mds"));

        page(web, "DriveRecord", "{\"macId\":\"" + CAR + "\"}");
        assertEquals(TrackFragAct.class.getName(), Screens.next(home));
        page(web, "BurglarAlarm", "{\"macId\":\"868120000000002\"}");
        assertEquals(AlarmCenterAct.class.getName(), Screens.next(home));
        assertEquals("868120000000002", CarInfoUtils.getCurrentCarInfo(context).getSim_id());
        assertEquals("868120000000002", AppPreferences.getUserValue(context));

        page(web, "ResetPassword", "{\"newPassword\":\"654321\"}");
        assertEquals("654321", LoginSession.getLastLoginUser(context).getPsw());

        page(web, "LogOut", "");
        Screens.until(() -> state.lastRequest("LoginOut") != null);
        assertTrue(state.find("users", "userId", "1001").has("lastLogout"));
        assertTrue(context.getSharedPreferences(context.getPackageName(), 0).getBoolean("isLogout", false));
        Intent fresh = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(WebpageIndexAct.class.getName(), fresh.getComponent().getClassName());
        assertTrue((fresh.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    /** Scan and location answers to the page's callback, and the broadcasts that call the page's handler. */
    @Test
    public void webHomeAnswersThePageAndPassesBroadcasts() throws Exception {
        Platform.signIn("demo");
        Platform.onTop(WebpageIndexAct.class);
        WebpageIndexAct home = Robolectric.buildActivity(WebpageIndexAct.class).setup().get();
        BridgeWebView web = (BridgeWebView) home.findViewById(R.id.bwv_mail_index);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // the portal finishes loading: the bridge script goes in, queued calls go out
        shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));

        // the scanner stand-in returns the code it is given; its result goes back to the page
        page(web, "Scan", "");
        Intent scan = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent(scan).putExtra("result", "CODE-42")).setup().get();
        Shadows.shadowOf(home).receiveResult(scan, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        assertTrue(shadow.getLastEvaluatedJavascript().contains("ScanCallBack"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("CODE-42"));

        // the phone's fix, WGS-84 -> GCJ-02 (AMap stand-in) -> the page's coordinates
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.90923);
        fix.setLongitude(116.397428);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        page(web, "GetLocation", "");
        Screens.until(() -> shadow.getLastEvaluatedJavascript().contains("GetLocationCallBack"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\\\"latitude\\\":\\\"39.9"));

        CarInfo car = new CarInfo();
        car.setSim_id(CAR);
        car.setUser_name("京A12345");
        context.sendBroadcast(new Intent("com.calrolix.action.Notification").putExtra("notification", "switchVehicleNotification").putExtra("carInfo", car));
        Screens.until(() -> shadow.getLastEvaluatedJavascript().contains("SwitchVehicle"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("javascriptHandler"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains(CAR));
        context.sendBroadcast(new Intent("com.calrolix.action.Notification").putExtra("notification", "moveCarNotification"));
        Screens.until(() -> shadow.getLastEvaluatedJavascript().contains("messageType\\\\\\\":1"));

        // the page asks for a map-scheme address from the web view's own thread, with no map app to open it
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Throwable[] failure = new Throwable[1];
        Thread asking = new Thread(() -> shadow.getWebViewClient().shouldInterceptRequest(web, "baidumap://map/direction?destination=39.9,116.4"));
        asking.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        asking.start();
        asking.join();
        assertNull(failure[0]);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请安装百度地图", ShadowToast.getTextOfLatestToast());
    }

    /** The move-car page of the logged-in user, its pending notice cleared, its calls handled. */
    @Test
    public void moveCarPageOpensForTheUser() throws Exception {
        Platform.signIn("demo");
        CacheUtil.get(context).put("1001moveCarNotification", "1");
        WebpageMoveCarAct page = Robolectric.buildActivity(WebpageMoveCarAct.class,
                new Intent(context, WebpageMoveCarAct.class).putExtra("mds", "mds-1001")).setup().get();
        BridgeWebView web = (BridgeWebView) page.findViewById(R.id.bwv_mail_index);
        assertEquals("http://movecar.example/home.aspx?mds=mds-1001", Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(Screens.texts(page).contains(context.getString(R.string.cyh_move_car_notify)));
        assertTrue(CacheUtil.get(context).getString("1001moveCarNotification") == null
                || CacheUtil.get(context).getString("1001moveCarNotification").isEmpty());

        page(web, "Call", "{\"tel\":\"13800000002\"}");
        Intent dial = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("Response from testObjcCallback"));
        page(web, "BurglarAlarm", "{\"macId\":\"" + CAR + "\"}");
        assertEquals(AlarmCenterAct.class.getName(), Screens.next(page));
        assertEquals(CAR, CarInfoUtils.getCurrentCarInfo(context).getSim_id());
    }

    /** The menu of the car's product type, the home data and car state, a tile, a banner and the oil price. */
    @Test
    public void mainMenuShowsTheCarsMenuAndHomeData() throws Exception {
        Platform.signIn("demo");
        final MainMenuAct menu = openMenu();
        DraggableGridViewPager grid = (DraggableGridViewPager) menu.findViewById(R.id.draggable_grid_view_pager);
        // GT06 has photos (not videos, tire pressure); the OBD flag is 0: history instead of trips
        assertEquals(labels(R.string.home_cheliangweizhi, R.string.home_lishiguiji, R.string.home_shefangkongzhi,
                R.string.home_baojingliebiao, R.string.str_instruction_issued, R.string.str_defence, R.string.home_pictures,
                R.string.financial_service, R.string.str_setting), tiles(grid));
        List<String> texts = Screens.texts(menu);
        assertTrue(texts.contains("京A12345"));
        assertTrue(texts.contains(context.getString(R.string.device_outLine)));
        assertTrue(texts.contains(String.format(context.getString(R.string.cent_time_remaining), "30")));
        assertTrue(texts.contains(String.format(context.getString(R.string.cent_is_overdue), "15")));
        assertTrue(texts.contains(context.getString(R.string.home_dalacishu) + "58.50" + context.getString(R.string.str_yuan)));

        grid.getChildAt(3).performClick();
        assertEquals(AlarmCenterAct.class.getName(), Screens.next(menu));

        ViewGroup pager = (ViewGroup) menu.findViewById(R.id.viewPager_main);
        Screens.until(() -> AppPreferences.banners.size() == 2 && "http://api.example:8099/news/1.html".equals(AppPreferences.banners.get(0).getContentUrl()));
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Intent banner = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(BannerDetailAct.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://api.example:8099/news/1.html", banner.getStringExtra("url"));

        menu.findViewById(R.id.btn_set_oilPrice).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText price = (EditText) dialog.findViewById(R.id.et_oil_price);
        assertEquals("7.8", price.getText().toString());
        price.setText(".");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        menu.findViewById(R.id.btn_set_oilPrice).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        price = (EditText) dialog.findViewById(R.id.et_oil_price);
        assertEquals("7.8", price.getText().toString());
        price.setText("8");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.until(() -> Screens.texts(menu).contains(context.getString(R.string.home_dalacishu) + "60.00" + context.getString(R.string.str_yuan)));
        assertEquals("8", state.find("homeData", "macId", CAR).get("oilPrice").getAsString());
    }

    /** An enterprise whose cars are all expired gets the expired tip; its button logs out to the login screen. */
    @Test
    public void expiredCarsOfAnEnterpriseShowTheExpiredTipAndLogOut() throws Exception {
        Platform.signIn("demo");
        for (String macId : new String[]{CAR, "868120000000002"}) {
            state.find("devices", "macId", macId).addProperty("expireDate", "2025-06-30 00:00:00");
        }
        Platform.onTop(MainMenuAct.class);
        MainMenuAct menu = Robolectric.buildActivity(MainMenuAct.class).setup().get();
        Screens.until(() -> shownTip() != null);
        Dialog tip = shownTip();
        List<String> texts = texts(tip.getWindow().getDecorView());
        assertTrue(texts.contains(context.getString(R.string.str_service_is_expired)));
        assertTrue(texts.contains(context.getString(R.string.str_service_expired_tips)));
        click(tip.getWindow().getDecorView(), context.getString(R.string.main_tuichudenglu));
        Intent login = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isChanged", false));
        assertTrue(menu.isFinishing());
        assertTrue(context.getSharedPreferences(context.getPackageName(), 0).getBoolean("isLogout", false));
    }

    /** Rules of the home data texts: "-10000" not set, a leading minus overdue, else days left; a USER's last day shows the tip. */
    @Test
    public void homeDataTextsFollowTheExpiryRules() throws Exception {
        // an account without cars: no home data of the server comes in between
        Platform.signIn("test");
        Platform.onTop(MainMenuAct.class);
        MainMenuAct menu = Robolectric.buildActivity(MainMenuAct.class).setup().get();
        Screens.until(() -> ShadowToast.showedToast(context.getString(R.string.str_no_device)));
        TextView annual = (TextView) menu.findViewById(R.id.tv_annual);
        TextView insurance = (TextView) menu.findViewById(R.id.tv_insurance);
        menu.showHome(home("-10000", ""));
        Screens.until(() -> annual.getText().toString().equals(context.getString(R.string.cent_no_set)));
        assertEquals(context.getString(R.string.cent_no_set), insurance.getText().toString());
        menu.showHome(home("-", "0"));
        Screens.until(() -> annual.getText().toString().equals(String.format(context.getString(R.string.cent_is_overdue), "-")));
        assertEquals(String.format(context.getString(R.string.cent_time_remaining), "0"), insurance.getText().toString());

        AppConstants.userType = "USER";
        HomeData lastDay = home("1", "1");
        lastDay.serviceTime = "0";
        lastDay.expirationTime = String.valueOf(23 * 3600 * 1000L);
        menu.showHome(lastDay);
        Screens.until(() -> shownTip() != null);
        assertTrue(texts(shownTip().getWindow().getDecorView()).contains(context.getString(R.string.str_service_is_expired)));
        click(shownTip().getWindow().getDecorView(), context.getString(R.string.main_tuichudenglu));
    }

    /** Rules of the menu: the type config hides photos/videos/tire pressure, the OBD flag swaps history for trips and checks, position order. */
    @Test
    public void menusFollowTheTypeConfigAndObdFlag() {
        Platform.signIn("demo");
        BMUserTypeConfig all = new BMUserTypeConfig();
        all.Photo = 1;
        all.Video = 1;
        all.Pressure = 1;
        AppPreferences.saveOBDDevice(context, "1");
        assertEquals(decs(1, 3, 4, 11, 12, 7, 8, 9, 10, 16, 17, 20), decs(MainMenuEnum.getMainMenus(context, all)));
        AppPreferences.saveOBDDevice(context, "0");
        assertEquals(decs(1, 2, 3, 4, 11, 12, 17, 20), decs(MainMenuEnum.getMainMenus(context, new BMUserTypeConfig())));
        // the tourist account has no financial service
        Platform.signIn("test");
        assertEquals(decs(1, 2, 3, 4, 11, 12, 20), decs(MainMenuEnum.getMainMenus(context, new BMUserTypeConfig())));
    }

    /** Rules of gotoUi: the entry's screen with its extras; no car, an expired or a disabled car stop with a toast. */
    @Test
    public void menuEntriesOpenTheirScreensWithTheirExtras() {
        Platform.signIn("demo");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainMenuEnum.gotoUi(host, menu(17));
        Intent card = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(BannerDetailAct.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getStringExtra("url").startsWith("https://api.example/bankCard/card.html"));

        MainMenuEnum.gotoUi(host, menu(4));
        assertEquals(context.getString(R.string.str_no_device), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(host));
        CarInfo car = new CarInfo();
        car.setSim_id(CAR);
        car.setUser_name("京A12345");
        car.setExpire(true);
        CarInfoUtils.setCurrentCar(context, car);
        MainMenuEnum.gotoUi(host, menu(4));
        assertEquals(context.getString(R.string.str_expired), ShadowToast.getTextOfLatestToast());
        car.setExpire(false);
        car.setEnable(false);
        CarInfoUtils.setCurrentCar(context, car);
        MainMenuEnum.gotoUi(host, menu(4));
        assertEquals(context.getString(R.string.str_cur_weiqiyong), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(host));

        car.setEnable(true);
        car.setProduct_type("GT06");
        CarInfoUtils.setCurrentCar(context, car);
        MainMenuEnum.gotoUi(host, menu(11));
        assertEquals(MyActivity.class.getName(), Screens.next(host));
        assertEquals(CAR, PluginManager.userInfo.macId);
        assertEquals("1001", PluginManager.userInfo.userId);
        assertEquals("京A12345", PluginManager.userInfo.carUserName);
        AppPreferences.saveUserValue(context, CAR);
        MapSettings.currentMapType = MapSettings.googleMapType;
        MainMenuEnum.gotoUi(host, menu(12));
        Intent fence = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(GoogleJSDefenceSettingAct.class.getName(), fence.getComponent().getClassName());
        assertEquals(CAR, fence.getStringExtra("macId"));
        MainMenuEnum.gotoUi(host, menu(1));
        assertEquals(GoogleJSTrackAct.class.getName(), Screens.next(host));
    }

    /** The banner's link in the web view; the title follows the page's title. */
    @Test
    public void bannerDetailShowsTheLinkAndItsTitle() {
        BannerDetailAct detail = Robolectric.buildActivity(BannerDetailAct.class,
                new Intent(context, BannerDetailAct.class).putExtra("url", "http://api.example:8099/news/1.html")).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) detail.findViewById(R.id.wv_banner_detail);
        assertEquals("http://api.example:8099/news/1.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(Screens.texts(detail).contains(context.getString(R.string.str_ad)));
        Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, "新车上市");
        assertTrue(Screens.texts(detail).contains("新车上市"));
        assertFalse(Screens.texts(detail).contains(context.getString(R.string.str_ad)));
    }

    private MainMenuAct openMenu() throws Exception {
        Platform.onTop(MainMenuAct.class);
        final MainMenuAct menu = Robolectric.buildActivity(MainMenuAct.class).setup().get();
        final DraggableGridViewPager grid = (DraggableGridViewPager) menu.findViewById(R.id.draggable_grid_view_pager);
        Screens.until(() -> ((TextView) menu.findViewById(R.id.tv_insurance)).getText().length() > 0
                && tiles(grid).contains(context.getString(R.string.home_pictures)));
        return menu;
    }

    /** The confirm dialog on screen (requests may show a progress dialog as well). */
    private static Dialog shownTip() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.calrolix.ffb.desnutilslib.util.ConfirmDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static void page(BridgeWebView web, String module, String data) {
        web.onMessageFromPage("mobileTerminalCallback", "{\"moduleName\":\"" + module + "\",\"data\":[" + data + "]}", "cb_" + module);
    }

    private static HomeData home(String annual, String insurance) {
        HomeData data = new HomeData("", "", "", "", "", "", "", "");
        data.fraction = "90";
        data.avgFuel = "7";
        data.oilPrice = "8";
        data.hundredKilometersPrice = "56";
        data.annualExpiredTime = annual;
        data.insuranceExpiredTime = insurance;
        data.expirationTime = "864000000";
        data.serviceTime = "0";
        return data;
    }

    private static MainMenu menu(int dec) {
        MainMenu menu = new MainMenu();
        menu.dec = dec;
        return menu;
    }

    private static List<Integer> decs(int... decs) {
        List<Integer> list = new ArrayList<Integer>();
        for (int dec : decs) {
            list.add(dec);
        }
        return list;
    }

    private static List<Integer> decs(List<MainMenu> menus) {
        List<Integer> list = new ArrayList<Integer>();
        for (MainMenu menu : menus) {
            list.add(menu.dec);
        }
        return list;
    }

    private List<String> labels(int... ids) {
        List<String> labels = new ArrayList<String>();
        for (int id : ids) {
            labels.add(context.getString(id));
        }
        return labels;
    }

    private static List<String> tiles(DraggableGridViewPager grid) {
        List<String> tiles = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(((TextView) grid.getChildAt(i).findViewById(R.id.btn_gridview_item)).getText().toString());
        }
        return tiles;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
