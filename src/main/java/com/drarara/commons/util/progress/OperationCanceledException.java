package com.drarara.commons.util.progress;

/**
 * Thrown by a job that stops because its monitor was canceled.
 */
public class OperationCanceledException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public OperationCanceledException() {
        super("Operation canceled");
    }
}
