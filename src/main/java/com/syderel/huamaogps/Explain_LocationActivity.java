/*
 * Shows a fixed explanation layout for coordinate queries, opened from ExplainActivity, with no
 * further logic.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.os.Bundle;

public class Explain_LocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain__location);
    }
}
