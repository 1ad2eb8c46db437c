package app.status;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.common.BaseStatusHolder;

/**
 * The empty view of a list: status 1 shows the loading text, 2 the no-data text, 3 the failure
 * text.
 */
public final class StatusHolder extends BaseStatusHolder {
    public String loadingText;
    public String noDataText;
    public String failText;
    public LinearLayout rootView;
    public ImageView imageView;
    public TextView textView;

    @Override
    public final void showStatus(int status) {
        // Any other status leaves the text as it was; a null text shows empty.
        if (1 == status) {
            textView.setText(loadingText);
        } else if (2 == status) {
            textView.setText(noDataText);
        } else if (3 == status) {
            textView.setText(failText);
        }
    }
}
