package filetype;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * File kinds by name suffix, their MIME types, and opening a file in another app.
 */
public final class FileTypes {
    /**
     * Suffixes are lowercase and keep their dot, because matches lowercases the name and compares
     * with endsWith.
     */
    public static final String[] IMAGE = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".heic"};
    public static final String[] VIDEO = {".mp4", ".avi", ".3gp", ".wmv", ".mkv", ".mov", ".flv", ".rmvb", ".m4v", ".ts", ".webm"};
    public static final String[] AUDIO = {".mp3", ".wav", ".flac", ".wma", ".aac", ".ogg", ".m4a", ".amr", ".ape"};
    public static final String[] DOCUMENT = {".txt", ".html", ".xml", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf"};
    public static final String[] ARCHIVE = {".zip", ".rar", ".7z", ".tar", ".gz"};
    public static final String[] APK = {".apk"};

    /**
     * True when the name ends with one of the suffixes, ignoring case.
     */
    public static boolean matches(String name, String[] suffixes) {
        if (name == null) {
            return false;
        }
        // Locale.ROOT gives the same result on every device; under a Turkish locale "I" would not
        // lower to "i".
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an existing regular file whose name has one of the suffixes.
     */
    public static boolean isType(File file, String[] suffixes) {
        // A folder named like "photo.jpg" is not counted.
        return file != null && file.isFile() && matches(file.getName(), suffixes);
    }

    /**
     * The MIME type for the path's extension, or any type when it is unknown.
     */
    public static String getMimeType(String path) {
        String type = null;
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return type == null ? "*/*" : type;
    }

    /**
     * Opens a local file in another app through the app's FileProvider.
     */
    public static void openFile(Context context, String path) {
        if (path == null) {
            return;
        }
        // The authority must match the FileProvider in the manifest, and getUriForFile throws
        // IllegalArgumentException for a path outside the provider's roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
        view(context, uri, getMimeType(path));
    }

    /**
     * Opens a content URI in another app, with the type its last path segment names.
     */
    public static void openUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        view(context, uri, getMimeType(uri.getLastPathSegment()));
    }

    private static void view(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // The read grant lets the receiving app open the URI, and NEW_TASK lets a non-activity
        // context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException when no app can view this type.
        context.startActivity(intent);
    }
}
