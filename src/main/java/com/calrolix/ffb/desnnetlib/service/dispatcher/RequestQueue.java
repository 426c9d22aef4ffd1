/*
 * Keeps one shared priority queue of requests and a pool of RequestDispatcher threads that all
 * take from it with the same network stack. getInstance creates the single RequestQueue, start2
 * replaces any running dispatchers with a new pool, and addRequest stamps each new request with a
 * rising sequence number before queuing it.
 */
package com.calrolix.ffb.desnnetlib.service.dispatcher;

import com.calrolix.ffb.desnnetlib.service.Request;
import com.calrolix.ffb.desnnetlib.service.network.NetworkFactory;
import com.calrolix.ffb.desnnetlib.service.network.NetworkStack;
import com.calrolix.ffb.desnutilslib.util.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestQueue {
    private int poolSize = defaultPoolSize;
    private AtomicInteger sequence = new AtomicInteger(0);
    private NetworkStack networkStack;
    private static RequestQueue instance;
    /**
     * One more than the processor count, for example 5 on a four-core device.
     */
    public static int defaultPoolSize = Runtime.getRuntime().availableProcessors() + 1;
    /**
     * PriorityBlockingQueue uses natural ordering, so queued requests must be Comparable or add
     * throws ClassCastException.
     */
    public static BlockingQueue<Request<?>> queue = new PriorityBlockingQueue<>();
    private static RequestDispatcher[] dispatchers = null;

    private RequestQueue(int poolSize, NetworkStack networkStack) {
        this.poolSize = poolSize;
        this.networkStack = (networkStack == null ? NetworkFactory.getDefault() : networkStack);
    }

    public static RequestQueue getInstance(int poolSize, NetworkStack networkStack) {
        // Only the first call's poolSize and networkStack are used; later calls return the
        // existing instance unchanged.
        if (instance == null) instance = new RequestQueue(poolSize, networkStack);
        return instance;
    }

    public static void stopDispatchers() {
        if(dispatchers != null && dispatchers.length > 0) {
            for(int i = 0; i < dispatchers.length; ++i) {
                // quit only flags and interrupts; this returns without waiting for the threads,
                // and requests not yet taken stay in the shared queue.
                dispatchers[i].quit();
            }
        }
    }

    private final void startDispatchers() {
        dispatchers = new RequestDispatcher[this.poolSize];
        for(int i = 0; i < poolSize; ++i) {
            dispatchers[i] = new RequestDispatcher(queue, networkStack);
            dispatchers[i].start();
        }
    }

    private int nextSequence() {
        return this.sequence.incrementAndGet();
    }

    public void start2() {
        stopDispatchers();
        this.startDispatchers();
    }

    public void addRequest(Request<?> request) {
        // contains uses equals, so an equal request already waiting is logged and dropped without
        // using a sequence number; the first accepted request gets 1.
        if (!queue.contains(request)) {
            request.setSequence(nextSequence());
            queue.add(request);
        } else {
            LogUtil.warn("", "### 请求队列中已经含有");
        }
    }
}
