package ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;
import com.melsabex.android.app.aifm.R;

/**
 * Applies the line height from a text appearance when it is enabled by the theme.
 */
public final class LineHeightTextView extends AppCompatTextView
{
	public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setTextAppearance(Context context, int resid)
	{
		super.setTextAppearance(context, resid);

		// Line height is applied only when the theme enables it, defaulting to enabled.
		if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true))
		{
			TypedArray ta = context.getTheme().obtainStyledAttributes(resid, R.styleable.MaterialTextAppearance);
			// android:lineHeight is tried first, then lineHeight if it gives no non-negative size.
			int lineHeight = resolveDimensionPixelSize(getContext(), ta, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
			ta.recycle();
			// A negative result means neither index gave a size, so the current line height stays.
			if (lineHeight >= 0)
				setLineHeight(lineHeight);
		}
	}

	/**
	 * Returns the first non-negative dimension among the given indices, resolving
	 * theme attributes through the context's theme.
	 */
	public static int resolveDimensionPixelSize(Context context, TypedArray ta, int... attrs)
	{
		int dimensionPixelSize = -1;
		// Stops at the first index giving a size of zero or more; -1 marks none found.
		for (int i = 0; i < attrs.length && dimensionPixelSize < 0; ++i)
		{
			int attr = attrs[i];
			TypedValue tv = new TypedValue();
			// A theme attribute reference is resolved against the context's theme, since the
			// TypedArray holds only the reference.
			if (ta.getValue(attr, tv) && tv.type == TypedValue.TYPE_ATTRIBUTE)
			{
				TypedArray aux = context.getTheme().obtainStyledAttributes(new int[]{tv.data});
				dimensionPixelSize = aux.getDimensionPixelSize(0, -1);
				aux.recycle();
			} else
			{
				dimensionPixelSize = ta.getDimensionPixelSize(attr, -1);
			}
		}
		return dimensionPixelSize;
	}
}
