/*
 * Mutable state a CustomAlertDialog reads while building itself (window, context, texts, views,
 * sizes, edit items, extras, button entries and listeners), plus the code that builds the button
 * row from it. setButtons fills buttons and calls setupButtons, and onCreate calls setupButtons
 * again after setting the content view, so the row is cleared and rebuilt on each call.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;

import java.util.HashMap;
import java.util.List;

import listener.ButtonClickListener;

public final class DialogController {
    public HashMap extras;
    public int gravity;
    public int height;
    public int width;
    public ButtonClickListener clickListener;
    public ResultCallback buttonListener;
    public ResultHandler handler;
    public List items;
    public Context context;
    public CharSequence message;
    public CharSequence title;
    /**
     * Maps button index to a two-element array: the label, then a Message that may be null.
     */
    public SparseArray buttons;
    public TextView messageView;
    public TextView titleView;
    public ImageView iconView;
    public int layoutResId;
    public View customView;
    public int iconResId;
    public Window window;
    public boolean cancelable;
    public boolean dismissOnButtonClick;
    public boolean showSoftInput;

    public final void setupButtons() {
        LinearLayout linearLayout = (LinearLayout) this.window.findViewById(R.id.buttonPanel);
        // With no button entries the panel and the line view are hidden; a layout without a button
        // panel is left untouched.
        if (this.buttons.size() > 0 && linearLayout != null) {
            int size = this.buttons.size();
            linearLayout.removeAllViews();
            // Width 0 with weight 1 splits the row's width equally among the buttons.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1);
            layoutParams.weight = 1.0f;
            for (int i = 0; i < size; i++) {
                // SparseArray keeps its keys sorted, so buttons appear in ascending index order.
                Object[] objArr = (Object[]) this.buttons.get(this.buttons.keyAt(i));
                String str = (String) objArr[0];
                Button button = new Button(this.context);
                button.setText(str);
                button.setSingleLine(true);
                button.setOnClickListener(this.clickListener);
                button.setTag(objArr[1]);
                button.setTextSize(0, this.context.getResources().getDimension(R.dimen.ed_button_text_size));
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setTextColor(-16745217);
                button.setGravity(17);
                // A lone button gets the single style; otherwise the first is left, the last is
                // right and any in between are middle, so three buttons come out left, middle,
                // right and two come out left, right.
                if (i == 0 && 1 == size) {
                    button.setBackgroundResource(R.drawable.ed_single_btn_selector);
                } else if (i == 0) {
                    button.setBackgroundResource(R.drawable.ed_left_btn_selector);
                } else if (i > 0 && size > 2 && i < size - 1) {
                    button.setBackgroundResource(R.drawable.ed_middle_btn_selector);
                } else if (size - 1 == i) {
                    button.setBackgroundResource(R.drawable.ed_right_btn_selector);
                }
                button.setPadding(10, 10, 10, 10);
                linearLayout.addView(button, layoutParams);
                View view = new View(this.context);
                view.setBackgroundColor(Color.parseColor("#b2b2b2"));
                // A 1px divider follows every button but the last, so n buttons get n-1 dividers.
                if (i < size - 1 && size > 1) {
                    linearLayout.addView(view, new LinearLayout.LayoutParams(1, -1));
                }
            }
            linearLayout.setVisibility(View.VISIBLE);
        } else if (linearLayout != null) {
            View findViewById = this.window.findViewById(R.id.line);
            if (findViewById != null) {
                findViewById.setVisibility(View.GONE);
            }
            linearLayout.setVisibility(View.GONE);
        }
    }
}
