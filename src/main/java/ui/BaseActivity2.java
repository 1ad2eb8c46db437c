package ui;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BusProvider;
import app.base.EventReceiver;
import app.remote.aidl.PooledMessage;
import app.task.TaskScheduler;

/**
 * AppCompatActivity that receives task replies: registered with the TaskScheduler from start to
 * stop, running until it finishes or is destroyed.
 */
public abstract class BaseActivity2 extends AppCompatActivity implements EventReceiver {

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; replies sent while the activity is stopped do not reach
        // it.
        TaskScheduler.getInstance(BusProvider.getInstance()).register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, the reverse of the order in onStart.
        TaskScheduler.getInstance(BusProvider.getInstance()).unregister(this);
        super.onStop();
    }

    /**
     * One per activity instance, so a second instance of the same screen does not replace the
     * first in the scheduler.
     */
    @Override
    public String getTag() {
        // Class name plus identity hash in hex, for example "ui.Main@1a2b3c".
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    @Override
    public boolean isRunning() {
        // Turns false as soon as finish() is called, before onStop has run.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Messages sent with the default mode reach receivers whose priority is at least the
     * message's level (10).
     */
    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public boolean onEvent(PooledMessage message) {
        return false;
    }
}
