/*
 * Drives MainActivity under Robolectric through the first start, a refusal, and the system-bar
 * messages. start() registers storage stats, builds and sets up the activity, and then runs the
 * paused main looper for 500 ms. idle() advances that looper, so work posted with a delay actually
 * runs. The first test starts the activity twice, and the agreement given at the first start must
 * still hold at the second.
 */
package com.melsabex.android.app.aifm.ui.activities;

import static com.melsabex.android.app.aifm.StartApp.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.services.BackgroundService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.remote.aidl.PooledMessage;

/** The app's start: privacy dialog, main tabs, foreground service, system-bar events. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartAsksForAgreementThenOpensTabsAndTheNextStartSkipsIt() {
        MainActivity first = start();
        // On a fresh start the tips dialog is on screen.
        assertNotNull(findText(first.getString(R.string.dialog_title_tips)));

        findText(first.getString(R.string.label_agreement)).performClick();
        // 3000 ms of looper time lets the delayed work after the click run, closing the dialog and
        // building the tabs.
        idle(3000);
        assertNull(findText(first.getString(R.string.dialog_title_tips)));
        // Three tabs, with the middle one (index 1) selected in both the tab layout and the pager.
        assertEquals(3, first.tabFragment.tabLayout.getTabCount());
        assertEquals(1, first.tabFragment.tabLayout.getSelectedTabPosition());
        assertEquals(1, first.tabFragment.viewPager.getCurrentItem());

        // The service is asked to go to the foreground, and does so with its notification.
        Application app = RuntimeEnvironment.getApplication();
        // Returns the oldest recorded service start that has not yet been consumed.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), intent.getComponent().getClassName());
        // Delivers the intent with flags 0 and start id 1, so the service runs its start path.
        BackgroundService service = Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1).get();
        assertEquals(1988, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // A second start in the same test: the agreement persisted, so no dialog appears and the
        // same tab is selected.
        MainActivity second = start();
        assertNull(findText(second.getString(R.string.dialog_title_tips)));
        assertEquals(1, second.tabFragment.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void refusingEndsTheApp() {
        MainActivity activity = start();
        // Saved so that the finally block can put it back for later tests.
        SecurityManager previous = System.getSecurityManager();
        int[] status = {-1};
        // Records the exit code and throws instead of exiting, so the JVM that runs the tests
        // survives System.exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            // The empty override permits every other check, including setting the previous manager
            // back.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            findText(activity.getString(R.string.label_refused)).performClick();
            // The SecurityException from checkExit is a RuntimeException, so it leaves the click
            // or the idle and is caught below.
            idle(100);
        } catch (RuntimeException expected) {
            // System.exit was called, and stopped
        } finally {
            System.setSecurityManager(previous);
        }
        // The value 1 shows that System.exit(1) was reached; -1 would mean it never ran.
        assertEquals(1, status[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageEventsSetTheSystemBarStyle() {
        MainActivity activity = start();
        // Id 4097 sets FLAG_FULLSCREEN on the window, and 4113 clears it.
        activity.onEvent(new PooledMessage(4097, "message", false));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        activity.onEvent(new PooledMessage(4113, "message", false));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Another id leaves the bars as they are.
        activity.onEvent(new PooledMessage(4097, "message", false));
        activity.onEvent(new PooledMessage(4000, "message", false));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    private static MainActivity start() {
        // The device's storage, which the Explorer tab shows.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return activity;
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
