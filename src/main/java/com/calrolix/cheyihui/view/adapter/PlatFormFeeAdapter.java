/*
 * Lists platform usage fee options and marks one of them as selected with a check icon. setFees
 * copies the given list, selects its first entry, then empties the caller's list, and getSelected
 * returns the current choice. Each row shows its duration in years when the month count divides by
 * 12, otherwise in months, along with its price.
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
import com.example.ZhongxingLib.entity.common.PlatFormUtilizationFee;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台使用费 列表适配器
 *
 */
public class PlatFormFeeAdapter extends BaseAdapter {

	private final Context context;
	private LayoutInflater inflater;
	private List<PlatFormUtilizationFee> fees;
	/**
	 * Rows are matched to this by platFormUtilizationFeeId, not by reference.
	 */
	private PlatFormUtilizationFee selected;
	private double months = 12;
	public PlatFormFeeAdapter(final Context context) {
		super();
		this.context = context;

		fees = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 清除选项
	 */
	public void clear() {
		fees.clear();
	}

	public void setSelected(PlatFormUtilizationFee fee) {
		this.selected = fee;
		notifyDataSetChanged();
	}

	public void setFees(List<?> fees) {
		clear();
		this.fees.addAll((List<PlatFormUtilizationFee>)fees);
		if (this.fees.size() > 0) {
			setSelected(this.fees.get(0));
		}
		// Here fees is the parameter, so the caller's list is emptied after its entries are
		// copied.
		fees.clear();
		notifyDataSetChanged();
	}

	public PlatFormUtilizationFee getSelected() {
		return this.selected;
	}

	@Override
	public int getCount() {
		return fees.size();
	}

	@Override
	public Object getItem(int position) {
		return fees.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取 一条使用费 的布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FeeHolder holder = null;
		if (convertView == null) {
			holder = new FeeHolder();

			convertView = inflater.inflate(R.layout.item_platform_utilization_fee, null);

			holder.checkIcon = (ImageView)convertView.findViewById(R.id.im_right_arrow);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.payView = (TextView) convertView.findViewById(R.id.tv_pay_number);

			convertView.setTag(holder);
		} else {
			holder = (FeeHolder) convertView.getTag();
		}
		PlatFormUtilizationFee fee = fees.get(position);
		// timeKey is a month count. "24" gives floor(24/12)=2 with remainder 0, so str_year is
		// filled with "2". "18" leaves remainder 6, so str_month is filled with the raw "18".
		double time = Double.parseDouble(fee.timeKey);
		String sTime=(int)Math.floor(time/months)+"";
		int timeMonth = (int)(time % months);
		sTime=timeMonth==0?String.format(context.getString(R.string.str_year),sTime)
				:String.format(context.getString(R.string.str_month),fee.timeKey);

		if (selected != null && selected.platFormUtilizationFeeId.equals(fee.platFormUtilizationFeeId)) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the row layout the same whether or not the row is
			// selected.
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}

		holder.timeView.setText(sTime);
		// The price text is feeValue followed by the currency unit string, inserted into
		// str_yuan_recharge.
		holder.payView.setText(String.format(context.getString(R.string.str_yuan_recharge), fee.feeValue+context.getString(R.string.str_money_unit)));

		return convertView;

	}

	class FeeHolder {
		ImageView checkIcon;
		TextView timeView;
		TextView payView;
	}
}
