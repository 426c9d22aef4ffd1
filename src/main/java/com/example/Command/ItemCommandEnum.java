package com.example.Command;

import android.content.Context;
import android.content.res.Resources;

import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;
import com.example.Command.data.DataManager;
import com.example.Command.parser.CommandParser;

import java.util.List;

/**
 * 生成单选参数的可选项，与参数当前值相同的一项标为选中(realValue "1")。
 */
public class ItemCommandEnum extends BaseCommand {
    private final Resources resources;
    private final Context context;

    public ItemCommandEnum(Resources res, Context context) {
        super(context);
        this.resources = res;
        this.context = context;
    }

    @Override
    public void clearCmds() {
        DataManager.getInstance().clear();
    }

    public List<ValueCommand> getCommandContent(CommandContent content) {
        try {
            if (DataManager.getInstance().isEmpty()) {
                new CommandParser().parse(resources, context, getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ValueCommand> values = DataManager.getInstance().getValues(content.getId());
        String current = content.getValue();
        for (ValueCommand value : values) {
            value.setRealValue(value.getValue().equals(current) ? "1" : "0");
        }
        return values;
    }
}
