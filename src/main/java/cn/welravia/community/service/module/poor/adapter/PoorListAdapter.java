/*
 * Binds the image views of a list whose rows are maps, on top of ListSimpleAdapter. Each
 * ImageView's tag names the map key it reads. The photo view is loaded asynchronously through the
 * shared ImageLoader, using one rounded, cached options set per adapter instance. The sex view
 * shows either a drawable resource id or a string value, and hides itself when the value is null
 * or empty.
 */
package cn.welravia.community.service.module.poor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.utils.FileUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class PoorListAdapter extends ListSimpleAdapter {

	private DisplayImageOptions options;

	{
		// Built once in the instance initializer, before the constructor body runs, so every
		// fillImageView call reuses the same options. The same placeholder drawable covers
		// loading, an empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.popu_photo)         //设置图片在下载期间显示的图片：
				.showImageForEmptyUri(R.drawable.popu_photo)         //设置图片Uri为空时显示的图片：
				.showImageOnFail(R.drawable.popu_photo)               //设置图片加载/解码过程中错误时候显示的图片：
				.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中,默认false
				.cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中,默认false
				.considerExifParams(true)                   //是否考虑图片的EXIF参数default:false
				.displayer(new RoundedBitmapDisplayer(20))  //是否设置为圆角，弧度为多少
				.bitmapConfig(Bitmap.Config.RGB_565)        //设置图片的解码类型//
				.build();
	}

	public PoorListAdapter(Context context,
						   List<? extends Map<String, ?>> data, int resource) {
		super(context, data, resource);

	}

	public void fillImageView(ImageView imageView,
							  Map<String, ?> dataSet) {

		// The view's tag doubles as the key into the row map, so a view with no tag looks up a
		// null key.
		Object dataKey = imageView.getTag();
		Object data = dataSet.get(dataKey);

		if (imageView.getId() == R.id.photo_ima) {
			// The value must be a String for this cast. The URL is passed through
			// FileUtil.getFilePath before loading.
			String photoUrl = (String) data;
			ImageLoader.getInstance().displayImage(FileUtil.getFilePath(photoUrl), imageView, options);
		} else if (imageView.getId() == R.id.image_sex) {
			// Made visible before each decision, so a view hidden by an earlier call shows again
			// when the new value is non-empty.
			imageView.setVisibility(View.VISIBLE);
			if (data instanceof Integer) {
				int resId = (Integer) data;
				setViewImage(imageView, resId);
			} else {
				String text;
				// Null and the empty string are treated alike: both hide the view with INVISIBLE,
				// which keeps its layout space.
				if (data == null) {
					text = "";
				} else {
					text = data.toString();
				}
				if ("".equals(text)) {
					imageView.setVisibility(View.INVISIBLE);
				} else {
					// Any other value is handed to setViewImage as text. For example, Integer 5
					// takes the resource-id branch above, while the string "5" lands here.
					setViewImage(imageView, text);
				}
			}
		}

	}
}
