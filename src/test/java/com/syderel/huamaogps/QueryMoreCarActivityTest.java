/*
 * Tests the multi-car screen. The user opens the choose dialog, fills one of its plate fields
 * through the car chooser and confirms, and the screen then places a marker and a label for each
 * chosen car on the map. The first field fills marker1 and tv11 and the third fills marker3 and
 * tv31, while llInfo4 and tv41 hold the phone's own location. Lifecycle steps go through the
 * ActivityController, and location rounds run when the main looper is idled.
 */
package com.syderel.huamaogps;

import static com.syderel.huamaogps.TestSupport.chooseCar;
import static com.syderel.huamaogps.TestSupport.clickText;
import static com.syderel.huamaogps.TestSupport.confirm;
import static com.syderel.huamaogps.TestSupport.loggedInAs;
import static com.syderel.huamaogps.TestSupport.phoneAt;
import static com.syderel.huamaogps.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryMoreCarActivityTest {

    @Test
    public void chosenCarsAppearWithLabelsAndCentre() {
        loggedInAs("东方时尚");
        ActivityController<QueryMoreCarActivity> screen = Robolectric.buildActivity(QueryMoreCarActivity.class).setup();
        QueryMoreCarActivity more = screen.get();
        clickText(more.getWindow().getDecorView(), "选车");
        // The choose dialog is captured before the chooser runs, so confirm later acts on this
        // dialog itself.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        more.et01.performClick();
        chooseCar(more, "京A10001");
        assertEquals("京A10001", more.et01.getText().toString());
        confirm(dialog);

        waitUntil("cars on the map", () -> more.marker1 != null);
        assertEquals(39.9164, more.marker1.getPosition().latitude, 0.0005);
        assertEquals(116.4101, more.marker1.getPosition().longitude, 0.0005);
        // Only the first field was filled, so no second marker exists.
        assertNull(more.marker2);
        // The label text is the plate, two spaces, the speed and a trailing space.
        assertEquals("京A10001  速度：45 ", more.tv11.getText().toString());
        assertSame(more.mMapView, more.vView_1.getParent());
        assertEquals("我的位置", more.tv41.getText().toString());

        more.btn03.performClick();
        // btn03 centres the map exactly on the first car's position.
        assertEquals(more.llInfo1.latitude, more.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        // the car's label stands on the car, now in the middle of the map
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(more.mMapView.getWidth() / 2, (more.vView_1.getLeft() + more.vView_1.getRight()) / 2, 1);
        assertEquals(more.mMapView.getHeight() / 2, more.vView_1.getBottom());
        more.btn02.performClick();
        // btn02 has no car in its slot, so it gives a hint toast and leaves the map where btn03
        // put it.
        assertEquals("请点击右侧按钮选择车辆", ShadowToast.getTextOfLatestToast());
        assertEquals(more.llInfo1.latitude, more.mBaiduMap.getMapStatus().target.latitude, 1e-9);

        // back from another screen, the cars are asked for again
        screen.pause().stop();
        // The old marker is kept so that a marker from the new request can be told apart by
        // identity.
        Marker shown = more.marker1;
        screen.restart().start().resume();
        waitUntil("cars asked for again", () -> more.marker1 != shown);
    }

    private static List<View> myLocationLabels(QueryMoreCarActivity more) {
        List<View> labels = new ArrayList<>();
        for (int i = 0; i < more.mMapView.getChildCount(); i++) {
            // Collects every map child whose textView1 shows the my-location text, so a leftover
            // label would show up as a second entry.
            View child = more.mMapView.getChildAt(i);
            TextView text = child.findViewById(R.id.textView1);
            if (text != null && "我的位置".equals(text.getText().toString())) {
                labels.add(child);
            }
        }
        return labels;
    }

    @Test
    public void onlyTheThirdCarShowsAndMyLocationLabelFollowsThePhone() {
        phoneAt(39.9050, 116.3900); // where 京A10007 stands
        loggedInAs("东方时尚");
        QueryMoreCarActivity more = Robolectric.buildActivity(QueryMoreCarActivity.class).setup().get();
        clickText(more.getWindow().getDecorView(), "选车");
        // the third field opens the chooser on its second touch event
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The events use time 0 and position 0,0; only their action matters here.
            more.et03.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        chooseCar(more, "京A10007");
        confirm((AlertDialog) ShadowDialog.getLatestDialog());

        waitUntil("the third car", () -> more.marker3 != null && more.llInfo4 != null);
        // Only the third field was set, so the first slot stays empty.
        assertNull(more.marker1);
        assertEquals("京A10007  速度：60 ", more.tv31.getText().toString());
        // The phone stands on the car, so the my-location point equals the marker's position.
        assertEquals(more.marker3.getPosition().latitude, more.llInfo4.latitude, 1e-9);
        assertEquals(more.marker3.getPosition().longitude, more.llInfo4.longitude, 1e-9);

        phoneAt(39.9087, 116.3975); // where 京A10001 stands
        LatLng first = more.llInfo4;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next location round
        // The label must have moved, not been copied: the location is a new object, exactly one
        // label is on the map, and that label is placed at the new position by identity.
        waitUntil("my location label moved", () -> more.llInfo4 != first
                && myLocationLabels(more).size() == 1
                && ((MapViewLayoutParams) myLocationLabels(more).get(0).getLayoutParams()).position == more.llInfo4);
    }

    @Test
    public void atLeastOneCarMustBeChosen() {
        loggedInAs("东方时尚");
        QueryMoreCarActivity more = Robolectric.buildActivity(QueryMoreCarActivity.class).setup().get();
        clickText(more.getWindow().getDecorView(), "选车");
        // Confirming with every field empty is refused with a toast.
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("至少选择一辆车", ShadowToast.getTextOfLatestToast());
    }
}
