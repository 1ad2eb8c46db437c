/*
 * Copies a checkbox's new checked state into a dialog's extras, keyed by the checkbox's view id as
 * a decimal string. The int given first picks the host: 0 writes to an image display activity's
 * observer dialog, 1 to a fragment's actionDialog, and any other value to a fragment's
 * confirmDialog.
 */
package app.display;

import android.widget.CompoundButton;

import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunOthersDisplayFragment;
import com.melsabex.android.app.aifm.ui.fragments.mine.MineNetDiskFragment;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Object target;
    public CheckChangeListener(int mode,Object dialog)
    {
        kind = mode;
        target = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // target must have the type its kind expects, or the cast throws ClassCastException on the
        // first toggle.
        if(kind == 0)
        {
             ((SingleImageDisplayActivity)target).observer.setExtra(String.valueOf(buttonView.getId()), isChecked);
        }
        else if(kind == 1)
        {
            ((YunOthersDisplayFragment)target).actionDialog.setExtra(String.valueOf(buttonView.getId()), isChecked);
        }
        else
        {
            ((MineNetDiskFragment)target).confirmDialog.setExtra(String.valueOf(buttonView.getId()), isChecked);
        }
    }
}
