/*
 * Orders an activity stack so the most recently created or resumed activity is on top, and drops
 * each activity when it is destroyed. The stack is looked up again on every callback, and the
 * other lifecycle events leave it unchanged.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

import app.base.ActivityStack;
import app.permission.PermissionManager;

/**
 * Keeps an activity stack in step with the activities' lives: kind 0 the ActivityStack in target,
 * kind 1 the stack of the PermissionManager in target.
 */
public final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    public final int kind;
    public final Object target;

    public ActivityLifecycleDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Any kind other than 1 is treated as kind 0 and casts target to ActivityStack.
     */
    public final Stack getStack() {
        if (kind == 1) {
            return (Stack) ((PermissionManager) target).stack;
        }
        return ((ActivityStack) target).activityStack;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Stack stack = getStack();
        // Removing first moves an activity already present to the top instead of holding it twice.
        stack.remove(activity);
        stack.push(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The resumed activity becomes the top one.
        Stack stack = getStack();
        // Only an activity already on the stack is moved; one never recorded at creation is not
        // added here.
        if (stack.remove(activity)) {
            stack.push(activity);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // An activity that is not on the stack leaves it unchanged.
        getStack().remove(activity);
    }
}
