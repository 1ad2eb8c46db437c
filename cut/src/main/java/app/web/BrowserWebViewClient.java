// Cut from src/main/java/app/web/BrowserWebViewClient.java (BrowserWebViewClient) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
                super.onPageFinished(view, url);
                OauthWebView oauthWebView = (OauthWebView) owner;
                if (FormatUtils.isNetworkAvailable(oauthWebView.getContext())) {
                    // 4 is View.INVISIBLE, so this only hides d when it is currently shown.
                    if (!(oauthWebView.d == null || oauthWebView.d.getVisibility() == 4)) {
                        oauthWebView.d.setVisibility(View.INVISIBLE);

                // Asks the page to report its title through a JS prompt so the host can set its
                // title.
                if (oauthWebView.b != null) {
                    String js = "javascript:prompt(JSON.stringify({action:{name:'action_set_title',params:[document.title, 'prompt_on_cancel', 'prompt_on_cancel']}}));";
                    oauthWebView.loadUrl(js);

                super.onPageStarted(view, url, bitmap);
                OauthWebView oauthWebView = (OauthWebView) owner;
                // javascript: URLs are exempt so injected scripts don't trigger the offline view.
                if (!FormatUtils.isNetworkAvailable(oauthWebView.getContext()) && !url.startsWith("javascript:")) {
                    oauthWebView.post(new ViewSwitchTask(oauthWebView, 2));

                OauthWebView oauthWebView = (OauthWebView) owner;
                int i2 = OauthWebView.p;
                // Both network and SSL errors stop loading and show the error view via action 1.
                oauthWebView.stopLoading();
                oauthWebView.post(new ViewSwitchTask(oauthWebView, 1));

                // The redirect carries its parameters after '#', optionally behind a '?'.
                String fragmentPart = url.substring(url.indexOf("#") + 1, url.length());
                HashMap params = new HashMap();
                if (!TextUtils.isEmpty(fragmentPart)) {
                    String query;
                    if (fragmentPart.contains("?")) {

                    String[] pairs = query.split("&");
                    for (String pair : pairs) {
                        // Pairs without exactly one '=' are dropped, e.g. "a=b=c" or "flag";
                        // values stay URL-encoded.
                        String[] keyValue = pair.split("=");
                        if (keyValue.length == 2) {
                            params.put(keyValue[0], keyValue[1]);

                AuthResultBuilder builder = new AuthResultBuilder();
                // An error key ends the activity with -204 and the error description.
                if (params.containsKey("error")) {
                    builder.errorCode = -204;
                    builder.errorDescription = (String) params.get("error_description");
                    OauthResultCallback callback = (OauthResultCallback) ((OauthWebView) owner).m;
                    Intent intent = ImageObservable.buildResultIntent(builder.errorCode, builder.toResultString());
                    Activity activity = callback.activity;
                    activity.setResult(0, intent);

                        // Missing code or state leave those keys out of the JSON.
                        json.put("code", params.get("code"));
                        json.put("state", params.get("state"));
                        builder.data = json;
                        builder.errorCode = 0;
                        ((OauthResultCallback) ((OauthWebView) owner).m).onResult(builder);
                    } catch (JSONException unused2) {
                        // A JSON failure ends the activity with -201.
                        builder.errorCode = -201;
                        OauthResultCallback callback = (OauthResultCallback) ((OauthWebView) owner).m;
                        Intent intent = ImageObservable.buildResultIntent(builder.errorCode, builder.toResultString());
                        Activity activity = callback.activity;
                        activity.setResult(0, intent);
                        activity.finish();
