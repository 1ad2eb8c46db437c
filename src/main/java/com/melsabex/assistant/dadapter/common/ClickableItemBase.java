/*
 * Abstract click listener that carries an item index and view; its click handler does nothing.
 */
package com.melsabex.assistant.dadapter.common;

import android.view.View;

public abstract class ClickableItemBase implements View.OnClickListener
{
    public int index;

    public View itemView;

    @Override
    public final void onClick(View view)
    {
    }
}
