/*
 * Lists the vehicles of the account stored as USER_NAME and hands the tapped plate back to the
 * calling screen. onCreate sets up an empty list and starts loadCars. loadCars fetches the cars on
 * a worker thread, saves each plate with its car ID in CarDAO, then fills the list on the UI
 * thread. A tap and the back key both go through back, which sets RESULT_OK with the plate, or
 * "noCar", under the extra "CarId" and closes the screen.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syderel.huamaogps.db.CarDAO;
import com.syderel.huamaogps.utils.Contacts;
import com.syderel.huamaogps.utils.HttpUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆列表：读取登录公司的车辆，保存到CarDAO，点击返回车牌号（"CarId"），返回键返回"noCar"。
 */
public class ChooseCarActivity extends Activity {
	private ArrayAdapter<String> adapter;
	private CarDAO carDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car);
		carDAO = new CarDAO(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lvCars = findViewById(R.id.lv_cars);
		lvCars.setAdapter(adapter);
		lvCars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				back(adapter.getItem(position));
			}
		});
		// With no stored account, the literal "none" is still sent as the owner.
		loadCars(getSharedPreferences("SP", MODE_PRIVATE).getString("USER_NAME", "none"));
	}

	private void loadCars(final String owner) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The encoded owner is appended directly to GET_STATE, so that constant has to
					// end exactly where the query value starts.
					String json = HttpUtil.doGet(Contacts.GET_STATE + URLEncoder.encode(owner, "utf-8"));
					JSONArray array = new JSONObject(json).getJSONArray("result");
					final String[] plates = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject car = array.getJSONObject(i);
						plates[i] = car.getString("plateNumber");
						// Cars are saved as they are parsed, and a repeated plate overwrites its
						// earlier ID. A missing field throws mid-loop, so the cars before it stay
						// saved but none are shown.
						carDAO.save(plates[i], car.getString("carID"));
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.addAll(plates);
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

	private void back(String carId) {
		// The extra named "CarId" carries the row text, which is the plate, not the ID saved in
		// CarDAO.
		setResult(RESULT_OK, new Intent().putExtra("CarId", carId));
		finish();
	}

	@Override
	public void onBackPressed() {
		back("noCar");
	}
}
