/*
 * Base screen that fixes the startup order, window and system-bar styling, back-key routing,
 * keyboard dismissal and one shared dialog slot for its subclasses. onCreate runs initActivity,
 * which prepares the window before the parent onCreate. Only when PermissionHelper reports the
 * required permissions does it then call initHelper, onPreInit, setContentView(getLayoutId()) and
 * initData, in that order. The dialog field holds at most one dialog. Each show method reuses that
 * dialog in place when it belongs to this activity and has the matching style code (1 waiting, 2
 * message, 4 custom view); otherwise it dismisses the dialog and builds a replacement. Dialog
 * results come back through onResult because the activity passes itself as the callback.
 */
package app.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.activities.VideoPlayActivity;

import java.util.HashMap;
import java.util.List;

import compat.CutoutCompat;
import core.PermissionHelper;
import app.dialog.CustomAlertDialog;
import app.dialog.DialogHelper;
import app.dialog.DialogController;
import app.dialog.ResultCallback;
import app.digest.DensityUtils;

import ui.BaseActivity2;
import app.base.BaseFragment2;

public abstract class BaseActivity extends BaseActivity2
        implements ResultCallback, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    /**
     * Created in initWindow and used by setSystemBarStyle, so no style may be applied before
     * initWindow has run.
     */
    public WindowInsetsControllerCompat systemBarManager;
    /**
     * Fetched lazily by hideKeyboard on first use and reused afterwards.
     */
    public InputMethodManager inputMethodManager;

    /**
     * get general dialog custom by user
     */
    public CustomAlertDialog dialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState);
    }

    public final void initActivity(Bundle savedInstanceState) {
        // Hardware acceleration and the initWindow setup are applied before super.onCreate runs,
        // so the window is configured before any content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initWindow(savedInstanceState);
        super.onCreate(savedInstanceState);
        PermissionHelper permissionHelper = new PermissionHelper();
        // When this is false, none of the four steps below run: the activity gets no content view
        // and initData is never called.
        boolean hasRequiredPermissions = permissionHelper.hasRequiredPermissions;

        if (hasRequiredPermissions) {
            // initHelper must come before setContentView because getLayoutId can depend on what it
            // creates, as the title-bar subclass's layout choice does.
            initHelper();
            onPreInit();
            setContentView(getLayoutId());
            initData(savedInstanceState);
        }
    }

    public void initHelper() {
    }

    public void initWindow(Bundle savedInstanceState) {
        // Sets a white decor background, then builds the bar controller for this window; style 1
        // is applied unless shouldUseStatusBar opts out.
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        systemBarManager = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        if (shouldUseStatusBar()) {
            setSystemBarStyle(1);
        }
    }

    /**
     * Style 2 hides the system bars and goes fullscreen with translucent navigation. Style 3 only
     * switches both bars to the light appearance (dark icons) on a white status bar. Style 1 shows
     * the bars, sets the light appearance and white status bar, and clears the flags style 2
     * added. Any other value changes nothing.
     */
    public final void setSystemBarStyle(int style) {
        if (2 == style) {
            systemBarManager.hide(WindowInsetsCompat.Type.systemBars());
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // layoutInDisplayCutoutMode exists only from Android P, so the cutout change is
            // skipped on earlier releases; style 1 below resets it to the default mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CutoutCompat.applyCutoutMode(attributes);
            }
            window.setAttributes(attributes);
        } else if (3 == style) {
            systemBarManager.setAppearanceLightStatusBars(true);
            systemBarManager.setAppearanceLightNavigationBars(true);
            getWindow().setStatusBarColor(getResources().getColor(R.color.gc_white));
        } else if (1 == style) {
            systemBarManager.show(WindowInsetsCompat.Type.systemBars());
            systemBarManager.setAppearanceLightStatusBars(true);
            systemBarManager.setAppearanceLightNavigationBars(true);
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.gc_white));
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            window.setAttributes(attributes);
        }
    }

    /**
     * 是否使用系统
     */
    public boolean shouldUseStatusBar() {
        // Video playback screens skip the default style 1 so their window keeps whatever bar setup
        // that screen applies.
        return !(this instanceof VideoPlayActivity);
    }

    public void onPreInit() {
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public final void onBackPressed() {
        handleBackPress();
    }

    public final void handleBackPress() {
        // Walks fragments from last to first; as soon as any attached BaseFragment2 reports an
        // active child fragment, the press is consumed and nothing else runs.
        List fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = (Fragment) fragments.get(i);
                if (fragment != null && !fragment.isDetached()
                && fragment instanceof BaseFragment2){
                        //有可用的childfragment
                    if (((BaseFragment2) fragment).hasActiveChildFragment()) {
                        return;
                    }
                }
            }
        }

        // A subclass returns true from isBackHandled to consume the press; only then is the
        // default back behaviour skipped.
        if (isBackHandled()) {
            return;
        }
        super.onBackPressed();
    }

    public boolean isBackHandled() {
        return false;
    }

    /** Click handler of the page's own views; a page overrides it for the views it binds. */
    public void onClick(View v) {
    }

    /**
     * Receives results from every dialog built below, since each one is created with this activity
     * as its callback; subclasses override it to react.
     */
    @Override
    public void onResult(Object result, HashMap extras, int dialogId) {

    }

    /**
     * Shows a message dialog with a title, message, buttons and tag, and does nothing while
     * isRunning() is false.
     */
    public final void showListDialog(String title, String hintMsg, String[] buttons, String tag) {
        if (!isRunning()) {
            return;
        }
        if (dialog != null) {
            // Reuse needs the dialog to have been created for this activity and to be a message
            // dialog (style 2); the cast assumes its context is a ContextThemeWrapper. The
            // message, title, tag and buttons are then updated on the live dialog.
            if (((ContextThemeWrapper) dialog.getContext()).getBaseContext() == this) {
                if (2 == dialog.style) {
                    DialogController controller = dialog.params;
                    controller.message = hintMsg;
                    if (controller.messageView != null) {
                        controller.messageView.setVisibility(View.VISIBLE);
                        controller.messageView.setText(hintMsg);
                    }
                    dialog.setTitle(title);
                    dialog.setTag(tag);
                    dialog.setButtons(buttons);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    return;
                }
            }
            // Any other dialog is dismissed and replaced. The width is the screen width minus 100,
            // so a width of 1080 gives 980.
            dialog.dismiss();
            dialog = DialogHelper.createMessageDialog(this, title, hintMsg, buttons, this, tag);
            dialog.style = 2;
            dialog.setWidth(DensityUtils.getScreenSize(getApplicationContext()).width - 100);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
        } else {
            dialog = DialogHelper.createMessageDialog(this, title, hintMsg, buttons, this, tag);
            dialog.style = 2;
            dialog.setWidth(DensityUtils.getScreenSize(getApplicationContext()).width - 100);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
        }
        dialog.show();
    }

    /**
     * Applies the same reuse rule as showListDialog, but for style 4, whose content is a
     * caller-supplied view. When isRunning() is false it returns the current dialog unchanged,
     * which may be null.
     */
    public final CustomAlertDialog showCustomDialog(String title, View hintMsg, String[] buttons, boolean cancelable, String tag) {
        final int width = DensityUtils.getScreenSize(getApplicationContext()).width - 100;
        if (!isRunning()) {
            return dialog;
        }
        if (dialog != null) {
            if (((ContextThemeWrapper) dialog.getContext()).getBaseContext() == this) {
                if (4 == dialog.style) {
                    DialogController controller = dialog.params;
                    controller.customView = hintMsg;
                    // A view can have only one parent, so hintMsg is detached from any previous
                    // container before it is added to contentPanel.
                    ViewParent parent = hintMsg.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(controller.customView);
                    }
                    ViewGroup group = (LinearLayout) dialog.findViewById(R.id.contentPanel);
                    if (group != null) {
                        group.removeAllViews();
                        // Keeps the view's own layout params if it has any; otherwise the view
                        // fills the panel (-1 is MATCH_PARENT in both directions).
                        if (controller.customView.getLayoutParams() != null) {
                            group.addView(controller.customView);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                            group.addView(controller.customView, params);
                        }
                    }
                    dialog.setTitle(title);
                    dialog.setTag(tag);
                    dialog.setWidth(width);
                    dialog.setButtons(buttons);
                    // Cancelable is reapplied on every call, so the latest caller's choice holds.
                    dialog.setCancelable(cancelable);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    return dialog;
                }
            }
            dialog.dismiss();
            dialog = DialogHelper.createViewDialog(this, title, hintMsg, buttons, this, tag);
            dialog.style = 4;
            dialog.setWidth(DensityUtils.getScreenSize(getApplicationContext()).width - 100);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setCancelable(cancelable);
        } else {
            dialog = DialogHelper.createViewDialog(this, title, hintMsg, buttons, this, tag);
            dialog.style = 4;
            dialog.setWidth(width);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setCancelable(cancelable);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Shows a waiting dialog with a fixed deleting-in-progress message. Unlike the other two
     * methods, reuse also requires the style 1 dialog to be showing already; a hidden one is
     * replaced.
     */
    public final void showDeletingDialog() {
        if (!isRunning()) {
            return;
        }
        if (dialog != null) {
            if (((ContextThemeWrapper) dialog.getContext()).getBaseContext() == this) {
                if (1 == dialog.style && dialog.isShowing()) {
                    DialogController controller = dialog.params;
                    controller.message = "正在删除，请稍后...";
                    if (controller.messageView != null) {
                        controller.messageView.setVisibility(View.VISIBLE);
                        controller.messageView.setText("正在删除，请稍后...");
                    }
                    return;
                }
            }
            dialog.dismiss();
            dialog = DialogHelper.createWaitingDialog(this, "正在删除，请稍后...");
            dialog.style = 1;
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog = DialogHelper.createWaitingDialog(this, "正在删除，请稍后...");
            dialog.style = 1;
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // superOnDestroy reaches the parent onDestroy directly, so a subclass overriding onDestroy
        // can end its teardown with it.
        superOnDestroy();
    }

    public final void superOnDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched first so the touched view handles it. On ACTION_UP (1), a
        // release inside the focused view's on-screen rectangle keeps both focus and keyboard; any
        // other release clears focus and hides the keyboard. With no focused view, the keyboard is
        // still hidden.
        boolean bWrong = super.dispatchTouchEvent(event);
        if (1 == event.getAction()) {
            View view = getCurrentFocus();
            if (view != null) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);

                // Raw coordinates are screen-based, which matches the global visible rectangle.
                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return bWrong;
                }
                view.clearFocus();
            }
            hideKeyboard();
        }

        return bWrong;
    }

    public final void hideKeyboard() {
        View view = getWindow().getDecorView();
        // Needs a window token, so nothing happens before the decor view is attached.
        if (view != null && view.getWindowToken() != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Registered on every dialog built here but empty and final. The dialog field therefore keeps
     * pointing at a dismissed dialog, which the show methods later reuse or replace.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {

    }

    @Override
    public final void onCancel(DialogInterface dialog) {

    }
}
