/*
 * Clickable text span shown from MainActivity: mode 0 opens the privacy policy in WebActivity, and
 * any other mode opens the user agreement.
 */
package app.startup;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.configs.AppConfigs;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;
import com.melsabex.android.app.framework.base.ui.activities.WebActivity;

public final class AgreementSpan extends ClickableSpan {

    public final int mode;
    public final MainActivity activity;

    public AgreementSpan(MainActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

        /**
         * Opens the URL from AppConfigs, using a title taken from the activity's string resources.
         */
        @Override
        public void onClick(View widget) {
            switch (mode) {
                case 0:
                    WebActivity.open(AppConfigs.getPrivacyPolicyUrl(), activity.getString(R.string.label_privacy_policy));
                    break;
                default:
                    WebActivity.open(AppConfigs.getUserAgreementUrl(), activity.getString(R.string.label_user_agreement));
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Both modes apply the default link style first, then force blue, underlined text.
            switch (mode) {
                case 0:
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true);
                    break;
                default:
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true);
                    break;
            }
        }
    }
