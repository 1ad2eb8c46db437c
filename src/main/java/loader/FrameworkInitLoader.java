/*
 * Two start-up handlers share this class and are told apart by kind. Kind 0 registers five task
 * handlers with ActionAdapter, and any other kind only replies. Both reset the message index to 0
 * and post it back before returning false.
 */
package loader;

import android.content.Context;

import com.melsabex.android.app.aifm.App;

import app.localfiles.ExtraTask;
import app.localfiles.FileExplorerTask;
import app.localfiles.FileLoadPresenter;
import app.localfiles.LocalResLoader;
import app.remote.aidl.PooledMessage;
import app.task.ActionAdapter;

/**
 * The start-up handlers the app registers first: kind 0 "framework_init_sync" registers the app's
 * handlers on the bus, kind 1 "framework_init_async" reports that start-up work is done.
 */
public final class FrameworkInitLoader extends BaseLoader {
    public final int kind;

    public FrameworkInitLoader(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    public final String taskName() {
        // Any kind other than 0 takes the async name.
        return kind == 0 ? "framework_init_sync" : "framework_init_async";
    }

    @Override
    public final boolean handle(PooledMessage msg) {
        if (kind == 0) {
            App app = (App) context;
            ActionAdapter adapter = ActionAdapter.getInstance();
            // Each sync request registers these five handlers again; ExtraTask is added twice,
            // with 1 and 0.
            adapter.register(new FileExplorerTask(app));
            adapter.register(new LocalResLoader(app));
            adapter.register(new ExtraTask(app, 1));
            adapter.register(new ExtraTask(app, 0));
            adapter.register(new FileLoadPresenter(app));
        }
        msg.index = 0;
        post(msg);
        return false;
    }
}
