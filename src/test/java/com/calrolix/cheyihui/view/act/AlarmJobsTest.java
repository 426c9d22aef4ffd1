package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.view.PullToRefreshListView;
import com.calrolix.cheyihui.view.view.SlideExpandListView;
import com.calrolix.cheyihui.view.view.SwipeDismissListView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSAlarmLocAct;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.platform.PlatformServer;

/**
 * Alarm center, alarm lists and the message center. Seed: car 868120000000001 has unread
 * alarms of types 5 (3), 6 (12), 3 (1), 38 (1); customer 1001's cars have 21 alarms in all.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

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
    }

    @After
    public void tearDown() throws Exception {
        AlarmScreens.settle();
        MapSettings.currentMapType = MapSettings.googleMapType;
    }

    /** Counts per type; a type's alarms; swiping one away handles it and the count drops; a tap opens its position at its time. */
    @Test
    public void alarmCenterListsHandlesAndLocatesAlarms() throws Exception {
        AlarmCenterAct act = openAlarmCenter(new Intent(), "12");
        SlideExpandListView groups = act.findViewById(R.id.expandLv_act_aler_center);
        List<String> texts = Screens.texts(act);
        assertTrue(texts.containsAll(java.util.Arrays.asList("断电报警", "3", "超速报警", "12", "围栏报警", "震动报警", "脱落报警")));

        groups.performItemClick(groups.getChildAt(0), 0, 0);
        until(() -> act.findViewById(R.id.SwipeDismissListView_child_alerm_center) != null
                && ((ListView) act.findViewById(R.id.SwipeDismissListView_child_alerm_center)).getChildCount() >= 3);
        SwipeDismissListView alarms = act.findViewById(R.id.SwipeDismissListView_child_alerm_center);
        assertEquals(3, alarms.getAdapter().getCount() - 1);   // and the footer

        swipeAway(alarms, 0);
        until(() -> Screens.texts(act).contains("2"));
        assertTrue(server.state().find("alarms", "id", "7001").get("handled").getAsBoolean());
        assertEquals(2, ((SwipeDismissListView) act.findViewById(R.id.SwipeDismissListView_child_alerm_center)).getAdapter().getCount() - 1);

        SwipeDismissListView shown = act.findViewById(R.id.SwipeDismissListView_child_alerm_center);
        shown.performItemClick(shown.getChildAt(0), 0, 0);
        Intent location = shadowOf(act).getNextStartedActivity();
        assertEquals(GoogleJSAlarmLocAct.class.getName(), location.getComponent().getClassName());
        String ptime = server.state().find("alarms", "id", ((Alarm) shown.getAdapter().getItem(0)).id).get("ptime").getAsString();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ptime).getTime(),
                ((CarInfo) location.getParcelableExtra("carInfo")).getHeart_time());
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("mapType", MapSettings.baiduMapType).commit();
        shown.performItemClick(shown.getChildAt(0), 0, 0);
        assertEquals(AlarmLocAct.class.getName(), Screens.next(act));
    }

    /** Sliding a type left shows its clear button: all its alarms are handled and its badge goes. */
    @Test
    public void clearingATypeHandlesAllItsAlarms() throws Exception {
        AlarmCenterAct act = openAlarmCenter(new Intent(), "12");
        SlideExpandListView groups = act.findViewById(R.id.expandLv_act_aler_center);
        View overSpeed = groups.getChildAt(1);
        touch(groups, MotionEvent.ACTION_DOWN, 300, overSpeed.getTop() + 10);
        touch(groups, MotionEvent.ACTION_UP, 200, overSpeed.getTop() + 10);
        View clear = overSpeed.findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        until(() -> !Screens.texts(act).contains("12"));
        assertEquals(0, server.state().where("alarms", "classify", "6").stream()
                .filter(a -> !a.get("handled").getAsBoolean()).count());
        assertEquals(context.getString(R.string.str_del_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A type with more unread alarms than shown offers "load more", which appends the next page. */
    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        AlarmCenterAct act = openAlarmCenter(new Intent(), "12");
        SlideExpandListView groups = act.findViewById(R.id.expandLv_act_aler_center);
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        until(() -> act.findViewById(R.id.SwipeDismissListView_child_alerm_center) != null
                && ((ListView) act.findViewById(R.id.SwipeDismissListView_child_alerm_center)).getAdapter().getCount() == 11);
        View more = act.findViewById(R.id.load_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        until(() -> ((ListView) act.findViewById(R.id.SwipeDismissListView_child_alerm_center)).getAdapter().getCount() == 13);
        assertEquals(View.GONE, act.findViewById(R.id.load_more).getVisibility());
    }

    /** Opened from an alarm notification with the app in the background: back goes to the main menu. */
    @Test
    public void notificationOpenGoesBackToTheMainMenu() throws Exception {
        AlarmCenterAct act = openAlarmCenter(new Intent().putExtra("isPush", true).putExtra("macid", "868120000000002"), "1");
        assertEquals("868120000000002", AppPreferences.getUserValue(context));
        act.onBackPressed();
        assertEquals(MainMenuAct.class.getName(), Screens.next(act));
        assertTrue(act.isFinishing());
    }

    /** The customer's alarms newest first, pages of 10 at the list's end, pull-down reloads, a row opens its position. */
    @Test
    public void alarmListPagesReloadsAndLocates() throws Exception {
        Platform.onTop(AlarmBySortIdAct.class);
        ActivityController<AlarmBySortIdAct> controller = Robolectric.buildActivity(AlarmBySortIdAct.class).setup();
        AlarmBySortIdAct act = controller.get();
        PullToRefreshListView list = act.findViewById(R.id.ptplv_alarm_list);
        until(() -> rows(list) == 10);
        assertEquals("断电报警", rowText(list, 1, R.id.tv_alarm_type));
        assertEquals("京A12345", rowText(list, 1, R.id.tv_nickname));

        TextView more = act.findViewById(R.id.listview_foot_more);
        assertEquals(context.getString(R.string.load_more), more.getText().toString());
        scrollToEnd(list);
        until(() -> rows(list) == 20);
        // back from a position screen: the first page again, not added to the rows shown
        controller.pause().resume();
        until(() -> rows(list) != 20);
        assertEquals(10, rows(list));
        scrollToEnd(list);
        until(() -> rows(list) == 20);
        scrollToEnd(list);
        until(() -> rows(list) == 21);
        scrollToEnd(list);
        until(() -> more.getText().toString().equals(context.getString(R.string.load_full)));

        server.state().find("alarms", "id", "7051").addProperty("minutesAgo", 1);
        server.state().find("alarms", "id", "7051").remove("ptime");
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        pull(list);
        until(() -> rows(list) == 10 && "拆卸报警".equals(rowText(list, 1, R.id.tv_alarm_type)));

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent location = shadowOf(act).getNextStartedActivity();
        MarkerDataEntity car = (MarkerDataEntity) location.getSerializableExtra("carInfo");
        assertEquals(39.90950, car.getLat(), 1e-6);
        act.findViewById(R.id.tv_car_num).performClick();
        assertEquals(AlarmReceiveSettingAct.class.getName(), Screens.next(act));
    }

    /** One class's records of the last day, then of three days. */
    @Test
    public void alarmTotalsLoadOneOrThreeDays() throws Exception {
        Platform.onTop(AlarmTotalAct.class);
        AlarmTotalAct act = Robolectric.buildActivity(AlarmTotalAct.class, new Intent().putExtra("classify", 38)).setup().get();
        ListView list = act.findViewById(R.id.lv_offline_stop);
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("1440", server.state().lastRequest("GetAlarmByCustidAndClassify").param("time"));
        act.findViewById(R.id.rb_other).performClick();
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, act.findViewById(R.id.ll_no_data).getVisibility());
        assertTrue(Screens.texts(act).contains("沪B67890"));
        // each row gets the address of its own point, also the car's second one
        until(() -> java.util.Collections.frequency(Screens.texts(act), "北京市东城区东长安街天安门") == 2);
    }

    /** A class without records in the time shows the no-data text. */
    @Test
    public void alarmTotalsWithoutRecordsShowNoData() throws Exception {
        Platform.onTop(AlarmTotalAct.class);
        AlarmTotalAct act = Robolectric.buildActivity(AlarmTotalAct.class, new Intent().putExtra("classify", 10)).setup().get();
        until(() -> act.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    /** The car's reminders under maintenance and insurance. */
    @Test
    public void messageCenterShowsTheCarsReminders() throws Exception {
        Platform.onTop(MsgCenterAct.class);
        MsgCenterAct act = Robolectric.buildActivity(MsgCenterAct.class).setup().get();
        android.widget.ExpandableListView list = act.findViewById(R.id.explistView_msg_center_act);
        until(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
        list.expandGroup(0);
        list.expandGroup(1);
        until(() -> Screens.texts(act).contains("维权电话：12315"));
        List<String> texts = Screens.texts(act);
        assertTrue(texts.contains(String.format(context.getString(R.string.cent_baoyangriqi_over), "2650")));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("距保险到期还有")));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("年审已过期")));

        // on the due day the insurance reminder says so
        server.state().find("car_infos", "macid", CAR).addProperty("insuranceDate", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        Platform.onTop(MsgCenterAct.class);
        MsgCenterAct dueToday = Robolectric.buildActivity(MsgCenterAct.class).setup().get();
        android.widget.ExpandableListView due = dueToday.findViewById(R.id.explistView_msg_center_act);
        until(() -> due.getExpandableListAdapter().getChildrenCount(1) == 2);
        due.expandGroup(1);
        until(() -> Screens.texts(dueToday).stream().anyMatch(t -> t.startsWith("年审已过期")));
        List<String> dueTexts = Screens.texts(dueToday);
        assertTrue(dueTexts.toString(), dueTexts.contains(context.getString(R.string.cent_is_today)));
    }

    /** Opens the alarm center and waits for the unread count it is to show. */
    private AlarmCenterAct openAlarmCenter(Intent intent, String count) throws Exception {
        Platform.onTop(AlarmCenterAct.class);
        AlarmCenterAct act = Robolectric.buildActivity(AlarmCenterAct.class, intent).setup().get();
        until(() -> Screens.texts(act).contains(count) && !AlarmScreens.progressShowing());
        return act;
    }

    /** Runs the main looper, with its clock (layout, animations), until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger swipes the row right across most of the list. */
    private static void swipeAway(ListView list, int position) throws Exception {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_MOVE, 120, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() * 0.8f, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() * 0.8f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A finger pulls the list's top down far and lets go. */
    private static void pull(ListView list) throws Exception {
        touch(list, MotionEvent.ACTION_DOWN, 100, 20);
        for (int y = 40; y <= 400; y += 40) {
            touch(list, MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(list, MotionEvent.ACTION_UP, 100, 400);
    }

    /** The list scrolled to its end, where it comes to rest. */
    private static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Alarm rows (without the pull header and the footer). */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
