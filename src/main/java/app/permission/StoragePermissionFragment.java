package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.e_2;

import com.melsabex.android.app.aifm.assistant.AssistantController;
import common.ImageObservable;
import contracts.PermissionContract;

import java.util.LinkedList;

/**
 * Asks for the queued permissions one at a time and can send the user to system settings when
 * needed.
 */
public final class StoragePermissionFragment extends BasePermissionFragment {
    public int index;
    public LinkedList permissions;

    public boolean waitingForSettings;
    public e_2 launcher;

    @Override
    public final void J(Context ctx) {
        super.J(ctx);
    }

    @Override
    public final void onButtonClicked(ReflectiveAlertDialog reflectiveAlertDialog, int which) {
        String tag = reflectiveAlertDialog.tag;

        // For the rationale and request dialogs, negative (-2) ends with the current list; any
        // other button requests the permission at index.
        if ("rationale".equals(tag)) {
            if (-2 != which) {
                requestNext();
            } else {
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
                // All-files access has its own settings screen and is opened without falling back
                // to other routes.
                if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(reflectiveAlertDialog.extras.get("permission"))) {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.setData(Uri.parse("package:" + g().getPackageName()));
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed to start an activity from an
                    // application context.
                    intent.addFlags(268435456);
                    g().getApplicationContext().startActivity(intent);
                } else {
                    boolean opened = false;
                    Context applicationContext = g().getApplicationContext();
                    String packageName = g().getPackageName();
                    // On Xiaomi devices, two MIUI permission screens are tried in turn, and
                    // generic app settings are used last.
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
                    // If no settings screen opened, nothing is marked as waiting and no result is
                    // delivered.
                    if (!opened) {
                        return;
                    }
                }
                // Makes the next resume retry the request after the user comes back from settings.
                waitingForSettings = true;
                return;
            }
            onPermissionResult(null);
            removeFragment();
        }
    }

    @Override
    public final void onPermissionResult(Message message) {
        if (callback != null) {
            callback.deliverItems(permissions);
        }
    }

    public final boolean requestNext() {
        // Only the item at index is requested, and index is not advanced in this class; an index
        // out of range does nothing.
        if (index >= 0 && index < permissions.size()) {
            PermissionItem item = (PermissionItem) permissions.get(index);
            launcher.a(item.permission);
            return true;
        }
        return false;
    }

    @Override
    public final void K(Bundle bundle) {
        super.K(bundle);
        index = 0;
        PermissionContract contract = new PermissionContract(0);
        launcher = e0(new AssistantController(16, this), contract);

        ImageObservable callback = this.callback;
        String rationale = callback == null ? null : callback.getRationale();

        if (!TextUtils.isEmpty(rationale)) {
            showPermissionDialog(rationale);
        } else {
            requestNext();
        }
    }

    @Override
    public final void N() {
        // Unregisters the launcher and clears the shared list and callback, so a reused instance
        // starts empty.
        launcher.b();
        permissions.clear();
        callback = null;
        D = true;
    }

    @Override
    public final void P() {
        D = true;
    }

    @Override
    public final void R() {
        D = true;
    }

    @Override
    public final void S() {
        D = true;
    }

    @Override
    public final void U() {
        D = true;
        // The flag is cleared after requestNext, so a single return from settings triggers only
        // one retry.
        if (waitingForSettings) {
            requestNext();
            waitingForSettings = false;
        }
    }

    @Override
    public final void W(Bundle bundle, View view) {
    }
}
