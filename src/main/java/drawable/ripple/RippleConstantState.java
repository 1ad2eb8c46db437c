/*
 * Drawable constant state holding a ShapedDrawable and a mutated flag. newDrawable copies this
 * state first, so each drawable it creates gets its own ShapedDrawable from
 * drawableState.newDrawable() rather than sharing one.
 */
package drawable.ripple;

import android.graphics.drawable.Drawable;

import app.carousel.shape.ShapedDrawable;

public final class RippleConstantState extends Drawable.ConstantState {
    public ShapedDrawable drawable;
    public boolean mutated;

    public RippleConstantState() {
    }

    public RippleConstantState(RippleConstantState rippleConstantState) {
        // Requires the source state's drawable to be non-null.
        this.drawable = (ShapedDrawable) rippleConstantState.drawable.drawableState.newDrawable();
        this.mutated = rippleConstantState.mutated;
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration changes that would force a reload.
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        return new CompatRippleDrawable(new RippleConstantState(this));
    }
}
