package authintent;

import android.content.Intent;

/**
 * Stand-in for the sign-in SDK's result-intent helper: an intent whose
 * "extra_oauth_result_json" holds {"code": code, "msg": message}.
 */
public class ImageObservable {
    public static Intent resultIntent(int code, String message) {
        Intent intent = new Intent();
        intent.putExtra("extra_oauth_result_json", "{\"code\":" + code + ",\"msg\":\"" + message + "\"}");
        return intent;
    }
}
