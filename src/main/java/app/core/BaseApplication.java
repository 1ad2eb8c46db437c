package app.core;

import android.app.Application;

import com.melsabex.android.app.framework.base.assistant.configs.RemoteConfigs;

import java.util.Set;

import app.base.ActivityStack;
import app.base.BusProvider;
import app.permission.PermissionManager;
import app.task.ActionAdapter;
import loader.FrameworkInitLoader;

/**
 * Application base: keeps the process-wide instance and the activity stacks. The "db_app"
 * database is registered by AssistantHolder.assistant, which App.getDatabase reads.
 */
public abstract class BaseApplication extends Application {
    public static BaseApplication instance;
    public Set activities;
    public boolean splashPending;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the bus and the callbacks, so code they run can reach it.
        instance = this;
        // The task bus works in this application's context; its start-up handlers come first.
        BusProvider.getInstance().target = this;
        // The two start-up handlers are registered in this order, 0 before 1.
        ActionAdapter.getInstance().register(new FrameworkInitLoader(this, 0));
        ActionAdapter.getInstance().register(new FrameworkInitLoader(this, 1));
        // Registered in onCreate, before the first activity is created, so none is missed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleDispatcher(0, ActivityStack.getInstance()));
        // PermissionManager's url is cast to a lifecycle dispatcher and registered, so its stack
        // follows the same activities.
        registerActivityLifecycleCallbacks((ActivityLifecycleDispatcher) PermissionManager.getInstance().url);
    }

    /**
     * A remote switch; off unless the remote config turns it on.
     */
    public final boolean isConfigEnabled(String name) {
        // FALSE is the default when no remote value is set.
        return (Boolean) RemoteConfigs.getRemoteValue(name, Boolean.FALSE, Boolean.class, null);
    }

    public final boolean isEnabledFor(String name) {
        return isConfigEnabled(name);
    }
}
