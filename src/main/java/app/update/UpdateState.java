/*
 * Groups the updater's mutable state and helpers; createDefault builds them, and
 * AppUpdater.getState creates the instance on first use.
 */
package app.update;

import app.action.ActionWrapper;
import app.action.PopupDismissListener;
import app.defaults.DefaultCallback;
import app.dialog.DialogItem;
import app.dialog.DialogItemWithTitle;
import app.loader.ImagePoolConfig;
import cache.ResourceHelper;
import http.HttpClient;

public final class UpdateState {
    public ImagePoolConfig updateChecker;
    /**
     * Bit flags read by isNetworkAllowed; the default 0 allows no network, so every check that
     * reaches transform shows the prompt.
     */
    public int status;
    public boolean checking;
    public PopupDismissListener handler;
    public ResourceHelper dialogHelper;
    public HttpClient downloader;
    public DialogItemWithTitle dialogs;
    public DialogItem installDialog;
    public ActionWrapper toastHolder;

    public static UpdateState createDefault() {
        UpdateState state = new UpdateState();
        state.status = 0;
        state.checking = false;
        state.handler = new PopupDismissListener(DefaultCallback.INSTANCE);
        state.dialogHelper = new ResourceHelper(19);
        state.downloader = new HttpClient();
        state.dialogs = new DialogItemWithTitle();
        state.installDialog = new DialogItem();
        state.toastHolder = new ActionWrapper(14);
        return state;
    }
}
