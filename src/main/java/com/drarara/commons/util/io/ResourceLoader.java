package com.drarara.commons.util.io;

import java.io.InputStream;

/**
 * Opens resources by name.
 */
public interface ResourceLoader {

    /** The resource's content, or null when there is no such resource. */
    InputStream getResourceAsStream(String pName);
}
