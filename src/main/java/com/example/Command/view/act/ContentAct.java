/*
 * Shows the parameter rows of one command, lets the user fill them in, sends the command and then
 * polls until the device answers. onInit reads the command and the user and registers Rec.
 * initView builds the rows and routes each tap either to an editing activity or to a checkbox
 * toggle in checkedValues. Edited rows come back through Rec's broadcast, which also adds or
 * removes dependent rows. sendValues turns the rows into one comma-joined parameter string, and a
 * SEND_OK reply schedules queryCommandStatus through the handler. onDestroy unregisters Rec and
 * cancels pending polls.
 */
package com.example.Command.view.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.dynamicload.internal.DLIntent;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.Command.CommandContentEnum;
import com.example.Command.DLBaseAct;
import com.example.Command.ItemCommandEnum;
import com.example.Command.R;
import com.example.Command.bean.Command;
import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;
import com.example.Command.entity.SendCommandEntity;
import com.example.Command.net.request.CommandQuery;
import com.example.Command.net.SendCommandUtil;
import com.example.Command.presenter.ItemPresenter;
import com.example.Command.util.UserManager;
import com.example.Command.view.ContentView;
import com.example.Command.view.adapter.CommandListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContentAct extends DLBaseAct implements View.OnClickListener, ContentView {
    private Command command;
    private ListView commandList;
    private CommandListAdapter adapter;
    private CommandContentEnum contentEnum;
    /**
     * Shared by all instances. onDestroy clears it and sets it to null, and a row tap rebuilds it
     * only while it is null.
     */
    public static List<ValueCommand> valueCommands = new ArrayList<>();
    private ItemPresenter presenter;
    private UserInfo userInfo;
    private TextView tipView;
    private Rec receiver;
    /**
     * Checked checkbox values keyed by row id; onResult and sendValues read it.
     */
    private HashMap<Integer, String> checkedValues = new HashMap<>();
    private String account = "";
    /**
     * Number of status queries made for the latest send.
     */
    int retryCount = 0;


    /**
     * Message 2 carries the SendCommandEntity to poll, and each delivery counts as one query
     * attempt before queryCommandStatus runs.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    retryCount++;
                    SendCommandEntity entity = (SendCommandEntity) msg.obj;
                    queryCommandStatus(entity);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Needs command and userInfo, which onInit sets. The rows start from the command with an empty
     * value and the current checked set.
     */
    @Override
    public void initView() {
        contentEnum = new CommandContentEnum(getResources(), context);
        TextView title = setTitleText(command.getName());
        getRightButton().setText(R.string.str_send);
        // Centers the title between the back button and the car number view of the base title bar.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title.setGravity(Gravity.CENTER);
        titleParams.addRule(RelativeLayout.RIGHT_OF, com.calrolix.dynamicload.R.id.btn_back_title1);
        titleParams.addRule(RelativeLayout.LEFT_OF, com.calrolix.dynamicload.R.id.tv_car_num);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleParams);
        commandList = (ListView) findViewById(R.id.lv_command_content_list);
        commandList.addFooterView(new ViewStub(this));
        tipView = (TextView) findViewById(R.id.tv_command_tip);
        String tip = command.getTip();
        if (TextUtils.isEmpty(tip))
            tipView.setText("");
        else
            tipView.setText(tip);
        String imei = userInfo.imei;
        adapter = new CommandListAdapter(context, imei);
        commandList.setAdapter(adapter);
        List<CommandContent> contents = contentEnum.getCommandContents(command, "", checkedValues);
        adapter.setContents(contents);
        // Id 0 rows cannot be edited. Ids -1 and 84 and time or date inputs open TimeAct, while id
        // 1 and radio inputs open SentTypeAct. A checkbox only toggles its id in checkedValues and
        // redraws, opening nothing. Every other row opens SetValue.
        commandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommandContent content = (CommandContent) adapter.getItem(position);
                if (content.getId() == 0)
                    return;

                DLIntent intent;
                if (content.getId() == -1 || content.getId() == 84
                        || content.getInputType().equals("time") || content.getInputType().equals("date")) {
                    intent = new DLIntent(getPackageName(), TimeAct.class);
                } else if (content.getId() == 1 || content.getInputType().equals("radio")) {
                    intent = new DLIntent(getPackageName(), SentTypeAct.class);
                } else {
                    if (content.getInputType().equals("checkbox")) {
                        if (checkedValues.containsKey(content.getId())) {
                            checkedValues.remove(content.getId());
                        } else
                            checkedValues.put(content.getId(), content.getValue());

                        adapter.setCheckedValues(checkedValues);
                        return;
                    }
                    intent = new DLIntent(getPackageName(), SetValue.class);
                }
                // Filled from ItemCommandEnum for the tapped row only while the static list is
                // null, so a non-null list from earlier is kept.
                if (valueCommands == null) {
                    ItemCommandEnum itemCommandEnum = new ItemCommandEnum(getResources(), ContentAct.this);
                    valueCommands = itemCommandEnum.getCommandContent(content);
                }
                // The row is passed under the same extra name that Rec reads back from broadcasts.
                intent.putExtra("commandContent", content);
                startPluginActivityForResult(intent, 0);
            }
        });
    }


    @Override
    public void initPresenter() {
        presenter = new ItemPresenter(context, this);
        // Items are loaded only when UserManager.enabled is set.
        if (UserManager.enabled)
            presenter.loadItem(command.getCommandId());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Rows with id 0 or 1 are skipped. The password row must not be empty, or the send stops with
     * a toast. The id -1 row becomes sendTime, and every other value is URL-encoded and collected.
     * Example: values "5" and "a,b" give param "5,a%2Cb", because encoding turns the comma into
     * %2C, which keeps the separator unambiguous.
     */
    @Override
    public void sendValues(int requetcode) {
        account = userInfo.macId;
        // Resets the poll counter for this new send.
        retryCount = 0;
        List<CommandContent> contents = adapter.getContents();
        CommandContent content;
        String pwdStr = "";
        String sendTime = "";
        String param = "";
        boolean first = true;
        int size = contents.size();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            content = contents.get(i);

            if (content.getId() == 0
                    || content.getId() == 1)
                continue;

            if (content.getPwdFlag() == 1) {
                pwdStr = content.getValue();
                if (pwdStr == null || pwdStr.length() == 0) {
                    ToastUtil.show(context, getString(R.string.str_input_pwd));
                    return;
                }
            } else if (content.getId() == -1) {
                sendTime = content.getValue();
            } else if (content.getInputType().equals("checkbox")) {
                // Any checkbox row with nothing checked stops the send.
                if (checkedValues.size() == 0) {
                    ToastUtil.show(context, getString(R.string.str_params_can_not_empty));
                    return;
                }
                // All checked values are added once, at the first checkbox row, and sorted only
                // among themselves. Later checkbox rows add nothing.
                if (first) {
                    int start = list.size();
                    for (String temp : checkedValues.values()) {
                        list.add(encodeParam(temp));
                    }
                    Collections.sort(list.subList(start, list.size()));
                }
                first = false;
            } else {
                String value = content.getValue();
                if (TextUtils.isEmpty(value))
                    value = "";

                list.add(encodeParam(value));
            }

        }

        // Joins the items with commas and drops the trailing comma; with no items, param stays
        // empty.
        if (list.size() > 0) {
            String str = "";
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                str += item + ",";
            }

            param = str.subSequence(0, str.length() - 1).toString();
        }

        final SendCommandEntity sendCommandEntity
                = new SendCommandEntity(account, command.getCommandId(), param, pwdStr, sendTime);
        SendCommandUtil.sendCommand(context, sendCommandEntity, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                ToastUtil.show(context, s);
            }

            @Override
            public void onSuccessList(List list) {
                SendCommandEntity entity
                        = (SendCommandEntity) list.get(0);

                // Only the listed return codes give feedback, and any other code shows nothing.
                // SEND_OK schedules the first status query 3 seconds later.
                String responseMsg = entity.getReturnMsg();
                if (responseMsg.equals("Nonsupport")) {
                    ToastUtil.show(context, getString(R.string.str_nonsupport));
                } else if (responseMsg.equals("SEND_OK")) {
                    Message msg = new Message();
                    msg.obj = entity;
                    msg.what = 2;
                    handler.sendMessageDelayed(msg, 3000);
                    ToastUtil.show(context, getString(R.string.str_send_ok));
                } else if (responseMsg.equals("USER_LEAVE")) {
                    ToastUtil.show(context, getString(R.string.str_user_leave));
                } else if (responseMsg.equals("Fail")) {
                    ToastUtil.show(context, getString(R.string.str_com_send_fail));
                } else if (responseMsg.equals("DeviceNot")) {
                    ToastUtil.show(context, getString(R.string.str_devicenot));
                } else if (responseMsg.equals("PWD_ERROR")) {
                    ToastUtil.show(context, getString(R.string.str_pwd_error));
                } else if (responseMsg.equals("Cmd_ExceedLength")) {
                    ToastUtil.show(context, getString(R.string.str_too_much_instruction_to_be_sent));
                }
                ;
            }
        });
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.command_super_layout);
        // The command must arrive as a Parcelable extra; without extras this line throws.
        command = getIntent().getExtras().getParcelable("command");
        userInfo = UserManager.getInstance().getUserInfo();
        // Paired with unregisterReceiver in onDestroy.
        bindReceiver(context);
    }

    public void bindReceiver(Context context) {
        receiver = new Rec();
        final String SYNC_THEME_ACTION = "commandContent";
        IntentFilter filter = new IntentFilter();
        filter.addAction(SYNC_THEME_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public void showDialog(Context context, String msg) {
        // The dialog cannot be cancelled, so only the OK button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        AlertDialog dialog = builder.setIcon(android.R.drawable.ic_dialog_info).setCancelable(
                false).setTitle(context.getString(R.string.xn_tishi)).setMessage(msg).setPositiveButton(
                R.string.home_queding, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Takes an edited row from the "commandContent" action and copies its value and display value
     * into the first row with the same id. It then keeps the dependent rows in step and redraws.
     */
    public class Rec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommandContent content;
            content = intent.getParcelableExtra("commandContent");

            if (content != null) {
                List<CommandContent> contents = adapter.getContents();
                for (CommandContent commandContent : contents) {
                    if (commandContent.getId() == content.getId()) {
                        commandContent.setDisplayValue(content.getDisplayValue());
                        commandContent.setValue(content.getValue());
                        break;
                    }
                }

                // For row id 1, value "0" makes sure a row with id -1 sits at index 2, and value
                // "1" removes it from there. Example: rows [A, B, C] with value "0" become [A, B,
                // time, C]. With only two rows, the new row is appended as index 2.
                if (contents.size() > 2) {
                    if (content.getId() == 1 && content.getValue().equals("0")
                            && contents.get(2).getId() != -1) {
                        contents.add(2, contentEnum.getSendTimeCommandConten(-1));
                    } else if (content.getId() == 1 && content.getValue().equals("1")
                            && contents.get(2).getId() == -1)
                        contents.remove(2);
                } else if (contents.size() == 2 && content.getId() == 1
                        && content.getValue().equals("0")) {
                    contents.add(2, contentEnum.getSendTimeCommandConten(-1));
                }

                // For row id 69, AQ02 or AQ04 drop a trailing id 70 row, while AQ01 or AQ03 append
                // one unless the last row already has id 70.
                if (content.getId() == 69) {
                    if (content.getValue().equals("AQ02") || content.getValue().equals("AQ04")) {
                        if (contents.get(contents.size() - 1).getId() == 70)
                            contents.remove(contents.size() - 1);
                    } else if ((content.getValue().equals("AQ01") || content.getValue().equals("AQ03"))) {
                        if (contents.get(contents.size() - 1).getId() != 70)
                            contents.add(contents.size(), contentEnum.getSendTimeCommandConten(70));
                    }
                }

                adapter.updateContents(contents);
            }
        }
    }

    /**
     * A true status ends polling and shows the device reply in a dialog. Otherwise another query
     * is scheduled unless this was the third. Trace: retryCount reaches 1, 2 and 3 over three
     * queries about 3 seconds apart, and an unanswered third query shows the failure toast.
     */
    public void queryCommandStatus(final SendCommandEntity sendCommandEntity) {
        CommandQuery.queryStatus(context, sendCommandEntity, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {
                ToastUtil.show(context, s);
            }

            @Override
            public void onSuccessList(List list) {
                SendCommandEntity entity = (SendCommandEntity) list.get(0);
                if (entity.isStatus()) {
                    // Drops any queued poll so that no further query follows the dialog.
                    handler.removeMessages(2);
                    String responseMsg = entity.getResponseMsg();
                    String msg = getString(R.string.cmd_the_device_has_been_responding);
                    if (!TextUtils.isEmpty(responseMsg)) {
                        msg = msg + "\n" + getString(R.string.cmd_responding) + responseMsg;
                    }

                    showDialog(context, msg);

                } else {
                    if (retryCount == 3) {
                        handler.removeMessages(2);
                        ToastUtil.show(context, getString(R.string.str_query_failed));
                        return;
                    }
                    Message msg = new Message();
                    msg.obj = sendCommandEntity;
                    msg.what = 2;
                    handler.sendMessageDelayed(msg, 3000);

                }
            }
        });
    }

    /**
     * result must be a String. It becomes the value used to rebuild every row, and the current
     * checkbox selection is applied again.
     */
    @Override
    public <T> void onResult(T result) {
        String value = (String) result;
        List<CommandContent> contents = contentEnum.getCommandContents(command, value, checkedValues);
        adapter.setContents(contents);
        adapter.setCheckedValues(checkedValues);
    }

    /**
     * UTF-8 form encoding, so "a b" becomes "a+b". If encoding fails, the input comes back
     * unchanged because the finally block returns param in either case.
     */
    public String encodeParam(String param) {
        try {
            param = URLEncoder.encode(param, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            return param;
        }
    }

    /**
     * Removing message 2 keeps a scheduled status query from running after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (valueCommands != null) {
            valueCommands.clear();
            valueCommands = null;
        }
        context.unregisterReceiver(receiver);
        handler.removeMessages(2);
    }
}
