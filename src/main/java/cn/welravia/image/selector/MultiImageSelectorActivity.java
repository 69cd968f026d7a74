/*
 * Activity that lists device images newest first in a grid and returns the chosen file paths.
 * onCreate reads the three extras, wires the back and commit buttons, and loads paths from
 * MediaStore before the adapter is built. In multi mode, taps toggle paths in resultList up to
 * maxCount, and the commit button returns them. In single mode, the first tapped image is returned
 * at once. An optional camera cell at position 0 launches the camera, and a successful photo is
 * appended to resultList and returned together with earlier picks.
 */
package cn.welravia.image.selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welravia.community.hp.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择：以网格列出手机中的图片(可拍照)，返回选中图片的路径
 * <p>
 * 传入：max_select_count 最大可选数量，select_count_mode 选择模式(0单选，1多选)，show_camera 是否显示拍照。
 * 返回：select_result 选中图片路径 ArrayList&lt;String&gt;
 */
public class MultiImageSelectorActivity extends Activity {

	/** 单选 */
	private static final int MODE_SINGLE = 0;

	/**
	 * Request code that onActivityResult checks to recognise the camera result.
	 */
	private static final int REQUEST_CAMERA = 100;

	private int maxCount;

	private int mode;

	private boolean showCamera;

	/**
	 * Paths of existing image files in MediaStore order. The list is filled once in onCreate and
	 * never changed afterwards, so adapter positions stay stable.
	 */
	private List<String> imageList = new ArrayList<String>();

	/**
	 * Selected paths in tap order. This exact list is put into the result intent.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();

	private ImageAdapter adapter;

	private Button commitBtn;

	/**
	 * Target file for the photo being taken. onActivityResult deletes it if the capture is
	 * cancelled.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_multi_image);

		// Defaults when the extras are absent: 9 images, multi mode (1), and the camera cell
		// shown.
		maxCount = getIntent().getIntExtra("max_select_count", 9);
		mode = getIntent().getIntExtra("select_count_mode", 1);
		showCamera = getIntent().getBooleanExtra("show_camera", true);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reports RESULT_CANCELED with no data, even if images were selected.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		commitBtn = (Button) findViewById(R.id.commit);
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateCommit disables the button while nothing is selected, and this check still
				// guards the empty case.
				if (resultList.size() > 0) {
					returnResult();
				}
			}
		});
		// Single mode returns on the first tap, so the commit button is hidden.
		if (mode == MODE_SINGLE) {
			commitBtn.setVisibility(View.GONE);
		}
		// Called before any selection so the label starts as the action_done text plus "(0/9)"
		// with the default limit, and the button starts disabled.
		updateCommit();

		// Images must be loaded before the adapter is attached, because getCount reads imageList.
		loadImages();
		adapter = new ImageAdapter();
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the camera cell only while showCamera is set. Every other position
				// goes through getItem, which shifts the index.
				if (showCamera && position == 0) {
					showCameraAction();
				} else {
					selectImage(adapter.getItem(position));
				}
			}
		});
	}

	/**
	 * 按添加时间倒序查询手机中的图片
	 */
	private void loadImages() {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves imageList empty, so the grid shows only the camera cell, if that is
		// enabled.
		if (cursor == null) {
			return;
		}
		try {
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(index);
				// Rows with a null path, or with a file that no longer exists, are skipped.
				if (path != null && new File(path).exists()) {
					imageList.add(path);
				}
			}
		} finally {
			// Closed in finally so the cursor is released even if the DATA column lookup throws.
			cursor.close();
		}
	}

	private void selectImage(String path) {
		// Single mode never toggles: the tapped path is appended and the activity finishes
		// immediately.
		if (mode == MODE_SINGLE) {
			resultList.add(path);
			returnResult();
			return;
		}
		// Tapping a selected image deselects it, which is allowed even at the limit. Example with
		// maxCount 9 and 9 selected: tapping a tenth image shows msg_amount_limit, while tapping a
		// selected one drops the count to 8.
		if (resultList.contains(path)) {
			resultList.remove(path);
		} else {
			if (resultList.size() >= maxCount) {
				Toast.makeText(this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
				return;
			}
			resultList.add(path);
		}
		updateCommit();
		// Redraws the grid so the checkmark and mask of every visible cell reflect resultList.
		adapter.notifyDataSetChanged();
	}

	private void updateCommit() {
		commitBtn.setText(getString(R.string.action_done) + "(" + resultList.size()
				+ "/" + maxCount + ")");
		commitBtn.setEnabled(resultList.size() > 0);
	}

	/**
	 * 拍照，照片保存到应用的图片目录
	 */
	private void showCameraAction() {
		// The photo would be one more selection, so the limit is checked before the camera is
		// launched.
		if (resultList.size() >= maxCount) {
			Toast.makeText(this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can take photos, the intent cannot be resolved, so the user is told and
		// nothing starts.
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The file is named by the current time in milliseconds and placed in the app's own
		// pictures directory. The camera app writes the photo to this file.
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			// 拍照成功后连同已选图片一起返回
			if (resultCode == RESULT_OK && cameraFile != null) {
				resultList.add(cameraFile.getAbsolutePath());
				returnResult();
			} else if (cameraFile != null) {
				// After a cancelled or failed capture, the file is removed and the user stays in
				// the grid.
				cameraFile.delete();
			}
		}
	}

	private void returnResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", resultList);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 图片网格适配器，显示拍照时第一格为拍照
	 */
	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one extra cell for the camera when showCamera is set. Example: 5 images with
			// the camera shown gives 6 cells.
			return showCamera ? imageList.size() + 1 : imageList.size();
		}

		@Override
		public String getItem(int position) {
			// Example with the camera shown: position 3 maps to imageList index 2. Position 0 must
			// not reach this method.
			return imageList.get(showCamera ? position - 1 : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled camera cell from being reused for an image, and the
			// other way round.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return showCamera && position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The camera cell needs no binding, so a recycled view is returned as it is.
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
							.inflate(R.layout.list_item_camera, parent, false);
				}
				return convertView;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
						.inflate(R.layout.list_item_image, parent, false);
			}
			String path = getItem(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			View checkmark = convertView.findViewById(R.id.checkmark);
			View mask = convertView.findViewById(R.id.mask);
			// Loaded through ImageLoader using a file URI built from the path.
			ImageLoader.getInstance().displayImage("file://" + path, image);
			// Single mode has no selection state, so the checkmark and mask are hidden.
			if (mode == MODE_SINGLE) {
				checkmark.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			} else {
				// contains performs a linear search of resultList each time a cell is bound.
				boolean selected = resultList.contains(path);
				checkmark.setVisibility(View.VISIBLE);
				checkmark.setSelected(selected);
				mask.setVisibility(selected ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
