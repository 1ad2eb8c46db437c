/*
 * Carries a font request's result back into a TextAppearance and then on to an ImageObservable.
 */
package app.text.font;

import android.graphics.Typeface;

import callback.ImageObservable;
import fontrequest.FontRequestCallback;

public final class FontCallbackRelay extends FontRequestCallback {

	public final ImageObservable callback;
	public final TextAppearance textAppearance;

	public FontCallbackRelay(final TextAppearance textAppearance, final ImageObservable callback) {
		this.textAppearance = textAppearance;
		this.callback = callback;
	}

	@Override
	public void onFontRetrieved(final Typeface typeface) {
		final TextAppearance appearance = textAppearance;
		// Applies the appearance's textStyle to the retrieved face and reports cached=false.
		appearance.typeface = Typeface.create(typeface, appearance.textStyle);
		appearance.fontLoaded = true;
		callback.onFontRetrieved(appearance.typeface, false);
	}

	@Override
	public void onFontRetrievalFailed(final int reason) {
		// Marking the font loaded even on failure makes later fetchFont calls report the fallback
		// typeface at once instead of requesting again.
		textAppearance.fontLoaded = true;
		callback.onFontRetrievalFailed(reason);
	}
}
