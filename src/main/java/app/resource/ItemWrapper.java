/*
 * A list row that holds one download task together with a mutable timestamp.
 */
package app.resource;

import com.melsabex.assistant.dadapter.common.ListItem;

import download.task.DownloadTask;

public final class ItemWrapper extends ListItem {

    public long timestamp;

    public final DownloadTask source;

    public ItemWrapper(DownloadTask source) {
        this.source = source;
    }

}
