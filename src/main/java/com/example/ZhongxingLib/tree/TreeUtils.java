/*
 * Builds and filters the flat node list behind the tree adapter. buildTree reads annotated fields
 * of each data object by reflection, links nodes by matching ids, and lists them depth-first from
 * each root with levels up to expandLevel expanded. filterVisible then keeps the rows whose parent
 * is open and refreshes their icons.
 */
package com.example.ZhongxingLib.tree;

import com.example.ZhongxingLib.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TreeUtils {

	/**
	 * Because && binds tighter than ||, the middle branch covers collapsed parents or any level-1
	 * node. A level-1 node with open children still takes the first branch, and -1 marks a row
	 * with no icon.
	 */
	private static void chooseIcon(TreeNode item) {

		// 三种情况: 展开、折叠、占位空(无叶子节点)
		if (item.getChildren().size() > 0 && item.isExpanded()) {
			 item.setIndex(R.drawable.tree_ex);
		} else if (item.getChildren().size() > 0 && !item.isExpanded() || item.getLevel() == 1) {
			 item.setIndex(R.drawable.tree_ec);
		} else {
			 item.setIndex(-1);
		}
	}

	public static List<TreeNode> filterVisible(List<TreeNode> list) {
		// 关键点: 得到用户最新操作后，可强制搞出可见视图.而不需要管被点击节点属于哪一层
		List<TreeNode> result = new ArrayList<TreeNode>();
		for (TreeNode item : list) {
			// Only the direct parent is checked, which works because collapsing closes all
			// descendants. Input order is kept, so rows stay depth-first.
			if (item.isRoot() || item.isParentExpanded()) {
				chooseIcon(item);
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * 根据expandLevel 依次初始化状态 0级默认全部关闭 有数据初始化需求的use expandLevel
	 * 
	 * @param list 带树节点注解字段的数据
	 * @param expandLevel 默认展开的层级
	 * @return 按层级展开后的节点列表
	 * @throws IllegalAccessException
	 */
	public static <T> List<TreeNode> buildTree(List<T> list, int expandLevel) throws IllegalAccessException {

		List<TreeNode> result = new ArrayList<TreeNode>();
		List<TreeNode> nodes = toNodes(list);
		List<TreeNode> rootNodes = rootsOf(nodes);
		// Roots are curLevel 1, so expandLevel 0 opens nothing, 1 opens the roots to show their
		// children, and 2 also opens those children.
		for (TreeNode item : rootNodes) {
			flatten(result, item, expandLevel, 1);
		}
		return result;
	}

	// 会有多个根节点的情况，为了便于循环，定义这个
	private static List<TreeNode> rootsOf(List<TreeNode> list) {
		List<TreeNode> rootNodes = new ArrayList<TreeNode>();
		for (TreeNode item : list) {
			if (item.isRoot()) {
				rootNodes.add(item);
			}
		}
		return rootNodes;
	}

	// 由于nodes的先有顺序影响, 这里使用递归去初始化层级关系
	private static void flatten(List<TreeNode> result, TreeNode item, int expandLevel, int curLevel) {

		result.add(item);
		// 打开
		if (expandLevel >= curLevel) {
			item.setExpanded(true);
		}
		if (!item.isLeaf()) {
			for (int i = 0; i < item.getChildren().size(); i++) {
				flatten(result, item.getChildren().get(i), expandLevel, curLevel + 1);
			}
		}
	}

	// node节点初始化（造关系）
	private static <T> List<TreeNode> toNodes(List<T> list) throws IllegalAccessException {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		// Only fields declared on the item's own class are scanned, and the scan stops once all
		// five values are found. String fields are cast directly, and the IsParentField field is
		// read with getInt.
		for (T item : list) {
			Class<?> clazz = item.getClass();
			Field[] declaredFields = clazz.getDeclaredFields();
			String id = null;
			String parentId = null;
			String name = null;
			int level = -1;
			String extra = null;
			for (Field field : declaredFields) {
				if (field.getAnnotation(IdField.class) != null) {
					field.setAccessible(true);
					Object object = field.get(item);
					id = (String) object;

				}
				if (field.getAnnotation(ParentIdField.class) != null) {
					field.setAccessible(true);
					Object object = field.get(item);
					parentId = (String) object;
				}
				if (field.getAnnotation(LabelField.class) != null) {
					field.setAccessible(true);
					Object object = field.get(item);
					name = (String) object;
				}
				if (field.getAnnotation(IsParentField.class) != null) {
					field.setAccessible(true);
					level = field.getInt(item);
				}
				if (field.getAnnotation(TreeExtraField.class) != null) {
					field.setAccessible(true);
					Object object = field.get(item);
					extra = (String) object;
				}
				if (id != null && parentId != null && name != null && level != -1 && extra != null) {
					break;
				}
			}
			TreeNode node = new TreeNode(id, parentId, name, level, extra);
			nodes.add(node);
		}
		// set node parent and children
		for (int i = 0; i < nodes.size(); i++) {
			// Each pair is compared once in both directions, so links form regardless of input
			// order. A node whose parent id matches no id stays a root.
			TreeNode n = nodes.get(i);
			for (int j = i + 1; j < nodes.size(); j++) {
				TreeNode m = nodes.get(j);
				if (m.getParentId().equals(n.getId())) {
					n.getChildren().add(m);
					m.setParent(n);
				} else if (m.getId().equals(n.getParentId())) {
					m.getChildren().add(n);
					n.setParent(m);
				}
			}
		}
		// choose icon
		for (TreeNode n : nodes) {
			// Icons set here see every node collapsed; filterVisible recomputes them after
			// expansion.
			chooseIcon(n);
		}
		return nodes;
	}
}
