/*
 * View that draws one bitmap, scrolls it by dragging, and can play a slideshow. showImage stores
 * the bitmap and its size and requests a redraw. onDraw captures the view size once, fits the
 * source and destination rectangles to the display mode, clamps the pending drag offset, shifts
 * the source by it, draws, and resets the offset. onTouchEvent turns each move into an offset and
 * invalidates. PlayerTask feeds bitmaps from the shared image list on a timer thread, so showImage
 * redraws with postInvalidate.
 */
package cn.welravia.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.welravia.common.base.ICancelable;
import cn.welravia.common.utils.LogEx;

import java.util.ArrayList;

/**
 * 放大缩小时固定比率 三种显示模式：正常模式，拉伸模式，全景模式
 * 
 * 
 */
public class ImagePlayer extends View implements ICancelable {

	/** 正常模式 高度及宽度超过控件宽及高则滚动轴显示，否则则按默认比例显示 */
	public static final int DISPLAY_MODE_NORMAL = 0;
	/** 拉伸模式，人肉拖高或拉宽而失真 */
	public static final int DISPLAY_MODE_STRECH = 1;
	/** 全景模式，等比率放大缩小，不会失真 */
	public static final int DISPLAY_MODE_FULL = 2;

	private Bitmap bitMap;// 图片展示
	private static final String TAG = "ImagePlayer:";
	private int defaultMode = DISPLAY_MODE_NORMAL;// 0：正常模式，1：拉伸，以匹配控件，2：全景

	/**
	 * The running slideshow task. It is cancelled before a new one starts.
	 */
	private PlayerTask playerTask;
	/**
	 * Shared by reference with PlayerTask, so adding or clearing images here changes what a
	 * running slideshow shows.
	 */
	private ArrayList<Bitmap> listImgFile = new ArrayList<Bitmap>();

	// 图片绘制信息
	private Rect src = new Rect();
	/**
	 * src is the bitmap region that is read and dest is the view region drawn into. Both persist
	 * across draws, so drag shifts accumulate in src.
	 */
	private Rect dest = new Rect();

	private int downX = 0;
	private int downY = 0;
	/**
	 * Drag delta still pending since the last draw. It is reset to 0 after each draw.
	 */
	private int offSetX = 0;
	private int offSetY = 0;

	private int width = 0;
	private int height = 0;

	private int bitmapWidth = 0;
	private int bitmapHeight = 0;
	/**
	 * Size the image was fitted to in full mode. It is compared with the view size so the
	 * full-mode scaling runs only while it is smaller.
	 */
	private int bitmapWidthFixed = 0; // 等比率放大，等比率缩小
	private int bitmapHeightFixed = 0;

	public ImagePlayer(Context context) {
		super(context);
	}

	public ImagePlayer(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogEx.Msg(TAG, "onDraw!");
		if (bitMap != null) {
			// The view size is captured only on the first draw that has a bitmap. After that width
			// and height are non-zero, so later size changes are not read.
			if (width == 0 || height == 0) {
				width = getWidth();
				height = getHeight();
				src.right = width;
				src.bottom = height;
				dest.right = width;
				dest.bottom = height;
			}

			// 重新设置画图大小
			switch (defaultMode) {
			case DISPLAY_MODE_NORMAL:
				// A bitmap smaller than the view is drawn at its own size: both rectangles shrink
				// to it, so no scaling happens.
				if (bitmapHeight < dest.height()) {
					dest.bottom = src.bottom = bitmapHeight;
				}
				if (bitmapWidth < dest.width()) {
					dest.right = src.right = bitmapWidth;
				}
				break;
			case DISPLAY_MODE_FULL:
				// 按比例计算源区域
				if (bitmapHeightFixed < dest.height()) {
					// Scales in thousandths to stay in integers. Example: view 480x800 and bitmap
					// height 600 give timesH = 800*1000/600 = 1333 and src.right = 480*1000/1333 =
					// 360. A 360-pixel-wide strip is then stretched over 480 pixels.
					int timesH = dest.height() * 1000 / bitmapHeight;
					src.right = dest.width() * 1000 / timesH;
					bitmapHeightFixed = dest.height();
				}
				if (bitmapWidthFixed < dest.width()) {
					int timesW = dest.width() * 1000 / bitmapWidth;
					src.bottom = dest.height() * 1000 / timesW;
					bitmapWidthFixed = dest.width();
				}
				break;
			default:
				break;
			}
			// 判断offset边界
			if (offSetX > 0) {
				// A rightward drag stops at the bitmap's left edge. Example: src.left 10 and
				// offSetX 25 clamp the offset to 10, so src.left becomes 0.
				if (src.left <= offSetX) {
					offSetX = src.left;
				}
			}
			if (offSetX < 0) {
				// A leftward drag that would put the right edge at or beyond the bitmap width is
				// dropped entirely, not shortened.
				if (bitmapWidth <= src.right - offSetX) {
					offSetX = 0;
				}
			}
			if (offSetY > 0) {
				if (src.top <= offSetY) {
					offSetY = src.top;
				}
			}
			if (offSetY < 0) {
				if (bitmapHeight <= src.bottom - offSetY) {
					offSetY = 0;
				}
			}

			Paint p = new Paint();// 创建画笔
			p.setColor(Color.GREEN);
			p.setAntiAlias(true);
			p.setTextSize(22);

			if (bitMap != null) {
				// Moves the source against the finger, so the image follows the drag.
				src.left = src.left - offSetX;
				src.top = src.top - offSetY;
				src.bottom = src.bottom - offSetY;
				src.right = src.right - offSetX;

				canvas.drawBitmap(bitMap, src, dest, p);
				LogEx.Msg(TAG, "drawOffset:" + offSetX + ":" + offSetY);
				LogEx.Msg(TAG,
						"bitmapwidht:" + bitmapWidth + ",src right:"
								+ src.right);
				// Offsets are consumed here, so each move's delta is applied only once.
				offSetX = 0;
				offSetY = 0;
			}
			
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) x;
			downY = (int) y;
			LogEx.Msg(TAG + "ACTION_DOWN:", x + ":" + y);
			break;
		case MotionEvent.ACTION_MOVE:
			offSetX = (int) (x - downX);
			offSetY = (int) (y - downY);

			downX = (int) x;
			downY = (int) y;
			// A move of 2 pixels or less triggers no redraw. The down position has already moved
			// on, so that small delta is never drawn.
			if (Math.abs(offSetX) > 2 || Math.abs(offSetY) > 2) {
				invalidate();
				LogEx.Msg("I" + TAG + "ACTION_MOVE:", x + ":" + y);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning true for every event keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}

	/** 显示一张图片 */
	public synchronized void showImage(String imgFileDir) {
		// 取图函数
		showImage(BitmapFactory.decodeFile(imgFileDir));
	}

	public synchronized void showImage(Bitmap imgFile) {
		if (imgFile == null) {
			return;
		}
		bitMap = imgFile;
		bitmapWidth = bitMap.getWidth();
		bitmapHeight = bitMap.getHeight();

		// The fitted size is seeded only while it is zero, so later images keep the first image's
		// fitted size.
		if (bitmapHeightFixed == 0 || bitmapWidthFixed == 0) {
			bitmapHeightFixed = bitMap.getHeight();
			bitmapWidthFixed = bitMap.getWidth();
		}

		postInvalidate();

	}

	/***
	 * 设置显示模式
	 * 
	 * @param DISPLAY_MODE
	 */
	public void setDisplayMode(int DISPLAY_MODE) {
		defaultMode = DISPLAY_MODE;
	}

	public void playImages(ArrayList<Bitmap> listImgFiles) {
		// Uses a one-second interval.
		playImages(listImgFiles, 1000);
	}

	/**
	 * 播放缓存中的图片
	 * 
	 * @param listImgFiles
	 * @param periods
	 *            换图时间间隔
	 */
	public void playImages(ArrayList<Bitmap> listImgFiles, long periods) {
		// 取消之前的playerTask
		if (playerTask != null) {
			playerTask.cancel();
		}

		if (listImgFiles != null) {
			// Appends to the cache, so repeated calls build up images instead of replacing them.
			listImgFile.addAll(listImgFiles);
		}
		// Hands over the cache itself, so later addImage and clearImages calls reach the running
		// task.
		playerTask = new PlayerTask(this, listImgFile);
		playerTask.startPlay(periods);
	}

	public void addImage(Bitmap imgFile) {
		listImgFile.add(imgFile);
	}

	public void playImages() {
		playImages(null);
	}

	public int getImagesCount() {
		return listImgFile.size();
	}

	/** 清空图片缓存 */
	public void clearImages() {
		listImgFile.clear();
	}

	@Override
	public void cancleAction() {
		if (playerTask != null)
			playerTask.cancel();
	}

	/** 停止播放 */
	public void stopPlay() {
		this.cancleAction();
	}

}
