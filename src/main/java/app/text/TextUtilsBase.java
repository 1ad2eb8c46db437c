package app.text;

/** Base class for text utility functions. */
public abstract class TextUtilsBase {}
