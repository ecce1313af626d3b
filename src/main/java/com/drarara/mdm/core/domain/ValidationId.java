/*
 * Identifies a validation by constraint type and constraint name, both required at creation and
 * both used by equality, hashing and the string form. Two shared instances name the duplicate
 * collision and the missing id validations.
 */
package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * Identifies a validation of an entity by its constraint type and its constraint name.
 */
public final class ValidationId {

	/**
	 * The seven constraint kinds; equals compares the type by identity, which is exact for enum
	 * constants.
	 */
	public enum ConstraintType {
		CHECK,
		DETECT_DUPS,
		FOREIGN,
		LOV,
		MANDATORY,
		PLUGIN,
		UNIQUE
	}

	/**
	 * The duplicate detection of a fuzzy matched entity.
	 */
	public static final ValidationId DUPS_COLLISION = create(ConstraintType.DETECT_DUPS, "DUPS_COLLISION");

	/**
	 * A record without its id.
	 */
	public static final ValidationId ID_MISSING = create(ConstraintType.MANDATORY, "ID_MISSING");

	private final ConstraintType constraintType;
	private final String constraintName;

	private ValidationId(final ConstraintType constraintType, final String constraintName) {
		this.constraintType = constraintType;
		this.constraintName = constraintName;
	}

	public static ValidationId create(final ConstraintType constraintType, final String constraintName) {
		Preconditions.checkNotNull(constraintType, "constraintType");
		// A null type or name throws NullPointerException with the argument's name as message; an
		// empty name is still accepted.
		Preconditions.checkNotNull(constraintName, "constraintName");
		return new ValidationId(constraintType, constraintName);
	}

	public ConstraintType constraintType() {
		return constraintType;
	}

	public String constraintName() {
		return constraintName;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof ValidationId)) {
			return false;
		}
		final ValidationId other = (ValidationId) obj;
		return constraintType == other.constraintType && constraintName.equals(other.constraintName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(constraintType, constraintName);
	}

	@Override
	public String toString() {
		// For example ID_MISSING prints as MANDATORY:ID_MISSING.
		return constraintType + ":" + constraintName;
	}
}
