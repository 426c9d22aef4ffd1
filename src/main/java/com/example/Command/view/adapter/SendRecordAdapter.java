package com.example.Command.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.Command.R;
import com.example.Command.entity.SendCmdRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 指令发送记录列表：指令名、应答状态、参数和发送时间。
 */
public class SendRecordAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<SendCmdRecord> records = new ArrayList<>();

    public SendRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 换成新的记录，只取其中的 SendCmdRecord
     */
    public void setData(List records) {
        this.records.clear();
        if (records != null) {
            for (Object record : records) {
                if (record instanceof SendCmdRecord) {
                    this.records.add((SendCmdRecord) record);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // 带头部的列表传来的位置可能超出范围
        if (position < 0 || position >= records.size()) {
            return null;
        }
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cmd_item_send_record, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.cmd_tv_record_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.cmd_tv_record_status);
            holder.paramView = (TextView) convertView.findViewById(R.id.cmd_tv_record_param);
            holder.timeView = (TextView) convertView.findViewById(R.id.cmd_tv_record_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SendCmdRecord record = records.get(position);
        holder.nameView.setText(TextUtils.isEmpty(record.CmdName) ? record.Cmd : record.CmdName);
        holder.statusView.setText(context.getString(record.isResponded()
                ? R.string.cmd_status_responded : R.string.cmd_status_waiting));
        holder.paramView.setText(record.Param == null ? "" : record.Param);
        holder.timeView.setText(record.SendTime == null ? "" : record.SendTime);
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView statusView;
        TextView paramView;
        TextView timeView;
    }
}
