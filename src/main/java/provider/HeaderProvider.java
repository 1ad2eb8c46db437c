package provider;

import androidx.recyclerview.widget.RecyclerView;

import com.melsabex.assistant.dadapter.common.HeaderInfo;

/**
 * Makes and binds the view of a section header for the sticky header decoration.
 */
public interface HeaderProvider {

    /**
     * The header's view state, measured to the list's width; position is the adapter position
     * the header is drawn for, or -1 for the pinned top header.
     */
    decoration.HeaderInfo obtainHeader(RecyclerView parent, HeaderInfo header, int position);
}
