/*
 * Base fragment that ties itself to the host activity's lifecycle, keeps saved state across view
 * rebuilds and builds dialogs for its subclasses. On attach it registers as an observer of the
 * activity lifecycle. The ON_CREATE callback sets created, replays any data that deliverOrDefer
 * held back, and then unregisters. Saved state is merged into extraBundle when the view is created
 * and written back when the view is destroyed, and extraBundle is what the superclass receives.
 * Dialogs are made through DialogHelper with this fragment as the ResultCallback, so their results
 * arrive in onResult.
 */
package com.melsabex.android.app.framework.base.ui.fragments;

import app.base.ActivityStack;
import app.base.BaseFragment2;
import app.dialog.CustomAlertDialog;
import app.dialog.DialogHelper;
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


import java.util.HashMap;

public abstract class BaseFragment extends BaseFragment2
	implements ResultCallback, LifecycleObserver {

	/**
	 * Final and never replaced, so values that onDestroyView writes here survive until the next
	 * onCreateView rebuilds the view.
	 */
	public final Bundle extraBundle = new Bundle();

	/**
	 * pendingLoad and pendingData hold a deliverOrDefer call made before the host's ON_CREATE.
	 * Once dataDelivered is true, every later deliverOrDefer call does nothing.
	 */
	public boolean pendingLoad = false;

	public Object pendingData;

	public boolean dataDelivered;

	public boolean created = false;

	public CustomAlertDialog loadingDialog;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		ComponentActivity lifecycleOwner = getActivity();
		if(lifecycleOwner!=null) {
			// A lifecycle registry brings a newly added observer up to the current state, so
			// onActivityCreated still fires when the activity is already past ON_CREATE.
			lifecycleOwner.getLifecycle().addObserver(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final void dismissLoadingDialog() {
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState){
		// The incoming state is merged rather than used directly, so keys that onDestroyView saved
		// into extraBundle stay visible, and super always gets a non-null bundle.
		if(savedInstanceState!=null){
			extraBundle.putAll(savedInstanceState);
		}
		return super.onCreateView(inflater, container, extraBundle);
	}

	@Override
	public void onDestroyView() {
		created = false;
		// onSaveInstanceState receives extraBundle before super.onDestroyView runs, while the
		// fragment's state is still intact.
		onSaveInstanceState(extraBundle);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Only a view tagged first_view that is an EditText gets focus and the soft keyboard; any
		// other tagged view, or no tagged view, is ignored.
		View firstView = view.findViewWithTag("first_view");
		if (firstView instanceof EditText) {
			(firstView).requestFocus();
			InputMethodManager mInputMethodManager =
					(InputMethodManager) requireContext().getSystemService(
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
		return !isDetached();
	}

	@Override
	public final void onDecorateLayout(FrameLayout rootFrameLayout) {
		rootFrameLayout.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onResult(Object userData, HashMap resultData, int which) {

	}

	/**
	 * Before creation the data is stored and flagged for onActivityCreated to replay; after
	 * creation only the flags change, marking delivery done.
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

		if(pendingLoad){
			deliverOrDefer(pendingData);
		}
		
		// Unregistering here limits this callback to one run per attach.
		getActivity().getLifecycle().removeObserver(this);
	}

	/**
	 * Falls back to the top of ActivityStack when the fragment has no activity; the cast throws
	 * ClassCastException if the result is not a BaseActivity.
	 */
	public final BaseActivity getHostActivity() {
		Activity activity = getActivity();
		if(activity == null){
			activity = ActivityStack.getInstance().getTopActivity();
		}
		return (BaseActivity) activity;
	}

	public final CustomAlertDialog createSelectDialog(String title, String hint,
													  String[] selectItems, String tag, boolean autoShow){
		CustomAlertDialog dialog = DialogHelper.createMessageDialog(getHostActivity(), title,
				hint, selectItems, BaseFragment.this, tag);
		// The width is 100 less than the screen width DensityUtils reports, e.g. 1080 gives 980.
		dialog.setWidth(DensityUtils.getScreenSize
				(getHostActivity().getApplicationContext()).width - 100);
		dialog.setCanceledOnTouchOutside(true);
		if(autoShow){
			dialog.show();
		}
		return dialog;
	}

	public final CustomAlertDialog createBottomDialog(View customContentView, String[] selectItems){
		CustomAlertDialog dialog = DialogHelper.createViewDialog(getHostActivity(), "删除", customContentView, selectItems, BaseFragment.this, "delete_yun");
		dialog.setWidth(DensityUtils.getScreenSize
				(getHostActivity().getApplicationContext()).width - 100);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public final  void showLoadingDialog(String msg){
		CustomAlertDialog dialog = DialogHelper.createWaitingDialog
				(getHostActivity(), msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Only the latest dialog is tracked, so dismissLoadingDialog acts on the one shown by the
		// last call.
		loadingDialog = dialog;
	}


	@Override
	public boolean onEvent(PooledMessage msg) {
		return false;
	}
}
