/*
 * Wraps a caller's ImageObservable so that a typeface arriving later is applied to one TextPaint
 * before the caller is told. TextAppearance.applyFont creates this wrapper when the font is not
 * available synchronously.
 */
package app.text.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import callback.ImageObservable;

public final class PaintFontCallback extends ImageObservable {

	public final Context context;
	public final TextPaint paint;
	public final ImageObservable callback;
	public final TextAppearance appearance;

	public PaintFontCallback(final TextAppearance appearance, final Context context, final TextPaint paint, final ImageObservable callback) {
		this.appearance = appearance;
		this.context = context;
		this.paint = paint;
		this.callback = callback;
	}

	@Override
	public void onFontRetrievalFailed(final int reason) {
		// On failure the paint keeps the fallback typeface that applyFont already set.
		callback.onFontRetrievalFailed(reason);
	}

	@Override
	public void onFontRetrieved(final Typeface typeface, final boolean cached) {
		appearance.applyTypefaceToPaint(context, paint, typeface);
		callback.onFontRetrieved(typeface, cached);
	}
}
