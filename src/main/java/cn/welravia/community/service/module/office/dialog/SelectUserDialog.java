/*
 * Shows a dialog for picking people from a tree, filtered by a name and by an organisation-scope
 * spinner. The constructor creates the business object before wiring the views, because the last
 * wiring step loads the default list through it. A name search or a spinner change first calls
 * treeView.setData() and then asks the business object for contacts using the current name text
 * and spinner value. Confirming checks an optional count limit, calls treeView.setData(), passes
 * the tree's "value" and "key" data to the listener and closes the dialog.
 */
package cn.welravia.community.service.module.office.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.widget.ExpandDialogSpinner;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.WidgetItem;

import java.util.ArrayList;
import java.util.List;

public class SelectUserDialog extends Dialog {
    private TextView title;
    private Button sureBtn;
    private Context mcontext;
    private OnSelectPersonListener listener = null;
    private SelectContactDialogBo bo;

    private TreeView treeView;
    private ExpandEditText name;
    private ExpandDialogSpinner orgSpinner;

    /**
     * Maximum number of selected ids accepted on confirm; 0 or less means no limit. It is read
     * when the button is clicked, so calling the setter after construction still takes effect.
     */
    private int limitSelectCount = 0;

    public int getLimitSelectCount() {
        return limitSelectCount;
    }

    public void setLimitSelectCount(int limitSelectCount) {
        this.limitSelectCount = limitSelectCount;
    }

    public interface OnSelectPersonListener {
        public void onSelect(String personName, String orgIds);
    }

    public SelectUserDialog(Context context, OnSelectPersonListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.mcontext = context;
        // The window feature must be requested before setContentView, otherwise Android rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_contact);
        // 获取参数
        this.listener = listener;
        // Created before initComponent because showDefault, which runs at its end, calls
        // bo.initContact2.
        bo = new SelectContactDialogBo(this);
        // 组件实例化
        initComponent();

    }

    public SelectUserDialog(Context context, OnSelectPersonListener listener,
            int limitSelectCount) {
        super(context, R.style.CustomDialogStyle);
        this.mcontext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_contact);
        // 获取参数
        this.listener = listener;
        this.limitSelectCount = limitSelectCount;
        bo = new SelectContactDialogBo(this);

        // 组件实例化
        initComponent();
    }

    private void initComponent() {
        title = (TextView) findViewById(R.id.dialog_title);
        title.setText("人员选择");

        // 确定按钮
        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (listener != null) {

                    if (treeView.getPartyNames() != null) {

                        if (limitSelectCount > 0) {
                            // The selected ids are counted by splitting on commas: with a limit of
                            // 3, "a,b,c,d" gives 4, so the dialog shows an error and stays open.
                            if (treeView.getSelectedIds().split(",").length > limitSelectCount) {

                                TipsToast
                                        .makeErrorTips(
                                                SelectUserDialog.this.mcontext,
                                                "当前最多只能选择 " + limitSelectCount
                                                        + " 人");
                                return;
                            }
                        }

                        treeView.setData();
                        // Names go as the first argument and ids as the second, matching
                        // onSelect(personName, orgIds).
                        listener.onSelect(treeView.getRealDataByType("value"),
                                treeView.getRealDataByType("key"));
                        // Reached only when a listener is set and getPartyNames() is non-null;
                        // otherwise the button does nothing.
                        SelectUserDialog.this.cancel();
                    }
                }
            }
        });

        //网格员树形结构列表
        treeView = (TreeView)findViewById(R.id.treeView);

        //姓名
        name = (ExpandEditText)findViewById(R.id.name);


        //组织机构选择
        //绑定组织机构选择数据源
        orgSpinner = (ExpandDialogSpinner) findViewById(R.id.orgSpinner);
        List<WidgetItem> _list = new ArrayList<WidgetItem>();
        // The scope values "1" to "3" are sent as the second argument of initContact2 and
        // getUserByName.
        _list.add(new WidgetItem("本部门及下属部门", "1"));
        _list.add(new WidgetItem("同级部门", "2"));
        _list.add(new WidgetItem("上级部门", "3"));
        orgSpinner.setSpinnerItem(_list);

        //组织机构选择，事件
        orgSpinner.setAfterClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                treeView.setData();
                bo.initContact2(name.getValue(),orgSpinner.getSelectedItemValue());
            }
        });

        //姓名查询按钮
        name.setEditSearchClick(new View.OnClickListener() {
            public void onClick(View v) {
                treeView.setData();
                bo.getUserByName(name.getValue(),orgSpinner.getSelectedItemValue());
            }
        });

        // Runs last because it uses name, orgSpinner and bo, which must all be assigned by this
        // point.
        showDefault();


    }



    /**
     * Resets the search to an empty name and scope "1", then loads contacts with those same
     * values, so the filter shown matches the data loaded.
     */
    public void showDefault() {

        //姓名，初始化
        name.setValue("");

        //组织机构选择，事件
        orgSpinner.setSelectedByValue("1");

        bo.initContact2("","1");
    }


}
