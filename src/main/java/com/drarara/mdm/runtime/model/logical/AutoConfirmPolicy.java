/*
 * Immutable pair of an auto-confirm score threshold and a flag for auto-confirming singletons,
 * with equals and hashCode based on both fields. neverConfirm uses threshold 100 with no
 * singletons, and alwaysConfirm uses threshold 0 with singletons.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public class AutoConfirmPolicy implements Serializable {

	private final int autoConfirmThreshold;

	private final boolean autoConfirmSingletons;

	public static final int NEVER_CONFIRM_SCORE = 100;

	public static final int ALWAYS_CONFIRM_SCORE = 0;

	public AutoConfirmPolicy(final int autoConfirmThreshold, final boolean autoconfirmSingletons) {
		// The threshold passes through MergePolicy.assertValidMergeOrConfirmThreshold, and the
		// value that call returns is what gets stored.
		this.autoConfirmThreshold = MergePolicy.assertValidMergeOrConfirmThreshold(autoConfirmThreshold);
		autoConfirmSingletons = autoconfirmSingletons;
	}

	public int getAutoConfirmThreshold() {
		return autoConfirmThreshold;
	}

	public boolean isAutoConfirmSingletons() {
		return autoConfirmSingletons;
	}

	public static AutoConfirmPolicy neverConfirm() {
		return new AutoConfirmPolicy(NEVER_CONFIRM_SCORE, false);
	}

	public static AutoConfirmPolicy alwaysConfirm() {
		return new AutoConfirmPolicy(ALWAYS_CONFIRM_SCORE, true);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = (prime * result) + (autoConfirmSingletons ? 1231 : 1237);
		result = (prime * result) + autoConfirmThreshold;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses an exact class check rather than instanceof, so an instance of a subclass never
		// equals a plain AutoConfirmPolicy.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AutoConfirmPolicy other = (AutoConfirmPolicy) obj;
		if (autoConfirmSingletons != other.autoConfirmSingletons) {
			return false;
		}
		return autoConfirmThreshold == other.autoConfirmThreshold;
	}

}
