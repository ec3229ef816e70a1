/*
 * Exercises the map screen end to end under Robolectric, driving it through its own view fields
 * such as et01, ll01, vCard and the picker dialogs rather than through screen positions. Each test
 * logs in through TestSupport and builds MainActivity. pickCar feeds a plate back into et01, and
 * checkCar then presses the check button and waits until the car's plate and address have arrived,
 * because the marker and card asserts depend on them. Track tests go from the query bar to the
 * track panel, through the date and time dialogs, and on to the playback panel; each step needs
 * the panel the step before it showed. Location and compass input come from Robolectric shadows
 * and move forward when the main looper is idled.
 */
package com.syderel.huamaogps;

import static com.syderel.huamaogps.TestSupport.chooseCar;
import static com.syderel.huamaogps.TestSupport.clickText;
import static com.syderel.huamaogps.TestSupport.confirm;
import static com.syderel.huamaogps.TestSupport.loggedInAs;
import static com.syderel.huamaogps.TestSupport.phoneAt;
import static com.syderel.huamaogps.TestSupport.started;
import static com.syderel.huamaogps.TestSupport.waitForToast;
import static com.syderel.huamaogps.TestSupport.waitUntil;
import static com.syderel.huamaogps.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start(String company) {
        // The login state is set before buildActivity, so the screen is created already logged in.
        loggedInAs(company);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** query → ChooseCarActivity → the plate (null: the back key) → back in et01. */
    private void pickCar(MainActivity main, String plate) {
        main.findViewById(R.id.et01).performClick();
        chooseCar(main, plate);
    }

    private MainActivity checkCar(String plate) {
        MainActivity main = start("东方时尚");
        pickCar(main, plate);
        clickText(main.ll01, "查看");
        // Both conditions are needed: the plate shows that the right car was requested, and a
        // non-null address shows that the answer has arrived, which the later marker and card
        // asserts rely on.
        waitUntil("car data", () -> plate.equals(main.msg_carcard) && main.msg_address != null);
        return main;
    }

    private static int resId(Bitmap bitmap) {
        // Robolectric records the drawable resource a bitmap was decoded from, so marker icons can
        // be compared by resource id.
        return shadowOf(bitmap).getCreatedFromResId();
    }

    @Test
    public void fleetTickerCountsTheOwnersCars() {
        MainActivity main = start("东方时尚");
        waitUntil("ticker", () -> main.elliTV.getText().length() > 0);
        // Each of the seven cars is counted in exactly one state: 1 + 1 + 2 + 1 + 1 + 1 = 7.
        assertEquals("车辆总数:7  离线:1  停车断电:1  行驶:2  停车:1  熄火:1  未装车台:1",
                main.elliTV.getText().toString());
    }

    @Test
    public void myLocationIsShownAndTheButtonRecentresOnIt() {
        phoneAt(39.91, 116.40);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before the activity is built, so it is already on the
        // shadow sensor manager when the screen starts.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        MainActivity main = start("东方时尚");
        // Waits for the first location fix to reach the map's location layer.
        waitUntil("my location", () -> main.mBaiduMap.getLocationData() != null);
        // asked for in BD-09, like the car markers
        LatLng bd09 = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(39.91, 116.40)).convert();
        // The 1e-9 tolerance means the shown location must come from the same GPS to BD-09
        // conversion, not merely lie near it.
        assertEquals(bd09.latitude, main.mBaiduMap.getLocationData().latitude, 1e-9);
        assertEquals(bd09.longitude, main.mBaiduMap.getLocationData().longitude, 1e-9);
        // the phone's heading goes into the next location round
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] {90f, 0f, 0f}).build());
        // Moves the looper clock forward one second, so the next location round runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(90f, main.mBaiduMap.getLocationData().direction, 0f);
        // The map is first moved far away, so the button's recentring can be seen in the map
        // status.
        main.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(25, 102)));
        main.findViewById(R.id.imageButton1).performClick();
        assertEquals(bd09.latitude, main.mBaiduMap.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void chosenPlateFillsTheFieldAndBackKeepsIt() {
        MainActivity main = start("东方时尚");
        pickCar(main, "京A10003");
        assertEquals("京A10003", main.et01.getText().toString());
        // The chosen plate also resolves through carDAO to its id, here 1003.
        assertEquals("1003", main.carDAO.queryByCarCard("京A10003"));
        // A null plate backs out of the chooser, and the earlier choice must stay in et01.
        pickCar(main, null);
        assertEquals("京A10003", main.et01.getText().toString());
    }

    @Test
    public void checkingACarShowsItsMarkerByStateAndItsPlate() {
        MainActivity main = checkCar("京A10001");
        LatLng position = main.marker3.getPosition();
        // The position is compared within 0.0005 degrees, so only its approximate place is fixed.
        assertEquals(39.9164, position.latitude, 0.0005);
        assertEquals(116.4101, position.longitude, 0.0005);
        // A driving car gets the xs_x icon; the flameout icon is checked in stateRulesOfTheMarker.
        assertEquals(R.mipmap.xs_x, resId(main.marker3.getIcon().getBitmap()));
        assertEquals("京A10001", main.tv11.getText().toString());
        // The plate label is added to the map view itself, not to the activity layout.
        assertSame(main.mMapView, main.vCard.getParent());
        // the map centres on the car; the plate label stands on it, below the top panels
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The 1 pixel tolerance absorbs integer halving, for example a label spanning 100 to 201
        // gives a centre of 150 against a map centre of 150 or 151.
        assertEquals(main.mMapView.getWidth() / 2, (main.vCard.getLeft() + main.vCard.getRight()) / 2, 1);
        // The label's bottom edge sits at the map centre, so the label stands directly above the
        // car.
        assertEquals(main.mMapView.getHeight() / 2, main.vCard.getBottom());
        assertTrue(main.vCard.getTop() > main.ll01.getBottom());
    }

    @Test
    public void stateRulesOfTheMarker() {
        // Three cases: a flameout car, a car without the device, and no car chosen at all.
        MainActivity flameout = checkCar("京A10004");
        assertEquals(R.mipmap.xh_x, resId(flameout.marker3.getIcon().getBitmap()));

        MainActivity uninstalled = start("东方时尚");
        pickCar(uninstalled, "京A10006");
        clickText(uninstalled.ll01, "查看");
        // A car without the device gets a toast and no marker, so marker3 stays null.
        waitForToast("该车辆未安装车台");
        assertNull(uninstalled.marker3);

        MainActivity none = start("东方时尚");
        clickText(none.ll01, "查看");
        // With no plate chosen, the toast comes straight from the click, so it is read without
        // waiting.
        assertEquals("您没有选择车辆，请选择车辆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carCardShowsStateAddressDriverAndTogglesBack() {
        MainActivity main = checkCar("京A10001");
        // Clicking the plate label swaps it for the full car card; a second click swaps the label
        // back.
        main.vCard.performClick();
        assertEquals("京A10001", main.mCarNumber.getText().toString());
        assertEquals("车辆状态: 行驶", main.mCarState.getText().toString());
        assertEquals("GPS状态: 有效", main.mGpsEffective.getText().toString());
        assertEquals("速度: 45", main.mCarSpeed.getText().toString());
        assertEquals(main.msg_address, main.mAddress.getText().toString());
        assertTrue(main.msg_address.startsWith("北京市"));
        assertEquals("姓名: 张师傅", main.mCarDriverName.getText().toString());
        assertEquals("电话: 13800000001", main.mCarDriverPhone.getText().toString());
        assertSame(main.mMapView, main.vCard.getParent());
        main.vCard.performClick();
        assertEquals("京A10001", main.tv11.getText().toString());
        // After toggling back, tv11 is found inside vCard again, so the field still points at the
        // label on screen.
        assertSame(main.tv11, main.vCard.findViewById(R.id.tv11));
    }

    @Test
    public void carCardDurationsFollowTheState() {
        MainActivity offline = checkCar("京A10005");
        offline.vCard.performClick();
        assertEquals(View.VISIBLE, offline.mStateLixianTime.getVisibility());
        // Days and minutes are required and hours are optional, because the duration runs against
        // the current clock and its value changes from run to run.
        assertTrue(offline.mStateLixianTime.getText().toString().matches("离线时长: \\d+天(\\d+小时)?\\d+分"));
        // Only the duration that fits the state is visible; an offline car hides the parking time.
        assertEquals(View.GONE, offline.mStateTingcheTime.getVisibility());

        MainActivity hidden = checkCar("京A10002");
        hidden.vCard.performClick();
        // A car whose GPS was never valid shows a fixed text in place of a duration.
        assertEquals("遮挡时长: GPS从未有效", hidden.mStateZhedangTime.getText().toString());
        assertTrue(hidden.mStateTingcheTime.getText().toString().matches("停车时长: (\\d+天)?(\\d+小时)?\\d+分"));

        MainActivity flameout = checkCar("京A10004");
        flameout.vCard.performClick();
        // A flameout car shows a fixed timestamp in place of a running duration.
        assertEquals("熄火时间: 2026-12-15 19:30:00", flameout.mStateXihuoTime.getText().toString());
    }

    @Test
    public void callingTheDriverAsksFirstAndNeedsThePermission() {
        MainActivity main = checkCar("京A10001");
        main.vCard.performClick();
        main.mCarDriverPhone.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否要拨打该车电话?",
                ((TextView) dialog.findViewById(R.id.show_dialog_message)).getText().toString());
        // The first press comes before CALL_PHONE is granted and gives a toast and no call.
        dialog.findViewById(R.id.show_dialog_yes).performClick();
        assertEquals("权限问题", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The same dialog is pressed again after the grant, so it must still be showing after the
        // refused attempt.
        dialog.findViewById(R.id.show_dialog_yes).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        assertFalse(dialog.isShowing());

        // Tapping the phone again shows the same dialog object, which the no button then closes.
        main.mCarDriverPhone.performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.show_dialog_no).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void followModeAndTrafficToggle() {
        MainActivity main = start("东方时尚");
        int red = main.getResources().getColor(R.color.red);
        int blue = main.getResources().getColor(R.color.blue);
        // Colours are read from resources. The first press turns a button red and the second turns
        // it back to blue, and for traffic this tracks isTrafficEnabled.
        TextView follow = main.findViewById(R.id.btn01);
        follow.performClick();
        assertEquals(red, follow.getCurrentTextColor());
        follow.performClick();
        assertEquals(blue, follow.getCurrentTextColor());

        TextView traffic = (TextView) withText(main.ll01, "路况");
        traffic.performClick();
        assertTrue(main.mBaiduMap.isTrafficEnabled());
        assertEquals(red, traffic.getCurrentTextColor());
        traffic.performClick();
        assertFalse(main.mBaiduMap.isTrafficEnabled());
        assertEquals(blue, traffic.getCurrentTextColor());
    }

    /** showQueryButton → queryLocus → date and times through the pickers → showLocus. */
    private void queryTrack(MainActivity main, int day, String to) {
        clickText(main.ll01, "查询");
        // btn03 opens the track panel ll02, which must be visible before its fields are touched.
        main.btn03.performClick();
        assertEquals(View.VISIBLE, main.ll02.getVisibility());
        main.et02.performClick();
        AlertDialog dateDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.datePicker1)).updateDate(2026, 11, day);
        confirm(dateDialog);
        setTime(main, main.et03, 8, 0);
        // A null end time leaves et04 empty, which tests the missing-field toast.
        if (to != null) {
            // to is "hour:minute" without padding; for example "9:0" gives hour 9 and minute 0,
            // the same form et03 shows as "8:0".
            String[] hm = to.split(":");
            setTime(main, main.et04, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
        }
        clickText(main.ll04, "查询轨迹");
    }

    private void setTime(MainActivity main, View field, int hour, int minute) {
        field.performClick();
        AlertDialog timeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = timeDialog.findViewById(R.id.timePicker1);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        confirm(timeDialog);
    }

    @Test
    public void trackQueryDrawsTheLocusAndPlaysItBack() {
        MainActivity main = start("东方时尚");
        pickCar(main, "京A10001");
        queryTrack(main, 1, "9:0");
        assertEquals("2026-12-1", main.et02.getText().toString());
        assertEquals("8:0", main.et03.getText().toString());
        waitUntil("track", () -> main.et05.getText().toString().startsWith("公里数"));
        // The distance may have any number of decimals and the top speed must be 60; the actual
        // text is passed as the failure message.
        assertTrue(main.et05.getText().toString(), main.et05.getText().toString().matches("公里数:4\\.\\d+最快时速60"));
        assertEquals(View.VISIBLE, main.ll05.getVisibility());
        assertEquals(View.GONE, main.ll02.getVisibility());
        // the last marker added is the end of the track, 0.05° east of its start
        assertEquals(116.4601, main.markerStart.getPosition().longitude, 0.0005);

        // Progress 3 selects one track point, whose plate, time and speed fill tv31 to tv33.
        main.seekBar1.setProgress(3);
        assertEquals("京A10001", main.tv31.getText().toString());
        assertEquals("2026-12-01 08:15:00", main.tv32.getText().toString());
        assertEquals("速度：52", main.tv33.getText().toString());
        assertSame(main.mMapView, main.vLocusView.getParent());
        // btn05 toggles playback, and its text names what the next press will do.
        main.btn05.performClick();
        assertEquals("暂停", main.btn05.getText().toString());
        main.btn05.performClick();
        assertEquals("播放", main.btn05.getText().toString());

        // Each back button goes up one level: from the playback panel to the track panel, then
        // from the track panel to the main bar ll01.
        clickText(main.ll05, "返回");
        assertEquals(View.GONE, main.ll05.getVisibility());
        assertEquals(View.VISIBLE, main.ll02.getVisibility());
        clickText(main.ll04, "返回");
        assertEquals(View.VISIBLE, main.ll01.getVisibility());
        assertEquals(View.GONE, main.ll02.getVisibility());
    }

    @Test
    public void trackQueryWithoutPointsOrFields() {
        MainActivity main = start("东方时尚");
        pickCar(main, "京A10001");
        queryTrack(main, 5, "9:0");
        // A day with no track points ends with the no-data text in et05 rather than a toast.
        waitUntil("no track", () -> "未查询到数据".equals(main.et05.getText().toString()));

        MainActivity missing = start("东方时尚");
        pickCar(missing, "京A10001");
        queryTrack(missing, 1, null);
        // The missing-field toast is checked at once, without waiting.
        assertEquals("未选择起始时间或车辆", ShadowToast.getTextOfLatestToast());
    }

    private Intent waitForStart(Activity from) {
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // intent the polling condition saw.
        Intent[] started = new Intent[1];
        waitUntil("a started screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void menuOpensStopBusStationAndMultiCarScreens() {
        MainActivity main = start("东方时尚");
        pickCar(main, "京A10001");
        main.btn06.performClick();
        // The stop screen receives the chosen plate as its carId extra.
        assertEquals("京A10001", started(main, ChooseStopInfoActivity.class).getStringExtra("carId"));
        main.btn07.performClick();
        // The line and point screens are polled for with waitForStart rather than read straight
        // after the click.
        assertEquals(ChooseLineActivity.class.getName(), waitForStart(main).getComponent().getClassName());
        main.btn100.performClick();
        assertEquals(SearchPointActivity.class.getName(), waitForStart(main).getComponent().getClassName());
        main.btn04.performClick();
        started(main, QueryMoreCarActivity.class);

        MainActivity noBus = start("石家庄东方时尚");
        // A company without bus lines gets a toast, and no screen starts.
        noBus.btn07.performClick();
        waitForToast("贵公司没有设置班车选项");
        assertNull(shadowOf(noBus).getNextStartedActivity());
    }

    @Test
    public void logoutReturnsToLoginAndBackAsksAgain() {
        MainActivity main = start("东方时尚");
        // The first back press only warns and keeps the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Logout starts LoginActivity and finishes this screen.
        clickText(main.ll01, "注销");
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
