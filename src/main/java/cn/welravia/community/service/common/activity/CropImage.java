/*
 * Shows the image behind the intent's data Uri. On save, it crops a centred region at the
 * requested aspect ratio, shrinks it to at most MAX_SIZE per side, optionally masks it to a circle
 * and returns it as the "data" extra with RESULT_OK. Cancel returns RESULT_CANCELED.
 */
package cn.welravia.community.service.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.TipsToast;

import java.io.InputStream;

/**
 * 图片裁剪：按 aspectX:aspectY 的比例从图片中间裁剪，circleCrop 为"true"时裁成圆形，
 * 裁剪结果以 Bitmap 放在返回数据的 "data" 中
 * <p>
 * 传入：Intent data 为图片Uri，circleCrop、aspectX、aspectY
 */
public class CropImage extends cn.welravia.wisdom.base.activity.BaseActivity {

	/** 返回图片的最大边长，Intent 传递的数据不能太大 */
	private static final int MAX_SIZE = 480;

	/**
	 * The downsampled source decoded in initData; crop reads it when save is pressed.
	 */
	private Bitmap bitmap;

	@Override
	protected int getMainContentViewId() {
		return R.layout.cropimage;
	}

	@Override
	protected void initComponents() {
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("data", crop());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		bitmap = loadBitmap(getIntent().getData());
		// A null bitmap, from an unreadable Uri or a failed decode, closes the screen at once with
		// an error tip.
		if (bitmap == null) {
			TipsToast.makeErrorTips(mContext, "图片读取失败");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
	}

	/**
	 * 按比例缩小读取图片，最大边长不小于 MAX_SIZE
	 */
	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions. The stream is then opened again for the
			// real decode, because the first one has been consumed.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sampleSize = 1;
			// The sample size doubles only while halving again would still leave the long side at
			// or above MAX_SIZE. A 4000-pixel side passes at 2000, 1000 and 500 and stops at 250,
			// giving sampleSize 8 and a 500-pixel side.
			while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = getContentResolver().openInputStream(uri);
			Bitmap result = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从图片中间按比例裁剪并缩放到 MAX_SIZE 以内，需要时裁成圆形
	 */
	private Bitmap crop() {
		int aspectX = getIntent().getIntExtra("aspectX", 0);
		int aspectY = getIntent().getIntExtra("aspectY", 0);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// Long products avoid int overflow, and the wider side is trimmed. At 1:1, a 1000x800
			// image gives 1000 > 800, so the width becomes 800.
			if ((long) width * aspectY > (long) height * aspectX) {
				width = (int) ((long) height * aspectX / aspectY);
			} else {
				height = (int) ((long) width * aspectY / aspectX);
			}
		}
		// The scale is capped at 1, so crops are never enlarged: 800x800 scales by 0.6 to 480x480.
		float scale = Math.min(1f, (float) MAX_SIZE / Math.max(width, height));
		int outWidth = Math.max(1, Math.round(width * scale));
		int outHeight = Math.max(1, Math.round(height * scale));
		// The offsets centre the crop within the source.
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
				(bitmap.getHeight() - height) / 2, width, height);
		cropped = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
		// Any value other than the string "true", including a missing extra, returns the
		// rectangle.
		if (!"true".equals(getIntent().getStringExtra("circleCrop"))) {
			return cropped;
		}
		// The circle is drawn first as a mask. SRC_IN then keeps the cropped pixels only inside
		// it, leaving the corners transparent in the ARGB_8888 result.
		Bitmap circle = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circle);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(outWidth / 2f, outHeight / 2f, Math.min(outWidth, outHeight) / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(cropped, 0, 0, paint);
		return circle;
	}
}
