package com.melsabex.android.app.framework.base.ui.fragments;

import app.base2.ActivityStack;
import app.base2.BaseFragment2;
import app.dialog.CustomAlertDialog;
import app.dialog.ResultCallback;
import app.digest.DensityUtils;
import app.remote.aidl.PooledMessage;
import app.ui.base.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.d_2;

import java.util.HashMap;

/**
 * Fragment base that registers itself as a lifecycle observer of the host activity so data handed
 * over before the activity is created can be held and delivered later.
 */
public abstract class BaseFragment extends BaseFragment2
	implements ResultCallback, LifecycleObserver {

	public final Bundle extraBundle = new Bundle();

	public boolean pendingLoad = false;

	public Object pendingData;

	public boolean dataDelivered;

	public boolean created = false;

	public CustomAlertDialog loadingDialog;

	@Override
	public final void J(Context context) {
		super.J(context);
		// Registration happens at attach time; the observer is removed again in onActivityCreated
		// after the first ON_CREATE.
		ComponentActivity lifecycleOwner = w();
		if(lifecycleOwner!=null) {
			lifecycleOwner.e.a(this);
		}
	}

	@Override
	public void K(Bundle savedInstanceState) {
		super.K(savedInstanceState);
	}

	@Override
	public final void L() {
	}

	public final void dismissLoadingDialog() {
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public View M(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState){
		// Saved state is merged into extraBundle, so the superclass always receives a non-null
		// bundle that also keeps values put there earlier.
		if(savedInstanceState!=null){
			extraBundle.putAll(savedInstanceState);
		}
		return super.M(inflater, container, extraBundle);
	}

	@Override
	public void O() {
		created = false;
		// T receives extraBundle before super.O runs, while the fragment's state is still intact.
		T(extraBundle);
		super.O();
	}

	@Override
	public void W(Bundle savedInstanceState, View view) {
		super.W(savedInstanceState, view);

		// A view tagged "first_view" gets focus and the soft keyboard only when it is an EditText;
		// any other type is ignored.
		View firstView = view.findViewWithTag("first_view");
		if (firstView instanceof EditText) {
			(firstView).requestFocus();
			InputMethodManager mInputMethodManager =
					(InputMethodManager) g().getSystemService(
					Context.INPUT_METHOD_SERVICE
			);
			mInputMethodManager.showSoftInput(
					firstView,
					InputMethodManager.SHOW_FORCED
			);
		}
	}

	@Override
	public final boolean isRunning() {
		return !A;
	}

	@Override
	public final void onDecorateLayout(FrameLayout rootFrameLayout) {
		rootFrameLayout.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onResult(Object userData, HashMap resultData, int which) {

	}

	/**
	 * Delivery happens at most once: after dataDelivered is set, later calls do nothing. Before
	 * the activity is created, only the latest data is kept and pendingLoad marks it for replay.
	 */
	public final void deliverOrDefer(Object data) {
		if(!dataDelivered) {
			if(created) {
				dataDelivered = true;
				pendingLoad = false;
			} else {
				pendingData = data;
				pendingLoad = true;
			}
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void onActivityCreated() {
		created = true;

		// Replays data that arrived before creation; created is already true, so this call marks
		// it delivered.
		if(pendingLoad){
			deliverOrDefer(pendingData);
		}
		
		// Removes the observer so later ON_CREATE events from the same activity are not handled
		// again.
		w().e.b(this);
	}

	public final BaseActivity getHostActivity() {
		// Falls back to the top of ActivityStack when the fragment is detached; the cast fails if
		// that activity is not a BaseActivity.
		Activity activity = w();
		if(activity == null){
			activity = ActivityStack.getInstance().getTopActivity();
		}
		return (BaseActivity) activity;
	}

	public final CustomAlertDialog createSelectDialog(String title, String hint,
													  String[] selectItems, String tag, boolean autoShow){
		CustomAlertDialog dialog = d_2.m(getHostActivity(), title,
				hint, selectItems, BaseFragment.this, tag);
		// The dialog is 100 px narrower than the screen, so on a 1080 px wide screen it is 980 px
		// wide.
		dialog.setWidth(DensityUtils.getScreenSize
				(getHostActivity().getApplicationContext()).width - 100);
		dialog.params.touchOutsideEnabled = true;
		if(autoShow){
			dialog.show();
		}
		return dialog;
	}

	public final CustomAlertDialog createBottomDialog(View customContentView, String[] selectItems){
		CustomAlertDialog dialog = d_2.n(getHostActivity(), "删除", customContentView, selectItems, BaseFragment.this, "delete_yun");
		dialog.setWidth(DensityUtils.getScreenSize
				(getHostActivity().getApplicationContext()).width - 100);
		dialog.setCancelable(true);
		dialog.params.touchOutsideEnabled = true;
		return dialog;
	}

	public final  void showLoadingDialog(String msg){
		// The new dialog replaces loadingDialog without dismissing any earlier one, so
		// dismissLoadingDialog only reaches the most recent.
		CustomAlertDialog dialog = d_2.s
				(getHostActivity(), msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		loadingDialog = dialog;
	}


	@Override
	public boolean onEvent(PooledMessage msg) {
		return false;
	}
}
