package com.drarara.commons.util.cache;

import java.util.concurrent.ExecutionException;

import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.ExecutionError;
import com.google.common.util.concurrent.UncheckedExecutionException;

/**
 * Helpers on Guava loading caches.
 */
public final class LoadingCacheUtil {

    private LoadingCacheUtil() {
    }

    /**
     * The cached value of the key, loaded when needed; an unchecked exception or error of the
     * loader is thrown as it is rather than wrapped.
     */
    public static <K, V> V getUncheckedUnwrappingExceptions(final LoadingCache<K, V> pCache, final K pKey) {
        try {
            return pCache.get(pKey);
        } catch (final UncheckedExecutionException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        } catch (final ExecutionError e) {
            throw e.getCause() instanceof Error ? (Error) e.getCause() : e;
        } catch (final ExecutionException e) {
            throw new UncheckedExecutionException(e.getCause());
        }
    }
}
