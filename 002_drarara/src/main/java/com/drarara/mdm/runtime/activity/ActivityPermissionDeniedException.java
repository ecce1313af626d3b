package com.drarara.mdm.runtime.activity;

/**
 * The user may not perform the requested operation on an activity or task.
 */
public class ActivityPermissionDeniedException extends RuntimeException {

	public ActivityPermissionDeniedException(String message) {
		super(message);
	}
}
