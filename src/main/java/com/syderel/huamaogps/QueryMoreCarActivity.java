/*
 * Shows the live positions of up to three vehicles on a Baidu map, along with the device's own
 * location. The user picks plates in a dialog, and confirming turns them into car IDs through
 * CarDAO. getCoordinate then polls a server every 3 seconds on the Timer thread, writes the parsed
 * values into shared fields and posts message 0 to the handler, so showOnMap redraws on the main
 * thread. A separate LocationClient feeds MyLocationListener01, which keeps llInfo4 and the
 * my-location layer current. Polling stops in onPause and onStop and restarts in onResume when any
 * car is selected.
 */
package com.syderel.huamaogps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.syderel.huamaogps.db.CarDAO;
import com.syderel.huamaogps.utils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buttons and dialog fields map to car slots in reverse: btn03 and et01 are slot 1 (llInfo1),
 * btn02 and et02 are slot 2, and btn01 and et03 are slot 3. Slot order matters because the server
 * response keys 1 to 3 follow the argument order of getCoordinate.
 */
public class QueryMoreCarActivity extends Activity {
	public Context context;
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;
	MyLocationConfiguration.LocationMode locationMode = null;
	CoordinateConverter cc;
	/**
	 * Only the first location fix recenters the map and adds the "my location" label; after that
	 * it is false for the life of the activity.
	 */
	public boolean isFirstIn = true;
	private ArrayList<EditText> mEditList = new ArrayList<EditText>();
	// 三辆车及我的位置信息
	LatLng llInfo1, llInfo2, llInfo3, llInfo4;
	// 定义Maker坐标点
	Marker marker1;
	Marker marker2;
	Marker marker3;
	Marker marker4;
	// 定义三个车图标
	BitmapDescriptor bitmap_1;
	BitmapDescriptor bitmap_2;
	BitmapDescriptor bitmap_3;
	// 三辆车的经纬度和旋转角度
	double lat1, lng1;
	int rotate1;
	double lat2, lng2;
	int rotate2;
	double lat3, lng3;
	int rotate3;
	/**
	 * Plate text, speed and status string per slot, filled from the server JSON; the status string
	 * picks the marker icon in showOnMap.
	 */
	String msg_carcard_1, msg_carcard_2, msg_carcard_3;
	String v1, v2, v3;
	String msg_isStop_1, msg_isStop_2, msg_isStop_3;
	// 百度定位callback
	public MyLocationListener01 myLocationListenerdw;

	private MyOrientationListener myOrientationListener;
	private MyLocationConfiguration.LocationMode mLocationMode;
	private LatLng p4;
	// 当前方向
	private float mCurrentx;
	private BitmapDescriptor mIconLocation;
	public LocationClient mLocationClient;
	/**
	 * Last fix from the location listener; both stay 0.0 until the first fix arrives, so centering
	 * before then pans to latitude 0, longitude 0.
	 */
	private double mLatitude;
	private double mlongtitude;
	OverlayOptions carMy;
	OverlayOptions car3;
	OverlayOptions car2;
	OverlayOptions car1;
	Button btn01, btn02, btn03;
	EditText et01, et02, et03, et04;
	TextView tv11, tv21, tv31, tv41;
	View v_dialog;
	View vView_1, vView_2, vView_3, vView_4;
	LayoutInflater inflater;
	CarDAO carDao;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * the polling task sends only what == 0, which triggers a redraw.
	 */
	@SuppressLint("HandlerLeak")
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showOnMap();
			}
		}
	};
	/**
	 * One Timer for the whole activity; onDestroy cancels it, after which nothing can be scheduled
	 * on it again.
	 */
	Timer timer = new Timer();
	/**
	 * A no-op placeholder, so tt.cancel() in getCoordinate, onPause and onStop has an object to
	 * act on before any polling has started.
	 */
	TimerTask tt = new TimerTask() {

		@Override
		public void run() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_more_car);
		context = this;
		// initview must run first, because initLocation uses mBaiduMap, which initview obtains
		// from the MapView.
		initview();
		initLocation();
	}

	public void initLocation() {
		mLocationClient = new LocationClient(this); // 声明LoctionClient类
		myLocationListenerdw = new MyLocationListener01();
		mLocationClient.registerLocationListener(myLocationListenerdw); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// bd09ll makes the location SDK report coordinates the map can use directly, unlike the
		// car coordinates, which showOnMap converts.
		option.setCoorType("bd09ll"); // bd09ll
		option.setIsNeedAddress(true);
		// Asks for a fix about every 1000 ms, so onReceiveLocation is called roughly once a second
		// while the client runs.
		option.setScanSpan(1000);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// 开启地图定位层
		mBaiduMap.setMyLocationEnabled(true);
		mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.dddw);
		myOrientationListener = new MyOrientationListener(context);
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						mCurrentx = x;
					}
				});
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Zoom 13 replaces the level 10 set in initview, because this runs afterwards.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13f));

	}

	private void btOnClick(View v) {
		centenrToMyLocation();
	}

	// 点击按钮定位到自己
	private void centenrToMyLocation() {
		// Uses the last stored fix, not a fresh request.
		LatLng latLng = new LatLng(mLatitude, mlongtitude);
		MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(msu1);
	}

	/**
	 * Inflates a new label each call and places it at llInfo4 in map coordinates, so it moves with
	 * the map; showOnMap removes the previous vView_4 first, which keeps one label on that path.
	 * llInfo4 stays null until the first fix.
	 */
	public void showLocation() {
		vView_4 = inflater.inflate(R.layout.more_car_view_4, null);
		tv41 = vView_4.findViewById(R.id.textView1);
		tv41.setText("我的位置");
		MapViewLayoutParams paramsOfMyLocation = new MapViewLayoutParams.Builder()
				.layoutMode(
				// 设置LayoutMode
						MapViewLayoutParams.ELayoutMode.mapMode)
				// 设置坐标
				.position(llInfo4).build();
		// 将View添加到地图上
		mMapView.addView(vView_4, paramsOfMyLocation);
	}

	private void initview() {
		btn01 = findViewById(R.id.button1);
		btn02 = findViewById(R.id.button2);
		btn03 = findViewById(R.id.button3);
		mMapView = findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(10f));
		// 移除地图上的子控件
		mMapView.removeViewAt(3);
		mMapView.removeViewAt(2);
		mMapView.removeViewAt(1);
		// 获得布局代码实例
		inflater = this.getLayoutInflater();
		// The three car labels are inflated once and reused, so each refresh only moves and
		// retitles them.
		vView_1 = inflater.inflate(R.layout.more_car_view_1, null);
		vView_2 = inflater.inflate(R.layout.more_car_view_2, null);
		vView_3 = inflater.inflate(R.layout.more_car_view_3, null);
		carDao = new CarDAO(this);

		tv11 = vView_1.findViewById(R.id.textView1);
		tv21 = vView_2.findViewById(R.id.textView1);
		tv31 = vView_3.findViewById(R.id.textView1);

		// Car coordinates from the server are treated as GPS (WGS84) and converted to the map's
		// coordinate system before drawing.
		cc = new CoordinateConverter(); // 坐标转换
		cc.from(CoordinateConverter.CoordType.GPS);
	}

	/**
	 * Each button centers its own slot: button3 gives llInfo1, button2 gives llInfo2, button1
	 * gives llInfo3. An empty button shows a hint, and ll stays null, so the map does not move.
	 */
	public void showCenter(View v) {
		int id = v.getId();
		LatLng ll = null;
		switch (id) {
		case R.id.button3:
			if ("".equals(btn03.getText().toString())) {
				Toast.makeText(this, "请点击右侧按钮选择车辆", Toast.LENGTH_SHORT).show();
			} else {
				ll = llInfo1;
			}
			break;
		case R.id.button2:
			if ("".equals(btn02.getText().toString())) {
				Toast.makeText(this, "请点击右侧按钮选择车辆", Toast.LENGTH_SHORT).show();
			} else {
				ll = llInfo2;
			}
			break;
		case R.id.button1:
			if ("".equals(btn01.getText().toString())) {
				Toast.makeText(this, "请点击右侧按钮选择车辆", Toast.LENGTH_SHORT).show();
			} else {
				ll = llInfo3;
			}

			break;
		default:
			break;
		}

		// 未选车或车辆位置还未返回时不移动地图
		if (ll != null) {
			MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(msu1);
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	public void showChooeseCarDialog(View v) {
		v_dialog = inflater.inflate(R.layout.query_more_car_view, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择车辆");
		builder.setView(v_dialog);
		et01 = v_dialog.findViewById(R.id.et01);
		et02 = v_dialog.findViewById(R.id.et02);
		et03 = v_dialog.findViewById(R.id.et03);
		et01.setText(btn03.getText());
		et02.setText(btn02.getText());
		et03.setText(btn01.getText());
		// touch_flag counts every MotionEvent, so the chooser opens on the second event, usually
		// the release of the first tap, and never again for this dialog. Returning false lets the
		// EditText still handle the touch. et01 gets no touch listener here.
		et02.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;
			Intent i;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					i = new Intent(QueryMoreCarActivity.this,
							ChooseCarActivity.class);
					startActivityForResult(i, 2);
				}
				return false;
			}
		});
		et03.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;
			Intent i;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					i = new Intent(QueryMoreCarActivity.this,
							ChooseCarActivity.class);
					startActivityForResult(i, 3);
				}
				return false;
			}
		});
		// The buttons are updated before the empty check, so confirming three empty fields also
		// clears them; in that case only a hint is shown and the current polling task is not
		// touched.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn03.setText(et01.getText());
				btn02.setText(et02.getText());
				btn01.setText(et03.getText());
				if (et01.getText().toString().equals("")
						&& et02.getText().toString().equals("")
						&& et03.getText().toString().equals("")) {
					Toast.makeText(QueryMoreCarActivity.this, "至少选择一辆车", Toast.LENGTH_SHORT)
							.show();
				} else {
					tt.cancel();
					// Each trimmed plate is looked up through CarDAO. The three IDs are passed in
					// slot order: et01, then et02, then et03.
					getCoordinate(carDao.queryByCarCard(et01.getText()
							.toString().trim()), carDao.queryByCarCard(et02
							.getText().toString().trim()), carDao
							.queryByCarCard(et03.getText().toString().trim()));
				}
			}
		});
		builder.setNegativeButton("取消", null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so each call cancels the current task and
	 * creates a new one. Calling it again replaces the polling set, and it never adds a second
	 * poller.
	 */
	public void getCoordinate(final String carId1, final String carId2,
			final String carId3) {
		tt.cancel();
		// The three IDs are concatenated into the query string as given, in slot order.
		final String surl = "http://app.example:8080/"
				+ "GpsService/servlet/QueryMoreCarServletNew?CarID_1="
				+ carId1 + "&CarID_2=" + carId2 + "&CarID_3=" + carId3;
		this.tt = new TimerTask() {
			@Override
			public void run() {
				try {
					// Runs on the Timer thread, so the blocking HTTP call does not stall the UI. x
					// is longitude and y is latitude; for example, "x1":"116.4","y1":"39.9" gives
					// lng1 = 116.4 and lat1 = 39.9.
					String msg = HttpUtil.doGet(surl);
					// A missing required key throws JSONException partway through, leaving earlier
					// fields updated and later ones stale, and skips this tick's redraw. carcard2
					// and carcard3 use optString, so if they are missing they become empty strings
					// instead.
					JSONObject object = new JSONObject(msg);
					// car1
					lng1 = Double.parseDouble(object.get("x1").toString());
					lat1 = Double.parseDouble(object.get("y1").toString());
					msg_carcard_1 = object.getString("carcard1");
					v1 = object.getString("v1");
					msg_isStop_1 = object.getString("carState1");
					rotate1 = object.getInt("rotate1");
					// car2
					lng2 = Double.parseDouble(object.get("x2").toString());
					lat2 = Double.parseDouble(object.get("y2").toString());
					msg_carcard_2 = object.optString("carcard2");
					v2 = object.getString("v2");
					msg_isStop_2 = object.getString("carState2");
					rotate2 = object.getInt("rotate2");
					// car3
					lng3 = Double.parseDouble(object.get("x3").toString());
					lat3 = Double.parseDouble(object.get("y3").toString());
					msg_carcard_3 = object.optString("carcard3");
					v3 = object.getString("v3");
					msg_isStop_3 = object.getString("carState3");
					rotate3 = object.getInt("rotate3");
					// Sent only after all three cars parse, so the handler redraws with a complete
					// set.
					h.sendEmptyMessage(0);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
		// Runs immediately, then every 3000 ms until cancelled.
		timer.schedule(tt, 0, 3000);
	}

	public void showOnMap() {
		// clear() removes every overlay, which is why the three markers are added again on each
		// refresh.
		mBaiduMap.clear();
		tv11.setText(msg_carcard_1 + "  速度：" + v1 + " ");
		tv21.setText(msg_carcard_2 + "  速度：" + v2 + " ");
		tv31.setText(msg_carcard_3 + "  速度：" + v3 + " ");
		// 清除view
		mMapView.removeView(vView_1);
		mMapView.removeView(vView_2);
		mMapView.removeView(vView_3);
		mMapView.removeView(vView_4);
		showLocation();
		// 转换百度地图经纬度
		LatLng ll1 = new LatLng(lat1, lng1);
		// Each raw pair is converted with the GPS-source converter, and the results become the
		// llInfo values that showCenter also uses.
		llInfo1 = cc.coord(ll1).convert();
		LatLng ll2 = new LatLng(lat2, lng2);
		llInfo2 = cc.coord(ll2).convert();
		LatLng ll3 = new LatLng(lat3, lng3);
		llInfo3 = cc.coord(ll3).convert();
		// 摆放车图标、根据状态判断车图标颜色

		switch (msg_isStop_1) {
		case "行驶":
			bitmap_1 = BitmapDescriptorFactory.fromResource(R.mipmap.xs_x);
			car1 = new MarkerOptions().position(llInfo1).icon(bitmap_1)
					.rotate(-rotate1);
			break;
		case "停车":
			bitmap_1 = BitmapDescriptorFactory.fromResource(R.mipmap.tc_x);
			car1 = new MarkerOptions().position(llInfo1).icon(bitmap_1)
					.rotate(-rotate1);
			break;
		case "停车断电":
			bitmap_1 = BitmapDescriptorFactory.fromResource(R.mipmap.td_x);
			car1 = new MarkerOptions().position(llInfo1).icon(bitmap_1)
					.rotate(-rotate1);
			break;
		case "熄火":
			bitmap_1 = BitmapDescriptorFactory.fromResource(R.mipmap.xh_x);
			car1 = new MarkerOptions().position(llInfo1).icon(bitmap_1)
					.rotate(-rotate1);
			break;
		case "离线":
			bitmap_1 = BitmapDescriptorFactory.fromResource(R.mipmap.lx_x);
			car1 = new MarkerOptions().position(llInfo1).icon(bitmap_1)
					.rotate(-rotate1);
			break;
		default:
			break;
		}
		switch (msg_isStop_2) {
		case "行驶":
			bitmap_2 = BitmapDescriptorFactory.fromResource(R.mipmap.xs_x);
			car2 = new MarkerOptions().position(llInfo2).icon(bitmap_2)
					.rotate(-rotate2);
			break;
		case "停车":
			bitmap_2 = BitmapDescriptorFactory.fromResource(R.mipmap.tc_x);
			car2 = new MarkerOptions().position(llInfo2).icon(bitmap_2)
					.rotate(-rotate2);
			break;
		case "停车断电":
			bitmap_2 = BitmapDescriptorFactory.fromResource(R.mipmap.td_x);
			car2 = new MarkerOptions().position(llInfo2).icon(bitmap_2)
					.rotate(-rotate2);
			break;
		case "熄火":
			bitmap_2 = BitmapDescriptorFactory.fromResource(R.mipmap.xh_x);
			car2 = new MarkerOptions().position(llInfo2).icon(bitmap_2)
					.rotate(-rotate2);
			break;
		case "离线":
			bitmap_2 = BitmapDescriptorFactory.fromResource(R.mipmap.lx_x);
			car2 = new MarkerOptions().position(llInfo2).icon(bitmap_2)
					.rotate(-rotate2);
			break;
		default:
			break;
		}
		switch (msg_isStop_3) {
		case "行驶":
			bitmap_3 = BitmapDescriptorFactory.fromResource(R.mipmap.xs_x);
			car3 = new MarkerOptions().position(llInfo3).icon(bitmap_3)
					.rotate(-rotate3);
			break;
		case "停车":
			bitmap_3 = BitmapDescriptorFactory.fromResource(R.mipmap.tc_x);
			car3 = new MarkerOptions().position(llInfo3).icon(bitmap_3)
					.rotate(-rotate3);
			break;
		case "停车断电":
			bitmap_3 = BitmapDescriptorFactory.fromResource(R.mipmap.td_x);
			car3 = new MarkerOptions().position(llInfo3).icon(bitmap_3)
					.rotate(-rotate3);
			break;
		case "熄火":
			bitmap_3 = BitmapDescriptorFactory.fromResource(R.mipmap.xh_x);
			car3 = new MarkerOptions().position(llInfo3).icon(bitmap_3)
					.rotate(-rotate3);
			break;
		case "离线":
			bitmap_3 = BitmapDescriptorFactory.fromResource(R.mipmap.lx_x);
			car3 = new MarkerOptions().position(llInfo3).icon(bitmap_3)
					.rotate(-rotate3);
			break;
		default:
			break;
		}

		carMy = new MarkerOptions().icon(mIconLocation);
		// 在地图上添加Marker，并显示
		marker1 = (Marker) mBaiduMap.addOverlay(car1);
		marker2 = (Marker) mBaiduMap.addOverlay(car2);
		marker3 = (Marker) mBaiduMap.addOverlay(car3);
		// 在图上增加一个view
		MapViewLayoutParams params1 = null;
		MapViewLayoutParams params2 = null;
		MapViewLayoutParams params3 = null;

		// mapMode places each label at its car's converted coordinate, so the label moves with the
		// map, like its marker.
		MapViewLayoutParams.Builder builder1 = new MapViewLayoutParams.Builder();
		params1 = builder1.layoutMode(// 设置LayoutMode
				MapViewLayoutParams.ELayoutMode.mapMode)
				// 设置坐标
				.position(llInfo1).build();

		MapViewLayoutParams.Builder builder2 = new MapViewLayoutParams.Builder();
		params2 = builder2.layoutMode(// 设置LayoutMode
				MapViewLayoutParams.ELayoutMode.mapMode)
				// 设置坐标
				.position(llInfo2).build();

		MapViewLayoutParams.Builder builder3 = new MapViewLayoutParams.Builder();
		params3 = builder3.layoutMode(// 设置LayoutMode
				MapViewLayoutParams.ELayoutMode.mapMode)
				// 设置坐标
				.position(llInfo3).build();
		// 将View添加到地图上
		mMapView.addView(vView_1, params1);
		mMapView.addView(vView_2, params2);
		mMapView.addView(vView_3, params3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			String str1 = data.getStringExtra("CarId");
			if (!"noCar".equals(str1)) {
				et01.setText(data.getStringExtra("CarId"));
			}
			break;
		case 2:
			String str2 = data.getStringExtra("CarId");
			if (!"noCar".equals(str2)) {
				et02.setText(data.getStringExtra("CarId"));
			}
			break;
		case 3:
			String str3 = data.getStringExtra("CarId");
			if (!"noCar".equals(str3)) {
				et03.setText(data.getStringExtra("CarId"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient.start();
		myOrientationListener.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 当前activity销毁
		mMapView.onDestroy();
		if (this.timer != null) {
			this.timer.cancel();
		}
		if (bitmap_1 != null) {
			bitmap_1.recycle();
		}
		if (bitmap_2 != null) {
			bitmap_2.recycle();
		}
		if (bitmap_3 != null) {
			bitmap_3.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// onPause 取消了定时查询，已选车辆时重新开始
		if (!("".equals(btn01.getText().toString())
				&& "".equals(btn02.getText().toString())
				&& "".equals(btn03.getText().toString()))) {
			// Uses the same button-to-slot order as the dialog: btn03, then btn02, then btn01. On
			// the first resume all buttons are empty, so no polling starts.
			getCoordinate(carDao.queryByCarCard(btn03.getText().toString().trim()),
					carDao.queryByCarCard(btn02.getText().toString().trim()),
					carDao.queryByCarCard(btn01.getText().toString().trim()));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Stops polling while the activity is in the background; onResume starts a new task.
		tt.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
		tt.cancel();
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		myOrientationListener.stop();
	}

	// 点击输入框选择车辆
	public void one(View v) {
		switch (v.getId()) {
		case R.id.et01:
			startActivityForResult(new Intent(this, ChooseCarActivity.class), 1);
			break;
		case R.id.et02:
			startActivityForResult(new Intent(this, ChooseCarActivity.class), 2);
			break;
		case R.id.et03:
			startActivityForResult(new Intent(this, ChooseCarActivity.class), 3);
			break;
		default:
			break;
		}
	}

	/**
	 * Called on every location fix, about once a second while the client runs. It feeds the
	 * my-location layer and stores the fix for centering and for the "my location" label.
	 */
	public class MyLocationListener01 implements BDLocationListener {
		TextView tv_view_shop_location = new TextView(
				QueryMoreCarActivity.this.getApplicationContext());
		public String data1;

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			mBaiduMap.setMyLocationEnabled(true);
			// The direction is the latest sensor heading, not a value from the fix.
			MyLocationData data = new MyLocationData.Builder()
					.direction(mCurrentx).accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// llInfo4 is where showLocation places the "my location" label on each refresh.
			llInfo4 = new LatLng(location.getLatitude(), location.getLongitude());
			mBaiduMap.setMyLocationData(data);

			MyLocationConfiguration mlc = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, null);
			this.data1 = mlc.toString();
			mBaiduMap.setMyLocationConfigeration(mlc);
			// 更新当前经纬度
			mLatitude = location.getLatitude();
			mlongtitude = location.getLongitude();
			// Only the first fix pans the map and adds the label; later labels come from
			// showOnMap's refreshes.
			if (isFirstIn) {
				LatLng p1 = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate msRus = MapStatusUpdateFactory.newLatLng(p1);
				mBaiduMap.animateMapStatus(msRus);
				isFirstIn = false;
				showLocation();
			}
		}
	}
}
