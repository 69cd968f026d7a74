/*
 * Shows a navigation screen built in code: a title, the start node's name and coordinates read
 * from the launching intent, and a button that finishes the activity. While alive, it registers
 * itself in the static activityList of both help detail activities and removes itself in
 * onDestroy, so those lists hold it only between onCreate and onDestroy.
 */
package cn.welravia.community.service.module.bndemo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 导航界面：显示路线起点，结束导航后关闭。
 * 打开期间登记在两个详情页的activityList中，使它们不再重复打开导航界面。
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HelpDetailNewActivity.activityList.add(this);
		HelpDetailQiaoChengActivity.activityList.add(this);

		BNRoutePlanNode node = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The node is read under HelpDetailNewActivity's ROUTE_PLAN_NODE key; without extras,
			// node stays null and the start line is left empty.
			node = (BNRoutePlanNode) extras
					.getSerializable(HelpDetailNewActivity.ROUTE_PLAN_NODE);
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(this);
		title.setText("导航中");
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		layout.addView(title);

		TextView start = new TextView(this);
		if (node != null) {
			// Longitude is printed before latitude.
			start.setText(node.getName() + "：" + node.getLongitude() + ", "
					+ node.getLatitude());
		}
		layout.addView(start);

		Button end = new Button(this);
		end.setText("结束导航");
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(end);

		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		// Removing it here keeps the static lists from holding a destroyed activity.
		HelpDetailNewActivity.activityList.remove(this);
		HelpDetailQiaoChengActivity.activityList.remove(this);
		super.onDestroy();
	}
}
