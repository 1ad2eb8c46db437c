/*
 * Drives the loader registered under "local_res_loader" through the app's task dispatch and checks
 * the lists it sends back. Each test writes small files under external storage with chosen
 * modification times, and the Files provider, registered under the media-store authority, reports
 * one row per file it finds there. load and loadScene each dispatch one request and then spin the
 * main looper until the Screen receiver has captured a new finished reply. groups then flattens a
 * list into "header: names" text so that group order, group labels and item order can all be
 * compared in a single assertion. setUp must run before every test: it initialises the framework,
 * registers the receiver, empties the loader's cache and installs the provider.
 */
package app.localfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.melsabex.android.app.aifm.App;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.base.BusProvider;
import app.base.EventReceiver;
import app.remote.aidl.PooledMessage;
import app.resource.ResourceItem;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import app.task.TaskScheduler;

/**
 * The local resource lists: requests to "local_res_loader" over files written into the folders
 * its rules scan; groups, counts and order of the replies.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalResLoaderTest {

    /** A screen that keeps the finished replies (index 0) of the loader. */
    static final class Screen implements EventReceiver {
        /**
         * Filled in arrival order. load remembers the list's size before it dispatches and then
         * reads the entry at that position, so each call takes the first finished reply that
         * arrives after its own request.
         */
        final List<PooledMessage> replies = new ArrayList<>();
        /**
         * Holds the request id of each index-4 message from the loader. The tests compare this
         * list with the expected one, which checks how many such messages one request or a run of
         * requests produced.
         */
        final List<Integer> waits = new ArrayList<>();

        public String getTag() {
            return "screen";
        }

        public boolean isRunning() {
            return true;
        }

        public int getPriority() {
            return 10;
        }

        public boolean onEvent(PooledMessage message) {
            if ("local_res_loader".equals(message.key)) {
                if (message.index == 0) {
                    replies.add(message.clone());
                } else if (message.index == 4) {
                    waits.add(message.requestId);
                }
            }
            return false;
        }
    }

    /** The media store of the host: one row per file under external storage. */
    public static final class Files extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection, arguments and sort order, and walks all of external storage
         * on every query. Every row carries five values (0, absolute path, length, 0, empty
         * string), so the caller's projection must have exactly five columns: MatrixCursor.addRow
         * throws IllegalArgumentException on any other column count.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            addRows(cursor, Environment.getExternalStorageDirectory());
            return cursor;
        }

        /**
         * Depth-first walk over the folder tree. listFiles returns null for a folder that is
         * missing or unreadable, and that case is walked as an empty folder. Hidden folders such
         * as .thumbnails are listed here too, so any filtering of them is done by the loader.
         */
        private static void addRows(MatrixCursor cursor, File dir) {
            File[] files = dir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.isDirectory()) {
                    addRows(cursor, f);
                } else {
                    cursor.addRow(new Object[]{0, f.getAbsolutePath(), f.length(), 0, ""});
                }
            }
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh receiver, and
     * setUp registers it again.
     */
    final Screen screen = new Screen();
    File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        TaskRequest init = TaskRequest.createDefault();
        init.key = "framework_init_sync";
        init.cancelable = true;
        // The framework init is dispatched before the receiver is registered and before the loader
        // is asked for anything.
        ActionAdapter.getInstance().dispatchTask(init);
        TaskScheduler.getInstance(BusProvider.getInstance()).register(screen);
        // The loader outlives a test: its cache is emptied as the app does it (817).
        TaskRequest clear = TaskRequest.createDefault();
        clear.key = "local_res_loader";
        clear.group = 817;
        clear.cancelable = true;
        ActionAdapter.getInstance().dispatchTask(clear);
        // Installed last, after the cache has been cleared. Robolectric creates the provider and
        // binds it to the MediaStore authority, so media-store queries made in this process reach
        // Files.query.
        Robolectric.setupContentProvider(Files.class, MediaStore.AUTHORITY);
    }

    /**
     * Each file's content is its own relative path, so every file is a few dozen bytes long, which
     * is why the size grouping puts all of them under "小于1M".
     */
    File put(String path, long day) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        // day 0 is 2024-01-01, noon UTC
        file.setLastModified(1704110400000L + day * 86400000L);
        return file;
    }

    /**
     * The request id travels in the group field, and args is passed through unchanged. The wait
     * gives up after 500 rounds of idling plus a 10 ms sleep, about five seconds. If no reply has
     * arrived by then, replies.get(before) throws IndexOutOfBoundsException.
     */
    List<ResourceItem> load(int requestId, Object... args) throws Exception {
        int before = screen.replies.size();
        TaskRequest request = TaskRequest.createDefault();
        request.key = "local_res_loader";
        request.group = requestId;
        request.args = args;
        ActionAdapter.getInstance().dispatchTask(request);
        for (int i = 0; i < 500 && screen.replies.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (List<ResourceItem>) screen.replies.get(before).getResult(List.class);
    }

    /** "header: name name | header: ..." in list order. */
    static String groups(List<ResourceItem> items) {
        StringBuilder sb = new StringBuilder();
        String last = null;
        for (ResourceItem item : items) {
            String header = item.getHeader().getLabel();
            if (!header.equals(last)) {
                sb.append(last == null ? "" : " | ").append(header).append(":");
                last = header;
            }
            sb.append(" ").append(item.getResName());
        }
        return sb.toString();
    }

    @Test
    public void imagesByFolderGroupByAppFolderNewestFirst() throws Exception {
        put("DCIM/Camera/c1.jpg", 1);
        put("DCIM/Camera/c2.jpg", 2);
        put("DCIM/Camera/clip.mp4", 3);
        put("Pictures/WeiXin/2024/w1.jpg", 1);
        put("DCIM/WeiXin/w2.png", 4);
        put("Pictures/QQ/q.gif", 1);
        put("Pictures/Screenshots/s.png", 5);
        put("Pictures/p.jpg", 6);
        put("Pictures/Travel/t.webp", 1);
        put("Pictures/.thumbnails/x.jpg", 1);

        // The result asserted next shows the following: camera items come newest first (c2, day 2,
        // before c1, day 1), the .mp4 and the file under .thumbnails are left out, and the file at
        // the Pictures root is grouped with the screenshot.
        List<ResourceItem> items = load(769, 1);

        assertEquals("相册(2): c2.jpg c1.jpg | 微信(2): w2.png w1.jpg | QQ(1): q.gif"
                + " | 截屏(2): p.jpg s.png | 其他(1): t.webp", groups(items));
        // The first item of this list occupies 3 cells.
        assertEquals(3, items.get(0).getItemOccupiedCellNumber());
        // A single index-4 message was sent, and it came for request 769.
        assertEquals(List.of(769), screen.waits);
    }

    @Test
    public void cachedListIsSentAtOnceWithoutMissingFilesAndRescannedSilently() throws Exception {
        File gone = put("DCIM/Camera/a.jpg", 1);
        put("DCIM/Camera/b.jpg", 2);
        // This first load fills the loader's cache that the later loads read from.
        assertEquals("相册(2): b.jpg a.jpg", groups(load(769, 1)));

        gone.delete();
        put("DCIM/Camera/c.jpg", 3);
        // The cached list comes back first, less the deleted file; the new file only after the
        // rescan that this request started.
        assertEquals("相册(2): b.jpg", groups(load(769, 1)));
        // The third load sees what the rescan started by the second load found.
        assertEquals("相册(2): c.jpg b.jpg", groups(load(769, 1)));
        assertEquals(List.of(769), screen.waits);
    }

    @Test
    public void imagesByTimeGroupByTheChosenDatePattern() throws Exception {
        put("DCIM/Camera/jan.jpg", 3);
        put("Pictures/QQ/feb1.png", 31);
        put("Pictures/QQ/feb2.png", 40);

        // Days 31 and 40 share one yyyy-MM group, placed before day 3's group; within a group the
        // newer file comes first. With "yyyy", all three files fall into one group.
        assertEquals("2024-02(2): feb2.png feb1.png | 2024-01(1): jan.jpg", groups(load(769, 2, "yyyy-MM")));
        assertEquals("2024(3): feb2.png feb1.png jan.jpg", groups(load(769, 2, "yyyy")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesByPlaceNameTheGpsPlaceAndKeepIt() throws Exception {
        // Only this file gets GPS tags. jpeg writes EXIF data only when the latitude is non-zero,
        // so nowhere.jpg has none.
        File here = jpeg("DCIM/Camera/here.jpg", 22.54, 113.93);
        jpeg("DCIM/Camera/nowhere.jpg", 0, 0);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        // Takes the loader instance out of the ActionAdapter's map of registered targets, so that
        // its geocoder can be given a fixed answer.
        LocalResLoader loader = (LocalResLoader) ((Map) ActionAdapter.getInstance().target).get("local_res_loader");
        // Every location lookup from this geocoder now returns this one address.
        shadowOf(loader.geocoder).setFromLocation(List.of(address));

        List<ResourceItem> items = load(769, 3, 2);

        // The group label joins the admin area and the locality, and the item is named after the
        // sub-locality. The file without GPS lands in the "位置未知" group.
        assertEquals("广东省·深圳市(1): 南山区 | 位置未知(1): 位置未知", groups(items));
        assertEquals(here.getAbsolutePath(), items.get(0).getResLocationPath());
        // The database is read off the main thread, as the app does.
        ExecutorService db = Executors.newSingleThreadExecutor();
        // The place is stored in the database under the item's resource id, as the three address
        // parts joined by "->".
        assertEquals("广东省->深圳市->南山区",
                db.submit(() -> App.getDatabase().getFileInfoDao().findByMd5(items.get(0).getResId()).getLocation()).get());
        // No row is stored for the file that has no place.
        assertNull(db.submit(() -> App.getDatabase().getFileInfoDao().findByMd5(items.get(1).getResId())).get());
    }

    /**
     * Replaces put's text content with a 4×4 JPEG, so the file is a real image that ExifInterface
     * can open and tag. The test that calls this runs under native graphics mode.
     */
    File jpeg(String path, double lat, double lon) throws Exception {
        File file = put(path, 1);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (lat != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setLatLong(lat, lon);
            exif.saveAttributes();
        }
        return file;
    }

    @Test
    public void videosByFolderTimeAndSize() throws Exception {
        put("DCIM/Camera/v1.mp4", 1);
        put("Pictures/WeiXin/v2.mkv", 2);
        put("DCIM/ScreenRecorder/r.mp4", 40);
        put("DCIM/Camera/photo.jpg", 1);

        // photo.jpg does not appear in any video group. Each folder group holds only its own
        // video.
        assertEquals("相机拍摄(1): v1.mp4 | 微信(1): v2.mkv | 录屏(1): r.mp4", groups(load(785, 1)));
        // Ordered newest first: day 40, then day 2, then day 1.
        assertEquals("2024-02-10(1): r.mp4 | 2024-01-03(1): v2.mkv | 2024-01-02(1): v1.mp4",
                groups(load(785, 2)));
        List<ResourceItem> bySize = load(785, 4);
        assertEquals("小于1M(3): r.mp4 v2.mkv v1.mp4", groups(bySize));
        // In the size grouping, each item occupies 4 cells.
        assertEquals(4, bySize.get(0).getItemOccupiedCellNumber());
    }

    @Test
    public void audioDocumentsArchivesAndApksEachTakeTheirOwnSuffixes() throws Exception {
        put("Music/song.mp3", 1);
        put("Download/WeiXin/a.pdf", 1);
        put("Download/WeiXin/b.docx", 2);
        put("Download/email/c.txt", 1);
        put("Download/WeiXin/d.zip", 1);
        put("Download/Browser/e.7z", 1);
        put("Download/Browser/f.apk", 1);
        put("Download/g.pdf", 1);
        put("Download/h.zip", 3);

        // Each request group returns only files with its own suffixes, even though they share
        // folders. For example, f.apk shows up only in the 881 list, and the .zip files show up
        // only in the 865 list.
        assertEquals("音乐(1): song.mp3", groups(load(833, 1)));
        // The .pdf file at the Download root goes to "其他". The folder groups come in the order
        // given by the loader's rules, not by date.
        assertEquals("微信(2): b.docx a.pdf | 邮件(1): c.txt | 其他(1): g.pdf", groups(load(849, 1)));
        assertEquals("微信(1): d.zip | 浏览器(1): e.7z | 其他(1): h.zip", groups(load(865, 1)));
        assertEquals("浏览器(1): f.apk", groups(load(881, 1)));
        // The size grouping keeps the same suffix filter: only the four document files are listed.
        assertEquals("小于1M(4): b.docx a.pdf c.txt g.pdf", groups(load(849, 4)));
    }

    @Test
    public void scenesSplitTheirFilesIntoOneListPerType() throws Exception {
        put("Pictures/WeiXin/w.jpg", 1);
        put("Download/WeiXin/v.mp4", 1);
        put("Download/WeiXin/a.pdf", 1);
        put("Download/WeiXin/z.zip", 1);
        put("Download/WeiXin/x.dat", 1);
        put("Pictures/Screenshots/s.png", 1);
        put("Pictures/Screenshots/s.mp4", 1);

        // The rules of the WeChat and screenshot scenes (SceneExplorerHomeFragment).
        Map<Integer, List<ResourceItem>> wechat = loadScene(new String[]{"Pictures/WeiXin/*r", "DCIM/WeiXin/*r",
                "Download/WeiXin/*r", "Android/data/com.tencent.mm/MicroMsg/Download/*r"}, null);
        // One list per type key that has at least one file. Every file under the matched folders
        // falls under some key, including x.dat.
        assertEquals("[1, 3, 4, 6, 7]", wechat.keySet().toString());
        assertEquals("v.mp4", wechat.get(1).get(0).getResName());
        assertEquals("x.dat", wechat.get(6).get(0).getResName());

        Map<Integer, List<ResourceItem>> shots = loadScene(new String[]{"Pictures/Screenshots/*r", "Pictures/![.*]",
                "DCIM/Screenshots/*r"}, new int[]{3});
        // With a types array, only the listed keys are returned: s.mp4 matches a pattern but has
        // no key 3 list to go into.
        assertEquals("[3]", shots.keySet().toString());
        assertEquals("s.png", shots.get(3).get(0).getResName());
    }

    /**
     * Same wait and failure behaviour as load. Here the request always goes to group 897, with the
     * patterns and types packed as the two arguments, and the reply's result is read as a map from
     * type key to items.
     */
    Map<Integer, List<ResourceItem>> loadScene(String[] patterns, int[] types) throws Exception {
        int before = screen.replies.size();
        TaskRequest request = TaskRequest.createDefault();
        request.key = "local_res_loader";
        request.group = 897;
        request.args = new Object[]{patterns, types};
        ActionAdapter.getInstance().dispatchTask(request);
        for (int i = 0; i < 500 && screen.replies.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (Map<Integer, List<ResourceItem>>) screen.replies.get(before).getResult(Map.class);
    }
}
