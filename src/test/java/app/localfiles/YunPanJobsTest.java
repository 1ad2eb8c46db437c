/*
 * Runs the app's cloud-disk code against a YunPanServer started for each test over a temporary
 * folder holding four small files. signIn and authorize drive the authorize activity and the web
 * sign-in activity through Robolectric, then wait until AccountManager's primary account has
 * changed to the wanted user. request dispatches "yun_pan" tasks and waits for the reply that
 * carries the same request id. The screen tests start MainActivity and tap views by their shown
 * text. Before each test, setUp sets the account manager, auth-expired dialog, download center and
 * database entry singletons to null, and tearDown stops the server.
 */
package app.localfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.oauth.sdk.view.WebViewActivity;
import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.StartApp;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.db.AssistantHolder;
import com.melsabex.android.app.aifm.entities.livedata.KeyValuePair;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.entities.livedata.MapLiveData;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;
import com.melsabex.android.app.aifm.ui.activities.VideoPlayActivity;
import com.melsabex.android.app.aifm.ui.activities.VideoPlayActivityTest;
import com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.tencent.mmkv.MMKV;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseQuota;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanAuthorizeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.base.BusProvider;
import app.base.EventReceiver;
import app.bitmap.NamedBitmapDrawable;
import app.core.BaseApplication;
import app.dialog3.AuthExpiredDialogHelper;
import app.player.TestVideos;
import app.remote.aidl.PooledMessage;
import app.resource.ResourceItem;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import app.task.TaskScheduler;
import app.util.FormatUtils;
import app.zalriro.viewer.ContentMaskView;
import app.zalriro.viewer.OriginalImageView;
import ca.DatabaseEntry;
import download.task.DownloadCenter;
import navigation.NavigationHelper;
import cloud.UserAccount;
import cloud.YunFileInfo;
import yunpan.server.YunPanServer;

/**
 * The cloud-disk jobs against the stand-in server holding the test's files: an account is added
 * through the sign-in, then the "yun_pan" handler lists, counts, searches, reads the quota and
 * deletes, and an expired login asks for a new sign-in. From the screens: accounts on the Mine tab,
 * a category row and a search result that open and download, a picture's thumbnail, preview and
 * original, a video streamed to the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class YunPanJobsTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, taking the server's
     * disk contents with it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    YunPanServer server;
    /**
     * Holds copies of every "yun_pan" message, whoever asked for it. request clears the list
     * before each dispatch.
     */
    final List<PooledMessage> replies = new ArrayList<>();
    EventReceiver receiver;

    @Before
    public void setUp() throws Exception {
        shadowOf(BaseApplication.instance).grantPermissions(android.Manifest.permission.INTERNET);
        AccountManager.instance = null;
        AuthExpiredDialogHelper.currentDialog = null;
        // a new download center: screens left open by earlier tests listen to the old one
        DownloadCenter.instance = null;
        // Reached through the assistant's map of targets. Its instance field is cleared before
        // each test, along with the other singletons above.
        DatabaseEntry entry = (DatabaseEntry) ((ConcurrentHashMap) AssistantHolder.assistant.target).get("db_app");
        entry.instance = null;
        File disk = tmp.newFolder("disk");
        // The contents are 10, 9, 10 and 7 bytes long, 36 bytes in all. The quota assertions later
        // in this class rely on that total.
        put(disk, "/apps/files/图片/cat.jpg", "jpeg bytes");
        put(disk, "/apps/files/图片/dog.png", "png bytes");
        put(disk, "/apps/files/文档/notes.txt", "some notes");
        put(disk, "/docs/readme.txt", "read me");
        server = new YunPanServer(disk, 0).start();
        // the bus holds receivers weakly: the test keeps its own
        receiver = new EventReceiver() {
            public String getTag() { return "test"; }
            public boolean isRunning() { return true; }
            public int getPriority() { return 10; }
            public boolean onEvent(PooledMessage message) {
                if ("yun_pan".equals(message.key)) {
                    // clone() leaves the reply's index out
                    PooledMessage copy = message.clone();
                    // Kept so that tests can check the reply's index, for example 0 for success
                    // and -6 for an expired login.
                    copy.index = message.index;
                    replies.add(copy);
                }
                return false;
            }
        };
        // The receiver is registered before the init is dispatched.
        TaskScheduler.getInstance(BusProvider.getInstance()).register(receiver);
        TaskRequest init = TaskRequest.createDefault();
        init.key = "framework_init_sync";
        init.cancelable = true;
        ActionAdapter.getInstance().dispatchTask(init);
    }

    @After
    public void tearDown() {
        // Stopped after every test, since setUp starts a new server each time.
        server.stop();
    }

    static void put(File disk, String path, String content) throws Exception {
        File f = new File(disk, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes("UTF-8"));
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, for at most 500 rounds (about five
     * seconds), then fails with "timed out" if the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Signs in as the user through the app's authorize screen and the sign-in stand-in. */
    AccountManager signIn(String user) throws Exception {
        // The 1 is passed to startAuthorize as given. authorize then answers the screen that this
        // call asks for.
        AccountManager.getInstance(BaseApplication.instance).startAuthorize(1);
        return authorize(user);
    }

    /** The authorize screen that the app opened, answered by the sign-in stand-in as the user. */
    AccountManager authorize(String user) throws Exception {
        // The user name is handed over through the "yunpan.user" system property. It is set here
        // and never cleared.
        System.setProperty("yunpan.user", user);
        AccountManager manager = AccountManager.getInstance(BaseApplication.instance);
        // Saved so that the wait below needs a different account object, not just a matching name;
        // this matters when the same user signs in again.
        UserAccount before = manager.getPrimaryAccount();
        Activity auth = Robolectric.buildActivity(BaiduYunPanAuthorizeActivity.class).setup().get();
        // The authorize screen's next activity-for-result is the web sign-in. It is built from
        // that intent, and its result code and result intent are fed back to the authorize screen.
        ShadowActivity.IntentForResult web = shadowOf(auth).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(WebViewActivity.class, web.intent).setup().get();
        shadowOf(auth).receiveResult(web.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        await(() -> manager.getPrimaryAccount() != before && user.equals(manager.getPrimaryAccount().getUserName()));
        return manager;
    }

    PooledMessage request(int group, Object... args) throws Exception {
        replies.clear();
        TaskRequest request = TaskRequest.createDefault();
        request.key = "yun_pan";
        request.group = group;
        request.args = args;
        ActionAdapter.getInstance().dispatchTask(request);
        // screens left open by earlier tests may ask too: only this request's reply counts
        await(() -> replies.stream().anyMatch(reply -> reply.requestId == group));
        return replies.stream().filter(reply -> reply.requestId == group).findFirst().get();
    }

    static List<String> names(List items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(((ResourceItem) item).getResName());
        }
        return names;
    }

    @Test
    public void addAccountThroughSignInAndReadItsQuota() throws Exception {
        AccountManager manager = signIn("alice");
        assertEquals(1, manager.accounts.size());
        PooledMessage quota = request(1073, manager.getPrimaryAccount());
        assertEquals(0, quota.index);
        // 10 + 9 + 10 + 7 = 36 bytes, the sum of the four files written in setUp.
        assertEquals(10 + 9 + 10 + 7, ((IYunPanResponseQuota) quota.getResult(IYunPanResponseQuota.class)).getUsedCapacity());
    }

    @Test
    public void categoryCountsListsFolderListAndSearchShowTheServerFiles() throws Exception {
        signIn("alice");
        List<String> counts = new ArrayList<>();
        MapLiveData live = (MapLiveData) LiveDataRegistry.getInstance().getDefaultLiveData(MapLiveData.class);
        androidx.activity.ComponentActivity owner = Robolectric.buildActivity(androidx.activity.ComponentActivity.class).setup().get();
        // Each count reaches the observer as a key/value pair, recorded as "key=value".
        live.observe(owner, pair -> counts.add(((KeyValuePair) pair).key + "=" + ((KeyValuePair) pair).value));
        request(1041, (Object) new int[]{3, 4});
        // The counts 2 and 1 match the two files that list 3 returns below and the one document
        // that list 4 returns in the download test.
        await(() -> counts.contains("3=2") && counts.contains("4=1"));

        PooledMessage pictures = request(1025, 3, 0, 100);
        // For this group the list is read from results[1] directly rather than through getResult.
        assertEquals(List.of("cat.jpg", "dog.png"), names((List) pictures.results[1]));

        PooledMessage folder = request(1105, "/docs", 0, 1000);
        assertEquals(List.of("readme.txt"), names((List) folder.getResult(List.class)));

        PooledMessage found = request(1089, "note", "/");
        assertEquals(List.of("notes.txt"), names((List) found.getResult(ArrayList.class)));
    }

    @Test
    public void deleteRemovesTheFileOnTheServer() throws Exception {
        signIn("alice");
        PooledMessage folder = request(1105, "/docs", 0, 1000);
        ResourceItem readme = (ResourceItem) ((List) folder.getResult(List.class)).get(0);
        PooledMessage deleted = request(1057, 1, readme);
        // Only the lowest bit of count is checked.
        assertEquals(1, deleted.count & 1);
        assertFalse(server.fileOf("/docs/readme.txt").exists());
    }

    @Test
    public void secondAccountIsSwitchedFromRemovedAndAddedAgainOnTheMineTab() throws Exception {
        signIn("alice");
        AccountManager manager = signIn("bob");
        assertEquals(2, manager.accounts.size());
        // Page 2 of the tab pager holds the accounts row. Half a second of idling lets the page
        // settle before the taps.
        start().tabFragment.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap("云盘账户");
        tap("alice");
        assertEquals("alice", manager.getPrimaryAccount().getUserName());
        tap("云盘账户");
        tap("退出当前账号");
        tap("确定");
        assertEquals(1, manager.accounts.size());
        // Polled for up to about two seconds, because the stored count can lag behind the
        // in-memory list.
        for (int i = 0; i < 100 && storedAccounts() != 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, storedAccounts());
        assertEquals("bob", ((UserAccount) manager.accounts.get(0)).getUserName());
        assertNull(manager.getPrimaryAccount());
        // added again: the 云盘账户 row shows the name and 我的云盘 the quota
        signIn("alice");
        // 2L << 40 is 2,199,023,255,552 bytes. With 36 of them used, the percentage rounds to 0
        // and the free space is the total minus 36.
        long total = 2L << 40;
        String quota = "已使用0%\n" + FormatUtils.formatSize(total - 36) + "可用/" + FormatUtils.formatSize(total);
        await(() -> StartApp.findText("alice") != null && StartApp.findText(quota) != null);
    }

    @Test
    public void categoryRowDownloadsWithItsButtonAndOffersShareAndDeleteOnLongPress() throws Exception {
        signIn("alice");
        MainActivity activity = start();
        tap("云盘存储");
        tap("文档");
        await(() -> StartApp.findText("notes.txt") != null);
        tap("下载");
        await(() -> StartApp.findText("已下载") != null);
        File saved = new File(NavigationHelper.getDownloadDir(activity, 4), "notes.txt");
        assertEquals("some notes", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // the folder that the 云盘下载 scene scans (SceneExplorerHomeFragment.SOURCE_PATHS)
        assertEquals(new File(activity.getExternalFilesDir("download"), "yun"), saved.getParentFile().getParentFile());
        // recorded: a later listing knows the local copy
        for (int i = 0; i < 50 && !downloaded(request(1025, 4, 0, 100)); i++) {
            Thread.sleep(20);
        }
        assertTrue(downloaded(request(1025, 4, 0, 100)));
        // The long click goes to the whole list row, not to the text view inside it.
        row(StartApp.findText("notes.txt")).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(StartApp.findText("分享"));
        assertNotNull(StartApp.findText("删除"));
    }

    @Test
    public void searchResultOpensAndDownloadsWithItsButton() throws Exception {
        signIn("alice");
        MainActivity activity = start();
        tap("云盘存储");
        tap(activity.findViewById(R.id.id_base_title_right_btn_search));
        ((TextView) activity.findViewById(R.id.id_fragment_search_file_et)).setText("cat");
        tap(activity.findViewById(R.id.id_fragment_search_file_extend));
        await(() -> StartApp.findText("cat.jpg") != null);
        tap("cat.jpg");
        // Opening the search result starts the single-image viewer.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleImageDisplayActivity.class.getName(), opened.getComponent().getClassName());
        tap("下载");
        await(() -> StartApp.findText("已下载") != null);
        File saved = new File(NavigationHelper.getDownloadDir(activity, 3), "cat.jpg");
        assertEquals("jpeg bytes", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    /** From 云盘存储 → 图片: the cell shows the picture, the viewer its preview and, on 查看原图, the original. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureCellShowsItsThumbnailAndTheViewerDownloadsTheOriginal() throws Exception {
        File picture = server.fileOf("/apps/files/图片/cat.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        // Replaces the text file on the server with a real 64×48 JPEG, so that the thumbnail, the
        // preview and the original can all be decoded.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        signIn("alice");
        MainActivity activity = start();
        tap("云盘存储");
        tap("图片");
        await(() -> activity.findViewById(R.id.id_viewholder_image_item_iv) != null);
        ImageView cell = activity.findViewById(R.id.id_viewholder_image_item_iv);
        // The wait ends only once a named bitmap with a key is in place; the width check follows
        // after that.
        await(() -> cell.getDrawable() instanceof NamedBitmapDrawable && ((NamedBitmapDrawable) cell.getDrawable()).key != null);
        assertEquals(64, ((NamedBitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
        tap(cell);
        SingleImageDisplayActivity viewer = Robolectric.buildActivity(SingleImageDisplayActivity.class,
                started(SingleImageDisplayActivity.class)).setup().get();
        // The first page is built straight from the pager adapter, without laying out the pager.
        OriginalImageView page = (OriginalImageView) viewer.pagerAdapter.createPageView(0);
        await(() -> page.imageView.getSWidth() == 64);
        assertEquals("查看原图", page.originButton.getText().toString());
        tap(page.originButton);
        File saved = new File(NavigationHelper.getDownloadDir(activity, 3), "cat.jpg");
        // downloaded, the original is decoded from the saved file in place of the preview
        await(() -> page.originButton.getVisibility() == View.INVISIBLE && page.imageView.getSWidth() == 64);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(saved.getPath(), page.downloadItem.getDownloadLocalUri());
    }

    /** From 云盘存储 → 视频: the viewer's play icon streams the video from the server. */
    @Test
    public void cloudVideoPlaysStreamedFromTheServer() throws Exception {
        // A video folder is created on the server, and TestVideos.webm writes a video file into
        // it.
        server.fileOf("/apps/files/视频").mkdirs();
        TestVideos.webm(server.fileOf("/apps/files/视频"));
        signIn("alice");
        MainActivity activity = start();
        tap("云盘存储");
        tap("视频");
        await(() -> activity.findViewById(R.id.id_viewholder_image_item_iv) != null);
        tap(activity.findViewById(R.id.id_viewholder_image_item_iv));
        SingleImageDisplayActivity viewer = Robolectric.buildActivity(SingleImageDisplayActivity.class,
                started(SingleImageDisplayActivity.class)).setup().get();
        // Tapping the first page's mask image starts the player.
        tap(((ContentMaskView) viewer.viewPager.getChildAt(0)).getMaskImageView());
        Intent play = started(VideoPlayActivity.class);
        // The player receives a URL on the server under "/file/" rather than a local path.
        assertTrue(play.getStringExtra("key_data").startsWith(server.baseUrl() + "/file/"));
        // the host's sticky battery broadcast, read by the player's top bar
        BaseApplication.instance.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        VideoPlayActivityTest.createSurface(player.videoView);
        // Passes once the video view reports that it is playing.
        VideoPlayActivityTest.runUntil(() -> player.videoView.isPlaying());
    }

    /** The screen of the class, once the app has started it (the host gives the last started first). */
    static Intent started(Class<?> screen) throws InterruptedException {
        await(() -> {
            Intent last = shadowOf(BaseApplication.instance).peekNextStartedActivity();
            return last != null && screen.getName().equals(last.getComponent().getClassName());
        });
        return shadowOf(BaseApplication.instance).getNextStartedActivity();
    }

    /** The list row holding the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Reads HAS_DOWNLOAD from the first item of the list in results[1], so the listing must not be
     * empty.
     */
    static boolean downloaded(PooledMessage documents) {
        return (Boolean) ((ResourceItem) ((List) documents.results[1]).get(0)).getProperty("HAS_DOWNLOAD");
    }

    /** The app after an earlier start, on the Explorer tab. */
    static MainActivity start() {
        // External storage is reported as 1000 blocks, 400 of them free and 400 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        // Setting "first_use" to false makes MainActivity start as it would on a later launch.
        MMKV.defaultMMKV().encode("first_use", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    static int storedAccounts() throws Exception {
        // The account table is read on a separate thread rather than the main thread.
        return Executors.newSingleThreadExecutor().submit(() -> App.getDatabase().getYunPanAccountDao().getAllAccounts().size()).get();
    }

    /** Taps the shown text and lets the screen answer. */
    static void tap(String text) {
        StartApp.tap(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps the view, which must be shown, and lets the screen answer. */
    static void tap(View view) {
        // Fails the test if the view is not shown on screen, instead of clicking a hidden view.
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** 添加云盘 → 百度网盘, then the sign-in page is left with back: no account, and the app stays up. */
    @Test
    public void signInPageLeftWithBackAddsNoAccount() throws Exception {
        AccountManager manager = AccountManager.getInstance(BaseApplication.instance);
        // Nothing is signed in before this point, so the account list starts out empty.
        Activity add = Robolectric.buildActivity(YunPanAddActivity.class).setup().get();
        tap(add.findViewById(R.id.id_activity_yunpan_add_baidu));
        Activity auth = Robolectric.buildActivity(BaiduYunPanAuthorizeActivity.class,
                started(BaiduYunPanAuthorizeActivity.class)).setup().get();
        ShadowActivity.IntentForResult web = shadowOf(auth).getNextStartedActivityForResult();
        // The sign-in is answered with RESULT_CANCELED and an empty intent, as when it is left
        // with back.
        shadowOf(auth).receiveResult(web.intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.isFinishing());
        assertFalse(add.isFinishing());
        // A toast starting with "云盘添加失败" is shown. The authorize screen finishes, while the add
        // screen stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("云盘添加失败"));
        assertTrue(manager.accounts.isEmpty());
    }

    @Test
    public void expiredLoginAsksOnceAndSigningInAgainKeepsTheAccountPrimary() throws Exception {
        signIn("alice");
        Robolectric.buildActivity(Activity.class).setup();
        server.expireTokens();
        PooledMessage folder = request(1105, "/docs", 0, 1000);
        // With the tokens expired, the folder listing returns index -6.
        assertEquals(-6, folder.index);
        // The count request that follows is what gets the dialog to show up.
        request(1041, (Object) new int[]{3});
        await(() -> AuthExpiredDialogHelper.currentDialog != null);
        assertNotNull(AuthExpiredDialogHelper.currentDialog);
        // signed in again through 授权: still the primary account at the next start
        tap("授权");
        authorize("alice");
        // Waits for an empty task on the scheduler's "default" executor to finish before the
        // manager is reset.
        scheduler.TaskScheduler.getInstance().getExecutor(1, "default").submit(() -> null).get();
        // Clearing the instance makes getInstance build a new manager, so the primary account
        // checked next is the one rebuilt from what was stored.
        AccountManager.instance = null;
        assertEquals("alice", AccountManager.getInstance(BaseApplication.instance).getPrimaryAccount().getUserName());
    }
}
