/*
 * Loading the class sets NONE to 0, reads Interpolators.LINEAR and builds a main-looper Handler
 * with a MessageCallback given 2.
 */
package view;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import anim.Interpolators;

import engine.MessageCallback;

public abstract class AnimationDefaults {

    public static final int NONE;

    static {
        NONE = 0;
        // 线性 插值 器(LinearInterpolator)
        LinearInterpolator linear = Interpolators.LINEAR;
        new Handler(Looper.getMainLooper(), new MessageCallback(2));
    }
}
