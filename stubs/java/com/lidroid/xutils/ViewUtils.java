// Stand-in for xUtils' com.lidroid.xutils.ViewUtils (not served).
// Only the member XUtilsBaseActivity calls. The real one binds views from annotations; no class in
// this project carries them, so there is nothing to bind.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

	public static void inject(Activity activity) {
	}
}
