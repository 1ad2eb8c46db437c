package listeners;

import java.io.File;
import java.util.AbstractMap;

import io.reactivex.functions.Function;
import navigation.NavigationHelper;

import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunStorageExploreLocalFragment;

/**
 * Maps a file kind to (kind, number of files downloaded from the cloud disk of that kind): the
 * files in the kind's download folder.
 */
public final class PopupDismissListener implements Function {
    public final YunStorageExploreLocalFragment fragment;

    public PopupDismissListener(YunStorageExploreLocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object apply(Object kind) {
        // getDownloadDir makes the folder if it is missing, so listFiles gives null only when the
        // folder cannot be read.
        File[] files = NavigationHelper.getDownloadDir(fragment.requireContext().getApplicationContext(), (Integer) kind).listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) {
                // Sub-folders and unfinished downloads ending in ".tmp" are not counted.
                if (f.isFile() && !f.getName().endsWith(".tmp")) {
                    count++;
                }
            }
        }
        // The kind is passed through with its count, e.g. (1, 7) for seven files in the videos
        // folder.
        return new AbstractMap.SimpleEntry(kind, count);
    }
}
