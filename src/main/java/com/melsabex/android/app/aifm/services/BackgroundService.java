/*
 * Keeps the app in the foreground behind an ongoing notification. activeLevitation creates the
 * notification channel where needed, builds a low-importance notification and starts this service
 * with it. onStartCommand promotes the service with startForeground on the first such request and
 * afterwards only reposts notifications. The foreground flag links the two paths: it is set only
 * after startForeground succeeds and is cleared on failure or destroy.
 */
package com.melsabex.android.app.aifm.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.melsabex.android.app.aifm.R;

/**
 * 结合系统Service, 实现通知前台显示的目的.
 *
 */
public class BackgroundService extends Service {

    public static final int STATE_IDLE = 0;
    
    /**
     * Created in onCreate, which runs before any onStartCommand.
     */
    public NotificationManagerCompat notifier;
    
    /**
     * True once startForeground has succeeded; decides whether a request promotes the service or
     * only reposts.
     */
    public boolean foreground;
    
    
    /**
     * Service的生命周期函数
     */
    @Override
    public final void onCreate() {
        notifier = NotificationManagerCompat.from(this);
        super.onCreate();
    }
    
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so the action is read
        // defensively.
        String action = intent != null ? intent.getAction() : null;
        
        if ("startForeground".equals(action) || "update_notification".equals(action)) {
            // A missing id falls back to the same value activeLevitation sends, so updates replace
            // the resident notification.
            int id = intent.getIntExtra("notification_id", 1988);
            Notification notification = intent.getParcelableExtra("notification");
            
            // Without a notification nothing is posted or promoted.
            if (notification == null) {
                return super.onStartCommand(intent, flags, startId);
            }
            
            if (foreground) {
                // Without notification permission the update is dropped, and the earlier
                // notification stays on screen.
                if (notifier != null && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    // side-channel notifications go through the compat manager's task queue
                    notifier.notify(null, id, notification);
                }
            }
            else {
                try {
                    // From API 29, the foreground start names the service types of the manifest.
                    if (Build.VERSION.SDK_INT >= 29) {
                        startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
                    }
                    else {
                        startForeground(id, notification);
                    }
                    
                    foreground = true;
                }
                catch (Throwable t) {
                    // Any failure leaves the flag false, so the next start request tries to
                    // promote again.
                    foreground = false;
                }
            }
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Starts the service and asks it to go to the foreground with the app's resident notification.
     */
    public static void activeLevitation(Context context) {
        String channelId = "background_service";
        // Channels exist from API 26; the id must match the one given to the builder below.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_running))
                .setOngoing(true)
                .build();
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction("startForeground");
        intent.putExtra("notification_id", 1988);
        intent.putExtra("notification", notification);
        // On API 26 and later this obliges the service to call startForeground soon after
        // starting, which the startForeground action triggers in onStartCommand.
        ContextCompat.startForegroundService(context, intent);
    }

    public final void onDestroy() {
        // Cleared so nothing later on this instance treats it as still in the foreground.
        foreground = false;
        super.onDestroy();
    }
    
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }
}
