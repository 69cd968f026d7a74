/*
 * Helpers for the photo pipeline: decode a file at a reduced size, stamp one or two lines of white
 * text near the bottom left, compress to JPEG bytes and write them to a file. Each step takes the
 * previous step's output, and none of them recycles the bitmaps it is given.
 */
package cn.welravia.community.service.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：缩小解码、加水印、压缩、写文件
 */
public class BitmapUtil {

	/**
	 * 解码图片，按 2 的幂缩小到长边不超过 maxSize 像素
	 */
	public static Bitmap decodeFileInSampleSize(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the size, no pixels. Example: a 4000 x 3000 image with
		// maxSize 1024 goes 4000 > 1024 so 2, 2000 > 1024 so 4, 1000 fits, giving 1000 x 750.
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longSide / sampleSize > maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 在图片左下角画一行水印文字
	 */
	public static Bitmap drawTextToBitmap(Bitmap bitmap, String text) {
		return drawTextToBitmap(bitmap, new String[] { text });
	}

	/**
	 * 在图片左下角画两行水印：文字在上，地址在下
	 */
	public static Bitmap drawTextToBitmap(Bitmap bitmap, String text,
			String address) {
		return drawTextToBitmap(bitmap, new String[] { text, address });
	}

	private static Bitmap drawTextToBitmap(Bitmap bitmap, String[] lines) {
		// Drawing happens on a mutable ARGB copy, so the input bitmap stays unchanged and may be
		// immutable.
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// 字号随图片宽度，阴影保证浅色背景上也看得清
		paint.setTextSize(Math.max(12, result.getWidth() / 30));
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		float lineHeight = paint.getFontSpacing();
		float margin = lineHeight / 2;
		// Starting above the bottom by all but one line height puts the last baseline half a line
		// above the edge. With lineHeight 35 and height 1200, two lines land at 1147.5 and 1182.5.
		float y = result.getHeight() - margin - lineHeight * (lines.length - 1);
		for (String line : lines) {
			canvas.drawText(line, margin, y, paint);
			y += lineHeight;
		}
		return result;
	}

	/**
	 * JPEG 压缩
	 */
	public static byte[] compressWithJPEG(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/**
	 * 写入 dir/fileName（目录不存在时创建），返回该文件
	 */
	public static File writeFile(byte[] bytes, String dir, String fileName) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// An IOException is only printed and the same File is still returned, so the result
			// does not show whether the bytes were written.
			out.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
