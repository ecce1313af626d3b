package com.drarara.commons.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache whose missing values are computed one at a time per key: concurrent readers of the same
 * key wait for the first one's value instead of computing it again.
 */
public class SerializedInitCache<K, V> {

    private final Map<K, V> values = new ConcurrentHashMap<>();

    /** The cached value of the key, computed by the initializer when missing. */
    public V get(final K pKey, final ValueInitializer<K, V> pInitializer) {
        return values.computeIfAbsent(pKey, pInitializer::init);
    }

    public void clear() {
        values.clear();
    }
}
