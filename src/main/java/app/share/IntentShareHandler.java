/*
 * Shares ShareParams through an Android ACTION_SEND chooser. A handler built with a context and
 * platform (mode 0) picks the intent's MIME type and extras from params.type: 1 is text, 2 and 3
 * are text with an optional local image, and 5 targets a given component with a stream. It then
 * opens the chooser, finishes the stored activity and removes itself from ShareManager's handler
 * map, so the next lookup for that platform builds a new handler. A handler from the no-argument
 * constructor (mode 1) ignores share calls.
 */
package app.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Map;

import app.util.HttpMethods;

public final class IntentShareHandler extends ShareHandler {

    /**
     * 0 comes from the context-and-platform constructor and 1 from the no-argument one. The switch
     * in share does work only for 0.
     */
    public final int mode;

    public IntentShareHandler(Context context, String platform) {
        super(context, platform);
        mode = 0;
    }

    public IntentShareHandler() {
        mode = 1;
    }

    /**
     * Has no effect in either mode.
     */
    @Override
    public final void authorize(Activity _activity) {

    }

    @Override
    public final void share(Activity _activity, ShareParams params) {
        switch (mode) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_SEND);
                int type = params.type;
                Bundle extras = params.extras;
                String text = params.text;
                // Example: type 1 with text "hi" sends a text/plain intent whose EXTRA_TEXT is
                // "hi" and whose EXTRA_TITLE is params.title.
                if (1 == type) {
                    // set text
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_TITLE, params.title);
                } else if (2 == type || 3 == type) {
                    // set image
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TITLE, params.title);
                    intent.putExtra(Intent.EXTRA_TEXT, text);

                    int re = params.scene;
                    // Only scene 1 attaches a local image file; a missing file keeps the plain
                    // text type. From API 24 the file goes through the FileProvider.
                    if (1 == re) {
                        File imageFile = new File(params.filePath);
                        if (imageFile.exists() && imageFile.isFile()) {
                            intent.setType("image/*");
                            Uri uri = Build.VERSION.SDK_INT >= 24
                                    ? FileProvider.getUriForFile(_activity, _activity.getPackageName() + ".fileProvider", imageFile)
                                    : Uri.fromFile(imageFile);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            // This flag lets the app that receives the intent read the content Uri
                            // made by FileProvider.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    } else {
                        String bg_text = "share type [" + HttpMethods.typeLabel(params.type) + "] not support";
                        release();
                    }
                } else if (5 == type) {
                    // set third component
                    ComponentName component = (ComponentName) extras.getParcelable("ComponentName");
                    intent.setType(params.mimeType);
                    intent.setComponent(component);
                    intent.putExtra(Intent.EXTRA_TITLE, params.title);
                    intent.putExtra(Intent.EXTRA_TEXT, text);

                    Object stream;
                    // The Parcelable test runs first, so any Parcelable data, a Uri included,
                    // becomes EXTRA_STREAM here unchanged.
                    if (Parcelable.class.isInstance(params.data)) {
                        stream = (Parcelable) params.data;
                        intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) stream);
                    } else if (Uri.class.isInstance(params.data)) {
                        stream = (Uri) params.data;
                        intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) stream);
                    } else if (File.class.isInstance(params.data)) {
                        File file = (File) params.data;

                        // From API 24 a raw File in params.data is rejected with
                        // IllegalArgumentException. Callers must pass a content Uri instead.
                        if (Build.VERSION.SDK_INT >= 24) {
                            throw new IllegalArgumentException("7.0以上设备分享File请使用fileprovider");
                        }

                        stream = Uri.fromFile(file);
                        intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) stream);
                    } else {
                        String message = "share file type [";
                        message += params.data;
                        message += "] not support";

                        release();
                    }
                } else {
                    String message = "share type [" + HttpMethods.typeLabel(params.type) + "] not support";
                    release();
                }
                // putExtras runs after the fixed extras, so a key in params.extras such as
                // Intent.EXTRA_TEXT overwrites the value set above.
                if (extras != null) {
                    intent.putExtras(extras);
                }

                _activity.startActivity(Intent.createChooser(intent, "分享到"));

                // This repeats the cleanup done by release(), so the handler is not reused once
                // the chooser has been shown.
                if (activity != null) {
                    activity.finish();
                    activity = null;
                }
                ShareManager Manager = ShareManager.getInstance(this.context);
                String key = platform;
                ((Map) Manager.handler.handlers).remove(key);
                break;
            default:
                break;
        }
    }

}
