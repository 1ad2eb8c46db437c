package org.ixrotor.dike.kit.ads.common;

import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base for ad objects. Public entry points ensure one-time SDK init before delegating to the on*
 * hooks.
 */
public abstract class AdsBase {

    /**
     * Shared by all subclasses; set once any ad type's onInit succeeds. Per-type state is kept in
     * sInitedTypes.
     */
    protected static volatile boolean hasInited = false;

    private static final Set<Class<?>> sInitedTypes =
            Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

    protected final Object mAdsBuilder;

    public abstract void onDestroy();

    public abstract void onDestroyWithDelay(long delay);

    /**
     * start fetching at least one single ad object.
     */
    public abstract void onFetchAdsManual();

    public abstract Object onCreateBuilder();

    /**
     * try init sdk which need init.
     */
    public abstract boolean onInit();

    public abstract void onLoad();

    public abstract void onLoadAndShowIn(ViewGroup container);

    /**
     * 暂停广告
     */
    public abstract void onPause();

    /**
     * 恢复广告
     */
    public abstract void onResume();

    public abstract void onShowIn(ViewGroup container);

    public AdsBase() {
        // The builder hook runs during construction, before subclass fields are set, so
        // onCreateBuilder must not rely on them.
        this.mAdsBuilder = onCreateBuilder();
    }

    /**
     * Double-checked locking on the per-type set. A false result from onInit leaves the type
     * unmarked, so init is retried on the next call.
     */
    public final void ensureInit() {
        Class<?> type = getClass();
        if (!sInitedTypes.contains(type)) {
            synchronized (AdsBase.class) {
                if (!sInitedTypes.contains(type)) {
                    if (onInit()) {
                        sInitedTypes.add(type);
                        hasInited = true;
                    }
                }
            }
        }
    }

    public final void destroy() {
        onDestroy();
    }

    public final void destroyWithDelay(long delay) {
        onDestroyWithDelay(delay);
    }

    /**
     * start fetching at least one single ad object.
     */
    public final void fetchAdsManual() {
        ensureInit();
        onFetchAdsManual();
    }

    public Object getBuilder() {
        return mAdsBuilder;
    }

    public final boolean init() {
        // Calls onInit directly, skipping the shared flag and the lock.
        return onInit();
    }

    public final void load() {
        ensureInit();
        onLoad();
    }

    public final void loadAndShowIn(ViewGroup container) {
        ensureInit();
        onLoadAndShowIn(container);
    }

    /**
     * 暂停广告
     */
    public final void pause() {
        onPause();
    }

    /**
     * 恢复广告
     */
    public final void resume() {
        onResume();
    }

    public final void showIn(ViewGroup container) {
        ensureInit();
        onShowIn(container);
    }
}
