/*
 * Wraps a Context in the theme overlay named by materialThemeOverlay, then reapplies the view's
 * own theme attribute on top, so the view's theme still wins over the overlay.
 */
package r7;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.melsabex.android.app.aifm.R;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class a {

    /**
     * Index 0 is android:theme and index 1 is the app theme attribute; a() prefers index 0 and
     * falls back to index 1.
     */
    public static final int[] a =
            new int[] {android.R.attr.theme, R.attr.theme };
    public static final int[] b =
            new int[] { R.attr.materialThemeOverlay };

    /**
     * 包装
     */
    public static Context a(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        int themeRes = 0;
        // Reads only materialThemeOverlay, honouring the default style attribute and the default
        // style resource.
        TypedArray overlayArray = context.obtainStyledAttributes(
                attrs, b, defStyleAttr, defStyleRes);
        themeRes = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        // Returns the context unchanged when there is no overlay or it is already a ContextThemeWrapper whose theme
        // equals themeRes, so wrappers don't stack.
        boolean alreadyWrapped =
                (context instanceof ContextThemeWrapper)
                        && ((ContextThemeWrapper) context).getThemeResId() == themeRes;
        if (themeRes != 0 && !alreadyWrapped) {
            ContextThemeWrapper contextWrapper =
                    new ContextThemeWrapper(context, themeRes);
            // Read without default styles, so only a theme set directly on this view is reapplied.
            TypedArray ta = context.obtainStyledAttributes(
                    attrs, a);
            int theme = ta.getResourceId(0, 0);
            int fallbackTheme = ta.getResourceId(1, 0);
            ta.recycle();
            if (theme == 0) theme = fallbackTheme;

            if (theme != 0) {
                // Applied with force true, so the view's theme values override those of the
                // overlay.
                contextWrapper.getTheme().applyStyle(theme, true);
            }

            return contextWrapper;
        } else {
            return context;
        }
    }

}
