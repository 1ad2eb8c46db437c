package model;

/** The side the battery icon's tip points to. */
public enum Direction {
    /**
     * Code that uses ordinal() depends on this order: LEFT is 0, RIGHT is 1.
     */
    LEFT,
    RIGHT
}
