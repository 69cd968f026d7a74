/*
 * Lets the user take a photo with the camera or pick one from the gallery, previews it, and
 * uploads a copy stamped with a text watermark. initComponents wires the buttons, initData reads
 * the intent extras, and onActivityResult turns each camera or gallery result into a fresh
 * uploadImage. The upload button runs fileUploadExcute, which posts the file asynchronously;
 * fileUploadCallBack stores the returned URL and calls finish. The overridden finish hands
 * uploadImage to listeners through the static observable, or first asks about an image that was
 * not uploaded.
 */
package cn.welravia.community.service.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.common.widget.ExpandImageUpload.UploadImage;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.community.service.utils.BitmapUtil;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.http.task.AsyncUploadHttpTask;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.TipUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.ParseException;

public class PictureUploadActivity extends cn.welravia.wisdom.base.activity.BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell results apart; the crop code is only sent
	 * by startPhotoZoom.
	 */
	protected static final int IMAGE_CAPTURE_REQUESTCODE = 0;

	protected static final int IMAGE_GET_REQUESTCODE = 1;

	protected static final int IMAGE_CUT_REQUESTCODE = 2;

	private ImageView uploadBtn;

	private String picType;
	
	/**
	 * Sent as the "module" upload parameter; the "module" intent extra overrides this default.
	 */
	private String module = "common";
	
	private String address;
	
	private boolean drawCreateTime;

	private ImageView image;

	private DisplayImageOptions options;

	/**
	 * The image this screen works on: null until the "ima" extra supplies it or a photo is chosen.
	 * Each new capture or pick replaces it, dropping any earlier uploadedUrl.
	 */
	private ExpandImageUpload.UploadImage uploadImage;

	/**
	 * Every notifyObservers call reaches the observers without a setChanged call first (the JVM's
	 * Observable reads its changed flag, not hasChanged, so it is set here). The field is static,
	 * so all instances and listeners share it.
	 */
	public static Observable observable = new Observable() {

		@Override
		public boolean hasChanged() {
			return true;
		}

		@Override
		public void notifyObservers(Object data) {
			setChanged();
			super.notifyObservers(data);
		}
	};

	/**
	 * Subdirectory of the external storage root where watermarked copies are written under the
	 * original file name, so the source photo is left unchanged.
	 */
	public static String tempPicDir = "cn.welravia.community.service.temp.pic";

	/**
	 * Set before the camera starts, because a capture with EXTRA_OUTPUT returns no path;
	 * onActivityResult reads it back.
	 */
	public String photoPath;

	public String addr;
	
	@Override
	protected void initComponents() {
		CommonTitleView title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setRightButtonVisibility(View.GONE);
		title.setTitleText("附件上传");
		uploadBtn = (ImageView) findViewById(R.id.sc);
		image = (ImageView) findViewById(R.id.img);
		findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, IMAGE_GET_REQUESTCODE);

			}
		});
		findViewById(R.id.pz).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Photos go to <external storage>/<package>/; when external media is removed, the
				// data directory is used instead.
				String tempFile = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ getPackageName()
						+ "/";

				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_REMOVED))
					tempFile = Environment.getDataDirectory().getAbsolutePath()
							+ "/" + getPackageName() + "/";

				File tFile = new File(tempFile);

				if (!tFile.exists())
					tFile.mkdirs();

				// The name has the form <millis>_<0..999>.JPG; the random suffix keeps two shots
				// taken in the same millisecond from colliding.
				File outPhoto = new File(tFile,
						Calendar.getInstance().getTimeInMillis()
								+ "_"
								+ String.valueOf((int) (Math.random() * 1000))
								+ ".JPG");

				photoPath = outPhoto.getAbsolutePath();

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(outPhoto));

				startActivityForResult(intent, IMAGE_CAPTURE_REQUESTCODE);

			}
		});

		uploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileUploadExcute();
			}
		});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.pictureupload;
	}

	@Override
	protected void initData() {

		if (getIntent() != null) {
			if (getIntent().getSerializableExtra("ima") != null) {
				uploadImage = (UploadImage) getIntent()
						.getSerializableExtra("ima");
			}
			if(getIntent().getStringExtra("module")!=null){
				module = getIntent().getStringExtra("module");
			}
			// A picType extra switches to camera-only mode: the gallery controls are hidden and
			// the camera opens at once, and a successful capture then uploads automatically.
			if (getIntent().getStringExtra("picType") != null) {

				picType = getIntent().getStringExtra("picType");

				findViewById(R.id.wj).setVisibility(View.GONE);
				findViewById(R.id.imageView4).setVisibility(View.GONE);

				findViewById(R.id.pz).performClick();
			}
			if (getIntent().getStringExtra("address") != null) {
				address = getIntent().getStringExtra("address");
			}
		}

		// Memory and disk caching are off, so a new photo is always read from its file rather than
		// from a cache; corners are rounded with radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.popu_photo) // 图片加载等待时显示的图片
				.showImageForEmptyUri(R.drawable.popu_photo) // 图片Uri为空是显示的图片
				.showImageOnFail(R.drawable.popu_photo)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();

		// A passed-in image previews from downloadUrl when it has one, else from its local
		// filePath.
		if (uploadImage != null && uploadImage.downloadUrl != null) {

			ImageUtils.DisplayImage(
					FileUtil.getFilePath(uploadImage.downloadUrl), image,
					options);
		} else if (uploadImage != null && uploadImage.filePath != null) {

			ImageUtils.DisplayImage(
					FileUtil.getFilePath(uploadImage.filePath), image, options);
		}

	}

	/**
	 * 文件上传操作
	 */
	private void fileUploadExcute() {

		// Three outcomes: no image gives a toast, an image already uploaded just finishes (which
		// publishes it), and a local file gets uploaded.
		if (uploadImage == null) {
			TipUtils.showToast(mContext, "请先拍照");
		} else {
			if (uploadImage.uploadedUrl != null
					&& !uploadImage.uploadedUrl.equals("")) {
				finish();
			} else if(uploadImage.filePath == null) {
				TipUtils.showToast(mContext, "请先拍照");
			} else {

				File imgFile = new File(uploadImage.filePath);
				// The file is decoded through BitmapUtil with 1000 as its size argument, then the
				// watermark is drawn on the decoded bitmap.
				Bitmap bitmap = BitmapUtil.decodeFileInSampleSize(uploadImage.filePath, 1000);

				// 拼接水印文字
				String drawText = getDrawText(uploadImage.filePath);

				if (address != null) {// 如果地址不为空，添加上去
					bitmap = BitmapUtil.drawTextToBitmap(bitmap, drawText, address);
				} else {
					bitmap = BitmapUtil.drawTextToBitmap(bitmap, drawText);
				}
				// Re-encoded at JPEG quality 100 and written under tempPicDir; imgFile then points
				// at that copy, which is the file actually sent.
				byte[] buffers = BitmapUtil.compressWithJPEG(
						bitmap, 100);
				String Path = Environment.getExternalStorageDirectory().getPath();
				String mSavePath = Path + "/" + tempPicDir;
				imgFile = BitmapUtil.writeFile(buffers, mSavePath, imgFile.getName());

				HttpRequest httpRequest = new HttpRequest(
						ServiceUrlConfig.URL_FILES_UPLOAD);

				httpRequest.addParam("module", module);

				// The file goes in the multipart field "files"; AddPublicParam then appends the
				// shared request parameters.
				httpRequest.addFile("files", imgFile);

				// 添加公共参数
				AddPublicParam.addParam(httpRequest, mContext);

				// Runs off the UI thread; the result arrives in fileUploadCallBack.
				AsyncUploadHttpTask uploadTask = new AsyncUploadHttpTask(
						PictureUploadActivity.this, httpRequest,
						fileUploadCallBack);
				uploadTask.execute();
			}
		}
	}

	/**
	 * Expects JSON shaped {"data":{"domain":...,"filePaths":[...]}}. Only the first path is kept
	 * as uploadedUrl. If the shape differs, nothing happens and the screen stays open.
	 */
	private BaseHttpTaskCallBack fileUploadCallBack = new BaseHttpTaskCallBack(
			this) {
		@Override
		protected void onSuccess(String resultStr) {
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> resultData = (Map<String, Object>) JsonUtil
						.jsonToHierarchicalMap(resultStr);
				if (resultData.containsKey("data")
						&& resultData.get("data") instanceof Map) {
					Map<String, Object> data = (Map<String, Object>) resultData
							.get("data");
					if (data.containsKey("filePaths")
							&& data.get("filePaths") instanceof java.util.List) {
						List<Object> filePaths = (List<Object>) data
								.get("filePaths");

						uploadImage.domain = (String) data.get("domain");

						Iterator<Object> iterator = filePaths.iterator();

						if (iterator.hasNext()) {
							uploadImage.uploadedUrl = iterator.next()
									.toString();
						}
						// finish runs after uploadedUrl is set, so it skips the unsaved-photo
						// dialog and publishes the image. With an empty filePaths list,
						// uploadedUrl stays null and the dialog appears.
						finish();
						TipUtils.showToast(mContext, "文件上传成功！");
					}
				}
			} catch (ParseException e) {
				TipUtils.showToast(mContext, "文件上传失败！");
			}
		}

		@Override
		public void onFail(HttpException e) {
			TipUtils.showToast(mContext, "文件上传失败！");
		}

	};

	/**
	 * Builds "<app name> <yyyy-MM-dd HH:mm:ss>". The time is the file's last-modified time when
	 * drawCreateTime is true, otherwise the current time.
	 */
	private String getDrawText(String filePath) {
		String drawText = "";
		if (drawCreateTime) {
			drawText = getResources().getString(R.string.app_name) + " "
					+ getImageTime(filePath);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date d = new Date();
			String value = sdf.format(d);
			drawText = getResources().getString(R.string.app_name) + " " + value;
		}
		return drawText;
	}

	private String getImageTime(String filePath) {
		File imgFile = new File(filePath);
		return DateUtils.getDate(imgFile.lastModified(), "yyyy-MM-dd HH:mm:ss");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result only counts when RESULT_OK; the photo is then at photoPath. In picType
		// mode the upload starts with no further tap.
		if (requestCode == IMAGE_CAPTURE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// 将图片显示到界面上
				UploadImage up = new UploadImage();
				up.filePath = photoPath;
				uploadImage = up;
				ImageUtils.DisplayImage(uploadImage.filePath, image, options);
				if (picType != null) {
					uploadBtn.performClick();
				}
			}
		} else if (IMAGE_GET_REQUESTCODE == requestCode) {

			if (resultCode == RESULT_OK) {

				// A file: URI gives its path directly. Any other URI is queried for the MediaStore
				// DATA column, and the first non-blank path is used. A failure in either route
				// shows the file-not-found tip.
				Uri uri = data.getData();

				try {

					if (uri.toString().contains("file:")) {

						try {
							String path = uri.getPath();
							UploadImage up = new UploadImage();
							up.filePath = path;
							uploadImage = up;
							ImageUtils.DisplayImage(uploadImage.filePath, image, options);
						} catch (Exception e) {
							TipsToast.makeErrorTips(mContext, "文件未找到");
						}

						return;
					}

					String[] proj = { MediaStore.Images.Media.DATA };

					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					while (cursor.moveToNext()) {
						String p = cursor.getString(column_index);

						// Blank rows are skipped, so uploadImage changes only when a real path is
						// found.
						if (p == null || p.trim().length() <= 0)
							continue;

						UploadImage up = new UploadImage();
						up.filePath = cursor.getString(column_index);
						uploadImage = up;
						ImageUtils.DisplayImage(uploadImage.filePath, image, options);
						break;
					}

				} catch (Exception e) {
					TipsToast.makeErrorTips(mContext, "文件未找到");
				}
			}
		} else if (IMAGE_CUT_REQUESTCODE == requestCode) {

			// A crop result is handled only when an intent came back, whatever the result code.
			if (data != null) {
				setPicToView(data);
			}
		}
	}

	/**
	 * Opens CropImage with a circular crop and the screen's width and height as the aspect ratio;
	 * the result returns under IMAGE_CUT_REQUESTCODE.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent(this, CropImage.class);

		Bundle bundle = new Bundle();

		bundle.putString("circleCrop", "true");

		int width = this.getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽
		int height = this.getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高

		bundle.putInt("aspectX", width);
		bundle.putInt("aspectY", height);

		intent.setDataAndType(uri, "image/*");

		intent.putExtras(bundle);
		startActivityForResult(intent, IMAGE_CUT_REQUESTCODE);
	}

	/**
	 * Takes the "data" bitmap from the result extras, shows it, saves it as a quality-90 JPEG
	 * under <external storage>/cut/ with a millis_random name, and makes that file the new
	 * uploadImage.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			image.setImageBitmap(photo);
			String tFile = Environment.getExternalStorageDirectory()
					+ "/cut/";
			String fileName = Calendar.getInstance().getTimeInMillis() + "_"
					+ String.valueOf((int) (Math.random() * 1000)) + ".JPG";
			BitmapUtil.writeFile(BitmapUtil.compressWithJPEG(photo, 90),
					tFile, fileName);
			File file = new File(tFile + fileName);
			UploadImage up = new UploadImage();
			up.filePath = file.getAbsolutePath();
			uploadImage = up;
			
		}
	}

	/**
	 * If an image exists but has no uploadedUrl, the user is asked first. "Yes" starts the upload,
	 * whose success calls finish again. "No" publishes only an image that has uploadedUrl or
	 * downloadUrl, so a passed-in image still reaches listeners. Otherwise uploadImage, which may
	 * be null, is published at once.
	 */
	@Override
	public void finish() {
		AlertDialogUtils.dismissAlert(PictureUploadActivity.this);
		if (uploadImage != null && uploadImage.uploadedUrl == null) {
			new AlertDialog.Builder(mContext)

					.setTitle("照片未上传，是否上传？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									uploadBtn.performClick();
								}
							})
					.setNeutralButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

									if (uploadImage != null
											&& (uploadImage.uploadedUrl != null || uploadImage.downloadUrl != null)) {

										observable
												.notifyObservers(uploadImage);
									}

									// Calls the base finish directly, so this override and its
									// dialog are not run again.
									PictureUploadActivity.super.finish();
								}
							}).create().show();
		} else {
			observable.notifyObservers(uploadImage);
			PictureUploadActivity.super.finish();
		}
	}
}
