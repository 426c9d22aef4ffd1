package com.calrolix.ffb.shoppingmall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.EquipmentAccessSaoeWare;
import com.calrolix.ffb.shoppingmall.entity.SpecificItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台展期选项列表：每行显示选项名称与价格，选中的一行显示勾选图标。
 */
public class PlatformItemAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<SpecificItem> items = new ArrayList<>();
    private SpecificItem selectedItem;

    public PlatformItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the options of the access software; the previous selection is dropped.
     */
    public void setData(EquipmentAccessSaoeWare accessWare) {
        items.clear();
        if (accessWare != null && accessWare.SpecificItems != null) {
            items.addAll(accessWare.SpecificItems);
        }
        selectedItem = null;
        notifyDataSetChanged();
    }

    public void selectItem(SpecificItem item) {
        this.selectedItem = item;
        notifyDataSetChanged();
    }

    /**
     * @return the marked option, or null when none is marked
     */
    public SpecificItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_platform_utilization_fee, null);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.im_right_arrow);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_pay_number);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        SpecificItem item = items.get(position);
        holder.checkIcon.setVisibility(item == selectedItem ? View.VISIBLE : View.INVISIBLE);
        holder.nameView.setText(item.Name);
        holder.priceView.setText(String.format(context.getString(R.string.str_yuan_recharge),
                item.Price + context.getString(R.string.str_money_unit)));
        return convertView;
    }

    class ItemHolder {
        ImageView checkIcon;
        TextView nameView;
        TextView priceView;
    }
}
