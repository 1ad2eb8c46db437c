/*
 * Shows a list of SiteSelectItem entries as single-choice rows under a title. The title and items
 * may be set before the dialog is created. Before then, setItems only stores the items, and
 * onInitView binds them once the container exists. A tap updates the shared checked flags,
 * dismisses the dialog, and only then reports the pick to the listener.
 */
package com.melsabex.android.app.framework.base.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseActivity;

/**
 * Single-choice list under a title; picking an entry checks it, tells the listener and closes the
 * dialog. Clicks on other views go to onItemClickListener.
 */
public class SiteSelectDialog extends BaseDialog {

    /**
     * Read only in onInitView, so it must be set before the dialog is first shown; later changes
     * never reach the view.
     */
    public String title;
    public TextView titleView;
    public LinearLayout itemsView;
    public SiteSelectListener listener;
    public View.OnClickListener onItemClickListener;
    /**
     * Holds the caller's item objects, so a pick rewrites their checked flags in place.
     */
    public final List<SiteSelectItem> items = new ArrayList<>();

    public SiteSelectDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_site_select;
    }

    @Override
    public void onInitView(Bundle bundle) {
        titleView = findViewById(R.id.id_dialog_site_select_title_tv);
        itemsView = findViewById(R.id.id_dialog_site_select_items_ll);
        titleView.setText(title);
        bindItems();
    }

    @Override
    public void applyWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Stretches the dialog across the whole window width; BaseDialog calls this after
        // setContentView and before onInitView.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    /**
     * Replaces the entries rather than appending. The list is raw, so each element must be a
     * SiteSelectItem or the loop in bindItems fails on the cast.
     */
    public final void setItems(List list) {
        items.clear();
        items.addAll(list);
        bindItems();
    }

    private void bindItems() {
        // Null until onInitView, so calling setItems before creation only keeps the items, and
        // onInitView binds them.
        if (itemsView == null) {
            return;
        }
        // Clears the old rows so that repeated setItems calls do not stack duplicates.
        itemsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final SiteSelectItem item : items) {
            CheckedTextView view = (CheckedTextView) inflater.inflate(
                    android.R.layout.simple_list_item_single_choice, itemsView, false);
            view.setText(item.name);
            view.setChecked(item.checked);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (SiteSelectItem other : items) {
                        // Leaves exactly the tapped item checked: with three items and the second
                        // tapped, the flags become false, true, false.
                        other.checked = other == item;
                    }
                    dismiss();
                    if (listener != null) {
                        listener.onSiteSelected(item);
                    }
                }
            });
            itemsView.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog's own click target; with no listener set, the click is dropped.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(view);
        }
    }
}
