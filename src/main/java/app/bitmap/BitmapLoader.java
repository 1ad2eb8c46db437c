package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import app.cache.BitmapCache;
import app.callback.ResponseCallback;
import app.digest.Md5Util;
import app.digest.StorageConfig;
import app.web.EventQueue;
import app.holder.CacheHolder;
import app.net.HttpRequest;
import app.net.NetworkClient;
import cache.LoaderContext;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import org.ixrotor.lib.utils.FileUtil;

public final class BitmapLoader {

    public BitmapCache cache;

    public static BitmapLoader instance;

    /**
     * Lazily creates the singleton and, if it is missing, the CacheHolder singleton. The cache
     * argument is stored only when the instance is first created, so later calls return the
     * existing loader and ignore their argument.
     */
    public static BitmapLoader getInstance(BitmapCache cache) {
        if (instance == null) {
            synchronized (BitmapLoader.class) {
                if (instance == null) {
                    BitmapLoader loader = new BitmapLoader();
                    if (CacheHolder.instance == null) {
                        CacheHolder holder = new CacheHolder();
                        new WeakHashMap<>();
                        CacheHolder.instance = holder;
                    }
                    loader.cache = cache;
                    instance = loader;
                }
            }
        }
        return instance;
    }

    /**
     * Sums file lengths, recursing into subdirectories. A null listFiles result (not a directory
     * or unreadable) counts as 0.
     */
    private static long dirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? dirSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * True when FileUtil reports less than 2097152 bytes (2 × 1024 × 1024) available at the path.
     */
    public static boolean isLowSpace(String path) {
        boolean states = false;
        if (FileUtil.getAvalibaleSpace(path) < 2097152L) {
            states = true;
        }
        return states;
    }

    /**
     * Returns the whole stream as a byte array whether or not it is also written to destination.
     * Only the file stream is closed here, and only after the read loop ends.
     */
    public static byte[] readToFile(InputStream is, File destination) throws IOException {

        System.currentTimeMillis();

        // read to memory
        BufferedOutputStream bos = null;
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        byte[] bytes = new byte[8192];
        int n = 0;

        // saving to storage device
        StorageConfig storageCfg = StorageConfig.getInstance(LoaderContext.context);
        if (storageCfg.externalAvailable) {
            bos = new BufferedOutputStream(new FileOutputStream(destination));
        }

        // Each chunk of up to 8192 bytes goes to the memory buffer and, when open, to the file, so
        // both hold the same bytes.
        while ((n = is.read(bytes, 0, bytes.length)) != -1) {
            buff.write(bytes, 0, n);
            if (bos != null) {
                bos.write(bytes, 0, n);
            }
        }
        final byte[] data = buff.toByteArray();

        if (bos != null) {
            bos.flush();
            bos.close();
        }
        buff.close();

        System.currentTimeMillis();

        return data;
    }

    /**
     * Empties the directory first, because File.delete removes only empty directories, then
     * deletes the path itself. Exceptions are printed rather than thrown.
     */
    public static void deleteRecursive(String curPath) {
        /**
         * 遍历整个目录递归删除文件
         */
        try {
            clearDirectory(curPath);
            new File(curPath.toString()).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the path is missing or is not a directory. Files are deleted directly and
     * subdirectories are removed through deleteRecursive.
     */
    public static void clearDirectory(String curPath) {
        File dir = new File(curPath);

        String file[] = null;
        if (dir.exists() && dir.isDirectory()) {
            file = dir.list();
            for (int i = 0; i < file.length; i++) {
                File dirFile;
                if (curPath.endsWith(File.separator)) {
                    dirFile = new File(new StringBuilder(curPath).append(file[i]).toString());
                }
                else {
                    dirFile = new File(curPath + File.separator + file[i]);
                }

                if (dirFile.isFile()) {
                    dirFile.delete();
                }

                // The child path is rebuilt with "/" here. clearDirectory runs on it, then
                // deleteRecursive clears it again and removes the now-empty directory.
                if (dirFile.isDirectory()) {
                    String str = curPath + "/" + file[i];
                    clearDirectory(str);

                    String str1 = curPath + "/" + file[i];
                    deleteRecursive(str1);
                }

            }
        }
    }

    /**
     * Decodes in two passes. A bounds-only pass fills outWidth and outHeight, and
     * SharedHelpers.setDecodeOptions then fills the sizing options from the requested size, scale
     * and RGB_565. The second pass decodes the pixels, into a reusable bitmap from the cache when
     * one fits. An empty key returns null.
     */
    public final Bitmap decodeBitmap(final String key, final int reqWidth, final int reqHeight, final int scaleSize) {

        Bitmap bmp = null;

        if (TextUtils.isEmpty(key)) {
            return bmp;
        }

        final BitmapCache cache = this.cache;
        final Bitmap.Config preferredConfig = Bitmap.Config.RGB_565;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(key, options);
        app.util.SharedHelpers.setDecodeOptions(options, reqWidth, reqHeight, scaleSize, preferredConfig);

        // Reuse is requested only when a cache is set and the API level is not M. inMutable is set
        // because getReusable accepts only mutable bitmaps.
        if (cache != null && Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
            options.inMutable = true;
            Bitmap inBitmap = cache.getReusable(options);
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
            }
        }

        bmp = BitmapFactory.decodeFile(key, options);

        return bmp;
    }

    /**
     * request.url is pushed to the front of sources, so it is tried first. request.url is
     * overwritten with each source while it is tried and restored at the end. On success,
     * request.result holds a NamedBitmapDrawable keyed by request.path. If no source decodes,
     * result is left unchanged.
     */
    public final void loadBitmap(BitmapRequest request) {

        if (!TextUtils.isEmpty(request.url)) {
            request.addSource(request.url);
        }

        if (request.sources != null && request.sources.size() > 0) {

            Bitmap bitmap = null;
            final String saveUrl = request.url;
            for (String src : request.sources) {

                if (!TextUtils.isEmpty(src)) {

                    request.url = src;

                    if (src.startsWith("file://")) {
                        String localPath = src.substring(src.indexOf("file://") + 7);
                        request.path = localPath;
                        bitmap = decodeBitmap(localPath, request.reqWidth, request.reqHeight, request.reqScale);
                    } else if (src.startsWith("video://")) {
                        String localPath = src.substring(src.indexOf("video://") + 8);
                        request.path = localPath;
                        int width = request.reqWidth;
                        int height = request.reqHeight;
                        if (!TextUtils.isEmpty(localPath)) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(localPath);
                                bitmap = retriever.getFrameAtTime();
                                // scale the frame to fit the requested size, keeping its aspect ratio
                                if (bitmap != null && (width > 0 || height > 0)) {
                                    if (width <= 0) {
                                        width = bitmap.getWidth();
                                    }
                                    if (height <= 0) {
                                        height = bitmap.getHeight();
                                    }
                                    float ratio = bitmap.getWidth() * 1.0F / bitmap.getHeight();
                                    float scaledWidth = height * ratio;
                                    float maxWidth = width;
                                    if (scaledWidth > maxWidth) {
                                        height = (int) (maxWidth / ratio);
                                    } else {
                                        width = (int) scaledWidth;
                                    }
                                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
                                    // createScaledBitmap can return the same instance when the
                                    // size is unchanged, so the original is recycled only when a
                                    // new bitmap was made.
                                    if (scaled != bitmap) {
                                        bitmap.recycle();
                                    }
                                    bitmap = scaled;
                                }
                            } catch (RuntimeException e) {
                                bitmap = null;
                            } finally {
                                // The retriever is released on every path; an IOException from
                                // release is ignored.
                                try { retriever.release(); } catch (IOException e) { }
                            }
                        } else {
                            bitmap = null;
                        }
                    } else if (src.startsWith("assets://")) {
                        // The remainder is a path inside the app's assets. It is read fully and
                        // then decoded with downsampling and possible memory reuse from the cache.
                        String assetsPath = src.substring(src.indexOf("assets://") + 9);
                        request.path = assetsPath;
                        try {
                            if (!TextUtils.isEmpty(assetsPath)) {
                                InputStream is = LoaderContext.context.getApplicationContext().getResources()
                                        .getAssets().open(assetsPath);
                                try {
                                    byte[] data = app.util.SharedHelpers.readAll(is);
                                    bitmap = app.util.SharedHelpers.decodeSampled(data, data.length, request.reqWidth, request.reqHeight, request.reqScale, cache, Bitmap.Config.RGB_565);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    bitmap = null;
                                }
                            } else {
                                bitmap = null;
                            }
                        } catch (IOException e) {
                            bitmap = null;
                        }
                    } else if (src.startsWith("http://") || src.startsWith("https://")) {

                        // Without a cacheDir on the request, the cache goes under the external
                        // directory if it is available and non-empty, otherwise the internal
                        // directory, otherwise the app files directory, with "/ldcache/" appended.
                        String cacheDir = request.cacheDir;
                        if (TextUtils.isEmpty(cacheDir)) {
                            StorageConfig storageCfg = StorageConfig.getInstance(LoaderContext.context);
                            String prv;
                            if (storageCfg.externalAvailable && !TextUtils.isEmpty(storageCfg.externalDirectory)) {
                                prv = storageCfg.externalDirectory;
                            } else {
                                prv = null;
                            }
                            if (prv == null && !TextUtils.isEmpty(storageCfg.internalDirectory)) {
                                prv = storageCfg.internalDirectory;
                            }
                            if (prv == null) {
                                prv = storageCfg.context.getFilesDir().getAbsolutePath();
                            }
                            cacheDir = prv + "/ldcache/";
                        }

                        String fileName = request.fileName;
                        if (TextUtils.isEmpty(fileName)) {
                            final String md5 = Md5Util.md5(src);
                            fileName = FileUtil.getValidFileName(md5);
                        }

                        final File file = new File(cacheDir, fileName);
                        boolean isNew = false;
                        // A cached file that fails to decode is deleted and downloaded again.
                        if (file.exists()) {
                            file.getAbsolutePath();
                            request.fileName = fileName;
                            request.cacheDir = cacheDir;
                            request.path = file.getAbsolutePath();
                            bitmap = decodeBitmap(file.getPath(), request.reqWidth, request.reqHeight, request.reqScale);
                            if (bitmap != null) {
                                isNew = false;
                            } else {
                                file.delete();
                                isNew = true;
                            }
                        }
                        else {
                            isNew = true;
                        }

                        if (isNew) {
                            File cacheFileDir = new File(cacheDir);

                            // clear the cache when it is too large or storage is running low
                            if (dirSize(cacheFileDir) > 104857600L || isLowSpace(cacheDir)) {
                                // Deletes the whole cache directory, including every previously
                                // cached image.
                                deleteRecursive(cacheDir);
                            }
                            // Recreates the directory, which deleteRecursive may have removed;
                            // FileOutputStream in readToFile needs it to exist.
                            cacheFileDir.mkdirs();

                            // 下载文件并保存
                            String url = request.url;
                            int begin = url.indexOf("//") + 2;

                            int independet = url.substring(begin).lastIndexOf("/");
                            int endReferer = independet == -1 ? url.length() : begin + independet;
                            int firstHost = url.substring(begin).indexOf("/");
                            int endOfHost = firstHost == -1 ? url.length() : begin + firstHost;

                            HttpRequest httpRequest = new HttpRequest();
                            httpRequest.setPostUrl(url);
                            httpRequest.addEncodedField("Referer", url.substring(0, endReferer));
                            httpRequest.addEncodedField("Host", url.substring(begin, endOfHost));
                            httpRequest.cache = true;

                            NetworkClient httpClient = NetworkClient.getShared();

                            EventQueue result;
                            // cache is set true just above, so the blocking execute branch is the
                            // one taken here. The else branch enqueues the call and records it in
                            // the client's table under a tag. Because TextUtils.isEmpty(null) is
                            // true, that tag is the request's toString.
                            if (httpRequest.cache) {
                                Response response = httpClient.execute(httpRequest);
                                result = new EventQueue(response, null, 28);
                            } else {
                                String requestUrl = httpRequest.url;
                                String tag;
                                if (TextUtils.isEmpty(null)) {
                                    tag = httpRequest.toString();
                                } else {
                                    tag = null;
                                }
                                Request spec = NetworkClient.buildRequest(requestUrl, httpRequest.params, httpRequest.headers, httpRequest.method);
                                Call call = null;
                                try {
                                    OkHttpClient factory = httpClient.getClient();
                                    call = factory.newCall(spec);
                                    call.enqueue(new ResponseCallback(httpClient, tag));
                                    ((Map) httpClient.table).put(tag, call);
                                } catch (Exception e) {
                                    ((Map) httpClient.table).remove(tag);
                                    e.printStackTrace();
                                }
                                result = new EventQueue(null, call, 28);
                            }

                            // The response is read back from the EventQueue's target field.
                            Response httpResponse = (Response) result.target;
                            // Only a successful response is read. An IOException while reading
                            // leaves data null, so bitmap stays null.
                            if (httpResponse != null && httpResponse.isSuccessful()) {
                                byte[] data = null;
                                try {
                                    InputStream is = httpResponse.body().byteStream();
                                    data = readToFile(is, file);
                                } catch (IOException e) {
                                }

                                bitmap = data != null
                                        ? app.util.SharedHelpers.decodeSampled(data, data.length, request.reqWidth, request.reqHeight, request.reqScale, cache, Bitmap.Config.RGB_565)
                                        : null;

                                // The response is closed after the bytes are decoded, and also on
                                // the failure path below, so no body stays open.
                                httpResponse.close();
                            } else {
                                if (httpResponse != null) {
                                    httpResponse.close();
                                }
                                bitmap = null;
                            }


                            // The cache location is stored on the request only after a successful
                            // download, making request.path the key of the resulting drawable.
                            if (bitmap != null) {
                                request.fileName = fileName;
                                request.cacheDir = cacheDir;
                                request.path = file.getAbsolutePath();
                            }
                        }
                    } else {
                        // Any other string is treated as a plain file path.
                        request.path = src;
                        bitmap = decodeBitmap(src, request.reqWidth, request.reqHeight, request.reqScale);
                    }

                    // The first source that decodes wins, and the remaining sources are skipped.
                    if (bitmap != null) {
                        Resources resources = LoaderContext.resources();
                        request.result = new NamedBitmapDrawable(resources, bitmap, request.path);
                        break;
                    }
                }
            }

            // Restores the caller's url, which buildKey and therefore equals and hashCode depend
            // on.
            request.url = saveUrl;
        }
    }
}
