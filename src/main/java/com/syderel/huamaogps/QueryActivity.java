/*
 * Displays the query screen layout. goLocusActivity has the View-parameter signature used by
 * layout click handlers.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

//查询页面的Activity
public class QueryActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);
	}

	//当点击车辆行程按钮的时候
	public void goLocusActivity(View view){
	}
}
