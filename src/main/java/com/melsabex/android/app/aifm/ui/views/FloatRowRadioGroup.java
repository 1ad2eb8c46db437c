package com.melsabex.android.app.aifm.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.resource.SelectableItem;

/**
 * A row of radio buttons floating over a list, one per menu item: the button id is the item's
 * type and its text the item's title.
 */
public class FloatRowRadioGroup extends RadioGroup {

    /**
     * Laid out horizontally whatever the layout XML says, since the buttons form a single row.
     */
    public FloatRowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public final void setMenuItems(SelectableItem[] items) {
        // Clears the old buttons first, so each call replaces the row instead of adding to it.
        removeAllViews();
        for (SelectableItem item : items) {
            RadioButton button = new RadioButton(getContext());
            // A listener's checked id is this item's type, so types must differ within one call.
            button.setId(item.type);
            button.setText(item.title);
            addView(button);
        }
    }
}
