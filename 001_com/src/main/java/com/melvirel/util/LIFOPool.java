package com.melvirel.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A pool of objects lent out last in, first out. When the pool is empty a new object
 * is made by the pool's creator; objects given back beyond the maximum capacity are dropped.
 *
 * @param <T> the type of the pooled objects
 */
public class LIFOPool<T>
{
    private final int maxCapacity;
    private final IPoolObjectCreator<T> creator;
    private final List<T> objects = new ArrayList<T>();
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * @param maxCapacity the maximum number of objects kept in the pool
     * @param creator makes a new object when the pool is empty
     */
    public LIFOPool(int maxCapacity, IPoolObjectCreator<T> creator)
    {
        this.maxCapacity = maxCapacity;
        this.creator = creator;
    }

    /**
     * Returns the object pushed most recently, or a new object if the pool is empty.
     *
     * @return an object for the caller
     * @throws InterruptedException if the thread was interrupted while waiting for the pool
     */
    public T pop() throws InterruptedException
    {
        // Interruptible so that a thread waiting here can be cancelled. Push below locks
        // uninterruptibly, so an object being given back is not lost to an interrupt.
        lock.lockInterruptibly();
        try
        {
            if (!objects.isEmpty())
                return objects.remove(objects.size() - 1);
        }
        finally
        {
            lock.unlock();
        }
        // The creator runs outside the lock, so a slow creation does not hold up other callers.
        return creator.createObject();
    }

    /**
     * Gives an object back to the pool. It is dropped if the pool is full.
     *
     * @param object the object to keep for the next caller
     */
    public void push(T object)
    {
        lock.lock();
        try
        {
            // With a capacity of zero or less nothing is kept, and every pop makes a new object.
            if (objects.size() < maxCapacity)
                objects.add(object);
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Makes the pooled objects.
     *
     * @param <T> the type of the pooled objects
     */
    public interface IPoolObjectCreator<T>
    {
        T createObject();
    }
}
