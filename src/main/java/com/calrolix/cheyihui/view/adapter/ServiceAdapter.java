/*
 * Lists service types, one text row each, showing the service's English description. setServices
 * copies the given entries into the adapter's own list and refreshes the rows. getService and
 * getItem read that list by position.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.example.ZhongxingLib.entity.Services;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:服务类型适配器,
 */

public class ServiceAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Services> services;

	public ServiceAdapter(Context context) {
		this.context = context;
		services = new ArrayList<Services>();
		this.inflater = LayoutInflater.from(this.context);
	}

	public Services getService(int position) {
		return this.services.get(position);
	}

	public void setServices(List<Services> services) {
		this.services.clear();
		// Entries are copied into the internal list, so later changes to the caller's list do not
		// affect the rows until setServices is called again.
		this.services.addAll(services);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return getService(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceHolder holder;
		// A row is inflated only when none is recycled, and its text view is kept in a holder in
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_service, null);
			holder = new ServiceHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_tv_service_name);
			convertView.setTag(holder);
		} else {
			holder = (ServiceHolder) convertView.getTag();
		}
		holder.nameView.setText(services.get(position).getDescribe_en());
		return convertView;
	}

	class ServiceHolder {
		TextView nameView;
	}
}
