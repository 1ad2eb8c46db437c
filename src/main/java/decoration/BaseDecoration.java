package decoration;

import androidx.recyclerview.widget.r0_2;

/**
 * Shared base type for the item decorations in this package.
 */
public abstract class BaseDecoration extends r0_2 {
}
