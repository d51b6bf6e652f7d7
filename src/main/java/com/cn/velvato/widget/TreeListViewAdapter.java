package com.cn.velvato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the beans as a tree: a bean hangs under the bean whose id is its pId, and one without such
 * a parent is a root. A tap on a row expands or collapses it; setChecked reports the checked nodes.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);

		void onCheckChange(Node node, int position, List<Node> checkedNodes);
	}

	protected Context mContext;
	/** Every node, each parent followed by its subtree. */
	protected List<Node> mAllNodes = new ArrayList<Node>();
	/** The nodes shown: those whose ancestors are all expanded. */
	protected List<Node> mNodes = new ArrayList<Node>();
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
		mContext = context;
		List<Node> nodes = new ArrayList<Node>();
		for (T bean : datas) {
			nodes.add(toNode(bean));
		}
		for (Node child : nodes) {
			for (Node parent : nodes) {
				if (parent != child && parent.getId() == child.getpId()) {
					child.setParent(parent);
					parent.getChildren().add(child);
					break;
				}
			}
		}
		for (Node node : nodes) {
			if (node.isRoot()) {
				addSubtree(node, defaultExpandLevel);
			}
		}
		filterVisible();
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				if (!node.isLeaf()) {
					node.setExpand(!node.isExpand());
					filterVisible();
					notifyDataSetChanged();
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	private void addSubtree(Node node, int defaultExpandLevel) {
		node.setExpand(node.getLevel() < defaultExpandLevel);
		mAllNodes.add(node);
		for (Node child : node.getChildren()) {
			addSubtree(child, defaultExpandLevel);
		}
	}

	private void filterVisible() {
		mNodes.clear();
		for (Node node : mAllNodes) {
			if (node.isVisible()) {
				mNodes.add(node);
			}
		}
	}

	/** Sets a node's check state and reports it with every checked node. */
	protected void setChecked(Node node, int position, boolean checked) {
		node.setChecked(checked);
		if (onTreeNodeClickListener != null) {
			List<Node> checkedNodes = new ArrayList<Node>();
			for (Node n : mAllNodes) {
				if (n.isChecked()) {
					checkedNodes.add(n);
				}
			}
			onTreeNodeClickListener.onCheckChange(node, position, checkedNodes);
		}
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	protected abstract Node toNode(T bean);

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		View view = getConvertView(node, position, convertView, parent);
		int pad = (int) (4 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad * (1 + 5 * node.getLevel()), pad, pad, pad);
		return view;
	}
}
