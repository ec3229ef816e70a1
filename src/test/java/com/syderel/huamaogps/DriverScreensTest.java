/*
 * Robolectric tests for the driver's screens: the trip record form and its pickers, saving a trip,
 * the form's checks, and the fuel query with its consumption result. A @Before step stores a
 * company as USER_NAME and a driver as DRIVER_USERNAME, the same pair LoginActivity writes after a
 * driver login. filledRecord builds a form with valid values so each test changes only the field
 * it checks. Waits poll because saving and querying run on worker threads. The numbers assume a
 * saved trip is added to the totals the fuel screen reads for that plate.
 */
package com.syderel.huamaogps;

import static com.syderel.huamaogps.TestSupport.chooseCar;
import static com.syderel.huamaogps.TestSupport.clickText;
import static com.syderel.huamaogps.TestSupport.confirm;
import static com.syderel.huamaogps.TestSupport.open;
import static com.syderel.huamaogps.TestSupport.started;
import static com.syderel.huamaogps.TestSupport.waitForAnyAnswer;
import static com.syderel.huamaogps.TestSupport.waitForToast;
import static com.syderel.huamaogps.TestSupport.waitUntil;
import static com.syderel.huamaogps.TestSupport.whileServerFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driver's screens after a driver login: trip record and fuel use. */
@RunWith(RobolectricTestRunner.class)
public class DriverScreensTest {

    @Before
    public void driverLoggedIn() {
        // Written with commit so RecordActivity sees both values in onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putString("USER_NAME", "东方时尚").putString("DRIVER_USERNAME", "张师傅").commit();
    }

    /**
     * setText fills the field without focus or key events, which is enough for the form to read
     * it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordPickersFillDatesTimesAndPlate() {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The driver field is filled from DRIVER_USERNAME, not from USER_NAME.
        assertEquals("张师傅", text(record, R.id.et_record_userCar));
        record.findViewById(R.id.et_record_starData).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so 11 is written as 12, and the date text ends with a
        // trailing space.
        date.updateDate(2026, 11, 5);
        confirm(date);
        assertEquals("2026-12-5 ", text(record, R.id.et_record_starData));
        record.findViewById(R.id.et_record_stopTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours and minutes are not zero-padded, and the seconds come from the clock, so only the
        // pattern is checked.
        time.updateTime(14, 7);
        confirm(time);
        assertTrue(text(record, R.id.et_record_stopTime).matches("14:7:\\d+"));

        record.findViewById(R.id.et_record_carnumber).performClick();
        // The plate picked in the car list should land in the plate field.
        chooseCar(record, "京A10007");
        assertEquals("京A10007", text(record, R.id.et_record_carnumber));
    }

    /**
     * Every field gets a valid value, and tests override one of them to exercise a single rule.
     */
    private RecordActivity filledRecord(String startKm, String stopKm) {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        type(record, R.id.et_record_carnumber, "京A10007");
        type(record, R.id.et_record_starData, "2026-12-5 ");
        type(record, R.id.et_record_startTime, "8:0:0");
        type(record, R.id.et_record_stopData, "2026-12-5 ");
        type(record, R.id.et_record_stopTime, "17:0:0");
        type(record, R.id.et_record_startKilometres, startKm);
        type(record, R.id.et_record_stopKilometres, stopKm);
        type(record, R.id.et_record_gasup, "12");
        type(record, R.id.et_record_startPlace, "西单");
        type(record, R.id.et_record_stopPlace, "北京站");
        type(record, R.id.et_record_task, "送货");
        return record;
    }

    @Test
    public void savedTripIsSentAndCountsInFuelUse() {
        // A trip from 500 to 560 km with 12 units refuelled.
        RecordActivity record = filledRecord("500", "560");
        clickText(record.getWindow().getDecorView(), "保存");
        waitForToast("发送成功");

        // QueryCarActivity takes the plate under the extra "车牌".
        Intent query = new Intent().putExtra("车牌", "京A10007");
        QueryCarActivity fuel = Robolectric.buildActivity(QueryCarActivity.class, query).setup().get();
        waitUntil("fuel data", () -> text(fuel, R.id.et_totaldistance).length() > 0);
        // The distance is 560 − 500 = 60, and the refuel total is the 12 just saved.
        assertEquals("60", text(fuel, R.id.et_totaldistance));
        assertEquals("12", text(fuel, R.id.et_refueling));
    }

    @Test
    public void emptyOrBackwardKilometresSendNothing() {
        // Reversed kilometres are refused first; clearing the start value then gives the
        // empty-field message.
        RecordActivity record = filledRecord("560", "500");
        clickText(record.getWindow().getDecorView(), "保存");
        assertEquals("停止公里数不应该比起始公里数小，请重新填写。", ShadowToast.getTextOfLatestToast());
        type(record, R.id.et_record_startKilometres, "");
        clickText(record.getWindow().getDecorView(), "保存");
        assertEquals("公里数不能为空", ShadowToast.getTextOfLatestToast());
        // After any reply, only these two toasts exist, so neither attempt sent a trip or showed a
        // send result.
        waitForAnyAnswer();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void failingServerIsReportedOnBothDriverScreens() throws Exception {
        // Inside this block, the save should toast "发送失败" and the fuel screen should toast "网络较差".
        whileServerFails(() -> {
            RecordActivity record = filledRecord("500", "560");
            clickText(record.getWindow().getDecorView(), "保存");
            waitForToast("发送失败");

            QueryCarActivity fuel = open(new Intent().putExtra("车牌", "京A10007"), QueryCarActivity.class);
            waitForToast("网络较差");
            type(fuel, R.id.et_surplus_gas, "5");
            clickText(fuel.getWindow().getDecorView(), "计算");
            // With nothing loaded, calculating is refused even after the remaining fuel is typed.
            assertEquals("未查询到数据", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void fuelQueryNeedsAPlate() {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // With an empty plate, the button only toasts and starts nothing.
        clickText(record.getWindow().getDecorView(), "油耗");
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(record).getNextStartedActivity());
        type(record, R.id.et_record_carnumber, "京A10001");
        clickText(record.getWindow().getDecorView(), "油耗");
        assertEquals("京A10001", started(record, QueryCarActivity.class).getStringExtra("车牌"));
    }

    @Test
    public void fuelUseComputesLitresPer100Km() {
        // a trip whose fuel is not a number is refused and leaves the driver's records as they are
        RecordActivity record = filledRecord("500", "560");
        type(record, R.id.et_record_carnumber, "京A10001");
        type(record, R.id.et_record_gasup, "30升");
        clickText(record.getWindow().getDecorView(), "保存");
        waitForAnyAnswer();
        // There is no toast at all after the reply, so the refused trip shows neither a success
        // nor a failure message.
        assertNull(ShadowToast.getTextOfLatestToast());

        QueryCarActivity fuel = open(new Intent().putExtra("车牌", "京A10001"), QueryCarActivity.class);
        waitUntil("fuel data", () -> text(fuel, R.id.et_totaldistance).length() > 0);
        // This plate's totals stay at 200 km and 25, untouched by the refused trip.
        assertEquals("200", text(fuel, R.id.et_totaldistance));
        assertEquals("25", text(fuel, R.id.et_refueling));
        clickText(fuel.getWindow().getDecorView(), "计算");
        // Calculating first requires the remaining fuel.
        assertEquals("剩余油量不能为空", ShadowToast.getTextOfLatestToast());
        type(fuel, R.id.et_surplus_gas, "5");
        clickText(fuel.getWindow().getDecorView(), "计算");
        // The figures fit (25 − 5) / 200 × 100 = 10.0 litres per 100 km.
        assertEquals("10.0", text(fuel, R.id.et_consumption_rate));
    }
}
