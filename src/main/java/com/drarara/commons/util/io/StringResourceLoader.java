package com.drarara.commons.util.io;

/**
 * Reads resources by name as text.
 */
public interface StringResourceLoader {

    /**
     * The resource's text.
     *
     * @throws IllegalArgumentException when there is no such resource
     */
    String getResourceAsString(String pName);
}
