package app.text;

/** Text utility functions. */
public abstract class TextUtilsMiddle extends TextUtilsBase {}
