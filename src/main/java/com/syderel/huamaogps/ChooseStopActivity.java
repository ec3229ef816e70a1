/*
 * Lets the user pick a vehicle and a date range inside one month, at most seven days long, then
 * opens StopRecordActivity with the range as epoch millisecond strings. The vehicle comes from the
 * launching intent's "carId" extra or from ChooseCarActivity through onActivityResult, which also
 * opens the date dialog straight away. dialogtime builds a bottom sheet of six wheels: the start
 * wheels move the disabled end year and month wheels, and the start day decides which end days are
 * offered. On confirm the selections are checked, turned into "yyyy-MM-dd HH:mm:ss" strings and
 * parsed by getLongTime in the default time zone. The map view only follows the activity
 * lifecycle.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.syderel.huamaogps.adapter.MyWheelAdapter;
import com.syderel.huamaogps.utils.BottomDialog;
import com.wx.wheelview.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ChooseStopActivity extends Activity {

    public MapView mMapView;
    private EditText mChooseCarID;
    private Button mSure;
    /**
     * Epoch milliseconds of the last accepted range, set just before StopRecordActivity is
     * started; 0 when parsing failed.
     */
    public long startTime;
    public long endTime;

    //底部弹出框
    private BottomDialog bottomDialog;

    /**
     * Last values reported by the start wheel listeners; the confirm handler reads the wheels
     * directly instead of these.
     */
    private String valueYear;
    private String valueMonth;
    private String valueDay;


    private String carId;
    /**
     * Time-of-day suffix, with a leading space, added to the end date on confirm: the current
     * clock time when the end date is today, else " 23:59:59".
     */
    private String endtMillisTime;
    /**
     * Item count of the start day wheel when a start day is picked, which is the day count of the
     * selected start month and caps the end day list.
     */
    private int dayNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_stop);
        //视图View
        mMapView = findViewById(R.id.mapViewChoose);
        //查询区域：选择车辆
        mChooseCarID = findViewById(R.id.choose_car);
        mChooseCarID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显式Intent跳转
                Intent mToChooseCarID = new Intent(ChooseStopActivity.this, ChooseCarActivity.class);
                // Request code 0; the chosen vehicle comes back in onActivityResult under the
                // "CarId" extra.
                startActivityForResult(mToChooseCarID, 0);
            }
        });
        //传入上一个activity中的车辆信息
        carId = getIntent().getStringExtra("carId");
        // carId is also the value later sent to StopRecordActivity, so a vehicle passed in here
        // can be queried without visiting ChooseCarActivity.
        if (!carId.isEmpty()) {
            mChooseCarID.setText(carId);
        }

        //查询按钮
        mSure = findViewById(R.id.sure);
        //查询监听器
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text field is checked; the date dialog never opens until some vehicle
                // text is present.
                if (mChooseCarID.getText().toString().trim().equals("")) {
                    Toast.makeText(ChooseStopActivity.this, "请先选择车牌号", Toast.LENGTH_SHORT).show();
                } else {
                    //选择时间
                    dialogtime();
                }

            }
        });
    }

    //选择车辆
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String noCar = "noCar";
        // "noCar" is the reply meaning nothing was chosen; any other reply replaces both the field
        // text and carId and opens the date dialog at once.
        if (!noCar.equals(data.getStringExtra("CarId"))) {
            mChooseCarID.setText(data.getStringExtra("CarId"));
            carId = data.getStringExtra("CarId");
            //选择时间
            dialogtime();
        }
    }

    //生命周期开启停车记录地图
    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView has to receive the activity's resume, pause and destroy calls, which
        // these three overrides forward after calling super.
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

    //底部对话框
    private void dialogtime() {
        //WheelViewStyle定义了滑轮的基本样式
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // Selected wheel text is drawn dark and the other rows light grey; the same style object
        // is shared by all six wheels.
        style.selectedTextColor = Color.parseColor("#1A1A1A");
        style.textColor = Color.parseColor("#ABABAB");

        //装载dialog_time布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time, null);

        //开始时间
        final WheelView start_year = view.findViewById(R.id.start_year);
        final WheelView start_month = view.findViewById(R.id.start_month);
        final WheelView start_day = view.findViewById(R.id.start_day);

        //结束时间
        final WheelView end_year = view.findViewById(R.id.end_year);
        final WheelView end_month = view.findViewById(R.id.end_month);
        final WheelView end_day = view.findViewById(R.id.end_day);

        //确定和取消按钮
        final TextView okView = view.findViewById(R.id.tv_ok);
        TextView cancelView = view.findViewById(R.id.tv_cancel);

        //开始时间
        //设置滑轮的基本样式
        start_year.setStyle(style);
        start_month.setStyle(style);
        start_day.setStyle(style);
        //结束时间
        end_year.setStyle(style);
        end_month.setStyle(style);
        end_day.setStyle(style);

        //获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today's date is split into year, month and day; these fixed values seed the wheels and
        // mark the "ends today" case on confirm.
        String[] str = sdf.format(new Date()).split("-");
        final int currentYear = Integer.parseInt(str[0]);
        final int currentMonth = Integer.parseInt(str[1]);
        final int currentDay = Integer.parseInt(str[2]);

        //获取开始时间
        //滑轮view
        start_year.setWheelAdapter(new MyWheelAdapter(this)); // 文本数据源
        // The year list runs from the current year down to 1900, so position 0 is the current
        // year.
        start_year.setWheelData(getYearData(currentYear));  // 数据集合
        //初始选中当前年份
        start_year.setSelection(0);

        start_month.setWheelAdapter(new MyWheelAdapter(this)); // 文本数据源
        start_month.setWheelData(getMonthData());
        //初始选中当前月份
        start_month.setSelection(currentMonth - 1);

        start_day.setWheelAdapter(new MyWheelAdapter(this)); // 文本数据源
        // The day wheel starts sized for the current month; the year and month listeners resize it
        // for the month selected.
        start_day.setWheelData(getDayData(getLastDay(currentYear, currentMonth))); // 获取天list
        //初始选中当天
        start_day.setSelection(currentDay - 1);

        //滑动点击滑轮id的监听器
        start_year.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                valueYear = getYearData(currentYear).get(position);//点击的时间
                // Start and end year wheels share the same list, so the same position gives the
                // same year; the day wheel is then resized because February depends on the year.
                end_year.setSelection(position);//联动选择
                setStartDays(start_year, start_month, start_day);
            }
        });
        start_month.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                valueMonth = getMonthData().get(position);
                // Mirrors the month position onto the end month wheel, then resizes the start day
                // list for the new month.
                end_month.setSelection(position);
                setStartDays(start_year, start_month, start_day);
            }
        });
        start_day.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                valueDay = (String) item;
                //获取开始时间天数的选择框值
                int startDate = Integer.parseInt((String) item);
                ArrayList<String> endData = new ArrayList<>();
                // This count comes from the list last set by setStartDays, so it reflects the
                // selected start month, not always the current one.
                dayNumber = start_day.getAdapter().getCount();
                // When the start day is above 7, the end days run from the start day to six days
                // later, cut off at the end of the selected month. For example, a start of 28 in a
                // 30-day month gives 28, 29, 30. Otherwise the list is 1 to start+6, so a start of
                // 3 gives 1 to 9. Either way the start day is selected.
                if (startDate > 7) {
                    for (int i = startDate; i <= startDate + 6; i++) {
                        if (i <= dayNumber) {
                            endData.add(String.valueOf(i));//结束时间天数超出当月天数消除
                        }
                    }
                    end_day.setWheelData(endData);
                    // Position 0 of this list is the start day itself.
                    end_day.setSelection(0);

                } else {
                    for (int j = 1; j <= startDate + 6; j++) {
                        endData.add(String.valueOf(j));
                    }
                    end_day.setWheelData(endData);
                    // In the list starting at 1, position startDate-1 holds the value startDate.
                    end_day.setSelection(startDate - 1);
                }
            }
        });

        /**
         * 联动
         */
        //结束时间
        //滑轮view
        end_year.setWheelAdapter(new MyWheelAdapter(this)); // 文本数据源
        end_year.setWheelData(getYearData(currentYear));  // 数据集合
        end_year.setWheelClickable(true);
        // End year and month are disabled and change only through setSelection from the start
        // listeners, so the end always shares the start year and month.
        end_year.setEnabled(false);//禁用，由开始时间联动

        end_month.setWheelAdapter(new MyWheelAdapter(this)); // 文本数据源
        end_month.setWheelData(getMonthData());
        end_month.setWheelClickable(true);
        end_month.setEnabled(false);

        end_day.setWheelAdapter(new MyWheelAdapter(this)); // 文本数据源
        // Initial end days match the current month; the list is replaced as soon as a start day is
        // selected.
        end_day.setWheelData(getDayData(getLastDay(currentYear, currentMonth))); // 获取天list
        end_day.setSelection(currentDay - 1);//初始选中当天


        //确定事件
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clock is read at confirm time so a range ending today stops at this moment.
                Long tsLong = System.currentTimeMillis();
                Date date = new Date(tsLong);
                //消除Dialog
                bottomDialog.dismiss();

                //开始时年长串
                Object sY = start_year.getSelectionItem();
                Object sM = start_month.getSelectionItem();
                Object sD = start_day.getSelectionItem();
                //结束时年长串
                Object eY = end_year.getSelectionItem();
                Object eM = end_month.getSelectionItem();
                Object eD = end_day.getSelectionItem();


                //开始时间
                int startYear = Integer.valueOf(String.valueOf(sY));
                int startMonth = Integer.valueOf(String.valueOf(sM));
                int startDay = Integer.valueOf(String.valueOf(sD));
                String start_month_info;
                String start_day_info;
                // Month and day are padded to two digits for the "yyyy-MM-dd" pattern; for example
                // 3 becomes "03" and 11 stays "11".
                if (startMonth < 10) {
                    start_month_info = "0" + String.valueOf(startMonth);
                } else {
                    start_month_info = String.valueOf(startMonth);
                }
                if (startDay < 10) {
                    start_day_info = "0" + String.valueOf(startDay);
                } else {
                    start_day_info = String.valueOf(startDay);
                }
                //结束时间
                int endYear = Integer.valueOf(String.valueOf(eY));
                int endMonth = Integer.valueOf(String.valueOf(eM));
                int endDay = Integer.valueOf(String.valueOf(eD));
                String end_month_info;
                String end_day_info;
                if (endMonth < 10) {
                    end_month_info = "0" + String.valueOf(endMonth);
                } else {
                    end_month_info = String.valueOf(endMonth);
                }
                if (endDay < 10) {
                    end_day_info = "0" + String.valueOf(endDay);
                } else {
                    end_day_info = String.valueOf(endDay);
                }

                //结束日期为今天时截止到当前时间
                if (endYear == currentYear && endMonth == currentMonth && endDay == currentDay) {
                    endtMillisTime = " " + date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds();
                } else {
                    endtMillisTime = " 23:59:59";
                }
                //判断输入的年份一不一致
                if (endYear - startYear == 0) {
                    //判断选择的月份是否正确
                    if (endMonth - startMonth <= 2 && endMonth - startMonth >= 0) {
                        //判断同一月份
                        if (endMonth - startMonth == 0) {
                            //判断同一月份中天数
                            if (endDay - startDay >= 0) {
                                //判断天数是否超过了7天
                                if (endDay - startDay >= 7) {
                                    Toast.makeText(ChooseStopActivity.this, "日期不能和结束日期不要超过七天", Toast.LENGTH_SHORT).show();
                                } else {
                                    //符合要求
                                    String startTimes = startYear + "-" + start_month_info + "-" + start_day_info + " 00:00:00";
                                    String endTimes = endYear + "-" + end_month_info + "-" + end_day_info + endtMillisTime;
                                    //打印时间
                                    Log.e("TAG", "starttime: " + startTimes + "/nendtime:" + endTimes);
                                    //转换时间戳
                                    startTime = getLongTime(startTimes);
                                    endTime = getLongTime(endTimes);

                                    Intent Pass = new Intent();
                                    //传值
                                    Pass.putExtra("startTime", "" + startTime);
                                    Pass.putExtra("endTime", "" + endTime);
                                    Pass.putExtra("carId", carId);
                                    //目标页面
                                    Pass.setClass(ChooseStopActivity.this, StopRecordActivity.class);
                                    //开始跳转
                                    startActivity(Pass);
                                }

                            } else {
                                Toast.makeText(ChooseStopActivity.this, "当月起始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String startTimes = startYear + "/" + start_month_info + "/" + start_day_info;
                            String endTimes = endYear + "/" + end_month_info + "/" + end_day_info;
                        }
                    } else {
                        // A month gap outside 0 to 2 is either negative, meaning the end month is
                        // before the start, or more than two months.
                        if (endMonth < startMonth) {
                            Toast.makeText(ChooseStopActivity.this, "起始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChooseStopActivity.this, "请选择两个月", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(ChooseStopActivity.this, "请输入正确的年份", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //取消事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // A new dialog is built only when none is showing, though every call inflates and wires a
        // fresh view first.
        if (bottomDialog == null || !bottomDialog.isShowing()) {
            bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
            bottomDialog.setContentView(view);
            bottomDialog.show();

        }

    }

    /**
     * Builds the year list in descending order from the given year to 1900 inclusive, so a year Y
     * yields Y-1899 entries and a year below 1900 yields none.
     */
    private ArrayList<String> getYearData(int year) {
        final ArrayList<String> year_data = new ArrayList<>();
        int flag = year;
        while (flag >= 1900) {
            year_data.add(String.valueOf(flag--));
        }
        // 数据源
        return year_data;
    }

    //获取月数据
    private ArrayList<String> getMonthData() {
        final ArrayList<String> month_data = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            month_data.add(String.valueOf(i));
        }
        return month_data;
    }

    //开始日的滑轮按所选年月的天数重设，已选的日在该月没有时选最后一天
    private void setStartDays(WheelView start_year, WheelView start_month, WheelView start_day) {
        // The current selections are read before setWheelData replaces the list; for example day
        // 31 with the month moved to April gives lastDay 30, so position 29 (day 30) is chosen.
        int day = Integer.parseInt((String) start_day.getSelectionItem());
        int lastDay = getLastDay(Integer.parseInt((String) start_year.getSelectionItem()),
                Integer.parseInt((String) start_month.getSelectionItem()));
        start_day.setWheelData(getDayData(lastDay));
        start_day.setSelection(Math.min(day, lastDay) - 1);
    }

    //获取天数据
    private ArrayList<String> getDayData(int day_count) {
        final ArrayList<String> day_data = new ArrayList<>();
        for (int i = 1; i <= day_count; i++) {
            day_data.add(String.valueOf(i));
        }
        return day_data;
    }


    /**
     * Gregorian rule: leap when divisible by 400, or by 4 but not by 100, so 1900 is not leap and
     * 2000 is.
     */
    private boolean isLeapYear(int year) {
        return ((year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0));
    }

    /**
     * Returns 31 for the seven long months, 28 or 29 for February, and 30 for every other value,
     * including numbers outside 1 to 12.
     */
    private int getLastDay(int year, int month) {
        switch (month) {
            case 2:
                int day = 28;
                if (isLeapYear(year)) {
                    day = 29;
                }

                return day;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;

        }
        return 30;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds; on a
     * ParseException it logs the trace and returns 0, and callers pass that 0 on unchanged.
     */
    private long getLongTime(String date) {
        //24小时模式
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;

        try {
            time = format.parse(date).getTime();
            System.out.println(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }
}
