/*
 * Holds one tree entry: its id, its parent's id pId, a name, expand and check flags, and links to
 * its parent node and child nodes. Level, root, leaf and visibility are computed from these links
 * on each call.
 */
package com.cn.velvato.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree shown by TreeListViewAdapter.
 */
public class Node {

	private int id;
	private int pId;
	private String name;
	private boolean expand;
	private boolean checked;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * Counts the parent links up to the root: a root is 0, its child 1 and a grandchild 2, and
	 * each call walks the whole chain.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	/** Shown when every ancestor is expanded. */
	public boolean isVisible() {
		return parent == null || parent.isExpand() && parent.isVisible();
	}
}
