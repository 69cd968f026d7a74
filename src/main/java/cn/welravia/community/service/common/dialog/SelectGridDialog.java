/*
 * Shows a tree of grid nodes and forwards the node the user taps to a TreeNodeListener, provided
 * its grid level is allowed. Most constructors read orgId from AppContextUtil under "userOrgId",
 * and one takes orgId and positionId directly; others set a level list or an expand flag, then all
 * call init. init builds a SelectGridDialogBo bound to this dialog, wires the tree click handler
 * and calls loadData, which asks the bo to load nodes for orgId and positionId. Each click first
 * resets row backgrounds, then either dismisses and forwards the node or shows a warning toast.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.bo.SelectGridDialogBo;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.tree.TreeView;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

public class SelectGridDialog extends Dialog {

	private TextView titleView;
	private TreeView treeView;
	private TreeNodeListener listener;
	private String orgId;

	/**
	 * Stays null except in the constructor that takes it explicitly, and is passed to the bo as
	 * is.
	 */
	private String positionId;
	private SelectGridDialogBo bo;
	/**
	 * Allowed levels as a semicolon-separated string, matched with String.contains, so the default
	 * accepts a node whose level is "3".
	 */
	private String gridSupLevel = "1;2;3;4;5;6";
	private boolean isExpandTop = false;
	private Context context;

	/**
	 * 调用默认的TreeNode的dialog.
	 * 
	 * @param context
	 * @param listener
	 *            回调函数
	 */
	public SelectGridDialog(Context context, TreeNodeListener listener) {
		super(context, R.style.CustomDialogStyle);// 设置为自定风格的dialog
		this.context = context;
		this.listener = listener;

		// The user's organisation id is read from stored app values; the last constructor takes an
		// explicit id instead.
		orgId = AppContextUtil.getValue(context, "userOrgId");

		init();
	}

	/**
	 * 设置层级
	 * 
	 * @param context
	 * @param listener
	 * @param gridSupLevel
	 *            传区域层级，如 1;2;3;4;5;6
	 */
	public SelectGridDialog(Context context, TreeNodeListener listener,
			String gridSupLevel) {
		super(context, R.style.CustomDialogStyle);// 设置为自定风格的dialog
		this.context = context;
		this.listener = listener;

		orgId = AppContextUtil.getValue(context, "userOrgId");

		// A null or empty argument keeps the default list of all six levels.
		if (!StringUtil.isEmptyOrNull(gridSupLevel)) {
			this.gridSupLevel = gridSupLevel;
		}

		init();
	}

	/**
	 * 一进入默认展开自己的归属网格
	 * 
	 * @param context
	 * @param listener
	 * @param expand
	 *            是否一进入默认展开自己的归属网格
	 */
	public SelectGridDialog(Context context, TreeNodeListener listener,
			boolean expand) {
		super(context, R.style.CustomDialogStyle);// 设置为自定风格的dialog
		this.context = context;
		this.listener = listener;

		orgId = AppContextUtil.getValue(context, "userOrgId");

		// Must be set before init, because init picks the bo constructor from this flag.
		isExpandTop = expand;

		init();
	}

	/**
	 * 指定组织加载数据的dialog
	 * 
	 * @param context
	 * @param orgId
	 * @param positionId
	 * @param listener
	 *            点击某一结点之后的回调函数
	 */
	public SelectGridDialog(Context context, String orgId, String positionId,
			TreeNodeListener listener) {
		super(context, R.style.CustomDialogStyle);// 设置为自定风格的dialog
		this.context = context;
		this.orgId = orgId;
		this.positionId = positionId;
		this.listener = listener;

		init();
	}

	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_select_grid_dialog);

		if (isExpandTop) {
			bo = new SelectGridDialogBo(this, isExpandTop);
		} else {
			bo = new SelectGridDialogBo(this);
		}

		titleView = (TextView) findViewById(R.id.dialog_title);
		treeView = (TreeView) findViewById(R.id.treeNode);
		titleView.setText("请选择区域");

		Button closeBtn = (Button) findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		treeView.setNodeClickListener(new TreeNodeListener() {
			@Override
			public void listener(TreeMetadata data) {
				// Highlights are reset on every click, including clicks that are then rejected.
				clearTreeViewClicked(treeView);
				// A node with no level is always accepted; otherwise its level must appear in
				// gridSupLevel.
				if (StringUtil.isEmptyOrNull(data.getGridLevel())
						|| gridSupLevel.contains(data.getGridLevel())) {
					dismiss();
					listener.listener(data);
				} else {
					// The warning depends on the allowed levels: with both "5" and "6" it asks for
					// a community, with only "6" it asks for a level, and otherwise it reports a
					// wrong level.
					if (gridSupLevel.contains("5")
							&& gridSupLevel.contains("6")) {
						TipsToast.makeWarningTips(context, "请选择社区");
					} else if (gridSupLevel.contains("6")) {
						TipsToast.makeWarningTips(context, "请选择区域层级");
					} else {
						TipsToast.makeWarningTips(context, "区域层级选择错误");
					}
				}
			}
		});
		loadData();
	}

	/**
	 * Walks the view tree depth first, whitening each RelativeLayout whose id is unitLayout and
	 * descending into other ViewGroups. An exception is printed and swallowed, which stops the
	 * walk partway.
	 */
	private void clearTreeViewClicked(ViewGroup viewGroup) {
		try {
			if (viewGroup != null) {
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View unitView = viewGroup.getChildAt(i);
					if (unitView instanceof RelativeLayout
							&& unitView.getId() == R.id.unitLayout) {
						unitView.setBackgroundColor(context.getResources()
								.getColor(R.color.white));
					} else if (unitView instanceof ViewGroup) {
						clearTreeViewClicked((ViewGroup) unitView);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Can be called again to reload the tree for the current orgId and positionId.
	 */
	public void loadData() {
		bo.initContact(orgId, positionId);
	}

}
