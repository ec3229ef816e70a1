/*
 * Collects one vehicle trip record from a form and posts it to a tracking service. onCreate
 * inflates the layout, and findView binds the input fields, filling the company label and the
 * owner field from the "SP" preferences. Taps on the date, time and plate fields go through
 * showDateView, which either opens pickers that write formatted text back into those fields or
 * starts ChooseCarActivity, whose reply arrives in onActivityResult under request code 6. save
 * reads every field into the public string fields and checks the kilometre values. The Volley
 * request's getParams later reads those same fields and the preferences to build the POST body.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RecordActivity extends Activity {
	/**
	 * Set in findView. save's request reads USER_NAME from it when building parameters, so
	 * findView must run first.
	 */
	private SharedPreferences sPreferences;
	/**
	 * Both date pickers share these fields. Each time a picker opens it resets them to today
	 * before showing the dialog, so the start and stop pickers never keep each other's choice.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private  int mHourOfDay;
	private  int mMinute;
	/**
	 * Taken from the clock when a time picker opens. The picker only chooses hour and minute, so
	 * this second is appended unchanged.
	 */
	private  int mSecode;
	/**
	 * save fills these from the form, and getParams reads them again when Volley builds the body.
	 */
	public String sUserCar;
	public String sCarNumber;
	public String sTarData;
	public String sTarTime;
	public String sTopData;
	public String sTtopTime;
	public String sGasup;
	public String sTartKilometres;
	public String sTopkilometres;
	public String sTartPlace;
	public String sTopPlace;
	public String sTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record1);
		findView();
	}

	public EditText et_record_userCar;//车主
	public EditText et_record_carnumber;//车牌
	public EditText et_record_startKilometres;//起始千米数
	public EditText et_record_stopKilometres;//停止千米数
	public EditText et_record_gasup;//加油
	public EditText et_record_startPlace;//起始地
	public EditText et_record_stopPlace;//停止地
	public EditText et_record_task;//任务
	public EditText et_record_starData;//开始日期
	public EditText et_record_stopData;//停止日期
	public EditText et_record_startTime;//起始时间
	public EditText et_record_stopTime;//结束时间
	/**
	 * 找到控件
	 */
	private TextView tv_record_company;
	/**
	 * Binds the views and prefills two of them: the company label shows USER_NAME and the owner
	 * field shows DRIVER_USERNAME, each empty when absent. The two kilometre fields are switched
	 * to number input here, which save's parseInt relies on.
	 */
	private void findView() {
		sPreferences = getSharedPreferences("SP", Context.MODE_PRIVATE);
		tv_record_company = findViewById(R.id.tv_record_company);
		tv_record_company.setText(sPreferences.getString("USER_NAME", ""));
		et_record_userCar = findViewById(R.id.et_record_userCar);//车主
		et_record_userCar.setText(sPreferences.getString("DRIVER_USERNAME", ""));
		et_record_carnumber = findViewById(R.id.et_record_carnumber);
		et_record_starData = findViewById(R.id.et_record_starData);//开始日期
		et_record_startTime = findViewById(R.id.et_record_startTime);//起始时间
		et_record_stopData = findViewById(R.id.et_record_stopData);//结束日期
		et_record_stopTime = findViewById(R.id.et_record_stopTime);//结束时间

		et_record_gasup = findViewById(R.id.et_record_gasup);
		et_record_startKilometres = findViewById(R.id.et_record_startKilometres);
		et_record_startKilometres.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_record_stopKilometres = findViewById(R.id.et_record_stopKilometres);
		et_record_stopKilometres.setInputType(InputType.TYPE_CLASS_NUMBER);

		et_record_startPlace = findViewById(R.id.et_record_startPlace);
		et_record_stopPlace = findViewById(R.id.et_record_stopPlace);
		et_record_task = findViewById(R.id.et_record_task);
	}

	/**
	 * Click handler that picks its action from the tapped view's id. Taps on other views do
	 * nothing, and null is returned in every case.
	 */
	public String showDateView(View v) {
		switch (v.getId()) {
		case R.id.et_record_starData://开始日期
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			new DatePickerDialog(this, new OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
							mYear = year;
							mMonth = month;
							mDay = dayOfMonth;
						// Calendar months count from zero, hence mMonth + 1. A pick of month 2,
						// day 7 gives "year-3-7 " with a trailing space that save later trims, and
						// no zero padding is added.
						et_record_starData.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1)
								.append("-").append(mDay).append(" "));					
				}
			}, mYear, mMonth, mDay).show();
			break;
		case R.id.et_record_startTime://起始时间
			final Calendar c44 = Calendar.getInstance();
			mHourOfDay = c44.get(Calendar.HOUR_OF_DAY);
			mMinute = c44.get(Calendar.MINUTE);
			mSecode = c44.get(Calendar.SECOND);
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					mHourOfDay = hourOfDay;
					mMinute = minute;
					// Minutes are not padded: with the dialog opened at second 37, a pick of 9:05
					// gives "9:5:37".
					et_record_startTime.setText(new StringBuffer().append(hourOfDay).append(":").append(mMinute).append(":").append(mSecode));										
				}
			}, mHourOfDay, mMinute, true).show();
			break;
		case R.id.et_record_stopData://结束日期
			final Calendar c1 = Calendar.getInstance();
			mYear = c1.get(Calendar.YEAR);
			mMonth = c1.get(Calendar.MONTH);
			mDay = c1.get(Calendar.DAY_OF_MONTH);
			new DatePickerDialog(this, new OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
							mYear = year;
							mMonth = month;
							mDay = dayOfMonth;
							// Same format as the start date, including the +1 on the month and the
							// trailing space.
							et_record_stopData.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-")
									.append(mDay).append(" "));						
				}
			}, mYear, mMonth, mDay).show();
			break;
		case R.id.et_record_stopTime://停止时间
			final Calendar c2 = Calendar.getInstance();
			mHourOfDay = c2.get(Calendar.HOUR_OF_DAY);
			mMinute = c2.get(Calendar.MINUTE);
			mSecode = c2.get(Calendar.SECOND);
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					mHourOfDay = hourOfDay;
					mMinute = minute;
					System.out.println("mHourOfDay="+ mHourOfDay+"mMinute="+mMinute);
					et_record_stopTime.setText(new StringBuffer().append(hourOfDay).append(":").append(mMinute).append(":").append(mSecode));										
				}
			}, mHourOfDay, mMinute, true).show();
			break;
		// onActivityResult checks request code 6 before it accepts the chosen plate.
		case R.id.et_record_carnumber://车牌号
			Intent intent = new Intent(RecordActivity.this,ChooseCarActivity.class);
			startActivityForResult(intent, 6);
			break;
		}
		return null;
	}

	AlertDialog.Builder recore_AlertDialog,recore_AlertDialog2;
	LayoutInflater recore_inflater;
	DatePicker recore_dataPicker;
	TimePicker recore_TimePicker;

	
	/**
	 * 返回车牌
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Only replies to code 6 that carry an extra other than "noCar" change the plate.
			// resultCode is not checked, and a null intent leaves the field as it was.
			if(requestCode == 6&&data != null&&!"noCar".equals(data.getStringExtra("CarId"))){
				et_record_carnumber.setText(data.getStringExtra("CarId"));
				System.out.println("RecordActivity  返回数据了"+data.getStringExtra("CarId"));
			}	
	}
	
	/**
	 * 查询车询汽车状态按钮点击事件
	 */
	public void queryCarInfo(View v) {
		// Only emptiness is checked; whatever text the plate field holds is passed on.
		if(et_record_carnumber.getText().toString().trim().equals("")){
			Toast.makeText(this, "车牌号不能为空", Toast.LENGTH_LONG).show();
		}else{
		Intent intent = new Intent();
		intent.setClass(RecordActivity.this, QueryCarActivity.class);
		Bundle bundle = new Bundle();
		// The plate goes under the key "车牌" both in the bundle and as a direct extra, so both end
		// up in the intent's extras under that key.
		bundle.putString("车牌", et_record_carnumber.getText().toString().trim());
		intent.putExtra("车牌", et_record_carnumber.getText().toString().trim());
		intent.putExtras(bundle);
		System.out.println("车牌----RecordActivity"+et_record_carnumber.getText().toString());
		startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Calls finish before super. cancle also routes here, so the cancel button and the back
		// key close the screen the same way.
		finish();	
		super.onBackPressed();
	}

	/**
	 *发送数据
	 */
	public void save(View v) {
		// Fields are copied into the public strings before any check, so an aborted save still
		// leaves them updated.
		sUserCar = et_record_userCar.getText().toString().trim();
		sCarNumber = et_record_carnumber.getText().toString().trim();
		sTarData = et_record_starData.getText().toString().trim();
		sTopData = et_record_stopData.getText().toString().trim();	
		sTartKilometres = et_record_startKilometres.getText().toString().trim();
		sTopkilometres = et_record_stopKilometres.getText().toString().trim();
		// The kilometre fields take digits only. An empty field or a negative distance only shows a
		// toast, and nothing is sent.
		if(sTartKilometres.equals("")||sTopkilometres.equals("")){
			Toast.makeText(this, "公里数不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// Computed before the remaining fields are read. A stop reading of 1250 and a start of
		// 1200 give 50, while a stop of 1100 and a start of 1200 give -100 and block sending.
		// Equal readings give 0 and are accepted.
		int ii  = Integer.parseInt(sTopkilometres) - Integer.parseInt(sTartKilometres);		
		sTartPlace = et_record_startPlace.getText().toString().trim();
		sTopPlace  =  et_record_stopPlace.getText().toString().trim();
		sTask = et_record_task.getText().toString().trim();
		sTarTime   = et_record_startTime.getText().toString().trim();
		sTtopTime = et_record_stopTime.getText().toString().trim();
		sGasup = et_record_gasup.getText().toString().trim();
		if(ii<0){
			Toast.makeText(this, "停止公里数不应该比起始公里数小，请重新填写。",Toast.LENGTH_LONG).show();
		}else{
			// A new request queue is created on every save. The request runs asynchronously, so
			// the listeners fire after save has returned.
			Volley.newRequestQueue(this).add(new StringRequest(
					Request.Method.POST,
					"http://tracker.example:8080/TrackService/DriverSeedData",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Only a body of exactly "1" gives feedback; any other response passes
							// silently. A network or server error shows "发送失败".
							if (response.equals("1")) {
								Toast.makeText(RecordActivity.this, "发送成功", Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(RecordActivity.this, "发送失败", Toast.LENGTH_LONG).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<>();
					// The customer comes straight from preferences, not from the company label.
					map.put("客户", sPreferences.getString("USER_NAME", ""));
					map.put("车主", sUserCar);
					map.put("车牌", sCarNumber);
					map.put("起始地", sTartPlace);
					map.put("目的地",sTopPlace);
					map.put("任务",sTask);					
					map.put("起始数", sTartKilometres);
					map.put("目的数", sTopkilometres);
					map.put("汽油", sGasup);
					// The date and time are joined with one space (save trimmed the date's trailing
					// space). The fields stay as save read them, so a retried request sends the same
					// times.
					map.put("结束时间", new StringBuffer().append(sTopData).append(" ")
							.append(sTtopTime).toString());
					map.put("起始时间", new StringBuffer().append(sTarData).append(" ")
							.append(sTarTime).toString());
					return map;
				}
			});
		}
	}

	/**
	 * 取消按钮
	 */
	public void cancle(View v) {
		// Delegates to onBackPressed, so cancelling closes the activity without sending anything.
		onBackPressed();
	}
}
