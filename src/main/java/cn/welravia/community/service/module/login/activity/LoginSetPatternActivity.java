/*
 * Lets the user draw a new unlock pattern; DoLogin opens this screen after a remembered-password
 * login. Each completed drawing is stored at once as its MD5 under "PatternPassword", and the
 * failure count that LoginPatternActivity reads is reset. Next then goes to the main screen
 * through LoginSuccess, while Reset only clears the view and hides Next.
 */
package cn.welravia.community.service.module.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.pattern.PatternPasswordView;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.MD5;

/**
 * 设置图案密码
 */
public class LoginSetPatternActivity extends BaseActivity implements
		View.OnClickListener {

	private PatternPasswordView patternPasswordView;
	private TextView loginTitleText;
	private Button btnReset;// 重置
	private Button btnNext;// 下一步
	
	@Override
	protected void initComponents() {
		loginTitleText = (TextView) findViewById(R.id.TextView_SetPatternPassword_HelpInfo);
		btnReset = (Button) findViewById(R.id.Button_SetPatternPassword_Reset);
		btnReset.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.Button_SetPatternPassword_Next);
		btnNext.setOnClickListener(this);
		// Next stays hidden until a pattern is completed, so the user cannot continue without one
		// being stored.
		btnNext.setVisibility(View.GONE);
		
		patternPasswordView = (PatternPasswordView) findViewById(R.id.PatternPasswordView_SetPatternPassword);
		patternPasswordView.setOnBeginListener(new PatternPasswordView.OnBeginListener() {
			@Override
			public void onBegin() {
				loginTitleText.setText("请拖动4个点以上");
			}
		});
		patternPasswordView.setOnErrorListener(new PatternPasswordView.OnErrorListener() {
			@Override
			public void onError() {
				loginTitleText.setText("绘制错误,请重绘");
			}

		});
		patternPasswordView.setOnCompleteListener(new PatternPasswordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// Every completion overwrites the stored pattern, so the last drawing before Next
				// is the one kept; Reset does not remove it.
				btnNext.setVisibility(View.VISIBLE);
				// 存储到本地
				savePattenPassword(mPassword);
			}
		});
		
	}

	@Override
	protected void initData() {

	}

	/**
	 * 存储图形密码
	 */
	private void savePattenPassword(String patternPassword) {
		// The same MD5 hashing as checkPatternPassword, so the two values can be compared.
		AppContextUtil.setValue(mContext, "PatternPassword",
				new MD5().getMD5ofStr(patternPassword));
		// 初始化失败错误次数
		AppContextUtil.setValue(mContext,
				"PatternPasswordCount", String.valueOf(0));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.Button_SetPatternPassword_Reset) {// 重置
			patternPasswordView.clearPassword(200);
			loginTitleText.setText(getResources().getString(R.string.draw_a_pattern_password));
			btnNext.setVisibility(View.GONE);
		} else if (id == R.id.Button_SetPatternPassword_Next) {// 下一步
			nextActivity();
		}
	}

	/**
	 * 登录相关
	 */
	private void nextActivity() {
		// LoginSuccess finishes this activity too.
		LoginSuccess.call(this);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.login_set_pattern_layout;
	}

}
