package com.calrolix.ffb.shoppingmall.libviolationinquiry.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.Violation;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章记录列表：每行显示违章行为，下面是时间、地点、罚款与扣分。
 */
public class ViolationDetailAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Violation> violations = new ArrayList<>();

    public ViolationDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * @param list Violation items
     */
    public void setData(List list) {
        violations.clear();
        if (list != null) {
            for (Object item : list) {
                violations.add((Violation) item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return violations.size();
    }

    @Override
    public Object getItem(int position) {
        return violations.get(position);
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
        Violation violation = violations.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(violation.getReason());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(String.format(
                context.getString(R.string.wallet_violation_detail), violation.getTime(), violation.getAddress(),
                violation.getFine(), violation.getPoints()));
        return convertView;
    }
}
