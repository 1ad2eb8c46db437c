package cache;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.d_2;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.fragments.files.local.ALocalResHomeFragment;
import com.melsabex.assistant.dadapter.common.ItemEventListener;
import com.melsabex.assistant.dadapter.common.ListItem;

import f.DocumentFile;
import f1.ResourceUtils;
import f4.MultiTransformation;
import f4.Transformation;
import app.resource.SelectableItem;
import g6.CacheDirs;
import network.RequestConfig;
import h0.HeaderParser;
import app.bitmap.BitmapRequest;
import app.bitmap.CacheEntry;
import app.bitmap.ImageLoaderEngine;
import app.bitmap.LoadTask;
import app.bitmap.NamedBitmapDrawable;
import app.imageload.GlideRequest;
import app.imageload.ImageViewTargetBase;
import app.imageload.ImageViewTargetImpl;
import app.imageload.RequestManager;
import app.imageload.StrategyProvider;
import app.asset.LoadListener;
import app.asset.SdkKeys;
import l0.ImageQuality;
import app.loader.Loader;
import m0.BitmapCache;
import m1.Listener;
import o0.Api29Engine;
import o0.Api30Engine;
import o0.ConfigSource;
import o0.EngineConfig;
import o0.LegacyEngine;
import o1.BlockingOperation;
import o1.OperationException;
import o4.CloudResource;
import o4.DefaultTransformation;
import o4.EndOfStreamException;
import o4.ValueTransformation;
import o5.ActionPopupListener;
import o5.ActionPopupMenu;
import app.digest.DensityUtils;
import app.digest.Md5Util;
import org.ixrotor.dike.kit.ads.common.SplashAdsObserver;
import p4.TransitionOptions;
import q.DataFetcher;
import app.core.BaseApplication;
import u.ArrayMap;
import u4.BaseOptions;
import y4.Util;
import z1.Awaitable;
import z1.ListenerEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * What each method works on depends on what delegate holds. Each method casts delegate to its own
 * type, so calling a method on an instance built for another role throws ClassCastException.
 */
public final class ImageLoader implements DataFetcher, HeaderParser, Awaitable, LoadListener, Loader, CloudResource, SplashAdsObserver, ActionPopupListener, ItemEventListener {
    /**
     * Assigned only under the class lock in getInstance; volatile so a thread passing the null
     * check sees a fully built instance.
     */
    public static volatile ImageLoader instance;
    public Object delegate;

    public ImageLoader(Object object) {
        delegate = object;
    }

    /**
     * A String first argument selects the cache-and-engine path, with the string as queue tag
     * (empty falls back to "def_tag"). Any other object is resolved to a Glide RequestManager.
     */
    public static void loadImage(Object view, String url, ImageView imageView) {
        if (String.class.isInstance(view)) {
            BitmapRequest request = new BitmapRequest();
            request.width = -1;
            request.height = -1;
            request.animated = false;
            request.cancelled = false;
            request.cacheDir = CacheDirs.imagesPath;
            request.tag = "def_tag";
            request.url = url;
            String tag = view.toString();
            if (!TextUtils.isEmpty(tag)) {
                request.tag = tag;
            }
            request.imageView = imageView;
            // Layout params win over the measured size, so width and height can be MATCH_PARENT
            // (-1) or WRAP_CONTENT (-2) rather than pixels.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            request.height = params == null ? imageView.getHeight() : params.height;
            request.width = params == null ? imageView.getWidth() : params.width;
            // The same URL always maps to the same cache name.
            request.cacheName = Md5Util.md5(url);
            int density = DensityUtils.getDensity(BaseApplication.instance).density;
            ImageView.ScaleType loadingScaleType = ImageView.ScaleType.CENTER;
            ImageView.ScaleType loadedScaleType = ImageView.ScaleType.CENTER_CROP;
            // Created on the first call only. Density and drawables stay fixed from then on:
            // userAgent holds the loading drawable, url the failure drawable. Later calls only
            // overwrite the two scale types.
            if (RequestConfig.instance == null) {
                RequestConfig newConfig = new RequestConfig(1);
                RequestConfig.instance = newConfig;
                newConfig.density = density;
                // Reads d_2.e, which getInstance assigns, so getInstance must run before this
                // path.
                newConfig.userAgent = new NamedBitmapDrawable(d_2.e.getResources(),
                        ((BitmapDrawable) d_2.e.getResources().getDrawable(R.drawable.ic_image_loading)).getBitmap(),
                        null);
                RequestConfig.instance.url = new NamedBitmapDrawable(d_2.e.getResources(),
                        ((BitmapDrawable) d_2.e.getResources().getDrawable(R.drawable.ic_image_load_failed)).getBitmap(),
                        null);
                RequestConfig.instance.memoryCacheEnabled = true;
            }
            RequestConfig config = RequestConfig.instance;
            // params is the scale type while loading or failed; headers is the one restored once
            // loaded.
            config.params = loadingScaleType;
            config.headers = loadedScaleType;
            request.listener = config;
            request.density = config.density;
            if (DocumentFile.instance == null)
                DocumentFile.instance = new DocumentFile(24);
            DocumentFile imageLoader = DocumentFile.instance;
            ImageView target = request.imageView;
            if (target != null) {
                // With no URL and no URL list, the failure drawable is shown and nothing is
                // queued.
                if (TextUtils.isEmpty(request.url)) {
                    LinkedList urls = request.urls;
                    if (urls == null || urls.size() <= 0) {
                        if (request.listener != null) {
                            if (request.listener.url != null) {
                                if (request.listener.params != null) {
                                    // The view's current scale type is kept only when none is
                                    // configured, so it can be restored later.
                                    if (request.listener.headers == null) {
                                        request.listener.headers = request.imageView.getScaleType();
                                    }
                                    request.imageView.setScaleType((ImageView.ScaleType) request.listener.params);
                                }
                                target.setImageDrawable((NamedBitmapDrawable) request.listener.url);
                            }
                        }
                        return;
                    }
                }
                if (request.listener != null && request.listener.params != null) {
                    if (request.listener.headers == null) {
                        request.listener.headers = request.imageView.getScaleType();
                    }
                }
                String safeurl = request.buildKey();
                request.imageView.hashCode();
                CacheEntry bd = ((BitmapCache) imageLoader.cache).get(safeurl);
                boolean isUserIgnore = true;
                if (request.listener != null) {
                    isUserIgnore = request.listener.memoryCacheEnabled;
                }
                // Loads when nothing is cached or memoryCacheEnabled is false. Otherwise the
                // cached drawable is shown with the loaded scale type restored.
                if (bd == null || !isUserIgnore) {
                    if (request.listener != null && request.listener.userAgent != null) {
                        if (request.listener.params != null) {
                            request.imageView.setScaleType((ImageView.ScaleType) request.listener.params);
                        }
                        request.imageView.setImageDrawable((NamedBitmapDrawable) request.listener.userAgent);
                    }
                    ImageLoaderEngine engine = (ImageLoaderEngine) imageLoader.engine;
                    String type = request.tag;
                    if (type == null) {
                        type = "def";
                    }
                    HashMap map = engine.onEntryAdded;
                    // Each tag carries a flag that defaults to on. While it is off, the request is
                    // parked in onBeforeEntryMove under its ImageView and nothing loads.
                    Boolean lock = (Boolean) map.get(type);
                    if (lock == null) {
                        lock = Boolean.TRUE;
                        map.put(type, lock);
                    }
                    if (!lock) {
                        ImageView imv = request.imageView;
                        if (imv != null) engine.onBeforeEntryMove.put(imv, request);
                        return;
                    } else {
                        String url_2 = request.url;
                        WeakHashMap map2 = engine.memCache;
                        // One lock per URL string, shared by every request for that URL and kept
                        // in a WeakHashMap keyed by the string.
                        ReentrantLock lock1 = (ReentrantLock) map2.get(url_2);
                        if (lock1 == null) {
                            lock1 = new ReentrantLock();
                            map2.put(url_2, lock1);
                        }
                        request.lock = lock1;
                        // A task is submitted and queued under the tag only when onEntryRemoved
                        // accepts the request. The future is kept on the request.
                        if (engine.onEntryRemoved(request, true)) {
                            LoadTask loadTask = new LoadTask(engine, request);
                            Future future = engine.executor.submit(loadTask);
                            request.task = future;
                            HashMap mapool = engine.onEntryMoved;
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
                    ((ImageLoaderEngine) imageLoader.engine).onEntryRemoved(request, false);
                    if (request.listener != null) {
                        if (request.listener.headers != null) {
                            request.imageView.setScaleType((ImageView.ScaleType) request.listener.headers);
                        }
                    }
                    request.imageView.setImageDrawable((NamedBitmapDrawable) bd);
                }
            }

        } else {
            // Nothing loads when no manager is found, including a fragment for which w() returns
            // null.
            RequestManager manager = getRequestManager(view);
            if (manager != null) {
                Drawable placeHolder = ResourceUtils.getDrawable(BaseApplication.instance, BaseApplication.instance, R.drawable.ic_image_loading, BaseApplication.instance.getTheme());
                Drawable errorDrawable = ResourceUtils.getDrawable(BaseApplication.instance, BaseApplication.instance, R.drawable.ic_image_load_failed, BaseApplication.instance.getTheme());
                GlideRequest request = ((GlideRequest) ((GlideRequest) manager.asDrawable()).load(url)).placeholderDrawable(placeHolder).errorDrawable(errorDrawable);
                StrategyProvider strategy = new StrategyProvider();
                TransitionOptions options = new TransitionOptions();
                options.strategy = strategy;
                BaseOptions transitioned = request.transitionWith(options);
                // A single DefaultTransformation here; loadVideoImage adds
                // ValueTransformation(interval).
                Transformation[] transformations = {new DefaultTransformation()};
                RequestBuilder builder = (GlideRequest) transitioned.transform(new MultiTransformation(transformations));
                ImageViewTargetBase viewTarget = new ImageViewTargetImpl(imageView);
                viewTarget.scaleType = ImageView.ScaleType.CENTER_INSIDE;
                builder.v(viewTarget);
            }
        }
    }

    /**
     * Same chain as the Glide path of loadImage, but with caller drawables, CENTER scaling and an
     * interval transformation.
     */
    public static void loadVideoImage(Context context, String url, ImageView target, Drawable loadingDrawable, Drawable failureDrawable, int interval) {
        RequestManager manager = getRequestManager(context);
        if (manager != null) {
            GlideRequest request = ((GlideRequest) ((GlideRequest) manager.asDrawable()).load(url)).placeholderDrawable(loadingDrawable).errorDrawable(failureDrawable);
            StrategyProvider strategy = new StrategyProvider();
            TransitionOptions options = new TransitionOptions();
            options.strategy = strategy;
            BaseOptions transitioned = request.transitionWith(options);
            Transformation[] transformations = {new DefaultTransformation(), new ValueTransformation(interval)};
            RequestBuilder builder = (GlideRequest) transitioned.transform(new MultiTransformation(transformations));
            ImageViewTargetBase viewTarget = new ImageViewTargetImpl(target);
            viewTarget.scaleType = ImageView.ScaleType.CENTER;
            builder.v(viewTarget);
        }
    }

    /**
     * The checks run in order: support Fragment, FragmentActivity, Activity, View, Context. Order
     * matters because FragmentActivity is an Activity and Activity is a Context. Any other type
     * gives null.
     */
    public static RequestManager getRequestManager(Object object) {
        RequestManager manager = null;
        if (Fragment.class.isInstance(object)) {
            if (((Fragment) object).w() == null) {
                return null;
            }
            manager = (RequestManager) Glide.b(((Fragment) object).g()).g(((Fragment) object));
        } else if (FragmentActivity.class.isInstance(object)) {
            manager = (RequestManager) Glide.b(((FragmentActivity) object)).h(((FragmentActivity) object));
        } else if (Activity.class.isInstance(object)) {
            manager = (RequestManager) Glide.b(((Activity) object)).e(((Activity) object));
        } else if (View.class.isInstance(object)) {
            View view = (View) object;
            RequestManagerRetriever retriever = Glide.b(view.getContext());
            com.bumptech.glide.n_2 viewManager;
            // Off the main thread the fragment search is skipped and the application-context
            // manager is used.
            if (!Util.isOnBackgroundThread()) {
                if (view.getContext() == null) {
                    throw new NullPointerException("Unable to obtain a request manager for a view without a Context");
                }
                Activity activity = RequestManagerRetriever.a(view.getContext());
                if (activity != null) {
                    if (activity instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        ArrayMap viewToSupportFragment = retriever.f;
                        // Scratch map shared on the retriever; it is cleared before being filled
                        // for this view.
                        viewToSupportFragment.clear();
                        RequestManagerRetriever.c(fragmentActivity.q_3.s().c.f(), viewToSupportFragment);
                        View content = fragmentActivity.findViewById(android.R.id.content);
                        Fragment fragment = null;
                        // Walk up from the view until a support fragment owning it is found.
                        for (; !view.equals(content); view = (View) view.getParent()) {
                            fragment = (Fragment) viewToSupportFragment.getOrDefault(view, null);
                            if (fragment != null || !(view.getParent() instanceof View)) {
                                break;
                            }
                        }
                        // Cleared again so the map keeps no View or Fragment references between
                        // calls.
                        viewToSupportFragment.clear();
                        // When the walk reaches the content view or a non-View parent without a
                        // match, the activity-level manager is used.
                        viewManager = fragment != null ? retriever.g(fragment) : retriever.h(fragmentActivity);
                    } else {
                        ArrayMap viewToFragment = retriever.g;
                        viewToFragment.clear();
                        retriever.b(activity.getFragmentManager(), viewToFragment);
                        View content = activity.findViewById(android.R.id.content);
                        android.app.Fragment fragment = null;
                        // Walk up from the view until a framework fragment owning it is found.
                        for (; !view.equals(content); view = (View) view.getParent()) {
                            fragment = (android.app.Fragment) viewToFragment.getOrDefault(view, null);
                            if (fragment != null || !(view.getParent() instanceof View)) {
                                break;
                            }
                        }
                        viewToFragment.clear();
                        if (fragment == null) {
                            viewManager = retriever.e(activity);
                        } else {
                            // A matched framework fragment must be attached, otherwise this
                            // throws.
                            if (fragment.getActivity() == null) {
                                throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                            }
                            if (!Util.isOnBackgroundThread()) {
                                if (fragment.getActivity() != null) {
                                    fragment.getActivity();
                                    retriever.i.c();
                                }
                                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                                viewManager = retriever.d(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
                            } else {
                                viewManager = retriever.f(fragment.getActivity().getApplicationContext());
                            }
                        }
                    }
                } else {
                    // A view whose context resolves to no Activity gets the application-level
                    // manager.
                    viewManager = retriever.f(view.getContext().getApplicationContext());
                }
            } else {
                viewManager = retriever.f(view.getContext().getApplicationContext());
            }
            manager = (RequestManager) viewManager;
        } else if (Context.class.isInstance(object)) {
            manager = (RequestManager) Glide.b(((Context) object)).f(((Context) object));
        }
        return manager;
    }

    /**
     * Double-checked locking. Only the first call's context counts: it fixes the application
     * context and the images directory.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {

                    ImageLoader imageLoader = new ImageLoader();
                    Context applicationContext = context.getApplicationContext();
                    imageLoader.delegate = applicationContext;
                    d_2.e = applicationContext;
                    // If getExternalCacheDir returns null, File treats "Images" as a relative
                    // path.
                    String crashUrl = new File(context.getExternalCacheDir(), "Images").getAbsolutePath();
                    CacheDirs.imagesPath = crashUrl;
                    // Published last, so no thread sees the instance before delegate and the
                    // static paths are set.
                    instance = imageLoader;
                }
            }
        }
        return instance;
    }

    @Override
    public final Class getDataClass() {
        return ByteBuffer.class;
    }

    /**
     * Skips up to j bytes and returns the count actually skipped; negative j gives 0. When skip
     * makes no progress, one read tells a stall from end of stream. Example: j 10 with 4 bytes
     * left returns 4.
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
     * Big-endian: Java evaluates the left read first, so bytes 0x12 then 0x34 give 0x1234. End of
     * stream throws.
     */
    @Override
    public final int readUnsignedShort() throws IOException {
        return (readByte() << 8) | readByte();
    }

    @Override
    public final int getImageWidth(Object imageQuality) {
        return ((ImageQuality) imageQuality).width;
    }

    /**
     * Reads until i bytes or end of stream, so the result can be below i. Throws only when the
     * stream is already exhausted; i of 0 returns 0 without reading.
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

    @Override
    public final short readByte() throws IOException {
        // read yields 0 to 255 or -1, so the cast loses nothing.
        int readByte = ((InputStream) delegate).read();
        if (readByte == -1) {
            throw new EndOfStreamException();
        }
        return (short) readByte;
    }

    @Override
    public final boolean isImageFlipped(Object imageQuality) {
        return ((ImageQuality) imageQuality).flipped;
    }

    /**
     * Blocks until the latch opens, then rethrows any recorded error. An InterruptedException from
     * await is rethrown unwrapped too.
     */
    @Override
    public final void awaitAndRethrow() {
        try {
            ((BlockingOperation) delegate).latch.await();
            OperationException error = ((BlockingOperation) delegate).error;
            if (error != null) {
                throw error;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The unchecked cast lets checked exceptions through undeclared. It never returns; the return
     * type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable theThrowable) throws T {
        throw (T) theThrowable;
    }

    public final EngineConfig getDelegateState() {
        return ((ConfigSource) delegate).getConfig();
    }

    public final void removeListener(Listener listener) {
        // CopyOnWriteArrayList iterates a snapshot, so removing inside the loop is allowed.
        // Matching is by reference, and each entry is flagged cancelled before it is removed.
        CopyOnWriteArrayList<ListenerEntry> mutableEntries = (CopyOnWriteArrayList) delegate;
        Iterator mutableIterator = mutableEntries.iterator();
        while (mutableIterator.hasNext()) {
            ListenerEntry entry = (ListenerEntry) mutableIterator.next();
            if (entry.listener == listener) {
                entry.cancelled = true;
                mutableEntries.remove(entry);
            }
        }
    }

    public ImageLoader() {
    }

    /**
     * 14 loads a Properties object from com.bumptech.glide.e_2.B(); on an IOException the trace is
     * printed and delegate keeps the partly filled Properties. 6 gives the empty list
     * removeListener works on. Any other id picks an engine by SDK level: R and up, Q, or older.
     */
    public ImageLoader(int id) throws IOException {
        if (id != 14) {
            if (id != 6) {
                int sdkInt = Build.VERSION.SDK_INT;
                this.delegate = sdkInt >= Build.VERSION_CODES.R ? new Api30Engine() : sdkInt >= Build.VERSION_CODES.Q ? new Api29Engine() : new LegacyEngine();
            } else {
                this.delegate = new CopyOnWriteArrayList();
            }
        } else {
            this.delegate = null;
            Properties prop;
            try {
                prop = new Properties();
                this.delegate = prop;
                InputStream input = com.bumptech.glide.e_2.B();
                prop.load(input);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same SDK choice as the int constructor, passing engineConfig on.
     */
    public ImageLoader(EngineConfig engineConfig) {
        int sdkInt = Build.VERSION.SDK_INT;
        delegate = sdkInt >= Build.VERSION_CODES.R ? new Api30Engine(engineConfig)
                : sdkInt >= Build.VERSION_CODES.Q ? new Api29Engine(engineConfig) : new LegacyEngine(engineConfig);
    }

    @Override
    public final void onError() {
    }

    /**
     * SdkKeys is notified before the result code is set.
     */
    @Override
    public final void onEvent(int id, Object obj) {
        SdkKeys.instance.onEvent(id, obj);
        ((ProfileInstallReceiver) delegate).setResultCode(id);
    }

    /**
     * Single selection: the previous item is cleared before the new one is marked. The list is
     * then redrawn, the choice reported and the popup dismissed; the click is always consumed.
     */
    @Override
    public final boolean onItemClick(View view, ListItem item, int pos) {
        SelectableItem selectable = (SelectableItem) item;
        ActionPopupMenu menu = (ActionPopupMenu) delegate;
        if (menu.selected != null) {
            menu.selected.setSelected(false);
        }
        selectable.setSelected(true);
        menu = (ActionPopupMenu) delegate;
        menu.selected = selectable;
        menu.adapter.notifyDataSetChanged();
        ((ActionPopupMenu) delegate).onItemSelected(selectable.type, selectable);
        ((ActionPopupMenu) delegate).dismiss();
        return true;
    }

    /**
     * Long presses are never consumed.
     */
    @Override
    public final boolean onItemLongClick(View view, ListItem item, int pos) {
        SelectableItem selectable = (SelectableItem) item;
        return false;
    }

    /**
     * Only a changed index updates the label and notifies. sortMode is written after
     * onSortModeChanged, so the callback still sees the previous mode there.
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
