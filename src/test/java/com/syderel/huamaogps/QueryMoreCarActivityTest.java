package com.syderel.huamaogps;

import static com.syderel.huamaogps.TestSupport.chooseCar;
import static com.syderel.huamaogps.TestSupport.clickText;
import static com.syderel.huamaogps.TestSupport.confirm;
import static com.syderel.huamaogps.TestSupport.loggedInAs;
import static com.syderel.huamaogps.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryMoreCarActivityTest {

    @Test
    public void chosenCarsAppearWithLabelsAndCentre() {
        loggedInAs("东方时尚");
        QueryMoreCarActivity more = Robolectric.buildActivity(QueryMoreCarActivity.class).setup().get();
        clickText(more.getWindow().getDecorView(), "选车");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        more.et01.performClick();
        chooseCar(more, "京A10001");
        assertEquals("京A10001", more.et01.getText().toString());
        confirm(dialog);

        waitUntil("cars on the map", () -> more.marker1 != null);
        assertEquals(39.9164, more.marker1.getPosition().latitude, 0.0005);
        assertEquals(116.4101, more.marker1.getPosition().longitude, 0.0005);
        assertNull(more.marker2);
        assertEquals("京A10001  速度：45 ", more.tv11.getText().toString());
        assertSame(more.mMapView, more.vView_1.getParent());
        assertEquals("我的位置", more.tv41.getText().toString());

        more.btn03.performClick();
        assertEquals(more.llInfo1.latitude, more.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        more.btn02.performClick();
        assertEquals("请点击右侧按钮选择车辆", ShadowToast.getTextOfLatestToast());
        assertEquals(more.llInfo1.latitude, more.mBaiduMap.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void atLeastOneCarMustBeChosen() {
        loggedInAs("东方时尚");
        QueryMoreCarActivity more = Robolectric.buildActivity(QueryMoreCarActivity.class).setup().get();
        clickText(more.getWindow().getDecorView(), "选车");
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("至少选择一辆车", ShadowToast.getTextOfLatestToast());
    }
}
