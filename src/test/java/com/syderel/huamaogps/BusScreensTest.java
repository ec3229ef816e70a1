/*
 * Robolectric tests for the bus screens: picking a line, the station list and its refresh, an
 * unknown line, and searching a place to reach nearby stations. Each test first stores the values
 * a screen reads in onCreate, then builds the activity. It polls with waitUntil because the
 * screens load on worker threads. Expected names and counts assume the data answered for the given
 * account or line.
 */
package com.syderel.huamaogps;

import static com.syderel.huamaogps.TestSupport.clickText;
import static com.syderel.huamaogps.TestSupport.loggedInAs;
import static com.syderel.huamaogps.TestSupport.started;
import static com.syderel.huamaogps.TestSupport.waitForToast;
import static com.syderel.huamaogps.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusScreensTest {

    @Test
    public void pickedLineIsStoredAndItsStationsOpen() {
        // ChooseLineActivity reads USER_NAME in onCreate, so the account is set before building
        // it.
        loggedInAs("东方时尚");
        ChooseLineActivity choose = Robolectric.buildActivity(ChooseLineActivity.class).setup().get();
        ListView lines = choose.findViewById(R.id.lv_lines);
        waitUntil("lines", () -> lines.getCount() == 2);
        // Rows keep the reply's order, so the second one is "2号线".
        assertEquals("2号线", lines.getItemAtPosition(1));
        // Tapping the first row should commit "1号线" as BUSLINE and then start the station screen.
        shadowOf(lines).performItemClick(0);
        assertEquals("1号线", RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE)
                .getString("BUSLINE", null));
        started(choose, BusLineStationActivity.class);
    }

    /**
     * Asks the adapter for a new row with no convertView, so the binding is read directly rather
     * than from a laid-out child.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void stationsShowWhereTheBusIsAndRefresh() {
        // The station screen is opened directly, with BUSLINE stored the way ChooseLineActivity
        // stores it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putString("BUSLINE", "1号线").commit();
        BusLineStationActivity stations = Robolectric.buildActivity(BusLineStationActivity.class).setup().get();
        ListView list = stations.findViewById(R.id.lv01);
        waitUntil("stations", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        assertEquals("西单站", row(list, 0, R.id.station));
        // The first station's passed count contains 2, and the last station's count of stops still
        // to go contains 3.
        assertTrue(row(list, 0, R.id.behind).contains("2"));
        assertEquals("天安门东站", row(list, 2, R.id.station));
        assertTrue(row(list, 5, R.id.front).contains("3"));
        // Refresh is detected by a new adapter instance, so the old one is kept for an identity
        // check.
        Object before = list.getAdapter();
        clickText(stations.getWindow().getDecorView(), "刷新");
        assertEquals(6, list.getAdapter().getCount()); // the shown list stays until the new one is there
        waitUntil("refreshed stations", () -> list.getAdapter() != before);
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void unknownLineReportsEmptyDataAndCloses() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putString("BUSLINE", "9号线").commit();
        BusLineStationActivity stations = Robolectric.buildActivity(BusLineStationActivity.class).setup().get();
        // A line with no data should toast "线路数据为空" and close the screen.
        waitForToast("线路数据为空");
        assertTrue(stations.isFinishing());
    }

    @Test
    public void placeSearchShowsTheFiveNearestStations() throws Exception {
        loggedInAs("东方时尚");
        SearchPointActivity search = Robolectric.buildActivity(SearchPointActivity.class).setup().get();
        EditText field = search.findViewById(R.id.editText1);
        ListView list = search.findViewById(R.id.lv01);
        field.setText("天安门");
        // Typing alone should bring two suggestions, the first being the typed text.
        waitUntil("suggestions", () -> list.getCount() == 2);
        assertEquals("天安门", list.getItemAtPosition(0));

        clickText(search.getWindow().getDecorView(), "搜索");
        waitUntil("places", () -> search.mapList.size() == 2);
        // Picking a place copies its name into the search field and loads the stations near it.
        shadowOf(list).performItemClick(0);
        assertEquals("天安门", field.getText().toString());
        waitUntil("stations", () -> search.m5 != null);
        assertEquals(5, search.mList.size());
        assertEquals("天安门东站", search.tv01.getText().toString());
        assertEquals("1号线", search.tv02.getText().toString());
        assertEquals("等车时间：即将到站", search.tv03.getText().toString());

        // The map's marker-click listener is read from a private BaiduMap field by reflection and
        // called directly instead of through a map tap.
        Field listener = BaiduMap.class.getDeclaredField("onMarkerClickListener");
        listener.setAccessible(true);
        ((BaiduMap.OnMarkerClickListener) listener.get(search.mBaiduMap)).onMarkerClick(search.m3);
        // After that click, the details should show the third entry's "busStation" value.
        assertEquals(search.mList.get(2).get("busStation"), search.tv01.getText().toString());
        assertNotNull(search.m3.getPosition());
    }

    @Test
    public void aCompanyWithFewerStationsSeesThemAll() {
        // This account gets only three stations, fewer than five, and all of them appear.
        loggedInAs("云南东方时尚");
        SearchPointActivity search = Robolectric.buildActivity(SearchPointActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.editText1)).setText("昆明站");
        clickText(search.getWindow().getDecorView(), "搜索");
        waitUntil("places", () -> search.mapList.size() == 1);
        shadowOf((ListView) search.findViewById(R.id.lv01)).performItemClick(0);
        waitUntil("stations", () -> search.m1 != null);
        assertEquals(3, search.mList.size());
        assertNotNull(search.m3);
        assertNull(search.m4);
        assertEquals("昆明站站", search.tv01.getText().toString());
    }
}
