package app.livedata.observers;

import androidx.lifecycle.Observer;

import com.melsabex.android.app.aifm.entities.livedata.ValueHolder;

import navigation.NavigationHelper;

/**
 * Watches the cloud-disk sign-in state (false: the re-sign-in after an expired login was declined):
 * the online screens then close (mode 0 the category explorer, 1 the folder browser).
 */
public final class NetDiskRefreshObserver implements Observer<ValueHolder> {
    public final Object fragment;
    public final int mode;

    public NetDiskRefreshObserver(Object fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onChanged(ValueHolder holder) {
        // Only an explicit FALSE closes the screen; a null holder, a null value or true changes
        // nothing.
        if (holder != null && Boolean.FALSE.equals(holder.value)) {
            NavigationHelper.back();
        }
    }
}
