package com.drarara.commons.util.lang;

import com.google.common.cache.CacheBuilder;

/**
 * Typed reads of JVM system properties, each with a default used when the property is not set.
 */
public final class SystemProperties {

    private SystemProperties() {
    }

    public static String stringProp(final String pName) {
        return System.getProperty(pName);
    }

    public static String stringProp(final String pName, final String pDefault) {
        return System.getProperty(pName, pDefault);
    }

    public static boolean booleanProp(final String pName, final boolean pDefault) {
        final String value = System.getProperty(pName);
        return value == null ? pDefault : Boolean.parseBoolean(value.trim());
    }

    public static int intProp(final String pName, final int pDefault) {
        final String value = System.getProperty(pName);
        return value == null ? pDefault : Integer.parseInt(value.trim());
    }

    public static long longProp(final String pName, final long pDefault) {
        final String value = System.getProperty(pName);
        return value == null ? pDefault : Long.parseLong(value.trim());
    }

    public static <E extends Enum<E>> E enumProp(final String pName, final Class<E> pType, final E pDefault) {
        final String value = System.getProperty(pName);
        return value == null ? pDefault : Enum.valueOf(pType, value.trim());
    }

    public static <E extends Enum<E>> E enumProp(final String pName, final E pDefault) {
        return enumProp(pName, pDefault.getDeclaringClass(), pDefault);
    }

    /**
     * The cache builder given by the property, read as a Guava {@code CacheBuilderSpec}, or the
     * default builder when the property is not set.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> CacheBuilder<K, V> cacheBuilderSpecProperty(final String pName,
            final CacheBuilder<K, V> pDefault) {
        final String spec = System.getProperty(pName);
        return spec == null ? pDefault : (CacheBuilder<K, V>) (CacheBuilder<?, ?>) CacheBuilder.from(spec);
    }

    public static boolean isAtLeastJava7() {
        return Runtime.version().feature() >= 7;
    }
}
