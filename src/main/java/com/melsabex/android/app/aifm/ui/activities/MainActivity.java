/*
 * Main screen that shows the tab fragment, gates startup behind a privacy agreement, then runs
 * framework init, permission requests and the splash ad. initData commits the tab fragment,
 * prepares the splash ad and starts the background service. checkAgreement either shows the
 * privacy dialog or goes straight to initFrameworkTasks and requestPermissions. The dialog's
 * answer comes back through onResult and takes the same path on agreement. requestPermissions ends
 * in loadSplashAd only when no permission needs asking, and loadSplashAd reads the splashAd field
 * that prepareSplashAd filled. onEvent turns "message" events into system bar styles.
 */
package com.melsabex.android.app.aifm.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import veltedor.AdsEntry;

import app.base.ActivityStack;
import app.base.FragmentNavigator;
import app.base.FragmentRequest;
import app.core.BaseApplication;
import app.permission.PermissionItem;
import app.permission.PermissionManager;
import app.remote.aidl.PooledMessage;
import app.startup.AgreementSpan;
import app.startup.LaunchChecker;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import app.ui.base.BaseActivity;

import cache.ImageLoader;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.services.BackgroundService;
import com.melsabex.android.app.aifm.ui.fragments.MainTabFragment;
import com.melsabex.android.app.framework.base.assistant.configs.RemoteConfigs;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.LinkedList;

import org.ixrotor.dike.kit.ads.common.AdsBase;
import org.ixrotor.dike.kit.ads.common.SplashAdsBuilder;

/**
 * @description: 主界面
 *
 */
public class MainActivity extends BaseActivity {
    public static final int initialState = 0;
    public final MainTabFragment tabFragment = new MainTabFragment();
    /**
     * Set by prepareSplashAd and null when there was no top activity or the ads instance could not
     * be created; loadSplashAd checks for null before using it.
     */
    public AdsBase splashAd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isBackHandled() {
        // Back finishes the whole activity, and returning true reports the press as handled.
        this.finish();
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 0.初始化Fragment实例
        FragmentRequest request = new FragmentRequest();
        request.context = getApplicationContext().getApplicationContext();
        request.fragmentManager = getSupportFragmentManager();
        request.containerId = R.id.fragment_container_view;
        request.addToBackStack = true;
        // The target is a supplier, so the navigator receives the one tabFragment instance rather
        // than a new fragment.
        request.target = () -> tabFragment;

        FragmentNavigator.commit(request.build(), 2);// 更新Fragment

        // Must run before checkAgreement: when the agreement was already accepted and no
        // permission is missing, checkAgreement reaches loadSplashAd at once, and without this
        // step splashAd would still be null and the ad would be skipped.
        prepareSplashAd();

        // 1.检查隐私协议
        checkAgreement();

        // 2.启动前台服务
        BackgroundService.activeLevitation(getApplicationContext());
    }

    // 创建开屏广告
    private void prepareSplashAd() {
        AdsEntry entry = AdsEntry.getInstance();
        // The position id comes from the remote config key ads_splash_id, with the given default
        // string used when no remote value exists; it is also stored on the shared AdsEntry.
        String posId = (String) RemoteConfigs.getRemoteValue("ads_splash_id", "YOUR_SPLASH_POS_ID", String.class, null);
        ImageLoader observer = new ImageLoader(this);
        entry.posId = posId;
        // The ad attaches to whatever activity is on top of ActivityStack, which need not be this
        // one.
        Activity currentActivity = ActivityStack.getInstance().getTopActivity();
        AdsBase ads = null;
        // ads is assigned inside the condition; because of short-circuiting, no top activity means
        // newInstance2 is never called and ads stays null. The builder then sets a 1500 ms fetch
        // timeout and placeholder-only display.
        if (currentActivity != null && (ads = (AdsBase) entry.newInstance2("org.ixrotor.dike.kit.ads.impl.GdtSplashAdsImpl")) != null) {
            ((SplashAdsBuilder) ads.getBuilder())
                    .attach(currentActivity)
                    .adsObserver(observer)
                    .splashPlaceHolderLayoutId(R.layout.view_splash_content)
                    .isOnlyShowPlaceHolder(true)
                    .fetchTimeout(1500)
                    .dismissAuto(true)
                    .appId(entry.appId)
                    .posId(posId)
                    .context(BaseApplication.instance)
                    .build();
            ads.load();
        }
        // Stored even when null, so a later loadSplashAd does nothing with the ad.
        splashAd = ads;
    }

    // 加载开屏广告
    public void loadSplashAd() {
        ActionAdapter adapter = ActionAdapter.getInstance();
        TaskRequest request = TaskRequest.createDefault();
        request.key = "message";
        request.group = 33;
        // 8 * 1000 = 8000 ms timeout for the non-cancelable "message" task.
        request.timeout = 8 * 1000;
        request.cancelable = false;
        adapter.dispatchTask(request);
        if (splashAd != null) {
            // With splash_ads_config enabled the prepared ad is fetched and shown; otherwise it is
            // destroyed after 1500 ms.
            if (((App) BaseApplication.instance).isConfigEnabled("splash_ads_config")) {
                splashAd.fetchAdsManual();
            } else {
                splashAd.destroyWithDelay(1500L);
            }
        }
    }

    /**
     * ---------------------------
     * 用户使用协议及隐私声明处理
     * ---------------------------
     */
    private void checkAgreement() {
        MMKV mmkv = MMKV.defaultMMKV();
        // A missing key defaults to true, so a fresh install counts as first use; only agreeing in
        // onResult writes false.
        boolean initiated = mmkv.decodeBool("first_use", true);
        if (initiated) {
            //隐私政策
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
            TextView contentTV = contentView.findViewById(R.id.id_privacy_content_tv);
            String privacyLabel = getString(R.string.ref_privacy_policy);  //<<隐私政策>>
            String userLabel = getString(R.string.ref_user_agreement);  //<<用户协议>>
            String headFmt = getString(R.string.first_use_tip_head);
            String head = String.format(headFmt, getString(R.string.app_name));
            //填充内容，设置样式
            SpannableString span1 = new SpannableString(privacyLabel);
            // Index 0 marks the privacy policy span and index 1 the user agreement span.
            span1.setSpan(new AgreementSpan(this, 0), 0, privacyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString span2 = new SpannableString(userLabel);
            span2.setSpan(new AgreementSpan(this, 1), 0, userLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText replaces any text first, and the appends then build head, privacy link,
            // "and", agreement link and tail in reading order.
            contentTV.setText(head);
            contentTV.append(span1);
            contentTV.append(getString(R.string.label_and));
            contentTV.append(span2);
            contentTV.append(getString(R.string.first_use_tip_tail));
            // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());//响应点击事件
            String llTitle = this.getString(R.string.dialog_title_tips);
            String yesLabel = this.getString(R.string.label_refused);
            String noLabel = this.getString(R.string.label_agreement);
            // Button array order sets the ordinals onResult checks: 0 is the refuse label and 1 is
            // the agree label. The "privacy" tag routes the click back to onResult.
            this.showCustomDialog(llTitle, contentView, new String[]{yesLabel, noLabel}, false, "privacy");
        } else {
            initFrameworkTasks();
            this.requestPermissions();
        }
    }

    /**
     * Dispatches two tasks in order, first framework_init_sync (cancelable) and then
     * framework_init_async (not cancelable). It is static, and both the already-agreed path and
     * the agree button call it.
     */
    public static void initFrameworkTasks() {
        ActionAdapter adapter = ActionAdapter.getInstance();
        TaskRequest request = TaskRequest.createDefault();
        request.key = "framework_init_sync";
        request.cancelable = true;
        adapter.dispatchTask(request);
        adapter = ActionAdapter.getInstance();
        request = TaskRequest.createDefault();
        request.key = "framework_init_async";
        request.cancelable = false;
        adapter.dispatchTask(request);
    }

    @Override
    public boolean onEvent(PooledMessage msg) {
        // Accepts only keys that are a prefix of "message", such as "message" itself or "mess";
        // any other key returns false at once.
        if (!"message".startsWith(msg.key)) return false;
        int msgW = 0;
        // Maps request ids to bar styles: 4097 gives 2, 4113 gives 1 and 4129 gives 3. Other ids
        // are ignored, and even matched events return false.
        if (4097 == msg.requestId) {
            msgW = 2;
        } else if (4113 == msg.requestId) {
            msgW = 1;
        } else if (4129 == msg.requestId) {
            msgW = 3;
        } else {
            return false;
        }
        this.setSystemBarStyle(msgW);
        return false;
    }

    // --------------------------
    /* 隐私弹框点击事件  Start */
    @Override
    public void onResult(Object tag, HashMap params, int btnOrdinal) {
        if ("privacy".equals(tag)) {
            // Refusing finishes the activity and then kills the process with exit code 1.
            if (0 == btnOrdinal) {//不同意,退出
                this.finish();
                System.exit(1);
            } else if (1 == btnOrdinal) {//同意
                MMKV mmkv = MMKV.defaultMMKV();
                // Persisting false before the init work means later launches skip the dialog and
                // go straight to the else branch of checkAgreement.
                mmkv.encode("first_use", false);
                initFrameworkTasks();
                this.requestPermissions();
            }
        }
    }

    public void requestPermissions() {
        LinkedList<PermissionItem> permissionItems = new LinkedList<>();
        // Location and phone state are requested only when splash_ads_config is enabled; otherwise
        // the list stays empty and control falls through to loadSplashAd.
        if (((App) BaseApplication.instance).isConfigEnabled("splash_ads_config")) {
            //获取位置
            PermissionItem permissionItem = new PermissionItem(android.Manifest.permission.ACCESS_COARSE_LOCATION, "获取位置", "个性化推荐", false);
            permissionItems.add(permissionItem);
            //获取电话状态
            permissionItem = new PermissionItem(android.Manifest.permission.READ_PHONE_STATE, "查看设备状态", "个性化推荐", false);
            permissionItems.add(permissionItem);
        } //end if
        if (permissionItems.size() > 0) {
            PermissionManager manager = PermissionManager.getInstance();
            // Only permissions not yet granted are kept. If any remain, they are handed to
            // PermissionManager with a LaunchChecker and the method returns without calling
            // loadSplashAd here.
            permissionItems = manager.filterUngranted(getApplicationContext(), permissionItems);
            if (!permissionItems.isEmpty()) {
                manager = PermissionManager.getInstance();
                manager.requestPermissions(permissionItems, new LaunchChecker(this));
                return;
            }
        } //end if
        loadSplashAd();
    }


}
