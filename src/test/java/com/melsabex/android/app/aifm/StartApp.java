package com.melsabex.android.app.aifm;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.melsabex.android.app.aifm.ui.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app in its host (README, "Start the app"): the real App from the manifest, then
 * MainActivity; prints the texts on screen and saves screenshots under target/. It only runs
 * with -Dstart=true: first the screen of a first start, then the screen after "同意".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Assume skips rather than fails, so a normal test run passes without the property.
        // Boolean.getBoolean reads the system property "start".
        Assume.assumeTrue("run with -Dstart=true", Boolean.getBoolean("start"));
        // The device's storage, which the Explorer tab shows.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second of main-looper time lets posted start-up work run before the first
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show("first start", "target/start-1.png");

        View agree = findText(activity.getString(R.string.label_agreement));
        // Null when the agreement label isn't shown. Only one screenshot is taken then.
        if (agree != null) {
            agree.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show("after agreeing", "target/start-2.png");
        }
    }

    /** Prints the visible texts of every window, top last, and draws them into one PNG. */
    private static void show(String title, String png) throws Exception {
        List<View> roots = windows();
        System.out.println("==== " + title + " ====");
        // The canvas takes the largest width and height among shown windows. It is at least 1x1,
        // since createBitmap rejects a zero size.
        int width = 0;
        int height = 0;
        for (View root : roots) {
            if (root.isShown()) {
                width = Math.max(width, root.getWidth());
                height = Math.max(height, root.getHeight());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            if (!root.isShown()) {
                continue;
            }
            System.out.println("-- window " + root.getClass().getSimpleName());
            printTexts(root);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            // Painted over everything drawn so far and before this window, so it darkens only the
            // windows below. A dimAmount of 0.6 gives alpha 153.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            // e.g. a 900 px wide window on a 1080 px canvas is shifted 90 px right.
            canvas.save();
            // A window smaller than the screen is drawn centred, as a dialog shows.
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(png);
        // The path is relative to the working directory. mkdirs creates target/ when it is
        // missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /** The windows bottom first: the activity's below its dialogs, as on a device. */
    private static List<View> windows() {
        // A copy, so sorting never reorders the window manager's own list.
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Ascending by window type. List.sort is stable, so windows of equal type keep their add
        // order.
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** The shown view with this text in the topmost window that has one (tests use it too). */
    public static View findText(String text) {
        List<View> roots = windows();
        // Searched from the top window down, so a dialog's text wins over the same text beneath
        // it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findIn(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text as a finger would: the click lands on the first clickable view holding it. */
    public static void tap(String text) {
        View view = findText(text);
        // The text must be shown. The walk climbs parents until one is clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findIn(View view, String text) {
        // A hidden view is skipped along with its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findIn(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
