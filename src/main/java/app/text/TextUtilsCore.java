package app.text;

/** Text utility functions. */
public abstract class TextUtilsCore extends TextUtilsMiddle {}
