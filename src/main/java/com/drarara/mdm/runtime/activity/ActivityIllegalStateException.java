package com.drarara.mdm.runtime.activity;

/**
 * An activity or task is not in a state that allows the requested operation.
 */
public class ActivityIllegalStateException extends RuntimeException {

	public ActivityIllegalStateException(String message) {
		super(message);
	}
}
