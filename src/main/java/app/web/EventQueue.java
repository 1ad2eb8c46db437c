package app.web;

import android.content.Context;

import app.dialog.DialogResultListener;
import app.update.AppUpdater;

import app.util.SystemHelpers;

import java.io.File;
import java.util.HashMap;

/**
 * Holder whose role is picked by how it is built. Built with a context: the share manager's cache
 * of platform handlers. Kind 24: the install dialog's buttons, where the positive one hands the
 * APK in payload to the installer.
 */
public final class EventQueue implements DialogResultListener {
    public final Object target;
    public final Object payload;
    public final int kind;
    public Object context;
    public Object handlers;

    /**
     * The shared-handler form: target, payload and kind stay empty, and only the application
     * context is kept, so no activity is held.
     */
    public EventQueue(Context context) {
        this.target = null;
        this.payload = null;
        this.kind = 0;
        this.context = context.getApplicationContext();
        this.handlers = new HashMap<String, Object>();
    }

    public EventQueue(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void onResult(int which, Object data) {
        // Only button 0 of a kind-24 holder acts. target must then be an AppUpdater and payload a
        // File, or the casts throw ClassCastException.
        if (24 == kind && 0 == which) {
            SystemHelpers.installApk(((AppUpdater) target).context, (File) payload);
        }
    }
}
