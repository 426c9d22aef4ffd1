package com.example.Command.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.Command.R;
import com.example.Command.bean.CommandContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 指令参数列表：每行名称和显示值。id 0 的设备行显示 imei，复选行显示勾选状态，密码行显示为星号。
 * 保存的是调用者交来的列表本身，getContents 返回它，调用者可以直接增删。
 */
public class CommandListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String imei;
    private List<CommandContent> contents = new ArrayList<>();
    private HashMap<Integer, String> checkedValues = new HashMap<>();

    public CommandListAdapter(Context context, String imei) {
        this.inflater = LayoutInflater.from(context);
        this.imei = imei;
    }

    public void setContents(List<CommandContent> contents) {
        this.contents = contents == null ? new ArrayList<CommandContent>() : contents;
        notifyDataSetChanged();
    }

    public List<CommandContent> getContents() {
        return contents;
    }

    public void updateContents(List<CommandContent> contents) {
        setContents(contents);
    }

    /**
     * 复选行的勾选状态：键为参数 id
     */
    public void setCheckedValues(HashMap<Integer, String> checkedValues) {
        this.checkedValues = checkedValues == null ? new HashMap<Integer, String>() : checkedValues;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cmd_item_content, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.cmd_tv_content_name);
            holder.valueView = (TextView) convertView.findViewById(R.id.cmd_tv_content_value);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cmd_cb_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommandContent content = contents.get(position);
        holder.nameView.setText(content.getName());
        if ("checkbox".equals(content.getInputType())) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(checkedValues.containsKey(content.getId()));
            holder.valueView.setText("");
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.valueView.setText(displayValue(content));
        }
        return convertView;
    }

    private String displayValue(CommandContent content) {
        if (content.getId() == 0) {
            return imei == null ? "" : imei;
        }
        String value = content.getDisplayValue();
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (content.getPwdFlag() == 1 || "pwd".equals(content.getViewType())) {
            StringBuilder masked = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                masked.append('*');
            }
            return masked.toString();
        }
        return value;
    }

    static class ViewHolder {
        TextView nameView;
        TextView valueView;
        CheckBox checkBox;
    }
}
