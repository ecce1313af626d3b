/*
 * Unchecked exception whose message lists each failed input row by its toString, keeping the
 * original error as cause.
 */
package com.drarara.platform.engine.core.impl.plugin;

import java.util.List;

public class PluginTaskRowException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PluginTaskRowException(final List<? extends Object> dataRow, final Throwable cause){
        super("Engine plugin raised an error while processing the following input datarows: "+dataRow, cause);
    }

}
