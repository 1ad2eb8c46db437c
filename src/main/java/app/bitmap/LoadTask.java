/*
 * Runs a single BitmapRequest off the main thread and reports the outcome to the engine's main
 * handler. While holding the request's lock, it serves the image from BitmapCache by key, or
 * decodes it through BitmapLoader and stores the result. It then sends a Message whose what is 11
 * for success, 12 for a failed decode or other exception, and 13 for out-of-memory. A request
 * already marked loaded, for example one canceled by cancelPotentialLoad, is reset instead of
 * notified.
 */
package app.bitmap;

import android.os.Message;

import app.cache.BitmapCache;

/**
 * Асинхронная загрузка
 */
public final class LoadTask extends Thread {
    public final ImageLoaderEngine engine;
    public final BitmapRequest request;
    public final long createdAt;

    public LoadTask(ImageLoaderEngine engine, BitmapRequest request) {
        this.engine = engine;
        this.request = request;
        // Minimum priority keeps decoding from competing with the UI thread.
        this.setPriority(MIN_PRIORITY);

        this.createdAt = System.currentTimeMillis();
    }

    @Override
    public final void run() {
        final ImageLoaderEngine engine = this.engine;
        final BitmapRequest req = this.request;
        final BitmapCache config = engine.config;
        getPriority();
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) { }
        // проверяем, заблокирован ли request
        if (req.lock.isLocked()) {
            req.buildKey();
        }

        req.lock.lock();
        // для нотификации
        Message message = Message.obtain();
        message.obj = req;
        try {
            // This early return still passes through finally, which unlocks and, because loaded is
            // true, resets the request.
            if (req.loaded) return;
            String key = req.buildKey();
            CacheEntry cachedEntry = config.get(key);
            if (cachedEntry != null) {
                req.result = cachedEntry;
                // Cache entries are cast to NamedBitmapDrawable to recover the path they were
                // stored under.
                req.path = ((NamedBitmapDrawable) cachedEntry).key;
            } else {
                BitmapLoader loader = BitmapLoader.getInstance(config);
                loader.loadBitmap(req);
                config.put(key, req.result);

            }
            // 11 - успех, 12 - ошибка декодирования
            message.what = req.result == null ? 12 : 11;
        } catch (OutOfMemoryError e) {
            // 13 - нехватка памяти
            message.what = 13;
        } catch (Exception e) {
            message.what = 12;
        } finally {
            req.lock.unlock();
            if (!req.loaded) {// If task has been canceled, Do NOT notify view
                engine.mainHandler.sendMessage(message);
            }
            else {
                req.reset();
            }
        }
    }

}
