/*
 * Runs a Baidu sign-in inside a short-lived activity. onCreate binds an AuthSession to this
 * activity, gives it a BaiduYunPanAuthorizeCallback as listener, and creates a random UUID as the
 * state. It then checks the INTERNET permission and a current account, looks for an installed app
 * whose package and signature match AuthPackageRegistry, and starts either activity-based or web
 * authorization. onActivityResult parses the JSON result for request codes 1001 to 1003 and routes
 * it to onAuthError or onAuthCodeReceived. It reports stats and then always finishes. authState
 * must be set in onCreate before any result arrives, because the returned state is compared
 * against it.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.CharTag;
import authresult.OauthResult;
import authresult.OauthResultImpl;
import cloud.ResultCallback;
import common.CallFactory;
import oauth.AuthSession;
import oauth.SessionHelper;
import support.AuthPackageRegistry;
import support.StatsReporter;
import app.util.FormatUtils;

public class BaiduYunPanAuthorizeActivity extends Activity {
    public AuthSession authSession;
    // The random state sent with this sign-in; the result must bring the same one back.
    public String authState;
    public static ResultCallback sResultCallback;
    public static BaiduYunPanApiClient sApiClient;
    public static final CallFactory sLock = new CallFactory();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is stored in the field before any check, so onActivityResult finds it even
        // when onCreate reports an error early.
        AuthSession authSession = new AuthSession();
        authSession.activity = this;
        this.authSession = authSession;
        final AuthSession authSessionTemp = this.authSession;
        CharTag tag = new CharTag();
        // tag.symbol chooses the flow in the dispatch further down, and tag.label carries the
        // random state into whichever flow starts.
        tag.symbol = 2;
        tag.label = UUID.randomUUID().toString();
        authState = tag.label;
        // The same callback instance serves as the session listener and is also called directly
        // for the -206 and -207 errors raised here.
        final BaiduYunPanAuthorizeCallback baiduYunPanAuthorizeCallback = new BaiduYunPanAuthorizeCallback(BaiduYunPanAuthorizeActivity.this);
        authSessionTemp.listener = baiduYunPanAuthorizeCallback;
        Activity activity = authSessionTemp.activity;
        boolean permission;
        // API 23 and later use ContextCompat, older releases use checkCallingOrSelfPermission; any
        // exception during the check counts as not granted.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                permission = ContextCompat.checkSelfPermission(activity, "android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED; // 权限是否已经授权
            } else {
                permission = activity.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            permission = false;
        }
        if (!permission) {
            // Throwing aborts onCreate without calling any listener.
            throw new IllegalArgumentException("Application requires permission to access the Internet");
        }
        // With no current account, code -206 goes straight to the callback and no flow starts.
        if (SessionHelper.getCurrentAccount() == null) {
            OauthResult result = new OauthResultImpl();
            result.code = -206;
            baiduYunPanAuthorizeCallback.onAuthError(result);
            return;
        }
        final HashMap<String, String> signatures = AuthPackageRegistry.signatures;
        String action = FormatUtils.decodeBase64("YmFpZHUuaW50ZW50LmFjdGlvbi5hY2NvdW50Lk9BVVRIX0FDVElWSVRZ");
        // Finds every activity answering the action; each becomes a candidate intent with an
        // explicit component.
        List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.GET_INTENT_FILTERS);
        Intent intent = null;
        if (infos != null && infos.size() != 0) {
            List<Intent> intents = new ArrayList<>();

            try {
                // Skips a candidate that requires a permission this app lacks. It keeps the rest
                // only when the package matches a registry key as a regex and the app's signature
                // equals that key's value. This app's own package is never kept, even when it
                // matches.
                for (ResolveInfo info : infos) {
                    ActivityInfo component = info.activityInfo;
                    String requiredPermission = component.permission;
                    Intent candidate = new Intent(action);
                    candidate.setClassName(component.packageName, component.name);
                    candidate.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    // 没权限没有登陆功能
                    if (!TextUtils.isEmpty(requiredPermission) && activity.checkCallingOrSelfPermission(requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    String pkg = candidate.getComponent().getPackageName();
                    if (!TextUtils.isEmpty(pkg)) {
                        String sign = FormatUtils.getSignature(activity, pkg);
                        if (!TextUtils.isEmpty(sign)) {

                            for (String signaturesKey : signatures.keySet()) {
                                if (pkg.matches(signaturesKey) && sign.equals(signatures.get(signaturesKey))) {
                                    if (!activity.getPackageName().equals(candidate.getComponent().getPackageName())) {
                                        intents.add(candidate);
                                    }
                                    break;//避免一个app匹配多个签名
                                }
                            }
                        }
                    }
                }

                // Picks the first kept intent in the order the registry yields its patterns, not
                // the order apps were found. If two kept apps match different patterns, the one
                // whose pattern comes first in that order wins.
                searchInstalledAuthorizeAccessibleActivityOuter:
                for (String packagePattern : signatures.keySet()) {
                    for (Intent temp : intents) {
                        String packageName = temp.getComponent().getPackageName();
                        if (!TextUtils.isEmpty(packageName) && packageName.matches(packagePattern)) {
                            intent = temp;
                            break searchInstalledAuthorizeAccessibleActivityOuter;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        // Symbol 2 starts the web flow. Symbol 1 starts the activity flow, or reports -207 when no
        // intent was found. Zero uses the activity flow if an intent was found and the web flow
        // otherwise. Any other value starts nothing.
        final char symbol = tag.symbol;
        if (symbol != '\0') {
            if (symbol != 1) {
                if (symbol == 2) {
                    authSessionTemp.startWebAuth(tag.label);
                }
            } else if (intent == null) {
                OauthResult result = new OauthResultImpl();
                result.code = -207;
                baiduYunPanAuthorizeCallback.onAuthError(result);
            } else {
                authSessionTemp.startActivityAuth(intent, tag.label);
            }
        } else if (intent == null) {
            authSessionTemp.startWebAuth(tag.label);
        } else {
            authSessionTemp.startActivityAuth(intent, tag.label);
        }
    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        AuthSession authSession = this.authSession;
        if (authSession != null) {
            switch (reqCode) {
                case 1001:
                case 1002:
                case 1003:
                    // Each handled result replaces the session's previous result object.
                    authSession.result = new OauthResultImpl();
                    String d = "";
                    // The payload is read from extra "extra_oauth_result_json"; when absent, d
                    // keeps its initial value.
                    if (data != null && data.getStringExtra("extra_oauth_result_json") != null) {
                        d = data.getStringExtra("extra_oauth_result_json");
                    }
                    // On cancel or missing data, the code and an optional msg come from the
                    // payload; a payload that is not valid JSON sets code -201. The error then
                    // goes to the listener and is reported as bdoauth_err with type, code and
                    // message.
                    if (resultCode == RESULT_CANCELED || (data == null)) { // 用户取消
                        try {
                            JSONObject obj = new JSONObject(d);
                            authSession.result.code = obj.optInt("code");
                            if (obj.has("msg")) {
                                authSession.result.message = obj.optString("msg");
                            }
                        } catch (JSONException e) {
                            authSession.result.code = -201;
                        }
                        authSession.listener.onAuthError(authSession.result);
                        Map<String, String> info = new HashMap<>();
                        if (reqCode == 1001) {
                            info.put("oauth_type", "sso");
                        } else if (reqCode == 1002) {
                            info.put("oauth_type", "web");
                        } else {
                            info.put("oauth_type", "qr_code");
                        }
                        info.put("code", authSession.result.code + "");
                        info.put("msg", authSession.result.getMessage());
                        StatsReporter.report("bdoauth_err", info);
                    } else if (resultCode == RESULT_OK) { // 登录成功
                        try {
                            JSONObject obj = new JSONObject(d);
                            String accessToken = obj.optString("accessToken");
                            String code = obj.optString("code");
                            // A payload with an access token but no code is rejected with -208;
                            // break leaves the switch, skipping code extraction and going straight
                            // to finish.
                            if (!TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(code)) {
                                authSession.result.code = -208;
                                authSession.listener.onAuthError(authSession.result);
                                Map<String, String> info = new HashMap<>();
                                if (reqCode == 1001) {
                                    info.put("oauth_type", "sso");
                                } else if (reqCode == 1002) {
                                    info.put("oauth_type", "web");
                                } else {
                                    info.put("oauth_type", "qr_code");
                                }
                                info.put("code", authSession.result.code + "");
                                info.put("msg", authSession.result.getMessage());
                                StatsReporter.report("bdoauth_err", info);
                                break;
                            }
                        } catch (JSONException e) {
                        }
                        // The code is stored before the state check. A state other than authState
                        // throws inside the try and lands in the catch, the same as a parse
                        // failure.
                        try {
                            JSONObject obj = new JSONObject(d);
                            authSession.result.authCode = obj.optString("code");
                            if (!obj.optString("state").equals(authState)) {
                                throw new JSONException("state differs from the one sent");
                            }
                            authSession.result.code = 0;
                            authSession.listener.onAuthCodeReceived(authSession.result);
                        } catch (Exception e) {
                            // A parse failure or a state other than the one sent reports -201
                            // through onAuthError.
                            authSession.result.code = -201;
                            authSession.listener.onAuthError(authSession.result);
                        }
                        // This event carries only the oauth type, not the result code.
                        Map<String, String> info = new HashMap<>();
                        if (reqCode == 1001) {
                            info.put("oauth_type", "sso");
                        } else if (reqCode == 1002) {
                            info.put("oauth_type", "web");
                        } else {
                            info.put("oauth_type", "qr_code");
                        }
                        StatsReporter.report("bdoauth_suc", info);
                    }
                    break;
            }
        }
        // Runs on every path, including unknown request codes and a null session, so the activity
        // handles one result and closes.
        finish();
    }
}
