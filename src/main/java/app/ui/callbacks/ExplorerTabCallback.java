/*
 * Reacts to events by opening explorer fragments, choosing the fragment from the mode given at
 * construction. Mode 0 treats the event value as a storage item and opens the local storage
 * explorer with a "k_t" string built from it. Every other mode ignores the event value and goes
 * through openCategory. That method maps modes 1 to 5 onto the image, video, document, audio and
 * archive home fragments, and any remaining mode onto the install-package home. Each event builds
 * a fresh Bundle.
 */
package app.ui.callbacks;

import android.os.Bundle;

import app.event.EventObserver;
import app.util.FormatUtils;
import app.resource.TaggedItem;

import com.melsabex.android.app.aifm.ui.fragments.ExplorerFragment;
import com.melsabex.android.app.aifm.ui.fragments.LocalStorageExplorerFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.LocalImageHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.LocalVideoHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.apk.LocalApkHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.archive.LocalArchiveHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.audio.LocalAudioHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.document.LocalDocumentHomeFragment;

public final class ExplorerTabCallback extends EventObserver {

    public final ExplorerFragment fragment;
    public final int mode;

    public ExplorerTabCallback(ExplorerFragment fragment, Object var, int mode) {
        // The event object is passed to the base constructor unchanged.
        super(var);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object var) {
        switch (mode) {
            case 0:
                TaggedItem storageItem = (TaggedItem) var;
                Bundle bundle = new Bundle();
                // The event value must be a TaggedItem with an "available" tag, or the cast or
                // toString throws. For example, label "A" with tag value 5 gives "A(5)".
                bundle.putString("k_t", storageItem.getLabel() + "(" + storageItem.tags.get("available").toString() + ")");
                // Null is passed as the third argument here, while the category branches pass the
                // target class name.
                FormatUtils.openFragment(bundle, LocalStorageExplorerFragment.class, null);
                break;
            default:
                openCategory();
                break;
        }
    }

    /**
     * Reached from onEvent only for non-zero modes. If it is called directly with mode 0, it takes
     * the default branch.
     */
    public void openCategory() {
        switch (mode) {
            case 1: {
                Bundle bundle = new Bundle();
                // Each branch stores a Chinese category word under "k_t": images here, then
                // videos, documents, audio, archives and install packages.
                bundle.putString("k_t", "图片");
                FormatUtils.openFragment(bundle, LocalImageHomeFragment.class, LocalImageHomeFragment.class.getName());
                break;
            }
            case 2: {
                Bundle bundle = new Bundle();
                bundle.putString("k_t", "视频");
                FormatUtils.openFragment(bundle, LocalVideoHomeFragment.class, LocalVideoHomeFragment.class.getName());
                break;
            }
            case 3: {
                Bundle bundle = new Bundle();
                bundle.putString("k_t", "文档");
                FormatUtils.openFragment(bundle, LocalDocumentHomeFragment.class, LocalDocumentHomeFragment.class.getName());
                break;
            }
            case 4: {
                Bundle bundle = new Bundle();
                bundle.putString("k_t", "音频");
                FormatUtils.openFragment(bundle, LocalAudioHomeFragment.class, LocalAudioHomeFragment.class.getName());
                break;
            }
            case 5: {
                Bundle bundle = new Bundle();
                bundle.putString("k_t", "压缩包");
                FormatUtils.openFragment(bundle, LocalArchiveHomeFragment.class, LocalArchiveHomeFragment.class.getName());
                break;
            }
            // Any mode outside 1 to 5, negative values included, lands here.
            default: {
                Bundle bundle = new Bundle();
                bundle.putString("k_t", "安装包");
                FormatUtils.openFragment(bundle, LocalApkHomeFragment.class, LocalApkHomeFragment.class.getName());
                break;
            }
        }
    }
}
