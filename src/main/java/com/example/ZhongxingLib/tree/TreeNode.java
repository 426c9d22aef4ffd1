/*
 * Node of a display tree holding an id, a parent id, a name, a level, extra text and an icon id,
 * with links to its parent and children. The parent link, not parentId, decides isRoot,
 * isParentExpanded and getDepth.
 */
package com.example.ZhongxingLib.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

	private int index; // icon图标id
	private String id;
	private String parentId = "0"; // 父id
	private String name;
	private String extra;
	private int level;
	private TreeNode parent;
	private boolean expanded = false;
	private List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode() {

	}

	public TreeNode(String id, String parent, String name, int level, String extra) {
		this.id = id;
		this.parentId = parent;
		this.name = name;
		this.level = level;
		this.extra = extra;
	}

	public int getLevel() {
		return level;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	/**
	 * Collapsing cascades to every descendant, so a later expand shows only direct children again;
	 * expanding does not cascade.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// 递归子元素设置子元素关闭
		if (!expanded) {
			for (TreeNode item : children) {
				item.setExpanded(expanded);
			}
		}
	}

	public int getIndex() {
		return index;
	}

	public String getId() {
		return id;
	}
	public String getParentId() {
		return parentId;
	}
	public String getName() {
		return name;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isParentExpanded() {
		return parent == null ? false : parent.isExpanded();
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	// 节点深度，根节点为0
	public int getDepth() {
		// Counts parent links up to a root, e.g. a root's grandchild has depth 2.
		return parent == null ? 0 : parent.getDepth() + 1;
	}
}
