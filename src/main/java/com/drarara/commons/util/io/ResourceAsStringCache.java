package com.drarara.commons.util.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads resources relative to a class as UTF-8 text, once each.
 */
public class ResourceAsStringCache {

    private final Class<?> baseClass;
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public ResourceAsStringCache(final Class<?> pBaseClass) {
        this.baseClass = pBaseClass;
    }

    /**
     * @throws IllegalArgumentException when there is no such resource
     */
    public String getResourceAsString(final String pName) {
        return cache.computeIfAbsent(pName, name -> IOUtil.getResourceAsString(baseClass, name));
    }
}
