package com.drarara.mdm.runtime.model.logical;

/**
 * The value sets of a field's display properties ("Alignment", "Mode", "LovSortMode",
 * "LovDisplayMode"). Design-time values are converted to these by constant name, so each enum
 * declares the same names as its design-time counterpart.
 */
public final class FieldDisplayDescriptor {

	/** Horizontal alignment of a text or image field. */
	public enum Alignment {
		CENTER, LEFT, RIGHT
	}

	/** How an image is scaled into its field. */
	public enum Mode {
		CONTAIN, FILL, FIT, NO_SCALE, STRETCH
	}

	/** Order of the values of a list of values: by code or by label. */
	public enum LovSortMode {
		CODE, LABEL
	}

	/** What a list-of-values field shows; USER_PREFS follows the user's preference. */
	public enum LovDisplayMode {
		CODE, CODE_AND_LABEL, LABEL, LABEL_AND_CODE, USER_PREFS
	}

	private FieldDisplayDescriptor() {
	}
}
