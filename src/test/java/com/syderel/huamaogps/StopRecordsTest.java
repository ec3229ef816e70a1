/*
 * Tests the two ways to ask for a car's stop records, and the records screen itself.
 * ChooseStopInfoActivity takes start and end dates from date dialogs, and ChooseStopActivity takes
 * them from a wheel dialog at the bottom of the screen. Both start StopRecordActivity with carId,
 * plus startTime and endTime as epoch milliseconds in strings: the start is 00:00:00 on the first
 * day and the end is 23:59:59 on the last. A failed check shows as a toast with no activity
 * started.
 */
package com.syderel.huamaogps;

import static com.syderel.huamaogps.TestSupport.confirm;
import static com.syderel.huamaogps.TestSupport.open;
import static com.syderel.huamaogps.TestSupport.started;
import static com.syderel.huamaogps.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wx.wheelview.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StopRecordsTest {

    private static long millis(String time) throws Exception {
        // Parses in the JVM default time zone to the epoch milliseconds that are compared, as
        // strings, with the intent extras.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    private static ChooseStopInfoActivity chooseStopInfo(String carId) {
        Intent intent = new Intent().putExtra("carId", carId);
        return Robolectric.buildActivity(ChooseStopInfoActivity.class, intent).setup().get();
    }

    private static void pickDate(ChooseStopInfoActivity activity, int fieldId, int month, int day) {
        activity.findViewById(fieldId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(2026, month - 1, day);
        confirm(dialog);
    }

    private static String query(ChooseStopInfoActivity activity) {
        activity.findViewById(R.id.choose_stop_info_goCheck).performClick();
        // Returns the latest toast, which is the check message when the query is refused.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void chosenSpanOpensTheCarsStopRecords() throws Exception {
        ChooseStopInfoActivity choose = chooseStopInfo("京A10001");
        pickDate(choose, R.id.choose_stop_info_start_data_et, 12, 1);
        pickDate(choose, R.id.choose_stop_info_end_data, 12, 3);
        assertEquals("2026-12-01", ((TextView) choose.findViewById(R.id.choose_stop_info_start_data_et)).getText().toString());
        query(choose);
        Intent request = started(choose, StopRecordActivity.class);
        assertEquals("京A10001", request.getStringExtra("carId"));
        assertEquals(String.valueOf(millis("2026-12-01 00:00:00")), request.getStringExtra("startTime"));
        // The end is the last second of the end day, so days one to three of the month span from
        // midnight on day one to 23:59:59 on day three.
        assertEquals(String.valueOf(millis("2026-12-03 23:59:59")), request.getStringExtra("endTime"));

        StopRecordActivity records = open(request, StopRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.stop_record_list);
        // Four items: one header and three stop rows, which matches the count the header shows.
        waitUntil("stops", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Without a measure and layout pass the list binds no holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        // The header texts begin with a space.
        assertEquals(" 车辆牌照: 京A10001", ((TextView) header.itemView.findViewById(R.id.head_id)).getText().toString());
        assertEquals(" 信息条数: 3", ((TextView) header.itemView.findViewById(R.id.head_time)).getText().toString());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertEquals("2026-12-01 09:00:00", text(first, R.id.adapter_recored_start_time_tv));
        assertEquals("2026-12-01 09:40:00", text(first, R.id.adapter_recored_stop_time_tv));
        // The duration column is in minutes: 09:00 to 09:40 gives 40.
        assertEquals("40", text(first, R.id.adapter_recored_data_tv));
        assertEquals("王府井", text(first, R.id.adapter_recored_address_tv));
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void spanChecksOfTheDatePickers() {
        // An empty carId is refused before any date check.
        assertEquals("请先选择车牌号", query(chooseStopInfo("")));
        ChooseStopInfoActivity choose = chooseStopInfo("京A10001");
        assertEquals("请您选择开始日期", query(choose));
        pickDate(choose, R.id.choose_stop_info_start_data_et, 12, 10);
        assertEquals("请您选择结束日期", query(choose));
        pickDate(choose, R.id.choose_stop_info_end_data, 12, 9);
        // Refusals come in a fixed order: plate, start date, end date, end after start, then span
        // length.
        assertEquals("结束日期必须大于开始日期!", query(choose));
        pickDate(choose, R.id.choose_stop_info_start_data_et, 12, 2);
        // Day 2 to day 9 is refused as too long, while day 1 to day 3 was accepted in the test
        // above.
        assertEquals("开始日期与结束日期跨度不能超过7天!", query(choose));
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    /** Opens ChooseStopActivity's wheel dialog as the app builds it; its wheels tell their listeners on the next pass. */
    private static Dialog wheels(ChooseStopActivity choose) {
        choose.findViewById(R.id.sure).performClick();
        // Runs that pass at once, so the dialog is settled before the test reads or changes its
        // wheels.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void select(Dialog dialog, int wheelId, int position) {
        ((WheelView) dialog.findViewById(wheelId)).setSelection(position);
        // Each change is followed by an idle, so the wheel's listener has run before the next
        // wheel is set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wheelDialogOpensTheRecordsOfAValidSpan() throws Exception {
        ChooseStopActivity choose = Robolectric.buildActivity(ChooseStopActivity.class,
                new Intent().putExtra("carId", "京A10001")).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Dialog dialog = wheels(choose);
        // The dialog sits at the bottom of the window and spans its full width.
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        // Confirming untouched wheels asks for today, so the start is today's midnight.
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent request = started(choose, StopRecordActivity.class);
        assertEquals(String.valueOf(millis(today + " 00:00:00")), request.getStringExtra("startTime"));

        dialog = wheels(choose);
        select(dialog, R.id.start_day, 0);
        select(dialog, R.id.end_day, 4);
        dialog.findViewById(R.id.tv_ok).performClick();
        request = started(choose, StopRecordActivity.class);
        assertEquals("京A10001", request.getStringExtra("carId"));
        // Keeps the first eight characters, "yyyy-MM-"; positions 0 and 4 on the day wheels are
        // days 1 and 5.
        String month = today.substring(0, 8);
        assertEquals(String.valueOf(millis(month + "01 00:00:00")), request.getStringExtra("startTime"));
        assertEquals(String.valueOf(millis(month + "05 23:59:59")), request.getStringExtra("endTime"));
    }

    @Test
    public void wheelDaysFollowTheChosenMonth() throws Exception {
        ChooseStopActivity choose = Robolectric.buildActivity(ChooseStopActivity.class,
                new Intent().putExtra("carId", "京A10001")).setup().get();
        // The year wheel counts down from the current year, so this position lands on the leap
        // year the asserts expect.
        int yearsBack = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - 2024;
        Dialog dialog = wheels(choose);
        select(dialog, R.id.start_year, yearsBack);
        // Month position 1 is the second month, which has 29 days in that year.
        select(dialog, R.id.start_month, 1);
        WheelView startDay = dialog.findViewById(R.id.start_day);
        assertEquals(29, startDay.getAdapter().getCount());
        // Position 28 is the last of the 29 days.
        select(dialog, R.id.start_day, 28);
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent request = started(choose, StopRecordActivity.class);
        assertEquals(String.valueOf(millis("2024-02-29 00:00:00")), request.getStringExtra("startTime"));
        assertEquals(String.valueOf(millis("2024-02-29 23:59:59")), request.getStringExtra("endTime"));
    }

    @Test
    public void wheelDialogChecks() {
        ChooseStopActivity choose = Robolectric.buildActivity(ChooseStopActivity.class,
                new Intent().putExtra("carId", "京A10001")).setup().get();
        Dialog dialog = wheels(choose);
        // Start day 5 after end day 1 in the same month is refused.
        select(dialog, R.id.start_day, 4);
        select(dialog, R.id.end_day, 0);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("当月起始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());

        // the end year and month are disabled and follow the start wheels; set as a program would
        dialog = wheels(choose);
        // Month positions 11 and 10 put the start in the twelfth month and the end in the
        // eleventh.
        select(dialog, R.id.start_month, 11);
        select(dialog, R.id.end_month, 10);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("起始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());

        dialog = wheels(choose);
        // Moving the end year away from the start year is refused with a year message.
        select(dialog, R.id.end_year, 1);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入正确的年份", ShadowToast.getTextOfLatestToast());
        // None of the refused confirmations started the records screen.
        assertNull(shadowOf(choose).getNextStartedActivity());
    }
}
