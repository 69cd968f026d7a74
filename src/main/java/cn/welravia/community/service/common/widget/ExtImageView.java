/*
 * An ImageView that downloads an image over HTTP on a background task and draws the download
 * percentage centred over itself while loading. The background read adds bytes to downloadedSize
 * and publishes progress, which sets load and triggers a redraw. onDraw shows the percentage only
 * while load is set and the server reported a positive content length. When the task finishes or
 * is cancelled, load is cleared and a decoded bitmap, if any, replaces the image.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ExtImageView extends ImageView {

	public ExtImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtImageView(Context context) {
		this(context, null);
	}

	private InputStream is;
	
	private HttpURLConnection httpUrlConnection;  
	
	private boolean load;

	private long downloadedSize;

	private long totalSize;

	private Paint paint=new Paint();

	public void setHttpURL(final String url) {
		try {
			final URL picUrl = new URL(url);
			// The counter is reset on each call, but the stream, connection and sizes are fields
			// shared by every task this view starts.
			downloadedSize = 0;
			AsyncTask asyncTask = new AsyncTask() {

				@Override
				protected Object doInBackground(Object... arg0) {
					Bitmap bitmap = null;
					try {
						httpUrlConnection = (HttpURLConnection) picUrl.openConnection();
				        is = httpUrlConnection.getInputStream();  
						
						// getContentLength returns -1 when the length is unknown, and in that case
						// onDraw never draws a percentage.
						totalSize = httpUrlConnection.getContentLength();
						// Wrapping the stream lets each bulk read the decoder makes add to
						// downloadedSize and publish progress to the UI thread.
						bitmap = BitmapFactory.decodeStream(new FilterInputStream(is) {
							@Override
							public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
								downloadedSize += byteCount;

								publishProgress();
								return super.read(buffer, byteOffset, byteCount);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (httpUrlConnection != null) {
							httpUrlConnection.disconnect();
						}
					}

					return bitmap;
				}

				@Override
				protected void onPostExecute(Object result) {
					// Clearing load before invalidate makes the next draw drop the percentage; a
					// null result, such as after an IOException, keeps the previous image.
					load = false;
					super.onPostExecute(result);
					invalidate();
					if (result != null) {
						setImageBitmap((Bitmap) result);
					}
				}

				@Override
				protected void onCancelled() {
					load = false;
					invalidate();
					super.onCancelled();
					if(is!=null){
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						is=null;
					}
					//中断网络请求
					if(httpUrlConnection!=null){
						httpUrlConnection.disconnect();  
						httpUrlConnection=null;
					}
				}

				@Override
				protected void onProgressUpdate(Object... values) {
					load = true;
					invalidate();
					super.onProgressUpdate(values);
				}

			};
			asyncTask.execute();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(load && totalSize > 0){
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			
			//计算百分比
			Rect rect=new Rect();
			// For example, 512 of 2048 bytes gives 25%, and any value above 100 is shown as 100%.
			long value=(downloadedSize*100)/totalSize;
			String valueStr=""+(value<=100?(downloadedSize*100)/totalSize:100)+"%";

			paint.setColor(Color.BLACK);
			paint.setTextSize(64);
			paint.getTextBounds(valueStr, 0, valueStr.length(), rect);
			int height=rect.bottom-rect.top;
			
			// The baseline is moved down by half the text height so the text sits vertically
			// centred in the view.
			canvas.drawText(valueStr, this.getWidth()/2, this.getHeight()/2+height/2, paint);
		}
	}

}
