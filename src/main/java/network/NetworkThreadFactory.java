/*
 * Creates plain threads for the network executor, numbered from 1 in creation order:
 * 'pass_net_work_request_thread # 1', then # 2.
 */
package network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NetworkThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCount;

    public NetworkThreadFactory() {
        super();
        threadCount = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        // getAndIncrement is atomic, so concurrent calls never share a number.
        final int cnt = threadCount.getAndIncrement();
        final StringBuilder stringBuilder = new StringBuilder().append("pass_net_work_request_thread # ").append(cnt);
        return new Thread(runnable, stringBuilder.toString());
    }
}
