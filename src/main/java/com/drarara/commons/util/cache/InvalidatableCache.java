package com.drarara.commons.util.cache;

/**
 * A cache whose entry of a key can be dropped, so that the next read computes it again.
 */
public interface InvalidatableCache<K> {

    void invalidate(K pKey);
}
