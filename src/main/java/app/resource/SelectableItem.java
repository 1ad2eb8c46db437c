/*
 * A progress row with a title, path, type, order, speed and progress. applySelected forwards the
 * selection flag to ListItem.
 */
package app.resource;

import com.melsabex.assistant.dadapter.common.ListItem;

public final class SelectableItem extends ListItem {

    public float progress;

    public int order;

    public float speed;

    public String title;

    public String path;

    public int type;

    public final void applySelected(boolean selected) {
        super.setSelected(selected);
    }

}
