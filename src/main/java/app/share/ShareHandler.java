/*
 * Base for per-platform share handlers. Subclasses supply authorize and share, while release
 * finishes the stored activity and removes the handler from ShareManager's map under its platform
 * key, so the next lookup creates a new one.
 */
package app.share;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public abstract class ShareHandler {

    public Activity activity;

    public Context context;

    public String platform;

    public ShareHandler() {
    }

    public ShareHandler(Context context, String platform) {
        this.context = context;
        this.platform = platform;
    }

    public abstract void authorize(Activity _activity);


    public abstract void share(Activity _activity, ShareParams params);

    public final void release() {
        if (activity != null) {
            activity.finish();
            activity = null;
        }
        ShareManager manager = ShareManager.getInstance(context);
        String Str = platform;
        ((Map) manager.handler.handlers).remove(Str);
    }

}
