/*
 * Searches poverty-relief records by name or ID card for a chosen year and keeps a clickable,
 * saved history of recent queries. A query typed in the box or tapped in the history goes through
 * doSearch, which first records it with addHisMark and then sends it with realYear as "recYear".
 * The total count in the reply picks the next step: none shows a tip, one opens a detail screen,
 * and more opens the list screen with the raw reply. The views map and the children of autoLine
 * hold the same history entries, and both are updated together.
 */
package cn.welravia.community.service.module.poor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.AutoLineLayout;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.SysYearUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PoorSearchActivity extends BaseActivity {
	
	/**
	 * Preference key under which the history is stored as one ";"-joined string, oldest query
	 * first.
	 */
	private final String  HIS_MARK_PREFERENT_KEY = "POOR_SEARCH_HIS"; 
	private final int HIS_MARK_MAXSIZE = 10; // 历史记录最大值
	/**
	 * History entries keyed by query text; insertion order is kept, so the first key is the oldest
	 * and the last is the most recent.
	 */
	private Map<String, TextView> views = new LinkedHashMap<String, TextView>();
	private CommonTitleView titleBar = null;
	private Button btn_search = null;
	private EditText q = null;
	private Button year;
	private BaseVolleyBo baseVolleyBo;
	private Dialog dialog = null;
	/**
	 * Year choices copied from SysYearUtil; each item has text for the button and a value sent as
	 * recYear.
	 */
	private List<WidgetItem> yearData = new ArrayList<WidgetItem>();
	/**
	 * Year value sent with each search; it starts as the current year and changes only through the
	 * year dialog.
	 */
	private String realYear;
	private LinearLayout ll_his;
	private AutoLineLayout autoLine;
	
	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		titleBar = (CommonTitleView) findViewById(R.id.titlebar);
		titleBar.setTitleText("综合查询");
		titleBar.setRightButtonVisibility(View.GONE);
		q = (EditText) findViewById(R.id.q);
		// 搜索按钮设置事件
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nameOrCard = q.getText().toString();
				// An empty query shows an alert, sends nothing and is not added to the history.
				if (StringUtil.isEmpty(nameOrCard)) {
					AlertDialogUtils.showAlertDialog(mContext,
							"请输入姓名或者身份证");
				} else {
					doSearch(nameOrCard);
				}
			}

		});

		yearData.addAll(SysYearUtil.getInstance().years);

		if (yearData != null && yearData.size() > 0) {
			for (WidgetItem widgetItem : yearData) {
				// Every year item is unchecked so the dialog opens with no row marked.
				widgetItem.setCheck(false);
			}
		}

		year = ((Button) findViewById(R.id.year));

		// Four-digit current year, used both as the first recYear and to look up the matching
		// label for the button.
		realYear = DateUtils.formatDate(new Date(), "yyyy");

		year.setText(WidgetUtils.getTextFromList(yearData, realYear));
		year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showYearSelectDialog();
			}
		});
		ll_his = (LinearLayout) findViewById(R.id.ll_his);
		autoLine = (AutoLineLayout) findViewById(R.id.autoLine);
	}
	
	// 显示选择框
	private void showYearSelectDialog() {
		String text = year.getText().toString();
		text.replace("年", "");
		// The dialog is built once and reused, so later opens show the same yearData list.
		if (dialog == null) {
			dialog = new ListItemDialog(mContext, "年度", yearData,
					new ListItemDialog.OnListItemSelect() {
						@Override
						public void onSelect(WidgetItem widgetItem) {
							year.setText(widgetItem.getText());
							realYear = widgetItem.getValue();
						}

					});
		}
		dialog.show();
	}
	
	/**
	 * Records the query in the history before sending it, so queries that fail or find nothing are
	 * kept too.
	 */
	private void doSearch(final String nameOrCard) {
		addHisMark(nameOrCard);
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("q", nameOrCard);
		params.put("recYear", realYear);
		baseVolleyBo.sendRequest(
				ServiceUrlConfig.URL_POOR_LIST, params, new BaseRequestListener(mContext, "查询") {

                    @Override
                    protected void onSuccess(String json) {

                        try {
                            BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
                            // Branches on the server's total count, not on the number of items in
                            // this reply.
                            int totalSize = result.getTotalSize();
                            if (totalSize == 0) {
                                TipsToast.makeErrorTips(mContext, "查无结果，请重新输入");
                            } else if (totalSize == 1) {
                                TipsToast.makeSuccessTips(mContext, "查询到一条结果，已为您加载详情数据！");
                                String registryId = JsonUtil.getValue((JSONObject) result.getItemList().get(0), "registryId");
                                String rgPoorHoldId = JsonUtil.getValue((JSONObject) result.getItemList().get(0), "rgPoorHoldId");
                                // The BOZHOU-area detail screen receives registryId but not
                                // rgPoorHoldId, which only the other detail screen gets.
                                if (Constant.APP_AREA.equals(Constant.Area.BOZHOU)) {
                                    // 精准扶贫信息-桥城特色
									Intent intent = new Intent(mContext, HelpDetailQiaoChengActivity.class);
									intent.putExtra("module", "poorSearch");
									intent.putExtra("recYear", realYear);
									intent.putExtra("registryId", registryId);
									startActivity(intent);
                                } else {
                                    // 精准扶贫信息
                                    Intent intent = new Intent(mContext, HelpDetailNewActivity.class);
                                    intent.putExtra("module", "poorSearch");
                                    intent.putExtra("recYear", realYear);
                                    intent.putExtra("rgPoorHoldId", rgPoorHoldId);
                                    intent.putExtra("registryId", registryId);
                                    startActivity(intent);
                                }
                            } else {
                                // The list screen gets the whole reply as "dataJson" along with
                                // the query and year, so it can show the first page without a new
                                // request.
                                Intent intent = new Intent(mContext, PoorListActivity.class);
                                intent.putExtra("dataJson", json);
                                intent.putExtra("q", nameOrCard);
                                intent.putExtra("recYear", realYear);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

		
	}
	
	/**
	 * Puts a query at the front of the history and saves the history. A new query gets a new
	 * TextView at index 0, and once there are more than ten entries, the last child view and the
	 * first map key are dropped, which are both the oldest entry. Example: with ten entries, an
	 * eleventh new query makes eleven, then the oldest is removed, leaving ten. A repeated query
	 * is moved to the end of the map and its view to the front, so it becomes the newest.
	 */
	public void addHisMark(String mark){		
		TextView tv = this.views.get(mark);
		if(tv==null){
			ll_his.setVisibility(View.VISIBLE);
			 tv = new TextView(mContext);
			tv.setBackgroundColor(Color.parseColor("#f3f3f3"));
			tv.setSingleLine(true);
			tv.setTextColor(Color.parseColor("#444444"));
			tv.setTextSize(17);
			// Spaces pad the label, so the click handlers trim the text before searching.
			tv.setText("  "+mark+"  ");
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String txt = ((TextView)v).getText().toString().trim();
					q.setText(txt);
					doSearch(txt);
				}
			});
			views.put(mark, tv);
			autoLine.addView(tv,0);
			if(views.size()>HIS_MARK_MAXSIZE){ //超过最大值时移除最早的记录
				autoLine.removeViewAt(autoLine.getChildCount()-1);
				int idx = 0;
				for (String key : views.keySet()) {
					idx++;
					if(idx==1){ //删除第一个
						views.remove(key);
						break;
					}
				}
			}
		}else{
			 tv = views.remove(mark);
			 views.put(mark, tv);
			 autoLine.removeView(tv);
			 autoLine.addView(tv,0); 
		}
		
		// Joins the keys in map order, oldest first, for example "a;b;c".
		StringBuffer sb = new StringBuffer();
		
		for (String key : views.keySet()) {      
			if(sb.length()==0){
				sb.append(key);
			}else{
				sb.append(";").append(key);
			}
		} 
		
		AppContextUtil.setValue(mContext,HIS_MARK_PREFERENT_KEY, sb.toString());
		
	}
	
	@Override
	protected void initData() {
		// Rebuilds the history from the stored string; each entry is inserted at view index 0, so
		// the newest, stored last, ends up first, as addHisMark shows it.
		String markVal = AppContextUtil.getValue(mContext,HIS_MARK_PREFERENT_KEY);
		if(!StringUtil.isEmpty(markVal)){
			ll_his.setVisibility(View.VISIBLE);
			String [] arr = markVal.split(";");
			for (int idx=0; idx<arr.length; idx++) {
				final String mark = arr[idx];
				TextView tv = new TextView(mContext);
				tv.setBackgroundColor(Color.parseColor("#f3f3f3"));
				tv.setSingleLine(true);
				tv.setTextColor(Color.parseColor("#444444"));
				tv.setTextSize(17);
				tv.setText("  "+mark+"  ");
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String txt = ((TextView)v).getText().toString().trim();
						q.setText(txt);
						doSearch(txt);
					}
				});
				views.put(mark, tv);
				autoLine.addView(tv,0);
			}
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.poor_search;
	}
	@Override
    protected void onDestroy() {
        // Cancels any search still running once the screen is destroyed.
        super.onDestroy();
		if(baseVolleyBo != null){
			baseVolleyBo.cancel();
		}
    }
	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied after the base finish call.
		MenuTools.exitActivityWithAnim(this);
	}
}
