package com.melsabex.android.app.framework.base.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FocusedTextView extends AppCompatTextView
{
    /**
     * Keeps the inflated-from-XML constructor that layout inflation needs.
     */
    public FocusedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // Always reports focus so the text keeps scrolling (e.g. marquee) without real focus.
    @Override
    public final boolean isFocused()
    {
        return true;
    }
}
