/*
 * Tests the task bus from end to end. Each test registers EventReceiver screens with the
 * TaskScheduler, dispatches TaskRequests through ActionAdapter, then idles the main looper until
 * the expected replies are recorded. The setup dispatches framework_init_sync first, so the
 * handler for the message key exists before any test sends one. The tests check which receivers a
 * reply reaches and on which thread, that a timeout delays a request, and how a started or stopped
 * MainActivity handles a reply's window style.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import app.base.BusProvider;
import app.base.EventReceiver;
import app.remote.aidl.PooledMessage;

import com.melsabex.android.app.aifm.ui.activities.MainActivity;

/**
 * The task bus: a request sent through ActionAdapter reaches the handler registered under its key,
 * and the handler's reply reaches the running receivers on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskBusTest {

    /** A screen: records "key/requestId/first result/thread" of each reply it is given. */
    static final class Screen implements EventReceiver {
        final String tag;
        final int priority;
        /**
         * Set to false to model a screen that is registered but no longer running.
         */
        boolean running = true;
        final List<String> events = new ArrayList<>();

        Screen(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public boolean onEvent(PooledMessage message) {
            if ("message".equals(message.key)) {
                boolean main = Looper.myLooper() == Looper.getMainLooper();
                // Each entry reads requestId/first result/thread, for example 4193/hello/main.
                events.add(message.requestId + "/" + message.getResult(String.class) + "/" + (main ? "main" : "worker"));
            }
            return false;
        }
    }

    TaskScheduler scheduler;

    @Before
    public void startHandlers() {
        // Registers 1000 blocks, 400 free and 400 available for the storage root, so code that
        // reads its space gets fixed values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        scheduler = TaskScheduler.getInstance(BusProvider.getInstance());
        // What MainActivity does at start: the sync init registers the app's handlers.
        TaskRequest init = TaskRequest.createDefault();
        init.key = "framework_init_sync";
        init.cancelable = true;
        ActionAdapter.getInstance().dispatchTask(init);
    }

    /**
     * The requestId travels as the request's group. A non-zero mode sets both priority and name,
     * and delay goes into timeout.
     */
    static void send(int requestId, String arg, int mode, String label, long delay) {
        TaskRequest request = TaskRequest.createDefault();
        request.key = "message";
        request.group = requestId;
        request.args = new Object[]{arg};
        request.cancelable = false;
        // Mode 0 keeps the defaults from createDefault. The first test shows these reach receivers
        // of priority 10 but not priority 5.
        if (mode != 0) {
            request.priority = mode;
            request.name = label;
        }
        request.timeout = delay;
        ActionAdapter.getInstance().dispatchTask(request);
    }

    /** Runs the main looper until the screen has n events or 5 s passed. */
    static void await(Screen screen, int n) throws InterruptedException {
        // Up to 500 rounds of about 10 ms. It does not fail on timeout, so callers assert the
        // count afterwards.
        for (int i = 0; i < 500 && screen.events.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void replyReachesRunningReceiversOnTheMainThreadAndNotStoppedOnes() throws Exception {
        Screen shown = new Screen("shown", 10);
        Screen stopped = new Screen("stopped", 10);
        Screen finishing = new Screen("finishing", 10);
        Screen low = new Screen("low", 5);
        finishing.running = false;
        for (Screen s : new Screen[]{shown, stopped, finishing, low}) {
            scheduler.register(s);
        }
        // Unregistered right after registering. It must get nothing, although it is running and
        // has the same priority as shown.
        scheduler.unregister(stopped);

        send(4193, "hello", 0, null, 0);
        await(shown, 1);

        assertEquals(List.of("4193/hello/main"), shown.events);
        assertTrue(stopped.events.isEmpty());
        assertTrue(finishing.events.isEmpty());
        // The default mode reaches receivers whose priority is at least the message's level (10).
        assertTrue(low.events.isEmpty());
    }

    @Test
    public void labelledReplyGoesOnlyToTheReceiverWithThatTag() throws Exception {
        Screen dialog = new Screen("FolderInfoDialog", 0);
        Screen other = new Screen("other", 10);
        scheduler.register(dialog);
        scheduler.register(other);

        // Mode -1 with a label addresses the reply to the receiver tagged FolderInfoDialog, even
        // though its priority is 0.
        send(561, "/sdcard", -1, "FolderInfoDialog", 0);
        await(dialog, 1);

        // The first result is /sdcard, so the record holds a double slash after the requestId.
        assertEquals(List.of("561//sdcard/main"), dialog.events);
        assertTrue(other.events.isEmpty());
    }

    @Test
    public void delayedRequestIsSentWhenItsTimeoutHasPassedAndUnknownKeysAreIgnored() throws Exception {
        Screen screen = new Screen("screen", 10);
        scheduler.register(screen);

        TaskRequest unknown = TaskRequest.createDefault();
        unknown.key = "no_such_handler";
        // No handler serves this key. Dispatching it must neither throw nor keep the later reply
        // from arriving.
        ActionAdapter.getInstance().dispatchTask(unknown);

        send(33, "later", 0, null, 8000);
        // 7000 ms of looper time is short of the 8000 ms timeout. The real 100 ms sleep gives a
        // worker time to post early, so nothing may be recorded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.events.isEmpty());

        // Another 1000 ms brings the total to the 8000 ms timeout, after which the reply arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(screen, 1);
        assertEquals(List.of("33/later/main"), screen.events);
    }

    @Test
    public void aStartedScreenGetsRepliesAndAStoppedOneDoesNot() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Screen witness = new Screen("witness", 10);
        scheduler.register(witness);

        // "message" 4097 is the full-screen style, 4113 the normal one.
        send(4097, null, 0, null, 0);
        await(witness, 1);
        int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertTrue((activity.getWindow().getAttributes().flags & fullScreen) != 0);

        // After pause and stop, the normal-style reply still reaches the witness, but the stopped
        // activity keeps its full-screen flag.
        controller.pause().stop();
        send(4113, null, 0, null, 0);
        await(witness, 2);
        assertEquals(2, witness.events.size());
        assertTrue((activity.getWindow().getAttributes().flags & fullScreen) != 0);
    }
}
