/*
 * Menu screen that opens one of three explanation screens, covering coordinate queries, track
 * queries and multi-vehicle queries. Each public method taking a View acts as a click handler and
 * starts its screen with an explicit intent, leaving this activity on the back stack.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ExplainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
    }

    //查询坐标详情
    public void QueryCoordinate(View view) {
        Intent toQueryCoordinate = new Intent(this, Explain_LocationActivity.class);
        startActivity(toQueryCoordinate);
    }

    //查询轨迹详情
    public void QueryLocus(View view) {
        Intent toQueryLocus = new Intent(this, Explain_LocusActivity.class);
        startActivity(toQueryLocus);
    }

    //多车查询详情
    public void MoreCar(View view) {
        Intent toMoreCar = new Intent(this, Explain_MoreCarActivity.class);
        startActivity(toMoreCar);
    }
}
