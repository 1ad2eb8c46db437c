package com.melsabex.android.app.aifm.services;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.lifecycle.h0_2;

import notify.NotificationSender;
import notify.NotificationTask;

import compat.PermissionUtils;

/**
 * 结合系统Service, 实现通知前台显示的目的.
 *
 */
public class BackgroundService extends Service {

    public static final int STATE_IDLE = 0;
    
    /**
     * Created in onCreate; used only to repost notifications once the service is in the
     * foreground.
     */
    public NotificationSender notifier;
    
    /**
     * Tells whether startForeground succeeded, so later requests only update the notification.
     */
    public boolean foreground;
    
    
    /**
     * Service的生命周期函数
     */
    @Override
    public final void onCreate() {
        notifier = new NotificationSender(this);
        super.onCreate();
    }
    
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can be handed a null intent; then no action runs.
        String action = intent != null ? intent.getAction() : null;
        
        if ("startForeground".equals(action) || "update_notification".equals(action)) {
            // 1988 is the id used when the intent does not give one.
            int id = intent.getIntExtra("notification_id", 1988);
            Notification notification = intent.getParcelableExtra("notification");
            
            if (notification == null) {
                // Without a notification, neither foreground start nor update is attempted.
                return super.onStartCommand(intent, flags, startId);
            }
            
            if (foreground) {
                // Updates are skipped when notification permission is not granted.
                if (notifier != null && PermissionUtils.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    Bundle extras = notification.extras;
                    if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                        // side-channel notifications go through the sender's task queue
                        notifier.pushSideChannelTask(new NotificationTask(notifier.context.getPackageName(), id, notification));
                        // The side-channel path cancels the system copy, so the notification is
                        // never shown twice.
                        notifier.notificationManager.cancel(null, id);
                    } else {
                        notifier.notificationManager.notify(null, id, notification);
                    }
                }
            }
            else {
                try {
                    // From API 29, the foreground start goes through the compat helper.
                    if (Build.VERSION.SDK_INT >= 29) {
                        h0_2.r(this, id, notification);
                    }
                    else {
                        startForeground(id, notification);
                    }
                    
                    foreground = true;
                }
                catch (Throwable t) {
                    // Any failure leaves the flag unset, so the next request tries foreground
                    // start again.
                    foreground = false;
                }
            }
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    public final void onDestroy() {
        // Cleared so a recreated instance starts from the foreground start path.
        foreground = false;
        super.onDestroy();
    }
    
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
