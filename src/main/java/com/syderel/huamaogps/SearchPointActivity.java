/*
 * Lets the user search for a place in their city on a Baidu map and then shows the bus stations
 * near the chosen place. Typing sends suggestion requests, and onGetSuggestionResult fills the
 * dropdown. Picking a suggestion or calling search runs a city POI search, and onGetPoiResult
 * swaps the list over to the POI results. Tapping a POI drops a marker and starts a background
 * HTTP query that fills mList. The Handler h then dismisses the progress dialog and calls
 * showOnMap on the UI thread. Station markers m1 to m5 map back to mList entries 0 to 4 when they
 * are clicked.
 */
package com.syderel.huamaogps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.syderel.huamaogps.utils.City;
import com.syderel.huamaogps.utils.HttpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for all three Baidu search services, so their
 * results arrive in the on-Get callbacks below.
 */
@SuppressLint("DefaultLocale")
public class SearchPointActivity extends Activity implements OnGetSuggestionResultListener,
		OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

	BaiduMap mBaiduMap = null;
	MapView mMapView = null;
	MyLocationConfiguration.LocationMode locationMode = null;
	private SuggestionSearch mSuggestionSearch = null;
	private PoiSearch mPoiSearch = null;
	private EditText et01 = null;
	String city;
	private ArrayAdapter<String> sugAdapter = null;
	GeoCoder mSearch = null;
	ListView lv01;
	/**
	 * Rows for the POI result list, each holding name, address and location; after the filter
	 * loop, positions line up one to one with plist.
	 */
	List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	/**
	 * Nearby stations parsed from the server, each a map of string fields busStation, x, y, bus,
	 * stopTime and line; it is written by the query thread and read by showOnMap and the marker
	 * listener.
	 */
	List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	List<PoiInfo> plist = new ArrayList<PoiInfo>();
	/**
	 * Station coordinates in mList order, rebuilt by showOnMap after being cleared when a POI is
	 * tapped.
	 */
	List<LatLng> llist = new ArrayList<LatLng>();
	/**
	 * Icon for station markers; bitmap1 marks the POI the user picked; both are recycled in
	 * onDestroy.
	 */
	BitmapDescriptor bitmap = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_openmap_mark);
	BitmapDescriptor bitmap1 = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_openmap_focuse_mark);
	TextView tv01, tv02, tv03;
	/**
	 * Markers for the first five stations; the click listener compares by reference to find which
	 * mList entry to show.
	 */
	Marker m1, m2, m3, m4, m5;
	android.app.ProgressDialog pd;
	SharedPreferences sp;

	/**
	 * The handler is built as a field of the activity, so it runs messages on the main thread; 0
	 * draws stations, 2 opens the progress dialog and 3 closes it.
	 */
	@SuppressLint("HandlerLeak")
	Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showOnMap();
				break;
			case 2:
				// The message text is "title:message" and is split on the colon; the string sent
				// from the POI click has one colon, so b[0] is the title and b[1] is everything
				// after it.
				String[] b = ((String) msg.obj).split(":");
				pd = android.app.ProgressDialog.show(SearchPointActivity.this,
						b[0], b[1]);
				break;
			case 3:
				// The null check and the reset let a second 3 message, or one that arrives with no
				// dialog open, do nothing.
				if (pd != null) {
					pd.dismiss();
					pd = null;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_point);

		init();
	}

	private void init() {
		// USER_NAME read from these preferences picks the city and is also sent to the station
		// query.
		sp = getSharedPreferences("SP", MODE_PRIVATE);
		tv01 = findViewById(R.id.tv01);
		tv02 = findViewById(R.id.tv02);
		tv03 = findViewById(R.id.tv03);

		mMapView = findViewById(R.id.bmapViewMain);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
		// Children are removed from the highest index down, so each removal leaves the lower
		// indexes still pointing at the same views.
		mMapView.removeViewAt(3);
		mMapView.removeViewAt(2);
		mMapView.removeViewAt(1);

		//judge the city
		City c = new City();
		city = c.judgeCity(sp.getString("USER_NAME", "none"));
		// Only these two cities recentre the camera, and at zoom 11 this replaces the zoom of 13
		// set above; any other result keeps the default centre.
		if (city.equals("石家庄") || city.equals("昆明")) {
			MapStatusUpdate mStatusUpdate = MapStatusUpdateFactory
					.newLatLng(c.coordinate(city));
			mBaiduMap.animateMapStatus(mStatusUpdate);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(11));
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each marker maps to a fixed mList index: m1 to 0 and so on up to m5 to 4.
				if (marker == m1) {
					String[] a = new String[] {
							mList.get(0).get("busStation") + "",
							mList.get(0).get("bus") + "",
							mList.get(0).get("stopTime") + "",
							mList.get(0).get("line") + "" };
					fillTextView(a);
				} else if (marker == m2) {
					String[] a = new String[] {
							mList.get(1).get("busStation") + "",
							mList.get(1).get("bus") + "",
							mList.get(1).get("stopTime") + "",
							mList.get(1).get("line") + "" };
					fillTextView(a);
				} else if (marker == m3) {
					String[] a = new String[] {
							mList.get(2).get("busStation") + "",
							mList.get(2).get("bus") + "",
							mList.get(2).get("stopTime") + "",
							mList.get(2).get("line") + "" };
					fillTextView(a);
				} else if (marker == m4) {
					String[] a = new String[] {
							mList.get(3).get("busStation") + "",
							mList.get(3).get("bus") + "",
							mList.get(3).get("stopTime") + "",
							mList.get(3).get("line") + "" };
					fillTextView(a);
				} else if (marker == m5) {
					String[] a = new String[] {
							mList.get(4).get("busStation") + "",
							mList.get(4).get("bus") + "",
							mList.get(4).get("stopTime") + "",
							mList.get(4).get("line") + "" };
					fillTextView(a);
				}
				return false;
			}
		});

		//init the geoCoder
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		//init the suggestion search
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		//init the poi search
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		//init the View
		et01 = findViewById(R.id.editText1);
		sugAdapter = new ArrayAdapter<String>(SearchPointActivity.this,
				android.R.layout.simple_dropdown_item_1line);
		lv01 = findViewById(R.id.lv01);
		lv01.setVisibility(View.GONE);
		et01.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke shows the list with the suggestion adapter again, replacing any
				// POI adapter, and registers the click listener again; suggestions arrive later
				// through onGetSuggestionResult.
				lv01.setVisibility(View.VISIBLE);
				lv01.setAdapter(sugAdapter);
				lv01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// setText fires onTextChanged again, so a new suggestion request goes out
						// along with the POI search.
						et01.setText(sugAdapter.getItem(position));
						// Always asks for page 0 in the city that init resolved; results arrive in
						// onGetPoiResult.
						mPoiSearch.searchInCity((new PoiCitySearchOption())
								.city(city)
								.keyword(et01.getText().toString()).pageNum(0));
						((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(et01.getWindowToken(), 0);
					}
				});

				//suggest
				mSuggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(s.toString()).city(city));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Runs the same city POI search with whatever is in the text field, then hides the soft
	 * keyboard.
	 */
	public void search(View v) {
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(
				et01.getText().toString()).pageNum(0));
		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(et01.getWindowToken(), 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_point, menu);
		return true;
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND is only logged; the list keeps what it showed before.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			System.out.println("未搜索到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// plist is replaced, not merged, so list positions always index the latest result.
			plist = result.getAllPoi();
			System.out.println("poi个数" + plist.size());
			mapList.clear();
			// Only entry 0 is tested here; a later entry without a location is taken out of plist in
			// the loop below.
			if (plist.get(0).location != null) {
				for (int i = 0; i < plist.size(); i++) {
					if (plist.get(i).location == null) {
						// Decrementing i makes the next pass test the element that moved into this
						// slot; for A, B with no location, and C, i=1 removes B, drops back to 0,
						// then moves on to C at 1.
						plist.remove(i--);
						continue;
					}
					System.out.println(plist.get(i).address + "~~"
							+ plist.get(i).name + "~~"
							+ plist.get(i).location.latitude);
					Map<String, Object> a = new HashMap<String, Object>();
					a.put("name", plist.get(i).name);
					a.put("address", plist.get(i).address);
					a.put("location", plist.get(i).location);
					mapList.add(a);
				}
				SimpleAdapter mySimpleAdapter = new SimpleAdapter(
						SearchPointActivity.this, mapList, R.layout.search_item,
						new String[] { "name", "address" }, new int[] {
								R.id.name, R.id.address });
				lv01.setAdapter(mySimpleAdapter);
				lv01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// This setText also fires onTextChanged and makes the list visible again,
						// which is why it is hidden once more at the end of this handler.
						et01.setText(plist.get(position).name);
						// x is the longitude and y the latitude, both as decimal strings for the
						// query parameters.
						final String x = plist.get(position).location.longitude
								+ "";
						final String y = plist.get(position).location.latitude
								+ "";
						LatLng p = new LatLng(plist.get(position).location.latitude,
								plist.get(position).location.longitude);
						// Clearing removes every overlay, including the previous station labels
						// and markers, before the picked POI is marked.
						mBaiduMap.clear();
						MarkerOptions option = new MarkerOptions().position(p)
								.icon(bitmap1).draggable(false);
						mBaiduMap.addOverlay(option);
						Message m = h.obtainMessage();
						m.what = 2;
						String s = "正在查询"+":"+"正在查询\r\n" +
								"红色标注为查询结果，点击可查看详细信息\r\n" +
								"蓝色标注为您所查询的位置";
						m.obj = s;
						h.sendMessage(m);
						// Both lists are emptied on the UI thread before the worker thread refills
						// mList; showOnMap rebuilds llist.
						mList.clear();
						llist.clear();
						Thread t = new Thread() {
							@Override
							public void run() {
								try {
									// The user name is URL-encoded twice with UTF-8, so the server
									// has to decode it twice; a space becomes "+" on the first
									// pass and "%2B" on the second.
									String enterprise = URLEncoder.encode(
											URLEncoder.encode(
													sp.getString("USER_NAME",
															"none"), "utf-8"),
											"UTF-8");
									String url01 = "http://app.transit.example:8080/TransitService/QueryNearBusStation?terminal="
											+ enterprise + "&x=" + x + "&y=" + y;
									String resultStr = HttpUtil.doGet(url01);
									System.out.println(resultStr);
									// The response must be a JSON array of objects; a missing
									// field makes getString throw JSONException, which ends
									// parsing with whatever rows were already added.
									JSONArray stations = new JSONArray(resultStr);
									JSONObject json;
									for (int i = 0; i < stations.length(); i++) {
										json = stations.getJSONObject(i);
										Map<String, Object> q = new HashMap<String, Object>();
										q.put("busStation",
												json.getString("busStation"));
										q.put("x", json.getString("x"));
										q.put("y", json.getString("y"));
										q.put("bus", json.getString("bus"));
										q.put("stopTime",
												json.getString("stopTime"));
										q.put("line", json.getString("line"));
										mList.add(q);
									}
									// Messages are handled in the order sent, so the dialog closes
									// before showOnMap draws the stations.
									h.sendEmptyMessage(3);
									h.sendEmptyMessage(0);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (ClientProtocolException e) {
									e.printStackTrace();
									h.sendEmptyMessage(3);
								} catch (IOException e) {
									e.printStackTrace();
									h.sendEmptyMessage(3);
								} catch (JSONException e) {
									e.printStackTrace();
									h.sendEmptyMessage(3);
								}
							}
						};
						t.start();
						lv01.setVisibility(View.GONE);
					}
				});
			} else {
				Toast.makeText(SearchPointActivity.this, "未能搜索到结果，请重新搜索",
						Toast.LENGTH_LONG).show();
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			Toast.makeText(SearchPointActivity.this, "该市未找到", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null response or list leaves the previous suggestions in place.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		// The adapter is rebuilt from scratch each time, and entries with a null key are skipped.
		sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null)
				sugAdapter.add(info.key);
		}
		sugAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Bitmaps, the map view and the three search clients are all released before
		// super.onDestroy.
		bitmap.recycle();
		bitmap1.recycle();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Only the failure case is handled: a null result or any error shows a toast, and success
		// does nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(SearchPointActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	/**
	 * Shows up to five stations from mList, each with x and y as numeric strings; none leaves the
	 * map as it is. The first station fills the text views and the camera moves to it.
	 */
	private void showOnMap() {
		if (mList.isEmpty()) {
			return;
		}
		// The first station is shown in the text views right away, as if its marker had been
		// clicked.
		String[] a = new String[] { mList.get(0).get("busStation") + "",
				mList.get(0).get("bus") + "",
				mList.get(0).get("stopTime") + "",
				mList.get(0).get("line") + "" };
		fillTextView(a);

		for (int i = 0; i < mList.size(); i++) {
			// The y field is the latitude and x the longitude, matching how the POI coordinates
			// were sent.
			double d1 = Double.parseDouble((String) mList.get(i).get("y"));
			double d2 = Double.parseDouble((String) mList.get(i).get("x"));
			LatLng point = new LatLng(d1, d2);
			// Colours are ARGB: 0xAAFFFF00 is a partly transparent yellow background and
			// 0xFFFF00FF is opaque magenta text.
			TextOptions text = new TextOptions().bgColor(0xAAFFFF00)
					.fontSize(24).fontColor(0xFFFF00FF)
					.text(mList.get(i).get("busStation") + "").rotate(0).position(point);
			mBaiduMap.addOverlay(text);
			llist.add(point);
		}
		System.out.println(mapList.size() + "~" + llist.size());
		// Only the first five stations get clickable markers; any more are shown with their text
		// label alone.
		MarkerOptions option1 = new MarkerOptions().position(llist.get(0))
				.icon(bitmap).draggable(false);
		m1 = (Marker) mBaiduMap.addOverlay(option1);
		if (llist.size() > 1) {
			MarkerOptions option2 = new MarkerOptions().position(llist.get(1))
					.icon(bitmap).draggable(false);
			m2 = (Marker) mBaiduMap.addOverlay(option2);
		}
		if (llist.size() > 2) {
			MarkerOptions option3 = new MarkerOptions().position(llist.get(2))
					.icon(bitmap).draggable(false);
			m3 = (Marker) mBaiduMap.addOverlay(option3);
		}
		if (llist.size() > 3) {
			MarkerOptions option4 = new MarkerOptions().position(llist.get(3))
					.icon(bitmap).draggable(false);
			m4 = (Marker) mBaiduMap.addOverlay(option4);
		}
		if (llist.size() > 4) {
			MarkerOptions option5 = new MarkerOptions().position(llist.get(4))
					.icon(bitmap).draggable(false);
			m5 = (Marker) mBaiduMap.addOverlay(option5);
		}
		// The camera moves to the first station but keeps its current zoom.
		MapStatusUpdate mStatusUpdate = MapStatusUpdateFactory
				.newLatLng(llist.get(0));
		mBaiduMap.animateMapStatus(mStatusUpdate);
	}

	/**
	 * The array follows the order station, bus, stop time, line; tv01 shows the station, tv02 the
	 * line and tv03 the labelled stop time.
	 */
	public void fillTextView(String[] a) {
		tv01.setText(a[0]);
		tv02.setText(a[3]);
		tv03.setText("等车时间：" + a[2]);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult result) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
	}
}
