/*
 * Drives the login screen under Robolectric. Each test launches it through the package's launch
 * intent, fills the user name and password fields, clicks one of two buttons and then reads the
 * outcome from the shared preferences file and the next started activity. A company login stores
 * the user name and opens MainActivity. A driver login stores the driver name and the company name
 * and opens RecordActivity. A wrong password leaves the screen open and stores nothing.
 */
package com.syderel.huamaogps;

import static com.syderel.huamaogps.TestSupport.waitForToast;
import static com.syderel.huamaogps.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    private LoginActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syderel.huamaogps");
        // Fails at once if the manifest's launcher entry is not LoginActivity, so every test
        // starts on the screen users see first.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /**
     * button is a view id, either R.id.btn_login or R.id.btn_driver_login; the click comes after
     * setup, so both fields already hold their text.
     */
    private LoginActivity logIn(String user, String password, int button) {
        LoginActivity activity = launch();
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(button).performClick();
        return activity;
    }

    private SharedPreferences sp() {
        // Opens the same private preferences file, "SP", that the asserts read the USER_NAME and
        // DRIVER_USERNAME keys from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    @Test
    public void companyLoginStoresUserAndOpensMap() {
        LoginActivity activity = logIn("东方时尚", "123456", R.id.btn_login);
        // The preferences and the started intent are read only after the activity starts
        // finishing, because the asserts hold only once login has completed.
        waitUntil("login", activity::isFinishing);
        assertEquals("东方时尚", sp().getString("USER_NAME", null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsToastAndStays() {
        LoginActivity activity = logIn("东方时尚", "000000", R.id.btn_login);
        waitForToast("用户名或密码错误");
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(sp().getString("USER_NAME", null));
    }

    @Test
    public void driverLoginStoresDriverAndCompanyAndOpensRecord() {
        LoginActivity activity = logIn("张师傅", "654321", R.id.btn_driver_login);
        waitUntil("driver login", activity::isFinishing);
        assertEquals("张师傅", sp().getString("DRIVER_USERNAME", null));
        // The company name is stored as well, although only the driver's name was typed.
        assertEquals("东方时尚", sp().getString("USER_NAME", null));
        assertEquals(RecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
