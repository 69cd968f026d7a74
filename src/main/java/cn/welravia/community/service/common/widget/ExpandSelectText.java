/*
 * Implements a labeled form row that opens a picker dialog when tapped and shows the chosen entry.
 * The picker is picked by editType. Its callback writes the shown text into textView and a hidden
 * value into realValue, and the grid and family pickers also write extra fields into valuesMap.
 * The XML constructor runs init, which reads the styled attributes and attaches the click handler
 * to linearView. The dialog is built on the first tap and cached, so later taps reshow the same
 * instance. The list pickers share the WidgetItem list, whose check flags the select, default and
 * clear methods keep in step with realValue.
 */
package cn.welravia.community.service.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.BaseListDialog;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.dialog.ListItemsDialog;
import cn.welravia.community.service.common.dialog.SelectDateDailog;
import cn.welravia.community.service.common.dialog.SelectDateTimeDailog;
import cn.welravia.community.service.common.dialog.SelectDateYearDailog;
import cn.welravia.community.service.common.dialog.SelectGridDialog;
import cn.welravia.community.service.common.dialog.SelectPoorDialog;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.module.demand.dialog.SelectCategoryDialog;
import cn.welravia.community.service.module.office.dialog.CustomCheckBoxDialog;
import cn.welravia.community.service.module.office.dialog.SelectProjectDialog;
import cn.welravia.community.service.module.office.dialog.SelectUserDialog;
import cn.welravia.community.service.utils.DensityUtil;
import cn.welravia.community.service.utils.GridTopUtil;
import cn.welravia.community.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExpandSelectText extends LinearLayout {

	private BaseVolleyBo bo = null;

	/**
	 * Cached picker. It is null until the first tap builds it, and a non-null value (including one
	 * given through setDialog) is reshown instead of being rebuilt.
	 */
	private Dialog dialog = null;

	// 点击事件
	private OnClickListener onClickListener;

	// 点击事件后触发事件
	private OnClickListener afterClickListener;

	private ExpandRequiredText labelView;
	private TextView textView;
	private LinearLayout linearView, ll_text;

	/**
	 * Options for the single-choice (0) and multi-choice (10) dialogs, which receive this list
	 * object when they are built. setSpinnerItem clears and refills this same object rather than
	 * replacing it.
	 */
	private List<WidgetItem> list = new ArrayList<WidgetItem>();

	private View underline;

	/**
	 * Index into the beans passed to setSpinnerItem; -1 means no preselection.
	 */
	private int listDefaultShow;// 列表默认选中的项

	/**
	 * Extra fields from the grid picker (gridId, gridName, gridCode, infoOrgCode, infoOrgId), the
	 * family picker and the top-grid lookup. It is emptied by clearValue and setTopGridInfo.
	 */
	private Map<String, Object> valuesMap = new HashMap<String, Object>();

	private ImageView next_ima;

	/**
	 * 0.单选列表 1.日期 2.网格树 3.人员选择 4.多选标签 6.项目选择 7.日期时间 8.年份 9.类别选择 10.多选列表
	 */
	private int editType; // 编辑框

	/**
	 * 下拉列表的名称
	 */
	private String spinnerTitle;

	private String expandTextForEditStr;

	/**
	 * Null after clearValue. For the multi-choice and checkbox pickers it holds the selected
	 * values joined with ",".
	 */
	private String realValue; // 隐藏的实际值

	private Context mContext;

	/**
	 * Date and time parts written by the private date pickers. A zero year, month or day means the
	 * picker opens at its own default.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	// 是否默认填入顶级网格
	private boolean topGrid;

	/**
	 * Inflates the same layout but reads no attributes and attaches no click handler, so editType
	 * stays 0 and tapping does nothing until setOnClickListener supplies a handler.
	 */
	public ExpandSelectText(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) inflater.inflate(
				R.layout.expand_select_text, this);
		linearView = (LinearLayout) convertView.findViewById(R.id.exp_text);
		ll_text = (LinearLayout) convertView.findViewById(R.id.ll_text);
		labelView = (ExpandRequiredText) convertView.findViewById(R.id.labelView);
		textView = (TextView) convertView.findViewById(R.id.textView);
		underline = convertView.findViewById(R.id.underline);
		next_ima = (ImageView) convertView.findViewById(R.id.next_ima);

	}

	/**
	 * Constructor used when inflating from XML; all attribute handling and the picker wiring
	 * happen in init.
	 */
	public ExpandSelectText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context, attrs);
		
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) inflater.inflate(
				R.layout.expand_select_text, this);
		// 读取参数设置
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		this.linearView = (LinearLayout) convertView.findViewById(R.id.exp_text);
		ll_text = (LinearLayout) convertView.findViewById(R.id.ll_text);
		LinearLayout.LayoutParams ll_params=(LayoutParams) ll_text.getLayoutParams();
		//设置父布局的高度
		int height = typedArray.getInteger(R.styleable.ExpendAttr_textHeight, LayoutParams.WRAP_CONTENT);
		// Negative values such as WRAP_CONTENT (-2) or MATCH_PARENT (-1) pass through unchanged. A
		// positive value counts as dp and is converted, so 48 becomes dip2px(48).
		ll_params.height=height < 0 ? height : DensityUtil.dip2px(mContext, height);
		ll_text.setLayoutParams(ll_params);
		
		//设置父布局的背景
		int ll_textBg = typedArray.getResourceId(R.styleable.ExpendAttr_textBg, R.drawable.edit_selector);
		ll_text.setBackgroundResource(ll_textBg);
		
		this.labelView = (ExpandRequiredText) convertView.findViewById(R.id.labelView);
		this.textView = (TextView) convertView.findViewById(R.id.textView);
		this.underline = convertView.findViewById(R.id.underline);
		this.next_ima = (ImageView) convertView.findViewById(R.id.next_ima);
		

		// Read from the raw android namespace attribute rather than the styleable, with LEFT as
		// the default when the attribute is absent.
		int lableGravity = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "gravity",
				Gravity.LEFT);
		labelView.setGravity(lableGravity);
		
		//标签是否必输
		boolean labelRequired=typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(labelRequired);
		
		// 是否显示底部的线
		boolean showUnderLine = typedArray.getBoolean(R.styleable.ExpendAttr_underLine, true);
		if (!showUnderLine) {
			this.underline.setVisibility(View.GONE);
		}
		//设置lableview的宽度
		int labelWidth=typedArray.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		// Zero keeps the label's layout width. Any other value is treated as dp and replaces the
		// params with that width and a wrap-content height.
		if(labelWidth!=0){
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(DensityUtil.dip2px(context, labelWidth),  LinearLayout.LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(params);
		}
		
		// 列表默认选中的项
		this.listDefaultShow = typedArray.getInt(R.styleable.ExpendAttr_listDefaultShow, -1);
		// 文本的title
		String text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		// A non-blank android:text wins over the labelText attribute.
		labelView.setText(text == null || text.trim().length() <= 0 ? typedArray
				.getString(R.styleable.ExpendAttr_labelText) : text);

		// 布局的横向纵向排列方式
		int ori = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "orientation",
				HORIZONTAL);
		// The android orientation attribute is applied to the inner linearView rather than to this
		// outer layout, with HORIZONTAL as the default.
		this.linearView.setOrientation(ori);

		// 设置背景
		int linearViewBg = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "background",
				R.drawable.edit_selector);
		linearView.setBackgroundResource(linearViewBg);

		// hint
		String hint = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "hint");
		textView.setHint(hint);

		// 接受hint字体颜色
		String hintColor = typedArray.getString(R.styleable.ExpendAttr_textHintColor);
		// Color.parseColor throws IllegalArgumentException on a malformed value, which would fail
		// inflation. An empty attribute falls back to #cccccc, and for the text color below, to
		// #777777.
		textView.setHintTextColor(Color.parseColor(StringUtil
				.isEmptyOrNull(hintColor) ? "#cccccc" : hintColor));
		
		String textColor = typedArray.getString(R.styleable.ExpendAttr_textColor);
		textView.setTextColor(Color.parseColor(StringUtil
				.isEmptyOrNull(textColor) ? "#777777" : textColor));

		// 编辑框类型，取值见 editType 字段说明
		this.editType = typedArray.getInt(R.styleable.ExpendAttr_editType, 0);

		// Used as the dialog title only by the single-choice and multi-choice list pickers.
		this.spinnerTitle = typedArray.getString(R.styleable.ExpendAttr_spinnerTitle);

		topGrid = typedArray.getBoolean(R.styleable.ExpendAttr_gridTopShow, false);
		// When gridTopShow is set, the top-grid lookup starts during inflation and fills the text
		// and valuesMap when its callback runs.
		if(topGrid){
			setTopGridInfo();			
		}
		
		//是否隐藏年份选择器的清除按钮
		final boolean hideClearBtn=typedArray.getBoolean(R.styleable.ExpendAttr_hideClearBtn, true);
		// The handler sits on linearView, so setOnClickListener and setClickable on this class act
		// on the same view.
		linearView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Build-once branch: a dialog is created only when none is cached. An editType
				// with no branch here leaves dialog null.
				if (dialog == null) {
					if (editType == 0) {
						dialog = new ListItemDialog(mContext, spinnerTitle,
								list, new ListItemDialog.OnListItemSelect() {

									@Override
									public void onSelect(WidgetItem item) {
										// The single-choice result is shown and stored, then
										// afterClickListener gets the tapped view so dependent
										// fields can react.
										setValue(item.getText());
										setRealValue(item.getValue());
										if (afterClickListener != null) {
											afterClickListener.onClick(view);
										}
									}
								});
						((ListItemDialog) dialog).setResetButtonVisibility(View.VISIBLE);
						((ListItemDialog) dialog).setResetListener(new ListItemDialog.OnResetListener() {

							@Override
							public void onReset() {
								// Reset empties the text, realValue, all check flags and valuesMap
								// in one call.
								clearValue();
							}
						});
					} else if (editType == 10) {
						dialog = new ListItemsDialog(mContext, spinnerTitle,
								list, new ListItemsDialog.OnListItemSelect() {

									@Override
									public void onSelect(List<WidgetItem> items) {
										// Text and values are joined with "," in selection order.
										// For example, items A/1 and B/2 give text "A,B" and
										// realValue "1,2". An empty selection clears everything.
										if (items != null && items.size() > 0) {
											String value = "", realValue = "";
											for (int i = 0; i < items.size(); i++) {
												if (i == 0) {
													value += items.get(i)
															.getText();
													realValue += items.get(i)
															.getValue();
												} else {
													value += ","
															+ items.get(i)
																	.getText();
													realValue += ","
															+ items.get(i)
																	.getValue();
												}
											}
											setValue(value);
											setRealValue(realValue);
										} else {
											clearValue();
										}
										
										if (afterClickListener != null) {
											afterClickListener.onClick(view);
										}
									}
								});
					} else if (editType == 1) {
						// Seeded with the currently displayed text. Saving sets only the text, and
						// clearing writes textView directly, so realValue is left as it was.
						dialog = new SelectDateDailog(mContext, getValue(),
								new SelectDateDailog.OnSaveClick() {

									@Override
									public void onSave(String value) {
										setValue(value);
									}
								}, new SelectDateDailog.OnClearClick() {

									@Override
									public void onClear(String value) {
										textView.setText("");
									}
								});
					} else if (editType == 2) {
						dialog = new SelectGridDialog(mContext, new TreeNodeListener() {
							@Override
							public void listener(TreeMetadata data) {
								// The node text is shown, and five node fields go into valuesMap
								// under fixed keys for callers to read back with getValuesMap.
								setValue(data.getText());
								valuesMap.put("gridId",
										data.getFlag());
								valuesMap.put("gridName",
										data.getText());
								valuesMap.put("gridCode",
										data.getDesc());
								valuesMap.put("infoOrgCode",
										data.getInfoOrgCode());
								valuesMap.put("infoOrgId", data.getInfoOrgId());
							}
						});
					} else if (editType == 3) {
						dialog = new SelectUserDialog(mContext,
								new SelectUserDialog.OnSelectPersonListener() {

									@Override
									public void onSelect(String name, String id) {
										setValue(name);
										setRealValue(id);
									}
								});
					} else if (editType == 4) {
						// Text and realValue are reset to "" first, so an empty result leaves both
						// empty. Keys are joined with "," into realValue and map values with ";"
						// into text, and the trailing separator is dropped. For example, entries
						// a->X and b->Y give "X;Y" and "a,b", in the map's iteration order.
						dialog = new CustomCheckBoxDialog(mContext,
								new CustomCheckBoxDialog.OnSelectListener() {
									@Override
									public void onSelect(
											Map<String, String> resultMap) {
										setValue("");
										setRealValue("");
										StringBuilder sbName = new StringBuilder();
										StringBuilder sbValue = new StringBuilder();
										Iterator<String> it = resultMap
												.keySet().iterator();
										String key = "";
										while (it.hasNext()) {
											key = it.next();
											sbValue.append(key).append(",");
											sbName.append(resultMap.get(key))
													.append(";");
										}
										if (sbName.length() > 0) {
											setValue(sbName.substring(0,
													sbName.length() - 1));
											setRealValue(sbValue.substring(0, sbValue.length()-1));
										}
									}
								});
					} else if (editType == 6) {
						dialog = new SelectProjectDialog(mContext,
								new BaseListDialog.OnSelectListener() {

									@Override
									public void onSelect(
											Map<String, Object> resultMap) {
										// Both "name" and "prjLibId" must be present and non-null,
										// since toString is called on each.
										setValue(resultMap.get("name")
												.toString());
										setRealValue(resultMap.get("prjLibId")
												.toString());
									}
								});
					}else if(editType == 7){
						dialog = new SelectDateTimeDailog(mContext, getValue(), new SelectDateTimeDailog.OnSaveClick() {
							
							@Override
							public void onSave(String value) {
								setValue(value);
							}
						},new SelectDateTimeDailog.OnSaveClick() {
							
							@Override
							public void onSave(String value) {
								setValue(value);
							}
						});
					} else if (editType == 8) {
						// Year picker. It is the only type that notifies onChangeListener, on both
						// save and clear, and hideClearBtn from the attributes is passed through
						// here.
						dialog = new SelectDateYearDailog(mContext, getValue(),
								new SelectDateYearDailog.OnSaveClick() {
									@Override
									public void onSave(String value) {
										setValue(value);
										if (onChangeListener != null) {
											onChangeListener.onChange(value);
										}
									}
								}, new SelectDateYearDailog.OnClearClick() {
									
									@Override
									public void onClear(String value) {
										setValue(value);
										if (onChangeListener != null) {
											onChangeListener.onChange(value);
										}
									}
								}, hideClearBtn);
					} else if (editType == 5) {
						// Family picker. It merges every returned field into valuesMap and takes
						// realValue from "familyId", but leaves the displayed text unchanged.
						dialog = new SelectPoorDialog(mContext, new BaseListDialog.OnSelectListener() {

							@Override
							public void onSelect(Map<String, Object> data) {
								valuesMap.putAll(data);
								setRealValue(data.get("familyId").toString());
								if (afterClickListener != null) {
									afterClickListener.onClick(view);
								}
							}
						});
					}else if (editType == 9) {
						dialog =new SelectCategoryDialog(mContext,new SelectCategoryDialog.OnSelectListener() {
							
							@Override
							public void onSelect(Map<String, String> resultMap) {
								setValue(resultMap.get("name"));
								setRealValue(resultMap.get("value"));
							}
						});
					}
				} else {
					// Reuse path. Type 3 is told to restore its default state, and type 10 has its
					// check flags rebuilt from realValue before being shown again.
					if (editType == 3) {
						((SelectUserDialog) dialog).showDefault();
					}else if(editType == 10){
						// 按已选的值恢复勾选状态
						String realValueS = getRealValue() == null ? "" : getRealValue(); 
						// For example, realValue "1,3" checks the items valued 1 and 3 and
						// unchecks the rest. A null realValue becomes "", which splits to a single
						// empty entry, so only items whose value is "" get checked.
						String[] realValues = realValueS.split(",");
						for(WidgetItem obj: list){
							obj.setCheck(false);
							for(int i=0;i<realValues.length;i++){
								if(realValues[i].equals(obj.getValue())){
									obj.setCheck(true);
									break;
								}
							}
						}
					}
				}
				// Runs on every tap, whether the dialog was just built or reused.
				AlertDialogUtils.showDialog(mContext, dialog);
			}
		});

	}
	
	/**
	 * 获取用户所在的顶级网格并填入
	 */
	public void setTopGridInfo(){

		// The map is emptied first so no earlier selection's fields remain. The callback then
		// copies in every grid field and shows gridName.
		valuesMap.clear();
		GridTopUtil.getInstance().getTopGridInfo(mContext, new GridTopUtil.OnTopGridSuccess() {

			@Override
			public void onSuccess(Map<String, String> gridMap) {
				valuesMap.putAll(gridMap);
				setValue(gridMap.get("gridName"));
			}
		});
	
	}

	/**
	 * 设置日期对话框
	 */
	private void showDateDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view =	inflater.inflate(R.layout.date_picker, null);
		
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		// DatePicker months are 0-based, hence month - 1 here and + 1 when reading back. The
		// picker is seeded only when all three parts are non-zero.
		if(year != 0 && month != 0 && day != 0){
			datePicker.init(year, month - 1, day, null);
		}
		
		dialog = new AlertDialog.Builder(mContext)
				.setTitle("日期选择").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						year = datePicker.getYear();
						month = datePicker.getMonth()+1;
						day = datePicker.getDayOfMonth();

						setValue(filtDate());
					}
				})
				.setNegativeButton("清除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setValue("");
					}
				}).show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * 小于10的日期格式化
	 * 
	 * @return
	 */
	private String filtDate(){
		
		// Month and day are zero-padded to two digits. For example, year Y, month 3 and day 7 give
		// "Y-03-07".
		String month_temp=String.valueOf(month);
		String day_temp=String.valueOf(day);
		if(month<10){
			month_temp = "0"+String.valueOf(month);
		}
		if(day<10){
			day_temp = "0"+String.valueOf(day);
		}
		return String.valueOf(new StringBuilder().append(year).append("-")
				.append(month_temp).append("-").append(day_temp));

	}

	/**
	 * 时间日期选择
	 */
	private void showDateTimeDialog(){
		LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view =	inflater.inflate(R.layout.date_time_picker, null);
		
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker)view.findViewById(R.id.timePicker);
		if(year != 0 && month != 0 && day != 0){
			datePicker.init(year, month - 1, day, null);
		}
		
		// The picker is switched to 24-hour mode. When getIsPM reports afternoon, 12 is added to
		// the hour the picker currently holds. Otherwise the hour and minute are written back
		// unchanged.
		timePicker.setIs24HourView(true);
		if(getIsPM()){
			timePicker.setCurrentHour(timePicker.getCurrentHour()+12);
		}else{
			timePicker.setCurrentHour(timePicker.getCurrentHour());
		}
		timePicker.setCurrentMinute(timePicker.getCurrentMinute());
		
		dialog = new AlertDialog.Builder(mContext)
				.setTitle("时间选择").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						timePicker.clearFocus();
						year = datePicker.getYear();
						month = datePicker.getMonth()+1;
						day = datePicker.getDayOfMonth();
						
						hour = timePicker.getCurrentHour();
						minute = timePicker.getCurrentMinute();

						setValue(filtDateTime());
					}
				})
				.setNegativeButton("清除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setValue("");
					}
				}).show();
	}

	
	/**
	 * 小于10的时间格式化
	 * 
	 * @return
	 */
	private String filtDateTime(){
		// Same padding as filtDate, plus hour and minute. For example, hour 9 and minute 5 append
		// " 09:05".
		String month_temp=String.valueOf(month);
		String day_temp=String.valueOf(day);
		if(month<10){
			month_temp = "0"+String.valueOf(month);
		}
		if(day<10){
			day_temp = "0"+String.valueOf(day);
		}
		String shour = String.valueOf(hour);
		String sminute = String.valueOf(minute);
		if(hour<10){
			shour = "0"+shour;
		}
		if(minute<10){
			sminute = "0"+ sminute;
		}
		return String.valueOf(new StringBuilder().append(year).append("-")
				.append(month_temp).append("-").append(day_temp).append(" ")
				.append(shour).append(":").append(sminute));

	}
	
	/**
	 * 获取当前时间是上午还是下午
	 * @return
	 */
	public boolean getIsPM(){
		// Uses the default Calendar for the current moment and returns true for any AM_PM value
		// other than AM.
		Calendar rightNow = Calendar.getInstance();
		int amPm = rightNow.get(Calendar.AM_PM);  
		return amPm != Calendar.AM;
	}
	
	/**
	 * Acts on this outer layout, whereas setViewEnabled acts on linearView, which owns the click
	 * handler.
	 */
	public void setEnable(boolean enable) {
		this.setEnabled(enable);
	}
	
	public List<WidgetItem> getSpinnerItem() {
		return list;
	}

	/**
	 * Every incoming item is unchecked before being copied in, and a null or empty input leaves
	 * the list empty. For type 0 with a default index, that index must be valid in beans; it is
	 * then checked, shown and stored, and afterClickListener fires with linearView as if the user
	 * had picked it.
	 */
	public void setSpinnerItem(final List<WidgetItem> beans) {
		list.clear();
		if(beans != null && beans.size() > 0 ){
			for(WidgetItem obj:beans){
				obj.setCheck(false);
			}
			list.addAll(beans);
		}
		if (editType == 0 && listDefaultShow != -1 && beans != null) {
			beans.get(listDefaultShow).setCheck(true);
			setValue(beans.get(listDefaultShow).getText());
			setRealValue(beans.get(listDefaultShow).getValue());
			if (afterClickListener != null) {
				afterClickListener.onClick(linearView);
			}
		}
	}

	public String getExpandTextForEditStr() {
		return expandTextForEditStr;
	}

	/**
	 * All picker callbacks write through here. The value first passes StringUtil.isEmptyRepalce
	 * with "暂无" as the second argument, while setHtml and the clear paths write textView directly.
	 */
	public void setValue(String value) {
		value = StringUtil.isEmptyRepalce(value, "暂无");
		textView.setText(value);
	}

	public void setHtml(CharSequence value) {
		textView.setText(value);
	}

	/**
	 * Returns what is displayed, not realValue. The date pickers are seeded from this text.
	 */
	public String getValue() {
		return textView.getText().toString();
	}

	public void setText(String value) {
		labelView.setText(value);
	}

	public String getText() {
		return labelView.getText();
	}

	public void registOnClick(OnClickListener l) {
		this.onClickListener = l;
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Replaces the cached picker. Setting null makes the next tap build a new one for the current
	 * editType.
	 */
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public String getRealValue() {
		return realValue;
	}

	public void setRealValue(String realValue) {
		this.realValue = realValue;
	}

	public Map<String, Object> getValuesMap() {
		return valuesMap;
	}

	/**
	 * Replaces the map object itself, so later picker callbacks and clearValue act on the new map.
	 */
	public void setValuesMap(Map<String, Object> valuesMap) {
		this.valuesMap = valuesMap;
	}

	public int getEditType() {
		return editType;
	}

	/**
	 * A dialog already cached is kept, so a new type takes effect only once dialog is null.
	 */
	public void setEditType(int editType) {
		this.editType = editType;
	}

	/**
	 * 通过显示的数据设置值
	 */
	public void setDefaultValueByText(String textString) {
		// Type 0 only. It checks the first item whose text matches without unchecking others, and
		// writes textView and realValue directly. No match changes nothing.
		if (editType == 0) {
			for (WidgetItem obj : list) {
				if (obj.getText().equals(textString)) {
					obj.setCheck(true);
					textView.setText(textString);
					this.realValue = obj.getValue();
					break;
				}
			}
		}
	}

	/**
	 * 通过隐藏的数据设置值
	 */
	public void setDefaultValueByValue(String realValue) {
		// Same as setDefaultValueByText, but matches on the hidden value and shows the matching
		// item's text.
		if (editType == 0) {
			for (WidgetItem obj : list) {
				if (obj.getValue().equals(realValue)) {
					obj.setCheck(true);
					textView.setText(obj.getText());
					this.realValue = realValue;
					break;
				}
			}
		}
	}
	
	/**
	 * 清除勾选后按显示的数据重新选中
	 */
	public void setValueForEventSms(String textString) {
		// Type 0 only. All flags are cleared first, so afterwards at most the first text match is
		// checked.
		if (editType == 0) {
			for(WidgetItem obj:list){
				obj.setCheck(false);
			}
			for (WidgetItem obj : list) {
				if ( obj.getText().equals(textString)) {
					obj.setCheck(true);
					textView.setText(obj.getText());
					this.realValue = obj.getValue();
			
					break;
				}
			}
		}
	}

	public OnClickListener getOnClickListener() {
		return this.onClickListener;
	}

	/**
	 * Redirected to linearView so the row that owns the picker handler becomes clickable or not.
	 */
	@Override
	public void setClickable(boolean clickable) {
		this.linearView.setClickable(clickable);
	}

	public OnClickListener getAfterClickListener() {
		return afterClickListener;
	}

	public void setAfterClickListener(OnClickListener onClickListener) {
		this.afterClickListener = onClickListener;
	}
	
	/**
	 * 清空已填写的数据
	 */
	public void clearValue() {
		// realValue becomes null rather than "", so callers of getRealValue must handle null.
		realValue = null;
		for (WidgetItem obj : list) {
			obj.setCheck(false);
		}
		textView.setText("");
		valuesMap.clear();
	}
	
	/**
	 * Notified only by the year picker (editType 8), with the saved or cleared value.
	 */
	private OnChangeListener onChangeListener;

	public OnChangeListener getOnChangeListener() {
		return onChangeListener;
	}
	
	/**
	 * 添加change事件，如果控件的值有变化
	 * @param onChangeListener
	 */
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}
	
	public interface OnChangeListener{
		public void onChange(String value);
	}

	/**
	 * Redirected to linearView, which replaces the picker handler set in init, so tapping then
	 * runs only the given listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		
		this.linearView.setOnClickListener(l);
	}
	
	public void setViewEnabled(boolean enable) {
		this.linearView.setEnabled(enable);
	}
	
	/**
	 * 通过显示的数据设置值
	 */
	public void setSelectByText(String text) {
		// Works for every editType. Non-matching items are unchecked. If several items share the
		// text, all stay checked and the last one's value is stored.
		for (WidgetItem obj : list) {
			if (obj.getText().equals(text)) {
				obj.setCheck(true);
				setValue(obj.getText());
				this.setRealValue(obj.getValue());
			} else {
				obj.setCheck(false);
			}
		}
	}

	/**
	 * 通过隐藏的数据设置值
	 */
	public void setSelectByValue(String value) {
		// Same as setSelectByText, but compares on the hidden value. A value with no match
		// unchecks every item and leaves text and realValue as they were.
		for (WidgetItem obj : list) {
			if (obj.getValue().equals(value)) {
				obj.setCheck(true);
				setValue(obj.getText());
				this.setRealValue(obj.getValue());
			} else {
				obj.setCheck(false);
			}
		}
	}
	
	/**
	 * 通过逗号分隔的隐藏数据设置值
	 */
	public void setSelectAllByValue(String value) {
		// The first pass unchecks items that do not match; later passes only check their matches,
		// so every matched item stays checked. Text and hidden value are the matches joined with
		// ",", as the multi-choice dialog joins them.
		String[] valueAll=value.split(",");
		// For example, items A/1, B/2 and C/3 with value "3,1" give text "C,A" and realValue
		// "3,1", in the order of the input. Unknown entries are skipped, and value must be
		// non-null for split.
		String text = "", realValue = "";
		for (int i = 0; i < valueAll.length; i++) {
			for (WidgetItem obj : list) {
				if (obj.getValue().equals(valueAll[i])) {
					obj.setCheck(true);
					text += ("".equals(realValue) ? "" : ",") + obj.getText();
					realValue += ("".equals(realValue) ? "" : ",") + obj.getValue();
					setValue(text);
					this.setRealValue(realValue);
				} else if (i == 0) {
					obj.setCheck(false);
				}
			}
		}
	}
	
	/**
	 * Swaps the drawable shown by the trailing arrow image.
	 */
	public void setRightImage(int id){
		this.next_ima.setImageResource(id);
	}

}
