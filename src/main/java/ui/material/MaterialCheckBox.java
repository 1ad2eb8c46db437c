/*
 * Checkbox that, when enabled, tints its button with a ColorStateList built from the current
 * theme. The four state sets in checkedStates map by index to colors layered over colorSurface.
 * Enabled-checked gets colorControlActivated at full alpha, enabled-unchecked gets colorOnSurface
 * at 0.54, and both disabled states get it at 0.38. The list is built on first use and reused.
 * onAttachedToWindow reapplies it only when the button has no tint yet.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.melsabex.android.app.aifm.R;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

import app.util.CommonUtils;

public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * Order matters: each row lines up with the same index in the colors array built below.
     */
    public static final int[][] checkedStates = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public boolean useMaterialThemeColors;
    public ColorStateList materialTintList;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built only on first use; later calls return the same list.
        if (materialTintList == null) {

            int[] colors = new int[checkedStates.length];
            int colorControlActiveDafault = CommonUtils.resolveViewColor(this, R.attr.colorControlActivated);
            int colorControlActiveCompat = CommonUtils.resolveViewColor(this, R.attr.colorOnSurface);
            int colorSurface = CommonUtils.resolveViewColor(this, R.attr.colorSurface);
            // MaterialColors.layer composites the second color over colorSurface at the given
            // alpha, so 1 yields the activated color unchanged.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActiveDafault, 1);
            colors[1] = MaterialColors.layer(colorSurface, colorControlActiveCompat, 0.54F);
            colors[2] = MaterialColors.layer(colorSurface, colorControlActiveCompat, 0.38F);
            colors[3] = MaterialColors.layer(colorSurface, colorControlActiveCompat, 0.38F);
            materialTintList = new ColorStateList(checkedStates, colors);

        }
        return materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applying only when no button tint exists keeps an explicitly set tint from being
        // overwritten.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the button tint to null rather than restoring an earlier one.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
