/*
 * Unless suppressed, casts its owner's target to FontOwner and calls setLoaded(false) when that
 * owner still matches the typeface given at construction.
 */
package app.text.font;

import android.graphics.Typeface;

import actions.ActionWrapper;
import callback.ImageObservable;
import savedstate.FontOwner;

public final class TargetFontCallback extends ImageObservable {

	public final Typeface typeface;
	public final ActionWrapper owner;
	public boolean suppressed;

	public TargetFontCallback(final ActionWrapper owner, final Typeface typeface) {
		this.typeface = typeface;
		this.owner = owner;
	}

	@Override
	public void onFontRetrievalFailed(final int reason) {
		if (!suppressed) {
			final FontOwner owner = (FontOwner) this.owner.target;
			if (owner.matchesTypeface(typeface)) {
				owner.setLoaded(false);
			}
		}
	}

	@Override
	public void onFontRetrieved(final Typeface typeface, final boolean cached) {
		if (!suppressed) {
			final FontOwner owner = (FontOwner) this.owner.target;
			// The parameter shadows the field, so the check uses the stored typeface rather than
			// the retrieved one. A target that is not a FontOwner throws ClassCastException.
			if (owner.matchesTypeface(this.typeface)) {
				owner.setLoaded(false);
			}
		}
	}
}
