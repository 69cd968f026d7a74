/*
 * Lets the user gather photos from a multi-image picker or the camera, shows them in a
 * pull-to-refresh list, and uploads the ones not yet uploaded to a configurable URL.
 * initComponents reads the intent extras and wires the buttons, and onActivityResult appends
 * picked or captured paths to upImageList, which the adapter shares by reference. fileUploadExcute
 * watermarks and re-encodes each pending image into a temp directory and posts them all in one
 * request. The callback copies the returned URLs and ids back onto pending items in list order and
 * then calls finish. finish reports the uploaded and deleted images to observers of the static
 * observable, first asking the user if any image is still pending.
 */
package cn.welravia.community.service.common.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.widget.PullToRefreshListView;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.po.UploadImage;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.community.service.utils.BitmapUtil;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.ImageUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.image.selector.MultiImageSelectorActivity;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.http.task.AsyncUploadHttpTask;
import cn.welravia.wisdom.base.tools.JsonUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.ParseException;

/**
 * 
 * 文件上传
 * 
 */
public class FileUploadListActivity extends cn.welravia.wisdom.base.activity.BaseActivity {
	/********************************** 全局常量 ********************************/
	/** 指捕界面代码 */
	protected static final int IMAGE_CAPTURE_REQUESTCODE = 0;

	/** 指图库代码 */
	protected static final int IMAGE_GET_REQUESTCODE = 1;

	/**
	 * Request code for the multi-image selector; it differs from the camera code 0 so
	 * onActivityResult can tell the two results apart.
	 */
	private static final int REQUEST_IMAGE = 2;

	/********************************* 组件定义 *********************************/
	/** 组件－图片列表 */
	private PullToRefreshListView listView;

	/**
	 * Built from the same list instance as upImageList, so upImageList must not be reassigned
	 * after initComponents or the adapter would show a stale list.
	 */
	private FileAdapter adapter;
	private ImageView pzBtn;

	private ImageView uploadBtn;

	/********************************* 全局变量 *********************************/
	private List<UploadImage> upImageList = new ArrayList<UploadImage>();
	/**
	 * Holds only removed images that had already been uploaded (uploadedUrl non-null); observers
	 * receive it under "delImage".
	 */
	private List<UploadImage> delImageList = new ArrayList<UploadImage>();

	/**
	 * Set by startCamera just before launching the camera and read back in onActivityResult, since
	 * the capture result is not taken from the returned intent.
	 */
	public static String photoPath;

	/**
	 * java.util.Observable only notifies observers while its changed flag is set, and setChanged()
	 * is protected. Setting it here makes every notifyObservers call in finish() reach the
	 * registered observers.
	 */
	public static Observable observable = new Observable() {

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
	 * Sent as the "eventSeq" request parameter and copied into fileId of newly uploaded images
	 * when it is non-empty.
	 */
	private String eventSeq; // 事件流水号

	private String fileUploadUrl = ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_FILEUP_NEW;
	private Map<String, Object> imageResultMap = new HashMap<String, Object>();

	/**
	 * Subdirectory of external storage where the re-encoded, watermarked copies are written before
	 * they are sent.
	 */
	public static String tempPicDir = "cn.welravia.wisdom.sqxxh.temp.pic";
	private String module;

	private String address;
	/**
	 * Upper limit on images; it defaults to 10 and is replaced by the "count" string extra, which
	 * Integer.valueOf parses and which throws NumberFormatException if it is not numeric.
	 */
	private Integer count = 10;

	/**
	 * When true, the watermark uses the image file's last-modified time instead of the current
	 * time.
	 */
	private boolean drawCreateTime;
	
	private boolean isEvent;

	/**
	 * Any non-null "auto" extra, whatever its value, makes initComponents press the camera button
	 * once setup is done.
	 */
	private String autoPz; // 自动进入拍照
	
	/**
	 * When false, no text is drawn, but images are still decoded and re-encoded before upload.
	 */
	private boolean hasWaterMark = true;

	/** 初始化组件 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initComponents() {
		// Images passed in with uploadedUrl already set are treated as uploaded and are not sent
		// again.
		if (getIntent().getSerializableExtra("imas") != null) {
			upImageList = (List<UploadImage>) getIntent().getSerializableExtra(
					"imas");
		}

		if (getIntent().getStringExtra("eventSeq") != null) {
			eventSeq = getIntent().getStringExtra("eventSeq");
		}

		if (getIntent().getStringExtra("url") != null) {
			fileUploadUrl = getIntent().getStringExtra("url");
		}

		// The limit arrives as a string extra, not an int extra, so it is parsed here.
		if (getIntent().getStringExtra("count") != null) {
			count = Integer.valueOf(getIntent().getStringExtra("count"));
		}

		if (getIntent().getStringExtra("module") != null) {
			module = getIntent().getStringExtra("module");
		}

		if(getIntent().hasExtra("drawCreateTime")){
			drawCreateTime = getIntent().getBooleanExtra("drawCreateTime", false);
		}
		
		if (getIntent().getStringExtra("auto") != null) {
			autoPz = getIntent().getStringExtra("auto");
		}

		if (getIntent().getStringExtra("address") != null) {
			address = getIntent().getStringExtra("address");
		}

		// hasExtra is checked so the default of true stays in place when the caller sends nothing.
		if(getIntent().hasExtra("hasWaterMark")){
			hasWaterMark = getIntent().getBooleanExtra("hasWaterMark", true);
		}
		
		CommonTitleView title = (CommonTitleView) this
				.findViewById(R.id.titlebar);
		title.setTitleText("附件上传");
		title.setRightButtonVisibility(View.GONE);

		this.listView = (PullToRefreshListView) this
				.findViewById(R.id.list_view);
		adapter = new FileAdapter(this,
				R.layout.vehiclecollect_picturelist_item, upImageList);
		this.listView.setAdapter(adapter);
		// Pulling to refresh only redraws the current list; nothing is reloaded.
		this.listView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();

					}
				});
		findViewById(R.id.wj).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The picker's limit is the remaining capacity capped at 9: with count 10
						// and 3 images it allows min(9, 7) = 7, and with an empty list it allows
						// 9.
						if (upImageList.size() < count) {
							Intent intent = new Intent(mContext,
									MultiImageSelectorActivity.class);

							// 是否显示拍摄图片
							intent.putExtra("show_camera",
									true);
							// 最大可选择数量
							intent.putExtra(
									"max_select_count",
									Math.min(9, count - upImageList.size()));
							// 选择模式
							intent.putExtra(
									"select_count_mode",
									1);
							startActivityForResult(intent, REQUEST_IMAGE);
						} else {
							TipsToast.makeTips(mContext, "最多只能上传"+String.valueOf(count)+"张照片");
						}
					}
				});
		pzBtn = (ImageView) findViewById(R.id.pz);

		findViewById(R.id.pz).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (upImageList.size() < count) {
							startCamera();
						} else {
							TipsToast.makeTips(mContext, "最多只能上传"+String.valueOf(count)+"张照片");
						}
					}
				});

		// performClick runs the camera button's listener, so the count check still applies to the
		// automatic launch.
		if (this.autoPz != null) {
			pzBtn.performClick();
		}

		this.uploadBtn = (ImageView) findViewById(R.id.sc);
		this.uploadBtn.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The upload goes ahead while the list size is at most count;
						// fileUploadExcute handles the empty and all-uploaded cases itself.
						if (upImageList.size() <= count) {
							fileUploadExcute();
						} else {
							TipsToast.makeTips(mContext, "最多只能上传"+String.valueOf(count)+"张照片");
						}
					}
				});

	}

	/*
	 * 照相
	 */
	private void startCamera() {
		File filePath = null;
		// The photo directory is named after the package under external storage, and falls back to
		// the data directory when the external media state is MEDIA_REMOVED.
		String sPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + getPackageName() + "/";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {
			sPath = Environment.getDataDirectory().getAbsolutePath() + "/"
					+ getPackageName() + "/";
		}
		filePath = new File(sPath);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		// The file name is the current millisecond time, an underscore, a random number from 0 to
		// 999 and ".JPG", e.g. "<millis>_42.JPG".
		File outPhoto = new File(filePath, Calendar.getInstance()
				.getTimeInMillis()
				+ "_"
				+ String.valueOf((int) (Math.random() * 1000)) + ".JPG");
		photoPath = outPhoto.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the picture to this file itself; only its path is kept, in photoPath.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outPhoto));
		startActivityForResult(intent, IMAGE_CAPTURE_REQUESTCODE);
	}

	/**
	 * Nothing to load here; all setup happens in initComponents.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.common_pic_upload_new;
	}

	/**
	 * 文件上传列表适配器
	 * 
	 */
	private class FileAdapter extends BaseAdapter {
		private Context context;
		private int resourceId;
		private List<UploadImage> imageList;
		private DisplayImageOptions options;

		/**
		 * One shared options object shows the same drawable while loading, for an empty URI and on
		 * failure; a corner radius of 0 in RoundedBitmapDisplayer keeps the corners square.
		 */
		public FileAdapter(Context context, int resourceId,
				List<UploadImage> imageList) {
			this.context = context;
			this.imageList = imageList;
			this.resourceId = resourceId;
			this.options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.app_loading_fail)
					.showImageForEmptyUri(R.drawable.app_loading_fail)
					.showImageOnFail(R.drawable.app_loading_fail)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			// Recycled rows keep their views, but every listener below is reattached so it acts on
			// the item at the current position.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(resourceId, null);
			} else {
				view = convertView;
			}
			final UploadImage uploadImage = imageList.get(position);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView1);
			TextView nameTv = (TextView) view.findViewById(R.id.filename);
			TextView sizeTv = (TextView) view.findViewById(R.id.filesize);

			// For a local file the size shown is its length divided by 1000 with integer division,
			// e.g. 2,345,678 bytes shows "2345K".
			if (uploadImage.getFilePath() != null) {
				File file = new File(uploadImage.getFilePath());
				nameTv.setText(file.getName());
				sizeTv.setText(file.length() / 1000 + "K");
				sizeTv.setVisibility(View.VISIBLE);

				ImageUtils.DisplayImage(uploadImage.getFilePath(), imageView,
						options);
			} else {
				// An item without a local path is shown from domain plus uploadedUrl run through
				// FileUtil.getFilePath, and its size is hidden.
				ImageUtils.DisplayImage(FileUtil.getFilePath(uploadImage.domain
						+ uploadImage.uploadedUrl), imageView, options);
				nameTv.setText(uploadImage.getFileName());
				sizeTv.setVisibility(View.INVISIBLE);
			}

			TextView hasTv = (TextView) view.findViewById(R.id.hasuploadtv);
			// The "uploaded" marker is visible only for items that already have a server URL.
			if (uploadImage.getUploadedUrl() == null) {
				hasTv.setVisibility(View.INVISIBLE);

			} else {
				hasTv.setVisibility(View.VISIBLE);
			}

			view.findViewById(R.id.delphobtn).setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialogUtils.showAlertDialog(mContext, "提示",
									"您确定删除该文件吗？", "确定", "取消",
									new AlertDialogUtils.AlertDialogListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Deletion happens only after confirmation; already
											// uploaded items are kept in delImageList for the
											// observers, while local-only items are simply
											// dropped.
											upImageList.remove(uploadImage);
											if (uploadImage.getUploadedUrl() != null) {
												delImageList.add(uploadImage);
											}
											adapter.notifyDataSetChanged();
											dialog.dismiss();
										}
									}, new AlertDialogUtils.AlertDialogListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
						}
					});

			view.findViewById(R.id.phopreviewbtn).setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The preview gets the whole list and the tapped position rather than
							// a single path.
							ImageUtils.DisplayImage(
									FileUploadListActivity.this.mContext,
									imageList, position);
						}
					});

			return view;
		}
	}

	/**
	 * 
	 * 判断是否有未上传的图片
	 */
	private boolean isNoUpLoad() {
		// Returns true as soon as one pending image is found, and false for an empty list.
		boolean result = false;
		for (UploadImage image : upImageList) {
			if (image.uploadedUrl == null) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Both an empty list and a list with nothing pending end in the same "take a photo first" tip,
	 * and no request is made.
	 */
	private void fileUploadExcute() {
		List<File> fileList = new ArrayList<File>();
		if (upImageList.size() == 0) {
			TipsToast.makeTips(mContext, "请先拍照");
		} else {
			if (isNoUpLoad()) {
				File imgFile = null;

				String drawText;
				Bitmap bitmap = null;
				for (UploadImage image : upImageList) {
					if (image.uploadedUrl == null) {
						// Only the source file's name is used from this File; imgFile is then
						// replaced by the written copy.
						imgFile = new File(image.filePath);
						
						drawText = getDrawText(image.filePath);		
						
						bitmap = BitmapUtil.decodeFileInSampleSize(
								image.filePath, 1000);
						
						// When an address was supplied, it is drawn as an extra line through the
						// three-argument overload.
						if(hasWaterMark){
							if (address != null) {
								bitmap = BitmapUtil.drawTextToBitmap(bitmap,
										drawText, address);
							} else {
								bitmap = BitmapUtil.drawTextToBitmap(bitmap,
										drawText);
							}
						}
						// The watermarked bitmap is stored as JPEG at quality 100 under tempPicDir
						// with the source's file name, and that copy is what gets uploaded.
						byte[] bytes = BitmapUtil.compressWithJPEG(bitmap, 100);
						String storageDir = Environment
								.getExternalStorageDirectory().getPath();
						String path = storageDir + "/" + tempPicDir;
						imgFile = BitmapUtil.writeFile(bytes, path,
								imgFile.getName());
						fileList.add(imgFile);

						System.gc();
					}
				}
				// All pending files go in one request under the "files" key, together with module,
				// eventSeq (which may be null) and the shared public parameters.
				HttpRequest request = new HttpRequest(this.fileUploadUrl);
				request.addParam("module", module);
				request.addParam("eventSeq", eventSeq);
				request.addFile("files", fileList);

				AddPublicParam.addParam(request, mContext);
				AsyncUploadHttpTask uploadTask = new AsyncUploadHttpTask(this,
						request, fileUploadCallBack);
				uploadTask.execute();

			} else {
				TipsToast.makeTips(mContext, "请先拍照");
			}
		}
	}

	/**
	 * Builds the watermark as the app name, a space and a "yyyy-MM-dd HH:mm:ss" timestamp taken
	 * either from the file's modification time or from now.
	 */
	private String getDrawText(String filePath){
		String drawText;
		if (this.drawCreateTime) {
			drawText = getResources().getString(R.string.app_name) + " "
					+ getImageTime(filePath);
		} else {
			drawText = getResources().getString(R.string.app_name) + " "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date());
		}	
		return drawText;
	}
	
	private String getImageTime(String filePath) {
		File imgFile = new File(filePath);
		return DateUtils.getDate(imgFile.lastModified(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Expects JSON whose "data" is a map holding an optional "domain" and either "itemList" (maps
	 * with url and id) or "filePaths" (plain strings); any other shape does nothing.
	 */
	private BaseHttpTaskCallBack fileUploadCallBack = new BaseHttpTaskCallBack(
			this) {

		@SuppressWarnings({ "unchecked" })
		@Override
		protected void onSuccess(String json) {
			try {
				String domain=null;
				Map map = (Map) JsonUtil.jsonToHierarchicalMap(json);
				if (map.get("data") instanceof Map) {
					Map m = (Map) map.get("data");
					if (m.containsKey("domain")) {
						domain = m.get("domain").toString();
					}

					if (m.containsKey("itemList")) {
						if (m.get("itemList") instanceof List) {
							List<Map> list = (List) m.get("itemList");
							Iterator<Map> it = list.iterator();
							// Results are matched by position: the i-th returned entry goes to the
							// i-th pending image, which matches the order in which fileList was
							// built. Extra entries are ignored, and pending images beyond the
							// returned count stay pending.
							for (UploadImage image : upImageList) {
								if (image.uploadedUrl == null) {
									if (it.hasNext()) {
										Map map2 = it.next();
										image.uploadedUrl = map2.get("url")
												.toString();
										image.id = map2.get("id").toString();

										// A numeric id can arrive as "25.0" after JSON parsing;
										// the trailing ".0" is cut to give "25".
										if (image.id
												.endsWith(".0")) {
											image.id = image.id
													.substring(
															0,
															image.id.length() - 2);
										}

										if (!StringUtil.isEmpty(eventSeq)) {
											image.fileId = eventSeq;
										} else {
											image.fileId = "0";
										}

										image.domain = domain;
									}
								}
							}
						}
						// If every item now has a URL, finish reports and closes; if any is still
						// pending, finish shows its upload prompt instead.
						finish();
						TipsToast.makeTips(mContext, "上传完毕");
					} else if (m.containsKey("filePaths")) {

						// In this shape each returned path serves as both the URL and the id, and
						// fileId is always "0".
						if (m.get("filePaths") instanceof List) {
							List list = (List) m.get("filePaths");
							Iterator it = list.iterator();

							for (UploadImage image : upImageList) {
								if (image.uploadedUrl == null) {
									if (it.hasNext()) {
										String str = it.next().toString();
										image.uploadedUrl = str;
										image.id = image.uploadedUrl;
										image.fileId = "0";
										image.domain = domain;
									}
								}
							}
						}
						finish();
						TipsToast.makeTips(mContext, "上传完毕");
					}
				}
			} catch (ParseException e) {

				// Only the HTTP library's ParseException is caught here; other exceptions from the
				// cast or from a missing key are not handled in this block.
				TipsToast.makeTips(mContext, "文件上传失败！");

			}
		}

		@Override
		public void onFail(HttpException e) {
			// On failure the items keep a null uploadedUrl, so pressing upload again resends them.
			TipsToast.makeTips(mContext, "文件上传失败！");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				List<String> path = data
						.getStringArrayListExtra("select_result");
				if (path != null && path.size() > 0) {
					// Each selected path becomes a new pending UploadImage appended to the end of
					// the list.
					for (String str : path) {
						UploadImage up = new UploadImage();
						up.filePath = str;
						upImageList.add(up);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		if (requestCode == IMAGE_CAPTURE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				UploadImage up = new UploadImage();
				// The captured file's path comes from photoPath, stored by startCamera before the
				// camera was launched.
				up.filePath = FileUploadListActivity.photoPath;
				upImageList.add(up);

				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void finish() {
		// finish is overridden so that leaving the screen always goes through reporting to
		// observers, whether from the back key or after an upload.
		int urlisnullsize = 0;
		for (UploadImage image : upImageList) {
			if (image.uploadedUrl == null) {
				urlisnullsize++;
			}
		}
		if (urlisnullsize > 0) {

			AlertDialogUtils.showAlertDialog(mContext, "提示", "照片未上传，是否上传？", "是",
					"否", new AlertDialogUtils.AlertDialogListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// "Yes" starts the upload; if it succeeds, the callback calls finish
							// again, and this time nothing is pending.
							uploadBtn.performClick();
						}
					}, new AlertDialogUtils.AlertDialogListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// "No" reports only the uploaded images, dropping the pending ones,
							// and calls super.finish so this prompt does not appear again.
							List<UploadImage> ret = new ArrayList<UploadImage>();
							for (UploadImage ima : upImageList) {
								if (ima.uploadedUrl != null) {
									ret.add(ima);
								}
							}
							imageResultMap.put("upImage", ret);
							imageResultMap.put("delImage", delImageList);
							// The same imageResultMap instance is reused, so observers receive the
							// activity's map rather than a snapshot.
							observable.notifyObservers(imageResultMap);
							FileUploadListActivity.super.finish();
						}
					});
		} else {
			// With nothing pending, the live upImageList itself is passed to observers.
			imageResultMap.put("upImage", upImageList);
			imageResultMap.put("delImage", delImageList);
			observable.notifyObservers(imageResultMap);
			super.finish();
		}
	}
}
