/*
 * Shows a pending app update and starts its download when the user taps the button. initComponents
 * reads the VersionCheckResp passed in the intent extras under "entity" and stores it. It then
 * fills in the description, the installed version name and the new version label. onClick relies
 * on that stored response to build a LifeAppEntity and a target APK file, and hands both, with the
 * progress bar, to AppUtil.
 */
package cn.welravia.community.service.module.version.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.po.LifeAppEntity;
import cn.welravia.community.service.po.VersionCheckResp;
import cn.welravia.community.service.utils.AppUtil;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.MD5;

import java.io.File;

/**
 * 版本升级 Activity
 * 
 */
public class VersionUpdateActivity extends BaseActivity implements
		View.OnClickListener {
	private CommonTitleView mMyTitleView;
	private VersionCheckResp obj;
	private TextView content, tvVersionInfo, tvNewVersionInfo;
	private Button updateBtn;
	private ProgressBar progressBar;

	@Override
	protected int getMainContentViewId() {
		return R.layout.version_check;
	}

	@Override
	public void onClick(View view) {
		// The APK is named by the MD5 of the app name and kept in the app's internal files
		// directory, so the same app name always maps to the same file.
		String fileName = new MD5().getMD5ofStr(obj.getData().getAppInfo().getAppName());
		File fileApk = new File(getFilesDir()+File.separator+fileName+".apk");

		LifeAppEntity entity = new LifeAppEntity();
		entity.setAppdown(FileUtil.getFilePath(obj.getData().getAppInfo().getPublishUrl()));
		entity.setQuantity(obj.getData().getAppInfo().getFileSize());
		entity.setMenu_name(obj.getData().getAppInfo().getAppName());

		AppUtil.getInstance().getExternalApp(this, progressBar, entity, fileApk);
	}

	/** 初始化界面组件 */
	protected void initComponents() {
		Bundle bundle = getIntent().getExtras();
		VersionCheckResp obj = (VersionCheckResp) bundle
				.getSerializable("entity");
		this.obj = obj;

		content = (TextView) this.findViewById(R.id.content);
		content.setText(obj.getData().getAppInfo().getDescription());

        tvVersionInfo = (TextView) this.findViewById(R.id.tvVersionInfo);
		try {
			// If the package lookup fails, the label keeps its layout text and only a stack trace
			// is printed.
			tvVersionInfo.setText("当前版本："+
					this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        tvNewVersionInfo = (TextView) this.findViewById(R.id.tvNewVersionInfo);
        // This label shows the app name from the response, not a version number.
        tvNewVersionInfo.setText("新版本：" + obj.getData().getAppInfo().getAppName());

		updateBtn = (Button) this.findViewById(R.id.download_Button01);
		updateBtn.setOnClickListener(this);

		mMyTitleView = (CommonTitleView) findViewById(R.id.my_title_view);
		mMyTitleView.setTitleText("版本升级");
		mMyTitleView.setLeftButtonVisibility(View.INVISIBLE);
		mMyTitleView.setRightButtonVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) this
				.findViewById(R.id.download_ProgressBar01);

	}

	/** 初始化数据 */
	protected void initData() {

	}

}
