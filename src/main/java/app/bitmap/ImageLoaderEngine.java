/*
 * Holds the shared state for bitmap loading: the executor that runs loads, a handler on the main
 * looper that receives completion messages, and the request currently recorded for each ImageView.
 * The constructor takes its executor from the process-wide ResourceCache singleton. It creates and
 * registers a default WorkerPool only when neither of the two keys it checks has an entry.
 * cancelPotentialLoad runs before a request starts. It skips a duplicate of the request already
 * recorded for the same view, and cancels a different earlier one.
 */
package app.bitmap;

import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import app.concurrent.ResourceCache;

import pool.WorkerPool;

import app.cache.BitmapCache;

import handler.MainThreadHandler;

final public class ImageLoaderEngine {
    public WorkerPool dispatcher;
    /**
     * Handles notifications from other thread
     */
    public final MainThreadHandler mainHandler = new MainThreadHandler(this, Looper.getMainLooper(), 24);
    public final BitmapCache config;
    /**
     * пул потоков
     */
    public final ExecutorService executor;
    /**
     * Для ожидающих загрузку запросов
     */
    public final HashMap pendingRequests;

    /**
     * Pending image requests {id(ImageView) : BitmapRequest}
     */
    public final HashMap<Integer, BitmapRequest> requestsByView;
    public final WeakHashMap pendingBitmaps;

    public final HashMap memoryCache;
    public final HashMap resourceMap;

    public ImageLoaderEngine(BitmapCache config) {
        this.config = config;
        ResourceCache cache;
        // The singleton is created lazily while holding ResourceCache.lock, so engines built on
        // different threads share one instance and one map.
        synchronized (ResourceCache.lock) {
            if (ResourceCache.instance == null) {
                ResourceCache created = new ResourceCache();
                created.map = new HashMap<>();
                ResourceCache.instance = created;
            }
            cache = ResourceCache.instance;
        }
        // An executor registered under the engine-specific key wins; otherwise the shared default
        // entry is used or created.
        ExecutorService service = (ExecutorService) cache.map.get("ImageLoader_disco");
        if (service == null) {
            service = (ExecutorService) cache.map.get("default");
            if (service == null) {
                if (WorkerPool.poolSize == 0) {
                    // Computed once per process and then reused; for example, 8 cores give 4
                    // threads and 2 cores give 2.
                    WorkerPool.poolSize = Math.min(4, Runtime.getRuntime().availableProcessors());
                }
                int poolSize = WorkerPool.poolSize;
                // Equal core and maximum sizes make this a fixed-size pool, which is then cached
                // under the default key for later engines.
                service = (ThreadPoolExecutor) new WorkerPool(poolSize, poolSize).executor;
                cache.map.put("default", service);
            }
        }
        executor = service;
        pendingRequests = new HashMap<>();
        requestsByView = new HashMap<Integer, BitmapRequest>();
        pendingBitmaps = new WeakHashMap();

        memoryCache = new HashMap();
        resourceMap = new HashMap<>();
    }

    /**
     * @return <b>false</b>, if an existing request (for the same view) matches request.
     */
    public final boolean cancelPotentialLoad(BitmapRequest request, boolean prepare) {
        ImageView target = request.target;
        // With no target view there is nothing to deduplicate against, so the caller may proceed.
        if (target == null) return true;
        // Requests are tracked per view by its hashCode, so a new request for the same view
        // replaces the recorded one.
        int viewId = target.hashCode();
        BitmapRequest prevReq = requestsByView.get(viewId);
        if (prevReq != null) {

            // return false, if an existing request (for the same view) matches current
            if (request.buildKey().equals(prevReq.buildKey())) {
                return false;
            } else {
            /* another (obsolete) request cancel before start current */
                if (!prevReq.released) {
                    if (prevReq.task != null)  prevReq.task.cancel(true);
                    prevReq.loaded = true;
                }

                // With prepare false the method only cancels and does not record the new request.
                if (!prepare) return true;
                // break link on concurrent load
                requestsByView.put(viewId, request);
            }
        } else {
            if (!prepare) return true;
            requestsByView.put(viewId, request);
        }

        return true;
    }
}
