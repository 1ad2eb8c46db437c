package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.ViewGroup;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.digest.DensityUtils;

/**
 * Popup under the viewer's top bar that shows the details of the current file as HTML text.
 */
public final class InfoPopup extends PopupWindow {
    public final Context context;
    /** The text shown; kept here until the content view exists. */
    public String info;
    public TextView contentView;

    public InfoPopup(Context context) {
        super(context);
        this.context = context;
        // Full width and as tall as the text.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable lets outside touches and back dismiss the popup on older
        // platforms; alpha 0xEE is nearly opaque white.
        setBackgroundDrawable(new ColorDrawable(0xEEFFFFFF));
    }

    public final void show(View anchor) {
        // The text view is built on first show and reused; later shows only change the text.
        if (contentView == null) {
            contentView = new TextView(context);
            int padding = DensityUtils.dpToPx(context, 16.0F);
            contentView.setPadding(padding, padding, padding, padding);
            contentView.setTextColor(Color.BLACK);
            setContentView(contentView);
        }
        // Null info shows an empty popup; other text is parsed as HTML.
        contentView.setText(info == null ? "" : Html.fromHtml(info));
        showAsDropDown(anchor);
    }
}
