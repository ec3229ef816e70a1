package com.syderel.huamaogps;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the tests: the stub backend answers on other threads, the app posts back to the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, or fails after 15 s. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a dialog's positive button; AlertDialog hands the click on through the main looper. */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The phone's GPS fix, with the permission to read it. */
    static void phoneAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs the main looper for half a second of real time, long enough for the stub backend to answer. */
    static void waitForAnyAnswer() {
        long until = System.currentTimeMillis() + 500;
        waitUntil("a possible answer", () -> System.currentTimeMillis() > until);
    }

    /**
     * Runs the action while Volley's connections (HttpURLConnection) reach, through a proxy, a
     * server that answers every request with 503, as when the company's server fails.
     */
    static void whileServerFails(Runnable action) throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, failing.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            action.run();
        } finally {
            ProxySelector.setDefault(before);
            failing.stop(0);
        }
    }

    /** What LoginActivity stores for a company login. */
    static void loggedInAs(String company) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE)
                .edit().putString("USER_NAME", company).commit();
    }

    /** The intent of the activity that the given one started last, checked to be of the given type. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return intent;
    }

    /** That activity, created and shown as the system would. */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Answers the ChooseCarActivity that the given activity started for a result: taps the plate
     * once the owner's cars are listed (null: presses back), and hands the result back.
     */
    static void chooseCar(Activity from, String plate) {
        Intent request = started(from, ChooseCarActivity.class);
        ChooseCarActivity choose = open(request, ChooseCarActivity.class);
        ListView cars = choose.findViewById(R.id.lv_cars);
        waitUntil("plates", () -> cars.getCount() > 0);
        if (plate == null) {
            choose.onBackPressed();
        } else {
            int position = 0;
            while (!plate.equals(cars.getItemAtPosition(position))) {
                position++;
            }
            shadowOf(cars).performItemClick(position);
        }
        assertTrue(choose.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** Clicks the view under root that shows the given text (a layout's button bound by android:onClick). */
    static void clickText(View root, String text) {
        withText(root, text).performClick();
    }

    static View withText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no view with text " + text);
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
