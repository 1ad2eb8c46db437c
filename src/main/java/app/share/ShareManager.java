/*
 * Process-wide registry that keeps one cached ShareHandler per platform name and starts sharing.
 * getInstance builds the singleton lazily with double-checked locking and wraps the first caller's
 * context in an EventQueue, whose handlers map serves as the cache. ShareHandler.release removes
 * entries from that same map. share looks up the handler on the main thread: calls from other
 * threads are forwarded to the main looper. A platform that has no handler makes the call return
 * without starting anything.
 */
package app.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsabex.dsharesdk.core.DShareActivity;

import java.util.Map;

import handler.MainThreadHandler;

import app.web.EventQueue;

public final class ShareManager {

    /**
     * volatile lets a thread that passes the unlocked null check see a fully built manager.
     */
    public static volatile ShareManager _instance;

    public static final byte[] lock = new byte[1];

    public EventQueue handler;

    /**
     * The context argument is used only by the call that creates the instance; later calls ignore
     * theirs.
     */
    public static ShareManager getInstance(Context context) {
        if (_instance == null) {
            synchronized (lock) {
                if (_instance == null) {
                    ShareManager manager = new ShareManager();
                    manager.handler = new EventQueue(context);
                    new MainThreadHandler(manager, Looper.getMainLooper(), 4);
                    _instance = manager;
                }
            }
        }
        return _instance;
    }

    /**
     * Example: "local" creates a mode-0 IntentShareHandler and caches it. An unknown name returns
     * null and caches nothing, so it is tried again on the next call. For "wechat", a
     * ShareException from the constructor also gives null with nothing cached.
     */
    public final ShareHandler getHandler(String platform) {
        ShareHandler shareHandler = (ShareHandler) ((Map) handler.handlers).get(platform);
        if (shareHandler == null) {
            Context appContext = (Context) handler.context;
            if ("qq".equals(platform)) {
                // qq and sina get a handler that does not share anything
                shareHandler = new IntentShareHandler();
            } else if ("wechat".equals(platform)) {
                try {
                    shareHandler = new WeChatShareHandler(appContext, platform);
                } catch (ShareException e) {
                    shareHandler = null;
                }
            } else if ("sina".equals(platform)) {
                shareHandler = new IntentShareHandler();
            } else if ("local".equals(platform)) {
                shareHandler = new IntentShareHandler(appContext, platform);
            } else {
                shareHandler = null;
            }
            if (shareHandler != null) {
                ((Map) handler.handlers).put(platform, shareHandler);
            }
        }
        return shareHandler;
    }

    public final void share(Context context, String platform, ShareParams params) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ShareHandler shareHandler = getHandler(platform);
            if (shareHandler == null) {
                return;
            }
            // Only the platform name and params go to DShareActivity, with the value 1; the
            // handler found above is only checked for null.
            DShareActivity.start(context, 1, params, platform);
        } else {
            // Off the main thread a message is built and sent to the main looper, which runs the share.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = new Object[]{context, platform, params, null};
            // The callback reads the first three array slots and calls share again. That call runs
            // on the main looper, so it takes the first branch.
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message m) {
                    Object[] args = (Object[]) m.obj;
                    share((Context) args[0], (String) args[1], (ShareParams) args[2]);
                    return true;
                }
            }).sendMessage(msg);
        }
    }

}
