/*
 * Feeds an expandable list with one fixed group whose children are the enabled entries of
 * MaintenanceTypeEnum, copied into CarKeepFit objects when the adapter is built or when loadItems
 * is called again. Every child row reads the one shared timestamp from
 * MaintenanceTypeEnum.STATETIME to pick its text color, so all rows turn fresh or stale together,
 * and the first row gets its own stale color. Group and child ids are just positions, and child
 * lookups ignore groupPosition because only one group exists.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.CarKeepFit;
import com.calrolix.cheyihui.enums.MaintenanceTypeEnum;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.BaiduMap.address.DirectionFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 车况维保adapter
 */
public class CarKeepFitAdapter extends BaseExpandableListAdapter {

	/**
	 * Turns each item's string resource id into display text in getChildView.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<CarKeepFit> keepFitItems;
	/**
	 * Holds a single entry, so getGroupCount is always 1 and every group shares the same child
	 * list.
	 */
	private String[] groupNames = new String[] { "车况数据" };

	public CarKeepFitAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		loadItems();

	}

	/**
	 * Rebuilds the child list from scratch, skipping enum entries whose isEnable is 0 and keeping
	 * enum order. The adapter keeps no other state, so calling this again picks up changed enum
	 * values such as value.
	 */
	public void loadItems() {
		keepFitItems = new ArrayList<CarKeepFit>();
		MaintenanceTypeEnum[] temps = MaintenanceTypeEnum.values();
		for (int i = 0; i < temps.length; i++) {
			if (temps[i].getIsEnable() != 0) {
				CarKeepFit accounFunction = new CarKeepFit();
				accounFunction.ic = temps[i].getIc();
				accounFunction.resourse = temps[i].getResourse();
				accounFunction.dec = temps[i].getDec();
				accounFunction.isEnable = temps[i].getIsEnable();
				accounFunction.value = temps[i].getValue();
				accounFunction.remarts = temps[i].getRemarts();

				keepFitItems.add(accounFunction);
			}
		}

		// The constructor also calls this, before any list can have registered an observer.
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// groupPosition is ignored because the single group owns every item.
		return this.keepFitItems.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so no color or text
		// from an earlier row can carry over.
		convertView = inflater.inflate(R.layout.child_car_infor, null);

		TextView tvDec = (TextView) convertView.findViewById(R.id.tv_child);

		TextView tvvalue = (TextView) convertView
				.findViewById(R.id.tv_child_content);

		ImageView img = (ImageView) convertView.findViewById(R.id.img_child);

		CarKeepFit keepFit = keepFitItems.get(childPosition);
		img.setImageResource(keepFit.ic);

		try {
			// STATETIME is the same for all rows, so each row repeats the same parse and
			// comparison.
			String statueTime = MaintenanceTypeEnum.STATETIME.getValue();

			if (!TextUtils.isEmpty(statueTime)) {

				long currentTime = System.currentTimeMillis();
				// Parses in the device's default time zone. A string that doesn't match yyyy/MM/dd
				// hh:mm throws ParseException, the color step is skipped and the layout's default
				// color stays.
				SimpleDateFormat y_m_dh_m = new SimpleDateFormat(
						"yyyy/MM/dd hh:mm");
				long millionSeconds = y_m_dh_m.parse(statueTime).getTime();// 毫秒
				LogUtil.log("vivi", "millionSeconds-" + millionSeconds);
				// Example: a timestamp that parses to 10:00:00 and a current time of 10:03:00 give
				// 180000 ms, above the 120000 ms limit, so the row is drawn as stale.
				long chaValue = currentTime - millionSeconds;

				// data older than two minutes is shown as stale
				if (chaValue > 2 * 60 * 1000) {
					// In the stale case the first child gets a color of its own and every other
					// child shares a second one.
					if (childPosition == 0) {
						tvvalue.setTextColor(0xffb23b2e);
					} else {
						tvvalue.setTextColor(0x44444444);
					}
				} else {
					tvvalue.setTextColor(Color.BLACK);
				}
			} else {
				// With no timestamp at all, rows use the same colors as stale data.
				if (childPosition == 0) {
					tvvalue.setTextColor(0xffb23b2e);
				} else {
					tvvalue.setTextColor(0x44444444);
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// An empty or null value shows the "--" placeholder instead of a blank cell.
		if (TextUtils.isEmpty(keepFit.value)) {
			tvvalue.setText("--");
		} else {
			tvvalue.setText(keepFit.value);
		}

		// resourse must be a valid string resource id, or getString throws
		// Resources.NotFoundException.
		tvDec.setText(context.getString(keepFit.resourse));

		tvDec.setTextSize(15.0F);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return keepFitItems.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupNames.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The group row is also inflated fresh on each call, so the arrow and title are always set
		// from scratch.
		convertView = inflater.inflate(R.layout.group_car_infor, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_group);
		ImageView img = (ImageView) convertView.findViewById(R.id.arrow);
		if (isExpanded)// ture is Expanded or false is not isExpanded
		{
			img.setImageResource(R.drawable.arrow_down);
		} else {
			img.setImageResource(R.drawable.arrow_left);
		}
		// The title comes from a string resource through DirectionFormatter, not from groupNames.
		tv.setText(DirectionFormatter.getString(context, R.string.car_infor));
		tv.setTextSize(18.0F);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are display only, so child taps don't select them.
		return false;
	}

}
