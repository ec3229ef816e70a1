/*
 * Lets the user pick a vehicle and a date range with two DatePicker dialogs, then opens
 * StopRecordActivity with the range as epoch millisecond strings. Each picker's OK button stores a
 * zero-padded "yyyy-MM-dd" string in a field and shows it in its EditText. getTime, reached from
 * the query button once a vehicle is present, requires both strings, widens them to the start and
 * end of day, checks order and a seven-day limit, and sends carId with the times. The vehicle
 * comes from the "carId" extra or from ChooseCarActivity's reply; the map view only follows the
 * lifecycle.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ChooseStopInfoActivity extends Activity {

    public MapView mMapView;
    private EditText mChooseCarID;
    private Button mSure;
    private EditText startDate;
    private EditText endDate;
    /**
     * Empty until the matching picker's OK button is pressed; getTime treats empty as "not
     * chosen".
     */
    private String startDateTimeStr = "";
    private String endDateTimeStr = "";
    private String carId;

    /**
     * Picker inside the most recently opened dialog of each kind, read when that dialog's OK
     * button is pressed.
     */
    private DatePicker startDatePicker;
    private DatePicker endDatePicker;

    /**
     * 声明DatePickerDialog的View和AlerDialog.builder
     */
    private View vStartDateView;
    private LayoutInflater inflater;
    private AlertDialog.Builder datePickerDialogBuilder;


    private View vStartTimeView;
    private EditText startTime;
    private View vEndateView;
    private View vEndTimeView;
    private EditText endTime;
    private AlertDialog.Builder unusedDialogBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_stop_info);
        mMapView = findViewById(R.id.choose_stop_info_map_view);
        mMapView.showZoomControls(false); //隐藏缩放控件
        mMapView.showScaleControl(false);
        mChooseCarID = findViewById(R.id.choose_stop_info_query_car);
        startDate = findViewById(R.id.choose_stop_info_start_data_et);
        endDate = findViewById(R.id.choose_stop_info_end_data);

        inflater = this.getLayoutInflater();

        mChooseCarID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显式Intent跳转
                Intent mToChooseCarID = new Intent(ChooseStopInfoActivity.this, ChooseCarActivity.class);
                startActivityForResult(mToChooseCarID, 0);
            }
        });
        carId = getIntent().getStringExtra("carId");
        if (!carId.isEmpty()) {
            mChooseCarID.setText(carId);
        }
        mSure = findViewById(R.id.choose_stop_info_goCheck);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户输入信息有效性
                if (mChooseCarID.getText().toString().trim().equals("")) {
                    Toast.makeText(ChooseStopInfoActivity.this, "请先选择车牌号", Toast.LENGTH_SHORT).show();
                } else {
                    getTime();
                }

            }
        });
    }

    private void getTime() {
        if (startDateTimeStr.equals("")) {
            Toast.makeText(this, "请您选择开始日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (endDateTimeStr.equals("")) {
            Toast.makeText(this, "请您选择结束日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // The start is stretched to 00:00:00 and the end to 23:59:59, so picking the same date for
        // both gives a span of 86399000 ms and passes.
        long startTime = getLongTime(startDateTimeStr + " 00:00:00");
        long endTime = getLongTime(endDateTimeStr + " 23:59:59");

        // Because of the time suffixes only an end date earlier than the start date fails here.
        if (endTime <= startTime) {
            Toast.makeText(this, "结束日期必须大于开始日期!", Toast.LENGTH_SHORT).show();
            return;
        }
        // 604800000 ms is seven days; start the 1st and end the 7th spans 6 days 23:59:59 and
        // passes, while ending the 8th goes over.
        if ((endTime - startTime) > 604800000) {
            Toast.makeText(this, "开始日期与结束日期跨度不能超过7天!", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent Pass = new Intent();
        //传值
        Pass.putExtra("startTime", startTime + "");
        Pass.putExtra("endTime", endTime + "");
        Pass.putExtra("carId", carId);
        //目标页面
        Pass.setClass(this, StopRecordActivity.class);
        //开始跳转
        startActivity(Pass);
    }

    /**
     * <pre>
     *
     *     desc   : 弹出Dialog框提供日期的选取
     * </pre>
     */
    public void chooseStopInfoStartShowDatePicker(View view) {

        DialogInterface.OnClickListener setDateOcl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // DatePicker months count from 0, hence the +1; both parts are padded to two
                    // digits by getIsInt.
                    startDateTimeStr = startDatePicker.getYear() + "-" + getIsInt(startDatePicker.getMonth() + 1) + "-" + getIsInt(startDatePicker.getDayOfMonth());
                    startDate.setText(startDateTimeStr);
                }
            }
        };

        // Each opening inflates a new view and picker, so earlier picks are not shown again; the
        // dialog has only a positive button.
        vStartDateView = inflater.inflate(R.layout.date_picker, null);
        startDatePicker = vStartDateView.findViewById(R.id.datePicker1);

        datePickerDialogBuilder = new AlertDialog.Builder(ChooseStopInfoActivity.this);
        datePickerDialogBuilder.setMessage("设置日期");
        datePickerDialogBuilder.setView(vStartDateView);
        datePickerDialogBuilder.setPositiveButton("确定", setDateOcl);

        datePickerDialogBuilder.create().show();

    }

    public void chooseStopInfoEndShowDatePicker(View view) {

        DialogInterface.OnClickListener setDateOcl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    endDateTimeStr = endDatePicker.getYear() + "-" + getIsInt(endDatePicker.getMonth() + 1) + "-" + getIsInt(endDatePicker.getDayOfMonth());
                    endDate.setText(endDateTimeStr);
                }
            }
        };

        vEndateView = inflater.inflate(R.layout.date_picker, null);
        endDatePicker = vEndateView.findViewById(R.id.datePicker1);

        datePickerDialogBuilder = new AlertDialog.Builder(ChooseStopInfoActivity.this);
        datePickerDialogBuilder.setMessage("设置日期");
        datePickerDialogBuilder.setView(vEndateView);
        datePickerDialogBuilder.setPositiveButton("确定", setDateOcl);

        datePickerDialogBuilder.create().show();

    }

    /**
     * Opens ChooseCarActivity with request code 0, the same as tapping the vehicle field.
     */
    public void choose_stop_info_query(View view) {
        //显式Intent跳转
        Intent mToChooseCarID = new Intent(ChooseStopInfoActivity.this, ChooseCarActivity.class);
        startActivityForResult(mToChooseCarID, 0);
    }

    //判断显示为两位整数
    private String getIsInt(int i) {
        String ints = "";

        if (i < 10) {
            ints = "0" + i;
        } else {
            ints = i + "";
        }
        return ints;
    }

    //转换时间戳
    private long getLongTime(String date) {
        //获取时间的时间戳
        //24小时模式
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;

        try {
            format.parse(date).getTime();
            time = format.parse(date).getTime();
            System.out.println(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    //查询车辆详情
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String noCar = "noCar";
        // Any reply other than "noCar" sets the field and carId; the dates stay as they were and
        // getTime waits for the query button.
        if (!noCar.equals(data.getStringExtra("CarId"))) {
            mChooseCarID.setText(data.getStringExtra("CarId"));
            carId = data.getStringExtra("CarId");
        }
    }

    //生命周期开启停车记录地图
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    //生命周期关闭停车记录地图
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    //生命周期销毁停车记录地图
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
