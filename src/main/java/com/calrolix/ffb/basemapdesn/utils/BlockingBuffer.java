package com.calrolix.ffb.basemapdesn.utils;

import java.util.LinkedList;

/**
 * 定长阻塞缓冲：take 在缓冲为空时等待；offer 从不等待，缓冲已满时丢弃最旧的一项，
 * 所以取出的总是最新放入的数据(用于把最新一批标注数据交给刷新线程)。
 */
public class BlockingBuffer<T> {
    private final int capacity;
    private final LinkedList<T> items = new LinkedList<T>();

    public BlockingBuffer(int capacity) {
        if (capacity < 1) {
            throw new IllegalArgumentException("capacity must be at least 1");
        }
        this.capacity = capacity;
    }

    /**
     * 放入一项，返回 false 表示为此丢弃了最旧的一项
     */
    public synchronized boolean offer(T item) {
        if (item == null) {
            throw new NullPointerException("item is null");
        }
        boolean dropped = false;
        while (items.size() >= capacity) {
            items.removeFirst();
            dropped = true;
        }
        items.addLast(item);
        notifyAll();
        return !dropped;
    }

    /**
     * 取出最旧的一项，缓冲为空时等待
     */
    public synchronized T take() throws InterruptedException {
        while (items.isEmpty()) {
            wait();
        }
        return items.removeFirst();
    }

}
