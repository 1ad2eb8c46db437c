/*
 * Wraps a drawable and reports fixed intrinsic width and height instead of the wrapped drawable's
 * own, leaving everything else to the DrawableWrapper base class.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public final class SizedDrawable extends DrawableWrapper {
    /**
     * Returned by getIntrinsicWidth, as height is by getIntrinsicHeight; neither changes after
     * construction.
     */
    public final int width;
    public final int height;

    public SizedDrawable(Drawable drawable, int width, int height) {
        super(drawable);
        this.width = width;
        this.height = height;
    }

    @Override // DrawableWrapper, android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.height;
    }

    @Override // DrawableWrapper, android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.width;
    }
}
