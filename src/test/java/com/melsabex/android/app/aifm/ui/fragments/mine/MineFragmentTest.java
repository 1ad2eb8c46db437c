/*
 * Tests the Mine page's rows by starting MainActivity, switching to the Mine tab and tapping rows
 * by label. Each test reads the result of a tap from Robolectric shadows: the latest toast, the
 * latest dialog, or the activities started on the application. The version tests run a local
 * UpdateServer that serves an update.json written into the temporary folder, after clearing the
 * updater's cached info. idleUntil mixes real sleeps with looper time so network work can finish
 * and post back. startedActivities drains the queue of started activities so that each check sees
 * only the newest intent.
 */
package com.melsabex.android.app.aifm.ui.fragments.mine;

import static com.melsabex.android.app.aifm.StartApp.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.configs.AppConfigs;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;
import com.melsabex.android.app.aifm.ui.fragments.AboutFragment;
import com.melsabex.android.app.framework.base.ui.activities.WebActivity;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ButtonTextDialog;
import app.loader.ImagePoolConfig;
import app.update.AppUpdater;
import update.server.UpdateServer;

/** The Mine tab's rows: version check and update, rate, feedback, agreements, about. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MineFragmentTest {

    /**
     * Root of the files the update server serves: update.json and any apk named in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void storageHasSpace() {
        // The explorer tab divides by the storage total, which a device never reports as 0.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
    }

    @Test
    public void versionRowSaysUpToDateWhenTheServerHasTheInstalledVersion() throws Exception {
        // The server offers version 1.0 with an empty apk name, so the download URL ends in a bare
        // slash.
        UpdateServer server = serve("1.0", "");
        try {
            MainActivity activity = openMine();
            tap("当前版本");
            // String.valueOf turns a missing toast into the text null, so the condition can be
            // polled before any toast appears.
            idleUntil(() -> "当前已是最新～".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            server.stop();
        }
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndUpgradingDownloadsAndInstallsTheApk() throws Exception {
        // The apk is plain text; only its bytes and the install intent's type are checked.
        byte[] apk = "not really an apk".getBytes(StandardCharsets.UTF_8);
        UpdateServer server = serve("1.1", "app.apk");
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), apk);
        try {
            MainActivity activity = openMine();
            tap("当前版本");
            // The "checking" dialog comes first; the answer replaces it with the new version's.
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ButtonTextDialog
                    && "新版本".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
            ButtonTextDialog dialog = (ButtonTextDialog) ShadowDialog.getLatestDialog();
            assertEquals("新版本", shadowOf(dialog).getTitle().toString());
            assertEquals("升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

            // The finished download is expected at updater/apk/download/update_<package>_1.1.apk
            // under the app's external files folder.
            File written = new File(activity.getExternalFilesDir(null),
                    "updater/apk/download/update_" + activity.getPackageName() + "_1.1.apk");
            // An earlier download broke off; the server ignores the resume range and sends it all.
            File partial = new File(written.getPath() + ".temp");
            // Stale bytes in the .temp file must not end up in the result: the finished file has
            // to equal the served bytes exactly.
            partial.getParentFile().mkdirs();
            Files.write(partial.toPath(), "not real".getBytes(StandardCharsets.UTF_8));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can
            // still take it next.
            idleUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertArrayEquals(apk, Files.readAllBytes(written.toPath()));
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop();
        }
    }

    @Test
    public void versionsCompareByNumberPartByPart() {
        // Parts compare as numbers: in 1.10 against 1.9, 10 beats 9. A missing part counts as
        // zero, so 1.0 equals 1, and 2.0-beta against 1.9 is decided by the first part.
        assertTrue(ImagePoolConfig.compareVersion("1.10", "1.9") > 0);
        assertTrue(ImagePoolConfig.compareVersion("1.0.1", "1.0") > 0);
        assertEquals(0, ImagePoolConfig.compareVersion("1.0", "1"));
        assertTrue(ImagePoolConfig.compareVersion("0.9", "1.0") < 0);
        assertTrue(ImagePoolConfig.compareVersion("2.0-beta", "1.9") > 0);
    }

    @Test
    public void rateOpensTheMarketOrSaysThereIsNone() throws Exception {
        // No installed activity handles market links yet, so the first tap only shows a toast.
        openMine();
        tap("我要好评");
        assertEquals("当前设备没有安装应用商店APP～", ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        // A store app whose activity takes market: links.
        ComponentName store = new ComponentName("a.market", "a.market.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // Registering the store activity with a VIEW filter for the market scheme lets the second
        // tap resolve and start it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        tap("我要好评");
        // startedActivities drops any earlier starts and compares only the newest intent's URI.
        assertEquals(market.getData(), startedActivities().getData());
    }

    @Test
    public void feedbackOffersChatOrMail() {
        openMine();
        tap("我要吐槽");
        idle(100);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the choice dialog is mail, which starts a chooser wrapping a SEND intent with
        // one recipient.
        shadowOf(choice).clickOnItem(1);
        Intent chooser = startedActivities();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tap("我要吐槽");
        idle(100);
        // Item 0 is the chat option, which starts a view intent whose URI scheme is checked.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("mqqwpa", startedActivities().getData().getScheme());
    }

    @Test
    public void agreementRowsOpenTheirPages() {
        openMine();
        tap("隐私协议");
        Intent privacy = startedActivities();
        // Both agreement rows start WebActivity with its url extra set to the matching AppConfigs
        // address.
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(AppConfigs.getPrivacyPolicyUrl(), privacy.getStringExtra("url"));
        tap("用户协议");
        assertEquals(AppConfigs.getUserAgreementUrl(), startedActivities().getStringExtra("url"));
    }

    @Test
    public void aboutOpensAndGoesBack() {
        MainActivity activity = openMine();
        tap("关于我们");
        // Waiting 1000 ms of looper time lets the fragment transaction commit before the fragment
        // list is searched.
        idle(1000);
        AboutFragment about = find(activity.getSupportFragmentManager().getFragments(), AboutFragment.class);
        assertNotNull(about);
        assertEquals("关于我们", ((TextView) about.getView().findViewById(R.id.id_base_title_label_tv)).getText().toString());
        about.getView().findViewById(R.id.id_base_title_left_btn).performClick();
        idle(1000);
        // After the back arrow, AboutFragment is gone from the activity's fragment manager.
        assertNull(find(activity.getSupportFragmentManager().getFragments(), AboutFragment.class));
    }

    private UpdateServer serve(String versionName, String apkName) throws Exception {
        // The updater lives for the process and keeps what an earlier test read.
        AppUpdater.getInstance().updateInfo = null;
        // The update server's root is the temporary folder.
        UpdateServer server = UpdateServer.start(folder.getRoot(), 0);
        // The JSON is built by concatenation: downloadUrl is the server URL, a slash and the apk
        // name, and forceUpdate is false, so the dialog can be dismissed.
        String json = "{\"versionName\":\"" + versionName + "\",\"title\":\"新版本\",\"message\":\"修复问题\","
                + "\"downloadUrl\":\"" + server.url() + "/" + apkName + "\",\"forceUpdate\":false}";
        Files.write(new File(folder.getRoot(), "update.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return server;
    }

    private static MainActivity openMine() {
        // Agreed at an earlier start, so no privacy dialog.
        MMKV.defaultMMKV().encode("first_use", false);
        // The tab fragment's pager switches to page 2, the Mine page, after startup work has run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        activity.tabFragment.viewPager.setCurrentItem(2);
        idle(500);
        return activity;
    }

    /** The last activity started, after dropping those started before it. */
    private static Intent startedActivities() {
        // Takes started intents until the queue is empty and returns the last one, or null when
        // nothing was started.
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static <T> T find(List<Fragment> fragments, Class<T> cls) {
        // Returns the first fragment of the given class, or null, which the about test uses to
        // check that the fragment is gone.
        for (Fragment fragment : fragments) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; background steps get real time. */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of 25 ms sleep and 25 ms looper time, then asserts the condition
        // once more, so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks due, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }


}
