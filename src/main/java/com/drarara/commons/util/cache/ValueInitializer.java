package com.drarara.commons.util.cache;

/**
 * Computes the value of a key missing from a {@link SerializedInitCache}.
 */
public interface ValueInitializer<K, V> {

    V init(K pKey);
}
