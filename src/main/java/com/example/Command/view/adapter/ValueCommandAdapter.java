package com.example.Command.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.Command.R;
import com.example.Command.bean.ValueCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选参数的可选项列表，realValue 为 "1" 的一项显示为选中。保存调用者交来的列表本身。
 */
public class ValueCommandAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<ValueCommand> data = new ArrayList<>();

    public ValueCommandAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<ValueCommand> data) {
        this.data = data == null ? new ArrayList<ValueCommand>() : data;
        notifyDataSetChanged();
    }

    public List<ValueCommand> getData() {
        return data;
    }

    public void updateData(List<ValueCommand> data) {
        setData(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cmd_item_value, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.cmd_tv_value_name);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.cmd_rb_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ValueCommand value = data.get(position);
        holder.nameView.setText(value.getNameResKey());
        holder.radioButton.setChecked(value.isChecked());
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        RadioButton radioButton;
    }
}
