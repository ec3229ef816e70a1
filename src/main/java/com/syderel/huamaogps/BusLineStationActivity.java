/*
 * Shows the stations of one bus line, with the "front" and "behind" values the server reports for
 * each station. onCreate reads the line name from preferences and runs a query, and refresh runs
 * it again. The query makes two GET requests on a background thread: the first fetches the bus
 * position in GPS coordinates, which are converted to Baidu map coordinates and sent in the second
 * request, which returns a JSON array of stations. The thread reaches the UI only through handler
 * messages: 1 shows a progress dialog, 2 binds the rows to the list, and 3 shows a toast and
 * closes the screen.
 */
package com.syderel.huamaogps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.syderel.huamaogps.adapter.BusLocationAdapter;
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
 * 
 * 班车定位的各站点列表
 * 
 */

@SuppressLint("HandlerLeak")
public class BusLineStationActivity extends Activity {
	private ListView stationListView;
	BusLocationAdapter busLocationAdapter;
	List<Map<String, Object>> listItems;
	LatLng llInfo;
	LatLng convertedLatLng;
	CoordinateConverter coordConverter;
	SharedPreferences sharedPrefs;
	String line;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initViews, which builds an adapter over this list.
		listItems = new ArrayList<Map<String, Object>>();
		initViews();
		sharedPrefs = getSharedPreferences("SP", MODE_PRIVATE);
		// Read before doQuery, because the query thread encodes this value into both requests; a
		// missing entry gives "none".
		line = sharedPrefs.getString("BUSLINE", "none");
		doQuery();
	}

	public void refresh(View v) {
		doQuery();
	}

	/**
	 * Created on the main thread with the default constructor, so handleMessage runs there and may
	 * touch views and dialogs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog = ProgressDialog.show(BusLineStationActivity.this, "加载中", "正在查询，请稍候");
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// A new adapter is built because doQuery replaced listItems, and the old adapter
				// still holds the previous list.
				busLocationAdapter = new BusLocationAdapter(
						BusLineStationActivity.this, listItems);
				stationListView.setAdapter(busLocationAdapter);
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				Toast.makeText(BusLineStationActivity.this, "线路数据为空", Toast.LENGTH_LONG).show();
				// Empty or failed responses close the screen instead of leaving an empty list.
				BusLineStationActivity.this.finish();
				break;
				
			}
		}
	};

	private void initViews() {
		setContentView(R.layout.activity_bus_line_station);
		stationListView = findViewById(R.id.lv01);
		busLocationAdapter = new BusLocationAdapter(BusLineStationActivity.this,
				listItems);
	}

	private void doQuery() {
		// A new list, so a refresh does not append a second copy of the stations and the list on
		// screen stays as it is until the new one is shown.
		listItems = new ArrayList<Map<String, Object>>();
		handler.sendEmptyMessage(1);
		new Thread() {
			public void run() {
				try {
					// The line name is URL-encoded twice, so a space becomes "+" and then "%2B".
					String httpStr1 = "http://app.bus-tracking.example:8080/LocationService"
							+ "/QueryBusLineLocation?line="
							+ URLEncoder.encode(
									URLEncoder.encode(line, "utf-8"), "utf-8")
							+ "&flag=1";
					String result1 = HttpUtil.doGet(httpStr1);
					// A body that is the literal text "null" is treated the same as a missing or
					// empty one.
					if (result1 == null||result1.equals("null")||TextUtils.isEmpty(result1)) {
						handler.sendEmptyMessage(3);
						return;
					}
					JSONObject obj1 = new JSONObject(result1);
					double x = Double.parseDouble(obj1.get("x").toString());
					double y = Double.parseDouble(obj1.get("y").toString());
					// LatLng takes latitude first, so y is the latitude and x is the longitude.
					llInfo = new LatLng(y, x);
					coordConverter = new CoordinateConverter();
					coordConverter.from(CoordinateConverter.CoordType.GPS);
					coordConverter.coord(llInfo);
					// Converts the GPS coordinates into Baidu's map coordinate system.
					convertedLatLng = coordConverter.convert();
					String httpStr2 = "http://app.bus-tracking.example:8080/LocationService"
							+ "/QueryBusLineLocation?line="
							+ URLEncoder.encode(
									URLEncoder.encode(line, "utf-8"), "utf-8")
							+ "&x=" + convertedLatLng.longitude + "&y="
							+ convertedLatLng.latitude + "&flag=2";
					System.out.println(httpStr2);
					String result2 = HttpUtil.doGet(httpStr2);
					JSONArray array = new JSONArray(result2);
					for (int i = 0; i < array.length(); i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						JSONObject obj2 = array.getJSONObject(i);
						// The server's capitalised "Station" field is stored under the lowercase
						// key "station".
						listItem.put("station", obj2.get("Station"));
						listItem.put("front", obj2.get("front"));
						listItem.put("behind", obj2.get("behind"));
						listItems.add(listItem);
					}
					// Sent only after every row has been added, so the list is shown complete.
					handler.sendEmptyMessage(2);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}
}
