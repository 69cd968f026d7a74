/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which is
 * not served. Only the members the app calls are here: a side panel laid over the activity's
 * content that shows, hides (invisible, so that it is still laid out like the real menu behind the content) and toggles; shadow and touch mode settings are accepted and not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private int mode = LEFT;

	/** LEFT、LEFT_RIGHT 时在左侧，RIGHT 时在右侧 */
	private View menu;

	/** LEFT_RIGHT 时在右侧 */
	private View secondaryMenu;

	private int behindOffset;

	private int secondaryOffset;

	/** 当前显示的面板，未显示时为 null */
	private View showing;

	private View scrim;

	public SlidingMenu(Context context) {
		super(context);
		scrim = new View(context);
		scrim.setBackgroundColor(Color.BLACK);
		scrim.setAlpha(0);
		scrim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
		addView(scrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setVisibility(INVISIBLE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMenu(View view) {
		menu = setPanel(menu, view);
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, this, false));
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = setPanel(secondaryMenu, view);
	}

	private View setPanel(View old, View view) {
		if (old != null) {
			removeView(old);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setVisibility(INVISIBLE);
		view.setClickable(true);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * 把菜单盖在 Activity 的内容之上
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the menu always covers the content view, while the library's
		// SLIDING_WINDOW covers the whole window, action bar included.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	/**
	 * 面板显示时内容区变暗的程度（0~1）
	 */
	public void setFadeDegree(float degree) {
		scrim.setAlpha(degree);
	}

	/**
	 * 主菜单显示时内容区留出的宽度
	 */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	/**
	 * 右侧菜单显示时内容区留出的宽度
	 */
	public void setSecondaryMenuOffset(int offset) {
		secondaryOffset = offset;
	}

	/**
	 * 右侧的面板：RIGHT 时为主菜单，其余为右侧菜单
	 */
	private View rightPanel() {
		return mode == RIGHT ? menu : secondaryMenu;
	}

	/**
	 * 显示右侧面板
	 */
	public void showSecondaryMenu() {
		show(rightPanel(), Gravity.RIGHT, mode == RIGHT ? behindOffset : secondaryOffset);
	}

	private void show(View panel, int gravity, int offset) {
		if (panel == null) {
			return;
		}
		if (showing != null) {
			showing.setVisibility(INVISIBLE);
		}
		LayoutParams params = (LayoutParams) panel.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels - offset;
		params.gravity = gravity | Gravity.TOP;
		panel.setLayoutParams(params);
		// The panel appears at once; the library's slide animation and swipe-to-open gesture are
		// not imitated.
		panel.setVisibility(VISIBLE);
		showing = panel;
		setVisibility(VISIBLE);
		bringToFront();
	}

	private void hide() {
		if (showing != null) {
			showing.setVisibility(INVISIBLE);
			showing = null;
		}
		setVisibility(INVISIBLE);
	}

	/**
	 * 面板显示时隐藏，否则显示（RIGHT 时为右侧面板，其余为左侧菜单）
	 */
	public void toggle() {
		if (showing != null) {
			hide();
		} else if (mode == RIGHT) {
			showSecondaryMenu();
		} else {
			show(menu, Gravity.LEFT, behindOffset);
		}
	}

	public boolean isSecondaryMenuShowing() {
		return showing != null && showing == rightPanel();
	}

}
