/*
 * Callbacks a view holder forwards taps and long presses to.
 */
package com.melsabex.assistant.dadapter.common;

import android.view.View;

public interface ItemEventListener
{

    boolean onItemClick(View view, ListItem listitem, int i);

    boolean onItemLongClick(View view, ListItem listitem, int i);
}
