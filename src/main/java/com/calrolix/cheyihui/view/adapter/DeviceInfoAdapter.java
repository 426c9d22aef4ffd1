/*
 * Shows a fixed list of seven device detail rows, each a label paired with a value. labelIds maps
 * a row position to a string resource id, and that id is the key for the row's value in values.
 * setDeviceInfo fills the values and refreshes the list. getView URL-decodes each value for
 * display.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

import java.net.URLDecoder;
import java.util.HashMap;

public class DeviceInfoAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares it. Each constructor call resets all seven entries to "",
	 * which clears what any other instance was showing.
	 */
	public static HashMap<Integer, String> values = new HashMap<Integer, String>();
	/**
	 * Positions 0 to 6 map to label resource ids. Its size sets getCount, and the row order is the
	 * insertion order in fillLabelIds.
	 */
	HashMap<Integer, Integer> labelIds = new HashMap<Integer, Integer>();

	private Context context;

	private LayoutInflater inflater;

	public DeviceInfoAdapter(final Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		fillLabelIds();
		// fillValues must use the same resource ids as fillLabelIds. Otherwise values.get returns
		// null for a row.
		fillValues();

	}
	private void fillLabelIds() {
		labelIds.put(0, R.string.str_device_id);
		labelIds.put(1, R.string.str_device_imei);
		labelIds.put(2, R.string.str_context);
		labelIds.put(3, R.string.str_context_phone);
		labelIds.put(4, R.string.str_product_type);
		labelIds.put(5, R.string.str_start_time);
		labelIds.put(6, R.string.str_end_time);
	}

	private void fillValues() {
		values.put(R.string.str_device_id, "");
		values.put(R.string.str_device_imei, "");
		values.put(R.string.str_context, "");
		values.put(R.string.str_context_phone, "");
		values.put(R.string.str_product_type, "");
		values.put(R.string.str_start_time, "");
		values.put(R.string.str_end_time, "");
	}

	/**
	 * Each null field is stored as "" so that getView never decodes a null. info itself must not
	 * be null.
	 */
	public void setDeviceInfo(GpsUserFullNameAndPlateNumber info) {
		values.put(R.string.str_device_id, info.getSim()==null?"":info.getSim());
		values.put(R.string.str_device_imei, info.getMacId()==null?"":info.getMacId());
		values.put(R.string.str_context, info.getLinkName()==null?"":info.getLinkName());
		values.put(R.string.str_context_phone, info.getLinkTel()==null?"":info.getLinkTel());
		values.put(R.string.str_product_type, info.getMacName()==null?"":info.getMacName());
		values.put(R.string.str_start_time, info.getAddTime()==null?"":info.getAddTime());
		values.put(R.string.str_end_time, info.getOut_Time()==null?"":info.getOut_Time());

		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return labelIds.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the label's resource id as an Integer, not the displayed value.
		return labelIds.get(position);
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
			convertView = inflater.inflate(R.layout.fragment_pet_profile_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(context.getString(labelIds.get(position)));
		try {
			// Decodes percent escapes and '+' as UTF-8, so "a%20b+c" shows as "a b c". A malformed
			// value such as "100%" throws IllegalArgumentException, and the catch shows the raw
			// string.
			holder.contentText.setText(URLDecoder.decode(values.get(labelIds.get(position)),"utf-8"));
		} catch (Exception e) {
			holder.contentText.setText(values.get(labelIds.get(position)));
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {

		TextView nameText;
		TextView contentText;
	}
}
