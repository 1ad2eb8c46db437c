/*
 * A bottom sheet of labelled text rows, each tagged with an action code. A tap closes the sheet
 * and passes that code and fileItem to callback. dismissListener is read each time the sheet
 * closes. Subclasses change the rows by overriding addActions.
 */
package popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.resource.FileResource;

/**
 * The menu of a file row: share, delete, rename and upload to the cloud disk. The chosen action
 * goes to callback with the row's file.
 */
public class FileItemMenu implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final LinearLayout contentView;
    public PopupWindow.OnDismissListener dismissListener;
    public ItemActionListener callback;
    public FileResource fileItem;

    public FileItemMenu(Activity activity) {
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(0xffffffff);
        // This runs before popupWindow is assigned, so an override of addActions must not use it.
        addActions(activity);
        // Full width; focusable so that back closes it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The wrapper reads dismissListener when the sheet closes, so it can be set or replaced at
        // any time after construction.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void addActions(Activity activity) {
        addAction(activity, "分享", 1);
        addAction(activity, "删除", 2);
        addAction(activity, "重命名", 3);
        addAction(activity, "上传到云盘", 4);
    }

    public final void addAction(Activity activity, String label, int action) {
        TextView item = new TextView(activity);
        item.setText(label);
        item.setTextColor(0xff333333);
        // The size is in scaled pixels; the padding below is in raw pixels.
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 36, 0, 36);
        // onClick reads this tag back as an Integer, so the code must stay boxed as an int.
        item.setTag(action);
        item.setOnClickListener(this);
        contentView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Anchored only to find the window; the sheet always sits at the bottom edge.
     */
    public final void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public final void onClick(View v) {
        // The sheet closes before the action is handed on, even when callback is null.
        popupWindow.dismiss();
        if (callback != null) {
            // fileItem is passed as is, so it is null unless the caller set it before showing the
            // menu.
            callback.onItemAction((Integer) v.getTag(), fileItem);
        }
    }
}
