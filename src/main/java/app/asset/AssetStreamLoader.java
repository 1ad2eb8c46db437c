/*
 * Loads an asset as a file stream and reports results through a LoadListener and an Executor. The
 * constructor stores the collaborators and picks a byte key from SdkKeys by the running platform
 * version. openAssetStream opens the named asset through its file descriptor and signals onError
 * when the asset cannot be opened because it is compressed. dispatchEvent hands events to the
 * executor as DispatchEventTask instances, so listeners are reached asynchronously on whatever
 * thread that executor uses.
 */
package app.asset;

import android.content.res.AssetManager;
import android.os.Build;

import app.dispatch.DispatchEventTask;

import app.executor.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetStreamLoader {
    public FileChunk[] chunks;
    public byte[] header;
    public boolean loadError = false;
    public final Executor executor;
    public final String filename;
    public final File file;
    public final byte[] sdkKey;
    public final LoadListener listener;

    public AssetStreamLoader(AssetManager assetManager, TaskExecutor executor, LoadListener fileLoadListener, String filename, File file) {
        this.executor = executor;
        this.listener = fileLoadListener;
        this.filename = filename;
        this.file = file;
        int sdk = Build.VERSION.SDK_INT;
        // Chosen by platform version; stays null outside 24..33
        byte[] sdkKey = null;
        // Versions share keys: 31 to 33 use SDK_31, 28 to 30 use SDK_28, and 24 and 25 use SDK_24;
        // 26 and 27 get their own.
        if (sdk >= 24 && sdk <= 33) {
            switch (sdk) {
                case 31:
                case 32:
                case 33:
                    sdkKey = SdkKeys.SDK_31;
                    break;
                case 30:
                    sdkKey = SdkKeys.SDK_28;
                    break;
                case 29:
                    sdkKey = SdkKeys.SDK_28;
                    break;
                case 28:
                    sdkKey = SdkKeys.SDK_28;
                    break;
                case 27:
                    sdkKey = SdkKeys.SDK_27;
                    break;
                case 26:
                    sdkKey = SdkKeys.SDK_26;
                    break;
                case 25:
                    sdkKey = SdkKeys.SDK_24;
                    break;
                case 24:
                    sdkKey = SdkKeys.SDK_24;
                    break;
            }
        }
        this.sdkKey = sdkKey;
    }

    /**
     * Returns null rather than throwing when the asset is missing or compressed, so callers must
     * check for null; other IOExceptions still propagate.
     */
    public final FileInputStream openAssetStream(AssetManager assetManager, String filename) throws IOException {
        FileInputStream stream = null;
        try {
            stream = assetManager.openFd(filename).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            // AssetManager.openFd throws FileNotFoundException for assets stored compressed in the
            // APK, and its message names that cause; only this case reaches onError.
            if (message != null && message.contains("compressed")) {
                listener.onError();
            }
        }
        return stream;
    }

    public final void dispatchEvent(int event, Serializable args) {
        // The event is not delivered on the caller's thread; it runs when the executor runs the
        // DispatchEventTask tagged 3.
        executor.execute(new DispatchEventTask(this, event, args, 3));
    }
}
