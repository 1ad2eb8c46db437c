package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.FileProvider;

import java.io.File;

import app.base.ActivityStack;

import callback.NumberParser;

/**
 * The app's own static helpers.
 */
public final class SystemHelpers {

    /**
     * Shows the items as a list dialog on the top activity; the chosen index goes to the listener
     * with the tag and data.
     */
    public static void showListDialog(String[] items, final NumberParser listener, final Object data, final String tag) {
        // The dialog needs an activity context, so it is built on whichever activity is on top of
        // ActivityStack at the moment of the call.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position of the chosen entry in items, counted from 0.
                listener.onDialogAction(which, tag, data);
            }
        }).show();
    }

    /**
     * The connection type: 1 none, 2 Wi-Fi, 6 mobile, 7 any other.
     */
    public static int networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as no connection and return 1.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 6;
        }
        // Every other connected type, for example Ethernet, returns 7.
        return 7;
    }

    /**
     * Hands the APK to the package installer, through the app's FileProvider.
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must equal the package name plus ".fileProvider" as declared for the
        // provider, and the file must lie under a path it shares, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Deletes the file if it is still there.
     */
    public static void deleteIfExists(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
