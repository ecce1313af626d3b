package com.drarara.platform.engine.core;

/**
 * Defines callback methods for various level of lifecycle execution.
 * 
 *
 */
public interface ILifecycleCallback {

    /**
     * Notified of a panic shutdown; see IExecutionEngine#shutdown(boolean).
     */
    public void panicShutdownOccured();
}
