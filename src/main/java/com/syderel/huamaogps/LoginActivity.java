/*
 * Logs in either a company account or a driver and opens the matching home screen. Both buttons
 * call doLogin, which sends the trimmed name and password on a worker thread. It passes the raw
 * reply, or null after a network error, to onLoginResult on the UI thread. A company login stores
 * the typed name as USER_NAME; a driver login stores it as DRIVER_USERNAME and the returned
 * company name as USER_NAME.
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

import com.syderel.huamaogps.utils.Contacts;
import com.syderel.huamaogps.utils.HttpUtil;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * 登录界面：公司账号登录进入地图主界面，司机登录进入行车记录界面。
 */
public class LoginActivity extends Activity {
	private EditText etUserName, etPassword;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		etUserName = findViewById(R.id.et_username);
		etPassword = findViewById(R.id.et_password);
	}

	// 公司账号登录
	public void login(View view) {
		doLogin(Contacts.LOGIN, false);
	}

	// 司机登录
	public void driverLogin(View view) {
		doLogin(Contacts.DRIVERLONGIN, true);
	}

	private void doLogin(final String url, final boolean isDriver) {
		// The fields are read here on the UI thread, before the worker starts.
		final String userName = etUserName.getText().toString().trim();
		final String password = etPassword.getText().toString().trim();
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					// Both values are UTF-8 URL-encoded and appended straight to url, so each
					// login constant must end where the query may begin.
					result = HttpUtil.doGet(url + "username=" + URLEncoder.encode(userName, "utf-8")
							+ "&password=" + URLEncoder.encode(password, "utf-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String answer = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLoginResult(answer, userName, isDriver);
					}
				});
			}
		}.start();
	}

	private void onLoginResult(String result, String userName, boolean isDriver) {
		// A null reply becomes "0", so a network failure is reported as a wrong name or password.
		String answer = result == null ? "0" : result.trim();
		// 公司登录成功返回"1"，司机登录成功返回所属公司名称，失败返回"0"
		if (isDriver ? answer.isEmpty() || "0".equals(answer) : !"1".equals(answer)) {
			Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		if (isDriver) {
			editor.putString("DRIVER_USERNAME", userName);
			editor.putString("USER_NAME", answer);
		} else {
			editor.putString("USER_NAME", userName);
		}
		// commit is synchronous, so the next screen sees these values; finish then keeps back from
		// returning here.
		editor.commit();
		startActivity(new Intent(this, isDriver ? RecordActivity.class : MainActivity.class));
		finish();
	}
}
