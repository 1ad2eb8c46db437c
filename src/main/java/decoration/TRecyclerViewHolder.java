package decoration;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melsabex.assistant.dadapter.common.ItemMarker;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;

/**
 * RecyclerView holder whose binding work is done by an {@link ItemViewHolder} delegate.
 */
public final class TRecyclerViewHolder extends RecyclerView.ViewHolder implements ItemMarker {

    /**
     * Set after construction; the window and bind callbacks dereference it, so it must be non-null
     * before the holder is attached or bound.
     */
    public ItemViewHolder delegate;

    public TRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
