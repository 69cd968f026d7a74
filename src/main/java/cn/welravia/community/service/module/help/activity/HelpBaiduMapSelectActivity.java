/*
 * Map screen for choosing a location: it opens centred on the coordinates passed in the intent at
 * zoom 14 with a marker there, moves the single marker to whatever point or point of interest the
 * user taps, and returns the last chosen longitude and latitude with RESULT_OK when the select
 * button is pressed. The longitude and latitude fields hold the current choice and are shared by
 * the click handlers, the marker drawing and the result.
 */
package cn.welravia.community.service.module.help.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.wisdom.base.activity.BaseActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 初始化定位地点界面
 * 
 */
public class HelpBaiduMapSelectActivity extends BaseActivity {

    private BaiduMap mBaiduMap;
    MapView mMapView;
    double longitude;
    double latitude;
    private LinearLayout select;
    BitmapDescriptor checkMarkIcon =
            BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_check);

    /**
     * 在该函数中对成员进行逐个初始化
     */
    @Override
    protected void initComponents() {
        // -1 marks a missing extra; if either coordinate is -1 the screen reports a location
        // failure and closes before any map setup, leaving mBaiduMap and mMapView null.
        longitude = getIntent().getDoubleExtra("longitude", -1);
        latitude = getIntent().getDoubleExtra("latitude", -1);// 经纬度

        if (longitude == -1 || latitude == -1) {
            TipsToast.makeErrorTips(mContext, "定位失败，请重新定位!");
            finish();
            return;
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        LatLng latLng = new LatLng(latitude, longitude);
        builder.target(latLng).zoom(14);
        mMapView = (MapView) findViewById(R.id.map_select);
        select = (LinearLayout) findViewById(R.id.select);

        mBaiduMap = mMapView.getMap();

        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder
                .build());

        mBaiduMap.setMapStatus(msu);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 选择
                // The chosen coordinates are written into the launching intent, which is handed
                // back as the result data.
                Intent intent = getIntent();
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi poi) { // 选到兴趣点
                // Clearing first keeps a single marker on the map; clear removes every overlay,
                // not only the marker.
                clearOverlay();
                LatLng latLng = poi.getPosition();
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                initOverlay();
                return true;
            }

            @Override
            public void onMapClick(LatLng point) { // 选到地图上的点
                clearOverlay();
                latitude = point.latitude;
                longitude = point.longitude;
                initOverlay();
            }
        });
    }

    /** 页面销毁的时候回收内存空间 **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mMapView is null when initComponents closed the screen early, hence the check.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // The marker icon is created with the activity, so it is released here even when the map
        // was never set up.
        checkMarkIcon.recycle();
    }

    /**
     * 添加点
     * 
     */
    public void initOverlay() {

        // 定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);

        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option =
                new MarkerOptions().position(point).icon(checkMarkIcon)
                        .zIndex(9).draggable(true);

        mBaiduMap.addOverlay(option);

    }

    // 清除点
    public void clearOverlay() {
        mBaiduMap.clear();
    }

    @Override
    protected void initData() {
        // Skipped when initComponents closed the screen early; otherwise draws the starting marker
        // at the passed-in coordinates.
        if (mBaiduMap == null) {
            return;
        }
        initOverlay();

    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_baidumap_select;
    }

}
