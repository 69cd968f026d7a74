// Stand-in for the AutoNavi map SDK's com.autonavi.mapapi.MapActivity (not served).
// Only what BaseMapActivity uses: it is an Activity.
package com.autonavi.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
