/*
 * Shows a grid-picking dialog built around a TreeView; choosing a node closes the dialog and
 * passes that node's TreeMetadata to the listener given at construction. The constructor runs
 * init, which builds the views and the SelectNextGridDialogBo, so loadData can be called right
 * after construction to hand an org code to that bo for filling the tree.
 */
package cn.welravia.community.service.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.SelectNextGridDialogBo;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.tree.TreeView;

public class SelectNextGridDialog extends Dialog {

	private SelectNextGridDialogBo bo;

	private TextView titleView;

	private TreeView treeView;

	private TreeNodeListener listener;

	private Context context;

	public SelectNextGridDialog(Context context, TreeNodeListener listener) {
		super(context, R.style.ListItemDialogStyle);
		this.context = context;
		this.listener = listener;
		// init runs here so bo and the views exist before any loadData call.
		init();
	}

	public void init() {
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_select_grid_dialog);
		bo = new SelectNextGridDialogBo(this);
		titleView = (TextView) this.findViewById(R.id.dialog_title);
		treeView = (TreeView) this.findViewById(R.id.treeNode);
		titleView.setText("请选择网格");
		Button closeBtn = (Button) this.findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		treeView.setNodeClickListener(new TreeNodeListener() {
			@Override
			public void listener(TreeMetadata data) {
				// The dialog closes before the caller sees the selection; the call below reaches
				// the outer listener field, not this anonymous one.
				dismiss();
				listener.listener(data);
			}
		});

	}

	public void loadData(String orgCode) {
		bo.initContact(orgCode);
	}

}
