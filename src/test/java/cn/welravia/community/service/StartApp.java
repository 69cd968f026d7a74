/*
 * Single Robolectric test that starts the back end through TestSupport and looks up the app's
 * launcher activity from its manifest. It opens that activity through TestSupport.open and prints
 * its visible texts. It then renders the screen into a 720x1280 bitmap and saves it as
 * target/start.png. NATIVE graphics mode makes draw produce real pixels for the screenshot.
 */
package cn.welravia.community.service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the manifest's launcher activity under Robolectric with the stand-in
 * back end, prints the texts the screen shows and writes a PNG screenshot of it to target/start.png.
 * The plain test run leaves this class out (pom.xml, start.test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Must come first, so that SHEQ_URL requests made while the activity is created are
		// answered.
		TestSupport.startBackEnd();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
		// Takes the first launcher match. With none, get(0) throws and the run fails.
		main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		Activity activity = TestSupport.open(main);
		System.out.println("== " + activity.getClass().getName());
		for (String text : TestSupport.texts(activity)) {
			System.out.println(text);
		}
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly 720x1280, so the screenshot
		// always has this size and draw has bounds to paint into.
		int width = 720, height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the test JVM's working directory. The target
		// directory must already exist, or FileOutputStream throws.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so Android ignores the quality of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}
}
