/*
 * Builds an install intent for an APK file and can launch it directly. On API levels above M the
 * file is shared through a FileProvider content URI with a read grant; on older levels it is
 * passed as a plain file URI after trying to make it world-readable.
 */
package com.syderel.huamaogps.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ApkUtils {
    /**
     * 安装apk
     */
    public static void installAPk(Context context, File file) {
        // This works from any Context, not just an Activity, because the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(getApkInStallIntent(context, file));

    }


    public static Intent getApkInStallIntent(Context mContext, File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Above M means API 24 and later, where passing file URIs to other apps throws
        // FileUriExposedException.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The authority is the package name plus ".fileprovider", so it must match the
            // provider's declared authority. The file must also lie inside that provider's
            // configured paths, or this throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName()+".fileprovider", file);
            Log.d("URL","uri"+contentUri.toString());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(getApkUri(file), "application/vnd.android.package-archive");
        }
        return intent;
    }


    private static Uri getApkUri(File file) {
        Log.d("UpdateChecker", file.toString());
        try {
            // chmod 644 lets the installer's process read the file. The process is not waited on
            // and IOException is ignored, so the permission may not yet be set when the URI is
            // returned.
            String[] command = {"chmod", "644", file.toString()};
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.start();
        } catch (IOException ignored) {
        }
        Uri uri = Uri.fromFile(file);
        Log.d("UpdateChecker", uri.toString());
        return uri;
    }
}
