package com.example.Command.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.Command.DLBaseAct;
import com.example.Command.ItemCommandEnum;
import com.example.Command.R;
import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;
import com.example.Command.view.adapter.ValueCommandAdapter;

import java.util.List;

/**
 * 参数类型传送界面
 */
public class SentTypeAct extends DLBaseAct {
    private CommandContent commandContent;
    private ListView listView;
    private ValueCommandAdapter adapter;

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.sent_type_act);
        commandContent = this.getIntent().getParcelableExtra("commandContent");

    }

    @Override
    public void initView() {
        setTitleText(commandContent.getName());
        listView = (ListView) findViewById(R.id.lv_sent_type);
        adapter = new ValueCommandAdapter(context);
        listView.setAdapter(adapter);
        // The list is also stored in ContentAct's static field, so ContentAct reads the same
        // objects the adapter shows.
        ContentAct.valueCommands = new ItemCommandEnum(getResources(), context).getCommandContent(commandContent);
        adapter.setData(ContentAct.valueCommands);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ValueCommand command = (ValueCommand) adapter.getItem(position);
                if (command != null) {
                    List<ValueCommand> list = adapter.getData();
                    // Single choice: the tapped id gets realValue "1" and every other item gets
                    // "0".
                    for (ValueCommand command1 : list) {
                        if (command1.getId() == command.getId()) {
                            command1.setRealValue("1");
                        } else {
                            command1.setRealValue("0");
                        }
                    }
                    adapter.updateData(list);
                }
                // A viewType containing "change" asks for an edited value first. Any other item is
                // saved immediately.
                if (command.getViewType().contains("change")) {
                    showEditDialog(command);
                } else {
                    saveCommand(command);
                }

            }
        });
    }

    /*保存数据数据*/
    private void saveCommand(ValueCommand command) {
        // The result goes back as a broadcast whose action and extra key are both
        // "commandContent". The receiver must match both.
        commandContent.setContent(command.getNameResKey());
        commandContent.setValue(command.getValue());
        Intent intent = new Intent("commandContent");
        intent.putExtra("commandContent", commandContent);
        context.sendBroadcast(intent);
        onExit();
    }

    @Override
    public void initData() {

    }

    /**
     * Returns commandContent unchanged, apart from edits already made to it.
     */
    @Override
    public void onRightClick(int id) {
        /*返回保存编辑的数据*/
        Intent intent = new Intent("commandContent");
        intent.putExtra("commandContent", commandContent);
        context.sendBroadcast(intent);
        onExit();
    }

    /*编辑信息*/
    public void showEditDialog(final ValueCommand command) {
        View timeView = LayoutInflater.from(this).inflate(R.layout.et_modify_info_layout, null);
        final EditText commandName = (EditText) timeView.findViewById(R.id.et_name);
        final EditText tel = (EditText) timeView.findViewById(R.id.et_content);
        final EditText ter = (EditText) timeView.findViewById(R.id.et_re_content);
        commandName.setHint(command.getNameResKey());
        final String value = command.getValue();
        final String viewType = command.getViewType();
        commandName.setText(value);
        // These are substring checks in priority order: "pwd" wins over "num", and "num" wins over
        // "phone".
        if (viewType.contains("pwd")) {
            commandName.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (viewType.contains("num")) {
            commandName.setInputType(InputType.TYPE_CLASS_NUMBER);
            // "-1" types store one less than they display, and "+1" types store one more. For
            // example, a stored "4" shows "5" for "-1", and entering "5" stores "4".
            // Integer.parseInt throws on non-numeric text.
            if (viewType.contains("-1") && !TextUtils.isEmpty(value)) {
                commandName.setText(Integer.parseInt(value) + 1 + "");
            } else if (viewType.contains("+1") && !TextUtils.isEmpty(value)) {
                commandName.setText(Integer.parseInt(value) - 1 + "");
            }
        } else if (viewType.contains("phone")) {
            commandName.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        tel.setVisibility(View.GONE);
        ter.setVisibility(View.GONE);

        final AlertDialog  dialog = new AlertDialog.Builder(context, 3).setMessage(command.getNameResKey())
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.xn_tishi)
                .setView(timeView)
                .setPositiveButton(getString(R.string.home_queding), null).create();
        dialog.show();
        // getButton only returns the button once the dialog has been shown.
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = commandName.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    dialog.dismiss();
                    // The displayed name becomes the command content's name followed by the
                    // entered text.
                    command.setNameResKey(commandContent.getName() + name);
                    if (viewType.contains("-1") && !TextUtils.isEmpty(name)) {
                        name = Integer.parseInt(name) - 1 + "";
                    } else if (viewType.contains("+1") && !TextUtils.isEmpty(name)) {
                        name = Integer.parseInt(name) + 1 + "";
                    }
                    command.setValue(name);
                    saveCommand(command);
                } else {
                    ToastUtil.show(context, getString(R.string.str_params_can_not_empty));
                }
            }
        });
    }
}
