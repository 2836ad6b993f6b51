package com.leo.imageloader.cache;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * The default bitmap memory cache: least recently used bitmaps go first once an eighth of the
 * heap is filled.
 */
public class DefaultMemoryCache extends LruMemoryCache {

    public DefaultMemoryCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }
}
