/*
 * Checks sharing through the app's share activity. CommonUtils.shareFile starts DShareActivity,
 * and creating that activity from the recorded intent starts a chooser around an ACTION_SEND
 * intent for the file's content URI. A second test checks that the platform names it tries start
 * no activity.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.melsabex.dsharesdk.core.DShareActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.CommonUtils;

/** Sharing a local file: the share activity hands it to the system share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void sharingAFileOpensTheShareSheetWithItsProviderUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "note.txt");
        // Writes one byte so the file exists before it is shared.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        CommonUtils.shareFile(app, file.getAbsolutePath(), "text/plain");
        // getNextStartedActivity removes the intent it returns, so the later call sees the chooser
        // started by the share activity.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(DShareActivity.class.getName(), start.getComponent().getClassName());

        // Only create() runs, and the assertions below show that this is enough for the chooser to
        // start.
        Robolectric.buildActivity(DShareActivity.class, start).create();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The file goes out under an authority made of the package name plus .fileProvider, not as
        // a file URI.
        assertEquals(app.getPackageName() + ".fileProvider", stream.getAuthority());
    }

    @Test
    public void unknownPlatformsShareNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ShareManager.getInstance(app).share(app, "wechat", new ShareParams());
        ShareManager.getInstance(app).share(app, "nowhere", new ShareParams());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
