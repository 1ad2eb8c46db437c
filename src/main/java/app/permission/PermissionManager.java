/*
 * Coordinates runtime permission requests and maps app-private storage paths to document tree
 * URIs. getInstance builds one shared manager in mode 0. That manager holds a
 * StoragePermissionFragment, a TreePermissionFragment and a stack whose top activity hosts the
 * request fragment. The static helpers need no instance: filterUngranted keeps the items still
 * missing, and resolveStorageUri with buildTreeUri turn an Android/data or Android/obb path into a
 * tree URI when a persisted grant covers it.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import app.core.ActivityLifecycleDispatcher;
import app.observable.ImageObservable;
import com.melsabex.android.app.aifm.assistant.EntryCallback;
import files.FileEntry;

public final class PermissionManager {
    /**
     * Volatile so that the double-checked locking in getInstance cannot publish a partly built
     * manager.
     */
    public static volatile PermissionManager instance;
    public Object treeFragment;
    public Object stack;
    public Object permissionFragment;
    public Object url;
    public Object method;

    // Mode 3 leaves every field unset; any other mode sets up permission handling.
    public PermissionManager(int mode) {
        if (mode != 3) {
            StoragePermissionFragment fragment = new StoragePermissionFragment();
            fragment.waitingForSettings = false;
            fragment.permissions = new LinkedList();
            permissionFragment = fragment;

            treeFragment = new TreePermissionFragment();
            stack = new Stack();
            method = "";
            url = new ActivityLifecycleDispatcher(1, this);
            return;
        }
    }

    public static Uri resolveStorageUri(Context context, String data) {
        Uri uri = null;
        // Paths outside Android/data and Android/obb are parsed unchanged; only those two trees
        // need a persisted grant.
        if (data == null || !data.contains("Android/data") && !data.contains("Android/obb")) {
            return Uri.parse(data);
        }
        List persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        int size = persistedUriPermissions == null ? 0 : persistedUriPermissions.size();
        for (int i = 0; i < size; i++) {
            // Each grant's tree document id has its primary: prefix removed before the substring
            // test. For example, a grant on primary:Android/data becomes Android/data, which
            // /storage/emulated/0/Android/data/pkg contains, so a tree URI is built for that path.
            if (data.contains(DocumentsContract.getTreeDocumentId(((UriPermission) persistedUriPermissions.get(i)).getUri()).replace("primary:", ""))) {
                return buildTreeUri(data);
            }
        }
        return uri;
    }

    public static LinkedList filterUngranted(Context ctx, LinkedList permissions) {
        LinkedList linkedList = new LinkedList();
        // Below API 23 an empty list is returned, since runtime permission checks begin at that
        // level.
        if (Build.VERSION.SDK_INT >= 23) {
            Iterator it = permissions.iterator();
            while (it.hasNext()) {
                PermissionItem item = (PermissionItem) it.next();
                boolean denied;
                // All-files access is checked through isExternalStorageManager on API 30 and up
                // instead of through checkSelfPermission.
                if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(item.permission) && Build.VERSION.SDK_INT >= 30) {
                    denied = !Environment.isExternalStorageManager();
                } else {
                    denied = ContextCompat.checkSelfPermission(ctx, item.permission) != 0;
                }
                if (denied) {
                    linkedList.add(item);
                }
            }
        }
        return linkedList;
    }

    public static Uri buildTreeUri(String path) {
        if (path == null) {
            return null;
        }
        String indexOfStr1 = null;
        String indexOfStr2 = null;
        int indexOfIdx = path.indexOf("Android/data");
        // Android/data is tried first, so a path holding both segments maps to the data tree; a
        // path with neither gives null.
        if (-1 != indexOfIdx) {
            indexOfStr1 = "Android%2Fdata";
            indexOfStr2 = Uri.encode(path.substring(indexOfIdx));
        } else {
            indexOfIdx = path.indexOf("Android/obb");
            if (-1 != indexOfIdx) {
                indexOfStr1 = "Android%2Fobb";
                indexOfStr2 = Uri.encode(path.substring(indexOfIdx));
            }
        }
        if (indexOfStr1 == null || indexOfStr2 == null) {
            return null;
        }
        // %% yields a literal percent, so %3A encodes the colon:
        // /storage/emulated/0/Android/data/pkg becomes
        // .../tree/primary%3AAndroid%2Fdata/document/primary%3AAndroid%2Fdata%2Fpkg.
        String format = String.format("content://com.android.externalstorage.documents/tree/primary%%3A%1$s/document/primary%%3A%2$s", new Object[]{indexOfStr1, indexOfStr2});
        return Uri.parse(format);
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager(0);
                }
            }
        }
        return instance;
    }

    public final void requestPermissions(LinkedList permissions, ImageObservable callback) {
        // The top of the stack is the activity that will host the request fragment.
        Activity activity = (Activity) ((Stack<Activity>) this.stack).peek();
        // Nothing happens unless that activity is a FragmentActivity and the list is non-empty,
        // and in that case the callback is not called.
        if (activity != null && FragmentActivity.class.isInstance(activity)) {
            if (permissions.size() > 0) {
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                StoragePermissionFragment fragment = (StoragePermissionFragment) permissionFragment;
                for (int i = 0, m = permissions.size(); i < m; ++i) {
                    PermissionItem item = (PermissionItem) permissions.get(i);
                    // Items are appended to the fragment's own list, which its onDestroy clears.
                    fragment.permissions.add(item);
                }
                BasePermissionFragment fragment2 = (StoragePermissionFragment) permissionFragment;
                // The callback is set before the fragment is added, so the fragment's onCreate can
                // read the rationale from it.
                fragment2.callback = callback;
                transaction.add(fragment2, "LD_RequestPermissionFragment");
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * File scanner role (mode 3): hands each file found to the callback in treeFragment, with the
     * output in url, the header counts in stack and the category entry in permissionFragment.
     */
    public final void dispatchResult(Object object) {
        ((EntryCallback) treeFragment).onEntry(url, (Map) stack, (Map.Entry) permissionFragment, (FileEntry) object);
    }

    public PermissionManager() {
    }
}
