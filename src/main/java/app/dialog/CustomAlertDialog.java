/*
 * Android dialog that builds its whole layout in onCreate from the state in its DialogController
 * params: window size and gravity, an optional title and icon, one single-line edit field per
 * EditItem, an optional message, an optional custom view and a row of buttons. Setters called
 * before showing only write into params, while setTitle also updates a title view that already
 * exists. Each button label is paired with a Message from the controller's ResultHandler, whose
 * what is the button index and whose obj is the ResultCallback, so handling that Message hands the
 * index back to the callback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;

import java.util.List;

import org.dorlerio.android.dialog.ExpandEditText;

import app.digest.DensityUtils;

public final class CustomAlertDialog extends Dialog {
    public static final int NO_VALUE = 0;
    public int style;
    /**
     * Every method here reads this without a null check, so it must be assigned before any setter
     * runs or the dialog is created.
     */
    public DialogController params;

    /**
     * Button i gets a Message whose what is i and whose obj is the buttonListener at call time, so
     * the listener must be set first; with no listener the entry holds a null Message.
     */
    public final void setButtons(String[] buttons) {
        DialogController controller = this.params;
        for (int i = 0; i < buttons.length; i++) {
            Object[] entry = new Object[2];
            ResultCallback callback = controller.buttonListener;
            Message message = callback != null ? controller.handler.obtainMessage(i, callback) : null;
            entry[0] = buttons[i];
            entry[1] = message;
            controller.buttons.put(i, entry);
        }
        // Before onCreate has set the content view, the button panel is not yet in the window and
        // nothing is drawn; onCreate calls this again once the layout exists.
        controller.setupButtons();
    }

    public final void setExtra(String key, Object value) {
        // These extras are the map passed to ResultCallback.onResult, and ResultHandler adds the
        // typed edit text to the same map.
        this.params.extras.put(key, value);
    }

    public final void setTag(String tag) {
        // The tag comes back as the data argument of ResultCallback.onResult.
        this.params.handler.data = tag;
    }

    public final void setWidth(int width) {
        // Only onCreate applies width and height, so this must run before the dialog is first
        // created; -2 makes the height wrap its content.
        this.params.width = width;
        this.params.height = -2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogController controller = this.params;
        Window window = controller.window;
        // Must come before setContentView, since Android rejects feature requests once content has
        // been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(controller.layoutResId);
        window.setLayout(controller.width, controller.height);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = controller.gravity;
        window.setAttributes(attributes);
        // The top panel is hidden when there is neither a title nor an icon to show.
        header: {
            // If the layout has no title view, the icon is never looked up and the top panel is
            // hidden at the end of this block.
            if ((controller.titleView = (TextView) window.findViewById(R.id.titleTextView)) != null) {
                controller.iconView = (ImageView) window.findViewById(R.id.iconImageView);
                CharSequence title = controller.title;
                boolean hasTitle;
                if (title != null) {
                    controller.titleView.setText(title);
                    hasTitle = true;
                } else {
                    View titleView = controller.titleView;
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    hasTitle = false;
                }
                int iconResId = controller.iconResId;
                // An icon alone keeps the top panel visible even when the title view was hidden
                // above; a positive iconResId requires an icon view in the layout.
                if (iconResId > 0) {
                    controller.iconView.setImageResource(iconResId);
                    break header;
                }
                ImageView iconView = controller.iconView;
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
                if (hasTitle) {
                    break header;
                }
            }
            View topPanel = window.findViewById(R.id.topPanel);
            if (topPanel != null) {
                topPanel.setVisibility(View.GONE);
            }
        }
        List items = controller.items;
        Context context = controller.context;
        // A null or empty items list leaves the content panel as the layout defined it; otherwise
        // its views are replaced by the edit fields.
        if (items != null && items.size() > 0) {
            LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
            if (contentPanel != null) {
                if (controller.items.size() > 0) {
                    int size = controller.items.size();
                    contentPanel.removeAllViews();
                    for (int i = 0; i < size; i++) {
                        EditItem item = (EditItem) controller.items.get(i);
                        // Each field spans the panel width (-1), is 40dp tall and has 5dp side
                        // margins.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                        layoutParams.gravity = 1;
                        layoutParams.width = -1;
                        layoutParams.height = DensityUtils.dpToPx(context, 40.0F);
                        layoutParams.leftMargin = DensityUtils.dpToPx(context, 5.0F);
                        layoutParams.rightMargin = DensityUtils.dpToPx(context, 5.0F);
                        ExpandEditText editText = new ExpandEditText(context, null);
                        editText.setBackgroundResource(R.drawable.ed_dialog_edittext_bg);
                        editText.setTextSize(0, context.getResources().getDimension(R.dimen.ed_widget_text_height));
                        editText.setHintTextColor(-6250336);
                        editText.setGravity(51);
                        editText.setTextColor(-10197916);
                        editText.setImeOptions(5);
                        editText.setPadding(DensityUtils.dpToPx(context, 5.0F), DensityUtils.dpToPx(context, 10.0F),
                                DensityUtils.dpToPx(context, 5.0F), DensityUtils.dpToPx(context, 10.0F));
                        editText.setInputType(131073);
                        if (!TextUtils.isEmpty(null)) {
                            editText.setHint(null);
                        }
                        editText.setLines(1);
                        editText.setSingleLine(true);
                        String text = item.text;
                        // Prefilled text puts the cursor at its end, so typing appends to it.
                        if (!TextUtils.isEmpty(text)) {
                            editText.setText(text);
                            editText.setSelection(text.length());
                        }
                        editText.setLayoutParams(layoutParams);
                        editText.requestFocus();
                        // Stored back on the item so ResultHandler can read the typed text when a
                        // button is pressed.
                        item.editText = editText;
                        contentPanel.addView(editText);
                    }
                    contentPanel.setVisibility(View.VISIBLE);
                } else {
                    contentPanel.setVisibility(View.GONE);
                }
            }
        }
        // The message view is found and shown only when a message was given; the content panel is
        // then measured with no size limit (0) to get its natural height for the clamp below.
        if (controller.message != null) {
            (controller.messageView = (TextView) window.findViewById(R.id.messageTextView)).setVisibility(View.VISIBLE);
            controller.messageView.setGravity(17);
            controller.messageView.setText(controller.message);
            View contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
            contentPanel.measure(0, 0);
            int measuredHeight = contentPanel.getMeasuredHeight();
            new DisplayMetrics();
            int[] screenSize = new int[2];
            DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
            int screenHeight = screenSize[1];
            int statusBarHeight;
            try {
                // The status bar height is read by reflection from the platform's internal
                // dimension class; any failure falls back to 0, which only raises the height
                // limit.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
                statusBarHeight = 0;
            }
            // Keeps the message area within the screen height left below the status bar.
            int maxHeight = screenHeight - statusBarHeight - DensityUtils.dpToPx(context, 108.67F);
            // With a 1920px screen, a 72px status bar and 108.67dp converting to 326px, the limit
            // is 1522px: a panel measuring 1600px is set to 1522px, one measuring 1400px keeps its
            // own height.
            if (measuredHeight > maxHeight) {
                contentPanel.getLayoutParams().height = maxHeight;
            }
        }
        View customView = controller.customView;
        if (customView != null) {
            // A view can have only one parent, so it is detached from any earlier one before being
            // added here.
            ViewParent parent = customView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(controller.customView);
            }
            ViewGroup contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
            // The custom view replaces whatever the panel held, including edit fields added above.
            contentPanel.removeAllViews();
            // Layout params already on the view are kept; without them it fills the panel (-1 by
            // -1).
            if (controller.customView.getLayoutParams() != null) {
                contentPanel.addView(controller.customView);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                contentPanel.addView(controller.customView, layoutParams);
            }
        }
        // Buttons are built last, now that the button panel exists in the content view.
        controller.setupButtons();
    }

    @Override
    public final void setTitle(CharSequence title) {
        DialogController controller = this.params;
        controller.title = title;
        TextView textView = controller.titleView;
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * The int is the theme resource handed to Dialog.
     */
    public CustomAlertDialog(Context context, int i) {
        super(context, i);
    }
}
