package com.example.Command;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.example.Command.bean.Command;
import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;
import com.example.Command.data.DataManager;
import com.example.Command.parser.CommandParser;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 生成指令的参数行。参数定义来自 DataManager，为空时先解析 command.xml。
 */
public class CommandContentEnum extends BaseCommand {
    private final Resources resources;
    private final Context context;

    public CommandContentEnum(Resources res, Context context) {
        super(context);
        this.resources = res;
        this.context = context;
    }

    private void loadContents() {
        try {
            if (DataManager.getInstance().isEmpty()) {
                new CommandParser().parse(resources, context, getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCmds() {
        DataManager.getInstance().clear();
    }

    /**
     * 指令的参数行，按 command.xml 中的顺序。value 是上次下发的参数(逗号分隔、URL 编码)，
     * 非空时依次填回各行；其中复选行的值放进 checkedValues。
     */
    public List<CommandContent> getCommandContents(Command command, String value,
                                                   HashMap<Integer, String> checkedValues) {
        loadContents();
        List<CommandContent> contents = new ArrayList<>();
        DataManager dataManager = DataManager.getInstance();
        for (int id : dataManager.getContentIds(command.getId())) {
            CommandContent content = dataManager.getContent(id);
            if (content != null) {
                content.setType(command.getType());
                contents.add(content);
            }
        }
        if (!TextUtils.isEmpty(value)) {
            fillValues(contents, value, checkedValues);
        }
        return contents;
    }

    /**
     * 与 ContentAct.sendValues 相反：参数按行的顺序，复选行的值作为一组出现在第一个复选行的位置。
     */
    private void fillValues(List<CommandContent> contents, String value,
                            HashMap<Integer, String> checkedValues) {
        String[] parts = value.split(",", -1);
        int plainCount = 0;
        boolean hasCheckbox = false;
        for (CommandContent content : contents) {
            if (isSent(content)) {
                if ("checkbox".equals(content.getInputType())) {
                    hasCheckbox = true;
                } else {
                    plainCount++;
                }
            }
        }
        int checkedCount = hasCheckbox ? Math.max(0, parts.length - plainCount) : 0;
        List<String> checked = new ArrayList<>();
        boolean firstCheckbox = true;
        int index = 0;
        for (CommandContent content : contents) {
            if (!isSent(content)) {
                continue;
            }
            if ("checkbox".equals(content.getInputType())) {
                if (firstCheckbox) {
                    for (int i = 0; i < checkedCount && index < parts.length; i++) {
                        checked.add(decode(parts[index++]));
                    }
                    firstCheckbox = false;
                }
                if (checkedValues != null && checked.contains(content.getValue())) {
                    checkedValues.put(content.getId(), content.getValue());
                }
            } else if (index < parts.length) {
                setValue(content, decode(parts[index++]));
            }
        }
    }

    /**
     * 是否随参数下发：设备行、发送方式、定时时间和密码行不在参数中
     */
    private boolean isSent(CommandContent content) {
        return content.getId() != 0 && content.getId() != 1 && content.getId() != -1
                && content.getPwdFlag() != 1;
    }

    private void setValue(CommandContent content, String value) {
        content.setValue(value);
        String display = value;
        if ("radio".equals(content.getInputType())) {
            for (ValueCommand option : DataManager.getInstance().getValues(content.getId())) {
                if (option.getValue().equals(value)) {
                    display = option.getNameResKey();
                    break;
                }
            }
        } else if (("time".equals(content.getInputType()) || "date".equals(content.getInputType()))
                && !"time".equals(content.getViewType())) {
            try {
                display = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(Long.parseLong(value)));
            } catch (NumberFormatException e) {
                display = value;
            }
        }
        content.setContent(display);
    }

    private String decode(String value) {
        try {
            return URLDecoder.decode(value, "utf-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 按 id 新建一个参数行，用于插入定时发送时间(-1)等随选择出现的行。
     * command.xml 没有定义 -1 时给出默认的定时发送时间行。
     */
    public CommandContent getSendTimeCommandConten(int id) {
        loadContents();
        CommandContent content = DataManager.getInstance().getContent(id);
        if (content == null) {
            content = new CommandContent();
            content.setId(id);
            if (id == -1) {
                content.setName(context.getString(R.string.cmd_send_time));
                content.setInputType("time");
                content.setViewType("datetime");
            } else {
                content.setName("");
            }
        }
        return content;
    }
}
