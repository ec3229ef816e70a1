/*
 * Runs the main map screen of a vehicle-tracking client. It shows the user's own position, polls
 * the server every 3 s for one selected car and draws it with a status icon and an info card,
 * fetches fleet totals every 20 s, and queries and replays a car's track for a chosen date and
 * time range. Network calls run on background threads or Timer tasks, write their results into
 * shared fields, and post numbered messages to the handler, which does the UI work on the main
 * thread. Car coordinates arrive as GPS values and are converted to map coordinates before
 * drawing, while the own-location client is asked for map coordinates directly. Lifecycle methods
 * start and stop location updates and car polling, and a set of playback flags coordinates the
 * replay threads with the seek bar.
 */
package com.syderel.huamaogps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.syderel.huamaogps.MyOrientationListener.OnOrientationListener;
import com.syderel.huamaogps.db.CarDAO;
import com.syderel.huamaogps.phone.bean.utils.DriverPhone;
import com.syderel.huamaogps.utils.City;
import com.syderel.huamaogps.utils.HttpUtil;
import com.syderel.huamaogps.utils.ShowDialog;
import com.syderel.huamaogps.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the geocoder listener so that the reverse lookups started in showOnMap report back to
 * onGetReverseGeoCodeResult, which stores the car's address for the detailed card.
 */
@SuppressLint("CutPasteId")
public class MainActivity extends Activity implements OnGetGeoCoderResultListener{
	//地图相关的变量
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;
	/**
	 * Raw GPS values written by the polling task in getCoordinate and read by handler message 0,
	 * which passes them to showOnMap.
	 */
	double carLatitude,carLongitude;//车辆的纬度和经度
	/**
	 * hasCentered is reset to 0 by goCheck and set to 1 after the first car update has centred the
	 * map. playProgress is the replay loop's current index and is also read by handler message 4.
	 */
	int hasCentered,playProgress;//判断是否已经定位的变量 和 历史轨迹的播放进度
	/**
	 * carLatLng is the converted map coordinate where the car marker and card are placed. llInfo
	 * is the raw GPS point and stays null until the first car update, which changeMessage treats
	 * as "no car yet".
	 */
	LatLng carLatLng, llInfo;
	GeoCoder mSearch = null;//解码
	BitmapDescriptor bdstart, bdover, bdlocus,bitmap_1;//开始和结束的图标以及轨迹的像素点图片
	OverlayOptions car3;
	Marker marker3,markerStart; 
    BitmapDrawable bitmapDrawable; 
    Bitmap bitmap;
    /**
     * Shared converter: each use sets the source type and coordinate before calling convert,
     * because the converter keeps the last values set on it. showOnMap also swaps in a new
     * instance.
     */
    CoordinateConverter coordinateConverter;
    LayoutInflater inflater;
    View vDatePicker,vTimePicker,vCard,vLocusView;
    
    
    TimePicker tp01;
    DatePicker dp01;
    SeekBar seekBar1;
    /**
     * Track points from the last successful showLocus query, or null before any query. The seek
     * bar, the replay threads and the progress listener all index into it by position.
     */
    JSONArray json;
    
    EditText et01,et02,et03,et04,et05;//车牌号  日期  开始时间  结束时间  查询结果
     
    Button locationModeButton,btn03,btn04,btn05,btn06,btn07,btn100;//目前定位模式 ，播放
    TextView tv11,tv31,tv32,tv33;//地图上显示的车牌号  地图上的时间 地图上的速度
    LinearLayout ll01,ll02,ll04,ll05;
    
    String city,time;
    
    AlertDialog.Builder  datePickerDialog,timePickerDialog;
    
    /**
     * Durations from the car info response; showMessageCarInfo treats -1 as "no data" for each of
     * them.
     */
    Long msg_invalidTime,msg_offlineTime,msg_StopTime ;
    /**
     * Written by the polling task's background thread and read on the UI thread after message 0
     * arrives, so a value shown always comes from the latest completed fetch.
     */
    String msg_newTime,msg_address,msg_carcard,msg_state,msg_v,msg_latestTime;
    String msg_isGpsEffective;
    String msg_flameoutTime = "";
    String msg_phone = "";
    String msg_name = "";
    List<String> listseli = new ArrayList<String>();
    int msg_direction;
    /**
     * 1 means the compact card that shows only the plate is on the map; 2 means the detailed card
     * is shown and is refreshed by showMessageCarInfo on each update.
     */
    int view_flag = 1;
    CarDAO carDAO;
    public Context context;
    private DistanceUtil mDistanceUtil;
    
	TextView mCarNumber;     //车牌号
	TextView mCarState;      //车辆状态
	TextView mGpsEffective;  //GPS数据的有效性
	TextView mAddress;       //逆地址编码返回的地址信息
	TextView mCarTime;       //车辆的最新时间
	TextView mStateXihuoTime;//熄火时间
	TextView mStateZhedangTime;//GPS遮挡时长
	TextView mStateTingcheTime;//停车时间   
	TextView mStateLixianTime;//离线时间
	TextView mCarSpeed;      //车速
	TextView mCarDriverName; //车辆的司机姓名
	TextView mCarDriverPhone;//车辆的司机电话
	/**
	 * True while the location-mode button is in follow mode; showOnMap then recentres the map on
	 * the car at each update.
	 */
	private boolean mdw=false;

	private boolean dw_imageButton = true;
    private ImageButton imageButton1;
	
	/**
	 * Latest own-location fix in map coordinates, written by MyLocationListener01 and null until
	 * the first fix arrives. The locate button and showOnMap read it.
	 */
	LatLng llInfo4;
	//定位会用到的变量
	private android.app.ProgressDialog progressDialog;
	public MyLocationListener01 myLocationListenerdw;
	private Point mpPoint; 
	private MyLocationConfiguration.LocationMode mLocationMode;
	private double mlongtitude;
	private UiSettings mUiSettings;
	private MyOrientationListener myOrientationListener;
	/**
	 * Heading from the orientation listener, passed as the direction of the own-location dot at
	 * each location fix.
	 */
	public float mCurrentx;
	private double mLatitude;//纬度
	private double mdistance;//距离
	/**
	 * Lets the first location fix centre the map once; later fixes only move the location dot.
	 */
	public boolean isFirstIn = true;
	/**
	 * Time of the last Back press that showed the exit hint, compared in exit().
	 */
	private long exitTime = 0;//退出时间
	 public LocationClient mLocationClient;   //定位客户端
	private ShowDialog showDialog;
	public MyLocationListener01 MyLocationListener02;
	public String deviceResult,devicePhone,resDevice,nowUser;
	public android.app.AlertDialog.Builder localBuilder;
	/**
	 * Set by query() so that the "no terminal installed" toast appears at most once for each newly
	 * chosen car.
	 */
	private boolean mIsCarDevice;
	BaiduMapOptions mapOptions;
	public TextView elliTV;
	SharedPreferences sp;
	private ArrayList<DriverPhone> listDriver = new ArrayList<DriverPhone>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialised before the layout containing the MapView is inflated by
		// setContentView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_main);
		context = this;
		// initView must run first: it creates mBaiduMap, which initLocation configures, and it
		// reads nowUser, which getDriverPhone needs.
		initView();//实例化控件 
		this.initLocation();//初始化定位
		
		// Starts the fleet-summary refresh at once, then repeats it every 20 s on the shared
		// timer.
		timer1();
		getDriverPhone();

		imageButton1 = findViewById(R.id.imageButton1);
		imageButton1.setOnClickListener(new View.OnClickListener()
		{			
			@Override			
			public void onClick(View v)			
			{				
				// 移动到我的位置，同时切换标志
				if(dw_imageButton)				
				{					
					// Recentres on the latest own-location fix; llInfo4 only holds a value after
					// the location listener has delivered one.
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(llInfo4);
					mBaiduMap.setMapStatus(msu);//移动到我的位置上
					imageButton1.setImageDrawable(getResources().getDrawable(R.mipmap.wsdk_drawable_rg_ic_locate_car_point));
					dw_imageButton = false;		
				}				
				else				
				{					
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(llInfo4);
					mBaiduMap.setMapStatus(msu);//移动到我的位置上

					imageButton1.setImageDrawable(getResources().getDrawable(R.mipmap.wsdk_drawable_rg_ic_locate_car_point));
					dw_imageButton = true;	
				}				
			
			}		
		});
		
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showOnMap(carLatitude, carLongitude, msg_direction);
				break;

			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				Toast.makeText(MainActivity.this, "未查询到轨迹请致电示例客服中心", Toast.LENGTH_SHORT).show();
				et05.setText("未查询到数据");
				break;

			case 2:
				// obj is "maxSpeed,totalMeters". For example, "85,12345.6" gives 12.3456 km, which
				// the "#0.##" pattern formats as "12.35", so the field reads 公里数:12.35最快时速85.
				String[] ss = ((String)msg.obj).split(",");
				String datastr = ss[0];
				double totaldistance= Double.parseDouble(ss[1])/1000;
				DecimalFormat df=new DecimalFormat("#0.##");
				String format = df.format(totaldistance);
				et05.setText("公里数:"+format+"最快时速"+datastr);
				break;

			case 3:
				// The max equals the point count, so progress runs from 0 to length. The playback
				// loops end by setting progress to length, one past the last index.
				seekBar1.setMax(json.length());
				seekBar1
						.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// When a drag ends during playback, a new loop resumes from the
								// dropped position. The loop stopped in onStartTrackingTouch has
								// already exited because pro_flag was false.
								if (isPlay) {
									pro_flag = true;
									btn05.setOnClickListener(btn05Listener_two);
									btn05.setText("暂停");
									System.out.println("onStopTrackingTouch");
									memory_pro = seekBar1.getProgress();
									if (json == null) {
										Toast.makeText(MainActivity.this, "未开始查询轨迹", Toast.LENGTH_SHORT).show();
									} else {
										new Thread() {
											public void run() {

												// Each step waits 100 ms, so a 50-point track plays
												// in about 5 s. The loop stops early on a pause or
												// drag (pro_flag false) or on leaving the playback
												// panel (back_flag true).
												for (playProgress = memory_pro; playProgress < json
														.length(); playProgress++) {
													try {
														Thread.sleep(100);
														seekBar1.setProgress(playProgress + 1);
														if (pro_flag == false) {
															break;
														} else {
															if (playProgress == json.length() - 1) {
																isPlay = false;
															} else if (back_flag) {
																break;
															}
														}
														System.out
																.println(playProgress);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
												pro_flag = true;
												if (isPlay == false
														&& isPause == false) {
													memory_pro = 0;
												}
											};
										}.start();
									}
								}
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
								if (isPlay) {
									// Stops the running playback loop at its next step so that it
									// does not fight the user's drag.
									pro_flag = false;
								}
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
								try {
									mMapView.removeView(vLocusView);
									// At progress equal to the max there is no point at that
									// index, so getJSONObject throws and the catch below resets
									// the player. This is how playback returns to its start after
									// the last point.
									JSONObject object = json.getJSONObject(progress);
									double jsony = object.getDouble("y");
									double jsonx = object.getDouble("x");
									LatLng latLng = new LatLng(jsony, jsonx);
									// Track points are raw GPS, so each one is converted before it
									// is used as a map position.
									coordinateConverter.from(CoordType.GPS);// 从GPS坐标转换为百度坐标
									coordinateConverter.coord(latLng);// 要转换的地理坐标
									LatLng convert2 = coordinateConverter.convert();
									MapViewLayoutParams layoutParams2 = new MapViewLayoutParams.Builder()
											.layoutMode(
													MapViewLayoutParams.ELayoutMode.mapMode)
											.position(convert2).build();// 绑定坐标
									tv31.setText(object.getString("carcard"));
									tv32.setText(object.getString("time"));
									tv33.setText("速度：" + object.getString("v"));
									// The replay marker view was removed above and is added again
									// at the new point, so only one copy is ever on the map.
									mMapView.addView(vLocusView, layoutParams2);// 将视图控件加入指定坐标
								} catch (JSONException e) {
									// Puts every playback flag, the seek bar and the play button
									// back into the stopped state.
									pro_flag = true;
									memory_pro = 0;
									isPlay = false;
									isPause = false;
									seekBar1.setProgress(0);
									btn05.setOnClickListener(btn05Listener);
									btn05.setText("播放");
									e.printStackTrace();
								}
							}
						});
				break;
			case 4:// 拖动进度条的handler
				seekBar1.setProgress(playProgress);
				break;
			case 5:// 显示默认控件
				ll02.setVisibility(View.GONE);
				ll04.setVisibility(View.GONE);
				ll05.setVisibility(View.VISIBLE);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 6:
				// Also clears back_flag, which backToShowLocus set, so that the next replay is not
				// stopped at its first step.
				for (int i = 0; i < 3; i++) {
					mMapView.removeView(vLocusView);
					back_flag = false;
					seekBar1.setProgress(0);
				}
				break;
			case 7:
				// 显示查询的进度框
				progressDialog = ProgressDialog.show(MainActivity.this, "查询中",
						"正在查询...");
				break;
			case 8:// 小广播
				String mag = (String) msg.obj;
				Toast.makeText(MainActivity.this, mag, Toast.LENGTH_SHORT).show();
				if (progressDialog != null) {// 不为Null 关闭它
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 9:// 其他小广播
				String mag2 = (String) msg.obj;
				Toast.makeText(MainActivity.this, mag2, Toast.LENGTH_SHORT).show();
				break;
			case 10:// 有公交设置也查询成功  隐藏掉对话框
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * pro_flag false tells a running replay loop to stop; memory_pro is the index a new loop
	 * starts from; isPlay is true while a loop runs toward the end; isPause is true after the
	 * pause button.
	 */
	boolean pro_flag = true;
	int memory_pro = 0;
	boolean isPlay = false;
	boolean isPause = false;
	// 暂停播放轨迹
	View.OnClickListener btn05Listener_two = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isPlay = false;
			pro_flag = false;
			isPause = true;
			memory_pro = playProgress;
			btn05.setText("播放");
			btn05.setOnClickListener(btn05Listener);
		}
	};
	// 开始播放轨迹
	View.OnClickListener btn05Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			btn05.setOnClickListener(btn05Listener_two);
			btn05.setText("暂停");
			if (json == null) {
				Toast.makeText(MainActivity.this, "未开始查询轨迹", Toast.LENGTH_SHORT).show();
			} else {
				new Thread() {
					@Override
					public void run() {
						isPlay = true;
						// After a pause, the seek bar's position is used instead of memory_pro, so
						// a drag made while paused is honoured.
						if (isPause) {
							memory_pro = seekBar1.getProgress();
						}
						for (playProgress = memory_pro; playProgress < json.length(); playProgress++) {
							try {
								Thread.sleep(100);
								seekBar1.setProgress(playProgress + 1);
								if (pro_flag == false) {
									break;
								}
								if (playProgress == json.length() - 1) {
									isPlay = false;
								} else if (back_flag) {
									break;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						pro_flag = true;
						// After a run to the end (isPlay false and no pause), the next play starts
						// from index 0.
						if (isPlay == false && isPause == false) {
							memory_pro = 0;
						}
					}
				}.start();
			}
		}
	};
	/**
	 * Set by backToShowLocus to stop a replay loop, and cleared again by handler message 6.
	 */
	boolean back_flag = false;
	/**
	 * One Timer runs both the fleet-summary task and the car-polling task. java.util.Timer uses a
	 * single background thread, so these tasks run one after another.
	 */
	Timer timer = new Timer();
	/**
	 * Placeholder, so that the cancel() calls in getCoordinate and the lifecycle methods have a
	 * task to cancel before any car has been queried.
	 */
	TimerTask coordinateTask = new TimerTask() {
		@Override
		public void run() {
		}
	};
	private String tag = "getCoordinate";

	/**
	 * Loads the owner's driver list on a background thread. showMessageCarInfo matches plate
	 * numbers against this list to show a driver's name and phone.
	 */
	private void getDriverPhone(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "http://app.tracking.example:8080/TrackService/api/get_driver?owner="
							+URLEncoder.encode(nowUser, "utf-8");
					devicePhone=HttpUtil.doGet(url);
					if(devicePhone!=null) {
						JSONObject getResult = new JSONObject(devicePhone);
						JSONArray array = getResult.getJSONArray("result");
						// A new list replaces the old one, so a failed parse partway through
						// leaves only the entries read before the error.
						listDriver=new ArrayList<DriverPhone>();
						for(int i=0;i<array.length();i++){
							JSONObject result01 = array.getJSONObject(i);
							DriverPhone driverPhone = new DriverPhone();
							driverPhone.setDriver(result01.getString("driver"));
							driverPhone.setPhone(result01.getString("phone"));
							driverPhone.setPlateNumber(result01.getString("plateNumber"));
							listDriver.add(driverPhone);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}								
			}
		}).start();
	}

	/**
	 * Period 20 * 1000 ms with zero delay: the fleet counts are fetched at once and then every 20
	 * s until onDestroy cancels the timer.
	 */
	public void timer1() {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				showDialogMessage();
			}
		}, 0, 20 * 1000);
	}
	private void showDialogMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Re-reads the saved login name on each run, so the summary follows the account
				// currently stored in preferences.
				nowUser =sp.getString("USER_NAME","none");

				JSONObject result;
				try {
					String url = "http://app.tracking.example:8080/TrackService/api/get_statistics?owner="
							+ URLEncoder.encode(nowUser,"utf-8" );
					deviceResult=HttpUtil.doGet(url);
					result = new JSONObject(deviceResult);
					JSONObject result01 = result.getJSONObject("result");
					int totalCars,stopCars,runningCars,stopAndOffCars;
					int fireCars, offlineCars, uninstallCars;
					totalCars = result01.getInt("total");

					runningCars = result01.getInt("run");
					stopCars = result01.getInt("stop");
					stopAndOffCars = result01.getInt("stopAndOff");
					fireCars = result01.getInt("flameout");
					offlineCars = result01.getInt("offline");
					uninstallCars = result01.getInt("uninstall");
					// Builds one line of counts, for example 车辆总数:10  离线:2 … for a fleet of ten
					// with two offline.
					resDevice = "车辆总数:" + totalCars + "  离线:" + offlineCars + "  停车断电:" + stopAndOffCars + "  行驶:" + runningCars + "  停车:" + stopCars
							+ "  熄火:" + fireCars + "  未装车台:" + uninstallCars;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// TextViews may only be changed on the main thread. If the request or parse
				// failed, resDevice still holds the text from the last successful run.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							elliTV.setText(resDevice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Turns on the compass and the tilt gesture, then animates the map to an overlook of -1 over
	 * 1000 ms.
	 */
	private void zhinanzhen(View view) {
		mUiSettings.setCompassEnabled(true);
		// 启用俯视手势
		mUiSettings.setOverlookingGesturesEnabled(true);
		// 生成地图状态将要发生的变化
		MapStatus ms = new MapStatus.Builder().overlook(-1).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
		// 改变地图状态
		mBaiduMap.animateMapStatus(msu, 1000);
	}

	/**
	 * Sets up own-location tracking. The location client reports fixes every 1000 ms to
	 * MyLocationListener01, and the orientation listener supplies the heading drawn with the dot.
	 */
	public void initLocation() {
		mLocationClient = new LocationClient(this);
		myLocationListenerdw = new MyLocationListener01();
		mLocationClient.registerLocationListener(myLocationListenerdw); //注册监听函数
		LocationClientOption option2 = new LocationClientOption();
		// Fixes are requested in bd09ll, the map's own coordinates, so they are drawn without the
		// GPS conversion that car data needs.
		option2.setCoorType("bd09ll");// 设置定位使用的坐标系
		option2.setIsNeedAddress(true);
		option2.setScanSpan(1000);// 设置定位的时间间隔
		option2.setOpenGps(true);// 使用GPS
		option2.setIsNeedAddress(true);// 返回逆地址编码之后的地址结果
		mLocationClient.setLocOption(option2);

	    mBaiduMap.setMyLocationEnabled(true);// 打开地图绘制我的位置图层
	    // Following the inline note below: no location mode, direction display on, and the default
	    // icon.
	    MyLocationConfiguration configuration = new MyLocationConfiguration(  
	    	        null, true, null);

	    // 配置定位
	    mBaiduMap.setMyLocationConfigeration(configuration);/*LocationMode locationMode,//地位模式   boolean enableDirection,// 是否允许显示方向信息 BitmapDescriptor customMarker,//用户图标 */ 
	    myOrientationListener = new MyOrientationListener(context);
	    myOrientationListener
	            .setOnOrientationListener(new OnOrientationListener() {

	                @Override
	                public void onOrientationChanged(float x) {
	                    mCurrentx = x;
	                }
	            });
	    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
	}
	
	private void btOnClick(View view) {

		centenrToMyLocation();//回到我的位置
	}
	/**
	 * Uses the coordinates stored by the location listener; these stay 0 until the first fix
	 * arrives.
	 */
	private void centenrToMyLocation() {
		LatLng latLng = new LatLng(mLatitude, mlongtitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(msu);
	}
	/**
	 * Loads saved settings, creates the map helpers and inflated overlay views, and hides the
	 * track and menu widgets until they are needed.
	 */
	private void initView() {
		showDialog = new ShowDialog(this);
		//读取保存的登录账号
		sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		nowUser =sp.getString("USER_NAME","none");

		elliTV =findViewById(R.id.ellipsize);    //在线车辆信息

		//用于实现GPS坐标到百度坐标的转换
	    coordinateConverter= new CoordinateConverter();
		bdstart = BitmapDescriptorFactory.fromResource(R.drawable.start);
		bdover = BitmapDescriptorFactory.fromResource(R.drawable.over);
		bdlocus = BitmapDescriptorFactory.fromResource(R.drawable.user_center_address_icon  );
		mMapView = findViewById(R.id.bmapViewMain);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置地图类型==普通图

		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.zoomTo(13));
		// Removes children of the map view from the highest index down, so each removal leaves the
		// lower indexes unchanged.
		mMapView.removeViewAt(3);
		mMapView.removeViewAt(2);
		mMapView.removeViewAt(1);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		City cities = new City();
		// The city comes from the login name; only the two cities listed move the starting view to
		// that city's coordinate.
		city = cities.judgeCity(sp.getString("USER_NAME", "none"));
		if(city.equals("石家庄")||city.equals("昆明")){
	    LatLng llInfo4 = cities.coordinate(city);
	    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(llInfo4 );
	    mBaiduMap.animateMapStatus(msu);//移动到指定位置上
	    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
		}
		inflater = getLayoutInflater();
		// vCard is the compact plate card shown over the car; vLocusView is the marker that moves
		// along a replayed track.
		vCard = inflater.inflate(R.layout.v_card, null);
		vLocusView=inflater.inflate(R.layout.locusview,null);
		tv31 = vLocusView.findViewById(R.id.textView1);
		tv32 = vLocusView.findViewById(R.id.textView2);
		tv33 = vLocusView.findViewById(R.id.textView3);
		view_flag = 1;

		tv11 = vCard.findViewById(R.id.tv11);
		et01 = findViewById(R.id.et01);
		carDAO = new CarDAO(this);
		
		locationModeButton = findViewById(R.id.btn01);//定位模式的按钮
		mLocationMode = LocationMode.NORMAL;
		// Toggles between normal and follow mode. Follow mode sets mdw, so showOnMap keeps
		// centring on the car, and the text colour shows which mode is on.
		View.OnClickListener locationModeListener = new View.OnClickListener()	{
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				switch (mLocationMode) {
				case NORMAL:
					locationModeButton.setText("跟随");
					locationModeButton.setTextColor(getResources().getColor(R.color.red));
					mLocationMode = LocationMode.FOLLOWING;
					if(mLocationMode == LocationMode.FOLLOWING){
						mdw=true;
					}

					break;
				case FOLLOWING:
					locationModeButton.setText("跟随");
	                locationModeButton.setTextColor(getResources().getColor(R.color.blue));
					mdw=false;
					mLocationMode = LocationMode.NORMAL;

					break;
				default:
					break;
				}
			}
		};

		locationModeButton.setOnClickListener(locationModeListener);
		ll01 = findViewById(R.id.ll01);
		ll02 = findViewById(R.id.ll02);
		ll02.setVisibility(View.GONE);
		ll04 = findViewById(R.id.ll04);
		ll04.setVisibility(View.GONE);
		ll05 = findViewById(R.id.ll05);
		ll05.setVisibility(View.GONE);
		et02 = findViewById(R.id.et02);
		et03 = findViewById(R.id.et03);
		et04 = findViewById(R.id.et04);
		et05 = findViewById(R.id.et05);
		et05.setVisibility(View.GONE);
		
		btn03 = findViewById(R.id.btn03);
		btn04 = findViewById(R.id.btn04);
		btn05 = findViewById(R.id.btn05);
		btn06 = findViewById(R.id.btn06);
		btn07 = findViewById(R.id.btn07);
		btn100 = findViewById(R.id.btn100);
		btn03.setVisibility(View.GONE);
		btn04.setVisibility(View.GONE);
		btn06.setVisibility(View.GONE);
		btn07.setVisibility(View.GONE);
		btn100.setVisibility(View.GONE);

		seekBar1 = findViewById(R.id.seekBar1);
		// The play button starts with the play listener; the two listeners then swap each other on
		// every press.
		btn05.setOnClickListener(btn05Listener);
	}

	/**
	 * Centres the map on the converted car position without animation; called on each update while
	 * follow mode is on.
	 */
	protected void orientation() {
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newLatLng(carLatLng);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	/**
	 * Passes the plate number typed or chosen in et01 to the stop-query screen.
	 */
	public void stopQuery(View view){
		Intent intent = new Intent(MainActivity.this,ChooseStopInfoActivity.class);
        intent.putExtra("carId",et01.getText().toString().trim());
		startActivity(intent);
	}
	public void queryBusLocation(View view){
		Intent intent = new Intent(MainActivity.this,ChooseLineActivity.class);
		queryIsHasRegularBus(intent);
	}
	public void queryRegularBus(View view){
		Intent intent = new Intent(MainActivity.this,SearchPointActivity.class);
		queryIsHasRegularBus(intent);
	}
	/**
	 * Asks the server whether the user's company has regular buses, and opens the given screen
	 * only if it does. The progress dialog stays up until message 8 or 10 closes it.
	 */
	public void queryIsHasRegularBus(final Intent intent){
		handler.sendEmptyMessage(7);
		new Thread(){
			@Override
			public void run() {						
				try {
					// The name is URL-encoded twice, so the percent signs from the first pass
					// become %25 in the request.
					String url = "http://app.tracking.example:8080/TrackService/QueryRegularBus?terminal="+ URLEncoder.encode(URLEncoder.encode(sp.getString("USER_NAME","none"), "utf-8"), "UTF-8");
                    String doGetResult = HttpUtil.doGet(url);
					// The response is read as fields separated by "~". A first field of "1" means
					// the option is set.
					String split[] = doGetResult.split("~");
					String str = split[0];
					String index = split[1];
					if("1".equals(str)){
						handler.sendEmptyMessage(10);
						startActivity(intent);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = 8;
						msg.obj = "贵公司没有设置班车选项";
						handler.sendMessage(msg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(8, "网络较差"));
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(8, "网络较差"));
				}
			}
		}.start();
	}
	public void queryMoreCar(View view){
		Intent intent = new Intent(MainActivity.this,QueryMoreCarActivity.class);
		startActivity(intent);
	}

    /**
     * Opens the login screen and finishes this one, so Back from the login screen does not return
     * here.
     */
    public void logout(View view){
    	startActivity(new Intent(MainActivity.this, LoginActivity.class));
    	MainActivity.this.finish();
    }
    /**
     * A single listener fills whichever of et03 or et04 was tapped, using the id of the view
     * passed in.
     */
    public void showTimePicker(View v) {
        final android.content.DialogInterface.OnClickListener timeListener = new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==DialogInterface.BUTTON_POSITIVE){
					// Hour and minute are not zero-padded: 9:05 gives "9:5", which is the text
					// sent in the track query.
					String timePicker=tp01.getCurrentHour()+":"+tp01.getCurrentMinute();
					switch (v.getId()) {
					case R.id.et03:
						et03.setText(timePicker);
						break;
					case R.id.et04:
						et04.setText(timePicker);
						break;

					default:
						break;
					}
				}
			}
		}; 
    	vTimePicker = inflater.inflate(R.layout.time_picker, null);
        tp01=vTimePicker.findViewById(R.id.timePicker1);
        tp01.setIs24HourView(true);
        timePickerDialog = new AlertDialog.Builder(this);
        timePickerDialog.setMessage("设置起始时间");
        timePickerDialog.setView(vTimePicker);
        timePickerDialog.setPositiveButton("确定", timeListener);
        AlertDialog create = timePickerDialog.create();   
        create.show();
    }
    public void showDatePicker(View view) {

		final android.content.DialogInterface.OnClickListener dateListener = new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which){ 
				if(which==DialogInterface.BUTTON_POSITIVE){
					//日期
					String datePicker=dp01.getYear() + "-" +  (dp01.getMonth() + 1) + "-" +dp01.getDayOfMonth();
					et02.setText(datePicker);
				}
			}
		};
		vDatePicker = inflater.inflate(R.layout.date_picker, null);
        dp01=vDatePicker.findViewById(R.id.datePicker1);
        datePickerDialog = new AlertDialog.Builder(this);
        datePickerDialog.setMessage("设置日期");
        datePickerDialog.setView(vDatePicker);
        datePickerDialog.setPositiveButton("确定", dateListener);
        AlertDialog create = datePickerDialog.create();   
        create.show();
    }
    
    /**
     * Replays nothing yet: it fetches the chosen car's track for one day and draws it. Live
     * location, car polling and the car card are stopped first, so that live updates do not draw
     * over the track.
     */
    public void showLocus(View view) {
    	
        
    	myOrientationListener.stop();
    	mBaiduMap.setMyLocationEnabled(false);//关闭定位功能
    	mLocationClient.stop();//关闭定位SDK  

    	mBaiduMap.clear();
    	coordinateTask.cancel();
    	 
    	tv11.setAlpha(0f);
    	
		// Same date for both ends. With start 8:5 and end 17:30 the value is
		// "date_8:5~~date_17:30".
		final String time = et02.getText().toString()+ "_"+ et03.getText().toString()+ "~~"
				+ et02.getText().toString() + "_"+ et04.getText().toString();
		// All four fields (plate, date, start time, end time) must be non-blank, otherwise only a
		// toast is shown.
		if(!"".equals(et01.getText().toString().trim())&&!"".equals(et02.getText().toString().trim())&&
				!"".equals(et03.getText().toString().trim())&&!"".equals(et04.getText().toString().trim())){
			
			handler.sendEmptyMessage(7);
			et05.setText("正在查询");
		new Thread(){
			public void run() {
				try {   
					String url= "http://app.tracking.example:8080/TrackService/servlet/QueryLocusServlet?"
	        				+ "time=" + time + "&carcard="+URLEncoder.encode(URLEncoder.encode(et01.getText().toString().trim(), "utf-8"), "UTF-8");

					String json01 = HttpUtil.doGet(url);
					json= new JSONArray(json01);
					// An empty array is reported through message 1 and nothing is drawn.
					if (json.length() == 0) {
						handler.sendEmptyMessage(1);
					}else {
						handler.sendEmptyMessage(5);//显示默认控件
					
					double jsony, jsonx;
					List<LatLng> points = new ArrayList<LatLng>();
					int maxSpeed = 0;
					double totaldistance=0;
					// One pass finds the top speed, converts each point from GPS, adds it to the
					// polyline and sums the length of each segment.
					for (int i = 0; i < json.length(); i++) {
						JSONObject object = json.getJSONObject(i);					
						if (object.getInt("v") > maxSpeed) {
							maxSpeed = object.getInt("v");
						}
						jsony = object.getDouble("y");
						jsonx = object.getDouble("x");

						LatLng latLng = new LatLng(jsony, jsonx);
						coordinateConverter.from(CoordType.GPS);// 从GPS坐标转换为百度坐标
						coordinateConverter.coord(latLng);// 从GPS设置
						LatLng desLatLng = coordinateConverter.convert();// 将地理坐标转换
						points.add(desLatLng);

						// Adds the distance from point i to point i+1, so n points give n-1
						// segments. A single point gives a total of 0.
						if(i<=json.length()-2){
							JSONObject object2 = json.getJSONObject(i+1);
							double jsony2 = object2.getDouble("y");
							double jsonx2 = object2.getDouble("x");
							LatLng latLng2 = new LatLng(jsony2, jsonx2);
							coordinateConverter.from(CoordType.GPS);// 从GPS坐标转换为百度坐标
							coordinateConverter.coord(latLng2);// 从GPS设置（需要转换的坐标）
							LatLng desLatLng2 = coordinateConverter.convert();// 将地理坐标转换
							double distance = DistanceUtil.getDistance(desLatLng, desLatLng2);
							totaldistance+=distance;

						}

						// Start icon on the first point, end icon on the last. With a single point
						// only the start icon is placed, because the first branch matches first.
						if (i == 0) {
							OverlayOptions option_start = new MarkerOptions()
									.position(desLatLng).icon(bdstart).zIndex(9)
									.draggable(true);
							markerStart = (Marker) mBaiduMap.addOverlay(option_start);
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
									.newLatLng(desLatLng);
							mBaiduMap.animateMapStatus(mMapStatusUpdate);

						} else if (i == json.length() - 1) {
							OverlayOptions option_over = new MarkerOptions()
									.position(desLatLng)
									.icon(bdover)
									.zIndex(9).draggable(true);
							markerStart = (Marker) mBaiduMap.addOverlay(option_over);
						}
					}
					// The width is 5 px and the colour is the ARGB value red with alpha 0xAA.
					OverlayOptions polylineOption = new PolylineOptions().width(5)
							.color(0xAAFF0000).points(points);
					mBaiduMap.addOverlay(polylineOption);
					Message msg2 = handler.obtainMessage();
					msg2.what = 2;
					msg2.obj = maxSpeed + "," + totaldistance;
					handler.sendMessage(msg2);
					// Sent after the stats message, so the seek bar is wired only once the track
					// has been drawn and json holds its final value.
					handler.sendEmptyMessage(3);
					}
				
				} catch (ClientProtocolException e) {
					// Protocol and parse errors are reported as "no track"; other I/O errors show
					// a network toast and close the dialog.
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (IOException e) {
					Message msg = handler.obtainMessage();
					msg.what = 8;
					msg.obj = "网络较差";
					handler.sendMessage(msg);
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();	
		}else{
			Toast.makeText(this, "未选择起始时间或车辆", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows or hides the five query buttons together according to btn03. Any other visibility
	 * state of btn03 leaves them all unchanged.
	 */
	public void showQueryButton(View view) {		
		
		switch (btn03.getVisibility()) {
		case View.GONE:
			btn03.setVisibility(View.VISIBLE);
			btn04.setVisibility(View.VISIBLE);
			btn06.setVisibility(View.VISIBLE);
			btn07.setVisibility(View.VISIBLE);
			btn100.setVisibility(View.VISIBLE);
			break;
		case View.VISIBLE:
			btn03.setVisibility(View.GONE);
			btn04.setVisibility(View.GONE);
			btn06.setVisibility(View.GONE);
			btn07.setVisibility(View.GONE);
			btn100.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Switches from the main panel to the track-query panel and shows et05, where the track stats
	 * appear.
	 */
	public void queryLocus(View view) {
		ll01.setVisibility(View.INVISIBLE);
		ll02.setVisibility(View.VISIBLE);
		ll04.setVisibility(View.VISIBLE);
		et02.setVisibility(View.VISIBLE);
		et05.setVisibility(View.VISIBLE);//显示运动轨迹内容 最高速度 行驶公里数
		btn03.setVisibility(View.GONE);
		btn04.setVisibility(View.GONE);
		btn06.setVisibility(View.GONE);
		btn07.setVisibility(View.GONE);
		btn100.setVisibility(View.GONE);
	}
	/**
	 * Leaves the playback panel for the query panel. back_flag stops a running replay loop, and
	 * the player state is reset to stopped.
	 */
	public void backToShowLocus(View view) {
		tv11.setAlpha(0f);
		back_flag = true;
		ll05.setVisibility(View.GONE);
		ll02.setVisibility(View.VISIBLE);
		ll04.setVisibility(View.VISIBLE);
		if (vLocusView != null) {
			// The 200 ms delay is longer than one 100 ms replay step, so a running loop can see
			// back_flag before message 6 clears it.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
						handler.sendEmptyMessage(6);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		pro_flag = true;
		memory_pro = 0;
		isPlay = false;
		isPause = false;
		btn05.setOnClickListener(btn05Listener);
		btn05.setText("播放");
		mBaiduMap.clear();
	}
	/**
	 * Leaves track mode: restarts the orientation and location updates that showLocus stopped,
	 * clears the track overlays and restores the main panel.
	 */
	public void back(View view) {
		myOrientationListener.start();
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient.isStarted();
		mLocationClient.start();
		mBaiduMap.clear();
		ll01.setVisibility(View.VISIBLE);
		ll02.setVisibility(View.GONE);
		ll04.setVisibility(View.GONE);
		et05.setVisibility(View.GONE);
	}
	
	
	/**
	 * Request code 1 is handled in onActivityResult, which puts the chosen plate into et01.
	 */
	public void query(View view) {
		mIsCarDevice = true;
		Intent intent = new Intent(this, ChooseCarActivity.class);
		startActivityForResult(intent, 1);
	}
	/**
	 * Shows the car card again, lets the next update centre the map, and starts polling the car
	 * whose id CarDAO finds for the plate in et01.
	 */
	public void goCheck(View view) {
		tv11.setAlpha(0.8f);
		hasCentered=0;
		if (et01.getText().toString().equals("")) {
			Toast.makeText(this, "您没有选择车辆，请选择车辆", Toast.LENGTH_SHORT).show();
		}else{ 
			 getCoordinate(carDAO.queryByCarCard(et01.getText().toString().trim()));
		}
	}
	 public void getCoordinate(String carID) {
		 // A cancelled TimerTask cannot be scheduled again, so the old task is cancelled and a new
		 // one is created for each query.
		 coordinateTask.cancel();//开始之前要把以前的清空掉，然后再获取新的。
		 final String surl="http://app.tracking.example:8080/TrackService/api/get_info?carID="+carID;//查询车辆信息
	    	  coordinateTask = new TimerTask() {
		        @Override
				public void run() {
		            try {  
		                String json =HttpUtil.doGet(surl);
		                // Replies of "0" or "1" are skipped without any UI update; anything else
		                // is parsed as the car info object.
		                if(!(json.equals("0"))&!(json.equals("1"))){
		                JSONObject object = new JSONObject(json);
						JSONObject result = object.getJSONObject("result");
			                msg_carcard = result.getString("plateNumber");
							msg_isGpsEffective = result.getString("gpsState");
			                msg_direction = result.getInt("direction");
			                msg_v = result.getInt("v")+"";//转成String类型不然报错。
							// Read with get().toString(), so coordinates sent either as numbers or
							// as strings both parse.
							carLongitude = Double.parseDouble(result.get("lng").toString());
							carLatitude = Double.parseDouble(result.get("lat").toString());

		                	   msg_newTime = result.getString(
		                                "validTime");
		                	   msg_state = result.getString(
		                                "carState");
		                	   msg_latestTime = result.getString(
		                               "latestTime");
		                	   msg_flameoutTime = result.getString(
		                       "flameoutTime");
		                	   msg_invalidTime  = result.getLong(
		                       "invalidDuration");
		                	   msg_StopTime=result.getLong(
		                	   "stopDuration");
		                	   msg_offlineTime=result.getLong(
				                   	"offlineDuration");
			              // Hands drawing to the main thread; the handler calls showOnMap with the
			              // fields just stored.
			              handler.sendEmptyMessage(0);
						}
		            } catch (ClientProtocolException e) {
		                e.printStackTrace();
		            } catch (IOException e) {
		                e.printStackTrace();
		            } catch (JSONException e) {
		                e.printStackTrace();
		            }
		        }
		    };
		    // 开启定时器，从0开始，每3秒钟执行一次
		    
		    timer.schedule(coordinateTask, 0, 3000);
		}
	 public void showOnMap(double y, double x, int d) {

			// Removing the card and clearing all overlays first keeps exactly one car marker and
			// one card on the map after each refresh.
			mMapView.removeView(vCard);
			mBaiduMap.clear();
			llInfo = new LatLng(y, x);
			coordinateConverter=new CoordinateConverter();
			coordinateConverter.from(CoordType.GPS);// 从GPS坐标转换为百度坐标
			coordinateConverter.coord(llInfo);// 从GPS设置
			carLatLng = coordinateConverter.convert();
			
			// Centres only on the first update after goCheck; later updates leave the view where
			// the user put it, unless follow mode is on.
			if (hasCentered == 0) {
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(carLatLng);
				mBaiduMap.animateMapStatus(mMapStatusUpdate);
				hasCentered = 1;
			}
			mdistance = DistanceUtil.getDistance(llInfo4, llInfo);
				// Reverses the heading for the marker rotation, so a heading of 90 becomes 270.
				// The field is overwritten by each fetch, so it is reversed once per update.
				msg_direction = 360- msg_direction;
		  		//根据车辆当前的状态来显示不同的地图中心点的图
			switch (msg_state) {
				case "行驶":
					bitmap_1 = BitmapDescriptorFactory.fromResource(R.mipmap.xs_x);
					car3 = new MarkerOptions().position(carLatLng).rotate(msg_direction).icon(bitmap_1);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(carLatLng));
					
					marker3 = (Marker) mBaiduMap.addOverlay(car3);
					marker3.setToTop();//将覆盖物置于顶层
					break;
				case "停车":
					bitmap_1 = BitmapDescriptorFactory.fromResource(R.mipmap.tc_x);
					car3 = new MarkerOptions().position(carLatLng).rotate(msg_direction).icon(bitmap_1);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(carLatLng));
					marker3 = (Marker) mBaiduMap.addOverlay(car3);
					marker3.setToTop();
					marker3.setToTop();
					break;
				case "停车断电":
					bitmap_1 = BitmapDescriptorFactory.fromResource(R.mipmap.td_x);
					car3 = new MarkerOptions().position(carLatLng).rotate(msg_direction).icon(bitmap_1);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(carLatLng));
					
					marker3 = (Marker) mBaiduMap.addOverlay(car3);
					marker3.setToTop();
					break;
				case "熄火":
					// This state builds its icon from an anti-aliased drawable instead of loading
					// the resource directly.
					bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.xh_x);
					bitmapDrawable.setAntiAlias(true);// 设置有效标志
					bitmap = bitmapDrawable.getBitmap();//获得位图
					bitmap_1 = BitmapDescriptorFactory.fromBitmap(bitmap);
					car3 = new MarkerOptions().position(carLatLng).rotate(msg_direction).icon(bitmap_1);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(carLatLng));
					marker3 = (Marker) mBaiduMap.addOverlay(car3);
					marker3.setToTop();
					break;
				case "离线":
					bitmap_1 = BitmapDescriptorFactory.fromResource(R.mipmap.lx_x);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(carLatLng));
					car3 = new MarkerOptions().position(carLatLng).rotate(msg_direction).icon(bitmap_1);
					marker3 = (Marker) mBaiduMap.addOverlay(car3);
					marker3.setToTop();
					break;
				// No marker and no address lookup for a car without a terminal; the toast appears
				// once per query().
				case "未装车台":
					if(mIsCarDevice){
						Toast.makeText(MainActivity.this, "该车辆未安装车台", Toast.LENGTH_LONG).show();
						mIsCarDevice = false;
					}
					break;
				default:
					break;
				}
			// 未装车台时可能还没有车辆标记
			if (marker3 != null) {
		    	marker3.setToTop();
			}
			if (mdw) {
				orientation();
			}
			// In detailed mode the card's text views are refreshed with the newly fetched values.
			switch (view_flag) {
			case 1:
				tv11.setText(msg_carcard);
				break;
			case 2:
				showMessageCarInfo();
				break;
			default:
				break;
			}
			tv11.setText(msg_carcard);
			// The card is added again at the new converted position, so it moves along with the
			// car.
			MapViewLayoutParams layoutParams = new MapViewLayoutParams.Builder()
					.align(1, 2)
					.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
					.position(carLatLng).build();// 绑定坐标

			mMapView.addView(vCard, layoutParams);// 将视图控件加入指定坐标
			
			}
		/**
		 * Exit confirmation: the positive button stops car polling before finishing the activity.
		 */
		android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==DialogInterface.BUTTON_NEGATIVE){
					//取消
				}else if(which==DialogInterface.BUTTON_POSITIVE){
					coordinateTask.cancel();
					finish();
				}
			}
		};
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.d("TAG", "Reuslt" + resultCode);

			switch (requestCode) {
			case 1:
				// "noCar" means no car was chosen, so et01 and the card are left unchanged.
				if(!"noCar".equals(data.getStringExtra("CarId"))){
					et01.setText(data.getStringExtra("CarId"));
					Log.i(tag, "这是返回的数据"+et01.toString());
					// Clears the detailed card's fields so that values from the previous car are
					// not shown for the new one. Each view is null until changeMessage has
					// inflated the detailed card.
					if(mCarState!=null){
						mCarState.setText("");
					}
					if(mCarTime!=null){
						mCarTime.setText("");
					}
					if(mStateLixianTime!=null){
						mStateLixianTime.setVisibility(View.GONE);
						mStateLixianTime.setText("");
					}

					if(mStateZhedangTime!=null){
						mStateZhedangTime.setVisibility(View.GONE);
						mStateZhedangTime.setText("");
					}
					if(mStateTingcheTime!=null){
						mStateTingcheTime.setVisibility(View.GONE);
						mStateTingcheTime.setText("");
					}
					if(mStateXihuoTime!=null){
						mStateXihuoTime.setVisibility(View.GONE);
						mStateXihuoTime.setText("");
					}
					if(mCarDriverName!=null&&mCarDriverPhone!=null ){
						mCarDriverName.setText("");
						mCarDriverPhone.setText("");
						mCarDriverName.setVisibility(View.GONE);
						mCarDriverPhone.setVisibility(View.GONE);
					}
				}

				
				break;
			// Puts the returned time extra into the date field and keeps it in time.
			case 2 :
				if (data != null) {
					et02.setText(data.getStringExtra("time"));
					time = data.getStringExtra("time");
				}

				break;
			default:
				break;
			}
		}
		/**
		 * Swaps the card over the car between the compact plate card and the detailed info card,
		 * then places it again at the car's current position.
		 */
		public void changeMessage(View view) {//更换view控件，从view v11 变为 messageCarInfo
			mMapView.removeView(vCard);
			if ( llInfo== null) {
				Toast.makeText(MainActivity.this, "未查询到车辆信息", Toast.LENGTH_SHORT).show();
			}else {
				// For a car without a terminal the card is not swapped; the existing one is only
				// put back.
				if (!msg_state.equals("未装车台")) {
					switch (view_flag) {
					case 1:
						// The detailed card's views are looked up once here, and later refreshes
						// reuse them through showMessageCarInfo, which also sets view_flag to 2.
						vCard = inflater.inflate(R.layout.v_car_message_info, null);
						mCarNumber = vCard.findViewById(R.id.msg_car_number);
						mCarSpeed = vCard.findViewById(R.id.msg_car_speed);
						mCarTime = vCard.findViewById(R.id.msg_car_time);
						mAddress = vCard.findViewById(R.id.msg_car_address);
						mGpsEffective = vCard.findViewById(R.id.msg_car_gps_effective);
						mCarState = vCard.findViewById(R.id.msg_car_state);
						mCarDriverName = vCard.findViewById(R.id.meg_car_driver_name);
						mCarDriverPhone = vCard.findViewById(R.id.meg_car_driver_phone);
						mStateXihuoTime=vCard.findViewById(R.id.msg_car_xihuo_time);
						mStateZhedangTime=vCard.findViewById(R.id.msg_car_zhedang_time);
						mStateTingcheTime=vCard.findViewById(R.id.msg_car_tingche_time);
						mStateLixianTime=vCard.findViewById(R.id.msg_car_lixian_time);
						vCard.setAlpha(0.8f);
						showMessageCarInfo();
						break;

					case 2:
						// Returning to the compact card also replaces tv11, so showOnMap writes
						// the plate to the new view.
						vCard = inflater.inflate(R.layout.v_card, null);
						tv11 = vCard.findViewById(R.id.tv11);
						tv11.setText(msg_carcard);
						view_flag = 1;
						break;
					}
				}

				MapViewLayoutParams layoutParams = new MapViewLayoutParams.Builder()
						.align(1, 2)
						.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
						.position(carLatLng).build();// 绑定坐标
				mMapView.addView(vCard, layoutParams);// 将视图控件加入指定坐标
			}
		}
		/**
		 * 显示车辆信息
		 * */
		public void showMessageCarInfo() {
			// Requires the detailed card's views, which changeMessage inflates. The address shown
			// is whatever the reverse lookup stored most recently.
			mCarNumber.setText(msg_carcard);
			mGpsEffective.setText("GPS状态: " + msg_isGpsEffective);
			mAddress.setText(msg_address);
			mCarTime.setText(msg_latestTime );
			mCarSpeed.setText("速度: " + msg_v);
			mCarState.setText("车辆状态: " + msg_state);
			if(msg_state.equals("熄火")){
				mStateXihuoTime.setText("熄火时间: "+msg_flameoutTime );
				mStateXihuoTime.setVisibility(View.VISIBLE);
			}
			// Shading time is shown only when the GPS state is "遮挡" and the car is driving or
			// parked; -1 means GPS was never valid.
			if(msg_isGpsEffective.equals("遮挡")&&((msg_state.equals("行驶"))||(msg_state.equals("停车")))) {
				if (msg_invalidTime != -1L) {
					mStateZhedangTime.setVisibility(View.VISIBLE);
					mStateZhedangTime.setText("遮挡时长: " + Utils.formatTime(msg_invalidTime));
				} else {
					mStateZhedangTime.setVisibility(View.VISIBLE);
					mStateZhedangTime.setText("遮挡时长: " + "GPS从未有效");
				}
			}
			// Parking time applies to both parked states; -1 means there is no valid parking
			// record.
			if((msg_state.equals("停车"))||(msg_state.equals("停车断电"))){
				if (msg_StopTime != -1L) {
					mStateTingcheTime.setVisibility(View.VISIBLE);
					mStateTingcheTime.setText("停车时长: "+Utils.formatTime(msg_StopTime));
				} else {
					mStateTingcheTime.setVisibility(View.VISIBLE);
					mStateTingcheTime.setText("停车时长: "+"未查询到有效停车数据");
				}
			}
			// Offline time; -1 means the terminal has never uploaded data.
			if(msg_state.equals("离线")){
				if (msg_offlineTime != -1L){
					mStateLixianTime.setVisibility(View.VISIBLE);
					mStateLixianTime.setText("离线时长: "+ Utils.formatTime(msg_offlineTime)) ;
				}else{
					mStateLixianTime.setVisibility(View.VISIBLE);
					mStateLixianTime.setText("离线时长: "+ "该车台从未上传过数据") ;
				}
			}
			// Marks the detailed card as current, so each following showOnMap call refreshes it.
			view_flag = 2;
			// Scans the whole driver list. If more than one entry has this plate, the last one's
			// name and phone are kept.
			for(int i=0;i<listDriver.size();i++){
				String plateNumber = listDriver.get(i).getPlateNumber();
				if(msg_carcard.equals(plateNumber)){
					msg_phone="";
					msg_name="";
					msg_phone = listDriver.get(i).getPhone();
					msg_name = listDriver.get(i).getDriver();
					mCarDriverPhone.setText("电话: " + msg_phone);
					mCarDriverName.setText("姓名: " + msg_name);
					mCarDriverName.setVisibility(View.VISIBLE);
					mCarDriverPhone.setVisibility(View.VISIBLE);
					mCarDriverPhone.setTextColor(this.getResources().getColor(R.color.blue));
				}
			}
			// Tapping the phone line asks before dialling; an empty phone does nothing.
			mCarDriverPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"".equals(msg_phone)&& msg_phone!=null){
						callphone(msg_phone);
					}
				}
			});
		}
		/**
		 * Shows a yes/no dialog. Yes starts a direct call intent; No closes the dialog.
		 */
		public void callphone(final String phoneNumber) {
			showDialog.setTitle("提示");
			showDialog.setMessage("是否要拨打该车电话?");
			showDialog.setYesOnclickListener("确定", new ShowDialog.onYesOnclickListener() {
				@Override
				public void onYesClick() {               //为确定按钮设置监听事件
					Intent intent2Call = new Intent(Intent.ACTION_CALL);
					intent2Call.setData(Uri.parse("tel:" + phoneNumber));
					// 判断6.0权限
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// From Android 6 the call permission is checked at run time. Without it
						// the call is not started and the dialog stays open.
						int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
						if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
							Toast.makeText(MainActivity.this, "权限问题", Toast.LENGTH_SHORT).show();
							return;

						}
					}
					startActivity(intent2Call);
					showDialog.dismiss();
				}
			});
			showDialog.setNoOnclickListener("取消", new ShowDialog.onNoOnclickListener() {
				@Override
				public void onNoClick() {
					showDialog.dismiss();
				}
			});
			showDialog.show();
		}
		private boolean isTrafficMap=false;
		/**
		 * Toggles the live traffic layer, and the button colour shows the current state: red for
		 * on, blue for off.
		 */
		public void trafficReport(View view) {
			Button trafficButton = (Button)view;
			String trafficState = trafficButton.getText().toString();
			if(!isTrafficMap){
				trafficButton.setTextColor(getResources().getColor(R.color.red));
				mBaiduMap.setTrafficEnabled(true);
				isTrafficMap=true;
			}else{
				trafficButton.setTextColor(getResources().getColor(R.color.blue));
				mBaiduMap.setTrafficEnabled(false);
				isTrafficMap=false;
			}
		}


	/**
	 * The lookup runs asynchronously, so the stored address is displayed the next time
	 * showMessageCarInfo runs. A failed lookup keeps the previous address.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能加载结果", Toast.LENGTH_LONG).show();
		}else{
			msg_address = result.getAddress();
		}
	}
	 /**
	  * Returns false for Back so the default finish does not happen; exit() decides instead.
	  */
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exit();
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}
	 /**
	  * A second Back within 3000 ms of the hint exits. For example, presses 2000 ms apart exit,
	  * while presses 4000 ms apart show the hint again.
	  */
	 private void exit() {
			if ((System.currentTimeMillis() - exitTime) > 3000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();

			} else {
				finish();
				System.exit(0);
			}
		}
	 /**
	  * Receives own-location fixes from the location client, about every 1000 ms while it is
	  * started.
	  */
	 public class MyLocationListener01 implements BDLocationListener {
	        // 定位请求回调接口
	        @Override
	        public void onReceiveLocation(BDLocation location) {

	            if (location == null || mMapView == null) {
	                return;
	            }
	            /* 表示开启定位图层*/
	            mBaiduMap.setMyLocationEnabled(true);/*  MyLocationData 可以设置目前位置坐标值，方位等信息 */
	            MyLocationData locData = new MyLocationData.Builder()//实例化
	                    .direction(mCurrentx)
	                    .accuracy(location.getRadius())
	                    .latitude(location.getLatitude())
	                    .longitude(location.getLongitude()).build();//建立一个新生成

				// Stored for the locate button and showOnMap; the values are already map
				// coordinates because bd09ll was requested.
				llInfo4 = new LatLng(location.getLatitude(),
						location.getLongitude());
	            mBaiduMap.setMyLocationData(locData);// 设置定位数据
	            mLatitude = location.getLatitude(); // 纬度
	           mlongtitude = location.getLongitude();// 经度
	            if (isFirstIn) {
	                // 移动到中心
	                LatLng latLng = new LatLng(location.getLatitude(),
	                        location.getLongitude());
	                /************ 底图的位置 *******************/
	                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
	                /************ 移动到我的位置  *********************/
	                mBaiduMap.animateMapStatus(msu);/*参数是我的定位点的坐标   animateMapStatus() 方法改变地图状态 */
	                isFirstIn = false;
				}
	        }
	    }

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts the heading sensor after the activity comes back from the stopped state.
		myOrientationListener.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时必须调用mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Cancels both the fleet-summary task and any car-polling task, since they share this
		// timer.
		timer.cancel();

		bdstart.recycle();
		bdover.recycle();
		bdlocus.recycle();
	}
	/**
	 * Starts the heading sensor and location updates; onStop stops them again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		myOrientationListener.start();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient.isStarted();
		mLocationClient.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时必须调用mMapView. onResume ()
		mMapView.onResume();
		// 画指南针
		zhinanzhen(vCard);
		// Resumes polling for the car already entered in et01, since onPause cancelled the
		// previous task.
		if(!et01.getText().toString().equals("")){
			 getCoordinate(carDAO.queryByCarCard(et01.getText().toString().trim()));

		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时必须调用mMapView. onPause ()
		mMapView.onPause();
		// Stops car polling while the activity is not in the foreground.
		coordinateTask.cancel();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// 关闭定位图层
		myOrientationListener.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		coordinateTask.cancel();
	}
	/**
	 * Only reverse lookups are started in this activity, so the forward-geocoding callback is left
	 * empty.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	}
