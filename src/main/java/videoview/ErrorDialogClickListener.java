/*
 * Ends playback after an error by calling the video view's completion listener, if one is set,
 * with its player.
 */
package videoview;

import android.content.DialogInterface;

import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;

import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;

/** The button of the video view's error dialog: playback counts as completed. */
public final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    public final ComponentHolder holder;

    public ErrorDialogClickListener(ComponentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // holder.delegate must be a DVideoView; anything else throws ClassCastException.
        DVideoView videoView = (DVideoView) holder.delegate;
        if (videoView.outCompletionListener != null) {
            // The dialog itself is not touched here.
            videoView.outCompletionListener.onCompletion(videoView.player);
        }
    }
}
