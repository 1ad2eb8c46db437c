package network;

import android.content.Context;

import handler.ResponseHandler;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This is the main helper class that manages HTTP requests.
 */
public final class RequestExecutor {
    public static final ThreadPoolExecutor executor;

    static {
        final NetworkThreadFactory threadFactory = new NetworkThreadFactory();
        // Because the queue is unbounded, the pool never grows past its 6 core threads, and the
        // maximum has no effect. Extra tasks wait in the queue.
        executor = new ThreadPoolExecutor(6,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                threadFactory);
        //allow core thread time out, smart dispose.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Execute HTTP GET Request.
     */
    public final void execute(final Context context, final RequestConfig config, final ResponseHandler handler) {
        final HttpTask task = new HttpTask();
        // 1 selects GET
        task.method = 1;

        task.context = context;
        task.config = config;
        task.callback = handler;

        // picks 30 random characters from the alphabet; the result is not used
        final Random random = new Random();
        for (int i = 0; i < 30; ++i) {
            final char[] alphabet = HttpTask.ALPHABET;
            final char tagChar = alphabet[random.nextInt(alphabet.length)];
        }
        // The task runs on a pool thread. Results reach the handler as messages or as direct
        // calls, depending on its mode.
        executor.submit(task);
    }
}
