/*
 * A list item with an index and a per-instance tag map keyed by string. getTag and setTag are
 * final and read and write that map.
 */
package app.resource;

import com.melsabex.assistant.dadapter.common.ListItem;

import java.util.HashMap;

public abstract class TaggedItem extends ListItem {

    public int index;

    public final HashMap tags = new HashMap();

    public TaggedItem(int viewType) {
        super(viewType);
    }

    public int getIndex() {
        return index;
    }

    public abstract String getLabel();

    @Override
    public final Object getTag(String key) {
        return tags.get(key);
    }

    public abstract void setExtra(String extra);

    @Override
    public final void setTag(String key, Object value) {
        // A later put on the same key replaces the earlier value.
        tags.put(key, value);
    }

}
