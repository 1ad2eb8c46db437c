/*
 * Runtime permission request for the items in permissions, run as a headless fragment that
 * PermissionManager adds. onCreate registers a RequestPermission launcher, then either shows the
 * callback's rationale dialog or launches the item at index at once. A dialog tagged jump_setting
 * opens the all-files access screen or the app's permission screen and sets waitingForSettings, so
 * onStart requests again on return. onPermissionResult hands the whole list to the callback.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.melsabex.android.app.aifm.assistant.AssistantController;
import app.observable.ImageObservable;

import java.util.LinkedList;

public final class StoragePermissionFragment extends BasePermissionFragment {
    public int index;
    public LinkedList permissions;

    /**
     * Set only once a settings screen has been opened; onStart then retries the request and clears
     * the flag.
     */
    public boolean waitingForSettings;
    public ActivityResultLauncher launcher;

    @Override
    public final void onAttach(Context ctx) {
        super.onAttach(ctx);
    }

    @Override
    public final void onButtonClicked(ReflectiveAlertDialog reflectiveAlertDialog, int which) {
        // The tags rationale and request_permission behave the same, and an unknown tag is
        // ignored.
        String tag = reflectiveAlertDialog.tag;

        if ("rationale".equals(tag)) {
            if (-2 != which) {
                requestNext();
            } else {
                // -2 is the negative button: the callback is told at once and the fragment is
                // removed without any request.
                onPermissionResult(null);
                removeFragment();
            }
        } else if ("request_permission".equals(tag)) {
            if (-2 != which) {
                requestNext();
            } else {
                onPermissionResult(null);
                removeFragment();
            }
        } else if ("jump_setting".equals(tag)) {
            if (-2 != which) {
                if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(reflectiveAlertDialog.extras.get("permission"))) {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.setData(Uri.parse("package:" + requireContext().getPackageName()));
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed because the activity is started
                    // from the application context.
                    intent.addFlags(268435456);
                    requireContext().getApplicationContext().startActivity(intent);
                } else {
                    boolean opened = false;
                    Context applicationContext = requireContext().getApplicationContext();
                    String packageName = requireContext().getPackageName();
                    // For this manufacturer, two vendor permission editors are tried in turn
                    // before the generic app settings; each failure is swallowed and the next one
                    // is tried.
                    if (RomUtils.manufacturer.toLowerCase().contains("xiaomi")) {
                        try {
                            Intent intent2 = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent2.addFlags(268435456);
                            intent2.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                            intent2.putExtra("extra_pkgname", applicationContext.getPackageName());
                            applicationContext.startActivity(intent2);
                            opened = true;
                        } catch (Exception e) {
                        }
                        if (!opened) {
                            try {
                                Intent intent2 = new Intent();
                                intent2.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                                intent2.putExtra("extra_pkgname", applicationContext.getPackageName());
                                intent2.setFlags(268435456);
                                applicationContext.startActivity(intent2);
                                opened = true;
                            } catch (Exception e) {
                            }
                        }
                        if (!opened) {
                            opened = RomUtils.openAppSettings(applicationContext, packageName);
                        }
                    } else {
                        opened = RomUtils.openAppSettings(applicationContext, packageName);
                    }
                    // If no settings screen could be opened, waitingForSettings stays false and
                    // the callback is not called.
                    if (!opened) {
                        return;
                    }
                }
                waitingForSettings = true;
                return;
            }
            onPermissionResult(null);
            removeFragment();
        }
    }

    @Override
    public final void onPermissionResult(Message message) {
        // The message is ignored; the callback receives the full requested list as it stands.
        if (callback != null) {
            callback.onPermissionsResult(permissions);
        }
    }

    public final boolean requestNext() {
        // Returns false for an out-of-range index, which includes an empty list, and launches
        // nothing.
        if (index >= 0 && index < permissions.size()) {
            PermissionItem item = (PermissionItem) permissions.get(index);
            launcher.launch(item.permission);
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        index = 0;
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment is started.
        launcher = registerForActivityResult(contract, new AssistantController(16, this));

        ImageObservable callback = this.callback;
        String rationale = callback == null ? null : callback.getRationale();

        if (!TextUtils.isEmpty(rationale)) {
            showPermissionDialog(rationale);
        } else {
            requestNext();
        }
    }

    @Override
    public final void onDestroy() {
        launcher.unregister();
        // This is the list PermissionManager appends to, so clearing it drops this batch before
        // the next request.
        permissions.clear();
        callback = null;
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // On return from the settings screen, the item at index is requested again to pick up the
        // new grant state.
        if (waitingForSettings) {
            requestNext();
            waitingForSettings = false;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
    }
}
