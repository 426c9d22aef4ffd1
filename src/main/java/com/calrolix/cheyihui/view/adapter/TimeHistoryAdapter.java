/*
 * Shows a list of time choice strings, one text row each. The adapter keeps the caller's list
 * itself rather than a copy, so changes to it appear on the next refresh.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.cheyihui.R;

import java.util.List;

/**
 * Description:时间选择响应adapter
 * 
 */
public class TimeHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private LayoutInflater inflater;

	public TimeHistoryAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	public String getItemText(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so rows are never
		// recycled.
		convertView = inflater.inflate(
				R.layout.item_lv_selector_time_history_act, null);
		TextView tf = (TextView) convertView
				.findViewById(R.id.item_tv_content_select_time_history_act);
		tf.setText(items.get(position));
		return convertView;
	}
}
