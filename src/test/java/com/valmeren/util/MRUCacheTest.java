package com.valmeren.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MRUCacheTest {

    /**
     * Stands in for a cached value that must be closed when evicted.
     */
    static class Writer {
        boolean closed;

        void close() {
            closed = true;
        }
    }

    @Test
    void evictingTheLeastRecentlyUsedEntryClosesIt() {
        // Capacity 2: the third put must evict one entry.
        MRUCache cache = new MRUCache(2);
        Writer a = new Writer();
        Writer b = new Writer();
        Writer c = new Writer();
        cache.put("a", a);
        cache.put("b", b);
        // Touching a makes b the least recently used entry, so b is the one evicted.
        cache.get("a");
        // An eviction is not a replacement, so put returns null.
        assertNull(cache.put("c", c));
        assertTrue(b.closed);
        assertNull(cache.get("b"));
        assertFalse(a.closed);
        assertSame(a, cache.get("a"));
        assertSame(c, cache.get("c"));
    }

    @Test
    void replacingAnEntryReturnsTheOldOneUnclosed() {
        MRUCache cache = new MRUCache(2);
        Writer a = new Writer();
        cache.put("a", a);
        // put returns the replaced value without closing it; the caller then owns it.
        assertSame(a, cache.put("a", new Writer()));
        assertFalse(a.closed);
        cache.removeAll();
        assertFalse(cache.elements().hasMoreElements());
        assertEquals(null, cache.get("a"));
    }
}
