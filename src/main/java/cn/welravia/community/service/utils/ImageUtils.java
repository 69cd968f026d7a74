/*
 * Image helpers built on Universal Image Loader and two viewer activities. They display a path or
 * URL in an ImageView, launch full-screen viewers with URL lists passed as a String array or a
 * JSON-string extra, download a bitmap over HTTP, and save a bitmap as JPEG.
 */
package cn.welravia.community.service.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.welravia.community.service.common.activity.PhotoViewActivity;
import cn.welravia.community.service.common.activity.ViewPagerActivity;
import cn.welravia.community.service.po.ImageEntity;
import cn.welravia.community.service.po.UploadImage;
import cn.welravia.wisdom.base.tools.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ImageUtils {

	public static void DisplayImage(String filePath, ImageView imageView) {
		try {
			if (cn.welravia.wisdom.base.tools.StringUtil.isEmptyOrNull(filePath)) {
				return;
			}
			if (filePath.startsWith("http://")) {
				ImageLoader.getInstance().displayImage(filePath, imageView);
			} else {
				ImageLoader.getInstance().displayImage("file://" + filePath,
						imageView);
			}
		} catch (Exception e) {
			Log.e("图片显示异常！");
		} finally {
			System.gc();
		}

	}

	public static void DisplayImage(String filePath, ImageView imageView,
			DisplayImageOptions options) {
		try {
			// Unlike the overload above, a null options object means nothing is displayed.
			if (cn.welravia.wisdom.base.tools.StringUtil.isEmptyOrNull(filePath) || options == null) {
				return;
			}
			if (filePath.startsWith("http://")) {
				ImageLoader.getInstance().displayImage(filePath, imageView,
						options);
			} else {
				ImageLoader.getInstance().displayImage("file://" + filePath,
						imageView, options);
			}
		} catch (Exception e) {
			Log.e("图片显示异常！");
		} finally {
			System.gc();
		}
	}

	/**
	 * 大图
	 * 
	 * @param context
	 * @param list
	 * @param current
	 */
	public static void DisplayImage(Context context, List<ImageEntity> list,
			String current) {
		// Every entry is treated as a local file. current is passed as given for the viewer to
		// locate the image to show first.
		String[] urls = new String[list.size()];
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				urls[i] = "file://" + list.get(i).getFilePath();
			}
		}
		Intent intent = new Intent(context, ViewPagerActivity.class);
		intent.putExtra("current_image", current);
		intent.putExtra("urls", urls);
		context.startActivity(intent);
	}

	public static void DisplayImage(Context context, List<UploadImage> list,
			int current) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		JSONArray urls = new JSONArray();
		if (list != null && list.size() > 0) {
			for (UploadImage uploadImage : list) {
				String tempUrl = "";
				// A local filePath is preferred. Otherwise the remote URL is built from domain
				// plus uploadedUrl and rewritten through FileUtil.getFilePath.
				if (uploadImage.filePath != null) {
					tempUrl = uploadImage.filePath;
				} else {
					tempUrl = FileUtil.getFilePath(uploadImage.domain
							+ uploadImage.uploadedUrl);
				}
				if (tempUrl.startsWith("http://")) {
					urls.put(tempUrl);
				} else {
					urls.put("file://" + tempUrl);
				}
			}
		}

		// The URL-list extra is left out when there are no images, but the index is always sent.
		if (urls.length() > 0) {
			intent.putExtra(PhotoViewActivity.URL_LIST, urls.toString());
		}
		intent.putExtra(PhotoViewActivity.INDEX, current);
		context.startActivity(intent);
	}

	/**
	 * 图片预览
	 * @description:
	 * @param context
	 * @param imageUrl
	 */
	public static void PreviewImage(Context context, String imageUrl) {
		// Previews one URL with no titles, starting at index 0.
		List<String> urlList = new ArrayList<String>();
		urlList.add(imageUrl);
		PreviewImage(context, urlList,null,0)	;
	}
	
	/**
	 * 图片预览
	 * @description:
	 * @param context
	 * @param urlList
	 * @param titleList
	 * @param index
	 */
	public static void PreviewImage(Context context, List<String> urlList, List<String> titleList, int index) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		
		JSONArray urls = new JSONArray();
		// urlList is iterated directly, so it must not be null. titleList may be null or empty, in
		// which case no titles extra is added.
		for (String url : urlList) {
			urls.put(url);
		}
		JSONArray titles = new JSONArray();
		if(titleList != null && titleList.size() > 0){
			for(String t : titleList){
				titles.put(t);
			}
		}
		
		if (urls.length() > 0) {
			intent.putExtra(PhotoViewActivity.URL_LIST, urls.toString());
		}
		if (titles.length() > 0){
			intent.putExtra(PhotoViewActivity.URL_TITLES, titles.toString());
		}
		intent.putExtra(PhotoViewActivity.INDEX, index);
		
		context.startActivity(intent);
	}

	/**
	 * 返回网络图片
	 * 
	 * @param imageurl
	 * @return
	 */
	public static Bitmap getImageInputStream(String imageurl) {
		URL url;
		HttpURLConnection connection;
		Bitmap bitmap = null;
		try {
			url = new URL(imageurl);
			connection = (HttpURLConnection) url.openConnection();
			// The connect timeout is 6000 ms. Any failure is printed, and the method returns null,
			// as it also does when the data cannot be decoded.
			connection.setConnectTimeout(6000); // 超时设置
			connection.setDoInput(true);
			connection.setUseCaches(false); // 设置不使用缓存
			InputStream inputStream = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param bitmap
	 * @param path
	 * @param fileName
	 */
	public static void savaImage(Bitmap bitmap, String path, String fileName) {
		File file = new File(path);
		// mkdir creates only the last directory, so the parent must already exist. A failure to
		// open or write is printed and swallowed.
		if (!file.exists()) {
			file.mkdir();
		}

		try {
			FileOutputStream fos = new FileOutputStream(path + "/" + fileName);
			// Writes JPEG at quality 100 and replaces any existing file with the same name.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
