/*
 * Feeds an ExpandableListView of reminders. Group titles come from a list, and each title keys its
 * child strings in a map. Child rows turn the raw strings into localized sentences, using rules
 * chosen by group and child position. Group 0 holds a date string and a text appended to a fixed
 * label; group 1 holds two date values that may be overdue, due today or unset. Every row is
 * inflated fresh, so convertView is never reused.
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
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.BaiduMap.address.DirectionFormatter;

import java.util.HashMap;
import java.util.List;

public class MsgCenterExpandableAdapter extends BaseExpandableListAdapter {

	private List<String> groupTitles;
	/**
	 * Keyed by the exact strings in groupTitles. Every title needs an entry, or the lookups in
	 * getChild, getChildView and getChildrenCount fail.
	 */
	private HashMap<String, List<String>> groupChildren;
	private Context context;
	private LayoutInflater inflater;

	public MsgCenterExpandableAdapter(Context context, HashMap<String, List<String>> groupChildren, List<String> groupTitles) {
		this.context = context;
		this.groupChildren = groupChildren;
		this.inflater = LayoutInflater.from(context);
		this.groupTitles = groupTitles;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupChildren.get(groupTitles.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// Inflated anew on each call, so no state carries over between rows.
		View childView = inflater.inflate(R.layout.item_child_msg_center, null);
		TextView tv_child_act = (TextView) childView.findViewById(R.id.tv_child_msg_center_act);

		String text = groupChildren.get(groupTitles.get(groupPosition)).get(childPosition);
		LogUtil.info("vivi", "text--" + text);

		// 保养提醒group
		if (0 == groupPosition) {
			if (0 == childPosition) {
				if (!TextUtils.isEmpty(text)) {
					// A leading minus is stripped before formatting, so "-12" becomes "12". A lone
					// "-" is shown unchanged. Text without a minus also goes into the overdue
					// template.
					if (text.startsWith("-")) {
						if (text.length() > 1) {
							String substring = text.substring(1, text.length());
							tv_child_act.setText(String.format(context.getString(R.string.cent_baoyangriqi_over), substring));
						} else {
							tv_child_act.setText(String.format(context.getString(R.string.cent_baoyangriqi_over), text));
						}
					} else {
						tv_child_act.setText(String.format(context.getString(R.string.cent_baoyangriqi_over), text));
					}
				} else {
					tv_child_act.setText(context.getString(R.string.cent_baoyangriqi_no_set));
				}
			} else if (1 == childPosition) {
				// The child text is appended directly after the localized label, with no
				// separator.
				tv_child_act.setText(DirectionFormatter.getString(context, R.string.cent_weiquandianhua) + text);
			}
		}
		// 提醒Group
		else if (1 == groupPosition) {
			if (0 == childPosition) {
				if (!TextUtils.isEmpty(text)) {
					// "已超过" is three characters, so substring(3) keeps what follows: "已超过12" gives
					// "12". The exact value "已超过17137" is shown as not set, and "已超过0" as today.
					if (text.startsWith("已超过") && !text.equals("已超过0")) {
						if (text.equals("已超过17137")) {
							tv_child_act.setText(context.getString(R.string.cent_baoxiuriqi_no_set));
						} else {
							String substring = text.substring(3, text.length());
							tv_child_act.setText(String.format(context.getString(R.string.cent_baoxiuriqi_over), substring));
						}
					} else if (text.equals("已超过0")) {
						tv_child_act.setText(context.getString(R.string.cent_is_today));
					} else {
						// Any other non-empty value has its first five characters dropped before
						// formatting, so it must be at least five characters long.
						String substring = text.substring(5, text.length());
						tv_child_act.setText(String.format(context.getString(R.string.cent_baoxiuriqi), substring));
					}
				} else {
					tv_child_act.setText(context.getString(R.string.cent_baoxiuriqi_no_set));
				}
			} else if (1 == childPosition) {
				// Follows the same rules as child 0, but uses the cent_nianshengriqi strings.
				if (!TextUtils.isEmpty(text)) {
					if (text.startsWith("已超过") && !text.equals("已超过0")) {
						if (text.equals("已超过17137")) {
							tv_child_act.setText(context.getString(R.string.cent_nianshengriqi_no_set));
						} else {
							String substring = text.substring(3, text.length());
							tv_child_act.setText(String.format(context.getString(R.string.cent_nianshengriqi_over), substring));
						}
					} else if (text.equals("已超过0")) {
						tv_child_act.setText(context.getString(R.string.cent_is_today));
					} else {
						String substring = text.substring(5, text.length());
						tv_child_act.setText(String.format(context.getString(R.string.cent_nianshengriqi), substring));
					}
				} else {
					tv_child_act.setText(context.getString(R.string.cent_nianshengriqi_no_set));
				}
			}
		}
		return childView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupChildren.get(groupTitles.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {

		View groupView = inflater.inflate(R.layout.item_group_msg_center, null);
		TextView tv_msg_center = (TextView) groupView.findViewById(R.id.tv_group_msg_center);
		// Set in code as 20 scaled pixels, which overrides the layout's size.
		tv_msg_center.setTextSize(20);
		ImageView img_arrow = (ImageView) groupView.findViewById(R.id.img_arrow_msg_center);
		// The arrow points down while the group is expanded and left while it is collapsed.
		if (isExpand) {
			img_arrow.setImageResource(R.drawable.arrow_down);
		} else {
			img_arrow.setImageResource(R.drawable.arrow_left);
		}
		tv_msg_center.setText(groupTitles.get(groupPosition));
		return groupView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
