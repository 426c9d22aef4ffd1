/*
 * Shows one customer's cars in an expandable list, grouped by the groups of the first
 * DeviceListByCustomId given to setDevices, with an online/offline filter and an optional sort.
 * setDevices stores that device and its groups, clears the online and offline tallies and calls
 * applyFilter(-1). applyFilter sorts the car list in place, splits the cars into onlineCars and
 * offlineCars, and files the cars that pass the filter into carsByGroup by group id. The header's
 * three radio buttons then show counts taken from these lists. Group positions index into groups,
 * and children are found through carsByGroup using that group's id as a string key, so the group
 * list and the map keys must agree.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CarListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<DeviceListByCustomId> devices;
	private List<DeviceListByCustomId.Groups> groups;
	/**
	 * Keyed by group id as a string; a car whose group id is not among groups is filed under "0".
	 */
	private HashMap<String, List<CarInfo>> carsByGroup;
	private List<CarInfo> onlineCars;
	private List<CarInfo> offlineCars;
	/**
	 * Header view holding the rb_all, rb_on and rb_off radio buttons whose labels setDevices
	 * rewrites.
	 */
	private View headerView;

	/**
	 * -1 keeps every car, 1 skips cars in state "0", 0 keeps only cars in state "0"; any other
	 * value keeps every car.
	 */
	private int filterState = -1;
	/**
	 * Empty means no sorting, "username" sorts by user name, and any other non-empty key sorts by
	 * motion state, then su, then name.
	 */
	private String sortKey = "";

	public CarListAdapter(Context context, View headerView) {
		this.context = context;
		this.devices = new ArrayList<DeviceListByCustomId>();
		this.groups = new ArrayList<DeviceListByCustomId.Groups>();
		this.carsByGroup = new HashMap<String, List<CarInfo>>();
		this.onlineCars = new ArrayList<CarInfo>();
		this.offlineCars = new ArrayList<CarInfo>();
		this.headerView = headerView;
		inflater = LayoutInflater.from(context);
	}

	public DeviceListByCustomId getDevice() {
		// Returns null until setDevices has stored a device.
		return devices.size() == 0 ? null : devices.get(0);
	}

	public void applyFilter(int state) {
		// Without a device this returns early, before filterState is even stored.
		if (devices.size() == 0) {
			return;
		}
		this.carsByGroup.clear();
		this.filterState = state;
		DeviceListByCustomId device = devices.get(0);
		Map<String, String> hasGrouping = new HashMap<String, String>();
		for (DeviceListByCustomId.Groups group : this.groups) {
			String id = group.getId();
			String name = group.getName();
			// id + "" builds the key in the same way as getChild, getChildrenCount and
			// getGroupView, so lookups match.
			hasGrouping.put(id + "", name);
		}
		List<CarInfo> carList = device.getCarInfos();
		if (!TextUtils.isEmpty(sortKey)) {
			// Sorts the device's own list in place, so getCarInfos keeps the new order after this
			// returns.
			Collections.sort(carList, new Comparator<CarInfo>() {
				@Override
				public int compare(CarInfo car1, CarInfo car2) {
					// A Collator for the Chinese locale orders names by that locale's collation
					// rules rather than by raw char codes.
					if (sortKey.equals("username")) {
						String car1_user = car1.getUser_name().toString();
						String car2_user = car2.getUser_name().toString();
						return Collator.getInstance(Locale.CHINESE).compare(car1_user, car2_user);
					} else {
						// Subtracts car1 from car2, so higher states come first. Example: car1 "1"
						// and car2 "2" give 1, so car1 goes after car2. Ties fall to su, also
						// descending, then to name ascending; a non-numeric state or su throws
						// NumberFormatException.
						int state = Integer.parseInt(car2.getMotionState()) - Integer.parseInt(car1.getMotionState());
						if (state == 0) {
							double su = Double.parseDouble(car2.getSu()) - Double.parseDouble(car1.getSu());
							if (su == 0) {
								String car1_user = car1.getUser_name().toString();
								String car2_user = car2.getUser_name().toString();
								return Collator.getInstance(Locale.CHINESE).compare(car1_user, car2_user);
							} else {
								return su > 0 ? 1 : -1;
							}
						} else {
							return state > 0 ? 1 : -1;
						}
					}
				}
			});
		}

		for (CarInfo car : carList) {
			String groupId = car.getGroup_id();
			String motionState = car.getMotionState();
			// Each car is tallied as online or offline before the filter is applied, so the
			// tallies always count every car. Only the exact string "0" counts as offline.
			if (motionState.equals("0")) {
				offlineCars.add(car);
				if (this.filterState == 1)
					continue;
			} else {
				onlineCars.add(car);
				if (this.filterState == 0)
					continue;
			}

			// cars of unknown groups go to the default group
			if (!hasGrouping.containsKey(groupId)) {
				// Cars filed under "0" only show if groups holds a group with id "0", since
				// children are reached through group positions.
				groupId = "0";
			}
			// Each bucket is created with its first car, and cars keep their sorted order inside a
			// bucket.
			if (this.carsByGroup.containsKey(groupId)) {
				this.carsByGroup.get(groupId).add(car);
			} else {
				List<CarInfo> cars = new ArrayList<CarInfo>();
				cars.add(car);
				this.carsByGroup.put(groupId, cars);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * The key stays in effect for later applyFilter calls, and the rebuild reuses the current
	 * filter.
	 */
	public void sortBy(String key) {
		this.sortKey = key;
		applyFilter(filterState);
	}

	public void setDevices(List<DeviceListByCustomId> devices) {
		// An empty list leaves every field as it was; only the first device of a non-empty list is
		// used.
		if (devices.size() == 0) {
			return;
		}
		this.devices.clear();
		this.groups.clear();
		this.onlineCars.clear();
		this.offlineCars.clear();
		DeviceListByCustomId device = devices.get(0);
		this.groups.addAll(device.getGroups());
		this.devices.add(device);
		RadioButton allBtn = (RadioButton) headerView.findViewById(R.id.rb_all);
		RadioButton onBtn = (RadioButton) headerView.findViewById(R.id.rb_on);
		RadioButton offBtn = (RadioButton) headerView.findViewById(R.id.rb_off);
		// Has to run before the labels are written, because it fills the onlineCars and
		// offlineCars lists that the counts read.
		applyFilter(-1);
		// When getRecords is empty, all three labels show (0) whatever the car list holds.
		// Otherwise, for example, 5 cars with 3 in state "0" give all(5), online(2) and
		// offline(3).
		if (device.getRecords().size() == 0) {
			allBtn.setText(context.getString(R.string.str_all) + "(0)");
			onBtn.setText(context.getString(R.string.str_online) + "(0)");
			offBtn.setText(context.getString(R.string.str_offline) + "(0)");
		} else {
			allBtn.setText(context.getString(R.string.str_all) + "("
					+ device.getCarInfos().size() + ")");
			onBtn.setText(context.getString(R.string.str_online) + "("
					+ onlineCars.size() + ")");
			offBtn.setText(context.getString(R.string.str_offline) + "("
					+ offlineCars.size() + ")");
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (devices.size() == 0) {
			// With no device this returns the Integer 0 rather than a CarInfo.
			return 0;
		}
		// Callers must stay within getChildrenCount, which reports 0 for a group that has no
		// bucket.
		String key = groups.get(groupPosition).getId() + "";
		return carsByGroup.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CarViewHolder holder;
		// Row views are recycled through the holder, so every view below is set on each call,
		// including both sides of each visibility choice.
		if (convertView == null) {
			holder = new CarViewHolder();
			convertView = inflater.inflate(R.layout.item_car_list, null);
			holder.carNumber = (TextView) convertView
					.findViewById(R.id.tv_car_num_list);
			holder.checkedMark = (TextView) convertView
					.findViewById(R.id.checked_tv);
			holder.enableOrExpireText = (TextView) convertView
					.findViewById(R.id.tv_enable_or_expire);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.defendIcon = (ImageView) convertView
					.findViewById(R.id.img_defend_state);
			holder.stateIcon = (ImageView) convertView
					.findViewById(R.id.img_car_state);
			convertView.setTag(holder);
		} else {
			holder = (CarViewHolder) convertView.getTag();
		}
		devices.get(0).getKey();
		String key = groups.get(groupPosition).getId() + "";
		CarInfo car = carsByGroup.get(key).get(childPosition);
		holder.carNumber.setText(car.getUser_name());

		// The second character of the statuses string picks the defend icon, and empty statuses
		// count as "0". Example: "10" gives "0" and icon_fort1, "11" gives "1" and the fortify
		// icon. A non-empty value needs at least two characters.
		String defend = car.getStatuses();
		String type = TextUtils.isEmpty(defend) ? "0" : defend
				.substring(1, 2);
		if (!"".equals(type) && type != null) {
			holder.defendIcon.setVisibility(View.VISIBLE);
			if (type.equals("0")) {
				holder.defendIcon.setImageResource(R.drawable.icon_fort1);
			} else {
				holder.defendIcon
						.setImageResource(R.drawable.icon_fortify_on_line);
			}
		} else {
			holder.defendIcon.setVisibility(View.GONE);
		}

		// The message line shows when the car is disabled, expired or has left text. Non-empty
		// left text wins; otherwise the motion description is shown, with a recharge tip added for
		// expired cars while AppConstants.isLoggedIn is true.
		if (!car.isEnable() || car.isExpire() || !car.getLeft().equals("")) {
			holder.enableOrExpireText.setVisibility(View.VISIBLE);
			if (car.isExpire() && car.getLeft().equals("")) {
				if (!AppConstants.isLoggedIn)
					holder.enableOrExpireText.setText(car.getMotionDescription());
				else
					holder.enableOrExpireText.setText(car.getMotionDescription()
							+ context
									.getString(R.string.str_recharge_tip_by_carlist));
			} else if (car.getLeft().equals("") ){
				holder.enableOrExpireText.setText(car.getMotionDescription());
			} else {
				holder.enableOrExpireText.setText(car.getLeft());
			}
		} else {
			holder.enableOrExpireText.setVisibility(View.GONE);
		}

		// Parsed as a double and then truncated, so "1.0" counts as 1. States other than 0, 1 and
		// 2 leave the icon and the time visibility as the recycled view had them.
		int motionState = (int) Double.parseDouble(car.getMotionState());
		if (motionState == 0) {
			// Cars in state 0 that are also disabled or expired hide the time line.
			if (!car.isEnable() || car.isExpire()) {
				holder.timeText.setVisibility(View.GONE);
			} else {
				holder.timeText.setVisibility(View.VISIBLE);
			}
			holder.stateIcon.setImageResource(R.drawable.device_state0);
		} else if (motionState == 1) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.stateIcon.setImageResource(R.drawable.device_state1);
		} else if (motionState == 2) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.stateIcon.setImageResource(R.drawable.device_state2);
		}

		// Cars in state 0 are drawn in gray; all others are drawn in black.
		if (motionState == 0) {
			holder.enableOrExpireText.setTextColor(context.getResources()
					.getColor(R.color.gray2));
			holder.carNumber.setTextColor(context.getResources().getColor(
					R.color.gray2));
		} else {
			holder.enableOrExpireText.setTextColor(context.getResources()
					.getColor(R.color.black));
			holder.carNumber.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		holder.timeText.setText(car.getTotleTimeDescription());

		// The check mark flags the car whose sim id equals the user value stored in
		// AppPreferences.
		if (AppPreferences.getUserValue(context) != null
				&& AppPreferences.getUserValue(context).equals(car.getSim_id())) {
			holder.checkedMark.setVisibility(View.VISIBLE);
		} else {
			holder.checkedMark.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (devices.size() == 0) {
			return 0;
		}
		String key = groups.get(groupPosition).getId() + "";
		int count = 0;
		// An empty map, for example when the filter excluded every car, gives each group zero
		// children.
		if (carsByGroup.size() != 0) {
			count = carsByGroup.get(key) == null ? 0 : carsByGroup.get(key).size();
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, or 0 for every group while no car is filed; hasStableIds is false, so
		// the list doesn't rely on them.
		return carsByGroup.size() == 0 ? 0 : groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CarGroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_tip_group, null);
			holder = new CarGroupViewHolder();
			holder.groupName = (TextView) convertView
					.findViewById(R.id.tv_group_name);
			holder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.img_arrow);
			convertView.setTag(holder);
		} else {
			holder = (CarGroupViewHolder) convertView.getTag();
		}
		DeviceListByCustomId.Groups group = groups.get(groupPosition);
		// The count in the title is the filtered bucket size, not every car of the group.
		int childrenCount = carsByGroup.size() != 0 ? (carsByGroup.get(group.getId() + "") == null ? 0 : carsByGroup
				.get(group.getId() + "").size()) : 0;
		holder.groupName.setText(group.getName() + "(" + childrenCount + ")");
		if (isExpanded) {
			holder.arrowIcon.setImageResource(R.drawable.arrow_down);
		} else {
			holder.arrowIcon.setImageResource(R.drawable.arrow_left);

		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so taps reach the list's child click listener.
		return true;
	}

	/**
	 * Caches a child row's views; one is created per inflated row and stored as the row's tag.
	 */
	class CarViewHolder {
		TextView carNumber;
		TextView checkedMark;
		TextView enableOrExpireText;
		TextView timeText;
		ImageView stateIcon;
		ImageView defendIcon;

	}

	class CarGroupViewHolder {
		TextView groupName;
		ImageView arrowIcon;
	}

}
