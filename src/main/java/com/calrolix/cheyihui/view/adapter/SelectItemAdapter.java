/*
 * Shows a list of plain strings, one TextView per row, with recycled rows. setItems copies the
 * given strings into the adapter's own list and redraws, and getItem and getItemText return the
 * string at a position; ids are positions.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.cheyihui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> items;

	public SelectItemAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<String>();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public String getItemText(int index) {
		return this.items.get(index);
	}

	/**
	 * Copies the entries, so later changes to the caller's list don't reach the rows until
	 * setItems is called again.
	 */
	public void setItems(List<String> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getItemText(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectItemViewHolder holder;
		// Rows are recycled: a new row gets a holder stored as its tag, and a reused row gets its
		// holder back from that tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_select_joinin,
					null);
			holder = new SelectItemViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.item_tv_joinin_name);
			convertView.setTag(holder);
		} else {
			holder = (SelectItemViewHolder) convertView.getTag();
		}
		String name = this.items.get(position);
		holder.nameText.setText(name.toString());
		return convertView;
	}

	class SelectItemViewHolder {
		TextView nameText;
	}
}
