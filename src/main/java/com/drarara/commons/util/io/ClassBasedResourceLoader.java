package com.drarara.commons.util.io;

import java.io.InputStream;

/**
 * Loads resources relative to a class (see {@link Class#getResourceAsStream(String)}), under an
 * optional name prefix such as {@code "templates/"}.
 */
public class ClassBasedResourceLoader implements ResourceLoader {

    private final Class<?> baseClass;
    private final String prefix;

    public ClassBasedResourceLoader(final Class<?> pBaseClass) {
        this(pBaseClass, "");
    }

    public ClassBasedResourceLoader(final Class<?> pBaseClass, final String pPrefix) {
        this.baseClass = pBaseClass;
        this.prefix = pPrefix == null ? "" : pPrefix;
    }

    protected Class<?> getBaseClass() {
        return baseClass;
    }

    protected String getPrefix() {
        return prefix;
    }

    @Override
    public InputStream getResourceAsStream(final String pName) {
        return baseClass.getResourceAsStream(prefix + pName);
    }
}
