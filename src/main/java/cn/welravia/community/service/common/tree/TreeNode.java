/*
 * One row of a collapsible tree: a label, an expand arrow, a loading spinner and a container for
 * nested TreeNode rows. setValue binds a TreeMetadata and hides the arrow for leaves. The first
 * arrow click hands the node to the expand listener, and later clicks toggle the container. A
 * label click notifies the click listener and briefly highlights the row. Each node passes a
 * growing indent to the children it adds, so depth shows as left padding.
 */
package cn.welravia.community.service.common.tree;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

public class TreeNode extends LinearLayout implements View.OnClickListener {

	private LinearLayout container;
	private TextView labelView;
	private RelativeLayout unitLayout;
	private RelativeLayout arrlayout;
	private ImageView arrImg;
	private ProgressBar progressBar;

	public boolean isLeaf;
	public boolean isOpen = false;
	/**
	 * Left padding in pixels given to this node's children; each level adds 15.
	 */
	private int indent = 15;

	private TreeMetadata treeData;
	private TreeNodeListener clickListener;
	private TreeNodeListener expendListener;

	public ImageView getArrImg() {
		return arrImg;
	}

	public void setArrImg(ImageView arrImg) {
		this.arrImg = arrImg;
	}

	public boolean isOpen() {
		return this.isOpen;
	}

	public boolean isLeaf() {
		return this.isLeaf;
	}

	public void setIndentByParent(int left, int top, int right, int bottom) {
		this.unitLayout.setPadding(left, top, right, bottom);
	}

	public void setLabel(String label) {
		this.labelView.setText(label);
	}

	/**
	 * Call this before the row can be clicked, since both listeners receive the bound TreeMetadata
	 * and the leaf flag decides whether arrow clicks do anything.
	 */
	public void setValue(TreeMetadata node) {
		this.treeData = node;
		this.isLeaf = node.isLeaf();
		this.setLabel(node.getText());
		if (this.isLeaf) {
			this.arrImg.setVisibility(View.INVISIBLE);
		}
	}

	public TreeMetadata getValue() {
		return this.treeData;
	}

	public void removeAllChild() {
		this.container.removeAllViews();
	}

	public void setIndent(int padding) {
		this.indent = padding;
	}

	/**
	 * Example: a node with indent 15 pads its child's row by 15 and sets the child's indent to 30,
	 * so a grandchild added to that child is padded by 30.
	 */
	public void addChild(TreeNode view) {
		view.setIndent(this.indent + 15);
		view.setIndentByParent(indent, 0, 0, 0);

		this.container.addView(view);
	}

	public void setExpendListener(TreeNodeListener expendListener) {
		this.expendListener = expendListener;
	}

	public void setClickListener(TreeNodeListener clickListener) {
		this.clickListener = clickListener;
	}

	public TreeNode(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.widget_adapter_tree, this, true);

		this.labelView = (TextView) view.findViewById(R.id.labelView);
		this.labelView.setOnClickListener(this);
		this.container = (LinearLayout) view.findViewById(R.id.container);
		this.unitLayout = (RelativeLayout) view.findViewById(R.id.unitLayout);
		this.arrlayout = (RelativeLayout) view.findViewById(R.id.arrlayout);
		this.arrlayout.setOnClickListener(this);
		this.arrImg = (ImageView) view.findViewById(R.id.arrImg);
		this.arrImg.setOnClickListener(this);
		this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

	}

	public void showLoadingView() {
		this.progressBar.setVisibility(View.VISIBLE);
	}

	public void hideLoadingView() {
		this.progressBar.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrImg:
		case R.id.arrlayout:
			if (!this.isLeaf) {
				// While the container is still empty, the click goes to the expand listener with
				// the bound data, and the arrow switches to the open image at once, whatever the
				// listener does.
				if (this.container != null && this.container.getChildCount() <= 0) {
					if (expendListener != null) {
						this.expendListener.listener(this.treeData);
					}
					this.arrImg.setImageResource(R.drawable.tree_arr4);
				} else if (this.container.getVisibility() == View.GONE) {
					this.container.setVisibility(View.VISIBLE);
					this.arrImg.setImageResource(R.drawable.tree_arr4);
				} else {
					this.container.setVisibility(View.GONE);
					this.arrImg.setImageResource(R.drawable.tree_arr3);
				}
			}
			break;
		case R.id.labelView:
			if (clickListener != null) {
				this.clickListener.listener(this.treeData);
			}
			this.unitLayout.setBackgroundResource(R.drawable.tree_tit1);
			// The handler uses the looper of the thread running onClick, the UI thread for view
			// clicks, and 200 ms later swaps the highlight back to tree_tit2.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						unitLayout.setBackgroundResource(R.drawable.tree_tit2);
						break;
					default:
						break;
					}

					super.handleMessage(msg);
				}
			};
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessageDelayed(msg, 200);// 0.2秒后延迟
			break;
		default:
			break;
		}

	}

}
