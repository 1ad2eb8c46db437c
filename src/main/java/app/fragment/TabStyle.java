package app.fragment;

import android.graphics.drawable.Drawable;

/**
 * Data object of STYLE for TAB components.
 */
public final class TabStyle {

    public String title;
    public String subtitle;
    public Drawable icon;
    /**
     * Colors are ARGB ints: 0xff000000 is opaque black, 0xffffffff opaque white.
     */
    public int textColor = 0xff000000; //Default color.
    public int padding = 0;
    public Drawable background;
    public float textSize = 28.0f;
    public int strokeColor = 0xffffffff;
    public int backgroundColor = 0xff000000;
    // each state's look: the tab's background, its text and text colour
    public Drawable normalBackground;
    public Drawable selectedBackground;
    public String normalText;
    public String selectedText;
    public int normalTextColor;
    public int selectedTextColor;
    // the line after the tab
    public int dividerWidth;
    public int dividerColor;

    public TabStyle() {}

}
