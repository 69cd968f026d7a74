/*
 * Template base for support fragments: onCreateView inflates getFragmentViewId, stores the view's
 * context, then calls initComponents and initData with the new view. onPause and onResume forward
 * to FFcsStat. Unlike the activity bases, setup exceptions are not caught here.
 */
package cn.welravia.wisdom.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.xm.stat.utils.FFcsStat;

/**
 * Fragment 基础类
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(getFragmentViewId(), container, false);
        // mContext stays null until the view exists, so subclasses can only rely on it from
        // onCreateView onward.
        mContext = view.getContext();
        initComponents(view);
        initData(view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        FFcsStat.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        FFcsStat.onResume(mContext);
    }

    protected abstract int getFragmentViewId();

    protected abstract void initComponents(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData(View view);
}
