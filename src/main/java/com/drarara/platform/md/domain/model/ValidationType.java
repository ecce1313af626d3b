/*
 * Lists validation kinds; each maps by constant name to a ConstraintType.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.core.domain.ValidationId;

public enum ValidationType {
	CHECK,
	DETECT_DUPS,
	FOREIGN,
	LOV,
	MANDATORY,
	PLUGIN,
	UNIQUE;

	public ValidationId.ConstraintType toConstraintType()
	{
		// valueOf throws IllegalArgumentException if ConstraintType has no constant of the same
		// name.
		return ValidationId.ConstraintType.valueOf(name());
	}
}
