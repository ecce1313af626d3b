/*
 * Unchecked exception that wraps a cause with a fixed message saying the run ended through a
 * forced engine shutdown.
 */
package com.drarara.platform.engine.core.exception;

public class ShutdownExecutionException extends RuntimeException {

	
	private static final long serialVersionUID = 1910020893303239249L;

	public ShutdownExecutionException(Throwable t) {
		super("This execution has been terminated because then engine has been stopped using force shutdown", t);
	}
}
