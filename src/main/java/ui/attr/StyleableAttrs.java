package ui.attr;

public abstract class StyleableAttrs
{
	/**
	 * The ClickImageView attributes, in the order ClickImageView reads them.
	 */
	public final static int[] clickImageViewAttrs = com.melsabex.android.app.aifm.R.styleable.ClickImageView;

	/**
	 * The TextIndicator attributes: normal colour, start padding, focused colour, end padding.
	 */
	public final static int[] textIndicatorAttrs = com.melsabex.android.app.aifm.R.styleable.TextIndicator;

	/**
	 * Fixed resource attribute ids; their order matters to any code indexing these arrays.
	 */
	public final static int[] attrsGroupOne = {
			2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812,
			2130968813};

	public final static int[] attrsGroupTwo = {
			2130969732,
			2130969733,
			2130969734,
			2130969735};
}
