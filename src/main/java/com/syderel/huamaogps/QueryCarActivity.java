/*
 * Computes fuel consumption per 100 km for one vehicle. onCreate takes the plate from the "车牌"
 * extra, binds the fields, and initInfo posts the owner and plate to the fleet service through
 * Volley. A JSON response fills the distance and refuel fields and keeps their raw strings in
 * resultGas and resultkilme. compute runs only after the user has entered the remaining fuel and
 * both strings are present.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//油耗统计界面的Activity
public class QueryCarActivity extends Activity {
	private EditText et_surplus_gas;
	private EditText et_totaldistance, et_refueling, et_consumption_rate;
	public String carcard;
	String[] totalResult;
	public String totalKilometre;
	public String totalGasUp;
	private String resultGas, resultkilme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从消息主页面中接收到了车牌号传值
		Intent i = getIntent();
		Bundle b = i.getExtras();
		carcard = b.getString("车牌");

		setContentView(R.layout.activity_querycar);
		// 找到控件
		et_totaldistance = findViewById(R.id.et_totaldistance);
		et_refueling = findViewById(R.id.et_refueling);
		et_consumption_rate = findViewById(R.id.et_consumption_rate);
		et_surplus_gas = findViewById(R.id.et_surplus_gas);

		// 发送请求获取数据
		initInfo();

	}

	private void initInfo() {
		// 发送请求获取数据 ==油量和公里数
		RequestQueue queue = Volley.newRequestQueue(QueryCarActivity.this);
		final String url = "http://app.tracking-portal.example:8080/FleetService/QueryDerveryCar";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty body is skipped with no message, and the stored results stay
						// null.
						if (!response.equals("")) {
							try {
								JSONObject json = new JSONObject(response);
								// If "加油数" parses but "公里数" is missing, resultGas is set while
								// resultkilme stays null, so compute still reports no data.
								resultGas = json.getString("加油数");
								resultkilme = json.getString("公里数");
								et_totaldistance.setText(resultkilme);
								et_refueling.setText(resultGas);
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(QueryCarActivity.this, "未查询到数据", Toast.LENGTH_LONG).show();
							}
							System.out.println(totalResult);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out
								.println("--------ErrorListener----QueryCarActivity-----"
										+ error);
						Toast.makeText(QueryCarActivity.this, "网络较差", Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>(); // 创建集合类
				SharedPreferences sp = getSharedPreferences("SP",
						Context.MODE_PRIVATE); // 获取共享参数对象
				String username = sp.getString("DRIVER_USERNAME", ""); // 获取共享参数中保存的“DRIVER_USERNAME”，默认值是""
				map.put("车主", username);// 保存车主信息
				map.put("车牌", carcard);
				System.out.println("车主 =" + username + "车牌号=" + carcard);
				return map; // 返回集合类
			};

		};
		// The request runs asynchronously, so a compute click before the response arrives hits the
		// null check and shows the no-data toast.
		queue.add(stringRequest);

	}

	// 点击计算按钮的时候触发的事件
	public void compute(View view) {
		if (et_surplus_gas.getText().toString().trim().isEmpty()) {
			Toast.makeText(QueryCarActivity.this, "剩余油量不能为空", Toast.LENGTH_LONG)
					.show();
		} else if (resultGas == null || resultkilme == null) {
			// 油量和公里数还没有返回或没有查询到
			Toast.makeText(QueryCarActivity.this, "未查询到数据", Toast.LENGTH_LONG)
					.show();
		} else {
			// Each value must parse as a number; otherwise Double.valueOf throws
			// NumberFormatException.
			Double gas = Double.valueOf(resultGas);// 加油量
			Double surplus_gas = Double.valueOf(et_surplus_gas.getText()
					.toString().trim());// 剩余油量
			// Fuel used is refuelled minus remaining. For example, 50 refuelled and 10 remaining
			// give 40.
			Double final_gas = gas - surplus_gas;
			Double mileage = Double.valueOf(resultkilme);// 行驶里程
			double consumption_value;
			// With 40 used over 500 km, this gives 40 * 100 / 500 = 8.0.
			consumption_value = consumptionValye(final_gas, mileage);// 计算得到的油耗值
			et_consumption_rate.setText(String.valueOf(consumption_value));
		}
	}

	// -------返回按钮
	public void cancel(View view) {
		this.finish();
	}

	// -------油耗计算方法
	public double consumptionValye(double gas, double kilometre) {
		// Double division by a kilometre value of 0 yields Infinity, or NaN when gas is also 0,
		// rather than throwing.
		double Consumption = gas * 100 / kilometre;
		return Consumption;
	}
}
