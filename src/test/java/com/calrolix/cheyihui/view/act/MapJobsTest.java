package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.ffb.basemapdesn.coordinate.CoordinateConverter;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.model.Coodinate;
import com.calrolix.ffb.basemapdesn.service.LocationService;
import com.calrolix.ffb.basemapdesn.utils.LocationBroadcastReceive;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.BaiduMap.BNDemoGuideActivity;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.ZhongxingLib.api.GpsInfoApi;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.platform.PlatformState;

/**
 * The live map. Seed: car 868120000000001 (demo's, in Beijing, 35 km/h east) reporting now,
 * shops in "franchisees", addresses in "addresses"; the phone is in China (Baidu map, BD-09).
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    static final String CAR = "868120000000001";
    /** The car's seed position (WGS-84) as the Baidu map shows it. */
    static final Coodinate CAR_BD = CoordinateConverter.convert(39.90923, 116.397428);

    private Context context;
    private static PlatformState state;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        state = Platform.start().state();
        Platform.signIn("demo");
        CarInfo car = new CarInfo();
        car.setSim_id(CAR);
        CarInfoUtils.setCurrentCar(context, car);
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("mapType", "BAIDU").commit();
        MapSettings.detectCountryCode(context);
        JsonObject device = device(CAR);
        device.addProperty("gpsTime", System.currentTimeMillis());
        device.addProperty("heartTime", System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        MapSettings.currentMapType = MapSettings.googleMapType;
    }

    /** The car from the server as a marker with its info window, and the shops near the phone. */
    @Test
    public void trackShowsTheCarWithItsInfoWindowAndTheShopsNearby() throws Exception {
        phoneAt(39.9087, 116.3975);
        TrackFragAct act = track().get();
        BaiduMap map = map(act, R.id.mv_track);
        Screens.until(() -> markers(map, "serviceProvider").size() == 2);

        Marker car = markers(map, "markerDataEntity").get(0);
        assertEquals(CAR_BD.latitude, car.getPosition().latitude, 1e-6);
        assertEquals(CAR_BD.longitude, car.getPosition().longitude, 1e-6);
        assertEquals(car.getPosition(), map.getMapStatus().target);
        assertEquals(17f, map.getMapStatus().zoom, 0.01);
        assertEquals("0,1,2", state.lastRequest("GetFranchisee").param("franchiseeType"));

        map.performMarkerClick(car);
        Screens.until(() -> Screens.texts(act).contains("北京市东城区东长安街天安门"));
        List<String> texts = Screens.texts(act);
        assertTrue(texts.contains("京A12345"));
        assertTrue(texts.toString(), texts.contains("状态：35.00km/h[35km/h,正东]"));

        // a shop marker shows its shop (the Shanghai one is out of range)
        Marker shop = markers(map, "serviceProvider").get(0);
        map.performMarkerClick(shop);
        Screens.until(() -> Screens.texts(act).contains("京华汽车4S店"));
        assertTrue(Screens.texts(act).contains("[一键寻找]"));
    }

    /** Rule: the countdown reloads the car every interval + 1 s while the screen is resumed, not after. */
    @Test
    public void refreshCountdownReloadsOnlyWhileResumed() throws Exception {
        ActivityController<TrackFragAct> screen = track();
        TrackFragAct act = screen.get();
        BaiduMap map = map(act, R.id.mv_track);
        JsonObject device = device(CAR);
        device.addProperty("lat", 39.9200);
        device.addProperty("heartTime", System.currentTimeMillis() + 1000);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Screens.until(() -> markers(map, "markerDataEntity").get(0).getPosition().latitude > 39.92);
        // one marker moved along, the way it went drawn as a line
        assertEquals(1, markers(map, "markerDataEntity").size());
        assertEquals(2, ((Polyline) overlays(map, Polyline.class).get(0)).getPoints().size());

        screen.pause();
        int sent = requests("GetGpsInfoByMacsUtc");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Thread.sleep(300);
        assertEquals(sent, requests("GetGpsInfoByMacsUtc"));
    }

    /** The live map in the track tab of CarLocAct: the car, the countdown in the title button, which re-centres on the car. */
    @Test
    public void trackTabShowsTheCarAndItsCountdown() throws Exception {
        Platform.onTop(CarLocAct.class);
        Intent intent = new Intent(context, CarLocAct.class).putExtra("chooseFlag", 1);
        CarLocAct act = Robolectric.buildActivity(CarLocAct.class, intent).setup().get();
        Screens.until(() -> act.findViewById(R.id.mv_track) != null);
        BaiduMap map = map(act, R.id.mv_track);
        TextView countdown = (TextView) act.findViewById(R.id.btn_refresh_time);
        // 5 s counted down 4, 3, 2, 1, then 0 with a load, then from 5 again
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 6 && !shown.contains("0"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shown.add(countdown.getText().toString());
        }
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("3", "2", "1", "0")));
        Screens.until(() -> markers(map, "markerDataEntity").size() == 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4", countdown.getText().toString());

        map.setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLng(new LatLng(30, 120)));
        countdown.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Marker car = markers(map, "markerDataEntity").get(0);
        assertEquals(car.getPosition(), map.getMapStatus().target);
        assertEquals("0", countdown.getText().toString());
    }

    /** Rule: the road-condition and satellite boxes switch the map's layers and say so. */
    @Test
    public void layerBoxesSwitchTrafficAndSatellite() throws Exception {
        TrackFragAct act = track().get();
        BaiduMap map = map(act, R.id.mv_track);
        CheckBox traffic = (CheckBox) act.findViewById(R.id.cb_road_condition);
        CheckBox satellite = (CheckBox) act.findViewById(R.id.cb_satellite);
        traffic.performClick();
        assertTrue(map.isTrafficEnabled());
        assertEquals(act.getString(R.string.str_lukuang_on), ShadowToast.getTextOfLatestToast());
        traffic.performClick();
        assertFalse(map.isTrafficEnabled());
        satellite.performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(act.getString(R.string.str_weixing_on), ShadowToast.getTextOfLatestToast());
        satellite.performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    /** Rule: the locate button routes from the phone's next fix to the car. */
    @Test
    public void locateButtonNavigatesFromThePhoneToTheCar() throws Exception {
        phoneAt(39.9087, 116.3975);
        TrackFragAct act = track().get();
        act.findViewById(R.id.btn_location_car_people).performClick();
        Screens.until(() -> BNDemoGuideActivity.class.getName().equals(Screens.next(act)));
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getLastRoute();
        Coodinate phone = CoordinateConverter.convert(39.9087, 116.3975);
        LatLng start = BaseBaiduMaps.convertCoordinate(new LatLng(phone.latitude, phone.longitude));
        LatLng end = BaseBaiduMaps.convertCoordinate(new LatLng(CAR_BD.latitude, CAR_BD.longitude));
        assertEquals(start.latitude, route.get(0).getLatitude(), 1e-6);
        assertEquals(end.longitude, route.get(1).getLongitude(), 1e-6);
        assertEquals(BNRoutePlanNode.CoordinateType.WGS84, route.get(0).getCoordinateType());
    }

    /** Rule: the platform's fix becomes moving, static, offline, LBS or expired by its times and fields. */
    @Test
    public void gpsInfoTellsMovingStaticOfflineLbsAndExpired() throws Exception {
        long now = System.currentTimeMillis();
        assertEquals("2", gpsInfo().getMotionState());
        device(CAR).addProperty("speed", 5);
        CarInfo slow = gpsInfo();
        assertEquals("1", slow.getMotionState());
        assertEquals("静止", slow.getMotionDescription());
        device(CAR).addProperty("gpsTime", now - 10 * 60000);
        assertTrue(gpsInfo().getMotionDescription().startsWith("静止("));
        device(CAR).addProperty("heartTime", now - 30 * 60000);
        assertEquals("0", gpsInfo().getMotionState());
        assertTrue(gpsInfo().getMotionDescription().startsWith("离线("));
        device(CAR).addProperty("statenumber", "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,16");
        assertEquals("LBS", gpsInfo().getSetSignalType());
        device(CAR).addProperty("expireDate", "2020-01-01 00:00:00");
        CarInfo expired = gpsInfo();
        assertTrue(expired.isExpire());
        assertEquals(context.getString(R.string.str_expired), expired.getMotionDescription());
    }

    /** The map home shows the cars; tapping one and its track button opens CarLocAct for it. Closed, its marker worker ends. */
    @Test
    public void mapHomeShowsCarsAndOpensTheTappedOne() throws Exception {
        long workers = markerWorkers();
        ActivityController<MainActivity> screen = home();
        MainActivity act = screen.get();
        BaiduMap map = map(act, R.id.main_mv);
        // the expired car is not put on the map
        Screens.until(() -> markers(map, "markerDataEntity").size() == 2);
        Marker car = null;
        for (Marker marker : markers(map, "markerDataEntity")) {
            if (CAR.equals(((MarkerDataEntity) marker.getExtraInfo().get("markerDataEntity")).getSim_id())) {
                car = marker;
            }
        }
        assertEquals(CAR_BD.latitude, car.getPosition().latitude, 1e-6);
        map.performMarkerClick(car);
        Screens.until(() -> Screens.texts(act).contains("京A12345"));
        button(act.findViewById(R.id.main_mv), "[" + act.getString(R.string.str_track) + "]").performClick();

        Intent next = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(CarLocAct.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("chooseFlag", -1));
        assertEquals(CAR, CarInfoUtils.getCarInfo(context).getSim_id());
        assertEquals(workers + 1, markerWorkers());
        screen.pause().stop().destroy();
        Screens.until(() -> markerWorkers() == workers);
    }

    /** The title icons open their screens and reload; the boxes switch layers; the phone is marked. */
    @Test
    public void mapHomeIconsOpenTheirScreensAndBoxesSwitchLayers() throws Exception {
        phoneAt(39.9087, 116.3975);
        MainActivity act = home().get();
        BaiduMap map = map(act, R.id.main_mv);
        Screens.until(() -> markers(map, "markerDataEntity").size() == 3);
        Coodinate phone = CoordinateConverter.convert(39.9087, 116.3975);
        boolean myLoc = false;
        for (Marker marker : markers(map, "markerDataEntity")) {
            MarkerDataEntity entity = (MarkerDataEntity) marker.getExtraInfo().get("markerDataEntity");
            myLoc |= entity.isMyLoc() && Math.abs(marker.getPosition().latitude - phone.latitude) < 1e-6;
        }
        assertTrue(myLoc);

        String[] screens = {DataAnalysisAct.class.getName(), AlarmBySortIdAct.class.getName(), CarTreeListAct.class.getName()};
        int[] icons = {R.id.iv_chart, R.id.iv_alarm, R.id.iv_car_list};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(View.VISIBLE, act.findViewById(icons[i]).getVisibility());
            act.findViewById(icons[i]).performClick();
            assertEquals(screens[i], Screens.next(act));
        }
        act.findViewById(R.id.btn_back_title1).performClick();
        assertEquals(SystemSettingAct.class.getName(), Screens.next(act));
        int lists = requests("getDeviceListByCustomId");
        act.findViewById(R.id.iv_refresh).performClick();
        Screens.until(() -> requests("getDeviceListByCustomId") == lists + 1);

        ((CheckBox) act.findViewById(R.id.cb_road_condition)).performClick();
        assertTrue(map.isTrafficEnabled());
        assertEquals(act.getString(R.string.str_lukuang_on), ShadowToast.getTextOfLatestToast());
        ((CheckBox) act.findViewById(R.id.cb_satellite)).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    /** The alarm's car (CarInfo extra) as one marker with its info window. */
    @Test
    public void alarmPositionShowsTheCarAsOneMarker() throws Exception {
        CarInfo car = new CarInfo();
        car.setSim_id(CAR);
        car.setUser_name("京A12345");
        car.setLat(31.238068);
        car.setLng(121.480264);
        car.setStatus("10000000");
        car.setMotionState("1");
        car.setMotionDescription("静止");
        Intent intent = new Intent(context, AlarmLocAct.class).putExtra("carInfo", car);
        AlarmLocAct act = Robolectric.buildActivity(AlarmLocAct.class, intent).setup().get();
        BaiduMap map = map(act, R.id.mv_alarm_loc);
        assertEquals(1, markers(map, "markerDataEntity").size());
        assertEquals(new LatLng(31.238068, 121.480264), markers(map, "markerDataEntity").get(0).getPosition());
        assertEquals(16f, map.getMapStatus().zoom, 0.01);
        Screens.until(() -> Screens.texts(act).contains("上海市黄浦区人民大道人民广场"));
        assertTrue(Screens.texts(act).contains("京A12345"));
    }

    /** The nearby page in the web view; a route between two of its points starts navigation. */
    @Test
    public void nearbyPageRoutesBetweenTwoPointsThroughNavigation() throws Exception {
        NearbyMsgAct act = Robolectric.buildActivity(NearbyMsgAct.class).setup().get();
        WebView web = (WebView) act.findViewById(R.id.webView_act_nearby_msg);
        assertEquals("https://map.baidu.com/?sr=1", Shadows.shadowOf(web).getLastLoadedUrl());

        String url = "baidumap://map/direction?origin=latlng:39.915119,116.403963&destination=latlng:31.238068,121.480264&mode=driving";
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Screens.until(() -> Screens.next(act) != null);
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getLastRoute();
        LatLng start = NearbyMsgAct.convertCoordinate(new LatLng(39.915119, 116.403963));
        assertEquals(start.latitude, route.get(0).getLatitude(), 1e-9);
        assertEquals(start.longitude, route.get(0).getLongitude(), 1e-9);
        assertEquals(NearbyMsgAct.convertCoordinate(new LatLng(31.238068, 121.480264)).latitude, route.get(1).getLatitude(), 1e-9);
    }

    /** A typed address is geocoded, confirmed, and the join-in form sends the place. */
    @Test
    public void typedShopAddressGoesBackToTheJoinInFormWhichSendsIt() throws Exception {
        Platform.onTop(JoinInAct.class);
        JoinInAct join = Robolectric.buildActivity(JoinInAct.class).setup().get();
        join.findViewById(R.id.rl_shop_location).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(join).getNextStartedActivityForResult();
        ChooseShopLocAct choose = Robolectric.buildActivity(ChooseShopLocAct.class, pick.intent).setup().get();
        ((EditText) choose.findViewById(R.id.geocodekey)).setText("天安门");
        choose.findViewById(R.id.geocode).performClick();
        BaiduMap map = map(choose, R.id.bmapView);
        Screens.until(() -> overlays(map, Marker.class).size() == 1);
        assertEquals(new LatLng(39.915119, 116.403963), map.getMapStatus().target);
        choose.findViewById(R.id.tv_car_num).performClick();
        assertTrue(choose.isFinishing());

        Shadows.shadowOf(join).receiveResult(pick.intent, Shadows.shadowOf(choose).getResultCode(), Shadows.shadowOf(choose).getResultIntent());
        assertEquals("天安门", ((TextView) join.findViewById(R.id.tv_shop_location)).getText().toString());
        join.findViewById(R.id.rl_user_type).performClick();
        ListView types = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView_select_service);
        types.performItemClick(null, 2, 2);
        ((EditText) join.findViewById(R.id.et_shop_name)).setText("天安门汽修");
        ((EditText) join.findViewById(R.id.et_phone)).setText("13800000009");
        join.findViewById(R.id.tv_car_num).performClick();
        Screens.until(() -> state.find("franchisees", "franchiseeName", "天安门汽修") != null);
        JsonObject shop = state.find("franchisees", "franchiseeName", "天安门汽修");
        assertEquals(39.915119, shop.get("lat").getAsDouble(), 1e-9);
        assertEquals(116.403963, shop.get("lon").getAsDouble(), 1e-9);
        // the answer's toast, so that it does not arrive in the next test
        Screens.until(() -> join.getString(R.string.add_franchisee_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Rules of the shop picker: a tap reverse-geocodes, an unknown or empty address only toasts, back without a pick returns nothing. */
    @Test
    public void shopPickerTapsUnknownAndEmptyAddressesAndBack() throws Exception {
        ChooseShopLocAct choose = Robolectric.buildActivity(ChooseShopLocAct.class).setup().get();
        BaiduMap map = map(choose, R.id.bmapView);
        assertEquals(new LatLng(22.53705, 114.08284), map.getMapStatus().target);
        EditText address = (EditText) choose.findViewById(R.id.geocodekey);
        map.performMapClick(new LatLng(22.5472, 114.0626));
        Screens.until(() -> address.getText().toString().equals("广东省深圳市福田区"));
        assertEquals(1, overlays(map, Marker.class).size());

        address.setText("火星基地");
        choose.findViewById(R.id.geocode).performClick();
        Screens.until(() -> choose.getString(R.string.str_sorry_no_results_found).equals(ShadowToast.getTextOfLatestToast()));
        address.setText("  ");
        choose.findViewById(R.id.geocode).performClick();
        assertEquals(choose.getString(R.string.str_please_select_shop_loc), ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.tv_car_num).performClick();
        assertEquals(22.5472, Shadows.shadowOf(choose).getResultIntent().getDoubleExtra("lat", 0), 1e-9);

        ChooseShopLocAct none = Robolectric.buildActivity(ChooseShopLocAct.class).setup().get();
        none.findViewById(R.id.tv_car_num).performClick();
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(none).getResultCode());
    }

    /** The service broadcasts one fix, which reaches the registered callback in BD-09. */
    @Test
    public void locationServiceHandsOneConvertedFixToTheCallback() throws Exception {
        phoneAt(39.9087, 116.3975);
        final List<Location> got = new ArrayList<Location>();
        LocationBroadcastReceive.register(context, got::add);
        LocationService.requestingUpdates = false;
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        service.onStartCommand(new Intent(context, LocationService.class).setAction("startListening"), 0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        locationManager().simulateLocation(fix);
        Screens.until(() -> got.size() == 1);
        Coodinate bd = CoordinateConverter.convert(31.2304, 121.4737);
        assertEquals(bd.latitude, got.get(0).getLatitude(), 1e-9);
        assertEquals(bd.longitude, got.get(0).getLongitude(), 1e-9);
        // after its one fix the service asks itself to stop listening
        Intent stop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("stopListening", stop.getAction());
    }

    // ---- helpers

    private ActivityController<TrackFragAct> track() throws Exception {
        Platform.onTop(TrackFragAct.class);
        ActivityController<TrackFragAct> screen = Robolectric.buildActivity(TrackFragAct.class).setup();
        BaiduMap map = map(screen.get(), R.id.mv_track);
        Screens.until(() -> markers(map, "markerDataEntity").size() == 1);
        return screen;
    }

    private ActivityController<MainActivity> home() {
        Platform.onTop(MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static long markerWorkers() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("MarkerRefreshTask"))).count();
    }

    private CarInfo gpsInfo() throws Exception {
        final List<Object> answer = new ArrayList<Object>();
        GpsInfoApi.fetchGpsInfoByMacsUtc(context, "1001", true, "BAIDU", new RequestCallback() {
            @Override
            public void onSuccess(List list) {
                answer.add(list.get(0));
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                answer.add(message);
            }
        }, CAR);
        Screens.until(() -> answer.size() == 1);
        return (CarInfo) answer.get(0);
    }

    private static JsonObject device(String macId) {
        return state.find("devices", "macId", macId);
    }

    private static int requests(String method) {
        int count = 0;
        for (standin.platform.PlatformRequest request : state.requests()) {
            count += method.equals(request.param("method")) ? 1 : 0;
        }
        return count;
    }

    private org.robolectric.shadows.ShadowLocationManager locationManager() {
        return Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    /** The phone's own GPS fix (WGS-84), as its location provider reports it. */
    private void phoneAt(double lat, double lng) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        locationManager().simulateLocation(fix);
    }

    private static BaiduMap map(Activity act, int id) {
        View view = act.findViewById(id);
        return view instanceof MapView ? ((MapView) view).getMap() : ((TextureMapView) view).getMap();
    }

    static List<Overlay> overlays(BaiduMap map, Class<? extends Overlay> type) {
        List<Overlay> found = new ArrayList<Overlay>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(overlay);
            }
        }
        return found;
    }

    /** The markers on the map that carry the given extra (car: markerDataEntity, shop: serviceProvider). */
    static List<Marker> markers(BaiduMap map, String extra) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays(map, Marker.class)) {
            if (overlay.getExtraInfo() != null && overlay.getExtraInfo().containsKey(extra)) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** The visible button with the text (as Screens.texts shows buttons) under the view. */
    private static Button button(View root, String text) {
        if (root instanceof Button && ("[" + ((Button) root).getText() + "]").equals(text) && root.isShown()) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
