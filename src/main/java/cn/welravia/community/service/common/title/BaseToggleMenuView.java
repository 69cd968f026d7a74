/*
 * A collapsible section: a header row with a title and arrow, above a content area filled from the
 * layout named by the contentLayout attribute. Clicking the header flips isShow, swapping the
 * arrow, hiding or showing the content, and showing a separator line only while collapsed. isShow
 * starts true, so the first click collapses the section.
 */
package cn.welravia.community.service.common.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

public class BaseToggleMenuView extends LinearLayout implements View.OnClickListener {

	private TextView title_text;
	private ImageView pointImage;
	// 默认展开
	private boolean isShow = true;
	// 内容布局ID
	private int contentLayoutId = 0;
	// 关闭时显示他一条分割线
	private View vSpe = null;

	private LinearLayout ll_content = null;
	private LinearLayout ll_child = null;
	private RelativeLayout rl_tog = null;	
	
	public BaseToggleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) inflater.inflate( R.layout.common_toggle_menu_view, this);
		rl_tog = (RelativeLayout) convertView.findViewById(R.id.rl_tog);
		ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
		title_text = (TextView) convertView.findViewById(R.id.title_text);
		pointImage = (ImageView) convertView.findViewById(R.id.point_image);
		vSpe = convertView.findViewById(R.id.v_spe);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

        title_text.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));

        // 内容项layout
        contentLayoutId = ta.getResourceId(R.styleable.ExpendAttr_contentLayout, R.layout.poor_detail_base);

        // 加入
        ll_child = (LinearLayout) inflater.inflate( contentLayoutId, null);
        ll_content.addView(ll_child);

        // Only the header row toggles; clicks inside the content never reach onClick.
        rl_tog.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View arg0) {
		// The separator is the inverse of the content: visible when collapsed, gone when expanded.
		if (isShow) {
			isShow = false;
			pointImage.setImageResource(R.drawable.toggle_down);
			ll_content.setVisibility(View.GONE);
			vSpe.setVisibility(View.VISIBLE);
		} else {
			isShow = true;
			pointImage.setImageResource(R.drawable.toggle_up);
			ll_content.setVisibility(View.VISIBLE);
			vSpe.setVisibility(View.GONE);
		}
	}
}
