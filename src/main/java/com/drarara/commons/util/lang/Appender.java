package com.drarara.commons.util.lang;

import java.io.IOException;

/**
 * Writes one element of a joined sequence to an {@link Appendable}.
 */
public interface Appender<T> {

    void append(Appendable pAppendable, T pElement) throws IOException;
}
