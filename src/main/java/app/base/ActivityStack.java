package app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Stack;

/**
 * The app's started activities, oldest first; kept by the lifecycle callbacks that
 * BaseApplication registers.
 */
public final class ActivityStack {
    /**
     * Volatile for the double-checked creation in getInstance, so no thread sees a half-built
     * stack.
     */
    public static volatile ActivityStack instance;
    /**
     * The last pushed is the top: the activity most recently created or resumed.
     */
    public final Stack activityStack = new Stack();

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Null when no activity is alive.
     */
    public final Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return (Activity) activityStack.peek();
    }

    /**
     * Starts the activity from the top one; does nothing while no activity is alive.
     */
    public final void startActivity(Class cls, Bundle extras) {
        Activity top = getTopActivity();
        if (top == null) {
            return;
        }
        // Started from the top activity's own context, so it joins that activity's task.
        Intent intent = new Intent(top, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        top.startActivity(intent);
    }
}
