/*
 * Keeps one list of images, starting with any passed in the "imas" extra. The user can add more
 * through MultiImageSelectorActivity up to count in total, delete or preview each one, and upload
 * them all to the passed url. For upload, each image is decoded with
 * BitmapUtil.decodeFileInSampleSize at 1000, JPEG-compressed at quality 100 and written to the
 * external cache directory. The copies go in one "files" field along with the common public
 * parameters. On success the server's text comes back as the "result" extra and the screen
 * finishes. imageList is shared by the adapter, the selector result and the upload.
 */
package cn.welravia.community.service.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.po.ImageEntity;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.community.service.utils.BitmapUtil;
import cn.welravia.community.service.utils.ImageUtils;
import cn.welravia.image.selector.MultiImageSelectorActivity;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncUploadHttpTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传(网页调用)：显示选中的图片，可增删、预览，上传到传入的地址，并返回服务端的结果
 * <p>
 * 传入：count 最多张数，imas 选中的图片(List&lt;ImageEntity&gt;)，url 上传地址。返回：result 服务端返回的JSON
 */
public class FileUploadActivity extends cn.welravia.wisdom.base.activity.BaseActivity {

	/**
	 * The request code onActivityResult matches to recognise the image selector's reply.
	 */
	private static final int REQUEST_IMAGE = 1;

	private List<ImageEntity> imageList = new ArrayList<ImageEntity>();

	/**
	 * Upper limit on the total number of images; it is 9 unless the "count" extra overrides it.
	 */
	private int count = 9;

	private String url;

	private FileAdapter adapter;

	@Override
	protected int getMainContentViewId() {
		return R.layout.common_pic_upload;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initComponents() {
		if (getIntent().getSerializableExtra("imas") != null) {
			imageList = (List<ImageEntity>) getIntent().getSerializableExtra("imas");
		}
		count = getIntent().getIntExtra("count", count);
		url = getIntent().getStringExtra("url");

		CommonTitleView title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("图片上传");
		title.setRightButtonVisibility(View.GONE);

		adapter = new FileAdapter();
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);

		findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageList.size() < count) {
					Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
					intent.putExtra("show_camera", true);
					// The selector is told how many images remain: with count 9 and 4 already
					// chosen, it may return at most 5.
					intent.putExtra("max_select_count", count - imageList.size());
					intent.putExtra("select_count_mode", 1);
					startActivityForResult(intent, REQUEST_IMAGE);
				} else {
					TipsToast.makeTips(mContext, "最多只能上传" + count + "张照片");
				}
			}
		});

		findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileUploadExcute();
			}
		});
	}

	@Override
	protected void initData() {
	}

	/**
	 * 压缩后上传全部图片
	 */
	private void fileUploadExcute() {
		// Nothing is sent while the list is empty.
		if (imageList.size() == 0) {
			TipsToast.makeTips(mContext, "请先选择图片");
			return;
		}
		List<File> fileList = new ArrayList<File>();
		String path = getExternalCacheDir().getPath();
		for (ImageEntity image : imageList) {
			File imgFile = new File(image.getFilePath());
			// Re-encoded copies are uploaded instead of the originals, and each copy keeps its
			// source file's name.
			Bitmap bitmap = BitmapUtil.decodeFileInSampleSize(image.getFilePath(), 1000);
			byte[] bytes = BitmapUtil.compressWithJPEG(bitmap, 100);
			fileList.add(BitmapUtil.writeFile(bytes, path, imgFile.getName()));
		}
		HttpRequest request = new HttpRequest(url);
		request.addFile("files", fileList);
		// The public parameters are added to the same request that already holds the files.
		AddPublicParam.addParam(request, mContext);
		new AsyncUploadHttpTask(this, request, new BaseHttpTaskCallBack(this) {
			// Only onSuccess is overridden here; it returns the response and closes the screen.
			@Override
			protected void onSuccess(String result) {
				TipsToast.makeTips(mContext, "上传完毕");
				Intent data = new Intent();
				data.putExtra("result", result);
				setResult(RESULT_OK, data);
				finish();
			}
		}).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Selected paths are appended to the list rather than replacing it. Other request codes,
		// or a cancelled selector, change nothing.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			List<String> paths = data.getStringArrayListExtra("select_result");
			if (paths != null) {
				for (String p : paths) {
					ImageEntity image = new ImageEntity();
					image.setFilePath(p);
					imageList.add(image);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 图片列表适配器
	 */
	private class FileAdapter extends BaseAdapter {
		/**
		 * The failure drawable also stands in while an image is loading and when the path is
		 * empty.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_loading_fail)
				.showImageForEmptyUri(R.drawable.app_loading_fail)
				.showImageOnFail(R.drawable.app_loading_fail)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field and listener below is set again on each call and a
			// reused row never keeps another image's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pic_upload_list_item, null);
			}
			final ImageEntity image = imageList.get(position);
			File file = new File(image.getFilePath());
			((TextView) convertView.findViewById(R.id.filename)).setText(file.getName());
			((TextView) convertView.findViewById(R.id.filesize)).setText(file.length() / 1000 + "K");
			ImageUtils.DisplayImage(image.getFilePath(),
					(ImageView) convertView.findViewById(R.id.imageView1), options);

			// The listeners capture this row's entity rather than its position, so removal deletes
			// that object from the list.
			convertView.findViewById(R.id.delphobtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定删除该图片吗？",
							"确定", "取消", new AlertDialogUtils.AlertDialogListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									imageList.remove(image);
									adapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							}, new AlertDialogUtils.AlertDialogListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			});

			convertView.findViewById(R.id.phopreviewbtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Preview hands ImageUtils the whole list together with the tapped path.
					ImageUtils.DisplayImage(mContext, imageList, image.getFilePath());
				}
			});
			return convertView;
		}
	}
}
