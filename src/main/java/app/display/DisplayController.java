/*
 * Shows two overlay bars as separate WindowManager windows over an anchor view, and turns their
 * button clicks into actions on the image display activity. The top bar holds back, title and info
 * buttons, and the bottom bar holds three action buttons. The anchor's layout changes keep
 * anchorRect current. A visibility request made while that rect has zero width or height is parked
 * in pendingVisibility and replayed by the next onLayoutChange. Bar views are inflated on first
 * show and reused, and their window params are built once. Every action casts actionListener to
 * SingleImageDisplayActivity and works on the item at its currentIndex.
 */
package app.display;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.DeleteFileTask;
import com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;

import cloud.CloudDriver;
import app.core.BaseApplication;
import app.dialog.CustomAlertDialog;
import filetype.FileTypes;
import app.dialog.ResultCallback;
import app.util.CommonUtils;
import app.popup.InfoPopup;
import app.resource.ResourceItem;
import scheduler.TaskScheduler;
import app.share.ShareManager;
import app.share.ShareParams;
import toast.ToastUtils;

import download.task.DownloadTask;

import java.util.LinkedList;

public final class DisplayController implements View.OnLayoutChangeListener, View.OnClickListener {
    public View                          anchorView;
    public WindowManager.LayoutParams    topLayoutParams;
    public View                          topView;
    public WindowManager.LayoutParams    bottomLayoutParams;
    public View                          bottomView;
    /**
     * Bounds from the last onLayoutChange, updated in place. It must be non-null before
     * setControllerVisible or onLayoutChange runs, because both read it without a check.
     */
    public Rect                          anchorRect;
    /**
     * -1 means no request is waiting. An int field starts at 0, which equals View.VISIBLE, so
     * unless it is set to -1 first, the next layout change shows the bars.
     */
    public int                           pendingVisibility;
    public WindowManager                 windowManager;
    public Context                       context;
    public TextView                      titleView;
    /**
     * Holds a title until the top bar exists; getTopView copies it into titleView and then clears
     * it.
     */
    public String                        pendingTitle;
    /**
     * Must be a SingleImageDisplayActivity, since onControllerAction casts it to one; when it is
     * null, every action, even exit, is skipped.
     */
    public ResultCallback                actionListener;

    /**
     * Returns the cached bottom bar and inflates it only when autoCreate is true. With autoCreate
     * false it returns null until the bar has been shown once, so the hide path never inflates
     * just to remove.
     */
    public final View getBottomView(boolean autoCreate) {
        if (null == bottomView && autoCreate) {
            bottomView = LayoutInflater.from(context).inflate(
                    R.layout.view_image_display_controller_bottom, null);
            // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the bar's natural
            // height, which setControllerVisible uses to place the bar above the anchor's bottom
            // edge.
            bottomView.measure(0, 0);
            // All three buttons share this controller's onClick, which maps them to actions 2, 3
            // and 4.
            bottomView.findViewById(R.id.id_view_image_display_controller_bottom_1)
                    .setOnClickListener(this);
            bottomView.findViewById(R.id.id_view_image_display_controller_bottom_2)
                    .setOnClickListener(this);
            bottomView.findViewById(R.id.id_view_image_display_controller_bottom_3)
                    .setOnClickListener(this);
        }
        return bottomView;
    }

    public final View getTopView(boolean autoCreate) {
        if (null == topView && autoCreate) {
            topView = LayoutInflater.from(context).inflate(
                    R.layout.view_image_display_controller_top, null);
            topView.measure(0, 0);
            titleView = (TextView) topView
                    .findViewById(R.id.id_view_image_display_controller_top_title);
            if (null != pendingTitle) {
                titleView.setText(pendingTitle);
                pendingTitle = null;
            }
            topView.findViewById(R.id.id_view_image_display_controller_top_back)
                    .setOnClickListener(this);
            topView.findViewById(R.id.id_view_image_display_controller_top_info)
                    .setOnClickListener(this);
        }
        return topView;
    }

    /*
     * Runs a controller button action on the image display activity:
     * 1 exit, 2 share, 3 upload / re-download, 4 delete, 5 show file info.
     */
    public final void onControllerAction(int action, View anchorView) {
        ResultCallback listener = this.actionListener;
        if (null != listener) {
            SingleImageDisplayActivity activity = (SingleImageDisplayActivity) listener;
            if (1 == action) {
                activity.finish();
            } else if (5 == action) {
                // currentIndex must be a valid position in imageList; each branch that needs the
                // item repeats this lookup.
                ResourceItem item = (ResourceItem) activity.imageList.get(activity.currentIndex);
                // A null anchor fails instanceof, so action 5 shows nothing unless a view is
                // passed; onClick passes the top bar.
                if (anchorView instanceof View) {
                    // The popup is created once per activity and reused. Its info is replaced on
                    // every call, but the visible text is refreshed only when contentView is
                    // already non-null.
                    if (activity.infoPopup == null) {
                        activity.infoPopup = new InfoPopup(activity);
                    }
                    InfoPopup popup = activity.infoPopup;
                    String info = popup.info = item.getInfo();
                    TextView contentView = popup.contentView;
                    if (contentView != null) {
                        contentView.setText(Html.fromHtml(info));
                    }
                    popup.show(anchorView);
                }
            } else if (2 == action) {
                ResourceItem item = (ResourceItem) activity.imageList.get(activity.currentIndex);
                String path;
                // Items with comeFrom 2 are shared from their downloaded local uri, and sharing is
                // refused with a toast when that uri is empty. All other items must exist on disk
                // at resLocationPath.
                if (2 == item.getComeFrom()) {
                    path = item.getDownloadLocalUri();
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.show(activity, 0, "\u4e0b\u8f7d\u540e\u624d\u80fd\u5206\u4eab\u54e6\uff5e");
                        return;
                    }
                } else {
                    path = item.getResLocationPath();
                    if (!CommonUtils.getFileHandle(activity.getApplication(), path).exists()) {
                        ToastUtils.show(activity, 0, "\u672c\u5730\u6587\u4ef6\u4e0d\u5b58\u5728\uff5e");
                        return;
                    }
                }
                // A scoped storage path outside this app's package is shared by the item's content
                // Uri through ShareManager as type 5. A path that contains the package name skips
                // this and is shared below as a plain file.
                if (CommonUtils.isScopedStoragePath(path)) {
                    if (!path.contains(((App) BaseApplication.instance).getPackageName())) {
                        Context applicationContext = activity.getApplicationContext();
                        Uri resUri = item.getResUri();
                        String mimeType = FileTypes.getMimeType(path);
                        ShareParams params = new ShareParams();
                        params.type = 5;
                        params.title = "share";
                        params.data = resUri;
                        params.mimeType = mimeType;
                        ShareManager.getInstance(applicationContext).share(applicationContext, "local", params);
                        return;
                    }
                }
                CommonUtils.shareFile(activity.getApplicationContext(), path, FileTypes.getMimeType(path));
            } else if (4 == action) {
                // For comeFrom 2 items, the two-checkbox dialog is built once and cached in
                // activity.observer, then shown on every later delete request.
                if (2 == ((ResourceItem) activity.imageList.get(activity.currentIndex)).getComeFrom()) {
                    if (activity.observer == null) {
                        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_yun_file, null);
                        CompoundButton onlineCheckBox = (CheckBox) dialogView.findViewById(R.id.id_dialog_delete_online_file_cb);
                        CompoundButton downloadCheckBox = (CheckBox) dialogView.findViewById(R.id.id_dialog_delete_download_file_cb);
                        // One listener of kind 0 serves both boxes; each toggle writes that box's
                        // id and state into observer's extras.
                        CheckChangeListener checkListener = new CheckChangeListener(0, activity);
                        onlineCheckBox.setOnCheckedChangeListener(checkListener);
                        downloadCheckBox.setOnCheckedChangeListener(checkListener);
                        CustomAlertDialog dialog = activity.observer = activity.showCustomDialog("\u5220\u9664", dialogView,
                                new String[]{"\u53d6\u6d88", "\u786e\u8ba4"}, true, "delete_yun");
                        String onlineKey = String.valueOf(R.id.id_dialog_delete_online_file_cb);
                        // Both extras start true regardless of how the layout sets the boxes;
                        // after that, only a checked-state change updates them.
                        Boolean checked = Boolean.TRUE;
                        dialog.setExtra(onlineKey, checked);
                        // activity.observer is the dialog just assigned above, so this writes the
                        // second key on the same object.
                        activity.observer.setExtra(String.valueOf(R.id.id_dialog_delete_download_file_cb), checked);
                    }
                    activity.observer.show();
                } else {
                    // Other items get a plain confirm dialog tagged delete_local. Its message
                    // depends on whether the pager adapter's item at currentIndex has state 1 or
                    // any other state.
                    activity.showListDialog("\u5220\u9664",
                            1 == activity.pagerAdapter.getItem(activity.currentIndex).getState()
                            ? "\u60a8\u786e\u8ba4\u8981\u5220\u9664\u8be5\u6587\u4ef6\u5417\uff1f\uff08\u6e29\u99a8\u63d0\u793a\uff1a\u8be5\u6587\u4ef6\u5df2\u4e0a\u4f20\u4e91\u76d8\uff0c\u53ef\u653e\u5fc3\u5220\u9664\uff09"
                            : "\u60a8\u786e\u8ba4\u8981\u5220\u9664\u8be5\u6587\u4ef6\u5417\uff1f\uff08\u8b66\u544a\uff1a\u8be5\u6587\u4ef6\u672a\u4e0a\u4f20\u4e91\u76d8\uff0c\u8bf7\u8c28\u614e\u5220\u9664\uff09",
                            new String[]{"\u53d6\u6d88", "\u786e\u8ba4"}, "delete_local");
                }
            } else if (3 == action) {
                // For comeFrom 2 items this re-downloads. It refuses while a registered task for
                // the same resId is in state 1 or 2. Otherwise it removes the local copy, sets
                // state 13 and schedules a DeleteFileTask whose mode 1 callback enqueues a new
                // download when it reports id 0.
                ResourceItem item = (ResourceItem) activity.imageList.get(activity.currentIndex);
                if (2 == item.getComeFrom()) {
                    AccountManager manager = AccountManager.getInstance(activity.getApplicationContext());
                    String resId = item.getResId();
                    DownloadTask runningTask = manager.findRegistered(resId);
                    if (runningTask != null) {
                        int state = runningTask.getState();
                        if (2 == state || 1 == state) {
                            ToastUtils.show(activity.getApplicationContext(), 1,
                                    "\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                            return;
                        }
                    }
                    CommonUtils.deleteFile(item.getDownloadLocalUri());
                    item.setState(13);
                    AccountManager accountManager = AccountManager.getInstance(activity.getApplicationContext());
                    String itemResId = item.getResId();
                    DownloadCallback callback = new DownloadCallback(activity, item, 1);
                    // getPrimaryAccount is dereferenced directly, so a primary account must exist
                    // here.
                    CloudDriver driver = accountManager.getCloudDriver(accountManager.getPrimaryAccount().getYunPanType());
                    // With no driver for the account's type, no task runs, but by this point the
                    // local file is already deleted and the state is already 13.
                    if (driver != null) {
                        TaskScheduler.getInstance().execute(1,
                                new DeleteFileTask(accountManager, 3, driver, itemResId, callback, 1), "baidu_yun");
                    }
                    activity.refreshUploadStatus();
                    return;
                }
                // Other items in state 1 only get a toast at the end. Any other state starts an
                // upload, which needs at least one account.
                if (1 != item.getState()) {
                    LinkedList accounts = AccountManager.getInstance(activity.getApplicationContext()).accounts;
                    // A null or empty account list shows a toast and launches YunPanAddActivity
                    // instead of uploading.
                    if (accounts == null || accounts.size() <= 0) {
                        ToastUtils.show(activity.getApplicationContext(), 1,
                                "\u8bf7\u5148\u6dfb\u52a0\u7f51\u76d8\u8d26\u53f7");
                        YunPanAddActivity.launchFromTop();
                        return;
                    }
                    // Callback mode 2 routes the result to DownloadCallback's upload branch, which
                    // refreshes the status and dispatches a message task on id 0.
                    AccountManager.getInstance(activity.getApplicationContext())
                            .uploadResource(item, new DownloadCallback(activity, item, 2));
                    return;
                }
                ToastUtils.show(activity.getApplicationContext(), 1, "\u8be5\u56fe\u7247\u5df2\u4e0a\u4f20");
            }
        }
    }

    /**
     * Builds fresh params on each call. With LEFT|TOP gravity, x and y are offsets from the
     * top-left corner, and width and height wrap the content until callers widen them.
     */
    public static WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.token = null;
        // From API 28 the window may extend into short-edge display cutouts, so the top bar is not
        // pushed below a cutout.
        if (Build.VERSION.SDK_INT >= 28)
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        return layoutParams;
    }

    /**
     * View.VISIBLE adds both bars as windows, and any other value removes whichever bars have been
     * created. Nothing happens without an anchor, and a request made while the anchor has no size
     * is stored for onLayoutChange.
     */
    public final void setControllerVisible(int visible) {
        if (null == anchorView) {
            return;
        }
        Rect rect = anchorRect;
        // For example, bounds (0, 0, 1080, 0) give a height of 0, so the request waits for a
        // layout with a real size.
        if ((0 == rect.height()) || (0 == rect.width())) {
            pendingVisibility = visible;
            return;
        }

        WindowManager windowManager = this.windowManager;
        if (View.VISIBLE == visible) {
            View topView = getTopView(true);

            // Top params are built once with full width. FLAG_NOT_FOCUSABLE keeps the bar from
            // taking key focus, so keys such as back still reach the activity window.
            if (null == topLayoutParams) {
                topLayoutParams = createLayoutParams();
                topLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                topLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                topLayoutParams.windowAnimations = R.style.Animation_ImageDisplayControllerTop;
            }
            windowManager.addView(topView, topLayoutParams);

            View bottomView = getBottomView(true);

            // Params are built only once, so y is fixed at the first show. The bar's bottom edge
            // sits at the anchor's bottom, and later anchor layouts do not move it.
            if (null == bottomLayoutParams) {
                bottomLayoutParams = createLayoutParams();
                bottomLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                bottomLayoutParams.x = 0;
                // With rect.bottom at 1920 and a measured height of 144, y is 1776 from the top.
                bottomLayoutParams.y = rect.bottom - bottomView.getMeasuredHeight();
                bottomLayoutParams.windowAnimations = R.style.Animation_ImageDisplayControllerBottom;
            }
            windowManager.addView(bottomView, bottomLayoutParams);
        } else {
            View controllerView = getTopView(false);
            if (null != controllerView) {
                windowManager.removeView(controllerView);
            }
            controllerView = getBottomView(false);
            if (null != controllerView) {
                windowManager.removeView(controllerView);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        if (R.id.id_view_image_display_controller_top_back == id) {
            /*
             * Controller Top - Back Button
             */
            onControllerAction(1, null);

        } else if (R.id.id_view_image_display_controller_bottom_1 == id) {
            /*
             * Controller Bottom - Share Button
             */
            onControllerAction(2, null);

        } else if (R.id.id_view_image_display_controller_bottom_2 == id) {
            onControllerAction(3, null);

        } else if (R.id.id_view_image_display_controller_bottom_3 == id) {
            onControllerAction(4, null);

        }
        else if (R.id.id_view_image_display_controller_top_info == id) {
            // The info popup is anchored to the top bar view, which exists because its own button
            // was just clicked.
            onControllerAction(5, getTopView(false));
        }
    }

    /**
     * Copies the new bounds into the shared anchorRect, then replays a stored visibility request
     * once. The rect is updated first so that the replay sees the new size. If the size is still
     * zero, setControllerVisible stores the request again, but the reset to -1 right after drops
     * it.
     */
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect r = anchorRect;

        r.left = left;
        r.top = top;
        r.right = right;
        r.bottom = bottom;

        if (-1 != pendingVisibility) {
            setControllerVisible(pendingVisibility);
            pendingVisibility = -1;
        }
    }
}
