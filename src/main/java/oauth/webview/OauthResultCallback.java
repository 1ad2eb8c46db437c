/*
 * Ends the OAuth web view activity with a result. The result must be an AuthResultBuilder; its
 * json field is placed in the "extra_oauth_result_json" extra and returned with result code -1
 * (RESULT_OK) before the activity finishes.
 */
package oauth.webview;

import android.content.Intent;

import authcallback.ResultStub;
import authdata.AuthResultBuilder;
import authresult.OauthResult;

import com.baidu.oauth.sdk.view.WebViewActivity;

public final class OauthResultCallback extends ResultStub {
    public final WebViewActivity activity;

    public OauthResultCallback(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
	public final void onResult(OauthResult result) {
        Intent intent = new Intent();
        intent.putExtra("extra_oauth_result_json", ((AuthResultBuilder)result).json.toString());
        WebViewActivity host = this.activity;
        host.setResult(-1, intent);
        host.finish();
    }
}
