package com.calrolix.cheyihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.entity.MainMenu;
import com.calrolix.cheyihui.enums.MainMenuEnum;
import com.calrolix.cheyihui.presenter.CommandPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.EmptyCallback;
import com.calrolix.cheyihui.view.act.OneKeyTestAct;
import com.example.Command.bean.Command;
import com.example.Command.db.dao.MultimediaDao;
import com.example.Command.entity.MultimediaRecord;
import com.example.Command.view.act.ContentAct;
import com.example.Command.view.act.MyActivity;
import com.example.Command.view.act.SendRecordAct;
import com.example.Command.view.act.SendVoiceAct;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.DropdownListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sqlite.core.dao.DaoFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.platform.PlatformRequest;
import standin.platform.PlatformServer;

/** Commands to the device (com.example.Command) and the one-key check. */
@RunWith(RobolectricTestRunner.class)
public class CommandJobsTest {

    private static final String MAC = "868120000000001";
    private PlatformServer server;

    @Before
    public void setUp() {
        server = Platform.start();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void commandListOfTheUserTypeOpensItsScreens() throws Exception {
        MyActivity commands = openCommands("demo");
        ListView list = (ListView) commands.findViewById(com.example.Command.R.id.lv_command_list);
        // the enterprise tree without 68 (kept only for user types 1 and 2), in their sort order
        assertEquals("[3, 5, 6, 7, 8, 9, 84, 20, 162, 223]", ids(list).toString());
        assertTrue(Screens.texts(commands).containsAll(java.util.Arrays.asList("发送指令", "断油电", "上传间隔")));

        click(list, ids(list).indexOf(3));
        Intent row = shadowOf(commands).getNextStartedActivity();
        assertEquals(ContentAct.class.getName(), row.getComponent().getClassName());
        assertEquals(3, ((Command) row.getParcelableExtra("command")).getId());
        click(list, ids(list).indexOf(223));
        assertEquals(SendVoiceAct.class.getName(), Screens.next(commands));
        right(commands);
        assertEquals(SendRecordAct.class.getName(), Screens.next(commands));

        // a reload uses the cached tree
        commands.onCheckedChanged(true);
        Screens.until(() -> list.getAdapter().getCount() == 10);
        assertEquals(1, count("GetJsonTreeByUserType"));
    }

    @Test
    public void editedParameterIsSentAndTheDeviceAnswerShows() throws Exception {
        ContentAct content = openContent(5);
        ListView rows = rows(content);
        assertEquals("设备 " + MAC, row(rows, 0));
        assertEquals("上传间隔(秒) 30", row(rows, 2));

        click(rows, 2);
        Activity setValue = next(content);
        EditText value = (EditText) setValue.findViewById(com.example.Command.R.id.et_value);
        assertEquals("30", value.getText().toString());
        value.setText("60");
        right(setValue);
        Screens.until(() -> row(rows, 2).equals("上传间隔(秒) 60"));
        assertTrue(setValue.isFinishing());

        right(content);
        Screens.until(() -> count("SendCommands") == 1);
        PlatformRequest sent = server.state().lastRequest("SendCommands");
        assertEquals(MAC, sent.param("macid"));
        assertEquals("5", sent.param("cmd"));
        assertEquals("60", sent.param("param"));
        expectToast(content, com.example.Command.R.string.str_send_ok);

        // the device answers the second status query
        pollAfterThreeSeconds(1);
        assertNull(answer());
        pollAfterThreeSeconds(2);
        Screens.until(() -> answer() != null);
        String message = answer();
        assertTrue(message, message.endsWith("上传间隔 60 OK"));
        assertEquals("1", server.state().find("commands", "Param", "60").get("Status").getAsString());
    }

    @Test
    public void sentRecordsOfTheDeviceNewestFirst() throws Exception {
        MyActivity commands = openCommands("demo");
        right(commands);
        SendRecordAct records = next(commands);
        ListView list = ((PullToRefreshListView) records.findViewById(com.example.Command.R.id.ptrlv_send_record)).getRefreshableView();
        Screens.until(() -> list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == 2);
        String newest = texts(list.getAdapter().getView(0, null, list)).toString();
        String older = texts(list.getAdapter().getView(1, null, list)).toString();
        assertTrue(newest, newest.startsWith("[SOS号码, " + records.getString(com.example.Command.R.string.cmd_status_waiting)));
        assertTrue(older, older.startsWith("[上传间隔, " + records.getString(com.example.Command.R.string.cmd_status_responded) + ", 60"));

        click(list, 1);
        assertEquals("返回结果：上传间隔 60 OK", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(MAC, server.state().lastRequest("GetSendCmdRecords").param("macid"));
    }

    @Test
    public void voiceCommandSentAndDeviceClipsDownloadAndPlay() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        SendVoiceAct voice = openVoice();
        ListView chat = (ListView) voice.findViewById(com.example.Command.R.id.message_chat_listview);
        // the two clips the device uploaded, downloaded as they are shown
        ListAdapter records = chat(chat);
        Screens.until(() -> records.getCount() == 2 && count("DownVoice") >= 2);
        File clip = new File(voice.getExternalFilesDir(null), "rec/" + MAC + "_1765760400000.wav");
        Screens.until(() -> clip.length() == 44 + 16000 * 2 * 5);

        View bubble = records.getView(0, null, chat).findViewById(com.example.Command.R.id.tv_chatcontent);
        bubble.performClick();
        assertTrue(((MultimediaRecord) records.getItem(0)).isPlaying());

        voice.findViewById(com.example.Command.R.id.btn_rcd).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) ((ViewGroup) picker).getChildAt(0)).getChildAt(2).performClick();
        Screens.until(() -> records.getCount() == 3);
        PlatformRequest sent = server.state().lastRequest("SendCommands");
        assertEquals("223", sent.param("cmd"));
        assertEquals("120", sent.param("param"));
        MultimediaRecord mine = (MultimediaRecord) records.getItem(2);
        assertTrue(mine.isUser());
        assertEquals("res_sound_pick_up_is_sent_successfully", mine.getContent());
        // the device records a clip of the asked length
        assertEquals(120, server.state().where("voiceRecords", "macId", MAC).get(2).get("seconds").getAsInt());
    }

    @Test
    public void oneKeyCheckShowsProgressThenFaultsBySystem() throws Exception {
        OneKeyTestAct check = openOneKeyTest();
        check.findViewById(R.id.btn_detection).performClick();
        Screens.until(() -> count("SendCommands") == 1);
        assertEquals("PARAM", server.state().lastRequest("SendCommands").param("cmd"));
        pollAfterThreeSeconds(1);
        pollAfterThreeSeconds(2);
        Screens.until(() -> count("getCurCodeV3") == 1);
        ExpandableListView groups = (ExpandableListView) check.findViewById(R.id.expandListView);
        Screens.until(() -> groups.getExpandableListAdapter() != null);
        later(8);
        TextView progress = (TextView) check.findViewById(R.id.tv_progress);
        int percent = Integer.parseInt(progress.getText().toString().replace("%", ""));
        assertTrue(progress.getText().toString(), percent > 40 && percent < 70);
        // the systems are checked one after another within 15 seconds
        assertEquals("[发动机系统, " + check.getString(R.string.obd) + ", (1)]", group(groups, 0));
        assertEquals("[变速箱系统, " + check.getString(R.string.testing_obs) + "]", group(groups, 1));
        assertEquals("[车身系统, " + check.getString(R.string.watting_test) + "]", group(groups, 3));

        later(10);
        assertEquals(View.VISIBLE, check.findViewById(R.id.view_re_detection).getVisibility());
        assertTrue(((TextView) check.findViewById(R.id.tv_testing_infor)).getText().toString().contains("70"));
        assertEquals("[发动机系统, " + check.getString(R.string.obd) + ", (1)]", group(groups, 0));
        assertEquals("[变速箱系统, " + check.getString(R.string.no_obd) + "]", group(groups, 1));
        assertEquals("[制动系统, " + check.getString(R.string.obd) + ", (1)]", group(groups, 2));
        View fault = groups.getExpandableListAdapter().getChildView(2, 0, true, null, groups);
        assertEquals("[C0035, 左前轮速传感器电路故障]", texts(fault).toString());
    }

    @Test
    public void commandsOfOtherScreensGoThroughTheCentredToast() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Platform.signIn("demo");
        Platform.onTop(Activity.class);
        AppPreferences.saveUserValue(host, MAC);
        CommandPresenter presenter = new CommandPresenter(host, new EmptyCallback() {
        });
        presenter.sendCommand("OPENRELAY", "", "123456", "");
        String submitted = host.getString(R.string.str_cmd_submit_success);
        Screens.until(() -> submitted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        PlatformRequest sent = server.state().lastRequest("SendCommands");
        assertEquals("OPENRELAY", sent.param("cmd"));
        assertEquals("123456", sent.param("pwd"));

        // a refusal shows the reason through the presenter's own toast
        presenter.sendCommand("CLOSERELAY", "", "000000", "");
        String pwdError = host.getString(com.example.ZhongxingLib.R.string.str_pwd_error);
        Screens.until(() -> pwdError.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, server.state().table("commands").size());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void statusIsPolledEveryThreeSecondsAtMostThreeTimes() throws Exception {
        ContentAct content = openContent(5);
        // a device that never answers
        server.state().find("commandDevices", "macId", MAC).addProperty("answerPolls", 0);
        right(content);
        expectToast(content, com.example.Command.R.string.str_send_ok);
        later(2);
        assertEquals(0, count("GetCommandResults"));
        pollAfterThreeSeconds(1);
        pollAfterThreeSeconds(2);
        pollAfterThreeSeconds(3);
        String failed = content.getString(com.example.Command.R.string.str_query_failed);
        Screens.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        later(10);
        assertEquals(3, count("GetCommandResults"));
        assertNull(answer());
    }

    @Test
    public void refusedOrIncompleteCommandsShowTheReason() throws Exception {
        ContentAct restart = openContent(20);
        // the password row is required: nothing is sent without it
        right(restart);
        assertEquals(restart.getString(com.example.Command.R.string.str_input_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SendCommands"));

        enterText(restart, 2, "111111");
        assertEquals("指令密码 ******", row(rows(restart), 2));
        right(restart);
        expectToast(restart, com.example.Command.R.string.str_pwd_error);

        JsonObject rules = server.state().find("commandDevices", "macId", MAC);
        rules.addProperty("cmds", rules.get("cmds").getAsString().replace(",20,", ","));
        enterText(restart, 2, "123456");
        right(restart);
        expectToast(restart, com.example.Command.R.string.str_nonsupport);

        rules.addProperty("online", false);
        right(restart);
        expectToast(restart, com.example.Command.R.string.str_user_leave);
        assertEquals(3, server.state().table("commands").size());
        assertEquals(0, count("GetCommandResults"));
    }

    @Test
    public void parameterScreensBroadcastTheirChoiceBack() throws Exception {
        ContentAct speed = openContent(9);
        ListView rows = rows(speed);
        // send type "timed" adds the send-time row, edited on the date/time screen
        click(rows, 1);
        chooseOption(speed, 1);
        Screens.until(() -> rows.getAdapter().getCount() == 4 + 1);
        assertTrue(row(rows, 2).startsWith("定时发送时间"));
        click(rows, 2);
        right(next(speed));
        Screens.until(() -> row(rows, 2).matches("定时发送时间 \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:00"));

        // a "change" option asks for its own value
        click(rows, 3);
        chooseOption(speed, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(com.example.Command.R.id.et_name)).setText("90");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(() -> row(rows, 3).equals("超速阈值 超速阈值90"));

        right(speed);
        Screens.until(() -> count("SendCommands") == 1);
        PlatformRequest sent = server.state().lastRequest("SendCommands");
        assertEquals("90", sent.param("param"));
        assertTrue(sent.param("sendTime").matches("\\d{13}"));

        // back to "immediately" drops the send-time row
        click(rows, 1);
        chooseOption(speed, 0);
        Screens.until(() -> rows.getAdapter().getCount() == 3 + 1);
        assertEquals("超速阈值 超速阈值90", row(rows, 2));
    }

    @Test
    public void checkedAlarmsAreSentTogetherSorted() throws Exception {
        ContentAct alarms = openContent(8);
        ListView rows = rows(alarms);
        right(alarms);
        assertEquals(alarms.getString(com.example.Command.R.string.str_params_can_not_empty), ShadowToast.getTextOfLatestToast());
        click(rows, 2);
        click(rows, 3);
        click(rows, 2);
        click(rows, 4);
        right(alarms);
        Screens.until(() -> count("SendCommands") == 1);
        assertEquals("POWER,SPEED", server.state().lastRequest("SendCommands").param("param"));
    }

    @Test
    public void offlineDeviceIsNotCheckedButItsLastCheckShowsAtOnce() throws Exception {
        Platform.signIn(MAC);
        AppPreferences.saveUserValue(RuntimeEnvironment.getApplication(), MAC);
        OneKeyTestAct check = open(OneKeyTestAct.class, new Intent());
        String offline = check.getString(R.string.device_offline_tip);
        Screens.until(() -> offline.equals(((TextView) check.findViewById(R.id.tv_infor)).getText().toString()));
        check.findViewById(R.id.btn_detection).performClick();
        TextView tip = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dection_tip);
        assertEquals(check.getString(R.string.text_warning_tip), tip.getText().toString());
        assertEquals(0, count("SendCommands"));

        View history = check.findViewById(R.id.tv_history_test);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performClick();
        ExpandableListView groups = (ExpandableListView) check.findViewById(R.id.expandListView);
        Screens.until(() -> groups.getExpandableListAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // the stored check (one fault): every system done, the score without the run
        assertTrue(((TextView) check.findViewById(R.id.tv_testing_infor)).getText().toString().contains("85"));
        assertEquals("[发动机系统, " + check.getString(R.string.obd) + ", (1)]", group(groups, 0));
        assertEquals("[车身系统, " + check.getString(R.string.no_obd) + "]", group(groups, 3));
        assertEquals(View.GONE, check.findViewById(R.id.view_re_detection).getVisibility());
    }

    @Test
    public void resourcePackageIsDownloadedOnceAndReusedOnTheNextVisit() throws Exception {
        MyActivity first = openCommands("868120000000001");
        // the IMEI user's tree has no 84 and 20
        assertEquals("[3, 5, 6, 7, 8, 9, 162, 223]", ids((ListView) first.findViewById(com.example.Command.R.id.lv_command_list)).toString());
        first.finish();
        MyActivity second = open(MyActivity.class, first.getIntent());
        ListView list = (ListView) second.findViewById(com.example.Command.R.id.lv_command_list);
        Screens.until(() -> list.getAdapter().getCount() == 8);
        Screens.until(() -> count("GetCommandResUrl") == 2);
        assertEquals(1, count("Res.apk"));
    }

    @Test
    public void voiceRecordsAreReadBackFromTheDevicesTable() throws Exception {
        // 21 earlier records of this account and device, stored before the screen opens
        Context app = RuntimeEnvironment.getApplication();
        openEntry("demo");
        MultimediaDao dao = DaoFactory.getInstance(app).createDao(MultimediaDao.class, MultimediaRecord.class, "1001" + MAC);
        for (int i = 1; i <= 21; i++) {
            MultimediaRecord old = new MultimediaRecord();
            old.setId("old" + i);
            old.setContent("str_send_ok");
            old.setInfoType("1");
            old.setUser(true);
            old.setAddtime(1765000000000L + i);
            dao.insert(old);
        }
        String root = app.getExternalFilesDir(null).getAbsolutePath();
        for (String path : new String[]{root + "//rec//", root + "//rec/"}) {
            ShadowMediaMetadataRetriever.addMetadata(path + MAC + "_1765764000000.wav", MediaMetadataRetriever.METADATA_KEY_DURATION, "2300");
        }
        SendVoiceAct voice = openVoice();
        DropdownListView chat = (DropdownListView) voice.findViewById(com.example.Command.R.id.message_chat_listview);
        ListAdapter records = chat(chat);
        Screens.until(() -> records.getCount() == 20);
        // the newest row, the device's 3-second clip, downloads when shown; shown again, its
        // length (rounded up) is kept in the same table
        assertEquals("v2", ((MultimediaRecord) records.getItem(19)).getId());
        records.getView(19, null, chat);
        File clip = new File(voice.getExternalFilesDir(null), "rec/" + MAC + "_1765764000000.wav");
        Screens.until(() -> clip.length() == 44 + 16000 * 2 * 3);
        records.getView(19, null, chat);
        Screens.until(() -> "3''".equals(dao.query(new MultimediaRecord(), new String[]{"id"}, new String[]{"v2"}, null, null, null).get(0).getTimeLen()));
        // pulling down pages the older records of that table
        voice.j();
        Screens.until(() -> records.getCount() == 23);
        assertEquals("old1", ((MultimediaRecord) records.getItem(0)).getId());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in and takes the main menu's command entry (dec 11) with device MAC as the current car. */
    private Intent openEntry(String login) {
        Platform.signIn(login);
        CarInfo car = new CarInfo();
        car.setSim_id(MAC);
        car.setEnable(true);
        CarInfoUtils.setCurrentCar(RuntimeEnvironment.getApplication(), car);
        MainMenu menu = new MainMenu();
        menu.dec = 11;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainMenuEnum.gotoUi(host, menu);
        return shadowOf(host).getNextStartedActivity();
    }

    private MyActivity openCommands(String login) throws Exception {
        MyActivity commands = open(MyActivity.class, openEntry(login));
        ListView list = (ListView) commands.findViewById(com.example.Command.R.id.lv_command_list);
        Screens.until(() -> list.getAdapter().getCount() > 0);
        return commands;
    }

    private ContentAct openContent(int commandId) throws Exception {
        MyActivity commands = openCommands("demo");
        ListView list = (ListView) commands.findViewById(com.example.Command.R.id.lv_command_list);
        click(list, ids(list).indexOf(commandId));
        return next(commands);
    }

    private SendVoiceAct openVoice() throws Exception {
        // a phone with its storage mounted: the clips download to the external files folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = openEntry("demo");
        Command command = new Command();
        command.setId(223);
        command.setType(223);
        command.setName("语音关怀");
        intent.setClass(RuntimeEnvironment.getApplication(), SendVoiceAct.class).putExtra("command", command);
        return open(SendVoiceAct.class, intent);
    }

    private OneKeyTestAct openOneKeyTest() throws Exception {
        Platform.signIn(MAC);
        // the device reports now
        JsonObject device = server.state().find("devices", "macId", MAC);
        device.addProperty("heartTime", System.currentTimeMillis());
        device.addProperty("gpsTime", System.currentTimeMillis());
        AppPreferences.saveUserValue(RuntimeEnvironment.getApplication(), MAC);
        OneKeyTestAct check = open(OneKeyTestAct.class, new Intent());
        String ready = check.getString(R.string.device_is_ignition);
        Screens.until(() -> ready.equals(((TextView) check.findViewById(R.id.tv_infor)).getText().toString()));
        return check;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        Platform.onTop(type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Edits a free-text parameter row on its screen. */
    private static void enterText(ContentAct content, int position, String text) throws Exception {
        click(rows(content), position);
        Activity setValue = next(content);
        ((EditText) setValue.findViewById(com.example.Command.R.id.et_value)).setText(text);
        right(setValue);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an option on the option screen that the content screen opened. */
    private static void chooseOption(ContentAct content, int option) throws Exception {
        Activity options = next(content);
        click((ListView) options.findViewById(com.example.Command.R.id.lv_sent_type), option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, unless that is a progress dialog. */
    private static String answer() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof android.app.ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }

    private void expectToast(Context context, int text) throws Exception {
        String expected = context.getString(text);
        Screens.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets three seconds pass, after which the screen sends its n-th status query. */
    private void pollAfterThreeSeconds(int n) throws Exception {
        long end = android.os.SystemClock.uptimeMillis() + 4000;
        while (count("GetCommandResults") < n) {
            assertTrue("no status query " + n, android.os.SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        settle();
    }

    /** Idles the main looper for a moment of real time, so an answer on its way is handled. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int count(String method) {
        int n = 0;
        for (PlatformRequest request : server.state().requests()) {
            if (method.equals(request.param("method")) || request.path().endsWith("/" + method)) {
                n++;
            }
        }
        return n;
    }

    /** The chat list's own adapter (the pull-down list adds a header row). */
    private static ListAdapter chat(ListView list) {
        return (ListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ListView rows(ContentAct content) {
        return (ListView) content.findViewById(com.example.Command.R.id.lv_command_content_list);
    }

    private static java.util.List<Integer> ids(ListView list) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Command) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** Name and shown value of a parameter row. */
    private static String row(ListView rows, int position) {
        View view = rows.getAdapter().getView(position, null, rows);
        return ((TextView) view.findViewById(com.example.Command.R.id.cmd_tv_content_name)).getText() + " "
                + ((TextView) view.findViewById(com.example.Command.R.id.cmd_tv_content_value)).getText();
    }

    private static String group(ExpandableListView groups, int position) {
        return texts(groups.getExpandableListAdapter().getGroupView(position, false, null, groups)).toString();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The title bar's right button. */
    private static void right(Activity activity) {
        activity.findViewById(com.calrolix.dynamicload.R.id.tv_car_num).performClick();
    }

    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
