/*
 * Static helpers shared across the app: colour blending and theme lookups, file existence, size
 * and recursive deletion over plain File and FileEntry trees, scoped-storage detection, sRGB
 * luminance, a content hash of a Uri, and sharing through a FileProvider. The size and delete
 * walks recurse depth-first over children. computeUriHash hashes a small stream whole and samples
 * three 8 KB blocks of a larger one. isLightColor keeps one scratch array per thread in
 * XYZ_BUFFER.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;


import callbacks.ProgressCallback;
import files.FileEntry;
import files.LocalFileEntry;
import files.TreeFileEntry;
import app.loader.ImagePoolConfig;
import app.share.ShareManager;
import app.share.ShareParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class CommonUtils {
    public static final ImagePoolConfig cacheHelper = new ImagePoolConfig(19);

    /**
     * Scales sourceColor's own alpha by alpha and composites the result over backgroundColor; for
     * example, source alpha 200 with alpha 0.5 becomes 100 before compositing.
     */
    public static int alphaColor(int backgroundColor, float alpha, int sourceColor) {
        int alpha2 = Math.round(((float) Color.alpha(sourceColor)) * alpha);
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(sourceColor, alpha2), backgroundColor);
    }

    /**
     * Returns defaultColor when attr does not resolve; a resource reference is looked up as a
     * colour, otherwise the inline value in data is used.
     */
    public static int resolveThemeColor(Context context, int attr, int defaultColor) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        if (value == null) {
            return defaultColor;
        }
        int resourceId = value.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColor(context, resourceId);
        }
        return value.data;
    }

    /**
     * Same lookup without a fallback, so attr must resolve in the view's theme.
     */
    public static int resolveViewColor(View view, int attr) {
        Context context = view.getContext();
        TypedValue value = MaterialAttributes.resolve(view.getContext(), attr);
        int resourceId = value.resourceId;
        return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : value.data;
    }

    /**
     * A null or empty path gives false.
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * Returns false for null or empty paths and for paths that do not exist; directories go
     * through deleteDirectory.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        boolean bDeleted = false;
        if (file.exists()) {
            if (file.isFile()) {
                bDeleted = file.delete();
            } else if (file.isDirectory()) {
                bDeleted = deleteDirectory(file);
            }
        }
        return bDeleted;
    }

    /**
     * Depth-first: the directory itself is deleted only when every child was deleted, so 3
     * children with 2 removed returns false and keeps the folder. A directory whose listing is
     * null returns true without being deleted.
     */
    public static boolean deleteDirectory(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return true;
        }
        int totalCount = files.length;
        int deleteCount = 0;
        boolean ok = false;
        for (File child : files) {
            if (child.isFile()) {
                ok = child.delete();
            } else if (child.isDirectory()) {
                ok = deleteDirectory(child);
            }
            if (ok) {
                deleteCount += 1;
            }
        }
        boolean ok2 = totalCount == deleteCount;
        if (ok2) {
            return file.delete();
        }
        return ok2;
    }

    /**
     * Returns the byte size of file's subtree and also adds each file's length to totals[0], a
     * running total the caller owns across the whole walk. progressCallback runs once per file and
     * once per non-empty directory after its children; null or missing entries count as 0.
     */
    public static long sumSizeWithProgress(FileEntry file, long[] totals, ProgressCallback progressCallback) {
        long length = 0;
        if (file == null) {
            return 0L;
        }
        if (file.exists()) {
            if (file.isFile()) {
                long length2 = file.length();
                totals[0] = totals[0] + length2;
                progressCallback.run();
                return length2;
            }
            FileEntry[] children = file.listFiles();
            if (children != null && children.length > 0) {
                for (FileEntry file2 : children) {
                    length += sumSizeWithProgress(file2, totals, progressCallback);
                }
                progressCallback.run();
            }
        }
        return length;
    }

    /**
     * Applies the deleteDirectory rule to FileEntry trees: the parent is deleted only after every
     * child is gone.
     */
    public static boolean deleteTree(FileEntry file) {
        FileEntry[] children = file.listFiles();
        if (children == null) {
            return true;
        }
        int length = children.length;
        boolean ok;
        int deleteCount = 0;
        ok = false;
        for (FileEntry file2 : children) {
            if (file2.isFile()) {
                ok = file2.delete();
            } else if (file2.isDirectory()) {
                ok = deleteTree(file2);
            }
            if (ok) {
                deleteCount = deleteCount + 1;
            }
        }
        boolean ok2 = length == deleteCount;
        if (ok2) {
            return file.delete();
        }
        return ok2;
    }

    /**
     * On API 30 and later, paths under Android/data or Android/obb that do not contain this app's
     * package name get a TreeFileEntry built with the context; every other path gets a
     * LocalFileEntry.
     */
    public static FileEntry getFileHandle(Context context, String fullPath) {
        if (isScopedStoragePath(fullPath) && !fullPath.contains(context.getPackageName())) {
            return new TreeFileEntry(context, fullPath);
        } else {
            return new LocalFileEntry(fullPath);
        }
    }

    /**
     * True only on API 30 or later and only when the path contains Android/data or Android/obb.
     */
    public static boolean isScopedStoragePath(String str) {
        if (str == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 30) {
            return false;
        }
        return str.contains("Android/data") || str.contains("Android/obb");
    }

    /**
     * Per-thread three-element array reused by isLightColor, so a call allocates only on a
     * thread's first use and threads never share it.
     */
    public static final ThreadLocal XYZ_BUFFER = new ThreadLocal();

    public static boolean isLightColor(int color) {
        // 0 returns false without computing, and alpha is otherwise ignored. A colour counts as
        // light when its luminance Y exceeds 50 of 100: white gives Y 100, true; grey 128,128,128
        // gives about 21.6, false.
        if (color == 0) {
            return false;
        }
        ThreadLocal buffer = XYZ_BUFFER;
        double[] xyz = (double[]) buffer.get();
        if (xyz == null) {
            xyz = new double[3];
            buffer.set(xyz);
        }
        return computeLuminance(color, xyz) / 100.0d > 0.5d;
    }

    // Fills xyz with the color's XYZ values and returns the Y component.
    private static double computeLuminance(int color, double[] xyz) {
        double red;
        double green;
        double blue;
        int redValue = Color.red(color);
        int greenValue = Color.green(color);
        int blueValue = Color.blue(color);
        if (xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        } else {
            // Each channel is linearised with the sRGB transfer curve: values under 0.04045 are
            // divided by 12.92, and the rest go through the 2.4 power.
            red = (double)redValue / 255.0;
            if (red < 0.04045) {
                red /= 12.92;
            } else {
                red = Math.pow((red + 0.055) / 1.055, 2.4);
            }

            green = (double)greenValue / 255.0;
            if (green < 0.04045) {
                green /= 12.92;
            } else {
                green = Math.pow((green + 0.055) / 1.055, 2.4);
            }

            blue = (double)blueValue / 255.0;
            if (blue < 0.04045) {
                blue /= 12.92;
            } else {
                blue = Math.pow((blue + 0.055) / 1.055, 2.4);
            }

            // Converts linear RGB to CIE XYZ with the sRGB matrix, scaled to 0–100; only Y is
            // returned.
            xyz[0] = (0.4124 * red + 0.3576 * green + 0.1805 * blue) * 100.0;
            double luminance = xyz[1] = (0.2126 * red + 0.7152 * green + 0.0722 * blue) * 100.0;
            xyz[2] = (0.0193 * red + 0.1192 * green + 0.9505 * blue) * 100.0;
            return luminance;
        }
    }

    /**
     * Returns the lowercase hex MD5, or null when the Uri cannot be opened, MD5 is unavailable or
     * reading fails; any other throwable closes the stream and is rethrown. size must equal the
     * stream's length for the sampled blocks to land where intended.
     */
    public static String computeUriHash(Context context, Uri uri, long size) {
        byte[] array = new byte[8192];//8k缓存
        InputStream inputStream = null;
        String hash = null;
        try {

            inputStream = context.getContentResolver().openInputStream(uri);
            MessageDigest instance = MessageDigest.getInstance("MD5");
            long smallLimit = 3 * 8192;

            // Up to 24576 bytes (3 × 8192), the whole stream is hashed.
            if (smallLimit >= size) {
                //小于8k*3，直接算md5
                while (true) {
                    int read = inputStream.read(array);//读8KB内容
                    if (read > 0) {
                        instance.update(array, 0, read);//读到数据，算md5
                    } else {
                        break;
                    }
                }
            } else {
                // hash the first, middle and last 8KB blocks
                instance.update(array, 0, readBlock(inputStream, array));
                // Each skip is size/2 − 12288, which places the blocks at the start, centre and
                // end; for size 100000 the reads cover bytes 0–8191, 45904–54095 and 91808–99999.
                skipFully(inputStream, (size / 2) - 12288);
                instance.update(array, 0, readBlock(inputStream, array));
                skipFully(inputStream, (size / 2) - 12288);
                instance.update(array, 0, readBlock(inputStream, array));
            }
            hash = toHexString(instance.digest());
        } catch (FileNotFoundException e) {

        } catch (NoSuchAlgorithmException e2) {
        } catch (IOException e3) {

        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e3) {

            }
        }
        return hash;
    }

    // Fills buf as far as the stream allows and returns the number of bytes read.
    private static int readBlock(InputStream in, byte[] buf) throws IOException {
        // A single read may return fewer bytes than requested, so it loops; a short total means
        // the stream ended.
        int total = 0;
        while (total < buf.length) {
            int n = in.read(buf, total, buf.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    // Skips count bytes, or up to the end of the stream.
    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            // skip may return 0 before the end, so one byte is read to tell a stall from the end
            // of the stream; a count of 0 or less skips nothing.
            long n = in.skip(count);
            if (n <= 0) {
                if (in.read() < 0) {
                    return;
                }
                n = 1;
            }
            count -= n;
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 255 gives the unsigned value, and single digits are zero-padded, so 10 gives 0a
            // and -1 gives ff.
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    public static void shareFile(Context context, String filePath,
                                 String mimeType) {

        // Wraps the file in a content Uri from FileProvider and hands it, with mimeType, to
        // ShareManager.
        ShareParams params = new ShareParams();
        params.type = 5;
        params.title = "share";

        //应用FileProvider
        if (app.util.SharedHelpers.fileProviderAuthority == null) {
            // The authority <package>.fileProvider is built once and cached in SharedHelpers.
            // getUriForFile then throws IllegalArgumentException if the file lies outside that
            // provider's configured paths.
            app.util.SharedHelpers.fileProviderAuthority = String.format("%1$s.fileProvider", context.getPackageName());
        }
        //转换 文件地址为 可读
        Uri uri = FileProvider.getUriForFile(context, app.util.SharedHelpers.fileProviderAuthority, new File(filePath));
        params.data = uri;
        //设置文件 mineType
        params.mimeType = mimeType;

        //请求分享
        ShareManager.getInstance(context).share(context, "local", params);
    }
}
