/*
 * Feeds a list of strings to a list view: one row per entry, each inflated from a layout with its
 * text set to that entry, and the position doubling as the row id.
 */
package com.calrolix.ffb.basemapdesn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.R;

import java.util.List;

public class TimeSelectAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;
    private Context context;

    public String getEntry(int position) {
        return items.get(position);
    }

    public TimeSelectAdapter(Context context, List<String> items) {
        this.context = context;
        // The list is kept by reference and getCount reads its size on every call, so changes to
        // it show once the adapter is notified.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so rows are never
        // recycled; the null root leaves the layout's root layout_ attributes unapplied.
        View v = inflater.inflate(R.layout.item_lv_selector_time_history_act, null);
        TextView text = v.findViewById(R.id.item_tv_content_select_time_history_act);
        text.setText(items.get(position));
        return v;
    }
}
