/*
 * Shows an About screen with an app download QR code image and, when a download address is stored,
 * a share action in the title bar. Both addresses are read from AppContextUtil under the keys
 * "qrCode" and "downloadUrl" and resolved through FileUtil.getFilePath before use. initData uses
 * the views and image options set up in initComponents, so it must run after initComponents.
 */
package cn.welravia.community.service.module.center;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;
import cn.welravia.community.service.utils.ShareUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class CenterAboutActivity extends BaseActivity {

	private CommonTitleView titlebar;
	// 二维码
	private ImageView qrCode;
	private LinearLayout llQrCode;
	private TextView appName;

	/**
	 * Image options for the QR code, built once in initComponents and passed to every
	 * ImageUtils.DisplayImage call on this screen.
	 */
	DisplayImageOptions options;

	private String qrCodeUrl;

	private String downloadUrl;

	@Override
	protected int getMainContentViewId() {
		return R.layout.center_about_activity;
	}

	@Override
	protected void initComponents() {
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("关于");

		appName = (TextView) findViewById(R.id.appName);
		// The app name from resources is wrapped in brackets, so the label reads 【name APP】
		// followed by the scan-to-download text.
		appName.setText("【" + this.getResources().getString(R.string.app_name)
				+ "APP】扫码下载");

		qrCode = (ImageView) findViewById(R.id.qrCode);
		llQrCode = (LinearLayout) findViewById(R.id.llQrCode);

		// The same fallback drawable is shown while loading, for an empty URI and on failure, and
		// results are cached in memory and on disk. RGB_565 stores two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_loading_fail)
				.showImageForEmptyUri(R.drawable.app_loading_fail)
				.showImageOnFail(R.drawable.app_loading_fail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	protected void initData() {

		// 下载二维码、以及文件地址
		qrCodeUrl = AppContextUtil.getValue(mContext, "qrCode");
		downloadUrl = AppContextUtil.getValue(mContext, "downloadUrl");

		// 展示二维码
		if (!StringUtil.isEmpty(qrCodeUrl)) {
			qrCode.setDrawingCacheEnabled(true);

			ImageUtils.DisplayImage(FileUtil.getFilePath(qrCodeUrl), qrCode,
					options);
		} else {
			// With no QR address the whole QR container is hidden, not just the image view.
			llQrCode.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(downloadUrl)) {

			// The field is overwritten with the resolved path. The share listener below reads the
			// field when clicked, so it always shares the resolved address.
			downloadUrl = FileUtil.getFilePath(downloadUrl);

			titlebar.setRightTxtVisibility(View.VISIBLE);
			titlebar.setRightTxtText("分享");
			titlebar.setRightTxtOnClickListen(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String,String> map = new HashMap<String, String>();
					// The key string is the value of Intent.EXTRA_TEXT, so ShareUtils can hand it
					// on as the shared text.
					map.put("android.intent.extra.TEXT", "【"
							+ CenterAboutActivity.this.getResources().getString(R.string.app_name)
							+ "APP】轻松一点，前往下载 ~~" + downloadUrl);
					map.put("Kdescription", "【精准扶贫APP】扫码下载");
					ShareUtils.shareText(mContext, "分享", map);
				}
			});
		} else {
			titlebar.setRightButtonVisibility(View.GONE);
		}
		
	}


}
