/*
 * A labelled form row that opens a SelectEventOrgDialog tree picker when tapped and then shows the
 * picked node's text. The dialog is built on the first tap from the infoOrgCode, eventId and
 * nodeId that are current at that moment, and it is reused afterwards, so these three values must
 * be set before the first tap. A pick writes the node's text into the row, stores the node's flag
 * as infoOrgId and then calls afterClickListener. The label's required mark, width and text come
 * from the ExpendAttr styleable or from android:text.
 */
package cn.welravia.community.service.module.demand.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.widget.ExpandRequiredText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.module.demand.dialog.SelectEventOrgDialog;
import cn.welravia.community.service.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventOrgDialogSpinner extends LinearLayout {

	/**
	 * 命名空间
	 */
	public static final String ANDROID_SCHEMAS = "http://schemas.android.com/apk/res/android";

	/**
	 * Shows the text of the node last picked in the dialog.
	 */
	private TextView textView;

	/**
	 * Flag of the picked tree node, which callers read through getInfoOrgId; it stays null until a
	 * pick or an explicit set.
	 */
	private String infoOrgId;
	private String infoOrgCode;
	private String eventId;
	private String nodeId;

	private Context mContext;

	/**
	 * Created on the first tap and then kept, so later taps reopen the same dialog with its
	 * original arguments.
	 */
	private Dialog dialog;

	private ExpandRequiredText labelView;

	private LinearLayout linearView;

	private List<WidgetItem> list = new ArrayList<WidgetItem>();

	private Map<String, String> params = new HashMap<String, String>();

	private View.OnClickListener afterClickListener;

	public EventOrgDialogSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSpinnerView(context, attrs);
	}

	public void initSpinnerView(Context context, AttributeSet attrs) {
		this.mContext = context;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views to this row, so the lookups
		// below find them inside it.
		LinearLayout convertView = (LinearLayout) mInflater.inflate(
				R.layout.expand_select_text, this);
		// 获取自定义属性值
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);

		labelView = (ExpandRequiredText) convertView
				.findViewById(R.id.labelView);

		linearView = (LinearLayout) convertView.findViewById(R.id.exp_text);

		textView = (TextView) convertView.findViewById(R.id.textView);
		textView = (TextView) convertView.findViewById(R.id.textView);

		linearView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Because the dialog is not rebuilt on later taps, calls to setInfoOrgCode,
				// setEventId or setNodeId after the first tap do not reach it.
				if (null == dialog) {
					dialog = new SelectEventOrgDialog(mContext, infoOrgCode, eventId, nodeId, 
							new TreeNodeListener() {
								
								@Override
								public void listener(TreeMetadata data) {
									textView.setText(data.getText());
									// The stored selected value is the node's flag, not its
									// displayed text.
									setInfoOrgId(data.getFlag());

									if (afterClickListener != null) {
										// The listener receives the row view whose tap opened the
										// dialog, not a view from the dialog.
										afterClickListener.onClick(v);
									}
								}
							});
				}

				dialog.show();

			}
		});

		// labelRequired defaults to false when the attribute is absent.
		boolean labelRequired = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(labelRequired);

		// A nonzero width is passed through DensityUtil.dip2px before it is used. A width of 0,
		// the default when the attribute is absent, leaves the layout's own width in place.
		int labelWidth = typedArray.getInt(R.styleable.ExpendAttr_labelWidth, 0);

		if (labelWidth != 0) {
			LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, labelWidth),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(labelParam);
		}

		// A non-blank android:text takes precedence over the styleable's labelText.
		String labelText = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		labelView.setText((labelText == null || labelText.trim().length() <= 0) ? typedArray
				.getString(R.styleable.ExpendAttr_labelText) : labelText);
	}

	public View.OnClickListener getAfterClickListener() {
		return afterClickListener;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setAfterClickListener(View.OnClickListener afterClickListener) {
		this.afterClickListener = afterClickListener;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * 获取选中配置
	 * @return
	 */
	public String getInfoOrgId() {
		return infoOrgId;
	}

	public String getInfoOrgCode() {
		return infoOrgCode;
	}

	public String getEventId() {
		return eventId;
	}

	public String getNodeId() {
		return nodeId;
	}
	
	/**
	 * The dialog callback also calls this, so a value set here is overwritten by the next pick.
	 */
	public void setInfoOrgId(String infoOrgId) {
		this.infoOrgId = infoOrgId;
	}

	/**
	 * This value is read only when the dialog is built on the first tap.
	 */
	public void setInfoOrgCode(String infoOrgCode) {
		this.infoOrgCode = infoOrgCode;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

}
