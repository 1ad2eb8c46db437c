/*
 * Supplies a corner size that ignores the bounds and always returns the float given at
 * construction. Equality and hash depend on that float alone, so two instances built with the same
 * size act as the same key.
 */
package app.carousel.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class FixedCornerSize implements CornerSize {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public final float getCornerSize(RectF bounds) {
        return size;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FixedCornerSize)) {
            return false;
        }
        float size = this.size;
        if (size == ((FixedCornerSize) o).size) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        float size = this.size;
        // The hash comes from a one-element array holding the boxed size, so it changes only when
        // the size does.
        return Arrays.hashCode(new Object[]{Float.valueOf(size)});
    }
}
