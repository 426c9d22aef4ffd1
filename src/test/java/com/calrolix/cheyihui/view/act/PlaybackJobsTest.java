package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.adapter.RouteAdapter;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import org.achartengine.GraphicalView;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.platform.PlatformRequest;
import standin.platform.PlatformServer;

/** History playback, trips and mileage (seed: car 868120000000001 drove on 2025-12-15, UTC). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    static final String CAR = "868120000000001";

    static PlatformServer server;

    @Before
    public void setUp() {
        server = Platform.start();
        Platform.signIn("demo");
        chooseCar(CAR, "2001", "京A12345");
    }

    static void chooseCar(String macId, String userId, String name) {
        Context context = RuntimeEnvironment.getApplication();
        CarInfo car = new CarInfo();
        car.setSim_id(macId);
        car.setUser_id(userId);
        car.setUser_name(name);
        CarInfoUtils.setCurrentCar(context, car);
        AppPreferences.saveUserValue(context, macId);
        AppPreferences.saveId(context, "1001");
    }

    /** Pick a custom start and end time (LBS off), the track is drawn, and it plays. */
    @Test
    public void pickedRangeLoadsAndPlaysTheTrack() throws Exception {
        Platform.onTop(PlayBackAct.class);
        PlayBackAct act = Robolectric.buildActivity(PlayBackAct.class).setup().get();
        pickRange(act, "2025-12-15 00:50", "2025-12-15 02:00");

        PlatformRequest request = request("getOneHistoryTravel");
        assertEquals(CAR, request.param("macid"));
        assertEquals("false", request.param("playLBS"));
        final BaiduMap map = ((TextureMapView) act.findViewById(R.id.mv_playback)).getMap();
        Screens.until(() -> line(map) != null);
        // the 10 GPS points of the two trips, as a dotted line; the car marker starts at the first
        assertEquals(10, line(map).getPoints().size());
        assertEquals(116.397428, line(map).getPoints().get(0).longitude, 1e-6);
        // the 30-minute stop between the trips is a stay point
        Screens.until(() -> ((CheckBox) act.findViewById(R.id.cb_p)).isChecked());
        // the GPS point after the stop (01:40; the GPS points sit in wifiMarkers) keeps its own name
        // and key; the stay marker (keyed by the stop's start, 01:10) is an entry of its own
        MarkerDataEntity afterStop = act.wifiMarkers.get("1765762800000");
        assertEquals("京A12345", afterStop.getUser_name());
        assertEquals("1765762800000", afterStop.getSim_id());
        assertNotSame(afterStop, act.stopMarkers.get("1765761000000"));
        assertTrue(((CheckBox) act.findViewById(R.id.btn_play)).isChecked());
        // asked without LBS, the screen holds no LBS or Wi-Fi points to show
        assertTrue(act.lbsMarkers.isEmpty() && act.satelliteMarkers.isEmpty());
        SeekBar progress = (SeekBar) act.findViewById(R.id.seekBar_play);
        assertEquals(10, progress.getMax());
        idle(5000);
        assertEquals(10, progress.getProgress());
    }

    /** The picked-range playback in the car screen's playback tab (PlayBackFrag): its title button opens the ranges. */
    @Test
    public void playbackTabOfTheCarScreenDrawsTheTrack() throws Exception {
        Platform.onTop(CarLocAct.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarLocAct.class).putExtra("chooseFlag", 2);
        CarLocAct act = Robolectric.buildActivity(CarLocAct.class, intent).setup().get();
        act.onRefresh(2);
        pickRange(null, "2025-12-15 00:50", "2025-12-15 02:00");
        final BaiduMap map = ((TextureMapView) act.findViewById(R.id.mv_playback)).getMap();
        Screens.until(() -> line(map) != null);
        assertEquals(10, line(map).getPoints().size());
        assertEquals(10, ((SeekBar) act.findViewById(R.id.seekBar_play)).getMax());
    }

    /** Play, pause and speed: paused the point stays; the slowest speed steps 450 ms, the fastest runs to the end. */
    @Test
    public void pauseStopsTheStepsAndSpeedSetsTheirPace() throws Exception {
        Platform.onTop(PlayBackAct.class);
        PlayBackAct act = Robolectric.buildActivity(PlayBackAct.class).setup().get();
        pickRange(act, "2025-12-15 00:50", "2025-12-15 02:00");
        CheckBox play = (CheckBox) act.findViewById(R.id.btn_play);
        SeekBar progress = (SeekBar) act.findViewById(R.id.seekBar_play);
        Screens.until(() -> progress.getMax() == 10 && play.isChecked());
        play.setChecked(false);
        int paused = progress.getProgress();
        idle(2000);
        assertEquals(paused, progress.getProgress());

        for (int i = 0; i < 12; i++) {
            act.findViewById(R.id.tv_sub).performClick();
        }
        assertEquals(0, ((SeekBar) act.findViewById(R.id.sb_speed)).getProgress());
        play.setChecked(true);
        idle(1000);
        int stepped = progress.getProgress() - paused;
        assertTrue("steps in 1 s at 450 ms: " + stepped, stepped >= 2 && stepped <= 3);

        for (int i = 0; i < 9; i++) {
            act.findViewById(R.id.tv_add).performClick();
        }
        idle(500);
        assertEquals(10, progress.getProgress());
        assertFalse(play.isChecked());
    }

    /** A range without points shows the no-data message and draws nothing. */
    @Test
    public void emptyRangeShowsNoData() throws Exception {
        Platform.onTop(PlayBackAct.class);
        PlayBackAct act = Robolectric.buildActivity(PlayBackAct.class).setup().get();
        Screens.until(() -> ShadowDialog.getLatestDialog() != null);
        clickItem(ShadowDialog.getLatestDialog(), 3);   // the last hour: the seed has no points then
        request("getOneHistoryTravel");
        Screens.until(() -> act.getString(R.string.str_no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(line(((TextureMapView) act.findViewById(R.id.mv_playback)).getMap()));
    }

    /** The custom range: both times needed, more than three days refused, an end before the start finds nothing. */
    @Test
    public void customRangeRules() throws Exception {
        Platform.onTop(PlayBackAct.class);
        PlayBackAct act = Robolectric.buildActivity(PlayBackAct.class).setup().get();
        Screens.until(() -> ShadowDialog.getLatestDialog() != null);
        clickItem(ShadowDialog.getLatestDialog(), 4);
        Dialog custom = ShadowDialog.getLatestDialog();
        custom.findViewById(R.id.tv_pos_dialog).performClick();
        assertEquals(act.getString(R.string.startTime_empty), ShadowToast.getTextOfLatestToast());
        clickItem(custom, 0);
        pickTime("2025-12-11 00:00");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();   // the end picker, left without a time
        custom.findViewById(R.id.tv_pos_dialog).performClick();
        assertEquals(act.getString(R.string.endTime_empty), ShadowToast.getTextOfLatestToast());

        clickItem(custom, 1);
        pickTime("2025-12-15 02:00");   // four days and two hours
        custom.findViewById(R.id.tv_pos_dialog).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(act.getString(R.string.str_history_choose_time_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isShowing());
        assertNull(server.state().lastRequest("getOneHistoryTravel"));

        clickItem(custom, 0);
        pickTime("2025-12-15 02:00");
        pickTime("2025-12-15 01:00");
        custom.findViewById(R.id.tv_pos_dialog).performClick();
        assertTrue(Long.parseLong(request("getOneHistoryTravel").param("from")) > Long.parseLong(request("getOneHistoryTravel").param("to")));
        Screens.until(() -> act.getString(R.string.str_no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(line(((TextureMapView) act.findViewById(R.id.mv_playback)).getMap()));
    }

    /** The trips of a day, paged by day; a trip opens its playback (web map: GoogleJSPlayBackAct). */
    @Test
    public void tripsOfTheDayPagedByDayOpenPlayback() throws Exception {
        AppPreferences.saveOilPrice(RuntimeEnvironment.getApplication(), "7.5");
        Platform.onTop(RouteManagerAct.class);
        RouteManagerAct act = Robolectric.buildActivity(RouteManagerAct.class).setup().get();
        request("getStrokeV3_extend");
        server.state().requests().clear();
        // a new price in the screen's dialog prices the trips
        act.findViewById(R.id.view_set_oil).performClick();
        AlertDialog oil = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) oil.findViewById(R.id.et_oil_price)).setText("8");
        oil.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        request("setOilPrice");
        act.findViewById(R.id.tv_time_route).performClick();
        pickTime("2025-12-15 00:00");
        Screens.until(() -> routes(act) != null && routes(act).getCount() == 2);
        // the day's 0.28 L at the new price 8 (at the price of the start, 7.5: 2.10)
        assertEquals("2.24", ((TextView) act.findViewById(R.id.tv_total_moneny)).getText().toString());
        TextView total = (TextView) act.findViewById(R.id.tv_total_route);
        assertTrue(total.getText().toString().endsWith("Km"));
        ListView list = (ListView) act.findViewById(R.id.listView_route1);
        View first = routes(act).getView(0, null, list);
        assertEquals("01:00-01:10", ((TextView) first.findViewById(R.id.tv_route_time_item)).getText().toString());
        assertEquals("01:40-01:46", ((TextView) routes(act).getView(1, null, list).findViewById(R.id.tv_route_time_item)).getText().toString());

        mapType(MapSettings.baiduMapType);
        first.findViewById(R.id.history_view).performClick();
        Intent intent = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(PlayBackAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("2025-12-15", intent.getStringExtra("date"));
        assertEquals("01:10", ((Route.RouteData) intent.getSerializableExtra("routeData")).etime);

        mapType(MapSettings.googleMapType);
        routes(act).getView(1, null, list).findViewById(R.id.history_view).performClick();
        assertEquals(GoogleJSPlayBackAct.class.getName(), Screens.next(act));

        // the day before: one trip
        act.findViewById(R.id.btn_sub_date).performClick();
        assertEquals("2025-12-14", ((TextView) act.findViewById(R.id.tv_time_route)).getText().toString());
        Screens.until(() -> routes(act).getCount() == 1);
        assertEquals("03:00-03:08", ((TextView) routes(act).getView(0, null, list).findViewById(R.id.tv_route_time_item)).getText().toString());
        // the date dialog opens at the day shown
        act.findViewById(R.id.tv_time_route).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(13, ((NumberPicker) picker.findViewById(R.id.tp_day)).getValue());
        assertEquals(2025 - 1990, ((NumberPicker) picker.findViewById(R.id.tp_year)).getValue());
    }

    /** The map the user chose in the settings. */
    static void mapType(String type) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("mapType", type).commit();
    }

    static RouteAdapter routes(RouteManagerAct act) {
        return (RouteAdapter) ((ListView) act.findViewById(R.id.listView_route1)).getAdapter();
    }

    /** The trip's summary from its extras, its start and end markers from the server. */
    @Test
    public void tripDetailShowsSummaryAndEnds() throws Exception {
        Route.RouteData trip = new Route.RouteData();
        trip.btime = "01:00";
        trip.etime = "01:10";
        trip.distance = "2.13";
        trip.speed = "12.8";
        trip.totalfuelUsed = "0.17";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackDetailsAct.class)
                .putExtra("date", "2025-12-15").putExtra("routeData", trip);
        Platform.onTop(TrackDetailsAct.class);
        TrackDetailsAct act = Robolectric.buildActivity(TrackDetailsAct.class, intent).setup().get();
        assertEquals("10", ((TextView) act.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("2.13", ((TextView) act.findViewById(R.id.tv_mileage)).getText().toString());
        assertEquals("(12/15 01:00)", ((TextView) act.findViewById(R.id.tv_stime)).getText().toString());
        BaiduMap map = ((TextureMapView) act.findViewById(R.id.mv_playback)).getMap();
        Screens.until(() -> markers(map).size() == 2);
        assertEquals(116.397428, markers(map).get(0).getPosition().longitude, 1e-6);
        assertEquals(116.422428, markers(map).get(1).getPosition().longitude, 1e-6);
    }

    static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && !overlay.isRemoved()) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** The mileage of the customer's cars on the picked day as the chart's series. */
    @Test
    public void mileageChartOfThePickedDay() throws Exception {
        Platform.onTop(MileageChartAct.class);
        MileageChartAct act = Robolectric.buildActivity(MileageChartAct.class).setup().get();
        act.onRefresh(0);
        pickTime("2025-12-15 00:00");
        assertEquals("1001", request("GetHistoryBySortIdAndGpsTime").param("sortyId"));
        GraphicalView chart = (GraphicalView) act.findViewById(R.id.test);
        Screens.until(() -> "2025-12-15".equals(chart.getTitle()) && chart.getYValues().size() == 3);
        assertEquals("2025-12-15", ((TextView) act.findViewById(R.id.tv_chart_time)).getText().toString());
        assertEquals(3.47, chart.getYValues().get("京A12345"), 0.01);
        assertEquals(1.78, chart.getYValues().get("沪B67890"), 0.01);
        assertEquals(0.0, chart.getYValues().get("粤C24680"), 0.0);
    }

    static void pickRange(android.app.Activity act, String start, String end) throws Exception {
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickItem(ShadowDialog.getLatestDialog(), 4);   // 自定义
        Dialog custom = ShadowDialog.getLatestDialog();
        clickItem(custom, 0);
        pickTime(start);
        pickTime(end);
        custom.findViewById(R.id.tv_pos_dialog).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickItem(Dialog dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.listView_select_time_histoty);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Sets the wheels of the latest time picker dialog to "yyyy-MM-dd HH:mm" and confirms. */
    static void pickTime(String time) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String[] f = time.split("[- :]");
        int[] values = {Integer.parseInt(f[0]) - 1990, Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]) - 1,
                Integer.parseInt(f[3]), Integer.parseInt(f[4])};
        int[] ids = {R.id.tp_year, R.id.tp_month, R.id.tp_day, R.id.tp_hour, R.id.tp_minute};
        for (int i = 0; i < ids.length; i++) {
            ((NumberPicker) dialog.findViewById(ids[i])).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The last request of the platform method, once it has arrived. */
    static PlatformRequest request(String method) throws Exception {
        Screens.until(() -> server.state().lastRequest(method) != null);
        return server.state().lastRequest(method);
    }

    static void idle(long millis) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Polyline line(BaiduMap map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline && !overlay.isRemoved()) {
                return (Polyline) overlay;
            }
        }
        return null;
    }
}
