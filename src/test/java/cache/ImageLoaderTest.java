package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.ui.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import app.bitmap.NamedBitmapDrawable;

/**
 * The front door of thumbnails: a String tag goes to the app's own engine, anything else to
 * Glide; thumbnails are decoded from the files themselves, sampled toward the view's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Stats for the storage root: 1000 blocks, 400 free, 400 available.
     */
    @Before
    public void storage() {
        // The main screen shows the space of the storage root.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
    }

    @Test
    public void aThumbnailIsSampledTowardTheViewSize() throws Exception {
        String uri = Uri.fromFile(writeImage("thumb.png", 400, 300)).toString();
        ImageView view = thumbnailView(100);

        // A String tag routes to the app's engine.
        ImageLoader.getInstance((App) RuntimeEnvironment.getApplication()).display("list_tag", uri, view);
        // The loading drawable (no key) shows until the engine has decoded the file.
        assertNull(((NamedBitmapDrawable) view.getDrawable()).key);
        NamedBitmapDrawable thumbnail = waitForThumbnail(view);
        assertEquals(uri.substring("file://".length()), thumbnail.key);
        // Sampled toward the 100 px view: halved once, as halving again would go below 100.
        assertEquals(200, thumbnail.getBitmap().getWidth());
        assertEquals(150, thumbnail.getBitmap().getHeight());
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
    }

    @Test
    public void aStringTagUsesTheAppEngineAndAScreenUsesGlide() throws Exception {
        String uri = Uri.fromFile(writeImage("route.png", 64, 64)).toString();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Obtained from the activity. The route still depends on what each display call is given:
        // a String tag goes to the engine, the activity to Glide.
        ImageLoader loader = ImageLoader.getInstance(screen);

        ImageView engineView = thumbnailView(64);
        loader.display("tag", uri, engineView);
        ImageView glideView = thumbnailView(64);
        loader.display(screen, uri, glideView);

        // Glide keeps its request on the view; the app's engine does not.
        assertNull(engineView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertNotNull(glideView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertNotNull(waitForThumbnail(engineView).key);
        // Glide's result is not the engine's drawable type.
        assertTrue(!(glideView.getDrawable() instanceof NamedBitmapDrawable));
    }

    private static ImageView thumbnailView(int size) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return view;
    }

    /**
     * Up to 200 passes of a 20 ms sleep plus 50 ms of looper time: about 4 s of wall time and 10 s
     * of clock. The cast assumes the view always holds a NamedBitmapDrawable, the loading one
     * included. An interrupt ends the wait and returns whatever is set.
     */
    private static NamedBitmapDrawable waitForThumbnail(ImageView view) {
        for (int i = 0; i < 200 && ((NamedBitmapDrawable) view.getDrawable()).key == null; i++) {
            // The engine's worker thread waits half a second before it decodes.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return (NamedBitmapDrawable) view.getDrawable();
    }

    private static File writeImage(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Native graphics mode makes createBitmap and compress real, so the file holds an actual
        // PNG of this size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One opaque colour. PNG is lossless, so the quality of 100 has no effect.
        bitmap.eraseColor(0xFF22AA44);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
