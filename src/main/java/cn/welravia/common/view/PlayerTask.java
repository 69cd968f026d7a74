/*
 * TimerTask that cycles through a bitmap list shared with ImagePlayer, passing each bitmap in turn
 * to showImage on the timer's thread. Each startPlay call creates its own Timer.
 */
package cn.welravia.common.view;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片播放工具类
 * 
 * 
 */
class PlayerTask extends TimerTask {
	private ImagePlayer imgPlayer;
	private ArrayList<Bitmap> listImgFile;
	private int playIndex;

	public PlayerTask(ImagePlayer imgPlayer, ArrayList<Bitmap> listImgFile) {
		this.imgPlayer = imgPlayer;
		this.listImgFile = listImgFile;
	}

	/***
	 * 播放
	 * 
	 * @param periods
	 *            换图时间间隔
	 */
	public void startPlay(long periods) {
		Timer timer = new Timer();
		// The first run happens at once. A TimerTask can be scheduled only once, so a second
		// startPlay on the same task throws IllegalStateException.
		timer.scheduleAtFixedRate(this, 0, periods);
	}

	@Override
	public void run() {
		if (listImgFile.isEmpty()) {
			return;
		}
		// Wraps back to 0 at the end; this also covers a list that shrank since the last run.
		if (playIndex >= listImgFile.size()) {
			playIndex = 0;
		}
		imgPlayer.showImage(listImgFile.get(playIndex++));
		imgPlayer.postInvalidate();
	}

}
