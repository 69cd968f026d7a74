/*
 * Base for activities whose views come from xUtils annotation injection rather than an explicit
 * layout id. onCreate removes the title bar, lets ViewUtils inject this activity, then calls
 * initData. RuntimeExceptions are sent to FFcsStat.sendAppError and swallowed.
 */
package cn.welravia.wisdom.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import cn.welravia.xm.stat.utils.FFcsStat;
import com.lidroid.xutils.ViewUtils;

/**
 * XUtils Activity基础类
 */
public abstract class XUtilsBaseActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Runs after the window feature request and before initData, so injected fields are
            // ready when initData uses them.
            ViewUtils.inject(this);
            mContext = this;
            initData();

        } catch (RuntimeException ex) {
            FFcsStat.sendAppError(this, ex);
        }
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
