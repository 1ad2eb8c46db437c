/*
 * Empty abstract item decoration that the grid spacing and sticky header decorations extend.
 */
package decoration;

import androidx.recyclerview.widget.RecyclerView;



public abstract class BaseDecoration extends RecyclerView.ItemDecoration {
}
