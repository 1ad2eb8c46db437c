package adapter;

import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

/**
 * An adapter that sets itself up on a list: span lookups for grids, then the adapter itself.
 */
public interface AttachableAdapter {

    /**
     * Span lookups must be set before the adapter itself.
     */
    void attachTo(TRecyclerView recyclerView);
}
