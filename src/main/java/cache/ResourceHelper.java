package cache;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import async.Continuation;
import async.Listener;

import c8.g_2;
import c8.u0_2;

import callback.Function;
import callback.ResultCallback;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;
import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ItemEventListener;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.core.BaseApplication;

import crypto.CryptoUtils;

import app.dialog2.ButtonTextDialog;

import error.UpdateException;

import f4.h_2;

import app.util2.CommonUtils;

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
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import l.j0_2;
import l.u_2;
import l.v_2;

import l0.i_2;

import model.ResourceItem;

import p.b0_2;
import p.m_2;

import p9.q_2;
import p9.r_2;

import storage.FileEntry;

import app.concurrent.runnable.DispatchTask;

import thread.MainThreadExecutor;

import ui.UiThread;

import app.update.AppUpdater;
import app.update.Pair2;
import app.update.ProgressRunnable;
import app.update.Triple;

import y4.n_2;

import z7.j_2;
import z7.o_2;
import z7.p_2;
import z7.w_2;
import z7.x_2;

public class ResourceHelper implements b0_2, m_2, h_2, Function, ResultCallback, ItemEventListener, q_2, Listener {

    public static volatile ResourceHelper instance;
    public Object target;

    public ResourceHelper(Object target) {
        this.target = target;
    }

    public ResourceHelper() {
    }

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
        if(type == 3){
            this.target = new ConcurrentHashMap<>();
            return;
        }
        if(type == 19){
            return;
        }
        if(type == 11){
            char[] chars = n_2.a;
            this.target = new ArrayDeque<>(0);
            return;
        }
        if(type == 12){
            this.target = new ArrayList<>();
            return;
        }

        // any other type: build the JSON converter
        p_2 builder = new p_2();
        builder.i = false;
        b8.c_2 copy = builder.a.clone();
        copy.d = true;
        builder.a = copy;
        ArrayList factories = builder.e;
        int size = factories.size();
        ArrayList hierarchyFactories = builder.f;
        int capacity = hierarchyFactories.size() + size + 3;
        ArrayList combined = new ArrayList<>(capacity);
        combined.addAll(factories);
        Collections.reverse(combined);
        ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        combined.addAll(reversedHierarchy);
        boolean extraTypes = f8.h_2.a;
        g_2 dateType = g_2.b;
        int dateStyle = builder.g;
        int timeStyle = builder.h;
        if (dateStyle != 2 || timeStyle != 2) {
            u0_2 dateFactory = dateType.a(dateStyle, timeStyle);
            u0_2 firstExtraFactory;
            u0_2 secondExtraFactory;
            if (extraTypes) {
                firstExtraFactory = f8.h_2.c.a(dateStyle, timeStyle);
                secondExtraFactory = f8.h_2.b.a(dateStyle, timeStyle);
            } else {
                firstExtraFactory = null;
                secondExtraFactory = null;
            }
            combined.add(dateFactory);
            if (extraTypes) {
                combined.add(firstExtraFactory);
                combined.add(secondExtraFactory);
            }
        }
        Object defaults = o_2.k;
        b8.c_2 settings = builder.a;
        z7.a naming = builder.c;
        HashMap creators = new HashMap<>(builder.d);
        boolean escape = builder.i;
        j_2 style = builder.j;
        boolean option = builder.k;
        int policy = builder.b;
        new ArrayList<>(factories);
        new ArrayList<>(hierarchyFactories);
        w_2 objectStrategy = builder.l;
        x_2 numberStrategy = builder.m;
        ArrayDeque filterQueue = builder.n;
        ArrayList filters = new ArrayList<>(filterQueue);
        this.target = new o_2(settings, naming, creators, escape, style, option, policy, combined, objectStrategy, numberStrategy, filters);
    }


    public static ResourceHelper fromCollectionItem(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean selected) {
        AccessibilityNodeInfo.CollectionItemInfo info =
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
        return new ResourceHelper(info);
    }

    public Typeface createFromFontInfo(Context context, g0.g_2 info, Resources resources, int cookie) {
        h0.n_2 key = new v_2(2, this);
        g0.h_2 value = (g0.h_2) selectBest(info.a, cookie, key);
        if (value == null) {
            return null;
        }
        int resourceId = value.f;
        String path = value.a;
        Typeface typeface = h0.h_2.a.createFromResources(context, resources, resourceId, path, cookie);
        if (typeface != null) {
            h0.h_2.b.b(h0.h_2.b(resources, resourceId, path, 0, cookie), typeface);
        }
        long n = 0L;
        if (typeface != null) {
            try {
                Field field = Typeface.class.getDeclaredField("native_instance");
                field.setAccessible(true);
                n = ((Number)field.get(typeface)).longValue();
            } catch (IllegalAccessException e) {
                n = 0L;
            } catch (NoSuchFieldException e) {
                n = 0L;
            }
        }
        if (n != 0L) {
            ((ConcurrentHashMap) target).put(n, info);
        }
        return typeface;
    }

    @Override
    public Object apply(Object obj){
        String filePath = (String) obj;
        int mode = App.mode;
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

    @Override
    public void onResult(Object result) {
        ((AResSimpleListDisplayBaseFragment) target).dismissLoadingDialog();
        if (((Boolean) result).booleanValue()) {
            ((AResSimpleListDisplayBaseFragment)target).removeItem(((AResSimpleListDisplayBaseFragment)target).actionMenu.selectedItem);
        }

    }

    @Override
    public void c(p.o_2 menu, boolean j){
        ((j0_2)target).q(menu);
    }
    @Override
    public r_2 create(p9.e_2 responseCallback) {
        Object bIdentitiedInterceptor;
        bIdentitiedInterceptor = (r_2) target;
        return (r_2) bIdentitiedInterceptor;
    }

    public Typeface createFromFontFiles(Context context, i_2[] iFontFiles, int cookie){
        if(iFontFiles.length < 1){
            return null;
        }
        InputStream inputStream = null;
        i_2 fontFile = findBestFile(cookie, iFontFiles);
        try {
            inputStream = context.getContentResolver().openInputStream(fontFile.a);

            return createFromStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            com.bumptech.glide.c_2.j(inputStream);
        }
    }

    @Override
    public ImageHeaderParser$ImageType e(f4.e_2 parser) throws IOException {
        try {
            return parser.a((ByteBuffer)target);
        } finally {
            y4.b_2.c((ByteBuffer)target);
        }
    }

    @Override
    public void f(p.o_2 menu) {
        m_2 listener = ((ActionMenuView) target).v;
        if (listener != null) {
            listener.f(menu);
        }
    }

    @Override
    public boolean g(p.o_2 menu, MenuItem menuItem) {
        q.o_2 listener = ((ActionMenuView) target).A;
        if (listener != null) {
            Toolbar toolbar = (Toolbar) ((m6.b_2) listener).b;
            Iterator iterator = ((CopyOnWriteArrayList) toolbar.G.c).iterator();
            if (iterator.hasNext()) {
                android.support.v4.media.a.y(iterator.next());
                throw null;
            }
        }
        return false;
    }

    @Override
    public boolean onItemClick(View view, ListItem item, int position){
        return ((BaseListFragment) target).onItemClick(view, item, position);
    }

    @Override
    public Object transform(Object obj, Continuation continuation) {
        Triple triple = (Triple) obj;
        if (((Boolean) triple.first).booleanValue()) {
            MainThreadExecutor executor = UiThread.executor;
            DispatchTask dispatchTask = new DispatchTask(this, 16, triple);
            if (Looper.getMainLooper() == Looper.myLooper()) {
                dispatchTask.run();
            } else {
                ((Handler) executor.handler).post(dispatchTask);
            }
        }
        ResourceItem item = (ResourceItem) triple.second;
        AppUpdater appUpdater = AppUpdater.instance;
        String fileName = "update_" + BaseApplication.instance.getPackageName() + "_" + item.versionName + ".apk";
        File file = new File(((AppUpdater) target).getDownloadDir(), fileName + ".temp");
        AppUpdater updater = (AppUpdater)target;
        String url = ((ResourceItem) triple.second).downloadUrl;
        String absolutePath = file.getAbsolutePath();
        u_2 downloader = updater.getState().downloader;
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
                headers.put("Range", new HeaderValue("bytes=" + downloaded + "-"));
            } else {
                file2.getParentFile().mkdirs();
                downloaded = 0L;
                headers = null;
            }
            HttpConnection response = ((HttpConnection) (HttpClient) downloader.a).request(url, headers);
            HttpURLConnection httpURLConnection = (HttpURLConnection) response.connection;
            int responseCode = httpURLConnection == null ? -1 : httpURLConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                long contentLength = (httpURLConnection == null ? 0L : httpURLConnection.getContentLength()) + downloaded;
                inputStream = new BufferedInputStream(httpURLConnection == null ? null : httpURLConnection.getInputStream());
                boolean append = downloaded > 0L;
                outputStream = new BufferedOutputStream(new FileOutputStream(file2, append));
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
                    long percent = 100L * downloaded / contentLength;
                    MainThreadExecutor executor = UiThread.executor;
                    ProgressRunnable progress = new ProgressRunnable(callback, contentLength, downloaded);
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        progress.run();
                    } else {
                        ((Handler) executor.handler).post(progress);
                    }
                    sinceLastUpdate = 0L;
                }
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
                outputStream.flush();
                result = 0;
            }
        } catch (IOException e) {
            CryptoUtils.logError(e);
        } finally {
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
        if (result == 0) {
            ((AppUpdater) target).pendingInstall = false;
            File file4 = new File(((AppUpdater)target).getDownloadDir(), fileName);
            file.renameTo(file4);
            com.bumptech.glide.e_2.v(file);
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

    public Typeface createFromStream(Context context, InputStream in){

        File file = com.bumptech.glide.c_2.u(context);
        if (file == null) {
            return null;
        }
        try {
            if (!com.bumptech.glide.c_2.l(in, file)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    @Override
    public boolean onItemLongClick(View view, ListItem item, int position) {
        return ((BaseListFragment) target).onItemLongClick(view, item, position);
    }

    public Typeface createFromResources(Context context, Resources resources, int id, String path, int cookie){
        File file = com.bumptech.glide.c_2.u(context);
        if (file == null) {
            return null;
        }
        try {
            if (!com.bumptech.glide.c_2.k(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }
    public i_2 findBestFile(int cookie, i_2[] fontFiles){
        h0.n_2 key = new ImageLoader(this);
        return (i_2) selectBest(fontFiles, cookie, key);
    }
    @Override
    public boolean p(p.o_2 menu) {
        Window.Callback callback = ((j0_2) target).l_3.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menu);
            return true;
        }
        return true;
    }
    public Object fromJson(Class clazz, String json){
        Object result = null;
        if (json == null) {
            return null;
        }
        try {
            result = ((o_2) target).b(json, new g8.a(clazz));
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    public Object fromJson(String json, Type fieldType) {
        Object result = null;
        if (json == null) {
            return null;
        }
        try {
            result = ((o_2) target).b(json, new g8.a<>(fieldType));
        } catch (Exception e) {
        }
        return result;
    }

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

    // picks the entry closest to the requested weight (bit 1: bold) and italic flag (bit 2)
    public static Object selectBest(Object[] fonts, int cookie, h0.n_2 getter) {
        int n = (cookie & 1) == 0 ? 400 : 700;
        boolean b = (cookie & 2) != 0;
        Object t = null;
        int n2 = Integer.MAX_VALUE;
        for (Object t2 : fonts) {
            int n3 = Math.abs(getter.f(t2) - n) * 2 + (getter.g(t2) == b ? 0 : 1);
            if (t == null || n2 > n3) {
                t = t2;
                n2 = n3;
            }
        }
        return t;
    }


    public synchronized void recycle(d4.d_2 pool) {
        pool.b = null;
        pool.c = null;
        ((Queue) target).offer(pool);
    }

    public synchronized f4.p_2 findTypeAdapter(Class clazz) {
        int size = ((List) target).size();
        for (int index = 0; index < size; ++index) {
            t4.e_2 encoderEntry = (t4.e_2) ((List) target).get(index);
            if (encoderEntry.a.isAssignableFrom(clazz)) {
                return encoderEntry.b;
            }
        }
        return null;
    }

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
