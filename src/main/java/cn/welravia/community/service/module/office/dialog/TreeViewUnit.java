/*
 * One node of a collapsible checkbox tree: it inflates a row with a label, arrow, checkbox and
 * progress bar, plus a container that holds child nodes. setType decides the node kind: type "1"
 * shows a checkbox, and type "0" shows the expand arrow instead. Children are added with addChild,
 * which nests their indent and passes the branch click listener down. getValue and getPartyName
 * walk the subtree recursively and join the selections of checked leaves, so a caller can read a
 * whole branch's choice from its top node.
 */
package cn.welravia.community.service.module.office.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

public class TreeViewUnit extends LinearLayout implements
        android.view.View.OnClickListener {
    private LinearLayout container;
    private TextView labelView;
    private RelativeLayout unitLayout;
    private ProgressBar progressBar;
    private ImageView arrImg;
    private CheckBox chk;
    private String partyName;
    public static final String LEAF_0 = "0";
    public static final String LEAF_1 = "1";
    private String type;
    public String chkValue;
    public String orgId;

    /**
     * Mirrors the checkbox state through the listener set in the constructor; getValue and
     * getPartyName report a leaf only while this is true.
     */
    private boolean isSelected = false;
    public boolean isOpen = false;
    /**
     * Left padding handed to this node's children; it grows by 15 at each level.
     */
    private int indent = 15;
    private OnClickListener mListener;

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIndentByParent(int left, int top, int right, int bottom) {
        unitLayout.setPadding(left, top, right, bottom);
    }

    public String getValue() {
        String tmp_value = "";
        // Only a type "0" node that has children aggregates; a type "0" node without children
        // falls to the leaf branch below.
        if (container.getChildCount() > 0 && "0".equals(type)) {
            for (int i = 0; i < container.getChildCount(); i++) {
                TreeViewUnit unit = (TreeViewUnit) container.getChildAt(i);
                if (!"".equals(unit.getValue())) {
                    // Empty results from unchecked leaves or empty branches are skipped, so no
                    // blank entries appear: children "a", "", "b" give "a,b," before trimming.
                    tmp_value += unit.getValue() + ",";
                }
            }
            if (!"".equals(tmp_value)) {
                // Drops the trailing comma, so "a,b," becomes "a,b"; if nothing was selected, the
                // empty string is returned.
                tmp_value = tmp_value.substring(0, tmp_value.length() - 1);
            }
            return tmp_value;
        } else {
            if (isSelected) {
                tmp_value = chkValue;
            }

            return tmp_value;
        }
    }

    public String getPartyName() {
        String tmp_value = "";
        if (container.getChildCount() > 0 && "0".equals(type)) {
            for (int i = 0; i < container.getChildCount(); i++) {
                TreeViewUnit unit = (TreeViewUnit) container.getChildAt(i);
                if (!"".equals(unit.getPartyName())) {
                    // Same walk as getValue, but party names are joined with semicolons instead of
                    // commas.
                    tmp_value += unit.getPartyName() + ";";
                }
            }
            if (!"".equals(tmp_value)) {
                tmp_value = tmp_value.substring(0, tmp_value.length() - 1);
            }
            return tmp_value;
        } else {
            if (isSelected) {
                tmp_value = partyName;
            }

            return tmp_value;
        }
    }

    public TreeViewUnit(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_tree, this, true);
        labelView = (TextView) view.findViewById(R.id.labelView);
        container = (LinearLayout) (view.findViewById(R.id.container));
        unitLayout = (RelativeLayout) view.findViewById(R.id.unitLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        arrImg = (ImageView) view.findViewById(R.id.arrImg);
        // Only the arrow reacts to clicks, so onClick receives the arrow view as v.
        arrImg.setOnClickListener(this);
        chk = (CheckBox) view.findViewById(R.id.chk);
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    isSelected = true;
                } else {
                    isSelected = false;
                }
            }
        });
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setType(String type, String value, String partyName,
            String orgId) {

        this.type = type;
        this.chkValue = value;
        this.partyName = partyName;
        this.orgId = orgId;
        if ("1".equals(type)) { // 说明可以被选择
            chk.setVisibility(View.VISIBLE);
            arrImg.setVisibility(View.GONE);
        }
        if ("0".equals(type)) { // 说明不能被选择
            chk.setVisibility(View.GONE);
            arrImg.setVisibility(View.VISIBLE);
        }
    }

    public void setIndent(int padding) {
        indent = padding;
    }

    public String getType() {
        return type;
    }

    public void removeAllChild() {
        container.removeAllViews();
    }

    public void addChild(TreeViewUnit view) {
        // The child's type must already be set, because it is read here. Branch children inherit
        // this node's listener, so register the listener before adding children.
        if ("0".endsWith(view.getType())) {
            view.registOnClickListener(mListener);
        }

        // The child pads itself with this node's indent and passes indent+15 to its own children:
        // a root with indent 15 gives padding 15 to its children and 30 to its grandchildren.
        view.setIndent(indent + 15);
        view.setIndentByParent(indent, 0, 0, 0);
        container.addView(view);
    }

    public void registOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    public void showLoadingView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // 尚无子节点时交给外部监听加载，否则展开或收起
        if (container != null && container.getChildCount() <= 0) {
            if (mListener != null) {
                mListener.onClick(v);
                arrImg.setImageResource(R.drawable.tree_arr4);
            }
        } else {
            // With children present, the arrow image tracks the state: tree_arr4 when open and
            // tree_arr3 when collapsed.
            if (container.getVisibility() == View.GONE) {
                container.setVisibility(View.VISIBLE);
                arrImg.setImageResource(R.drawable.tree_arr4);
            } else {
                container.setVisibility(View.GONE);
                arrImg.setImageResource(R.drawable.tree_arr3);
            }
        }

    }
}
