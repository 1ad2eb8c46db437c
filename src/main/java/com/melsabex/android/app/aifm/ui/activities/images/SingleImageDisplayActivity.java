/*
 * Shows a list of resource items as swipeable full-screen pages, with controller bars that give
 * the current item's name and its cloud upload or download status. launch puts the list in
 * ObjectCache and starts the activity. initHelper then reads that list into the pager adapter and
 * builds the DisplayController and two pulse animators, and initData wires the pager to both. Page
 * changes, download events and remote results all funnel into refreshUploadStatus, which redraws
 * the status label and icon for currentIndex. Delete confirmations start either a dispatched
 * remote task or a background local delete, and their completion removes or reloads pages.
 */
package com.melsabex.android.app.aifm.ui.activities.images;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import action.ActionWrapper;

import app.ui.base.BaseActivity;

import cache.ObjectCache;
import cache.ResourceHelper;

import callback.CallbackListener;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.entities.DBE_UploadTask;
import com.melsabex.android.app.aifm.ui.views.ViewPagerExt;
import com.melsabex.view.widget.ClickImageView;

import app.dialog.CustomAlertDialog;

import app.display.DisplayController;
import app.display.ImagePagerAdapter;
import app.popup.InfoPopup;

import download.task.DownloadCenter;
import download.task.DownloadEvent;
import download.task.DownloadListener;
import download.task.DownloadTask;


import app.remote.aidl.PooledMessage;

import app.base.ActivityStack;

import androidx.core.view.WindowInsetsControllerCompat;

import app.resource.ResourceItem;

import app.task.ActionAdapter;
import app.task.TaskRequest;


import app.digest.DensityUtils;

import app.zalriro.viewer.OriginalImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SingleImageDisplayActivity extends BaseActivity implements ViewPager.OnPageChangeListener, CallbackListener, DownloadListener {

    /**
     * The list goes through the shared ObjectCache rather than the Bundle, so items need not be
     * parcelable; only the start index travels as an extra.
     */
    public static void launch(List images, int startIndex) {
        Bundle extras = new Bundle();
        extras.putInt("default_index", startIndex);
        ObjectCache.getInstance().entries.put("image_container", images);
        ActivityStack.getInstance().startActivity(SingleImageDisplayActivity.class, extras);
    }

    /**
     * Gets the same list object as imageList in initHelper, so onTaskChanged and the adapter read
     * the same items.
     */
    public ImagePagerAdapter pagerAdapter;

    /**
     * 当前显示的索引
     */
    public int currentIndex;

    /**
     * 记录控制器当前可见状态
     */
    public boolean controlsVisible = true;

    /**
     * Owns the top and bottom controller bars; it is attached to the pager as a layout listener in
     * initData and detached in onDestroy.
     */
    public DisplayController displayController;

    /**
     * Assigned in initData; onDestroy reads it unguarded, so initData must have run first.
     */
    public ViewPagerExt viewPager;

    public List imageList;

    public CustomAlertDialog observer;

    public InfoPopup infoPopup;

    /**
     * Created in initWindow; applyFullscreenFlags and onRestart use it, so they need initWindow to
     * have run.
     */
    public WindowInsetsControllerCompat systemUiHelper;

    public int whiteColor;
    public int blackColor;

    /**
     * Start index used when the launch extras carry no default_index.
     */
    public static final int INITIAL_VALUE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_single_image_display;
    }


    @Override
    public final void initHelper() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // launch stores startIndex under this key; without extras the index stays 0.
            currentIndex = extras.getInt("default_index", INITIAL_VALUE);
            Bitmap preView = extras.getParcelable("pre_view");
        }

        // The entry is read and kept, so a recreated activity finds the list again; launch places
        // it before this activity starts.
        imageList = (List) ObjectCache.getInstance().get("image_container", false);
        pagerAdapter = new ImagePagerAdapter(this, getApplicationContext());
        // The adapter holds the cached list itself, not a copy made here.
        pagerAdapter.items = imageList;

        DisplayController controller = new DisplayController();
        new LinkedList<>();
        controller.anchorRect = new Rect();
        // -1 marks that no visibility change is pending yet; initData requests one through
        // setControllerVisible.
        controller.pendingVisibility = -1;
        controller.context = getApplicationContext();
        controller.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayController = controller;
        // The controller reports its actions back to this activity through this listener.
        controller.actionListener = this;

        whiteColor = getApplication().getResources().getColor(R.color.bg_image_display_white);
        blackColor = getApplication().getResources().getColor(R.color.bg_image_display_black);

        // Each animator pulses between red and blue, taking 1000 ms per direction and reversing
        // forever (red to blue, blue to red, and so on). ObjectAnimator calls setNormalColor or
        // setTextColor on whatever target refreshUploadStatus gives it.
        normalColorAnimator = new ObjectAnimator();
        normalColorAnimator.setPropertyName("normalColor");
        normalColorAnimator.setIntValues(Color.RED, Color.BLUE);
        normalColorAnimator.setDuration(1000);
        normalColorAnimator.setEvaluator(new ArgbEvaluator());
        normalColorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        normalColorAnimator.setRepeatMode(ValueAnimator.REVERSE);

        textColorAnimator = new ObjectAnimator();
        textColorAnimator.setPropertyName("textColor");
        textColorAnimator.setIntValues(Color.RED, Color.BLUE);
        textColorAnimator.setDuration(1000);
        textColorAnimator.setEvaluator(new ArgbEvaluator());
        textColorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        textColorAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // A 10 dp gap separates neighbouring pages; on a density of 3.0 that is 30 px.
        int pageMargin = DensityUtils.dpToPx(getApplicationContext(), 10.0F);

        viewPager = (ViewPagerExt) findViewById(R.id.id_fragment_single_image_display_vp);
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // The listener is added after setCurrentItem, so the start index is never reported to
        // onPageSelected; the refreshUploadStatus call at the end fills the bars for it instead.
        viewPager.addOnPageChangeListener(this);

        // the controller follows the pager's layout changes
        DisplayController controller = displayController;
        View pagerView = viewPager;
        if (pagerView != null) {
            View anchor = controller.anchorView;
            // Reattaching only when the anchor changes keeps the controller from being registered
            // twice on the same view.
            if (pagerView != anchor) {
                if (anchor != null) {
                    anchor.removeOnLayoutChangeListener(controller);
                }
                pagerView.addOnLayoutChangeListener(controller);
                controller.anchorView = pagerView;
            }
        }
        // 0 is View.VISIBLE: the bars show as soon as the pager has its size.
        displayController.setControllerVisible(0);
        // Must come after the adapter is set, because it reads the item at currentIndex.
        refreshUploadStatus();
        // Registration is paired with removeListener in onDestroy; without that, events would keep
        // reaching a destroyed activity.
        DownloadCenter.getInstance().addListener(this);
    }

    @Override
    public final void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);

        // The screen stays on for as long as this window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowInsetsControllerCompat uiHelper = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        // Light bar appearance asks the system for dark status and navigation icons.
        uiHelper.setAppearanceLightStatusBars(true);
        uiHelper.setAppearanceLightNavigationBars(true);
        systemUiHelper = uiHelper;

        applyFullscreenFlags();
    }

    @Override
    public final boolean shouldUseStatusBar() {
        // Returns false so the base activity adds no status bar of its own; the content is laid
        // out behind the bars by applyFullscreenFlags.
        return false;
    }

    public final void applyFullscreenFlags() {
        // These layout flags let content draw under the status and navigation bars while both bars
        // stay visible; onRestart adds the hiding flags when the controls are hidden.
        final int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        systemUiHelper.setAppearanceLightStatusBars(true);
    }

    public ObjectAnimator textColorAnimator;
    public ObjectAnimator normalColorAnimator;


    public final void refreshUploadStatus() {
        // With no item at the index, the method returns and the bars keep their previous title and
        // status.
        ResourceItem image = pagerAdapter.getItem(currentIndex);
        if (image == null) return;


        DisplayController controller = displayController;
        String resName = image.getResName();
        TextView titleView = controller.titleView;
        if (titleView != null) {
            titleView.setText(resName);
        } else {
            // If the title view does not exist yet, the name is parked so the controller can show
            // it once the view is built.
            controller.pendingTitle = resName;
        }

        // The label is looked up in the top bar first and in the bottom bar only when the top one
        // lacks it; the icon below uses the same fallback.
        TextView uploadTV = (TextView) displayController.getTopView(true).findViewById(R.id.id_view_image_display_controller_upload_tv);
        if (uploadTV == null) {
            View uploadTVContainer = displayController.getBottomView(true);
            uploadTV = (TextView) uploadTVContainer.findViewById(R.id.id_view_image_display_controller_upload_tv);
        }


        ClickImageView uploadIV = (ClickImageView) displayController.getTopView(true).findViewById(R.id.id_view_image_display_controller_upload_iv);
        if (uploadIV == null) {
            View uploadIVContainer = displayController.getBottomView(true);
            uploadIV = (ClickImageView) uploadIVContainer.findViewById(R.id.id_view_image_display_controller_upload_iv);
        }

        final int state = image.getState();
        // Source 1 reflects upload state and source 2 reflects download state; any other source
        // returns before the animator reset at the end.
        if (1 == image.getComeFrom()) {
            if (1 == state) {
                uploadTV.setText("已上传");
                uploadTV.setTextColor(Color.BLUE);

                uploadIV.setNormalColor(Color.BLUE);
                uploadIV.setImageResource(R.drawable.ic_cloud_ok);
            } else {
                final AccountManager yunPanManager = AccountManager.getInstance(getApplicationContext());
                // Upload tasks are keyed by the item's local path, not by its resource id.
                DBE_UploadTask task = (DBE_UploadTask) yunPanManager.uploadTasks.get(image.getResLocationPath());
                if (task != null) {

                    int taskState = task.getState();
                    if (2 == taskState) {
                        uploadTV.setText("上传中");
                        uploadIV.setImageResource(R.drawable.ic_cloud_upload);

                        // The isStarted check stops a running pulse from restarting at red each
                        // time the status is refreshed while the item stays in an animated state.
                        normalColorAnimator.setTarget(uploadIV);
                        if (!normalColorAnimator.isStarted()) {
                            normalColorAnimator.start();
                        }

                        textColorAnimator.setTarget(uploadTV);
                        if (!textColorAnimator.isStarted()) {
                            textColorAnimator.start();
                        }
                        // Returning here skips the reset at the end, so the pulse keeps driving
                        // this icon and label.
                        return;
                    } else if (1 == taskState || 0 == taskState) {
                        uploadTV.setText("等待上传");
                        uploadIV.setImageResource(R.drawable.ic_cloud_upload);

                        normalColorAnimator.setTarget(uploadIV);
                        if (!normalColorAnimator.isStarted()) {
                            normalColorAnimator.start();
                        }

                        textColorAnimator.setTarget(uploadTV);
                        if (!textColorAnimator.isStarted()) {
                            textColorAnimator.start();
                        }
                        return;
                    } else if (4 == taskState) {
                        uploadTV.setText("上传失败");
                    } else {
                        uploadTV.setText("上传云盘");
                    }

                    // Task states other than 0, 1 and 2 fall through to static light-black colors.
                    uploadIV.setNormalColor(getResources().getColor(R.color.gc_light_black));
                    uploadTV.setTextColor(getResources().getColor(R.color.gc_light_black));
                    uploadIV.setImageResource(R.drawable.ic_cloud_upload);
                } else {
                    uploadTV.setText("上传云盘");
                    uploadIV.setNormalColor(getResources().getColor(R.color.gc_light_black));
                    uploadTV.setTextColor(getResources().getColor(R.color.gc_light_black));
                    uploadIV.setImageResource(R.drawable.ic_cloud_upload);
                }
            }
        } else if (2 == image.getComeFrom()) {
            // The HAS_DOWNLOAD property is unboxed directly, so it must be set for every item of
            // source 2.
            boolean downloadComplete = (Boolean) image.getProperty("HAS_DOWNLOAD");
            if (downloadComplete) {
                uploadTV.setText("重新下载");
                uploadIV.setImageResource(R.drawable.ic_check_circle);
                uploadIV.setNormalColor(Color.BLUE);
                uploadTV.setTextColor(Color.BLUE);
            } else {
                final AccountManager yunPanManager = AccountManager.getInstance(getApplicationContext());
                // Download tasks are found by resource id, unlike upload tasks, which are found by
                // path.
                DownloadTask task = yunPanManager.findRegistered(image.getResId());
                if (task != null) {

                    int taskState = task.getState();
                    // Only states 1 and 2 animate; a task in any other state falls through to the
                    // plain download label below.
                    if (2 == taskState || 1 == taskState) {
                        uploadTV.setText("下载中");
                        uploadIV.setImageResource(R.drawable.ic_cloud_download);

                        normalColorAnimator.setTarget(uploadIV);
                        if (!normalColorAnimator.isStarted()) {
                            normalColorAnimator.start();
                        }

                        textColorAnimator.setTarget(uploadTV);
                        if (!textColorAnimator.isStarted()) {
                            textColorAnimator.start();
                        }
                        return;
                    }
                } else if (13 == image.getState()) {
                    uploadTV.setText("准备中");
                    uploadIV.setImageResource(R.drawable.ic_cloud_download);

                    normalColorAnimator.setTarget(uploadIV);
                    if (!normalColorAnimator.isStarted()) {
                        normalColorAnimator.start();
                    }

                    textColorAnimator.setTarget(uploadTV);
                    if (!textColorAnimator.isStarted()) {
                        textColorAnimator.start();
                    }
                    return;
                }

                uploadTV.setText("下载");
                uploadIV.setNormalColor(getResources().getColor(R.color.gc_light_black));
                uploadIV.setImageResource(R.drawable.ic_cloud_download);
                uploadTV.setTextColor(getResources().getColor(R.color.gc_light_black));
            }
        } else {
            return;
        }

        // Changing the target of a started ObjectAnimator cancels it, so the pulse stops and the
        // static colors set above stay.
        normalColorAnimator.setTarget(null);
        textColorAnimator.setTarget(null);
    }

    @Override
    public final void onCallback(int caller, String path, Object result) {
        // 9: the local delete started in onResult is done; 0 means the file is gone.
        if (9 == caller) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Any nonzero result leaves the pages as they are.
            if (0 == (Integer) result) {
                // The page goes; the list the viewer came from shares the removed item, so its
                // screen is told to redraw.
                pagerAdapter.remove(currentIndex);
                TaskRequest request = TaskRequest.createDefault();
                request.key = "message";
                request.group = 4161;
                ActionAdapter.getInstance().dispatchTask(request);
                // After the removal, currentIndex points at the page that slid into place, so the
                // bars are redrawn for that item.
                refreshUploadStatus();
            }
        }
    }

    @Override
    public final void onResult(Object tag, HashMap params, int btnResult) {
        // The tag identifies which confirmation dialog answered; btnResult 1 is the only value
        // that acts.
        if ("delete_yun".equals(tag)) {
            if (1 == btnResult) {
                int commandCode = 0;
                // Checkbox states come keyed by the checkbox view id as a string; each value is
                // unboxed, so both keys must be present.
                boolean delYun = (Boolean) params.get(String.valueOf(R.id.id_dialog_delete_online_file_cb));
                if (delYun) {
                    // Bit 1 selects the online delete and bit 2 the downloaded-file delete. With
                    // both boxes checked, commandCode is 3; with none checked, it is 0.
                    commandCode |= 1;
                }

                boolean delLocal = (Boolean) params.get(String.valueOf(R.id.id_dialog_delete_download_file_cb));
                if (delLocal) {
                    commandCode |= 2;
                }

                ResourceItem image = pagerAdapter.getItem(currentIndex);
                TaskRequest request = TaskRequest.createDefault();
                request.key = "yun_pan";
                request.group = 1057;
                // onEvent matches the reply by key yun_pan and request id 1057 and reads this bit
                // mask back from the message count.
                request.args = new Object[]{commandCode, image};
                ActionAdapter.getInstance().dispatchTask(request);

                showDeletingDialog();
            }
        } else if ("delete_local".equals(tag)) {
            if (1 == btnResult) {
                ResourceItem image = pagerAdapter.getItem(currentIndex);
                showDeletingDialog();
                // The path is mapped through ResourceHelper on an io thread. The result is
                // observed on the main thread and handed to onCallback with caller 9, where the
                // page is removed.
                Observable source = Observable.just(image.getResLocationPath());
                Observable single = source.map(new ResourceHelper(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                single.subscribe(new ActionWrapper(9, this));
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onDestroy() {
        // Listeners are removed before the base destroy so no download or page event reaches a
        // torn-down activity.
        DownloadCenter.getInstance().removeListener(this);
        viewPager.removeOnPageChangeListener(this);

        DisplayController controller = displayController;
        View pagerView = viewPager;
        if (pagerView != null) {
            pagerView.removeOnLayoutChangeListener(controller);
            // The anchor is cleared only if the controller still points at this pager, so an
            // anchor set elsewhere is left alone.
            if (pagerView == controller.anchorView) {
                controller.anchorView = null;
            }
        }
        // Cancelling stops the infinite pulses from updating views that belong to this destroyed
        // activity.
        textColorAnimator.cancel();
        normalColorAnimator.cancel();
        superOnDestroy();
    }

    @Override
    public final void onPageSelected(int index) {
        // The index is stored before the refresh, because refreshUploadStatus reads currentIndex.
        this.currentIndex = index;
        refreshUploadStatus();
        View pageView = pagerAdapter.createPageView(index);
        if (pageView instanceof OriginalImageView) {
            // Hidden controls choose the night style for the page and visible controls choose the
            // day style.
            if (!controlsVisible) {
                ((OriginalImageView) pageView).applyNightStyle();
            } else {
                ((OriginalImageView) pageView).applyDayStyle();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public final void onRestart() {
        if (controlsVisible) {
            applyFullscreenFlags();
        } else {
            // When the controls are hidden, the status and navigation bars are hidden again on
            // return. Immersive sticky lets a swipe show them only briefly.
            final int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(visibility
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            systemUiHelper.setAppearanceLightStatusBars(true);
        }
        super.onRestart();
    }

    @Override
    public final void onTaskChanged(DownloadEvent task) {
        // Only the item on screen is checked; events for other items are ignored until their page
        // is selected.
        ResourceItem ri = (ResourceItem) imageList.get(currentIndex);
        String resId = task.downloadId;
        if (ri == null) return;
        // A null download id is compared as an empty string, so equals never runs on null.
        if (!(resId == null ? "" : resId).equals(ri.getResId())) return;

        // Only state 6 records the saved path on the item; every matching event still refreshes
        // the bars.
        if (6 == task.state) {
            ri.setDownloadLocalUri(task.savedPath);
        }
        refreshUploadStatus();
    }

    @Override
    public final boolean onEvent(PooledMessage resultMsg) {
        // Every path returns false. Message 4193 only refreshes the bars, while yun_pan 1057 first
        // changes the pages.
        if ("message".equals(resultMsg.key)) {
            if (4193 != resultMsg.requestId) {
                return false;
            }
        } else {
            if (!"yun_pan".equals(resultMsg.key) || 1057 != resultMsg.requestId) {
                return false;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            int mixCode = resultMsg.count;
            if (mixCode == 0) {
                // A zero mask means nothing was deleted, so the dialog closes without a page
                // change or refresh.
                return false;
            }

            // Example: a count of 3 has bit 1 set and removes the current page, while a count of 2
            // reloads the adapter instead.
            if ((mixCode & 1) == 1) {
                /* 删除单个图片 */
                pagerAdapter.remove(currentIndex);
            } else {
                pagerAdapter.reload();
            }
        }

        // Refreshes for the item that now sits at currentIndex after the removal or reload.
        refreshUploadStatus();
        return false;
    }
}
