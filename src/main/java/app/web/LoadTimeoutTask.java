/*
 * A Runnable for an OauthWebView whose behaviour is picked by state. In state 0 it acts only while
 * the page is below 100 percent progress: it sends a message with what 1, then drops this task's
 * pending callbacks from the same handler. In state 1 it passes url to OauthWebView.e unless the
 * view's f flag is set.
 */
package app.web;

import android.os.Message;

import com.baidu.oauth.sdk.auth.OauthWebView;

public final class LoadTimeoutTask implements Runnable {
    public String url;
    public final OauthWebView view;
    public int state;

    public LoadTimeoutTask(OauthWebView view) {
        this.state = 0;
        this.view = view;
    }

    /**
     * The int argument is ignored, so this builds the same state-0 task as the one-argument
     * constructor.
     */
    public LoadTimeoutTask(OauthWebView view, int i) {
        this(view);
    }

    public LoadTimeoutTask(OauthWebView view, String str) {
        this(view);
        this.state = 1;
        this.url = str;
    }

    @Override
    public final void run() {
        switch (state) {
            case 0:
                // The page is still loading: notify the view's handler.
                if (view.getProgress() < 100) {
                    Message message = new Message();
                    message.what = 1;
                    // In state 0, url stays null unless it was assigned from outside, because only
                    // the string constructor sets it.
                    message.obj = url;
                    view.j.sendMessage(message);
                    view.j.removeCallbacks(this);
                }
                break;
            default:
                if (!view.f) {
                    OauthWebView.e(view, url);
                }
                break;
        }
    }
}
