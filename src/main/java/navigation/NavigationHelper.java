package navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melsabex.android.app.aifm.R;

import app.base.ActivityStack;

import java.io.File;

/**
 * Page navigation on the top activity and the fragments shown inside a page.
 */
public final class NavigationHelper {

    /**
     * Leaves the page on top of the back stack of the top activity.
     */
    public static void back() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // With no top activity, or one without fragments, nothing happens.
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            // With an empty back stack nothing happens, and the activity is not finished.
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            }
        }
    }

    /**
     * Shows the fragment with the tag, first adding a new one of the class when there is none.
     */
    public static void showFragment(Context context, FragmentManager manager, Class cls, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // Fragment.instantiate needs a public no-argument constructor on the class.
        if (fragment == null) {
            // Allowing state loss lets this run after state is saved without throwing. The change
            // may then be lost if the activity is recreated.
            manager.beginTransaction().add(R.id.fl_fragment_container, Fragment.instantiate(context, cls.getName()), tag).commitAllowingStateLoss();
        } else if (fragment.isHidden()) {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /** The cloud-download folders by resource type (0 others, 1 videos, 2 audios, 3 images, 4 documents, 5 apps). */
    private static final String[] DOWNLOAD_FOLDERS = {"others", "videos", "audios", "images", "documents", "apps"};

    /**
     * The folder where cloud downloads of the resource type are saved, under the "云盘下载"
     * scene's folder; it is made if missing.
     */
    public static File getDownloadDir(Context context, int resType) {
        // Types outside 1 to 5 use "others", e.g. 3 gives download/yun/images, and 0, -1 and 7
        // give download/yun/others.
        File dir = new File(context.getExternalFilesDir("download"), "yun/" + DOWNLOAD_FOLDERS[resType > 0 && resType < 6 ? resType : 0]);
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        return dir;
    }

    /**
     * True where notifications need a runtime permission.
     */
    public static boolean isSupported() {
        // API level 33 and later ask the user for this permission at runtime.
        return Build.VERSION.SDK_INT >= 33;
    }
}
