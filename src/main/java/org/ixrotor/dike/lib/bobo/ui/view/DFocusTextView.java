/*
 * Text view that always reports itself focused, so behavior that depends on focus, such as marquee
 * scrolling, runs without real focus.
 */
package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DFocusTextView extends AppCompatTextView {
	public DFocusTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean isFocused() {
		return true;
	}
}
