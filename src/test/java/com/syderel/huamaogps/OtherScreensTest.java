/*
 * Covers the smaller screens and helpers under Robolectric: the web portal and its key handling,
 * the help screen's three buttons, the query screen, the two custom dialogs and the installer
 * intent from ApkUtils. Each test builds its own activity, and the dialog tests use QueryActivity
 * only as a host context.
 */
package com.syderel.huamaogps;

import static com.syderel.huamaogps.TestSupport.clickText;
import static com.syderel.huamaogps.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderel.huamaogps.update.ApkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void portalShowsTheIndexPageAndBackReturnsToLogin() {
        OpenUrlActivity portal = Robolectric.buildActivity(OpenUrlActivity.class).setup().get();
        WebView webView = portal.findViewById(R.id.webView1);
        // The WebView shadow records the last URL it was asked to load, so the page address is
        // checked directly.
        assertEquals("http://www.tracking-portal.example/index.php", shadowOf(webView).getLastLoadedUrl());
        // On a fresh page with no history, back finishes the portal and opens LoginActivity.
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(portal.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // with a page to go back to, a key other than back leaves the page where it is
        OpenUrlActivity other = Robolectric.buildActivity(OpenUrlActivity.class).setup().get();
        WebView page = other.findViewById(R.id.webView1);
        shadowOf(page).pushEntryToHistory("http://www.tracking-portal.example/index.php");
        shadowOf(page).pushEntryToHistory("http://www.tracking-portal.example/news.php");
        // loadUrl makes the second page the current URL, so the check below shows whether the key
        // moved it.
        page.loadUrl("http://www.tracking-portal.example/news.php");
        // A false return leaves the key unhandled for the system.
        assertFalse(other.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("http://www.tracking-portal.example/news.php", page.getUrl());
    }

    @Test
    public void helpButtonsOpenTheirPages() {
        ExplainActivity help = Robolectric.buildActivity(ExplainActivity.class).setup().get();
        clickText(help.getWindow().getDecorView(), "车辆定位说明");
        // Each started intent is also built into its activity, so the test fails if any help page
        // cannot be set up.
        Robolectric.buildActivity(Explain_LocationActivity.class, started(help, Explain_LocationActivity.class)).setup();
        clickText(help.getWindow().getDecorView(), "轨迹查询说明");
        Robolectric.buildActivity(Explain_LocusActivity.class, started(help, Explain_LocusActivity.class)).setup();
        clickText(help.getWindow().getDecorView(), "多车监控说明");
        Robolectric.buildActivity(Explain_MoreCarActivity.class, started(help, Explain_MoreCarActivity.class)).setup();
    }

    @Test
    public void queryScreenShowsItsLayout() {
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        // Passes when the layout is up and clickText finds the trip text.
        clickText(query.getWindow().getDecorView(), "车辆行程");
    }

    @Test
    public void loadingDialogShowsItsTextsAndCallsItsListener() {
        QueryActivity host = Robolectric.buildActivity(QueryActivity.class).setup().get();
        // calls records the order of the listener calls, so a single assert checks both sides.
        List<String> calls = new ArrayList<>();
        LoadingDialog dialog = new LoadingDialog(host);
        dialog.setOnDialogClickListener(new LoadingDialog.onClickDialogListener() {
            @Override
            public void onClickRightButton() {
                calls.add("right");
            }

            @Override
            public void onClickLeftButton() {
                calls.add("left");
            }
        });
        // initUI takes the message, then the right button's text, then the left button's; the
        // asserts below pin that order.
        dialog.initUI("确定要退出吗?", "确定", "取消");
        dialog.showDialog();
        // The shown android.app.Dialog is taken from ShadowDialog, because the test holds only the
        // LoadingDialog wrapper.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("确定要退出吗?", ((TextView) shown.findViewById(R.id.mydialog_content)).getText().toString());
        Button left = shown.findViewById(R.id.mydialog_left_button);
        Button right = shown.findViewById(R.id.mydialog_right_button);
        // each button shows the text given for its side and calls that side's listener
        assertEquals("取消", left.getText().toString());
        assertEquals("确定", right.getText().toString());
        left.performClick();
        right.performClick();
        assertEquals(List.of("left", "right"), calls);
        dialog.closeDialog();
        assertFalse(shown.isShowing());
    }

    @Test
    public void progressDialogShowsItsMessageAndAnimates() {
        QueryActivity host = Robolectric.buildActivity(QueryActivity.class).setup().get();
        ProgressDialog dialog = ProgressDialog.createDialog(host).setMessage("正在加载");
        dialog.show();
        assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.tv_loadingmsg)).getText().toString());
        // Focus is passed in by hand before the animation is checked.
        dialog.onWindowFocusChanged(true);
        ImageView image = dialog.findViewById(R.id.backgroudImageView);
        assertTrue(((AnimationDrawable) image.getBackground()).isRunning());
    }

    @Test
    public void apkInstallViewsTheArchiveThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Two bytes are enough, since only the file's presence and path matter for the intent.
            out.write(new byte[] {'P', 'K'});
        }
        ApkUtils.installAPk(app, apk);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI uses the package's fileprovider authority instead of a file path.
        assertEquals("content://com.syderel.huamaogps.fileprovider/files/update.apk", view.getDataString());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The read grant lets the receiving installer open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the installer takes it only from an app that asks for it
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
    }
}
