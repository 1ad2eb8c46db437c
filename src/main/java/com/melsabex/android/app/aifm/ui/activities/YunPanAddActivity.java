/*
 * Screen for adding a cloud drive account. It sets up the title bar, and its single button clears
 * all WebView cookies, passing a YunPanAddCallback for this activity. The activity stays
 * registered as an AccountManager listener from initData until onDestroy. Results for request id 2
 * close the page on success, or report the error and restore the primary cookies on failure.
 */
package com.melsabex.android.app.aifm.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import app.base.ActivityStack;
import app.startup.YunPanAddCallback;
import app.ui.base.BaseTitleActivity;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.ResultListener;
import com.melsabex.view.widget.ClickImageView;

import java.util.Stack;

import androidx.core.view.WindowInsetsControllerCompat;

import toast.ToastUtils;

/**
 * @description: 添加云盘
 *
 */
public class YunPanAddActivity extends BaseTitleActivity implements ResultListener, View.OnClickListener {
    // 从栈顶Activity启动添加云盘页
    public static void launchFromTop() {
        Activity target = null;
        // The raw stack from ActivityStack, whose last element is the top activity.
        Stack activities = ActivityStack.getInstance().activityStack;
        int count = activities.size();
        // With an empty stack nothing is started.
        if (1 <= count) {//任务栈中有任务，由栈顶Activity启动
            int index = count - 1;
            target = (Activity) activities.get(index);
            Intent intent = new Intent(target, YunPanAddActivity.class);
            target.startActivity(intent);
        } //end if
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_yunpan_add;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every block rechecks titleBar, so a layout without a title bar skips all title changes.
        if (this.titleBar != null) {
            this.titleBar.setup(savedInstanceState, this.getWindow().getDecorView());
        } //end if
        if (this.titleBar != null) {
            TextView labelTV = this.titleBar.findView(R.id.id_base_title_label_tv, TextView.class);
            labelTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } //end if
        if (this.titleBar != null) {
            TextView labelTV = this.titleBar.findView(R.id.id_base_title_label_tv, TextView.class);
            labelTV.setText("添加云盘");
        } //end if
        if (this.titleBar != null) {
            ClickImageView leftBtn = this.titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class);
            leftBtn.setImageResource(R.drawable.ic_back);
            leftBtn = this.titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class);
            leftBtn.setVisibility(View.VISIBLE);
        } //end if
        if (this.titleBar != null) {
            View bottomLine = this.titleBar.findView(R.id.id_base_title_bottom_line, View.class);
            // INVISIBLE hides the line but keeps its space in the layout.
            bottomLine.setVisibility(View.INVISIBLE);
        } //end if
        View btn = this.findViewById(R.id.id_activity_yunpan_add_baidu);
        btn.setOnClickListener(this);
        AccountManager manager = AccountManager.getInstance(this.getApplicationContext());
        // Registration stays in place until onDestroy removes it, so the manager does not keep
        // calling a destroyed page.
        manager.addListener(this);
    }

    @Override
    public void initWindow(Bundle savedInstanceState) {
        // Light status bar icons are set before the base window setup runs.
        WindowInsetsControllerCompat helper = new WindowInsetsControllerCompat(this.getWindow(), this.getWindow().getDecorView());
        helper.setAppearanceLightStatusBars(true);
        super.initWindow(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (R.id.id_activity_yunpan_add_baidu == view.getId()) {
            CookieManager manager = CookieManager.getInstance();
            // removeAllCookies works asynchronously and reports its completion to the
            // YunPanAddCallback built with this activity.
            manager.removeAllCookies(new YunPanAddCallback(this));
        }
    }


    /**
     * 账号管理器事件接口
     *
     * @param requestId 请求标记
     * @param msgKey    响应数据KEY
     * @param result    执行结果：1 表示成功
     * @param msg       消息
     * @param response  响应数据
     */
    @Override
    public void onResult(int requestId, String msgKey, int result, String msg, Object response) {
        // Only request id 2 is handled, and only result 1 counts as success; any other result is
        // reported with its message.
        if (2 == requestId) {
            if (1 == result) {//添加成功
                this.finish();
                ToastUtils.show("云盘添加成功～");
            } else {//添加失败
                ToastUtils.show("云盘添加失败：" + msg);
                AccountManager manager = AccountManager.getInstance(this.getApplicationContext());
                // After a failed add the manager restores its primary cookies, since the button
                // press had cleared every cookie.
                manager.restorePrimaryCookies();
            }
        } //end if
    }

    @Override
    public void onDestroy() {
        AccountManager accountManager = AccountManager.getInstance(this.getApplicationContext());
        // Removed before the base teardown, matching the addListener call in initData.
        accountManager.removeListener(this);
        super.onDestroy();
    }
}
