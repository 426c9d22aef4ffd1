/*
 * Draws the row for each node of a tree list whose structure comes from TreeAdapter, which
 * receives the list view, the data and the default expand level; this subclass only supplies row
 * views. A node's index is used as its icon's drawable resource id, and -1 means no icon.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.example.ZhongxingLib.tree.TreeAdapter;
import com.example.ZhongxingLib.tree.TreeNode;

import java.util.List;

public class TreeNodeAdapter<T> extends TreeAdapter<T> {

	public TreeNodeAdapter(ListView listView, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalAccessException {
		super(listView, context, datas, defaultExpandLevel);
	}

	@Override
	public View getItemView(TreeNode node, int position, View convertView,
			ViewGroup parent) {
		TreeNodeViewHolder viewHolder;
		if (null == convertView) {
			// Inflates against the parent to get its layout params without attaching, since an
			// AdapterView rejects children added this way.
			convertView = inflater.inflate(R.layout.list_item, parent, false);
			viewHolder = new TreeNodeViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TreeNodeViewHolder) convertView.getTag();
		}
		// INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned across rows.
		if (node.getIndex() == -1) {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIndex());
		}

		viewHolder.label.setText(node.getName());
		return convertView;
	}

	/**
	 * Caches a row's icon and label, stored as the row's tag.
	 */
	private final class TreeNodeViewHolder {
		ImageView icon;
		TextView label;
	}

}
