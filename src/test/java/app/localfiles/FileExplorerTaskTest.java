/*
 * Robolectric tests that drive the "file_explorer" task through ActionAdapter, using real files
 * under external storage. They read the replies the TaskScheduler delivers to a registered
 * receiver. Each test writes files with put, then sends one request with send, which waits for a
 * finished reply. It then checks that reply plus any progress messages collected on the way. The
 * request id picks the operation: listing, searching, renaming or folder size.
 */
package app.localfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.BusProvider;
import app.base.EventReceiver;
import app.remote.aidl.PooledMessage;
import app.resource.FileResource;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import app.task.TaskScheduler;
import popup.SearchKeyword;

/**
 * The rules of the "file_explorer" handler: listing order and row texts, search options, rename
 * onto a taken name, folder size with progress.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerTaskTest {

    /** A screen that keeps the handler's replies: finished (0 or 2) and progress (4). */
    static final class Screen implements EventReceiver {
        /**
         * Holds replies other than progress, including failures with index 2.
         */
        final List<PooledMessage> done = new ArrayList<>();
        final List<PooledMessage> progress = new ArrayList<>();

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
            if ("file_explorer".equals(message.key)) {
                PooledMessage copy = message.clone();
                // clone() leaves the state (index) out
                copy.index = message.index;
                (message.index == 4 ? progress : done).add(copy);
            }
            return false;
        }
    }

    final Screen screen = new Screen();
    File root;

    @Before
    public void setUp() {
        // Dispatches the framework init task before the screen is registered and before any file
        // request is sent.
        TaskRequest init = TaskRequest.createDefault();
        init.key = "framework_init_sync";
        init.cancelable = true;
        ActionAdapter.getInstance().dispatchTask(init);
        // Registering here lets replies reach screen.onEvent.
        TaskScheduler.getInstance(BusProvider.getInstance()).register(screen);
        // All test files live under this folder of Robolectric's external storage.
        root = new File(Environment.getExternalStorageDirectory(), "explorer");
        root.mkdirs();
    }

    File put(String path, String text) throws Exception {
        File file = new File(root, path);
        // Creates missing parent folders, so paths like "c/one" work.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    PooledMessage send(int requestId, Object... args) throws Exception {
        TaskRequest request = TaskRequest.createDefault();
        request.key = "file_explorer";
        request.group = requestId;
        request.args = args;
        request.cancelable = false;
        // The reply is found by position: it is the first done entry added after this count.
        int before = screen.done.size();
        ActionAdapter.getInstance().dispatchTask(request);
        // Polls up to 500 times, idling the main looper so posted replies are delivered. The
        // sleeps alone add up to about five seconds.
        for (int i = 0; i < 500 && screen.done.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If nothing arrived in time, this get throws IndexOutOfBoundsException and fails the
        // test.
        return screen.done.get(before);
    }

    static List<String> names(List<FileResource> items) {
        List<String> names = new ArrayList<>();
        for (FileResource item : items) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void listingSortsByNameIgnoringCaseWithDotNamesLastAndShowsSizeOrChildCount() throws Exception {
        put("b.txt", "abc");
        put("A.txt", "hello");
        put(".hidden", "x");
        put("c/one", "1");
        put("c/two", "2");

        PooledMessage reply = send(513, new FileResource(root));

        assertEquals(0, reply.index);
        List<FileResource> items = (List<FileResource>) reply.getResult(List.class);
        // Names sort without regard to case, with the dot-name last: "A.txt", then "b.txt", then
        // the folder "c", then ".hidden".
        assertEquals(List.of("A.txt", "b.txt", "c", ".hidden"), names(items));
        // b.txt holds the three bytes "abc", so its extra ends with the size 3B.
        assertTrue(items.get(1).extra.endsWith(" - 3B"));
        // Kind 100 marks a file and 200 marks a folder, per these asserts.
        assertEquals(100, items.get(1).kind);
        // Folder c has two children, so its extra ends with the count 2.
        assertTrue(items.get(2).extra.endsWith(" - 2项"));
        assertEquals(200, items.get(2).kind);
        // The reply also carries the listed folder itself.
        assertEquals(root.getAbsolutePath(), ((FileResource) reply.getResult(FileResource.class)).file.getAbsolutePath());
    }

    List<String> search(String keyword, int scope, int types) throws Exception {
        SearchKeyword options = new SearchKeyword();
        options.scope = scope;
        options.types = types;
        // Cleared so only the hits of this search are collected.
        screen.progress.clear();
        PooledMessage reply = send(529, keyword, new FileResource(root), options);
        // The finished reply echoes the keyword.
        assertEquals(keyword, reply.getResult(String.class));
        List<String> hits = new ArrayList<>();
        for (PooledMessage hit : screen.progress) {
            hits.add(((FileResource) hit.getResult(FileResource.class)).name);
        }
        // Natural order puts uppercase first, so "Apricot" sorts before "apex.txt".
        hits.sort(null);
        return hits;
    }

    @Test
    public void searchOptionsChooseDepthAndKindsAndIgnoreCase() throws Exception {
        put("apple.txt", "1");
        put("Apricot/apex.txt", "2");
        put("pear.txt", "3");

        // Scope 1 keeps to the root: "AP" matches apple.txt and the folder Apricot regardless of
        // case, but not apex.txt inside Apricot. pear.txt has no "ap" in its name.
        assertEquals(List.of("Apricot", "apple.txt"), search("AP", 1, 3));
        // Scope 2 also searches inside Apricot, which adds apex.txt.
        assertEquals(List.of("Apricot", "apex.txt", "apple.txt"), search("ap", 2, 3));
        // Types 1 keeps files only.
        assertEquals(List.of("apex.txt", "apple.txt"), search("ap", 2, 1));
        // Types 2 keeps folders only.
        assertEquals(List.of("Apricot"), search("ap", 2, 2));
    }

    @Test
    public void renameOntoATakenNameMovesTheFileThereAndAnEmptyNameOrMissingFolderFails() throws Exception {
        File a = put("a.txt", "one");
        File b = put("b.txt", "two");

        // Renames a.txt to the name that b.txt already holds.
        PooledMessage reply = send(545, new FileResource(a), "b.txt");

        assertEquals(0, reply.index);
        assertEquals("b.txt", ((FileResource) reply.getResult(FileResource.class)).name);
        assertFalse(a.exists());
        // b.txt now has a.txt's content, so the old b.txt was replaced.
        assertEquals("one", new String(Files.readAllBytes(b.toPath())));

        reply = send(545, new FileResource(b), "");
        // An empty name fails with index 2 and leaves b.txt in place.
        assertEquals(2, reply.index);
        assertTrue(b.exists());

        // A rename into a folder that isn't there fails and leaves the item as it was.
        reply = send(545, new FileResource(b), "no/such/x.txt");
        assertEquals(2, reply.index);
        assertEquals(b.getAbsolutePath(), ((FileResource) reply.getResult(FileResource.class)).file.getAbsolutePath());
        assertTrue(b.exists());
    }

    @Test
    public void folderSizeSendsRunningTotalsThenTheSum() throws Exception {
        put("sized/a", "abc");
        put("sized/sub/b", "hello");

        // The path is passed here as a String, not a FileResource.
        PooledMessage reply = send(561, new File(root, "sized").getAbsolutePath());

        assertEquals(0, reply.index);
        // The 3 bytes in a plus the 5 in sub/b give 8, so nested files are counted.
        assertEquals(8L, reply.getResult(Long.class));
        assertFalse(screen.progress.isEmpty());
        // The last running total equals the final sum.
        assertEquals(8L, screen.progress.get(screen.progress.size() - 1).getResult(Long.class));
    }
}
