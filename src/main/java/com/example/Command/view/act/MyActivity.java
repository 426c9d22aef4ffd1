package com.example.Command.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.dynamicload.internal.DLIntent;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.Command.CommandActivity;
import com.example.Command.CommandEnum;
import com.example.Command.DLBaseAct;
import com.example.Command.R;
import com.example.Command.bean.Command;
import com.example.Command.data.DataManager;
import com.example.Command.entity.JsonTreeByUserType;
import com.example.Command.net.api.CommandApi;
import com.example.Command.presenter.ApkUpdater;
import com.example.Command.util.PathUtil;
import com.example.Command.util.UserManager;
import com.example.Command.view.CheckListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current user's commands. jsonTrees caches the command tree, so later reloads skip the
 * network request.
 */
public class MyActivity extends DLBaseAct implements CommandActivity, CheckListener {

    private ListView commandList;
    private com.example.Command.view.adapter.CommandAdapter adapter;
    private CommandEnum commandEnum;
    private UserInfo userInfo;
    private List<JsonTreeByUserType> jsonTrees = new ArrayList<>();
    private ApkUpdater presenter;

    @Override
    public void initView() {
    }
    /**
     * 加载指令列表
     */
    private void loadCommands() {
        final String userId = userInfo.userId;
        final String userType = userInfo.userType;
        // A cached tree is reused. Only an empty cache triggers the request.
        if (jsonTrees.size() > 0) {
                commandEnum.getCommands(jsonTrees, userType);
        } else {
            // onFailure does nothing, so jsonTrees stays empty and the next loadCommands call
            // sends the request again.
            CommandApi.getJsonTreeByUserType(context, userId, new NetClient.Callback() {
                @Override
                public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {

                }

                @Override
                public void onSuccess(List list) {
                    // Clearing before addAll keeps a repeated success from duplicating entries.
                    jsonTrees.clear();
                    jsonTrees.addAll(list);
                    commandEnum.getCommands(jsonTrees, userType);
                }
            });
        }
    }

    /**
     * 打开发送记录页面
     */
    @Override
    public void onRightClick(int commandType) {
        openActivity(context, SendRecordAct.class, null);

    }


    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.main_command);
        commandList = (ListView) findViewById(R.id.lv_command_list);
        adapter = new com.example.Command.view.adapter.CommandAdapter(context);
        userInfo = UserManager.getInstance().getUserInfo();
        // A placeholder user keeps the userId and userType reads in loadCommands from failing on
        // null. The request then carries empty strings.
        if (userInfo == null) {
            userInfo = new UserInfo("", "", "", "", "");
        }
        commandList.setAdapter(adapter);
        commandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Command command = (Command) adapter.getItem(position);
                // Types 162 and 223 open SendVoiceAct and every other type opens ContentAct. Both
                // receive the Command under the "command" extra.
                if (command.getType() != 162 && command.getType() != 223) {
                    DLIntent intent = new DLIntent(getPackageName(), ContentAct.class);
                    intent.putExtra("command", command);
                    startPluginActivityForResult(intent, 0);
                } else {
                    DLIntent intent = new DLIntent(getPackageName(), SendVoiceAct.class);
                    intent.putExtra("command", command);
                    startPluginActivityForResult(intent, 0);
                }
            }
        });
        commandEnum = new CommandEnum(getResources(), context, this, "");
        presenter=new ApkUpdater(this,context);


    }

    @Override
    public <T> void showCommands(final List<T> commands) {
        // The list may be delivered off the main thread, so the adapter is only updated through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(commands);
            }
        });

    }

    @Override
    public void initData() {
    }

    @Override
    public void onCheckedChanged(boolean isHave) {
        // commandEnum is created at the end of onInit. This check ignores calls that arrive
        // earlier.
        if (commandEnum != null) {
            // The shared singletons and cached commands are reset so the list rebuilds from
            // scratch. jsonTrees is kept, so no new request is sent once the tree is loaded.
            DataManager.getInstance().clear();
            PathUtil.getInstance().clear();
            commandEnum.clearCmds();
            loadCommands();
            setTitleText(PathUtil.getInstance().getString(context, "str_send_com_title"));
            if (UserManager.sendRecordEnabled) {
                getRightButton().setText(PathUtil.getInstance().getString(context, "send_record"));
            }


        }
    }

    @Override
    public void onDestroy() {
        // These singletons outlive the activity. They are cleared here so the next instance does
        // not start with stale paths or commands.
        DataManager.getInstance().clear();
        PathUtil.getInstance().clear();
        commandEnum.clearCmds();
        super.onDestroy();

    }

}
