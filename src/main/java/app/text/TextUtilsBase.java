package app.text;

/** Base class for text utility functions. */
public abstract class TextUtilsBase extends com.bumptech.glide.d_2 {}
