/*
 * Loads images into ImageViews by two routes and also serves as a stream reader and a UI callback,
 * each role reading the shared delegate field as a different type. When display gets a String, it
 * builds a BitmapRequest and runs it through a shared bitmap cache and an executor-backed engine.
 * Any other first argument goes to Glide through requestManager. The String route reads
 * LoaderContext.context and CacheDirs.imagesPath, which getInstance sets, so getInstance must run
 * first. The stream methods cast delegate to an InputStream, while onItemClick and
 * setSelectedIndex cast it to a popup menu or a fragment, so one instance only serves the role
 * matching its delegate.
 */
package cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.fragments.files.local.ALocalResHomeFragment;
import com.melsabex.assistant.dadapter.common.ItemEventListener;
import com.melsabex.assistant.dadapter.common.ListItem;

import f.DocumentFile;
import app.resource.SelectableItem;
import network.RequestConfig;
import app.bitmap.BitmapRequest;
import app.bitmap.CacheEntry;
import app.bitmap.ImageLoaderEngine;
import app.bitmap.LoadTask;
import app.bitmap.NamedBitmapDrawable;
import app.cache.BitmapCache;
import app.imageload.ImageViewTargetBase;
import app.imageload.ImageViewTargetImpl;
import app.imageload.StrategyProvider;
import app.asset.LoadListener;
import popup.ActionPopupListener;
import popup.ActionPopupMenu;
import app.digest.DensityUtils;
import app.digest.Md5Util;
import org.ixrotor.dike.kit.ads.common.SplashAdsObserver;
import q.DataFetcher;
import app.core.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

public final class ImageLoader implements DataFetcher, HeaderParser, LoadListener, SplashAdsObserver, ActionPopupListener, ItemEventListener {
    /**
     * Set once by getInstance under the class lock; volatile so the unsynchronized first check in
     * getInstance sees a fully built loader.
     */
    public static volatile ImageLoader instance;
    /**
     * Holds the application context when built by getInstance, an InputStream for the
     * header-reading methods, an ActionPopupMenu for onItemClick or an ALocalResHomeFragment for
     * setSelectedIndex; each method casts it without checking.
     */
    public Object delegate;

    public ImageLoader(Object object) {
        delegate = object;
    }

    /**
     * A String first argument selects the custom cache route and becomes the request tag, or
     * "def_tag" when empty; a Fragment, Activity, View or Context selects Glide, and anything
     * else, including null, makes the call do nothing.
     */
    public static void display(Object view, String url, ImageView imageView) {
        if (String.class.isInstance(view)) {
            BitmapRequest request = new BitmapRequest();
            request.reqWidth = -1;
            request.reqHeight = -1;
            request.released = false;
            request.loaded = false;
            request.cacheDir = CacheDirs.imagesPath;
            request.tag = "def_tag";
            request.url = url;
            String tag = view.toString();
            if (!TextUtils.isEmpty(tag)) {
                request.tag = tag;
            }
            request.target = imageView;
            // Layout params win over the measured size, so MATCH_PARENT and WRAP_CONTENT pass
            // through as -1 and -2; the view's current width and height are used only when it has
            // no params yet.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            request.reqHeight = params == null ? imageView.getHeight() : params.height;
            request.reqWidth = params == null ? imageView.getWidth() : params.width;
            // The MD5 of the URL is the cache file name, so the same URL always maps to the same
            // file.
            request.fileName = Md5Util.md5(url);
            int density = DensityUtils.getScreenSize(BaseApplication.instance).density;
            ImageView.ScaleType loadingScaleType = ImageView.ScaleType.CENTER;
            ImageView.ScaleType loadedScaleType = ImageView.ScaleType.CENTER_CROP;
            // A process-wide config is created on first use and its fields are reused: timeout
            // holds the screen density, userAgent the loading drawable, url the failure drawable,
            // and storeCookies whether cache hits may be shown.
            if (RequestConfig.instance == null) {
                RequestConfig newConfig = new RequestConfig(1);
                RequestConfig.instance = newConfig;
                newConfig.timeout = density;
                // Reads LoaderContext.context, which getInstance assigns, so getInstance must run
                // before this path.
                newConfig.userAgent = new NamedBitmapDrawable(LoaderContext.context.getResources(),
                        ((BitmapDrawable) LoaderContext.context.getResources().getDrawable(R.drawable.ic_image_loading)).getBitmap(),
                        null);
                RequestConfig.instance.url = new NamedBitmapDrawable(LoaderContext.context.getResources(),
                        ((BitmapDrawable) LoaderContext.context.getResources().getDrawable(R.drawable.ic_image_load_failed)).getBitmap(),
                        null);
                RequestConfig.instance.storeCookies = true;
            }
            // The scale types are rewritten into the shared config on every call: params is
            // applied while the loading or failure drawable shows, headers once a cached image is
            // shown.
            RequestConfig config = RequestConfig.instance;
            config.params = loadingScaleType;
            config.headers = loadedScaleType;
            request.listener = config;
            request.reqScale = config.timeout;
            // Created once and shared by every call; its cache and engine fields are cast to
            // BitmapCache and ImageLoaderEngine below.
            if (DocumentFile.instance == null)
                DocumentFile.instance = new DocumentFile(24);
            DocumentFile imageLoader = DocumentFile.instance;
            ImageView target = request.target;
            if (target != null) {
                // With neither a URL nor fallback sources there is nothing to load: the failure
                // drawable is shown at the loading scale type and no request is queued.
                if (TextUtils.isEmpty(request.url)) {
                    LinkedList urls = request.sources;
                    if (urls == null || urls.size() <= 0) {
                        if (request.listener != null) {
                            if (request.listener.url != null) {
                                if (request.listener.params != null) {
                                    if (request.listener.headers == null) {
                                        request.listener.headers = request.target.getScaleType();
                                    }
                                    request.target.setScaleType((ImageView.ScaleType) request.listener.params);
                                }
                                target.setImageDrawable((NamedBitmapDrawable) request.listener.url);
                            }
                        }
                        return;
                    }
                }
                if (request.listener != null && request.listener.params != null) {
                    if (request.listener.headers == null) {
                        request.listener.headers = request.target.getScaleType();
                    }
                }
                String safeurl = request.buildKey();
                request.target.hashCode();
                CacheEntry bd = ((BitmapCache) imageLoader.cache).get(safeurl);
                // Cache hits are shown only when storeCookies is true, and always when there is no
                // listener; setting it false sends every call through the engine even when the
                // image is cached.
                boolean isUserIgnore = true;
                if (request.listener != null) {
                    isUserIgnore = request.listener.storeCookies;
                }
                if (bd == null || !isUserIgnore) {
                    // On a miss the loading drawable appears at once, at the loading scale type,
                    // before the engine is asked for the image.
                    if (request.listener != null && request.listener.userAgent != null) {
                        if (request.listener.params != null) {
                            request.target.setScaleType((ImageView.ScaleType) request.listener.params);
                        }
                        request.target.setImageDrawable((NamedBitmapDrawable) request.listener.userAgent);
                    }
                    ImageLoaderEngine engine = (ImageLoaderEngine) imageLoader.engine;
                    String type = request.tag;
                    if (type == null) {
                        type = "def";
                    }
                    // memoryCache maps each tag to a Boolean switch, and a tag seen for the first
                    // time is switched on. While a tag is off, requests are parked in resourceMap
                    // keyed by their ImageView, so a later request for the same view replaces the
                    // earlier one, and nothing loads.
                    HashMap map = engine.memoryCache;
                    Boolean lock = (Boolean) map.get(type);
                    if (lock == null) {
                        lock = Boolean.TRUE;
                        map.put(type, lock);
                    }
                    if (!lock) {
                        ImageView imv = request.target;
                        if (imv != null) engine.resourceMap.put(imv, request);
                        return;
                    } else {
                        // Requests for the same URL are given one shared ReentrantLock from
                        // pendingBitmaps, so they all hold the same lock object.
                        String url_2 = request.url;
                        WeakHashMap map2 = engine.pendingBitmaps;
                        ReentrantLock lock1 = (ReentrantLock) map2.get(url_2);
                        if (lock1 == null) {
                            lock1 = new ReentrantLock();
                            map2.put(url_2, lock1);
                        }
                        request.lock = lock1;
                        // A task is submitted only when cancelPotentialLoad returns true; its
                        // Future is kept on the request, and the request joins its tag's first-in,
                        // first-out queue in pendingRequests.
                        if (engine.cancelPotentialLoad(request, true)) {
                            LoadTask loadTask = new LoadTask(engine, request);
                            Future future = engine.executor.submit(loadTask);
                            request.task = future;
                            HashMap mapool = engine.pendingRequests;
                            Queue queue = (Queue) mapool.get(type);
                            if (queue == null) {
                                queue = new LinkedList();
                                mapool.put(type, queue);
                            }

                            queue.offer(request);
                        }
                        request.buildKey();
                        return;
                    }
                } else {
                    ((ImageLoaderEngine) imageLoader.engine).cancelPotentialLoad(request, false);
                    if (request.listener != null) {
                        if (request.listener.headers != null) {
                            request.target.setScaleType((ImageView.ScaleType) request.listener.headers);
                        }
                    }
                    // On a hit no task is submitted; cancelPotentialLoad is still called, with
                    // false, and the cached entry is shown at the loaded scale type.
                    request.target.setImageDrawable((NamedBitmapDrawable) bd);
                }
            }

        } else {
            // Glide route: a null manager, as for a detached fragment, skips the load entirely.
            RequestManager manager = requestManager(view);
            if (manager != null) {
                Drawable placeHolder = ContextCompat.getDrawable(BaseApplication.instance, R.drawable.ic_image_loading);
                Drawable errorDrawable = ContextCompat.getDrawable(BaseApplication.instance, R.drawable.ic_image_load_failed);
                RequestBuilder request = manager.asDrawable().load(url).placeholder(placeHolder).error(errorDrawable);
                StrategyProvider strategy = new StrategyProvider();
                // StrategyProvider is handed to Glide as the transition factory for the arriving
                // drawable.
                RequestBuilder transitioned = request.transition(DrawableTransitionOptions.with(strategy));
                // A single CenterCrop here; loadImageWithPlaceholders adds RoundedCorners(interval).
                Transformation[] transformations = {new CenterCrop()};
                RequestBuilder builder = (RequestBuilder) transitioned.transform(new MultiTransformation(transformations));
                ImageViewTargetBase viewTarget = new ImageViewTargetImpl(imageView);
                // Placeholders here use CENTER_INSIDE, while loadImageWithPlaceholders uses
                // CENTER.
                viewTarget.loadingScaleType = ImageView.ScaleType.CENTER_INSIDE;
                builder.into(viewTarget);
            }
        }
    }

    /**
     * Glide load with caller-supplied placeholder and error drawables; interval is the corner
     * radius in pixels given to RoundedCorners, which Glide requires to be greater than zero.
     * Nothing happens when the context yields no manager.
     */
    public static void loadImageWithPlaceholders(Context context, String url, ImageView target, Drawable loadingDrawable, Drawable failureDrawable, int interval) {
        RequestManager manager = requestManager(context);
        if (manager != null) {
            RequestBuilder request = manager.asDrawable().load(url).placeholder(loadingDrawable).error(failureDrawable);
            StrategyProvider strategy = new StrategyProvider();
            RequestBuilder transitioned = request.transition(DrawableTransitionOptions.with(strategy));
            // Crop runs before rounding, so the corners are cut on the already cropped bitmap; in
            // the reverse order the crop would trim the rounded corners away.
            Transformation[] transformations = {new CenterCrop(), new RoundedCorners(interval)};
            RequestBuilder builder = (RequestBuilder) transitioned.transform(new MultiTransformation(transformations));
            ImageViewTargetBase viewTarget = new ImageViewTargetImpl(target);
            viewTarget.loadingScaleType = ImageView.ScaleType.CENTER;
            builder.into(viewTarget);
        }
    }

    /**
     * Picks the Glide overload by runtime type. Order matters because FragmentActivity is an
     * Activity and Activity is a Context, so the narrower checks come first. Returns null for null
     * or any other type.
     */
    public static RequestManager requestManager(Object object) {
        RequestManager manager = null;
        if (Fragment.class.isInstance(object)) {
            // Glide.with(Fragment) rejects a fragment whose getActivity is null, so such a
            // fragment yields null instead of an exception.
            if (((Fragment) object).getActivity() == null) {
                return null;
            }
            manager = Glide.with((Fragment) object);
        } else if (FragmentActivity.class.isInstance(object)) {
            manager = Glide.with((FragmentActivity) object);
        } else if (Activity.class.isInstance(object)) {
            manager = Glide.with((Activity) object);
        } else if (View.class.isInstance(object)) {
            // Glide walks up from the view to the fragment or activity that owns it; off the main
            // thread, or without an activity, the application-level manager is used.
            manager = Glide.with((View) object);
        } else if (Context.class.isInstance(object)) {
            manager = Glide.with((Context) object);
        }
        return manager;
    }

    /**
     * Double-checked lazy singleton: only the first call's context is used and later contexts are
     * ignored. Its application context becomes both delegate and LoaderContext.context, and
     * CacheDirs.imagesPath becomes an Images folder under the external cache directory.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {

                    ImageLoader imageLoader = new ImageLoader();
                    Context applicationContext = context.getApplicationContext();
                    imageLoader.delegate = applicationContext;
                    LoaderContext.context = applicationContext;
                    String crashUrl = new File(context.getExternalCacheDir(), "Images").getAbsolutePath();
                    CacheDirs.imagesPath = crashUrl;
                    // Published last, so a thread that reads a non-null instance through the
                    // volatile field also sees the context and cache path set above.
                    instance = imageLoader;
                }
            }
        }
        return instance;
    }

    /**
     * Pairs with wrapBuffer, which returns buffers of this class.
     */
    @Override
    public final Class getDataClass() {
        return ByteBuffer.class;
    }

    /**
     * Skips up to j bytes and returns how many were passed. InputStream.skip may return 0 before
     * the end, so a single read tells a stall, counted as one byte, from the end, which stops the
     * loop. Example: j = 10 with 4 bytes left gives skip 4, then skip 0 and read -1, returning 4.
     * A negative j returns 0.
     */
    @Override
    public final long skip2(long j) throws IOException {
        if (j < 0) {
            return 0;
        }
        long j2 = j;
        while (j2 > 0) {
            long skip = ((InputStream) delegate).skip(j2);
            if (skip <= 0) {
                if (((InputStream) delegate).read() == -1) {
                    break;
                }
                skip = 1;
            }
            j2 -= skip;
        }
        return j - j2;
    }

    @Override
    public final Object wrapBuffer(byte[] bArr) {
        return ByteBuffer.wrap(bArr);
    }

    /**
     * Big-endian: Java evaluates the left operand first, so the first byte read is the high one;
     * bytes 0x12 then 0x34 give 0x1234 (4660). Throws EndOfStreamException if either byte is
     * missing.
     */
    @Override
    public final int readUnsignedShort() throws IOException {
        return (readByte() << 8) | readByte();
    }

    /**
     * The argument is cast to FontsContractCompat.FontInfo, so any other type throws
     * ClassCastException; the result is its weight.
     */
    @Override
    public final int getImageWidth(Object imageQuality) {
        return ((FontsContractCompat.FontInfo) imageQuality).getWeight();
    }

    /**
     * Fills bArr from offset 0 with up to i bytes, looping because one read may return fewer. A
     * short stream yields a partial count (i = 8 with 5 bytes left returns 5).
     * EndOfStreamException is thrown only when the stream ends before any byte arrives, and i of
     * zero or less returns 0 without reading.
     */
    @Override
    public final int readFully(int i, byte[] bArr) throws IOException {
        int remaining = i;
        int totalBytesRead = 0;
        int bytesRead = 0;
        while (remaining > 0) {
            bytesRead = ((InputStream) delegate).read(bArr, totalBytesRead, remaining);
            if (bytesRead == -1) break;
            totalBytesRead += bytesRead;
            remaining -= bytesRead;
        }
        if (totalBytesRead == 0 && bytesRead == -1) {
            throw new EndOfStreamException();
        }
        return totalBytesRead;
    }

    /**
     * Returns the next byte as 0 to 255; the end of the stream throws instead of returning -1.
     */
    @Override
    public final short readByte() throws IOException {
        int readByte = ((InputStream) delegate).read();
        if (readByte == -1) {
            throw new EndOfStreamException();
        }
        return (short) readByte;
    }

    /**
     * Reads the italic flag from the same FontInfo cast as getImageWidth.
     */
    @Override
    public final boolean isImageFlipped(Object imageQuality) {
        return ((FontsContractCompat.FontInfo) imageQuality).isItalic();
    }

    /**
     * Leaves delegate null; getInstance fills it with the application context.
     */
    public ImageLoader() {
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onEvent(int id, Object obj) {
    }

    /**
     * Moves the popup's single selection to the clicked item. The old item is deselected first, so
     * clicking the already selected item leaves it selected. State and the adapter are updated
     * before onItemSelected runs, then the popup closes; true marks the click as handled.
     */
    @Override
    public final boolean onItemClick(View view, ListItem item, int pos) {
        SelectableItem selectable = (SelectableItem) item;
        ActionPopupMenu menu = (ActionPopupMenu) delegate;
        if (menu.selectedItem != null) {
            menu.selectedItem.setSelected(false);
        }
        selectable.setSelected(true);
        menu = (ActionPopupMenu) delegate;
        menu.selectedItem = selectable;
        menu.adapter.notifyDataSetChanged();
        ((ActionPopupMenu) delegate).onItemSelected(selectable.type, selectable);
        ((ActionPopupMenu) delegate).dismiss();
        return true;
    }

    /**
     * Long clicks are never handled here; false lets them pass on.
     */
    @Override
    public final boolean onItemLongClick(View view, ListItem item, int pos) {
        SelectableItem selectable = (SelectableItem) item;
        return false;
    }

    /**
     * Acts only when index differs from the fragment's sortMode. The label is updated and
     * onSortModeChanged runs before sortMode is stored, so the handler still sees the old mode in
     * that field.
     */
    @Override
    public final void setSelectedIndex(int index, Object obj) {
        SelectableItem selectable = (SelectableItem) obj;
        ALocalResHomeFragment fragment = (ALocalResHomeFragment) delegate;
        if (fragment.sortMode != index) {
            fragment.rightMenuView.setText(selectable.title);
            ((ALocalResHomeFragment) delegate).onSortModeChanged(index);
            ((ALocalResHomeFragment) delegate).sortMode = index;
        }
    }
}
