package com.bumptech.glide.manager;

/**
 * The app's own holder (filed in this package by the shrinker; not part of Glide). Kind 5 keeps
 * the activity (c) and the APK (d) of a forced update.
 */
public final class v_2 {
    public final int kind;
    public final Object target;
    public Object c;
    public Object d;

    public v_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
