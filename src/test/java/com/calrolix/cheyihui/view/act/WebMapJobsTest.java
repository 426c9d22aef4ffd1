package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desngooglemapjs.MainActivity;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSAlarmLocAct;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleLocJSMapAct;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleMapJSMarkersAct;
import com.calrolix.ffb.desngooglemapjs.view.act.PlayBackGoogleJsAty;
import com.calrolix.ffb.desngooglemapjs.view.fragment.PlayBackGoogleJsFrag;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.platform.PlatformServer;

/**
 * The web-map screens. The page (mapv3.html) does not run under Robolectric: a test tells
 * the screen that the page has loaded (its WebChromeClient at 100%) and reads what the screen asked
 * the page to do from the WebView's last loaded "javascript:" URL.
 */
@RunWith(RobolectricTestRunner.class)
public class WebMapJobsTest {

    static PlatformServer server;

    @Before
    public void setUp() {
        server = Platform.start();
        Platform.signIn("demo");
        PlaybackJobsTest.server = server;
        PlaybackJobsTest.chooseCar(PlaybackJobsTest.CAR, "2001", "京A12345");
        PlaybackJobsTest.mapType("GOOGLE");
    }

    static ShadowWebView page(Activity act, int id) {
        return Shadows.shadowOf((WebView) act.findViewById(id));
    }

    /** The page finished loading: the WebView's chrome client hears 100%. */
    static ShadowWebView loaded(Activity act, int id) {
        WebView view = (WebView) act.findViewById(id);
        ShadowWebView page = Shadows.shadowOf(view);
        assertEquals("file:///android_asset/mapv3.html", page.getLastLoadedUrl());
        page.getWebChromeClient().onProgressChanged(view, 100);
        ShadowLooper.idleMainLooper();
        return page;
    }

    static void until(ShadowWebView page, String call) throws Exception {
        Screens.until(() -> page.getLastLoadedUrl().startsWith("javascript:" + call));
    }

    /** The car's point from the server, moved on each refresh; the way from the phone; satellite. */
    @Test
    public void webTrackingFollowsTheCar() throws Exception {
        Platform.onTop(GoogleJSTrackAct.class);
        org.robolectric.android.controller.ActivityController<GoogleJSTrackAct> screen =
                Robolectric.buildActivity(GoogleJSTrackAct.class).setup();
        GoogleJSTrackAct act = screen.get();
        ShadowWebView page = loaded(act, R.id.wv_track);
        until(page, "locationDrawlines");
        assertEquals(PlaybackJobsTest.CAR, PlaybackJobsTest.request("GetGpsInfoByMacsUtc").param("macids"));
        assertEquals(1, count(page.getLastLoadedUrl(), "\\'lat\\'"));

        // the car moves; the next refresh (5 s countdown) draws the way it went
        JsonObject device = server.state().find("devices", "macId", PlaybackJobsTest.CAR);
        synchronized (server.state()) {
            device.addProperty("lat", 39.95);
        }
        PlaybackJobsTest.idle(7000);
        until(page, "locationDrawlines");
        Screens.until(() -> count(page.getLastLoadedUrl(), "\\'lat\\'") == 2);
        assertTrue(page.getLastLoadedUrl().contains("39.95"));

        screen.pause();   // no more refreshes
        settle(page);
        act.findViewById(R.id.btn_location_car_people).performClick();
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("startListening", service.getAction());
        Location phone = new Location("gps");
        phone.setLatitude(39.8);
        phone.setLongitude(116.3);
        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("EXTRA_ONLOCATIONCHANGE").putExtra("location", phone));
        Screens.until(() -> page.getLastLoadedUrl().startsWith("javascript:showpath(\"39.8\",\"116.3\",\"39.95\""));

        ((CheckBox) act.findViewById(R.id.cb_satellite)).setChecked(true);
        assertEquals("javascript:satellite(\"0\")", page.getLastLoadedUrl());
    }

    /** Waits until answers still on their way have been drawn (the page's last call stays the same). */
    static void settle(ShadowWebView page) throws Exception {
        String[] last = {null};
        Screens.until(() -> {
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            boolean same = page.getLastLoadedUrl().equals(last[0]);
            last[0] = page.getLastLoadedUrl();
            return same;
        });
    }

    static int count(String text, String part) {
        int n = 0;
        for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
            n++;
        }
        return n;
    }

    /** A trip's time range on the web map: the line is drawn, the point steps to its end; pause and speed. */
    @Test
    public void webPlaybackDrawsAndStepsThroughTheTrack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleJSPlayBackAct.class)
                .putExtra("date", "2025-12-15").putExtra("time", "01:00-01:10").putExtra("isRouteManagerAct", "isRouteManagerAct");
        Platform.onTop(GoogleJSPlayBackAct.class);
        GoogleJSPlayBackAct act = Robolectric.buildActivity(GoogleJSPlayBackAct.class, intent).setup().get();
        ShadowWebView page = loaded(act, R.id.wv_playback);
        assertEquals("2025-12-15 01:10", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new java.util.Date(Long.parseLong(PlaybackJobsTest.request("getOneHistoryTravel").param("to")))));
        SeekBar progress = (SeekBar) act.findViewById(R.id.seekBar_play);
        CheckBox play = (CheckBox) act.findViewById(R.id.btn_play);
        Screens.until(() -> progress.getMax() == 6 && progress.getProgress() >= 1);
        play.setChecked(false);
        int paused = progress.getProgress();
        PlaybackJobsTest.idle(2000);
        assertEquals(paused, progress.getProgress());

        for (int i = 0; i < 9; i++) {
            act.findViewById(R.id.tv_add).performClick();   // fastest: no wait between points
        }
        play.setChecked(true);
        PlaybackJobsTest.idle(100);
        assertEquals(6, progress.getProgress());
        assertFalse(play.isChecked());
        // the last point of the first trip, with its own time as the location time
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:movePointGoogleMap('39.90923','116.422428'"));
        String located = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1765761000000L));
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains(String.format(act.getString(R.string.str_loc_map), located)));
    }

    /** The web playback as a fragment in any host: closing the host while the controls show (they hide after 3 s) leaves nothing to run. */
    @Test
    public void webPlaybackFragmentClosesWithItsHost() throws Exception {
        Platform.onTop(Activity.class);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        PlayBackGoogleJsFrag playback = new PlayBackGoogleJsFrag();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, playback).commitNow();
        WebView view = (WebView) playback.getView().findViewById(R.id.wv_playback);
        Shadows.shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        Location phone = new Location("gps");   // the phone's fix that the page load asked for
        LocalBroadcastManager.getInstance(host.get()).sendBroadcast(new Intent("EXTRA_ONLOCATIONCHANGE").putExtra("location", phone));
        PlaybackJobsTest.pickRange(null, "2025-12-15 01:00", "2025-12-15 01:10");
        // the track has arrived: the controls show (a SeekBar's max is 100 before that)
        View controls = playback.getView().findViewById(R.id.rr_playback_ctrl);
        Screens.until(() -> controls.getVisibility() == View.VISIBLE);
        host.pause().stop().destroy();
        PlaybackJobsTest.idle(4000);
    }

    /** The web playback from the menu (PlayBackGoogleJsAty): the quick ranges; an empty range shows the no-data message. */
    @Test
    public void webPlaybackOfAnEmptyRangeShowsNoData() throws Exception {
        Platform.onTop(PlayBackGoogleJsAty.class);
        PlayBackGoogleJsAty act = Robolectric.buildActivity(PlayBackGoogleJsAty.class).setup().get();
        loaded(act, R.id.wv_playback);
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        PlaybackJobsTest.clickItem(ShadowDialog.getLatestDialog(), 3);   // the last hour
        PlaybackJobsTest.request("getOneHistoryTravel");
        Screens.until(() -> act.getString(R.string.str_no_data).equals(ShadowToast.getTextOfLatestToast()));
        // no track: the playback controls stay hidden
        assertEquals(android.view.View.GONE, act.findViewById(R.id.rr_playback_ctrl).getVisibility());
    }

    /** The web playback from the menu: a custom range that ends before it starts is refused with the tip; nothing is asked. */
    @Test
    public void webPlaybackRefusesARangeEndingBeforeItsStart() throws Exception {
        Platform.onTop(PlayBackGoogleJsAty.class);
        PlayBackGoogleJsAty act = Robolectric.buildActivity(PlayBackGoogleJsAty.class).setup().get();
        loaded(act, R.id.wv_playback);
        PlaybackJobsTest.pickRange(act, "2025-12-15 01:10", "2025-12-15 01:00");
        assertEquals(act.getString(R.string.str_history_choose_time_tip), ShadowToast.getTextOfLatestToast());
        assertNull(server.state().lastRequest("getOneHistoryTravel"));
    }

    /** The fence from GetGpsUserDefence; a new radius and switch are saved and read back. */
    @Test
    public void webFenceIsReadChangedAndSaved() throws Exception {
        Platform.onTop(GoogleJSDefenceSettingAct.class);
        GoogleJSDefenceSettingAct act = Robolectric.buildActivity(GoogleJSDefenceSettingAct.class).setup().get();
        ShadowWebView page = loaded(act, R.id.wv_defence_setting);
        until(page, "drawDefence");
        assertEquals("javascript:drawDefence(\"39.90923\",\"116.397428\",\"500\")", page.getLastLoadedUrl());
        ToggleButton toggle = (ToggleButton) act.findViewById(R.id.tb_function_fence);
        assertTrue(toggle.isChecked());

        ((SeekBar) act.findViewById(R.id.sb_fence_radius)).setProgress(600);   // 200 m + 600
        toggle.setChecked(false);
        act.getRightButton().performClick();
        assertEquals("800.0", PlaybackJobsTest.request("SetGpsUserDefence").param("defenceRad"));
        Screens.until(() -> act.getString(R.string.str_setting_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject fence = server.state().find("fences", "macid", PlaybackJobsTest.CAR);
        assertEquals(800, fence.get("defenceRad").getAsInt());
        assertEquals(0, fence.get("defenceStatus").getAsInt());

        GoogleJSDefenceSettingAct again = Robolectric.buildActivity(GoogleJSDefenceSettingAct.class).setup().get();
        ShadowWebView page2 = loaded(again, R.id.wv_defence_setting);
        until(page2, "drawDefence");
        assertEquals("javascript:drawDefence(\"39.90923\",\"116.397428\",\"800\")", page2.getLastLoadedUrl());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_function_fence)).isChecked());
    }

    /** The user's cars as markers, reloaded on the countdown; the broadcast pushes the cached cars again. */
    @Test
    public void allCarsOnTheWebMap() throws Exception {
        Platform.onTop(GoogleMapJSMarkersAct.class);
        org.robolectric.android.controller.ActivityController<GoogleMapJSMarkersAct> screen =
                Robolectric.buildActivity(GoogleMapJSMarkersAct.class).setup();
        GoogleMapJSMarkersAct act = screen.get();
        ShadowWebView page = loaded(act, R.id.gmapView);
        until(page, "addMarkers(");
        String markers = page.getLastLoadedUrl();
        assertTrue(markers.contains("'868120000000001':{") && markers.contains("'868120000000002':{"));
        assertTrue(markers.endsWith(",false)"));
        int loads = server.state().requests().size();
        PlaybackJobsTest.idle(7000);
        Screens.until(() -> server.state().requests().size() > loads);

        // the screen leaves the foreground (its reloads stop); the cached cars are pushed again
        screen.pause();
        settle(page);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("markerDataEntity").putExtra("macId", "868120000000002"));
        Screens.until(() -> page.getLastLoadedUrl().endsWith(",'868120000000002',true)"));

        // closed, the screen takes the broadcast no more
        screen.stop().destroy();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("markerDataEntity")).isEmpty());
    }

    /** The all-cars web map for a customer without cars (the "test" account): the page gets an empty marker set. */
    @Test
    public void allCarsOnTheWebMapOfACustomerWithoutCars() throws Exception {
        Platform.signIn("test");
        AppPreferences.saveId(RuntimeEnvironment.getApplication(), "3001");
        Platform.onTop(GoogleMapJSMarkersAct.class);
        GoogleMapJSMarkersAct act = Robolectric.buildActivity(GoogleMapJSMarkersAct.class).setup().get();
        ShadowWebView page = loaded(act, R.id.gmapView);
        assertEquals("3001", PlaybackJobsTest.request("getDeviceListByCustomId").param("id"));
        until(page, "addMarkers");
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:addMarkers({}"));
    }

    /** The alarm's position, opened from the alarm lists with the car of the alarm. */
    @Test
    public void alarmPositionOnTheWebMap() throws Exception {
        MarkerDataEntity alarm = new MarkerDataEntity();
        alarm.setSim_id(PlaybackJobsTest.CAR);
        alarm.setUser_name("京A12345");
        alarm.setLat(39.91);
        alarm.setLng(116.40);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleJSAlarmLocAct.class).putExtra("carInfo", alarm);
        GoogleJSAlarmLocAct act = Robolectric.buildActivity(GoogleJSAlarmLocAct.class, intent).setup().get();
        ShadowWebView page = loaded(act, R.id.wv_alarm_loc);
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:addMarkers({'alarm':{'macId':'alarm'"));
        assertTrue(page.getLastLoadedUrl().endsWith("'lat':'39.91','lng':'116.4'}},'alarm',false)"));
    }

    /** The module's start opens the all-cars map and closes; GoogleLocJSMapAct shows its button. */
    @Test
    public void moduleStartAndLocScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(GoogleMapJSMarkersAct.class.getName(), Screens.next(main));
        assertTrue(main.isFinishing());
        GoogleLocJSMapAct loc = Robolectric.buildActivity(GoogleLocJSMapAct.class).setup().get();
        assertTrue(Screens.texts(loc).contains("[GoogleLocJSMapAct]"));
    }
}
