/*
 * Downloads one attachment into a local folder, shows its name, icon, size, progress, speed and
 * remaining time, then offers to open it with a matching viewer. initData reads the file name,
 * remote path, auto-open flag and optional folder from the intent extras. It starts a FileDownload
 * with this activity as its callback, and call turns the progress, success and failure events into
 * view updates. The cancel and close buttons empty the folder and finish the screen, and returning
 * from the viewer also finishes it.
 */
package cn.welravia.community.service.common.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.common.utils.Alert;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.SDCardUtil;
import cn.welravia.wisdom.base.tools.Log;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class BaseDownloadActivity extends cn.welravia.wisdom.base.activity.BaseActivity implements ICallBack {

	private ImageView fileImageView;
	private TextView titleText;
	private TextView fileNameText;
	private TextView fileSizeText;
	private TextView downloadProgressText;
	private TextView downloadSpeedText;
	private TextView downloadSizeText;
	private TextView downloadUserTimeText;
	private TextView downloadRestTimeText;
	private TextView downloadMessageText;
	private ProgressBar progressBar;
	private LinearLayout downloadInfo;
	private View buttonLine;
	private Button btnOpen;
	private Button btnCancel;
	private Button btnClose;

	private File SDpath = Environment.getExternalStorageDirectory();
	private String fileName;
	private String fileLocalPath = SDpath.getPath() + "/wisdom/v4/temp";
	private String fileType;
	private String filePath;
	/**
	 * When true, a finished download opens the viewer unless the user has already pressed cancel
	 * or close.
	 */
	private boolean autoOpen = false;
	private boolean isCancel = false;
	private Date startTime;
	private Date localTime;
	private DecimalFormat df = new DecimalFormat("#.#");
	/**
	 * Byte counts from progress events: the 0-byte event sets totalSize, and each later event sets
	 * localSize.
	 */
	private Integer totalSize;
	private Integer localSize;

	@Override
	protected int getMainContentViewId() {
		return R.layout.common_attachment_download;
	}

	@Override
	protected void initComponents() {

		// Uses the primary external storage when it is mounted, otherwise the path SDCardUtil
		// reports; both get the same subfolder.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SDpath = Environment.getExternalStorageDirectory();
			fileLocalPath = SDpath.getPath() + "/wisdom/v4/temp";
		} else {
			fileLocalPath = SDCardUtil.getExternalSdCardPath()
					+ "/wisdom/v4/temp";
		}
		System.out.println(fileLocalPath);
		this.fileImageView = (ImageView) findViewById(R.id.file_image);
		this.titleText = (TextView) findViewById(R.id.dialog_title);
		this.titleText.setText("附件下载");
		this.fileNameText = (TextView) findViewById(R.id.file_name);
		this.fileSizeText = (TextView) findViewById(R.id.file_size);
		this.downloadProgressText = (TextView) findViewById(R.id.download_progress_text);
		this.downloadSpeedText = (TextView) findViewById(R.id.download_speed);
		this.downloadSizeText = (TextView) findViewById(R.id.download_size);
		this.downloadUserTimeText = (TextView) findViewById(R.id.download_user_time);
		this.downloadRestTimeText = (TextView) findViewById(R.id.download_rest_time);
		this.downloadMessageText = (TextView) findViewById(R.id.download_message);
		this.progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
		this.downloadInfo = (LinearLayout) findViewById(R.id.download_info);
		this.buttonLine = findViewById(R.id.button_line);
		this.btnOpen = (Button) findViewById(R.id.download_open);
		this.btnCancel = (Button) findViewById(R.id.download_cancel);
		this.btnClose = (Button) findViewById(R.id.dialog_close);

		this.btnClose.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing behaves exactly like the cancel button.
				btnCancel.callOnClick();
			}
		});

		this.btnOpen.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFileView();
			}
		});

		this.btnCancel
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The flag is set first so that a success event arriving afterwards
							// does not auto-open the viewer.
							isCancel = true;
							File tmpFileDir = new File(fileLocalPath);
							// Every file in the folder is deleted, not only this download. If the
							// folder cannot be listed, listFiles returns null and the catch
							// swallows the error, while finally still finishes the screen.
							for (File file : tmpFileDir.listFiles()) {
								file.delete();
							}
						} catch (Exception e) {
						}finally{
							finish();
						}
						
					}
				});
		
		this.addCancelable(new ICancelable() {
			@Override
			public void cancleAction() {
				try {
					File tmpFileDir = new File(fileLocalPath);
					for (File file : tmpFileDir.listFiles()) {
						file.delete();
					}
				} catch (Exception e) {

				}
			}
		});
		
	}

	@Override
	protected void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.fileName = bundle.getString("fileName");
			this.filePath = bundle.getString("filePath");
			this.autoOpen = bundle.getBoolean("autoOpen");
			// An empty or missing fileLocalPath extra keeps the storage-based default.
			this.fileLocalPath = StringUtil.isEmptyOrNull(bundle
					.getString("fileLocalPath")) ? this.fileLocalPath : bundle
					.getString("fileLocalPath");
		}

		// Relies on initComponents having run, since this writes to fileNameText and
		// fileImageView.
		this.setFileNameAndImage(this.fileName);

		FileDownload download = new FileDownload(this);
		File tmpFile = new File(fileLocalPath);
		// The folder is created first so the download has somewhere to write.
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}
		// The target is fileLocalPath followed directly by fileName, the same string startFileView
		// later opens.
		download.startDownload(this.filePath, this.fileLocalPath + this.fileName);

	}

	@Override
	public void addCancelable(ICancelable cancelable) {

	}

	@Override
	public void call(String event, Object... args) {
		System.out.println("arg0:" + event);
		// For progress events, args[0] is the bytes received so far and args[1] the total, both as
		// Integer.
		if (FileDownload.CALLBACK_TYPE_PROGRESS.equals(event)) {
			Log.d("attachdownload:" + (Integer) args[0]);
			this.progressBar.setMax((Integer) args[1]);
			this.progressBar.setProgress((Integer) args[0]);
			// The 0-byte event starts the clock and records the total. Later events divide by
			// totalSize and measure from startTime, so they depend on that event coming first.
			if ((Integer) args[0] == 0) {
				this.startTime = new Date();
				this.totalSize = (Integer) args[1];
				this.fileSizeText.setText(FileUtil.getFileSize(
						this.totalSize.intValue(), this.df));
				downloadProgressText.setText("0%");
			} else {
				try {
					this.localSize = (Integer) args[0];
					this.localTime = new Date();

					// Elapsed seconds are rounded to one decimal through df and parsed back, e.g.
					// 5230 ms becomes 5.2.
					double userTime = Double
							.valueOf(this.df
									.format((this.localTime.getTime() - this.startTime
											.getTime()) / 1000D));

					// Updates are skipped until the elapsed time rounds above 0, which keeps the
					// speed from dividing by zero. For example, 512000 of 1024000 bytes after 5.0
					// s gives 500 KB / 5.0 = 100.0 K/S, a rest time of 500 / 100.0 = 5.0 s, and
					// 50%.
					if (userTime > 0D) {
						double avgSpeed = Double.valueOf(this.df
								.format((this.localSize.intValue() / 1024D)
										/ userTime));
						double restTime = Double.valueOf(this.df
								.format(((this.totalSize.intValue() - this.localSize
										.intValue()) / 1024D) / avgSpeed));

						this.downloadSizeText.setText(FileUtil.getFileSize(
								this.localSize.intValue(), this.df));
						this.downloadSpeedText.setText("("
								+ String.valueOf(avgSpeed) + "K/S)");
						this.downloadUserTimeText.setText("预计还需：");
						this.downloadRestTimeText.setText(String
								.valueOf(restTime) + "秒");
						// Long integer division truncates the percentage, e.g. 1023 of 1024 bytes
						// shows 99%.
						this.downloadProgressText
								.setText(this.df.format(this.localSize
										.intValue() * 100L
										/ this.totalSize.intValue())
										+ "%");
					}

				} catch (Exception e) {
				}
			}

		} else if (FileDownload.CALLBACK_TYPE_SUCCESS.equals(event)) {
			this.btnCancel.setText("关闭");
			this.downloadProgressText.setText("100%");
			downloadMessageText.setText("附件下载完成！");
			downloadMessageText.setVisibility(View.VISIBLE);
			downloadInfo.setVisibility(View.GONE);
			btnOpen.setVisibility(View.VISIBLE);
			buttonLine.setVisibility(View.VISIBLE);
			if (!isCancel && this.autoOpen) {
				startFileView();
			}
		} else {
			// Any event other than progress or success is treated as a failure, with the Exception
			// in args[0].
			Exception e = (Exception) args[0];
			String errMsg = e.getMessage();
			Log.d("附件下载异常：" + errMsg);

			// The order matters: ConnectException and FileNotFoundException are both IOExceptions,
			// so testing IOException first would hide their own messages.
			if (e instanceof ConnectException) {
				downloadMessageText.setText("附件地址链接异常，请联系管理员!");
			} else if (e instanceof FileNotFoundException) {
				downloadMessageText.setText("附件不存在，请联系管理员!");
			} else if (e instanceof IOException) {
				downloadMessageText.setText("附件无法下载，请确认您是否已经插入手机内存卡!");
			} else {
				downloadMessageText.setText("附件下载出现异常!");
			}

			downloadMessageText.setVisibility(View.VISIBLE);
			downloadInfo.setVisibility(View.GONE);
		}

	}

	private void setFileNameAndImage(String name) {

		this.fileNameText.setText(this.fileName);
		// The text after the last dot, lower-cased, picks the icon by substring match. For
		// example, "Report.DOCX" gives "docx", which contains "doc" and gets the Word icon. An
		// unmatched type keeps the image from the layout.
		String tempName = this.fileName.toLowerCase();
		this.fileType = tempName.substring(tempName.lastIndexOf("."))
				.replace(".", "");
		if (this.fileType.contains("png") || this.fileType.contains("jpg")
				|| this.fileType.contains("jpeg")
				|| this.fileType.contains("gif")
				|| this.fileType.contains("bmp")) {
			fileImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.atta_img));
		} else if (this.fileType.contains("txt")) {
			fileImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.atta_txt));
		} else if (this.fileType.contains("doc")) {
			fileImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.atta_word));
		} else if (this.fileType.contains("ppt")) {
			fileImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.atta_ppt));
		} else if (this.fileType.contains("xls")) {
			fileImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.atta_excel));
		} else if (this.fileType.contains("pdf")) {
			fileImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.atta_pdf));
		}

	}

	/**
	 * 自动启动对应的文件查看程序
	 */
	public void startFileView() {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		Uri uri = Uri.fromFile(new File(this.fileLocalPath + this.fileName));

		// The MIME type is looked up from the extension through a dummy name such as "tmp.pdf". An
		// unknown extension gives null, and then only a message is shown.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl("tmp." + this.fileType));

		Log.d("downloadattach:startfileview:" + type);

		if (type != null) {
			try {
				Log.d("BaseDownloadActivity:" + uri.toString());

				intent.setDataAndType(uri, type);
				// Uses request code 1; onActivityResult finishes this screen whatever the viewer
				// returns.
				startActivityForResult(intent, 1);

			} catch (ActivityNotFoundException e) {

				Alert.showMessage(this, "您没有安装关联的查看程序，该文件类型为：" + type);

			}
		} else {

			Alert.showMessage(this, "对不起，这是一个未知类型的文件，找不到关联程序。");

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.finish();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
