/*
 * Base ListView adapter that shows annotated data objects as a collapsible tree. The constructor
 * and setData build a depth-first node list through TreeUtils and derive the visible rows from it;
 * those rows back getCount, getItem and getView. A click highlights the row, toggles the node,
 * recomputes the visible rows and then reports the node. Subclasses build each row's view, which
 * getView then colours and indents by depth.
 */
package com.example.ZhongxingLib.tree;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class TreeAdapter<T> extends BaseAdapter {

	private int selectedPosition = -1;// 选中的位置
	protected Context context;
	protected LayoutInflater inflater;
	protected List<TreeNode> visibleNodes;
	protected List<TreeNode> nodes;
	private OnNodeClickListener listener;

	public TreeAdapter(ListView listView, Context context, List<T> list, int expandLevel)
			throws IllegalAccessException {
		this.context = context;
		this.nodes = TreeUtils.buildTree(list, expandLevel);
		this.visibleNodes = TreeUtils.filterVisible(nodes);

		this.inflater = LayoutInflater.from(context);

		// This replaces any item click listener already set on the given ListView. Toggling only
		// changes rows after the clicked one, so visibleNodes.get(position) still returns the
		// clicked node.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 1.改变选中的位置
				setSelectedPosition(position);
				// 通知更新UI
				notifyDataSetInvalidated();
				// 2. 改变节点的状态
				toggleNode(position);
				// 3. 回调点击事件
				if (listener != null) {
					listener.onNodeClick(visibleNodes.get(position), position);
				}
			}
		});
	}

	/**
	 * A parent flips its expanded state, and collapsing also closes all its descendants. A leaf
	 * whose level is 1 is set expanded so its row list and icon are recomputed. Other leaves
	 * change nothing.
	 */
	public void toggleNode(int position) {
		TreeNode curNode = visibleNodes.get(position);
		if (curNode != null) {
			if (!curNode.isLeaf()) {
				// 新开关状态相反
				boolean switchState = !curNode.isExpanded();
				curNode.setExpanded(switchState);
				visibleNodes = TreeUtils.filterVisible(nodes);
				notifyDataSetChanged();
			} else if (curNode.getLevel() == 1) { // 特殊处理level为1的叶子节点
				curNode.setExpanded(true);
				visibleNodes = TreeUtils.filterVisible(nodes);
				notifyDataSetChanged();
			}
		}

	}

	public void setOnNodeClickListener(OnNodeClickListener listener) {
		this.listener = listener;
	}

	public interface OnNodeClickListener {
		// 节点被点击时回调
		public void onNodeClick(TreeNode clickedNode, int position);
	}

	public void setData(List<T> list, int expandLevel) {
		try {
			this.nodes = TreeUtils.buildTree(list, expandLevel);
		} catch (IllegalAccessException e) {
			// If buildTree throws, nodes keeps the previous tree, which is shown again.
			e.printStackTrace();
		}
		this.visibleNodes = TreeUtils.filterVisible(nodes);
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TreeNode node = visibleNodes.get(position);
		convertView = getItemView(node, position, convertView, parent);
		// The background is set on every call because convertView may be a reused row. The left
		// padding is 35 px per depth, e.g. depth 2 gives 70.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.GRAY);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		// 按节点深度缩进
		convertView.setPadding(node.getDepth() * 35, 5, 5, 5);
		return convertView;
	}

	public abstract View getItemView(TreeNode node, int position, View convertView, ViewGroup parent);
}
