/*
 * Shows households within a chosen radius of the device on a map and opens a detail screen for a
 * tapped one. onCreate wires the map and its listeners, and initMyLocation asks LocationUtils for
 * a position. The first successful fix stores the raw position in Myll84 and the
 * PositionUtil-converted one in MyllBD, centres the map and calls addInfosOverlay with a 1000 m
 * radius. addInfosOverlay clears the map, draws the radius circle, posts Myll84 and distance to
 * the server and adds one marker per returned household with usable coordinates. Tapping a marker
 * fills the bottom panel through popupInfo and sets registryId, which the panel and photo click
 * handlers read to start HelpDetailNewActivity.
 */
package cn.welravia.community.service.module.help.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.ArrayRequestMap;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.po.PoorInfo;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.location.Gps;
import cn.welravia.community.service.utils.location.LocationPo;
import cn.welravia.community.service.utils.location.LocationUtils;
import cn.welravia.community.service.utils.location.PositionUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图找低保
 * 
 */
public class HelpMapDetailActivity extends Activity {

	/**
	 * Map view whose lifecycle is forwarded from onPause, onResume and onDestroy.
	 */
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Marker icons for household type "1", "2" and any other type; built once in onCreate, shared
	 * by every marker and recycled in onDestroy.
	 */
	private BitmapDescriptor ybIconMaker;
	private BitmapDescriptor dbIconMaker;
	private BitmapDescriptor wbIconMaker;
	/**
	 * Radius circle added by the latest createRadio call.
	 */
	private Overlay circleOverlay;
	/**
	 * Position exactly as LocationUtils reported it, sent to the server as y/x; null until the
	 * first successful fix, and the radius dialog ignores selections until then.
	 */
	private LatLng Myll84;
	/**
	 * Same position after PositionUtil.gps84_To_Bd09, used for drawing: the circle centre and the
	 * recentre button target.
	 */
	private LatLng MyllBD;
	/**
	 * Lets only the first successful fix move the map and load data; later fixes only refresh the
	 * location dot.
	 */
	private volatile boolean isFristLocation = true;
	private ImageView location;
	private ImageView helpdistance;
	private TextView helpdistanceText;
	private BaseVolleyBo baseVolleyBo;
	/**
	 * Search radius in metres as a digit string, "1000" after the first fix; parsed by createRadio
	 * and sent as the distance parameter.
	 */
	private String distance;
	/**
	 * Built on the first radius-button click and reused afterwards.
	 */
	private ListItemDialog dialog;
	/**
	 * Backing list for the radius dialog; setMenuList refills this same object, so the dialog
	 * keeps seeing it.
	 */
	private List<WidgetItem> menuList = new ArrayList<WidgetItem>();
	/**
	 * Id of the household shown in the panel; null or blank means nothing to open. Set by
	 * popupInfo, reset to "" on map click and before the detail screen opens.
	 */
	private String registryId;
	/**
	 * Bottom panel for the selected household; its tag caches a ViewHolder.
	 */
	private LinearLayout mMarkerInfoLy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK must be initialised before setContentView inflates the layout holding the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.help_map_detail);
		isFristLocation = true;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMarkerInfoLy = (LinearLayout) findViewById(R.id.id_marker_info);
		mBaiduMap = mMapView.getMap();
		ybIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.maker_yb);
		dbIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.maker_db);
		wbIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.maker_wb);
		// Zoom 15 applies before any position is known; later recentring keeps it.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		// Needed for the location dot set in initMyLocation to be drawn.
		mBaiduMap.setMyLocationEnabled(true);
		baseVolleyBo = new BaseVolleyBo(this);
		location = (ImageView) findViewById(R.id.location);
		helpdistance = (ImageView) findViewById(R.id.helpdistance);
		helpdistanceText = (TextView) findViewById(R.id.helpdistanceText);
		// Fills the three radius entries before the dialog can ever be built from them.
		setMenuList();// 半径菜单
		inithelpdistance();// 半径设置
		initMyLocation();// 定位
		initMapClickEvent();// 地图点击事件
		initMarkerClickEvent();// 地图标注点击事件
		initmMarkerInfo();
		initlocation();
	}

	/** 设置搜索半径 */
	private void inithelpdistance() {
		helpdistance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == dialog) {
					dialog = new ListItemDialog(HelpMapDetailActivity.this,
							"范围距离", menuList,
							new ListItemDialog.OnListItemSelect() {

								@Override
								public void onSelect(WidgetItem widgetItem) {
									// Before the first fix there is no centre to draw or query
									// around, so the choice is dropped.
									if (null == Myll84) {
										return;
									}
									// The item's value must be digits, because createRadio parses
									// it as the circle radius.
									distance = widgetItem.getValue();
									helpdistanceText
											.setText(widgetItem.getCode());
									circleOverlay.remove();
									addInfosOverlay();
								}
							});

				} else {
					// Later clicks rebuild the same three entries in place and notify the existing
					// dialog instead of creating another.
					setMenuList();
					dialog.notifyDataChanged();
				}
				dialog.show();
			}
		});
	}

	/** 构造范围距离数据 */
	private void setMenuList() {
		// Clearing first keeps exactly three entries however often this runs.
		menuList.clear();
		WidgetItem item = new WidgetItem("1km范围", "1000", "1km");
		menuList.add(item);
		WidgetItem item1 = new WidgetItem("3km范围", "3000", "3km");
		menuList.add(item1);
		WidgetItem item2 = new WidgetItem("5km范围", "5000", "5km");
		menuList.add(item2);
	}

	/** 定位到个人位置 */
	private void initlocation() {
		location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 个人位置显示到地图中心
				// No-op until the first fix has set MyllBD.
				if (null == MyllBD) {
					return;
				}
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(MyllBD);
				// Animates the centre to the user's position; zoom is unchanged.
				mBaiduMap.animateMapStatus(u);

			}
		});

	}

	private void initmMarkerInfo() {
		mMarkerInfoLy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank id means no selection (map tapped or detail already opened), so the tap
				// is ignored.
				if (null != registryId && registryId.trim().length() > 0) {// 跳转详情界面
					Intent intent = new Intent(HelpMapDetailActivity.this,
							HelpDetailNewActivity.class);
					intent.putExtra("module", "poorSearch");
					intent.putExtra("registryId", registryId);
					// Panel, selection and bubble are reset before leaving, so returning shows a
					// plain map.
					mMarkerInfoLy.setVisibility(View.GONE);
					registryId = "";
					mBaiduMap.hideInfoWindow();
					startActivity(intent);
				}
			}
		});

	}

	/** 地图标注点击事件 */
	private void initMarkerClickEvent() {
		// 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Markers from addInfosOverlay each carry their PoorInfo under "info" in the
				// extras.
				PoorInfo info = (PoorInfo) marker.getExtraInfo()
						.get("info");
				TextView location = new TextView(
						getApplicationContext());
				location.setBackgroundResource(R.drawable.location_tips);
				location.setPadding(30, 20, 30, 50);
				location.setText(info.getName());
				LatLng ll = marker.getPosition();
				// The bubble is raised 47 pixels by projecting the marker to screen, moving up and
				// projecting back, e.g. a marker at screen (300, 500) anchors the bubble at (300,
				// 453), above the icon.
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				p.y -= 47;
				LatLng llInfo = mBaiduMap.getProjection()
						.fromScreenLocation(p);
				InfoWindow mInfoWindow = new InfoWindow(location, llInfo, 0);
				mBaiduMap.showInfoWindow(mInfoWindow);
				mMarkerInfoLy.setVisibility(View.VISIBLE);
				popupInfo(mMarkerInfoLy, info);// 弹出菜单
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	protected void popupInfo(LinearLayout mMarkerLy, PoorInfo info) {
		// Views are looked up once and cached in the panel's tag; name, phone and address come
		// from the panel, the other three from the whole activity layout.
		if (mMarkerLy.getTag() == null) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) mMarkerLy.findViewById(R.id.name);
			viewHolder.mobilePhone = (TextView) mMarkerLy
					.findViewById(R.id.mobilePhone);
			viewHolder.registAddr = (TextView) mMarkerLy
					.findViewById(R.id.registAddr);
			viewHolder.popImage = (ExpandImageUpload) this
					.findViewById(R.id.popImage);
			viewHolder.poorHoldTypeCN = (TextView) this
					.findViewById(R.id.poorHoldTypeCN);
			viewHolder.certNumber = (TextView) this
					.findViewById(R.id.certNumber);

			mMarkerLy.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) mMarkerLy.getTag();
		viewHolder.name.setText("户主：" + info.getName());
		viewHolder.mobilePhone.setText("电话：" + info.getMobilePhone());
		viewHolder.certNumber.setText("证件：" + info.getCertNumber());
		viewHolder.poorHoldTypeCN.setText("属性：" + info.getPoorHoldTypeCN());
		viewHolder.registAddr.setText("详址：" + info.getRegistAddr());
		// Stores the id the panel and photo click handlers open.
		registryId = info.getRegistryId();
		// The picture address is domain plus PIC_URL; with no PIC_URL only the domain is passed.
		if (null != info.getPicUrl() && info.getPicUrl().trim().length() > 0) {
			viewHolder.popImage.showImage(info.getDomain() + info.getPicUrl());
		} else {
			viewHolder.popImage.showImage(info.getDomain());
		}
		// Reassigned on every call; it reads registryId at click time, so it opens whichever
		// household is current.
		viewHolder.popImage.getImageView().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != registryId && registryId.trim().length() > 0) {// 跳转详情界面
							Intent intent = new Intent(
									HelpMapDetailActivity.this,
									HelpDetailNewActivity.class);
							intent.putExtra("module", "poorSearch");
							intent.putExtra("registryId", registryId);
							mMarkerInfoLy.setVisibility(View.GONE);
							registryId = "";
							mBaiduMap.hideInfoWindow();
							startActivity(intent);
						}
					}
				});
	}

	/** 添加信息覆盖物 */
	private void addInfosOverlay() {
		// Skipped once the activity is finishing, so no map work or request starts while leaving.
		if (!isFinishing()) {
			// 清除所有图层
			mBaiduMap.clear();
			// 隐藏InfoWindow
			mMarkerInfoLy.setVisibility(View.GONE);
			mBaiduMap.hideInfoWindow();
			createRadio();
			ArrayRequestMap params = RequestParamsUtil
					.getArrayRequestParamsWithPubParams(this);
			// The server receives the raw Myll84 position (y latitude, x longitude), not the
			// converted one used for drawing.
			params.putArray("y", "" + Myll84.latitude);
			params.putArray("x", "" + Myll84.longitude);
			params.putArray("distance", distance);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_HOUSEHOLDS,
					params, new BaseRequestListener(this, "数据获取") {

						@Override
						protected void onSuccess(String json) {
							// Expects data.domain and data.itemList of objects with NAME,
							// MOBILE_PHONE, RESIDENCE_ADDR, CERT_NUMBER, ID, PIC_URL,
							// POOR_HOLD_TYPE, POOR_HOLD_TYPE_NAME, X and Y; any exception ends
							// parsing, is printed, and markers already added stay.
							try {
								JSONObject obj = new JSONObject(json);
								JSONArray itemList = null;
								if (obj.has("data")) {
									JSONObject data = obj.getJSONObject("data");
									// One domain for the whole response, later prefixed to each
									// PIC_URL.
									String domain = StringUtil.isEmptyRepalce(
											JsonUtil.getValue(data, "domain"),
											"");
									if (data.has("itemList")) {
										itemList = data
												.getJSONArray("itemList");
									}
									for (int i = 0; i < itemList.length(); i++) {
										JSONObject obj_tem = (JSONObject) itemList
												.get(i);
										PoorInfo info = new PoorInfo();
										info.setDomain(domain);
										// Displayed text fields use "暂无" as the replacement value;
										// id, picture and type fields use "".
										info.setName(StringUtil.isEmptyRepalce(
												JsonUtil.getValue(obj_tem,
														"NAME"), "暂无"));
										info.setMobilePhone(StringUtil
												.isEmptyRepalce(JsonUtil
														.getValue(obj_tem,
																"MOBILE_PHONE"),
														"暂无"));
										info.setRegistAddr(StringUtil
												.isEmptyRepalce(JsonUtil
														.getValue(obj_tem,
																"RESIDENCE_ADDR"),
														"暂无"));
										info.setCertNumber(StringUtil
												.isEmptyRepalce(JsonUtil
														.getValue(obj_tem,
																"CERT_NUMBER"),
														"暂无"));
										info.setRegistryId(StringUtil
												.isEmptyRepalce(JsonUtil
														.getValue(obj_tem, "ID"),
														""));
										info.setPicUrl(StringUtil
												.isEmptyRepalce(JsonUtil
														.getValue(obj_tem,
																"PIC_URL"), ""));
										info.setPoorHoldType(StringUtil
												.isEmptyRepalce(JsonUtil
														.getValue(obj_tem,
																"POOR_HOLD_TYPE"),
														""));
										info.setPoorHoldTypeCN(StringUtil
												.isEmptyRepalce(JsonUtil
														.getValue(obj_tem,
																"POOR_HOLD_TYPE_NAME"),
														""));
										// If Y or X fails to parse both stay 0.0, and the positive
										// check below drops the item; e.g. Y "24.48", X "118.08"
										// is kept, an empty Y is not.
										Double latitude = 0.0;
										Double longitude = 0.0;
										try {
											latitude = Double
													.valueOf(JsonUtil.getValue(
															obj_tem, "Y"));
											longitude = Double
													.valueOf(JsonUtil.getValue(
															obj_tem, "X"));
										} catch (Exception e) {
											latitude = 0.0;
											longitude = 0.0;
										}
										if ((latitude > 0) && longitude > 0) {
											// Converted the same way as the user's position, so
											// markers and circle share one coordinate system; the
											// stored latitude/longitude are the converted values.
											Gps gps = PositionUtil
													.gps84_To_Bd09(latitude,
															longitude);
											info.setLatitude(gps.getWgLat());// 纬度
											info.setLongitude(gps.getWgLon());// 经度
											LatLng latLng = new LatLng(
													info.getLatitude(),
													info.getLongitude());
											OverlayOptions overlayOptions;
											// Type "1" gets the yb icon, "2" the db icon, anything
											// else including "" the wb icon; all at z-index 5.
											if ("1".equals(info
													.getPoorHoldType())) {
												overlayOptions = new MarkerOptions()
														.position(latLng)
														.icon(ybIconMaker)
														.zIndex(5);
											} else if ("2".equals(info
													.getPoorHoldType())) {
												overlayOptions = new MarkerOptions()
														.position(latLng)
														.icon(dbIconMaker)
														.zIndex(5);
											} else {
												overlayOptions = new MarkerOptions()
														.position(latLng)
														.icon(wbIconMaker)
														.zIndex(5);
											}
											Marker marker = (Marker) mBaiduMap
													.addOverlay(overlayOptions);
											// onMarkerClick reads this bundle back to fill the
											// panel.
											Bundle bundle = new Bundle();
											bundle.putSerializable("info", info);
											marker.setExtraInfo(bundle);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	/** 画半径圆 */
	private void createRadio() {
		CircleOptions circleOptions = new CircleOptions();
		// Integer.valueOf throws on non-digits; "3000" gives a 3000 m circle around MyllBD, with a
		// half-transparent grey fill and a 2-pixel translucent green outline (ARGB colours).
		circleOptions.center(MyllBD).radius(Integer.valueOf(distance))
				.fillColor(0x80C0C0C0).stroke(new Stroke(2, 0x6000FF00));
		circleOverlay = mBaiduMap.addOverlay(circleOptions);
	}

	/*
	 * 初始化定位.
	 */
	private void initMyLocation() {
		// The loading dialog stays until either callback dismisses it.
		AlertDialogUtils.showLoadingDialog(this, "正在定位中,请稍候...");
		LocationUtils.getLocationPoint(this,
				new LocationUtils.MyLocationListener() {

					@Override
					public void onSuccess(LocationPo locationPo) {
						// The converted position drives the location dot; the raw one is kept
						// separately below.
						Gps gps = PositionUtil.gps84_To_Bd09(
								locationPo.getLatitude(),
								locationPo.getLongitude());
						AlertDialogUtils.dismissAlert(HelpMapDetailActivity.this);
						// 构造定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.direction(100) // 此处设置开发者获取到的方向信息，顺时针0-360
								.latitude(gps.getWgLat()).longitude(gps.getWgLon())
								.build();
						// 设置定位数据
						mBaiduMap.setMyLocationData(locData);
						BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
								.fromResource(R.drawable.page_indicator_focused);

						// NORMAL mode shows the dot without making the map follow it; true enables
						// the direction arrow.
						MyLocationConfiguration config = new MyLocationConfiguration(
								LocationMode.NORMAL, true, mCurrentMarker);
						mBaiduMap.setMyLocationConfigeration(config);
						// Fixes after the first only update the dot, leaving the map and markers
						// alone.
						if (!isFristLocation) {
							return;
						}
						isFristLocation = false;
						// 地图自动跳转
						Myll84 = new LatLng(locationPo.getLatitude(),
								locationPo.getLongitude());
						MyllBD = new LatLng(gps.getWgLat(), gps.getWgLon());
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLng(MyllBD);
						mBaiduMap.animateMapStatus(u);
						// Default radius matches the first menu entry.
						distance = "1000";
						addInfosOverlay();
					}

					@Override
					public void onFail(LocationPo locationPo) {
						AlertDialogUtils.dismissAlert(HelpMapDetailActivity.this);
						TipsToast.makeErrorTips(HelpMapDetailActivity.this,
								"定位失败！");
					}
				});
	}

	/** 地图的点击事件 */
	private void initMapClickEvent() {
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				// false leaves POI clicks to the map's default handling.
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes panel and bubble and clears the selection, so panel
				// taps do nothing until a marker is chosen again.
				mMarkerInfoLy.setVisibility(View.GONE);
				registryId = "";
				mBaiduMap.hideInfoWindow();
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// Stops the location request and cancels pending server requests when the screen closes.
		LocationUtils.cancelLocationPoint();
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
		MenuTools.exitActivityWithAnim(this);
	}

	/**
	 * Cached panel views, stored in mMarkerInfoLy's tag by popupInfo.
	 */
	private class ViewHolder {
		TextView name;
		TextView mobilePhone;
		TextView registAddr;
		ExpandImageUpload popImage;
		TextView poorHoldTypeCN;
		TextView certNumber;
	}

	@Override
	public void onPause() {
		super.onPause();
		// MapView needs the activity's pause and resume forwarded to it.
		mMapView.onPause();
		FFcsStat.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		FFcsStat.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The map goes first, then the shared icons are recycled; they must not be used after
		// this.
		mMapView.onDestroy();
		ybIconMaker.recycle();
		dbIconMaker.recycle();
		wbIconMaker.recycle();
		super.onDestroy();
	}

}
