package com.drarara.platform.security;

/**
 * Thrown when a platform user lacks the privilege or access level that an operation needs.
 */
public class PermissionDeniedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PermissionDeniedException(String pMessage) {
		super(pMessage);
	}
}
