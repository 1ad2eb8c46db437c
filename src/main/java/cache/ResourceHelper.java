/*
 * Groups unrelated helpers. Most of them act on one untyped target field whose class depends on
 * the constructor used: a Gson converter, a map or collection, a list fragment, an updater, a
 * dialog, a byte buffer or an accessibility item. A caller must build the instance with the target
 * that the called method casts to, or the cast fails. The largest path, transform, downloads an
 * update package into a temp file with resume support, reports progress on the main thread and
 * renames the file when it is complete. The font helpers pick the closest font file and load it
 * through a temporary copy.
 */
package cache;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;


import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;

import app.flow.Continuation;
import app.flow.Listener;


import callback.ResultCallback;

import com.bumptech.glide.load.ImageHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Function;


import okhttp3.Call;
import okhttp3.EventListener;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ItemEventListener;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.core.BaseApplication;

import crypto.CryptoUtils;

import app.dialog.ButtonTextDialog;

import app.exception.UpdateException;


import app.util.CommonUtils;

import http.HeaderValue;
import http.HttpClient;
import http.HttpConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayDeque;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;



import app.model.UpdateInfo;



import files.FileEntry;

import app.concurrent.runnable.DispatchTask;

import thread.MainThreadExecutor;

import ui.UiThread;

import app.update.AppUpdater;
import app.update.Pair2;
import app.update.ProgressRunnable;
import app.update.Triple;



/**
 * Implements several callback interfaces at once; each override casts target to the type it needs.
 */
public class ResourceHelper implements Function, ResultCallback, ItemEventListener, EventListener.Factory, Listener {

    /**
     * Built lazily by getInstance with type 0, so the shared instance holds the Gson converter as
     * target.
     */
    public static volatile ResourceHelper instance;
    /**
     * Its class is fixed by the constructor; getDialog may replace it with a new dialog.
     */
    public Object target;

    public ResourceHelper(Object target) {
        this.target = target;
    }

    public ResourceHelper() {
    }

    /**
     * Double-checked locking: the second null test under the class lock stops two threads from
     * each building an instance.
     */
    public static ResourceHelper getInstance(){
        if (instance == null) {
            synchronized (ResourceHelper.class) {
                if (instance == null) {
                    instance = new ResourceHelper(0);
                }
            }
        }
        return instance;
    }

    // the type selects what the target holds; 19 leaves it unset
    public ResourceHelper(int type) {
        // Type 3 stores a concurrent map, 11 an empty deque and 12 a list.
        if(type == 3){
            this.target = new ConcurrentHashMap<>();
            return;
        }
        if(type == 19){
            return;
        }
        if(type == 11){
            this.target = new ArrayDeque<>(0);
            return;
        }
        if(type == 12){
            this.target = new ArrayList<>();
            return;
        }

        // any other type: build the JSON converter; only @Expose fields are mapped and HTML
        // characters are written as they are.
        this.target = new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
    }


    /**
     * Deletes the file or directory tree at the given path and returns a boxed int: 0 when the
     * delete succeeds, -1 when the path is missing, is neither a file nor a directory, or cannot
     * be deleted.
     */
    @Override
    public Object apply(Object obj){
        String filePath = (String) obj;
        int result = -1;
        FileEntry entry = CommonUtils.getFileHandle((App) BaseApplication.instance, filePath);
        //delete
        if (entry.exists()) {
            boolean deleted;
            if (entry.isFile()) {
                deleted = entry.delete();
            } else {
                if (entry.isDirectory()) {
                    deleted = CommonUtils.deleteTree(entry);
                } else {
                    deleted = false;
                }
            }
            if (deleted) {
                //返回结果
                result = 0;
            }
        }
        return result;
    }

    /**
     * Expects target to be the list fragment and result a Boolean. The loading dialog is dismissed
     * in both cases; the item selected in the action menu is removed only on true.
     */
    @Override
    public void onResult(Object result) {
        ((AResSimpleListDisplayBaseFragment) target).dismissLoadingDialog();
        if (((Boolean) result).booleanValue()) {
            ((AResSimpleListDisplayBaseFragment)target).removeItem(((AResSimpleListDisplayBaseFragment)target).actionMenu.selectedItem);
        }

    }

    /**
     * Forwards the click to the list fragment held in target and returns its answer.
     */
    @Override
    public boolean onItemClick(View view, ListItem item, int position){
        return ((BaseListFragment) target).onItemClick(view, item, position);
    }

    /**
     * Expects a Triple whose first item is the force-install Boolean and whose second is the
     * UpdateInfo, with an AppUpdater as target. On success it returns a Pair2 of the flag and the
     * finished file; otherwise it throws.
     */
    @Override
    public Object transform(Object obj, Continuation continuation) {
        Triple triple = (Triple) obj;
        // When the flag is set, a DispatchTask with code 16 runs first: directly if already on the
        // main thread, otherwise posted to the main handler, so the download then goes on without
        // waiting for it.
        if (((Boolean) triple.first).booleanValue()) {
            MainThreadExecutor executor = UiThread.executor;
            DispatchTask dispatchTask = new DispatchTask(this, 16, triple);
            if (Looper.getMainLooper() == Looper.myLooper()) {
                dispatchTask.run();
            } else {
                ((Handler) executor.handler).post(dispatchTask);
            }
        }
        UpdateInfo item = (UpdateInfo) triple.second;
        AppUpdater appUpdater = AppUpdater.instance;
        // Example: package a.b with versionName 2.1 gives update_a.b_2.1.apk, which is downloaded
        // first as update_a.b_2.1.apk.temp.
        String fileName = "update_" + BaseApplication.instance.getPackageName() + "_" + item.versionName + ".apk";
        File file = new File(((AppUpdater) target).getDownloadDir(), fileName + ".temp");
        AppUpdater updater = (AppUpdater)target;
        String url = ((UpdateInfo) triple.second).downloadUrl;
        String absolutePath = file.getAbsolutePath();
        HttpClient downloader = updater.getState().downloader;
        ImageLoader callback = new ImageLoader(updater);
        int result = -1;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            File file2 = new File(absolutePath);
            long downloaded;
            HashMap headers;
            if (file2.exists()) {
                // resume after the bytes already on disk
                downloaded = file2.length();
                headers = new HashMap();
                // Example: a 5000-byte temp file sends Range: bytes=5000-, asking only for the
                // rest.
                headers.put("Range", new HeaderValue("bytes=" + downloaded + "-"));
            } else {
                // A fresh download creates the download directory and sends no extra headers.
                file2.getParentFile().mkdirs();
                downloaded = 0L;
                headers = null;
            }
            HttpConnection response = downloader.request(url, headers);
            HttpURLConnection httpURLConnection = (HttpURLConnection) response.connection;
            // A missing connection counts as code -1, so nothing is written and the method fails
            // below.
            int responseCode = httpURLConnection == null ? -1 : httpURLConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    // the server sent the whole file, so start over
                    downloaded = 0L;
                }
                // The total is the bytes still to come plus the bytes kept. Example: 5000 kept and
                // a 206 with length 3000 give 8000. Without a 206, downloaded was reset to 0, so
                // append is false and the file is overwritten.
                long contentLength = (httpURLConnection == null ? 0L : httpURLConnection.getContentLength()) + downloaded;
                inputStream = new BufferedInputStream(httpURLConnection == null ? null : httpURLConnection.getInputStream());
                boolean append = downloaded > 0L;
                outputStream = new BufferedOutputStream(new FileOutputStream(file2, append));
                // Copies in 8 KB chunks and counts the bytes read since the last progress report.
                byte[] buffer = new byte[8192];
                long sinceLastUpdate = 0L;
                while (true) {
                    int read = inputStream.read(buffer);
                    if (-1 == read) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                    downloaded += read;
                    sinceLastUpdate += read;
                    // report progress about every 1% of the total
                    if (!(sinceLastUpdate > contentLength * 0.01F)) {
                        continue;
                    }
                    // Example: with a total of 8000, a report fires once more than 80 bytes have
                    // arrived since the last one, so each full 8192-byte read triggers one.
                    long percent = 100L * downloaded / contentLength;
                    MainThreadExecutor executor = UiThread.executor;
                    // The runnable carries the total and the running count to the ImageLoader
                    // built for the updater. It runs inline on the main thread and is posted from
                    // any other thread.
                    ProgressRunnable progress = new ProgressRunnable(callback, contentLength, downloaded);
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        progress.run();
                    } else {
                        ((Handler) executor.handler).post(progress);
                    }
                    sinceLastUpdate = 0L;
                }
                // Reports the bytes left over since the last report, so the final progress covers
                // the whole count.
                if (sinceLastUpdate > 0L) {
                    long percent = 100L * downloaded / contentLength;
                    MainThreadExecutor executor = UiThread.executor;
                    ProgressRunnable progress = new ProgressRunnable(callback, contentLength, downloaded);
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        progress.run();
                    } else {
                        ((Handler) executor.handler).post(progress);
                    }
                }
                // Only a 2xx response copied to the end of the stream sets result to 0; an
                // IOException is logged and leaves it at -1.
                outputStream.flush();
                result = 0;
            }
        } catch (IOException e) {
            CryptoUtils.logError(e);
        } finally {
            // The streams are closed separately, so a failure closing one still lets the other
            // close; close errors are only logged.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    CryptoUtils.logError(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CryptoUtils.logError(e);
                }
            }
        }
        // On success the install is marked not pending and the temp file is renamed to the final
        // .apk name; deleteIfExists is then called on the temp path.
        if (result == 0) {
            ((AppUpdater) target).pendingInstall = false;
            File file4 = new File(((AppUpdater)target).getDownloadDir(), fileName);
            file.renameTo(file4);
            app.util.SystemHelpers.deleteIfExists(file);
            Boolean forceInstall=(Boolean) triple.first;
            Pair2 pair2 = new Pair2();
            pair2.first = forceInstall;
            pair2.second = file4;
            return pair2;
        }
        ((AppUpdater) target).pendingInstall = true;
        boolean booleanValue = ((Boolean) triple.first).booleanValue();
        throw new UpdateException(5, null, "更新失败", booleanValue);
    }

    /**
     * Forwards the long click to the list fragment in target and returns its answer.
     */
    @Override
    public boolean onItemLongClick(View view, ListItem item, int position) {
        return ((BaseListFragment) target).onItemLongClick(view, item, position);
    }

    /**
     * Wraps an accessibility CollectionItemInfo for the given cell, never marked as a heading, as
     * the target.
     */
    public static ResourceHelper fromCollectionItem(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean selected) {
        AccessibilityNodeInfo.CollectionItemInfo info =
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
        return new ResourceHelper(info);
    }

    /**
     * Returns the target as the OkHttp EventListener for every call, whatever call is passed, so
     * all calls share one listener.
     */
    @Override
    public EventListener create(Call responseCallback) {
        Object bIdentitiedInterceptor;
        bIdentitiedInterceptor = (EventListener) target;
        return (EventListener) bIdentitiedInterceptor;
    }

    /**
     * Returns null for an empty array. Otherwise it opens the best-matching font's URI through the
     * content resolver and loads it with createFromStream. An IOException gives null, and the
     * stream is closed quietly on every path.
     */
    public Typeface createFromFontFiles(Context context, FontsContractCompat.FontInfo[] iFontFiles, int cookie){
        if(iFontFiles.length < 1){
            return null;
        }
        InputStream inputStream = null;
        FontsContractCompat.FontInfo fontFile = findBestFile(cookie, iFontFiles);
        try {
            inputStream = context.getContentResolver().openInputStream(fontFile.getUri());

            return createFromStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Asks the parser for the image type of the buffer in target, then rewinds the buffer to
     * position 0 even if the parser throws, so the buffer can be read again.
     */
    public ImageHeaderParser.ImageType e(ImageHeaderParser parser) throws IOException {
        try {
            return parser.getType((ByteBuffer)target);
        } finally {
            ((ByteBuffer)target).position(0);
        }
    }

    /**
     * Typeface is built here from a file path, so the stream is first copied to a temp file. It
     * returns null when no temp file can be made, the copy fails or a RuntimeException occurs.
     * Once a temp file exists, it is deleted on every path.
     */
    public Typeface createFromStream(Context context, InputStream in){

        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(file, in)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Same flow as createFromStream, but the temp file is filled from the resource with the given
     * id.
     */
    public Typeface createFromResources(Context context, Resources resources, int id, String path, int cookie){
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }
    /**
     * Scores the candidates with selectBest, reading each font's values through an ImageLoader
     * wrapped around this helper.
     */
    public FontsContractCompat.FontInfo findBestFile(int cookie, FontsContractCompat.FontInfo[] fontFiles){
        HeaderParser key = new ImageLoader(this);
        return (FontsContractCompat.FontInfo) selectBest(fontFiles, cookie, key);
    }

    // picks the entry closest to the requested weight (bit 1: bold) and italic flag (bit 2)
    public static Object selectBest(Object[] fonts, int cookie, HeaderParser getter) {
        int n = (cookie & 1) == 0 ? 400 : 700;
        boolean b = (cookie & 2) != 0;
        Object t = null;
        int n2 = Integer.MAX_VALUE;
        for (Object t2 : fonts) {
            // The score is twice the weight distance plus 1 for an italic mismatch, so weight
            // counts more than style. For a request of 700 italic, 700 upright scores 1 and 400
            // italic scores 600.
            int n3 = Math.abs(getter.getImageWidth(t2) - n) * 2 + (getter.isImageFlipped(t2) == b ? 0 : 1);
            // The strict comparison keeps the first of equal scores; an empty array returns null.
            if (t == null || n2 > n3) {
                t = t2;
                n2 = n3;
            }
        }
        return t;
    }

    public Object fromJson(Class clazz, String json){
        Object result = null;
        if (json == null) {
            return null;
        }
        try {
            result = ((Gson) target).fromJson(json, TypeToken.get(clazz));
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Same as the Class variant but takes any reflected Type, so a parameterized type such as a
     * generic field type keeps its type arguments.
     */
    public Object fromJson(String json, Type fieldType) {
        Object result = null;
        if (json == null) {
            return null;
        }
        try {
            result = ((Gson) target).fromJson(json, TypeToken.get(fieldType));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Keeps one ButtonTextDialog in target and reuses it when its context, unwrapped once from a
     * ContextThemeWrapper, is the same object as the given context. Otherwise a new dialog
     * replaces it; a null context returns the old dialog, or null if there is none.
     */
    public ButtonTextDialog getDialog(Context context) {
        Dialog dialog = (ButtonTextDialog) target;
        if (dialog != null) {
            Context dialogContext = dialog.getContext();
            // reuse the dialog only when it belongs to the same context
            if ((dialogContext instanceof ContextThemeWrapper ? ((ContextThemeWrapper) dialogContext).getBaseContext() : dialogContext) == context) {
                return (ButtonTextDialog) target;
            }
        }
        if (context != null) {
            target = new ButtonTextDialog(context);
        }
        return (ButtonTextDialog) target;
    }


    /**
     * Accepts only strings that start with data:image and whose part before the first comma ends
     * with ;base64. The rest is decoded with the default Base64 flags (0) into an in-memory
     * stream. Example: data:image/png,abc fails the ;base64 check.
     */
    public static ByteArrayInputStream decodeDataUrl(String dataUrl) {
        ///////////////////////////检验是否是格式data:image///////////////////////////
        // Check if dataUrl is a valid data URL
        if (!dataUrl.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        ///////////////////////////检验是否合法解码///////////////////////////
        // Extract base64 data
        int commaIndex = dataUrl.indexOf(',');
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        String meta = dataUrl.substring(0, commaIndex);
        if (!meta.endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
        String base64Data = dataUrl.substring(commaIndex + 1);
        byte[] decodedBytes = Base64.decode(base64Data, 0);
        return new ByteArrayInputStream(decodedBytes);
    }
}
