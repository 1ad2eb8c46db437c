/*
 * Runs the app update cycle through a single shared instance: once bound to the Application it
 * tracks live activities, builds a scheduled check pipeline, shows install prompts and installs
 * downloaded APKs. bindApplication must come first, since checkUpdate and getCurrentActivity throw
 * IllegalStateException until it has run. The activity list drives a paused flag, and installApk
 * parks the APK while paused so that onActivityChange can replay it when an activity returns.
 * statusCodes[0] is shared with UpdateCallback and DialogCallback: 10 marks an upgrade the user
 * has started, and 1 is the value error handling restores.
 */
package app.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.action.ActionWrapper;
import app.action.PopupDismissListener;
import app.base.BusProvider;
import app.dialog.ButtonTextDialog;
import app.dialog.DialogItem;
import app.flow.BackgroundScheduler;
import app.flow.CallbackObserver;
import app.flow.Continuation;
import app.flow.FlowStage;
import app.flow.MainScheduler;
import app.flow.TaskScheduler;
import app.flow.ValueSource;
import app.loader.ImagePoolConfig;
import app.model.UpdateInfo;
import app.stream.ImageObservable;
import app.task.ActionAdapter;
import app.web.EventQueue;
import cache.ResourceHelper;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;

public final class AppUpdater {
    public Context context;
    public File apkFile;
    /**
     * Created lazily by getState; volatile so the double-checked lock publishes a fully built
     * state.
     */
    public volatile UpdateState state;
    public static volatile AppUpdater instance;
    /**
     * Static, so every updater shares it; it holds live activities in creation order, and the last
     * one counts as the current activity.
     */
    public static final LinkedList pendingActivities = new LinkedList<>();
    public ForcedUpdateHolder notifier;
    public volatile UpdateInfo updateInfo;
    /**
     * Index 0 is the flow status: DialogCallback sets it to 10 when the upgrade starts and
     * UpdateCallback.onError resets it to 1; it starts as {1, 1}.
     */
    public volatile int[] statusCodes;
    /**
     * When set, onActivityChange runs a new automatic check after the app comes back, provided
     * isNetworkAllowed agrees.
     */
    public volatile boolean pendingInstall;
    public volatile boolean bound;
    /**
     * True while no activity is alive; installApk then stores the APK instead of prompting.
     */
    public boolean paused;

    /**
     * Binds the updater to the application: its context, the update checker, and the activities
     * the dialogs show on.
     */
    public final void bindApplication(Application application) {
        this.context = application;
        // Each bind replaces the checker in the shared state; getConfig returns this object.
        getState().updateChecker = new ImagePoolConfig(0);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Removing before adding keeps each activity in the list once and moves a
                // recreated one to the end, where getCurrentActivity looks.
                pendingActivities.remove(activity);
                pendingActivities.add(activity);
                onActivityChange(AppUpdater.this);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                pendingActivities.remove(activity);
                onActivityChange(AppUpdater.this);
            }
        });
        // Set last, so checkUpdate and getCurrentActivity stay unusable until the lifecycle
        // callbacks are registered.
        this.bound = true;
    }

    public final ImagePoolConfig getConfig() {
        return getState().updateChecker;
    }

    public static AppUpdater getInstance() {

        // Double-checked locking: because the field is volatile, the unlocked read can skip the
        // lock once an instance exists.
        if (null == instance) {
            synchronized (AppUpdater.class) {
                if (null == instance) {
                    AppUpdater updater = new AppUpdater();
                    updater.statusCodes = new int[]{1, 1};
                    updater.notifier = new ForcedUpdateHolder(5, 0);
                    new HashSet<>();
                    instance = updater;
                }
            }
        }

        return instance;
    }

    // Checks the status bit flags against the current connection type.
    public final boolean isNetworkAllowed() {
        // Bit 1 allows any network; bit 2 allows it when networkType reports 2, and bit 4 when it
        // reports 6. Example: status 6 with networkType 6 fails the first two tests and passes the
        // third, while status 0 always gives false.
        return 1 == (this.getState().status & 1)
                || 2 == (this.getState().status & 2) && 2 == app.util.SystemHelpers.networkType(this.context)
                || 4 == (this.getState().status & 4) && 6 == app.util.SystemHelpers.networkType(this.context);
    }

    public final void checkUpdate(boolean manual) {
        // Throws before building anything if bindApplication has not run.
        if (!this.bound) {
            throw new IllegalStateException("未绑定应用,请先绑定应用");
        } else {
            Boolean manualFlag = manual;
            ImageObservable _chainsDrain = new ValueSource(manualFlag);
            TaskScheduler mainScheduler = MainScheduler.INSTANCE;
            // The stages alternate schedulers: the UpdateCallback stage runs on the main
            // scheduler, where it can show dialogs, the stages after it run on the background
            // scheduler, and results switch back to main before subscribe.
            ImageObservable assisted = _chainsDrain.switchTo(mainScheduler).then(new AssistantController( 17,this));
            TaskScheduler backgroundScheduler = BackgroundScheduler.INSTANCE;
            FlowStage firstStage = assisted.switchTo(backgroundScheduler).then(new ActionAdapter( 18,this))
                    .switchTo(mainScheduler).then(new UpdateCallback(this))
                    .switchTo(backgroundScheduler).then(new BusProvider(16,this));
            FlowStage secondStage = new FlowStage(firstStage, backgroundScheduler, 1).then(new ComponentHolder(this));
            FlowStage thirdStage = new FlowStage(secondStage, backgroundScheduler, 1).then(new ResourceHelper(this));
            ImageObservable observable = new FlowStage(thirdStage, backgroundScheduler, 1).switchTo(mainScheduler);

            ActionWrapper wrapper = new ActionWrapper( 13,this);
            UpdateCallback callback = new UpdateCallback(this);
            observable.subscribe(new CallbackObserver(wrapper, callback));
            }
    }

    public static void onActivityChange(AppUpdater updater) {
        LinkedList pendingActivities = AppUpdater.pendingActivities;
        // An empty list means no live activity, so prompts are deferred until one returns.
        if (pendingActivities.isEmpty()) {
            updater.paused = true;
        } else if (1 == pendingActivities.size() && updater.paused) {
            updater.paused = false;
            if (updater.pendingInstall && updater.isNetworkAllowed()) {
                updater.checkUpdate(false);
            }
            // Replays an APK that installApk parked while paused; when apkFile is null the call
            // does nothing.
            updater.installApk(updater.apkFile, true);
        }

    }
    public final File getDownloadDir() {
        // Builds the external files dir/updater/apk/download path, creating each level; mkdirs on
        // an existing directory just returns false.
        File newFile = this.context.getExternalFilesDir(null);
        File idDir = new File(newFile, "updater");
        boolean Newfile = idDir.exists();
        if (!Newfile) {
            idDir.mkdirs();
        }
        newFile = new File(idDir, "apk");
        newFile.mkdirs();
        newFile = new File(newFile, "download");
        newFile.mkdirs();
        return newFile;
    }

    public final UpdateState getState() {
        // Lazy creation with double-checked locking on the class object, the same lock getInstance
        // uses.
        if (null == this.state) {
            synchronized (AppUpdater.class) {
                if (null == this.state) {
                    this.state = UpdateState.createDefault();
                }
            }
        }

        return this.state;
    }

    public final UpdateInfo getUpdateInfo() {
        if (null == this.updateInfo) {
            // Locks on this rather than on the class; the volatile field lets the unlocked check
            // see a completed load. installApk and UpdateCallback read the field directly instead
            // of calling this method.
            synchronized (this) {
                if (null == this.updateInfo) {
                    this.updateInfo = ImagePoolConfig.loadUpdateInfo();
                }
            }
        }

        return this.updateInfo;
    }
    public final Activity getCurrentActivity() {
        if(!this.bound){
            throw new IllegalStateException("You must call bindApplication first");
        }else {
            LinkedList acs = pendingActivities;
            int  current = acs.size();
            // Returns the most recently created live activity, or null when there is none.
            if (current > 0) {
                return (Activity)acs.get(current-1);
            }
            return null;
        }
    }
     public final void installApk(File apk, boolean silent) {
         // A null APK is ignored, which lets onActivityChange pass an apkFile that was never set.
         if (null == apk) {
         } else {
             if (this.paused) {
                 // Kept until onActivityChange sees an activity again.
                 this.apkFile = apk;
             } else {
                 this.apkFile = null;
                 // Reads the field directly, so updateInfo must already be set when this runs.
                 boolean updateInfob = updateInfo.forceUpdate;
                 if (updateInfob) {
                     // For a forced update the notifier keeps the current activity and the APK.
                     this.notifier.activity = this.getCurrentActivity();
                     this.notifier.apk = apk;
                 }

                 // With silent true the user is asked through the install dialog; with false the
                 // APK goes straight to the system installer.
                 if (silent) {
                     this.getState().installDialog.clickListener = new EventQueue(this, apk, 24);
                     this.getState().installDialog.cancelListener = new PopupDismissListener(this);
                     DialogItem dialogItem = this.getState().installDialog;
                     Context context = this.getCurrentActivity();
                     // Falls back to the application context when no activity is alive.
                     if (context == null) {
                         context = this.context;
                     }
                     UpdateInfo apkInfo = updateInfo;
                     ButtonTextDialog dialog = dialogItem.getDialog(context);
                     if (dialog != null) {
                         dialog.setTitle(apkInfo.title);
                         dialog.setOnCancelListener(dialogItem);
                         dialog.setCanceledOnTouchOutside(false);
                         dialog.setMessage(apkInfo.message);
                         // A forced update leaves no way to dismiss: the dialog is not cancelable
                         // and gets no negative button.
                         if (apkInfo.forceUpdate) {
                             dialog.setCancelable(false);
                         } else {
                             dialog.setCancelable(true);
                             dialog.setButton(-2, "下次再说", dialogItem);
                         }

                         dialog.setButton(-1, "安装", dialogItem);
                         dialog.show();
                     } else {
                         throw new IllegalArgumentException("The context pass to dialog should be activity context");
                     }
                 } else {
                     app.util.SystemHelpers.installApk(this.context, apk);
                 }
             }
         }
     }

    // Exits on a forced update; otherwise moves a running download to the background or continues the flow.
    public static  void  finishUpdate(AppUpdater updater, boolean autoShow, Triple upgrade, Continuation callback) {
        // autoShow receives DialogCallback's force flag, so declining or cancelling a forced
        // update exits the process.
        if (autoShow) {
            System.exit(0);
        }

        // 10 means the upgrade is already running, so this branch closes the progress dialog and
        // shows a background-update toast instead of resuming the flow.
        if (10 == updater.statusCodes[0]) {
            UpdateState currentState = updater.getState();
            Dialog dialog = currentState.dialogs.getDialog(null);
            if (null != dialog) {
                dialog.dismiss();
            }

            ActionWrapper thc = updater.getState().toastHolder;
            Context Mcontext = updater.context;
            thc.getToast(Mcontext).setText("已切换到后台更新～");
            thc.getToast(Mcontext).show();
        } else {
            // In every other case third is set to true, and the suspended continuation resumes
            // with the same triple.
            upgrade.third = true;
            callback.setSuspended(false);
            callback.proceed(upgrade);
        }

    }
}
