/*
 * Single-slot hand-off over a BlockingBuffer of capacity 1: take waits for a value and returns
 * null if the wait is interrupted, and offer passes a value in, printing any exception.
 */
package com.calrolix.ffb.basemapdesn.sync;

import com.calrolix.ffb.basemapdesn.utils.BlockingBuffer;

public class ResultQueue<T> {

    BlockingBuffer<T> queue = new BlockingBuffer<T>(1);

    public T take() {
        T o = null;
        try {
            o = queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return o;
    }

    // The buffer's own result is ignored; this always reports false.
    public boolean offer(T o) {
        try {
            queue.offer(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
