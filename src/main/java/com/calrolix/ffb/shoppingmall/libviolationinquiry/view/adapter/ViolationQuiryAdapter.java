package com.calrolix.ffb.shoppingmall.libviolationinquiry.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.BaseFactsVehicleFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登记车辆列表：每行显示车牌号与车架号。
 */
public class ViolationQuiryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<BaseFactsVehicleFile.VehicleFile> files = new ArrayList<>();

    public ViolationQuiryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<BaseFactsVehicleFile.VehicleFile> vehicleFiles) {
        files.clear();
        if (vehicleFiles != null) {
            files.addAll(vehicleFiles);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BaseFactsVehicleFile.VehicleFile file = files.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(file.getPlateNumber());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(file.getVINNumber());
        return convertView;
    }
}
