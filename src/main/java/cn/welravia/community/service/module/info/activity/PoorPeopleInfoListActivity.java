/*
 * Runs the poor-population list screen. A header row shows the current grid and the record total,
 * and tapping it opens a grid picker. Picking a grid stores its org code and reruns the search.
 * Each search sends the public request parameters plus searchParams, with recYear defaulting to
 * the current year, to the poor-household URL. searchCallBack then rebuilds or extends listData
 * and hands the response's dictionaries to the two fragments of the search view's ViewPager.
 * initData relies on topGridLayout and gridLevel, which initListView sets up, the latter from an
 * asynchronous grid lookup.
 */
package cn.welravia.community.service.module.info.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListFragmentActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.SelectGridDialog;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.info.fragment.HouseHoldFragment;
import cn.welravia.community.service.module.info.fragment.HousePeopleFragment;
import cn.welravia.community.service.module.info.widget.ColorTrackView;
import cn.welravia.community.service.module.poorvillage.adapter.MyPagerAdapter;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.DensityUtil;
import cn.welravia.community.service.utils.GridTopUtil;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 贫困人口管理列表
 */
public class PoorPeopleInfoListActivity extends BaseListFragmentActivity {

	// 最顶层网格layout
	private LinearLayout topGridLayout;
	/**
	 * Label showing the grid name, filled first by the top-grid lookup and later by each grid
	 * picked in the dialog.
	 */
	private TextView topGridName;
	/**
	 * Shows the response's total size as "共 N 条记录", with N in red.
	 */
	private TextView total;
	/**
	 * 默认的数据集合
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	/**
	 * 定义标准数据适配器
	 */
	private BaseAdapter listAdapter = null;

	/**
	 * Org code of the grid picked in the dialog, sent as "reOrgCode" on every search; it stays
	 * null until a grid is picked.
	 */
	private String reOrgCode;

	/**
	 * Created on the first header tap and reused afterwards, so later taps show the same dialog.
	 */
	private Dialog gridDialog;// 选择网格窗口

	/**
	 * Parsed from the "gridLevel" entry of the top-grid info; initData compares it with 2 to
	 * decide whether to search at once.
	 */
	private Integer gridLevel;// 当前用户的网格等级

	private ColorTrackView houseHold;
	private ColorTrackView housePeople;
	private ImageView overTab;
	/**
	 * X offset where the last underline animation ended; the next animation starts from it so the
	 * underline continues from its current spot.
	 */
	private int historyPix;
	/**
	 * Last page index reported by onPageSelected; it is -1 before any page is selected.
	 */
	private int currenttab = -1;
	/**
	 * Page index from the previous onPageScrolled call; the underline only animates while this
	 * matches the reported position.
	 */
	private int historPosition;
	private ArrayList<Fragment> fgs;
	private MyPagerAdapter adapter;
	private ViewPager mViewPager;

	private HouseHoldFragment houseHoldFragment;
	private HousePeopleFragment housePeopleFragment;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("贫困人口管理");
	}

	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonVisibility(View.GONE);
		// Only the BOZHOU build shows the add button, which opens PoorInfoAddActivity.
		if (Constant.APP_AREA.equals(Constant.Area.BOZHOU)) {
			footerAdd.setVisibility(View.VISIBLE);
			footerAdd.setBackgroundResource(R.drawable.add_btn1);
			footerAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							PoorInfoAddActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void initListView() {
		countView.setVisibility(View.GONE);

		// Inflated without a parent and attached to topView further down, so it sits above the
		// list.
		LinearLayout topLayout = (LinearLayout) LayoutInflater
				.from(mContext).inflate(R.layout.poor_list_top_view,
						null);
		topGridLayout = (LinearLayout) topLayout
				.findViewById(R.id.topGridLayout);
		topGridLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gridDialog == null) {
					gridDialog = new SelectGridDialog(mContext,
							new TreeNodeListener() {
								@Override
								public void listener(TreeMetadata data) {
									// Choosing a node updates the label, stores its org code and
									// reruns the search right away.
									topGridName.setText(data.getText());
									reOrgCode = data.getInfoOrgCode();
									searchDataExcute();
								}
							}, true);
				}
				gridDialog.show();
			}
		});
		topGridName = (TextView) topLayout.findViewById(R.id.topGridName);
		// Runs asynchronously, and the callback fills in both the grid name and gridLevel when the
		// info arrives.
		GridTopUtil.getInstance().getTopGridInfo(mContext,
				new GridTopUtil.OnTopGridSuccess() {

					@Override
					public void onSuccess(Map<String, String> gridInfo) {
						topGridName.setText(gridInfo.get("gridName"));
						gridLevel = Integer.valueOf(gridInfo.get("gridLevel"));
					}
				});
		total = (TextView) topLayout.findViewById(R.id.total);
		topView.addView(topLayout);

		// BOZHOU rows use PoorInfoAdapter and get no click handler here. Other areas use
		// ListSimpleAdapter, and tapping a row opens the help detail screen.
		if (Constant.APP_AREA.equals(Constant.Area.BOZHOU)) {
			listAdapter = new PoorInfoAdapter(mContext, listData,
					R.layout.poor_list_item_qc);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter = new ListSimpleAdapter(mContext, listData,
					R.layout.poor_item);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// position 包含顶部视图，需减一
						Intent intent = new Intent(mContext,
								HelpDetailNewActivity.class);
						// The extras come from the tapped row's map plus the recYear currently in
						// searchParams. Any exception, such as a missing key, is printed and the
						// tap is ignored.
						intent.putExtra("registryId",
								listData.get(position - 1).get("registryId")
										.toString());
						intent.putExtra("recYear",
								searchParams.get("recYear"));
						intent.putExtra("rgPoorHoldId",
								listData.get(position - 1).get("rgPoorHoldId")
										.toString());
						intent.putExtra("module", "poorInfo");

						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.info_search_view_yanshan;
	}

	@Override
	protected void initSearchView(View view) {
		// The underline is 1dp high and half the screen wide, one tab's width for each of the two
		// tabs.
		int wm = this.getResources().getDisplayMetrics().widthPixels;
		overTab = (ImageView) view.findViewById(R.id.overTab);
		int tabHeight = DensityUtil.dip2px(mContext, 1.0F);
		LinearLayout.LayoutParams iparams = (LinearLayout.LayoutParams) overTab
				.getLayoutParams();
		iparams.height = tabHeight;
		iparams.width = wm / 2;
		overTab.setLayoutParams(iparams);
		houseHold = (ColorTrackView) view.findViewById(R.id.houseHold);
		houseHold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeView(0);
			}
		});
		housePeople = (ColorTrackView) view.findViewById(R.id.housePeople);
		housePeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeView(1);
			}
		});
		historPosition = 0;
		historyPix = 0;
		fgs = new ArrayList<Fragment>();
		houseHoldFragment = new HouseHoldFragment();
		fgs.add(houseHoldFragment);
		housePeopleFragment = new HousePeopleFragment();
		fgs.add(housePeopleFragment);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fgs);
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);// 设置初始显示第一页
		// Start state: the household tab is fully highlighted and the people tab is not, matching
		// page 0.
		houseHold.setDirection(1);
		housePeople.setDirection(0);
		houseHold.setProgress(1);
		housePeople.setProgress(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != currenttab) {
                    currenttab = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Only drags from the page last seen animate the underline. On position 0, dex is
                // 1, so toX is half the pixel offset. For example, a 1080px screen dragged 540px
                // moves the underline 270px, and a full drag moves it 540px, one tab width. On
                // position 1, dex is 0, so toX is 0.
                if (historPosition == position && positionOffsetPixels != 0) {
                    int fromXValue = historyPix;
                    int dex = (position + 1) % 2;
                    int toXValue = dex * (positionOffsetPixels / 2);
                    TranslateAnimation animation = new TranslateAnimation(
                            fromXValue, toXValue, 0, 0);
                    animation.setFillAfter(true);
                    overTab.startAnimation(animation);
                    historyPix = toXValue;
                } else if (historPosition != position) {
                    // When the reported position changes, this call only records it and does not
                    // animate.
                    historPosition = position;
                }
                // Splits the highlight between the two tabs by the drag fraction. For example, an
                // offset of 0.25 gives the household tab progress 0.75 and the people tab 0.25.
                if (positionOffset > 0) {
                    houseHold.setDirection(1);
                    housePeople.setDirection(0);

                    houseHold.setProgress(1 - positionOffset);
                    housePeople.setProgress(positionOffset);
                }
            }

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void searchDataExcute() {
		// Every search adds reOrgCode, even when it is null. recYear is written back into
		// searchParams, so later searches and row taps use the same year.
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		searchParams.put("reOrgCode", reOrgCode);
		String recYear = searchParams.get("recYear");
		if (StringUtil.isEmpty(recYear)) {
			// With no year chosen, the current year is formatted as four digits, e.g. "2024".
			recYear = DateUtils.formatDate(new Date(), "yyyy");
			searchParams.put("recYear", recYear);
		}
		params.putAll(searchParams);

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_HOUSEPEOPLE, params,
				callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// isClear decides whether the response replaces the rows or is appended to them.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	/**
	 * Parses the response and sets the total. It then gives the fragments the dictionaries used
	 * for their filters, on every response, and turns each item into a row map for the adapter.
	 */
	private void fillData(String dataJson) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);

			total.setText(Html.fromHtml("共 <font color='red'>"
					+ result.getTotalSize() + "</font> 条记录"));

			// 贫困户户属性
			List<WidgetItem> poorHolds = WidgetUtils.getListFromJSONObject(
					result.getData(), "poorHoldDict");
			houseHoldFragment.setPoorHoldDict(poorHolds);
			// 贫困原因因素
			List<WidgetItem> poorReasonDict = WidgetUtils.getListFromJSONObject(
					result.getData(), "poorReasonDict");
			houseHoldFragment.setPoorReasonDict(poorReasonDict);
			// 贫困户贫困类型
			List<WidgetItem> poorHoldTypeDict = WidgetUtils
					.getListFromJSONObject(result.getData(), "poorHoldType");
			houseHoldFragment.setPoorHoldType(poorHoldTypeDict);

			// 技能
			List<WidgetItem> skillWorkDict = WidgetUtils.getListFromJSONObject(
					result.getData(), "skillWorkDict");
			housePeopleFragment.setSkillWorkDict(skillWorkDict);
			// 就业
			List<WidgetItem> resumeWorkDict = WidgetUtils
					.getListFromJSONObject(result.getData(), "resumeWorkDict");
			housePeopleFragment.setResumeWorkDict(resumeWorkDict);
			// 文化教育程度
			List<WidgetItem> schoolDict = WidgetUtils.getListFromJSONObject(
					result.getData(), "schoolDict");
			housePeopleFragment.setSchoolDict(schoolDict);
			// 健康状况
			List<WidgetItem> healthDict = WidgetUtils.getListFromJSONObject(
					result.getData(), "healthDict");
			housePeopleFragment.setHealthDict(healthDict);

			// Any parse error stops the loop. Rows added before it stay in listData, and the catch
			// still notifies the adapter.
			for (int i = 0; i < result.getItemList().length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();

				map.put("registryId", JsonUtil.getValue(obj, "registryId"));
				map.put("rgPoorHoldId",
						JsonUtil.getValue(obj, "rgPoorHoldId"));

				// A blank name is shown as "无户主", and a blank reCityArea becomes "暂无地址信息" under
				// the key registAddr.
				map.put("name", StringUtil.isEmptyRepalce(
						JsonUtil.getValue(obj, "name"), "无户主"));
				map.put("poorReasonCN",
						JsonUtil.getValue(obj, "poorReasonCN"));
				map.put("poorHoldCN", JsonUtil.getValue(obj, "poorHoldCN"));

				map.put("registAddr", StringUtil.isEmptyRepalce(
						JsonUtil.getValue(obj, "reCityArea"), "暂无地址信息"));
				// Each row carries the year it was searched with.
				map.put("recYear", searchParams.get("recYear"));

				// The location icon is set only when isLocated is "1". Otherwise the key is absent
				// and the row shows no icon.
				String isLocated = JsonUtil.getValue(obj, "isLocated");
				if ("1".equals(isLocated)) {
					map.put("isLocated", R.drawable.icon_location);
				}

				// Types "1", "2" and "3" map to their own drawables. Any other value, including a
				// missing one, gets poor_type_other.
				String poorHoldType = JsonUtil.getValue(obj, "poorHoldType");
				if ("1".equals(poorHoldType)) {
					map.put("poorHoldType", R.drawable.poor_type1);
				} else if ("2".equals(poorHoldType)) {
					map.put("poorHoldType", R.drawable.poor_type2);
				} else if ("3".equals(poorHoldType)) {
					map.put("poorHoldType", R.drawable.poor_type3);
				} else {
					map.put("poorHoldType", R.drawable.poor_type_other);
				}
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Left empty, so the base class's back-key hook does nothing on this screen.
	 */
	@Override
	protected void onKeyBack() {
	}

	@Override
	protected void initData() {
		// Users above level 2 get results at once. Otherwise the header is clicked in code to open
		// the grid picker, and the search runs from the picker's callback.
		if (gridLevel > 2) {
			searchDataExcute();
		} else {
			topGridLayout.performClick();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels this screen's outstanding requests when it is destroyed.
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the shared exit animation after the activity finishes.
		MenuTools.exitActivityWithAnim(this);
	}

	@Override
	protected View getSearchView() {
		// Returns the ViewPager child whose index equals the current page number.
		return mViewPager.getChildAt(mViewPager.getCurrentItem());
	}

	/**
	 * Only moves the pager; the tab colors and underline then follow through the page change
	 * listener.
	 */
	private void changeView(int desTab) {
		mViewPager.setCurrentItem(desTab);
	}

}
