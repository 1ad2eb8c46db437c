/*
 * Builds a RippleDrawable masked by an inset oval, coloured from the theme attribute
 * colorControlHighlight. A colour resource reference is loaded as a ColorStateList, an inline
 * colour is wrapped, and a null lookup falls back to transparent.
 */
package drawable.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import com.bumptech.glide.e_2;
import com.melsabex.android.app.aifm.R;

import f0.ContextColors;

public abstract class RippleUtils {
    public static Drawable createRipple(Context context, int inset) {
        return buildRipple(context, inset);
    }

    // White oval mask inset on all sides, tinted with colorControlHighlight or transparent if unresolved.
    private static Drawable buildRipple(Context context, int inset) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // -1 is opaque white (0xFFFFFFFF); only the mask's alpha matters to the ripple.
        gradientDrawable.setColor(-1);
        // Shape 1 is GradientDrawable.OVAL.
        gradientDrawable.setShape(1);
        // The same inset on all four sides shrinks the oval evenly inside the bounds.
        InsetDrawable insetDrawable = new InsetDrawable(gradientDrawable, inset, inset, inset, inset);
        ColorStateList transparentList = ColorStateList.valueOf(0);
        TypedValue typedValue = e_2.Q(context, R.attr.colorControlHighlight);
        ColorStateList colorStateList = null;
        if (typedValue != null) {
            int resourceId = typedValue.resourceId;
            // A non-zero resourceId means the attribute points to a colour resource, possibly a
            // selector; otherwise data holds the literal colour int.
            if (resourceId != 0) {
                colorStateList = ContextColors.getColorStateList(context, resourceId);
            } else {
                colorStateList = ColorStateList.valueOf(typedValue.data);
            }
        }
        // With null content the ripple draws only inside the mask.
        return new RippleDrawable(colorStateList != null ? colorStateList : transparentList, null, insetDrawable);
    }
}
