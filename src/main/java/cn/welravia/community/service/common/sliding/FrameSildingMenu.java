/*
 * Builds SlidingMenu instances over the activity held by a weak reference, in three shapes: left
 * only, left plus a secondary right menu, and right only. Each builder creates the menu, sets its
 * mode and any given menu view, then calls the matching style method, which attaches it over the
 * activity content and sets touch mode, fade and, for the left styles, shadow and offsets. The
 * style methods are public, so a menu built elsewhere can get the same look. Every call reads the
 * weak reference, so the activity must still be alive when it runs.
 */
package cn.welravia.community.service.common.sliding;

import android.app.Activity;
import android.view.View;

import cn.welravia.community.hp.R;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;

public class FrameSildingMenu {

    /**
     * Weak, so keeping this helper does not by itself keep the activity reachable.
     */
    private WeakReference<Activity> wr;

    public FrameSildingMenu(Activity context) {
        wr = new WeakReference<Activity>(context);
    }

    /**
     * Only mode and style are set here; no menu view is given to the left side.
     */
    public SlidingMenu setFrameSildingMenu() {
        SlidingMenu mSildingMenu = new SlidingMenu(wr.get());
        mSildingMenu.setMode(SlidingMenu.LEFT);
        setLeftDefualStyle(mSildingMenu);
        return mSildingMenu;
    }

    /**
     * The secondary (right) menu comes from a layout resource id; the primary left menu is not set
     * here.
     */
    public SlidingMenu setLeftRightSildingMenu(int secondRes) {
        SlidingMenu mSildingMenu = new SlidingMenu(wr.get());
        mSildingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        mSildingMenu.setSecondaryMenu(secondRes);
        setLeftRightDefualStyle(mSildingMenu);
        return mSildingMenu;
    }

    public SlidingMenu setLeftRightSildingMenu(View secondView) {
        SlidingMenu mSildingMenu = new SlidingMenu(wr.get());
        mSildingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        mSildingMenu.setSecondaryMenu(secondView);
        setLeftRightDefualStyle(mSildingMenu);
        return mSildingMenu;
    }

    public void setLeftDefualStyle(SlidingMenu slidingMenu) {
        slidingMenu.attachToActivity(wr.get(), SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidthRes(R.dimen.padding_large);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setFadeDegree(0.35f);
        // Integer division runs before the multiply: a 1080-pixel-wide screen gives 360 * 2 = 720,
        // a 1000-pixel one 333 * 2 = 666.
        slidingMenu.setBehindOffset(wr.get().getResources().getDisplayMetrics().widthPixels / 3 * 2);
    }

    public void setLeftRightDefualStyle(SlidingMenu slidingMenu) {
        slidingMenu.attachToActivity(wr.get(), SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidthRes(R.dimen.padding_large);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setBehindOffset(wr.get().getResources().getDisplayMetrics().widthPixels / 3 * 2);
        // One fifth of the width, truncated: 1080 pixels gives 216.
        slidingMenu.setSecondaryMenuOffset(wr.get().getResources().getDisplayMetrics().widthPixels / 5 * 1);
    }

    /**
     * In RIGHT mode the view goes in through setMenu, not setSecondaryMenu.
     */
    public SlidingMenu setRightSildingMenu(View secondView) {
        SlidingMenu mSildingMenu = new SlidingMenu(wr.get());
        mSildingMenu.setMode(SlidingMenu.RIGHT);
        mSildingMenu.setMenu(secondView);
        setRightDefualStyle(mSildingMenu);
        return mSildingMenu;
    }

    /**
     * Unlike the two left styles, no shadow or behind offset is set here.
     */
    public void setRightDefualStyle(SlidingMenu slidingMenu) {
        slidingMenu.attachToActivity(wr.get(), SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setFadeDegree(0.35f);
    }
}
