/*
 * Edits one field value passed in by the calling screen and hands it back as the activity result.
 * The intent extras set the title, the starting text, an optional length limit and the keyboard
 * kind: fmt 1 allows digits only, and fmt 2 allows digits and a dot. On confirm the text is
 * checked for required input and, for the workDate tag, for a 0 to 12 range. It is then returned
 * with result code 1, together with the original value, tag and type, so the caller can tell
 * whether anything changed.
 */
package cn.welravia.community.service.module.poor.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.title.CommonAddBottomView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;

public class PoorEditActivity extends BaseActivity{
	
	private CommonTitleView title;//标题
	private CommonAddBottomView bottomView;//底部
	private EditText et_value;
	private String name;
	private String value;
	
	private String tag;
	private String type;//member 家庭成员，其他
	
	private int fmt;// =0或1或2 分别为 相应类型，数字（2表示有小数），0 文本（默认）
	private boolean required;//是否必填
	private int maxLength;//最大长度，0 表示无限制
	private String newvalue;
	
	@Override
	protected void initComponents() {
		name = getIntent().getStringExtra("name");
		value = getIntent().getStringExtra("value");
		tag = getIntent().getStringExtra("tag");
		type = getIntent().getStringExtra("type");
		fmt = getIntent().getIntExtra("fmt", 0);
		required = getIntent().getBooleanExtra("required", false);
		maxLength = getIntent().getIntExtra("maxLength", 0);
		
		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("修改"+name);
		title.setRightButtonVisibility(View.GONE);
		
		bottomView = (CommonAddBottomView) findViewById(R.id.bottombar);
		
		bottomView.setButtonOnCkickListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// et_value is assigned further down in initComponents; this handler reads it only
				// on a click, after it has been set.
				newvalue = et_value.getText().toString();
				// A required field counts as empty when it is blank or still holds the placeholder
				// 暂无.
				if (required && (StringUtil.isEmpty(newvalue) || "暂无".equals(newvalue))) {
					AlertDialogUtils.showAlertDialog(mContext, "请填写数据！");
				}else {
					if (specialDeal(tag)) {
						Intent intent=new Intent();
						// The placeholder is sent back as an empty string, so a caller comparing
						// value with newvalue sees an untouched empty field as unchanged.
						intent.putExtra("value", "暂无".equals(value) ? "" : value);
						intent.putExtra("tag", tag);
						intent.putExtra("type", type);
						// Only optional fields get here blank, since required blanks were rejected
						// above; a blank numeric entry is returned as "0".
						if (StringUtil.isEmpty(newvalue) && (fmt == 1 || fmt == 2)) {
							newvalue = "0";
						}
						intent.putExtra("newvalue", newvalue);
						setResult(1, intent);
						finish();
					}
				}
			}
		});
		
		
		et_value = (EditText) findViewById(R.id.et_value);

		if (maxLength != 0) {
			et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		
		if (fmt == 1) {// 数字
			et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (fmt == 2) {// 数字
			et_value.setKeyListener(new NumberKeyListener() {
				@Override
				protected char[] getAcceptedChars() {
					char[] str = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
							'9', '.' };
					return str;
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
				}
				
			});
		}
	}


	/**
	 * Returns false to keep the screen open after showing an alert. For tag workDate a non-blank
	 * value must parse as a double between 0 and 12, and it is then rewritten in Double form: "6"
	 * becomes "6.0", while "13" or "1.2.3" is rejected. Other tags and blank values pass
	 * unchanged.
	 */
	protected boolean specialDeal(String tag) {
		if ("workDate".equals(tag) && !StringUtil.isEmpty(newvalue)) {
			double nv;
			try {
				nv = Double.valueOf(newvalue);
			} catch (NumberFormatException e) {
				AlertDialogUtils.showAlertDialog(mContext, "务工时间范围只能是0-12个月");
				return false;
			}
			if (nv < 0 || nv > 12) {
				AlertDialogUtils.showAlertDialog(mContext, "务工时间范围只能是0-12个月");
				return false;
			} else {
				newvalue = nv + "";
			}
		} 
		
		return true;
	}


	@Override
	protected void initData() {
		// The placeholder is never shown as editable text; the field name is shown as a hint
		// instead.
		if (!StringUtil.isEmpty(value) && !"暂无".equals(value)) {
			et_value.setText(value);
		}else {
			et_value.setHint("请填写"+name);
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.poor_edit;
	}

}
