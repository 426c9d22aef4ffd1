/*
 * Lists diagnostic systems in an ExpandableListView while a scan works through them in order, with
 * each system's fault codes as its children. selectedIndex marks the system under test. Earlier
 * groups show their result, the current one shows a testing label, and later ones show a waiting
 * label. Children are looked up in childrenMap by the group's sysId turned into a string.
 * setSelectedIndex advances the scan and redraws the list.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;

import java.util.HashMap;
import java.util.List;

// obd预检查（零）
public class ObsExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Keys are the string form of each group's sysId. Every group needs an entry here, because
	 * getChildrenCount and getChildView read it without a null check.
	 */
	HashMap<String, List<ObsInfo.Data>> childrenMap;

	private Context context;

	private LayoutInflater inflater;

	private List<ObsInfo.ObdData> groups;
	/**
	 * Groups below this index are finished, this index is in progress, and higher ones are still
	 * waiting.
	 */
	private int selectedIndex;

	class GroupViewHolder {
		TextView titleText;
		TextView numsText;
		TextView statusText;
		ImageView arrowIcon;
		ImageView tipIcon;
	}

	class ChildViewHolder {
		TextView classifyText;
		TextView descText;
	}

	/**
	 * For example, index 2 with five groups shows results for 0 and 1, testing for 2, and waiting
	 * for 3 and 4.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	public ObsExpandableAdapter(Context context, HashMap<String, List<ObsInfo.Data>> childrenMap,
			List<ObsInfo.ObdData> groups, int selectedIndex) {
		this.context = context;
		this.selectedIndex = selectedIndex;
		this.childrenMap = childrenMap;
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null; the row views read groups and childrenMap directly instead.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;

		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.child_obs, null);
			holder.classifyText = (TextView) convertView.findViewById(R.id.tv_obs_classfy_child);
			holder.descText = (TextView) convertView.findViewById(R.id.tv_obs_child);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Appending "" turns sysId into the string form used as the map key.
		List<ObsInfo.Data> datas = childrenMap.get(groups.get(groupPosition).sysId + "");
		holder.descText.setText(datas.get(childPosition).obddescription + "");
		holder.classifyText.setText(datas.get(childPosition).obdcodestr + "");
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childrenMap.get(groups.get(groupPosition).sysId + "").size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null, as getChild does; callers cannot fetch a group object through the adapter.
		return null;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;

		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.group_obs, null);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_arrow);
			holder.tipIcon = (ImageView) convertView.findViewById(R.id.img_obs_tip);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_obs_classfy);
			holder.numsText = (TextView) convertView.findViewById(R.id.tv_obs_nums);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_obs);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		ObsInfo.ObdData bean = groups.get(groupPosition);

		// Each branch sets visibility for the views it uses, because a recycled row keeps whatever
		// the previous group left.
		if (selectedIndex == groupPosition) {
			holder.statusText.setText(context.getResources().getString(R.string.testing_obs));
			holder.tipIcon.setVisibility(View.GONE);
			holder.numsText.setVisibility(View.GONE);
			holder.arrowIcon.setVisibility(View.INVISIBLE);
			holder.arrowIcon.setVisibility(View.INVISIBLE);
			// A clickable row view consumes its own clicks, so the list does not toggle it. Only
			// finished groups with faults are left non-clickable, and only they can be opened to
			// show their codes.
			convertView.setClickable(true);
		} else if (groupPosition < selectedIndex) {
			// A count that is null, empty or "0" counts as no faults.
			if (bean.obdCount != null && !TextUtils.isEmpty(bean.obdCount + "") && !bean.obdCount.equals("0")) {
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.numsText.setVisibility(View.VISIBLE);
				holder.statusText.setText(context.getResources().getString(R.string.obd));
				holder.numsText.setText("(" + bean.obdCount + ")");
				holder.tipIcon.setVisibility(View.VISIBLE);
				holder.tipIcon.setImageResource(R.drawable.fault);
				convertView.setClickable(false);
			} else {
				holder.numsText.setVisibility(View.GONE);
				holder.statusText.setText(context.getResources().getString(R.string.no_obd));
				holder.tipIcon.setImageResource(R.drawable.trouble_free);
				holder.tipIcon.setVisibility(View.VISIBLE);
				holder.arrowIcon.setVisibility(View.INVISIBLE);
				convertView.setClickable(true);
			}
		} else {
			holder.arrowIcon.setVisibility(View.INVISIBLE);
			holder.tipIcon.setVisibility(View.GONE);
			holder.numsText.setVisibility(View.GONE);
			holder.statusText.setText(context.getResources().getString(R.string.watting_test));
			convertView.setClickable(true);
		}

		// The arrow image is updated for every row, though it is visible only on finished groups
		// with faults.
		if (isExpanded) {
			holder.arrowIcon.setImageResource(R.drawable.arrow_down);
		} else {
			holder.arrowIcon.setImageResource(R.drawable.arrow_left);
		}

		holder.titleText.setText(bean.obdTitle + "");

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return groupPosition == childPosition;
	}

}
