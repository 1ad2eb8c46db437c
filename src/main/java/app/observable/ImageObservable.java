package app.observable;

import android.net.Uri;

import java.util.LinkedList;

/**
 * Callback of a permission request: the rationale shown before asking, then the result (the
 * permission items with their grant states, or the folder Uri that was granted).
 */
public abstract class ImageObservable {

    /**
     * Default null; override to supply rationale. The result methods do nothing unless overridden.
     */
    public String getRationale() {
        return null;
    }

    public void onPermissionsResult(LinkedList items) {
    }

    public void onUriResult(Uri uri) {
    }
}
