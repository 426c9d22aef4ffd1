/*
 * Fills a list view with sorted alarm rows showing an alarm type, a full name and a time. Rows are
 * added with appendAlarms and removed all at once with clearAlarms, and each call refreshes the
 * view. getView reuses inflated rows through a ViewHolder tag.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.enums.AlarmTypeEnum;
import com.example.ZhongxingLib.entity.AlarmBySortId;

import java.util.ArrayList;
import java.util.List;

public class AlarmSortAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List<AlarmBySortId> alarms;

	public AlarmSortAdapter(final Context context) {
		this.context = context;
		alarms = new ArrayList<AlarmBySortId>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the adapter's own backing list, not a copy, so changes the caller makes to it show
	 * up in the adapter.
	 */
	public List<AlarmBySortId> appendAlarms(List<AlarmBySortId> aPets) {
		alarms.addAll(aPets);
		notifyDataSetChanged();
		return alarms;
	}

	public void clearAlarms() {
		alarms.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public Object getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_alarms, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.alarm_iv);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_alarm_type);
			holder.timeText = (TextView) convertView.findViewById(R.id.alarm_time);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AlarmBySortId alarm = alarms.get(position);
		try {
			// The classify code is turned into a String key. AlarmTypeEnum.getName maps it to a
			// string resource id, which is then resolved in the current locale.
			holder.typeText.setText(context.getString(AlarmTypeEnum.getName(alarm.getClassify() + "")));

		} catch (Exception e) {
			// If resolving the resource throws, the row shows the text from
			// AlarmTypeEnum.getRemarts for the same key instead.
			holder.typeText.setText(AlarmTypeEnum.getRemarts(alarm.getClassify() + ""));
			e.printStackTrace();
		}
		holder.nicknameText.setText(alarm.getFullname());

		holder.timeText.setText(alarm.getPtime() + "");
		
		return convertView;
	}

	class ViewHolder {
		ImageView iconView;
		TextView timeText;
		TextView nicknameText;
		TextView typeText;
	}

	
}
