/*
 * Shows one car's stop records for a time range. onCreate reads the extras "carId", "startTime"
 * and "endTime" and calls queryStopRecord, which fetches and parses the records into StopData on a
 * worker thread. showList then runs on the UI thread and installs a MyAdapter with a header view.
 * A network or JSON error is only logged, and the list then gets no adapter.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syderel.huamaogps.utils.Contacts;
import com.syderel.huamaogps.utils.HttpUtil;
import com.syderel.huamaogps.utils.StopData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 停车记录：按车牌和起止时间（毫秒）查询停车记录，列表头显示车牌和条数。
 */
public class StopRecordActivity extends Activity {

    private RecyclerView mRecyclerView;
    private String carId;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_record);
        mRecyclerView = findViewById(R.id.stop_record_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        carId = getIntent().getStringExtra("carId");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        queryStopRecord();
    }

    //查询停车记录
    private void queryStopRecord() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Only carId is encoded; the times go in as given, so they must already be
                    // URL-safe, such as plain millisecond numbers.
                    String url = Contacts.GET_STOPRECORD + URLEncoder.encode(carId, "utf-8")
                            + "&startTime=" + startTime + "&endTime=" + endTime;
                    JSONArray array = new JSONObject(HttpUtil.doGet(url)).getJSONArray("result");
                    final List<StopData> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject stop = array.getJSONObject(i);
                        // getInt needs interval to be numeric; one bad or missing field throws and
                        // the whole list is dropped.
                        list.add(new StopData(stop.getString("startTime"), stop.getString("stopTime"),
                                stop.getInt("interval"), stop.getString("location")));
                    }
                    // showList creates and sets views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showList(list);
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

    //显示列表，头部为车牌和信息条数
    private void showList(List<StopData> list) {
        MyAdapter adapter = new MyAdapter(this, list, carId);
        // Inflated against the RecyclerView for its layout params, but false keeps it unattached;
        // it is handed to the adapter instead.
        View header = getLayoutInflater().inflate(R.layout.stop_record_header, mRecyclerView, false);
        adapter.setHeaderView(header);
        mRecyclerView.setAdapter(adapter);
    }
}
