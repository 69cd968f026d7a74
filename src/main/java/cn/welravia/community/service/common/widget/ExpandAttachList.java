/*
 * Fills an inner vertical list with one inflated row per attachment. Each row links to the
 * download screen for that attachment. Rows are rebuilt from scratch on every setAttachData call,
 * and no state is kept besides the context used to inflate and start activities.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseDownloadActivity;
import cn.welravia.community.service.po.AttachPo;

/**
 * 附件列表：每行显示附件名、上传人与上传日期，点击打开下载界面。
 */
public class ExpandAttachList extends LinearLayout {

	private Context mContext;

	private LinearLayout attachList;

	public ExpandAttachList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.expand_attachlist,
				this);
		attachList = (LinearLayout) convertView.findViewById(R.id.exp_attachlist);
	}

	/**
	 * 设置附件数据
	 */
	public void setAttachData(ArrayList<AttachPo> attachs) {
		// Clearing first makes each call replace the list rather than add to it. A null list
		// leaves it empty.
		attachList.removeAllViews();
		if (attachs == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (final AttachPo attach : attachs) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it twice. addView attaches it below.
			View item = inflater.inflate(R.layout.expand_attachlist_item, attachList, false);
			((TextView) item.findViewById(R.id.attach_name)).setText(attach.getAttachName());
			((TextView) item.findViewById(R.id.attach_upload_user)).setText(attach.getAttachUploadUser());
			((TextView) item.findViewById(R.id.attach_upload_date)).setText(attach.getAttachUploadDate());
			item.findViewById(R.id.attach_layout).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each listener captures its own attach. filePath carries the download URL and
					// fileName carries the display name.
					Intent intent = new Intent(mContext, BaseDownloadActivity.class);
					intent.putExtra("filePath", attach.getAttachDownUrl());
					intent.putExtra("fileName", attach.getAttachName());
					mContext.startActivity(intent);
				}
			});
			attachList.addView(item);
		}
	}

}
