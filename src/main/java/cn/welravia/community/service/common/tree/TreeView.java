/*
 * Root of the tree, which inflates widget_tree and holds the top-level TreeNode rows in its
 * container.
 */
package cn.welravia.community.service.common.tree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;

public class TreeView extends LinearLayout {

	private LinearLayout container;
	private TreeNodeListener treeNodeListener;

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.widget_tree, this, true);
		this.container = (LinearLayout) view.findViewById(R.id.container);

	}

	public void removeAllChild() {
		this.container.removeAllViews();
	}

	/**
	 * The listener is copied into the node when it is added, so setNodeClickListener must run
	 * first; nested nodes added through TreeNode.addChild get nothing from here.
	 */
	public void addChild(TreeNode view) {
		view.setClickListener(this.treeNodeListener);
		this.container.addView(view);
	}

	public void setNodeClickListener(TreeNodeListener listener) {
		this.treeNodeListener = listener;
	}

	public TreeNodeListener getNodeClickListener() {
		return this.treeNodeListener;
	}
}
