/*
 * Shows the bus lines returned for the stored USER_NAME and opens the station list for the one
 * tapped. Lines are fetched on a worker thread and added to the adapter on the UI thread; any
 * failure is only logged and leaves the list empty. A tap saves the line name as "BUSLINE" in the
 * "SP" preferences and then opens BusLineStationActivity, with this screen left underneath it.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syderel.huamaogps.utils.Contacts;
import com.syderel.huamaogps.utils.HttpUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 班车线路列表：点击线路保存为"BUSLINE"，进入该线路的站点列表。
 */
public class ChooseLineActivity extends Activity {
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_line);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lvLines = findViewById(R.id.lv_lines);
		lvLines.setAdapter(adapter);
		lvLines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getSharedPreferences("SP", MODE_PRIVATE).edit()
						.putString("BUSLINE", adapter.getItem(position)).commit();
				startActivity(new Intent(ChooseLineActivity.this, BusLineStationActivity.class));
			}
		});
		loadLines(getSharedPreferences("SP", MODE_PRIVATE).getString("USER_NAME", "none"));
	}

	private void loadLines(final String userName) {
		new Thread() {
			@Override
			public void run() {
				try {
					// This reply is a bare JSON array of line names, not an object wrapping a
					// "result" array as in the car and stop queries.
					JSONArray array = new JSONArray(HttpUtil.doGet(Contacts.QUERY_BUS_LOCATION
							+ URLEncoder.encode(userName, "utf-8")));
					final String[] lines = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						lines[i] = array.getString(i);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.addAll(lines);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
