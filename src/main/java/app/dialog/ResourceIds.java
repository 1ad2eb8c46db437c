/*
 * Two static arrays of attribute resource ids, dialogAttrs and buttonAttrs.
 */
package app.dialog;

public abstract class ResourceIds {
    public static final int[] dialogAttrs = {2130969171, 2130969172, 2130969373};
    public static final int[] buttonAttrs = {2130969279, 2130969280};
}
