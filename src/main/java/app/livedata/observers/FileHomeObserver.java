package app.livedata.observers;

import androidx.lifecycle.Observer;

import com.melsabex.android.app.aifm.entities.livedata.KeyValuePair;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunFileHomeFragment;

/**
 * Shows the file count of the displayed category (key: category, value: count) beside the cloud
 * file screen's title. Mode 0 is registered with the screen, mode 1 with its type menu.
 */
public final class FileHomeObserver implements Observer<KeyValuePair> {
    public final YunFileHomeFragment fragment;
    public final int mode;

    public FileHomeObserver(YunFileHomeFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onChanged(KeyValuePair pair) {
        // Only counts for the category on screen change the title, and only once the title view
        // exists; e.g. title "Photos" and count 12 give "Photos(12)".
        if (pair != null && fragment.titleView != null && pair.key instanceof Integer
                && (Integer) pair.key == fragment.fileType) {
            fragment.titleView.setText(fragment.titleText + "(" + pair.value + ")");
        }
    }
}
