/*
 * Builds startup components once each for the whole app. discoverComponents scans a metadata
 * Bundle for keys whose value matches the startup string, keeps those naming StartupComponent
 * classes, and calls initialize on each; initialize creates a component's dependencies first, then
 * the component, and caches its result in initialized so later requests reuse it. A shared
 * in-progress set passed through the recursion detects dependency cycles.
 */
package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.r_2;

import com.bumptech.glide.c_2;
import com.melsabex.android.app.aifm.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Primary class for configuring and initializing new {@link StartupComponent}.
 * 初始化器
 */
public final class AppInitializer {

    /**
     * Guards the one-time creation of instance.
     */
    public static final Object lock = new Object();
    public final Context appContext;
    public final HashSet discovered;
    /**
     * Maps each finished component class to what its create returned; containsKey, not a non-null
     * result, marks it done.
     */
    public final HashMap initialized;

    // 单例
    public static volatile AppInitializer instance;

    @MainThread
    public AppInitializer(@NonNull Context context) {
        // Keeps the application context, so the singleton holds no shorter-lived context; the
        // first caller's context decides it.
        this.appContext = context.getApplicationContext();
        this.discovered = new HashSet();
        this.initialized = new HashMap();
    }

    /**
     * Returns an instance of the {@link AppInitializer} class, given a {@link Context}.
     *
     * @param context The application {@link Context}.
     * @return The global instance of {@link AppInitializer}.
     */
    @NonNull
    @MainThread
    public static AppInitializer getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public void discoverComponents(@Nullable Bundle metadata) {
        String startup = appContext.getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                HashSet components = new HashSet();
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        Class<?> clazz = Class.forName(key);
                        if (StartupComponent.class.isAssignableFrom(clazz)) {
                            discovered.add(clazz);
                        }
                    }
                }
                // Loops over every class discovered so far, including those from earlier calls;
                // ones already built just return their cached result, and one in-progress set
                // spans the whole pass.
                for (Class discover : (HashSet<Class>) discovered) {
                    initialize(
                            discover,
                            components);
                }
            } catch (ClassNotFoundException exception) {
                throw new r_2(2, exception);
            }
        }
    }

    /**
     * 初始化指定的{@link StartupComponent}及其 任何依赖关系
     */
    public Object initialize(
            @NonNull Class component,
            @NonNull HashSet initializing) {
        // Trace.endSection() is in the finally block so trace sections stay nested on failure.
        try {
            if (c_2.z()) {
                Trace.beginSection(component.getSimpleName());
            }
            // With A needing B and B needing A: A enters the set, B enters, B then asks for A,
            // finds it here and throws; the catch inside B's initialize wraps that in r_2.
            if (initializing.contains(component)) {
                throw new IllegalStateException(
                        String.format("Cannot initialize %s. Cycle detected.", component.getName()));
            }
            Object result;
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                // 创建实例
                // 依赖的组件先创建实例
                try {
                    // Each component needs a no-argument constructor; the instance is made before
                    // its dependencies, since only it can list them.
                    StartupComponent component2 = (StartupComponent) component.getDeclaredConstructor().newInstance();
                    List dependencies = component2.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class dependency : (List<Class>) dependencies) {
                            if (!initialized.containsKey(dependency)) {
                                initialize(dependency,
                                        initializing);
                            }
                        }
                    }

                    // 创建组件
                    result = component2.create(appContext);
                    // All dependencies are built by now; after create the component leaves the
                    // in-progress set and its result, even null, is cached.
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (Throwable throwable) {
                    throw new r_2(2, throwable);
                }
            } else {
                result = initialized.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }
}
