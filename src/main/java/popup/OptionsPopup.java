/*
 * Builds a popup of three check boxes whose states are kept in a SearchKeyword. The boxes start
 * from the keyword's defaults, and every toggle rewrites scope and types from all three boxes at
 * once. The owner reads keyword after the popup closes, through dismissListener.
 */
package popup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The local search options: search sub folders too, find files, find folders. Changes are kept in
 * keyword; dismissListener runs when the popup closes.
 */
public final class OptionsPopup implements CompoundButton.OnCheckedChangeListener {
    public final SearchKeyword keyword = new SearchKeyword();
    public final PopupWindow popupWindow;
    public final CheckBox recursiveBox;
    public final CheckBox filesBox;
    public final CheckBox foldersBox;
    /**
     * Read only when the popup is dismissed, so it may be set or replaced at any time after
     * construction.
     */
    public PopupWindow.OnDismissListener dismissListener;

    public OptionsPopup(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);
        content.setPadding(24, 24, 24, 24);
        // With the defaults (scope 1, types 3), this box starts unchecked and the other two start
        // checked.
        recursiveBox = addOption(context, content, "搜索子目录", 2 == keyword.scope);
        filesBox = addOption(context, content, "文件", keyword.includes(1));
        foldersBox = addOption(context, content, "文件夹", keyword.includes(2));
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    private CheckBox addOption(Context context, LinearLayout content, String label, boolean checked) {
        CheckBox box = new CheckBox(context);
        box.setText(label);
        box.setTextColor(0xff333333);
        box.setChecked(checked);
        // Set after setChecked, so the starting state does not fire onCheckedChanged while the
        // boxes not yet built are still null.
        box.setOnCheckedChangeListener(this);
        content.addView(box);
        return box;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both values are recomputed from every box, not just buttonView. For example, files on
        // and folders off gives types 1; both off gives 0.
        keyword.scope = recursiveBox.isChecked() ? 2 : 1;
        keyword.types = (filesBox.isChecked() ? 1 : 0) | (foldersBox.isChecked() ? 2 : 0);
    }
}
