/*
 * Drives a Robolectric MainActivity to its first tab, taps the "云盘搜索" entry and finds the
 * WebExplorerFragment that this adds to the activity's fragment manager. Most checks read the
 * fragment's WebView through its Robolectric shadow, whose last loaded URL shows what the address
 * bar, go button or site picker asked for. Each test builds a fresh activity through start(),
 * which must write the MMKV flag before setup. The test then advances the paused main looper with
 * idle() so posted work and transitions finish. The blocked-host test builds its own
 * BrowserWebViewClient bound to the fragment and feeds it hand-made requests.
 */
package com.melsabex.android.app.aifm.ui.fragments.web;

import static com.melsabex.android.app.aifm.StartApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;
import com.melsabex.android.app.aifm.ui.fragments.FindFragment;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import app.web.BrowserWebViewClient;

/** The Find tab and its web explorer: home page, address bar, site picker, blocked hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class WebExplorerFragmentTest {

    /**
     * Home page of the site the explorer opens by default; the keyword search URL is built on it
     * as HOME_1 + "search?q=".
     */
    private static final String HOME_1 = "https://pan-search-1.example/";
    /**
     * Home page expected after "云盘搜索二" is picked in the site picker.
     */
    private static final String HOME_2 = "https://pan-search-2.example/";

    /**
     * Runs before every test: the path gets 1000 blocks in total, 400 free and 400 available.
     */
    @Before
    public void storageHasSpace() {
        // The explorer tab divides by the storage total, which a device never reports as 0.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
    }

    @Test
    public void findTabShowsBannerAndOpensTheExplorerOnTheDefaultSite() {
        // Switching to tab 0 and idling 500 ms lets the pager create FindFragment as a child of
        // tabFragment, where find() looks for it.
        MainActivity activity = start();
        activity.tabFragment.viewPager.setCurrentItem(0);
        idle(500);
        FindFragment find = find(activity.tabFragment.getChildFragmentManager().getFragments(), FindFragment.class);
        assertNotNull(find);
        assertEquals(1, find.bannerAdapter.getRealCount());
        assertTrue(find.getView().findViewById(R.id.id_fragment_find_banner).isShown());

        WebExplorerFragment explorer = openExplorer(activity);
        // openExplorer switches to tab 0 again, which is harmless here, and taps the entry that
        // opens the explorer on HOME_1.
        assertEquals(HOME_1, shadowOf(explorer.webView).getLastLoadedUrl());
    }

    /**
     * Text with a scheme goes to the WebView unchanged, upper case included; other text is
     * form-encoded onto the site's search path. For example, "电影 合集" becomes search?q= followed by
     * the UTF-8 percent bytes of each character, with the space as "+".
     */
    @Test
    public void addressBarLoadsUrlsAsTheyAreAndSearchesKeywords() {
        WebExplorerFragment explorer = openExplorer(start());
        explorer.searchInput.setText("HTTPS://Example.org/a?b=1");
        explorer.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("HTTPS://Example.org/a?b=1", shadowOf(explorer.webView).getLastLoadedUrl());

        explorer.searchInput.setText("电影 合集");
        explorer.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://pan-search-1.example/search?q=%E7%94%B5%E5%BD%B1+%E5%90%88%E9%9B%86",
                shadowOf(explorer.webView).getLastLoadedUrl());

        // Empty text loads nothing.
        explorer.searchOrLoadUrl("");
        assertEquals("https://pan-search-1.example/search?q=%E7%94%B5%E5%BD%B1+%E5%90%88%E9%9B%86",
                shadowOf(explorer.webView).getLastLoadedUrl());
    }

    @Test
    public void goButtonLoadsEachAddressTypedInTheFocusedBar() {
        // requestFocus comes first because what the go button does depends on whether the bar has
        // focus.
        WebExplorerFragment explorer = openExplorer(start());
        explorer.searchInput.requestFocus();
        for (String url : new String[] {"https://a.example/", "https://b.example/", "https://c.example/"}) {
            explorer.searchInput.setText(url);
            explorer.goButton.performClick();
            assertEquals(url, shadowOf(explorer.webView).getLastLoadedUrl());
        }
        // Once the bar has lost focus, one more submit, then the button reloads the page.
        explorer.searchInput.clearFocus();
        explorer.searchInput.setText("https://d.example/");
        explorer.goButton.performClick();
        explorer.searchInput.setText("https://e.example/");
        explorer.goButton.performClick();
        // The shadow still names d.example, so the second click did not load the typed e.example.
        assertEquals("https://d.example/", shadowOf(explorer.webView).getLastLoadedUrl());
    }

    @Test
    public void pickedSiteIsRememberedAcrossARestart() {
        WebExplorerFragment explorer = openExplorer(start());
        // This control opens the site picker; the 100 ms idles let it appear before the tap and
        // close after it.
        explorer.getView().findViewById(R.id.id_web_explorer_controller_res).performClick();
        idle(100);
        tap("云盘搜索二");
        idle(100);
        assertEquals(HOME_2, shadowOf(explorer.webView).getLastLoadedUrl());

        // A second start() builds a new MainActivity in the same test, so the picked site must
        // come from stored state and not from the first fragment.
        WebExplorerFragment again = openExplorer(start());
        assertEquals(HOME_2, shadowOf(again.webView).getLastLoadedUrl());
        assertEquals("云盘搜索二", again.currentSite.name);
    }

    @Test
    public void requestsToBlockedHostsAreRefused() {
        WebExplorerFragment explorer = openExplorer(start());
        // Built directly with the fragment, so the test can call the WebViewClient callbacks
        // itself without a real page load.
        BrowserWebViewClient client = new BrowserWebViewClient(1, explorer);
        // A non-null response refuses the request: the WebView uses it in place of the network,
        // here as a text/plain body.
        WebResourceResponse refused = client.shouldInterceptRequest(explorer.webView, request("https://cdn.oeana.xyz/ad.js"));
        assertNotNull(refused);
        assertEquals("text/plain", refused.getMimeType());
        // Null from shouldInterceptRequest lets the WebView fetch the request itself, so hosts not
        // on the block list pass.
        assertNull(client.shouldInterceptRequest(explorer.webView, request(HOME_1 + "a.js")));
        // A blocked page never becomes the page to go back to.
        client.onPageStarted(explorer.webView, "https://oeana.xyz/", null);
        assertFalse("https://oeana.xyz/".equals(explorer.pendingUrl));
    }

    private static WebExplorerFragment openExplorer(MainActivity activity) {
        activity.tabFragment.viewPager.setCurrentItem(0);
        idle(500);
        tap("云盘搜索");
        idle(1000);
        // The explorer is looked up in the activity's own fragment manager, not in tabFragment's
        // child manager as FindFragment is.
        WebExplorerFragment explorer = find(activity.getSupportFragmentManager().getFragments(), WebExplorerFragment.class);
        assertNotNull(explorer);
        return explorer;
    }

    private static MainActivity start() {
        // Agreed at an earlier start, so no privacy dialog.
        MMKV.defaultMMKV().encode("first_use", false);
        // setup() runs the activity through create, start and resume, so the flag written above is
        // read during this call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return activity;
    }

    /**
     * Returns the first fragment of the given type and null when there is none; callers assert
     * non-null.
     */
    private static <T> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment fragment : fragments) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Only getUrl carries data; the request reports a GET sub-resource with no gesture and null
     * headers, enough for the interception check.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }


}
