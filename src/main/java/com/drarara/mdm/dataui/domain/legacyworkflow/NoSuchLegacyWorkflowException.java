/*
 * Unchecked exception built only from a message and a cause.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

public class NoSuchLegacyWorkflowException extends RuntimeException {

	public NoSuchLegacyWorkflowException(String message, Throwable cause) {
		super(message, cause);
	}
}
