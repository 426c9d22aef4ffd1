/*
 * Fills a list view with billing records showing the time, signed amount, description and a type
 * icon. addBillings works page by page: page 1 replaces the list and later pages append to it.
 * getView colours the amount by its sign and picks the icon by searching the description text.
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
import com.calrolix.cheyihui.util.DateUtils2;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Billing;

import java.util.ArrayList;
import java.util.List;

public class BillingAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List<Billing> billings;

	public BillingAdapter(final Context context) {
		this.context = context;
		billings = new ArrayList<Billing>();
		inflater = LayoutInflater.from(context);
	}

	public void clearBillings() {
		billings.clear();
		notifyDataSetChanged();
	}

	/**
	 * Example: with 20 rows, a page 2 call adding 20 gives 40 rows, while a page 1 call adding 20
	 * clears first and leaves 20.
	 */
	public void addBillings(List<Billing> list, int page) {
		if (page == 1) {
			clearBillings();
		}
		int start = billings.size();
		// Inserting at index size() is the same as appending to the end.
		billings.addAll(start, list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return billings.size();
	}

	@Override
	public Object getItem(int position) {
		return billings.get(position);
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
	        convertView = inflater.inflate(R.layout.item_billing, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_billing_time);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_billing_number);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_billing_type);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.im_billing_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Billing billing = billings.get(position);
		// Time must be a decimal string of epoch milliseconds. Long.valueOf throws
		// NumberFormatException on anything else, and nothing here catches it.
		holder.timeText.setText(DateUtils2.formatDateTimeLines(Long.valueOf(billing.Time).longValue()));
		
		String amount = billing.Amount;
		String content = billing.Content;
		// The checks run in order, so a description holding both markers gets the first icon.
		// Content must not be null.
		if(content.contains("短信")) {
			holder.typeIcon.setImageResource(R.drawable.ic_billing_sms);// sms
		}
		else if(content.contains("电话")) {
			holder.typeIcon.setImageResource(R.drawable.ic_billing_phone);// phone
		}
		else {
			holder.typeIcon.setImageResource(R.drawable.ic_rmb);// buy
		}
		// Only a leading minus sign counts as negative. For example, "-5.00" is shown in red, and
		// "10" or "+3" in green.
		if(amount.startsWith("-")) {
			holder.numberText.setTextColor(context.getResources().getColor(R.color.red));
		}
		else {
			holder.numberText.setTextColor(context.getResources().getColor(R.color.green));
		}
		holder.numberText.setText(amount);
		holder.typeText.setText(content);

		return convertView;
	}

	class ViewHolder {
		TextView timeText;
		TextView numberText;
		TextView typeText;
		ImageView typeIcon;
	}
	
}
