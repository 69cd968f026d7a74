/*
 * A title bar inflated from common_title with a left image button, a right image button, a centre
 * title and a right-hand text. All four route clicks to onClick, which picks the listener for the
 * clicked view by identity. The left button alone has a default: with no listener it calls
 * onBackPressed on the context, so the view must be created with an Activity context. Title text
 * comes from the labelText attribute; setters change images, text, color and visibility
 * afterwards.
 */
package cn.welravia.community.service.common.title;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.wisdom.base.tools.StringUtil;

public class CommonTitleView extends RelativeLayout implements View.OnClickListener {

    private ImageButton leftButton;
    private View.OnClickListener leftButtonOnCkickListen;
    private ImageButton rightButton;
    private View.OnClickListener rightButtonOnClickListen;
    private TextView topTitle;
    private View.OnClickListener titleOnClickListen;
    private TextView top_righttxt;
    private View.OnClickListener rightTxtOnClickListen;
    /**
     * Used only for the back-press fallback in onClick, where it is cast to Activity.
     */
    private Context mContext;

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout convertView = (RelativeLayout) inflater.inflate( R.layout.common_title, this);
        leftButton = (ImageButton) convertView.findViewById(R.id.top_left);
        // Forced visible at start so the back action shows by default; setLeftButtonVisibility can
        // hide it.
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton = (ImageButton) convertView.findViewById(R.id.top_right);
        rightButton.setOnClickListener(this);
        topTitle = (TextView) convertView.findViewById(R.id.top_title);
        topTitle.setOnClickListener(this);
        top_righttxt = (TextView) convertView.findViewById(R.id.top_righttxt);
        top_righttxt.setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        // The labelText attribute holds the title. When it is empty or missing, the text from the
        // layout stays.
        String titleText = a.getString(R.styleable.ExpendAttr_labelText);
        if (!StringUtil.isEmptyOrNull(titleText)) {
            topTitle.setText(titleText);
        }

    }

    @Override
    public void onClick(View v) {
        // A set left listener replaces the back-press default; setting null brings the default
        // back.
        if (v == leftButton) {
            if (leftButtonOnCkickListen != null) {
                leftButtonOnCkickListen.onClick(v);
            } else {
                ((Activity) mContext).onBackPressed();
            }
        } else if (v == rightButton) {
            if (rightButtonOnClickListen != null) {
                rightButtonOnClickListen.onClick(v);
            }
        } else if (v == topTitle) {
            if (titleOnClickListen != null) {
                titleOnClickListen.onClick(v);
            }
        } else if (v == top_righttxt) {
            if (rightTxtOnClickListen != null) {
                rightTxtOnClickListen.onClick(v);
            }
        }
    }

    /**
     * Sets the background, not the image source of the button.
     */
    public void setLeftButtonImage(int resid) {
        leftButton.setBackgroundResource(resid);
    }

    public void setRightButtonImage(int resid) {
        rightButton.setBackgroundResource(resid);
    }

    public void setRightButtonOnClickListener(View.OnClickListener l) {
        this.rightButtonOnClickListen = l;
    }

    public void setRightTxtOnClickListen(View.OnClickListener rightTxtOnClickListen) {
        this.rightTxtOnClickListen = rightTxtOnClickListen;
    }

    public void setLeftButtonOnClickListener(View.OnClickListener l) {
        this.leftButtonOnCkickListen = l;
    }

    public void setTitleOnClickListener(View.OnClickListener l) {
        this.titleOnClickListen = l;
    }

    public void setTitleText(String titleText) {
        topTitle.setText(titleText);
    }

    /**
     * Passed to setTextColor, so it is a color value, not a resource id.
     */
    public void setTitleTextColor(int color) {
        topTitle.setTextColor(color);
    }

    public void setLeftButtonVisibility(int visible) {
        leftButton.setVisibility(visible);
    }

    public void setRightButtonVisibility(int visible) {
        rightButton.setVisibility(visible);
    }

    /**
     * The right text is a separate view from the right image button, with its own visibility and
     * listener.
     */
    public void setRightTxtVisibility(int visible) {
        top_righttxt.setVisibility(visible);
    }

    /**
     * Takes a CharSequence, so styled text keeps its spans.
     */
    public void setRightTxtText(CharSequence str) {
        top_righttxt.setText(str);
    }

}
