/*
 * Reads a text appearance style into fields and applies it to a TextPaint: size, colors, shadow,
 * letter spacing and typeface. The typeface comes from a font resource when one loads
 * synchronously; otherwise it comes from the family name or a generic family, and fetchFont may
 * refine it later through callbacks that update typeface and fontLoaded. Once fontLoaded is true,
 * loads and fetches return the current typeface without asking again.
 */
package app.text.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import callback.ImageObservable;
import fontrequest.FontRequestCallback;
import fontres.ResourceFonts;
import helpers.CryptoUtils;
import styleable.StyleAttrs;
import utils.ToastUtils;

public final class TextAppearance {

	private static final int SANS = 1;
	private static final int SERIF = 2;
	private static final int MONOSPACE = 3;

	public final String fontFamilyName;

	public final int textStyle;

	public final int fontId;
	public final boolean hasLetterSpacing;
	public final float letterSpacing;
	public final float shadowDx;
	public final float shadowDy;
	public final float shadowRadius;
	public final int fontFamily;

	public final ColorStateList shadowColor;

	public float textSize;
	public ColorStateList textColor;

	public Typeface typeface;

	public boolean fontLoaded = false;

	public TextAppearance(final Context context, final int resId) {
		// The indices below are positions in StyleAttrs.TEXT_APPEARANCE.
		final TypedArray a = context.obtainStyledAttributes(resId, StyleAttrs.TEXT_APPEARANCE);

		textSize = a.getDimension(0, 0f);
		textColor = CryptoUtils.getColorStateList(context, a, 3);
		CryptoUtils.getColorStateList(context, a, 4);
		CryptoUtils.getColorStateList(context, a, 5);
		textStyle = a.getInt(2, Typeface.NORMAL);
		fontFamily = a.getInt(1, SANS);

		// The attribute at index 12 takes priority over the one at index 10 when present.
		final int fontFamilyIndex = a.hasValue(12) ? 12 : 10;
		fontId = a.getResourceId(fontFamilyIndex, 0);
		fontFamilyName = a.getString(fontFamilyIndex);
		a.getBoolean(14, false);
		shadowColor = CryptoUtils.getColorStateList(context, a, 6);
		shadowDx = a.getFloat(7, 0);
		shadowDy = a.getFloat(8, 0);
		shadowRadius = a.getFloat(9, 0);
		a.recycle();

		final TypedArray letterSpacingTypedArray = context.obtainStyledAttributes(resId, StyleAttrs.LETTER_SPACING_TEXT_APPEARANCE);
		hasLetterSpacing = letterSpacingTypedArray.hasValue(0);
		letterSpacing = letterSpacingTypedArray.getFloat(0, 0f);
		letterSpacingTypedArray.recycle();
	}

	public void resolveTypeface() {
		// The family name is tried first. For example, with no name, fontFamily 2 and textStyle
		// BOLD, the result is Typeface.create(SERIF, BOLD).
		if (typeface == null && fontFamilyName != null) {
			typeface = Typeface.create(fontFamilyName, textStyle);
		}
		if (typeface == null) {
			switch (fontFamily) {
				case SANS:
					typeface = Typeface.SANS_SERIF;
					break;
				case SERIF:
					typeface = Typeface.SERIF;
					break;
				case MONOSPACE:
					typeface = Typeface.MONOSPACE;
					break;
				default:
					typeface = Typeface.DEFAULT;
					break;
			}
			typeface = Typeface.create(typeface, textStyle);
		}
	}

	public Typeface loadTypeface(final Context context) {
		// After the first call the stored typeface is returned directly. A restricted context, a
		// null result or an exception from the resource load falls back to resolveTypeface.
		if (!fontLoaded) {
			if (!context.isRestricted()) {
				try {
					typeface = ResourceFonts.loadTypeface(context, fontId);
					if (typeface != null) {
						typeface = Typeface.create(typeface, textStyle);
					}
				} catch (final Exception ignore) {
				}
			}
			resolveTypeface();
			fontLoaded = true;
		}
		return typeface;
	}

	public void fetchFont(final Context context, final ImageObservable callback) {
		final int fontId;
		if (isFontAvailable(context)) {
			loadTypeface(context);
		} else {
			resolveTypeface();
		}
		// With no font resource there is nothing to fetch, so the resolved fallback is reported at
		// once as cached.
		if ((fontId = this.fontId) == 0) {
			fontLoaded = true;
		}
		if (fontLoaded) {
			callback.onFontRetrieved(typeface, true);
			return;
		}
		try {
			final FontRequestCallback relay = new FontCallbackRelay(this, callback);
			if (context.isRestricted()) {
				// Restricted contexts skip the resource lookup and report reason -4 through the
				// relay.
				relay.notifyFailure(-4);
			} else {
				ResourceFonts.loadFont(context, fontId, new TypedValue(), 0, relay, false, false);
			}
		} catch (final Resources.NotFoundException e) {
			fontLoaded = true;
			callback.onFontRetrievalFailed(1);
		} catch (final Exception e) {
			fontLoaded = true;
			callback.onFontRetrievalFailed(-3);
		}
	}

	public boolean isFontAvailable(final Context context) {
		// True only for a nonzero fontId in an unrestricted context whose lookup, run without a
		// callback, returns a typeface right away.
		return fontId != 0 && !context.isRestricted()
			&& ResourceFonts.loadFont(context, fontId, new TypedValue(), 0, null, false, true) != null;
	}

	public void applyToPaint(final Context context, final TextPaint textPaint, final ImageObservable callback) {
		applyFont(context, textPaint, callback);
		final ColorStateList colors = textColor;
		// Colors are picked for the paint's current drawableState, falling back to the list's
		// default. With no list, text is black and the shadow transparent.
		textPaint.setColor(colors != null ? colors.getColorForState(textPaint.drawableState, colors.getDefaultColor()) : Color.BLACK);
		final ColorStateList shadowColors = shadowColor;
		final int shadowColor = shadowColors != null ? shadowColors.getColorForState(textPaint.drawableState, shadowColors.getDefaultColor()) : Color.TRANSPARENT;
		textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
	}

	public void applyFont(final Context context, final TextPaint paint, final ImageObservable callback) {
		// An available font is applied directly. Otherwise the fallback is applied first, and
		// fetchFont re-applies the real face through PaintFontCallback, immediately when fontId is
		// 0.
		if (isFontAvailable(context)) {
			applyTypefaceToPaint(context, paint, loadTypeface(context));
		} else {
			resolveTypeface();
			applyTypefaceToPaint(context, paint, typeface);
			fetchFont(context, new PaintFontCallback(this, context, paint, callback));
		}
	}

	public void applyTypefaceToPaint(final Context context, final TextPaint paint, final Typeface typeface) {
		// typeface must be non-null here; the configuration-based result replaces it only when
		// that result is non-null.
		Typeface paintTypeface = ToastUtils.resolveTypeface(context.getResources().getConfiguration(), typeface);
		if (paintTypeface == null) {
			paintTypeface = typeface;
		}
		paint.setTypeface(paintTypeface);
		// Now compute what (if any) algorithmic styling is needed
		final int typefaceStyle = paintTypeface.getStyle();
		// Only styles the face lacks are synthesized. For example, textStyle BOLD_ITALIC (3) on a
		// BOLD face (1) gives need 2, so there is no fake bold and the skew is -0.25.
		final int need = textStyle & ~typefaceStyle;
		paint.setFakeBoldText((need & Typeface.BOLD) != 0);
		paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0f);
		paint.setTextSize(textSize);
		// Letter spacing is set only when the style defined it; otherwise the paint keeps its own
		// value.
		if (hasLetterSpacing) {
			paint.setLetterSpacing(letterSpacing);
		}
	}
}
