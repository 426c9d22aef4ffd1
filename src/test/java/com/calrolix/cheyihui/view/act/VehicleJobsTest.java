package com.calrolix.cheyihui.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrolix.cheyihui.Platform;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.Screens;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.adapter.CarListAdapter;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.api.DeviceListApi2;
import com.example.ZhongxingLib.entity.Bean;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;
import com.example.ZhongxingLib.tree.TreeNode;
import com.example.ZhongxingLib.tree.TreeUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import standin.platform.PlatformState;

/** The vehicle list, adding a device, the vehicle details, the name/plate edit and the analysis lists (seed account demo). */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

    static final String CAR = "868120000000001";
    static final String CAR2 = "868120000000002";
    static final String CAR3 = "868120000000003";

    private Context context;
    private PlatformState state;
    private long now;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        state = Platform.start().state();
        AppConstants.resetDefaults();
        AppConstants.isLoggedIn = false;
        CarTreeListAct.resetState();
        MapSettings.currentMapType = MapSettings.googleMapType;
        Platform.signIn("demo");
        AppPreferences.saveId(context, "1001");
        // car 1 reports now and moves; cars 2 and 3 are silent since their seed times (offline)
        now = System.currentTimeMillis();
        device(CAR).addProperty("heartTime", now);
        device(CAR).addProperty("gpsTime", now);
    }

    @After
    public void tearDown() throws Exception {
        HomeJobsTest.settle();
    }

    /** The user tree, the picked node's devices, the filters and search, picking a car; 'add' opens AddEquipmentAct. */
    @Test
    public void carListFiltersAndPicksACar() throws Exception {
        state.table("users").add(user("1002", "北京车队", "1001"));
        device(CAR2).addProperty("ownerId", "1002");
        CarTreeListAct list = openList();
        ListView tree = (ListView) list.findViewById(R.id.id_tree);
        Screens.until(() -> tree.getAdapter().getCount() == 2);
        assertEquals("北京车队", ((TreeNode) tree.getAdapter().getItem(1)).getName());
        CarListAdapter cars = adapter(list);
        assertEquals(Arrays.asList("京A12345", "粤C24680"), names(cars));
        assertEquals(context.getString(R.string.str_online) + "(1)", text(list, R.id.rb_on));
        assertEquals(context.getString(R.string.str_offline) + "(1)", text(list, R.id.rb_off));
        ((RadioButton) list.findViewById(R.id.rb_off)).setChecked(true);
        assertEquals(Arrays.asList("粤C24680"), names(cars));
        ((RadioButton) list.findViewById(R.id.rb_all)).setChecked(true);
        ((EditText) list.findViewById(R.id.filter_edit)).setText("京");
        assertEquals(Arrays.asList("京A12345"), names(cars));
        ((EditText) list.findViewById(R.id.filter_edit)).setText("");

        // the sub-customer's devices
        tree.performItemClick(null, 1, 1);
        assertEquals("1002", AppPreferences.getId(context));
        Screens.until(() -> names(cars).equals(Arrays.asList("沪B67890")));

        list.findViewById(R.id.tv_car_num).performClick();
        Intent add = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AddEquipmentAct.class.getName(), add.getComponent().getClassName());

        ExpandableListView panel = (ExpandableListView) list.findViewById(R.id.listView_select_car);
        panel.expandGroup(0);
        panel.performItemClick(null, 1, 0);
        assertEquals(CAR2, CarInfoUtils.getCurrentCarInfo(context).getSim_id());
        assertEquals(CAR2, AppPreferences.getUserValue(context));
        assertTrue(list.isFinishing());
    }

    /** Rules of the list: speed sorting puts moving cars first; an expired car only tips, or offers recharge when logged in. */
    @Test
    public void expiredCarTipsOrOffersRechargeAndSpeedSortRanksMovingFirst() throws Exception {
        device(CAR2).addProperty("heartTime", now);
        device(CAR2).addProperty("gpsTime", now);
        device(CAR2).addProperty("speed", 80);
        CarTreeListAct list = openList();
        CarListAdapter cars = adapter(list);
        ((RadioButton) list.findViewById(R.id.rb_speed_sorting)).setChecked(true);
        assertEquals(Arrays.asList("沪B67890", "京A12345", "粤C24680"), names(cars));

        ExpandableListView panel = (ExpandableListView) list.findViewById(R.id.listView_select_car);
        panel.expandGroup(0);
        panel.performItemClick(null, 3, 0);
        assertEquals(context.getString(R.string.str_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        AppConstants.isLoggedIn = true;
        panel.performItemClick(null, 3, 0);
        HomeJobsTest.click(shownDialog(), context.getString(R.string.str_ok));
        assertEquals(RechargeAct.class.getName(), Screens.next(list));
        assertTrue(list.isFinishing());
        AppConstants.isLoggedIn = false;
    }

    /** Rules: a node picked away from the root keeps the tree for the next visit; resetState drops it. */
    @Test
    public void keptTreeIsReusedUntilReset() throws Exception {
        state.table("users").add(user("1002", "北京车队", "1001"));
        CarTreeListAct first = openList();
        ListView tree = (ListView) first.findViewById(R.id.id_tree);
        Screens.until(() -> tree.getAdapter().getCount() == 2);
        tree.performItemClick(null, 1, 1);
        first.finish();
        int treeRequests = requests("GetCustomTreeById");

        CarTreeListAct again = openList();
        assertEquals(2, ((ListView) again.findViewById(R.id.id_tree)).getAdapter().getCount());
        assertEquals(treeRequests, requests("GetCustomTreeById"));
        again.finish();

        CarTreeListAct.resetState();
        assertTrue(CarTreeListAct.carBeans.isEmpty());
        assertEquals(0, CarTreeListAct.selectedPosition);
        CarTreeListAct fresh = openList();
        Screens.until(() -> requests("GetCustomTreeById") == treeRequests + 1);
    }

    /** Rules of the device list answer: moving, static, offline, not enabled, expiring soon and expired cars. */
    @Test
    public void deviceStatesFollowTheTimesOfTheLastReports() throws Exception {
        device(CAR2).addProperty("heartTime", now);
        device(CAR2).addProperty("gpsTime", now - 10 * 60 * 1000);
        device(CAR2).addProperty("expireDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now + 3L * 24 * 3600 * 1000));
        JsonObject unused = device(CAR3).deepCopy();
        unused.addProperty("macId", "868120000000004");
        unused.addProperty("fullName", "未装车");
        unused.addProperty("speed", -9);
        unused.addProperty("expireDate", "2030-01-01 00:00:00");
        state.table("devices").add(unused);
        // a device that never sent a heartbeat (heart time 0) and reports a normal speed
        JsonObject silent = unused.deepCopy();
        silent.addProperty("macId", "868120000000005");
        silent.addProperty("heartTime", 0);
        silent.addProperty("speed", 0);
        state.table("devices").add(silent);
        AtomicReference<List<CarInfo>> answer = new AtomicReference<List<CarInfo>>();
        // a phone outside UTC+8
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            DeviceListApi2.fetchDeviceListByCustomId(context, "1001", MapSettings.currentMapType, false, new DataCallback<DeviceListByCustomId>() {
                @Override
                public void onSuccess(List<DeviceListByCustomId> list) {
                    answer.set(list.get(0).getCarInfos());
                }

                @Override
                public void onFailure(NetworkReasonEnums reason, String message) {
                }
            });
            Screens.until(() -> answer.get() != null);
        } finally {
            TimeZone.setDefault(zone);
        }
        List<CarInfo> cars = answer.get();
        assertEquals("2", cars.get(0).getMotionState());
        assertEquals("35.00km/h", cars.get(0).getMotionDescription());
        assertEquals("1", cars.get(1).getMotionState());
        assertTrue(cars.get(1).getMotionDescription().startsWith(context.getString(R.string.str_static) + "("));
        assertTrue(cars.get(1).getLeft().startsWith(String.format(context.getString(R.string.str_left_time), "").trim()));
        assertTrue(cars.get(2).isExpire());
        assertEquals(context.getString(R.string.str_expired), cars.get(2).getMotionDescription());
        assertFalse(cars.get(3).isEnable());
        assertEquals(context.getString(R.string.str_isNotEnabled), cars.get(3).getMotionDescription());
        assertEquals("868120000000005", cars.get(4).getSim_id());
        assertEquals(context.getString(R.string.str_isNotEnabled), cars.get(4).getMotionDescription());
        assertFalse(cars.get(4).isEnable());
        device(CAR).addProperty("heartTime", now - 3600 * 1000);
        answer.set(null);
        DeviceListApi2.fetchDeviceListByCustomId(context, "2001", MapSettings.currentMapType, false, new DataCallback<DeviceListByCustomId>() {
            @Override
            public void onSuccess(List<DeviceListByCustomId> list) {
                answer.set(list.get(0).getCarInfos());
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
            }
        });
        Screens.until(() -> answer.get() != null);
        assertEquals("0", answer.get().get(0).getMotionState());
        assertTrue(answer.get().get(0).getMotionDescription().startsWith(context.getString(R.string.str_off_line) + "("));
    }

    /** An empty IMEI is refused, an unknown one gets the server's refusal, a known one moves under the user. */
    @Test
    public void addDeviceMovesItUnderTheUser() throws Exception {
        device(CAR3).addProperty("ownerId", "3001");
        Platform.onTop(AddEquipmentAct.class);
        AddEquipmentAct add = Robolectric.buildActivity(AddEquipmentAct.class).setup().get();
        EditText imei = (EditText) add.findViewById(R.id.et_equipment_num);
        imei.setText("  ");
        add.findViewById(R.id.btn_add_equipment).performClick();
        Screens.until(() -> context.getString(R.string.str_input_equiment_num).equals(ShadowToast.getTextOfLatestToast()));
        imei.setText("868120000000099");
        add.findViewById(R.id.btn_add_equipment).performClick();
        Screens.until(() -> ShadowToast.showedToast(context.getString(com.calrolix.ffb.desnnetlib.R.string.net_error_device_not_exist)));
        assertFalse(add.isFinishing());
        imei.setText(CAR3);
        add.findViewById(R.id.btn_add_equipment).performClick();
        Screens.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        assertEquals("1001", device(CAR3).get("ownerId").getAsString());
        assertEquals(context.getString(R.string.str_add_equipment_success), ShadowToast.getTextOfLatestToast());
    }

    /** The details host on its info tab: name, plate, the device rows, the address; the title button edits them. */
    @Test
    public void carDetailsShowTheInfoTab() throws Exception {
        CarLocAct details = openDetails();
        assertTrue(((RadioButton) details.findViewById(R.id.rb_info)).isChecked());
        assertTrue(Screens.texts(details).contains(context.getString(R.string.str_info)));
        assertTrue(Screens.texts(details).contains(context.getString(R.string.str_num) + "京A12345"));
        assertEquals(Arrays.asList(context.getString(R.string.str_device_id), "14812345601", context.getString(R.string.str_device_imei), CAR,
                context.getString(R.string.str_context), "张伟", context.getString(R.string.str_context_phone), "13800000002",
                context.getString(R.string.str_product_type), "GT06", context.getString(R.string.str_start_time), "2024-12-31 10:00:00",
                context.getString(R.string.str_end_time), "2027-12-31 00:00:00"), rowTexts((ListView) details.findViewById(R.id.lv_info)));
        Screens.until(() -> ((TextView) details.findViewById(R.id.tv_loc)).getText().toString().startsWith(context.getString(R.string.loaction)));

        details.findViewById(R.id.btn_refresh_time).performClick();
        Intent edit = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(ModifyCarInfoAct.class.getName(), edit.getComponent().getClassName());
        assertEquals(CAR, ((GpsUserFullNameAndPlateNumber) edit.getSerializableExtra("getCarInfo")).getMacId());
    }

    /** The decoded name and plate from the details; saving sends them, the stand-in keeps them, the info tab shows them. */
    @Test
    public void editNameAndPlateSavesThem() throws Exception {
        device(CAR).addProperty("fullName", "京A12345 小白");
        CarLocAct details = openDetails();
        details.findViewById(R.id.btn_refresh_time).performClick();
        Intent intent = Shadows.shadowOf(details).getNextStartedActivity();
        Platform.onTop(ModifyCarInfoAct.class);
        ModifyCarInfoAct edit = Robolectric.buildActivity(ModifyCarInfoAct.class, intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.et_device_name);
        EditText plate = (EditText) edit.findViewById(R.id.et_num);
        assertEquals("京A12345 小白", name.getText().toString());
        assertEquals("京A12345", plate.getText().toString());
        name.setText("老张的车 1&2");
        plate.setText("京B54321");
        edit.findViewById(R.id.tv_car_num).performClick();
        Screens.until(edit::isFinishing);
        assertEquals("老张的车 1&2", device(CAR).get("fullName").getAsString());
        assertEquals("京B54321", device(CAR).get("plateNumber").getAsString());
        assertEquals("张伟", device(CAR).get("linkName").getAsString());
        assertEquals(context.getString(R.string.str_setting_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(details).contains(context.getString(R.string.str_device_name) + "老张的车 1&2"));
        assertTrue(Screens.texts(details).contains(context.getString(R.string.str_num) + "京B54321"));
    }

    /** The analysis entries open their screens (the alarm totals with their class). */
    @Test
    public void dataAnalysisOpensTheTappedEntry() {
        DataAnalysisAct analysis = Robolectric.buildActivity(DataAnalysisAct.class).setup().get();
        ListView entries = (ListView) analysis.findViewById(R.id.listView_dataanalysis);
        assertEquals(Arrays.asList(context.getString(R.string.str_mile_total), context.getString(R.string.str_offline_total),
                context.getString(R.string.str_stick_total), context.getString(R.string.str_poweroff_alarm_total),
                context.getString(R.string.str_fall_off_alarm_total), context.getString(R.string.str_defence_alarm_total)), rowTexts(entries));
        Class<?>[] screens = {MileageChartAct.class, OffLineTotalAct.class, StopTotalAct.class};
        for (int i = 0; i < screens.length; i++) {
            entries.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), Screens.next(analysis));
        }
        int[] classes = {5, 38, 3};
        for (int i = 0; i < classes.length; i++) {
            entries.performItemClick(null, 3 + i, 3 + i);
            Intent alarms = Shadows.shadowOf(analysis).getNextStartedActivity();
            assertEquals(AlarmTotalAct.class.getName(), alarms.getComponent().getClassName());
            assertEquals(classes[i], alarms.getIntExtra("classify", 0));
        }
    }

    /** The user's offline cars with how long they are silent; the empty state when all report. */
    @Test
    public void offlineListShowsSilentCars() throws Exception {
        device(CAR2).addProperty("heartTime", now - 90061000L);
        // car 3 stands at car 2's point: both rows ask for the same address
        device(CAR3).add("lat", device(CAR2).get("lat"));
        device(CAR3).add("lng", device(CAR2).get("lng"));
        Platform.onTop(OffLineTotalAct.class);
        OffLineTotalAct offline = Robolectric.buildActivity(OffLineTotalAct.class).setup().get();
        ListView rows = (ListView) offline.findViewById(R.id.lv_offline_stop);
        Screens.until(() -> rows.getAdapter().getCount() == 2);
        // the address is looked up for the rows on screen
        Screens.until(() -> rowTexts(rows).contains("上海市黄浦区人民大道人民广场"));
        // each row gets its own answer
        Screens.until(() -> Collections.frequency(rowTexts(rows), "上海市黄浦区人民大道人民广场") == 2);
        assertEquals(Arrays.asList("沪B67890", "01天01小时", "李娜", "上海市黄浦区人民大道人民广场", "粤C24680"), rowTexts(rows).subList(0, 5));
        assertEquals(View.GONE, offline.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("上海市黄浦区人民大道人民广场", rowTexts(rows).get(rowTexts(rows).size() - 1));

        for (String macId : new String[]{CAR2, CAR3}) {
            device(macId).addProperty("heartTime", now);
        }
        Platform.onTop(OffLineTotalAct.class);
        OffLineTotalAct none = Robolectric.buildActivity(OffLineTotalAct.class).setup().get();
        Screens.until(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(none).contains(context.getString(R.string.str_no_data)));
    }

    /** The stopped cars with the time since they stopped; the empty state when none stands. */
    @Test
    public void stopListShowsStandingCars() throws Exception {
        Platform.onTop(StopTotalAct.class);
        StopTotalAct none = Robolectric.buildActivity(StopTotalAct.class).setup().get();
        Screens.until(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        device(CAR2).addProperty("heartTime", now);
        device(CAR2).addProperty("gpsTime", now - 3725000L);
        Platform.onTop(StopTotalAct.class);
        StopTotalAct stops = Robolectric.buildActivity(StopTotalAct.class).setup().get();
        ListView rows = (ListView) stops.findViewById(R.id.lv_offline_stop);
        Screens.until(() -> rows.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("沪B67890", "01小时02分", "李娜"), rowTexts(rows).subList(0, 3));
        assertEquals(View.GONE, stops.findViewById(R.id.ll_no_data).getVisibility());
    }

    /** The tree package: nodes linked whatever their order, the expand level, collapsing hides the children. */
    @Test
    public void treeBuildsFromAnnotatedBeans() throws Exception {
        List<Bean> beans = new ArrayList<Bean>(Arrays.asList(
                new Bean("11", "1", "车队A", 0, "2"), new Bean("1", "0", "总公司", 1, "0"),
                new Bean("111", "11", "一组", 0, "1"), new Bean("12", "1", "车队B", 0, "0")));
        List<TreeNode> nodes = TreeUtils.buildTree(beans, 1);
        assertEquals(Arrays.asList("总公司", "车队A", "一组", "车队B"), labels(nodes));
        assertEquals(2, nodes.get(2).getDepth());
        // level 1 shows the root and its children; "车队A" is not expanded, so "一组" is hidden
        assertEquals(Arrays.asList("总公司", "车队A", "车队B"), labels(TreeUtils.filterVisible(nodes)));
        nodes.get(1).setExpanded(true);
        assertEquals(4, TreeUtils.filterVisible(nodes).size());
        nodes.get(0).setExpanded(false);
        assertEquals(Arrays.asList("总公司"), labels(TreeUtils.filterVisible(nodes)));
        assertFalse(nodes.get(1).isExpanded());
    }

    private CarLocAct openDetails() throws Exception {
        CarInfo car = new CarInfo();
        car.setSim_id(CAR);
        car.setLat(39.90923);
        car.setLng(116.397428);
        CarInfoUtils.setCurrentCar(context, car);
        AppPreferences.saveUserValue(context, CAR);
        Platform.onTop(CarLocAct.class);
        CarLocAct details = Robolectric.buildActivity(CarLocAct.class).setup().get();
        Screens.until(() -> Screens.texts(details).contains(context.getString(R.string.str_device_name) + device(CAR).get("fullName").getAsString()));
        return details;
    }

    /** The texts of every row of the list, rows built by its adapter. */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(HomeJobsTest.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private CarTreeListAct openList() throws Exception {
        Platform.onTop(CarTreeListAct.class);
        CarTreeListAct list = Robolectric.buildActivity(CarTreeListAct.class).setup().get();
        Screens.until(() -> adapter(list).getDevice() != null);
        return list;
    }

    private static CarListAdapter adapter(CarTreeListAct list) {
        return (CarListAdapter) ((ExpandableListView) list.findViewById(R.id.listView_select_car)).getExpandableListAdapter();
    }

    private static List<String> names(CarListAdapter cars) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < cars.getChildrenCount(0); i++) {
            names.add(((CarInfo) cars.getChild(0, i)).getUser_name());
        }
        return names;
    }

    private static List<String> labels(List<TreeNode> nodes) {
        List<String> labels = new ArrayList<String>();
        for (TreeNode node : nodes) {
            labels.add(node.getName());
        }
        return labels;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View shownDialog() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.calrolix.ffb.desnutilslib.util.ConfirmDialog && dialog.isShowing()) {
                return dialog.getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog");
    }

    private int requests(String method) {
        int count = 0;
        for (standin.platform.PlatformRequest request : state.requests()) {
            if (method.equals(request.param("method"))) {
                count++;
            }
        }
        return count;
    }

    private JsonObject device(String macId) {
        return state.find("devices", "macId", macId);
    }

    private static JsonObject user(String id, String name, String parentId) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("loginName", "fleet" + id);
        user.addProperty("password", "123456");
        user.addProperty("loginType", "ENTERPRISE");
        user.addProperty("fullName", name);
        user.addProperty("mds", "mds-" + id);
        user.addProperty("parentId", parentId);
        return user;
    }
}
