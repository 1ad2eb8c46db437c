/*
 * Collects the activity manager, an AssistantController built from display metrics, and a memory
 * multiplier from a Context. The multiplier depends on the API level and low-RAM status.
 */
package cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.melsabex.android.app.aifm.assistant.AssistantController;

public final class MemoryConfigurator {
    /**
     * 4 below API 26 and 1 from API 26 on; the multiplier starts from it.
     */
    public static final int poolScreens = Build.VERSION.SDK_INT < 26 ? 4 : 1;
    public final ActivityManager activityManager;
    public final AssistantController calculator;
    public float memoryMultiplier = poolScreens;
    public final Context context;

    public MemoryConfigurator(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        this.calculator = new AssistantController(9, context.getResources().getDisplayMetrics());
        // isLowRamDevice is only consulted from API 26, so the multiplier ends as 4, 1, or 0 for
        // low-RAM devices on 26 and later.
        if (Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
            this.memoryMultiplier = 0.0f;
        }
    }
}
