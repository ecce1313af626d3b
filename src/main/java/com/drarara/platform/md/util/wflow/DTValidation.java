/*
 * Concrete validation that is built only through static factories, one per validation kind:
 * mandatory, list-of-values, foreign key, duplicate detection, unique key, row constraint, or
 * copied from a stored configuration. Each factory fills just the fields its type needs and leaves
 * the rest null. equals, hashCode and equalsMDAConfig then compare those fields. equals and
 * hashCode cover all six fields, so equal validations collapse in hash-based collections.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AbstractValidationConfiguration;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.ValidationType;

import java.util.Objects;

public class DTValidation extends AbstractTempValidation {

	/**
	 * For a check Constraint validation
	 * 
	 * @param pConstraint
	 */
	private DTValidation(final AbstractRowCheckConstraint pConstraint) {
		super(pConstraint);
	}

	/**
	 * From a wrapped validation.
	 * 
	 * @param pWrappedEnrichment
	 */
	private DTValidation(final AbstractValidationConfiguration pWrappedEnrichment) {
		super(pWrappedEnrichment);
	}

	/**
	 * For a uniqueConstraint.
	 * 
	 * @param pConstraint
	 */
	private DTValidation(final UniqueKey pConstraint) {
		super(pConstraint);
	}

	private DTValidation(final ValidationType validationType, final UniqueKey uniqueKey,
			final DefinitionAttribute definitionAttribute, final AbstractRowCheckConstraint validator,
			final AbstractAttribute attribute, AbstractMatcher matcher) {
		super(validationType, uniqueKey, definitionAttribute, validator, attribute, matcher);
	}

	public static DTValidation mandatoryAttribute(final AtomicAttribute attribute) {
		return new DTValidation(ValidationType.MANDATORY, null, null, null, attribute, null);
	}

	public static DTValidation mandatoryAttribute(final ForeignAttribute attribute) {
		return new DTValidation(ValidationType.MANDATORY, null, null, null, attribute, null);
	}

	/**
	 * Only the complex overload carries a definition attribute, because the parent builds the
	 * complex validation name from it.
	 */
	public static DTValidation mandatoryAttribute(final ComplexAttribute attribute,
			final DefinitionAttribute defAttr) {
		return new DTValidation(ValidationType.MANDATORY, null, defAttr, null, attribute, null);
	}

	public static DTValidation lovAttribute(final AtomicAttribute attribute) {
		return new DTValidation(ValidationType.LOV, null, null, null, attribute, null);
	}

	public static DTValidation lovAttribute(final ComplexAttribute attribute, final DefinitionAttribute defAttr) {
		return new DTValidation(ValidationType.LOV, null, defAttr, null, attribute, null);
	}

	public static DTValidation foreignKey(final ForeignAttribute attribute) {

		return new DTValidation(ValidationType.FOREIGN, null, null, null, attribute, null);
	}

	/**
	 * Only the matcher is set, and the parent reads both the entity and the name from it.
	 */
	public static DTValidation detectDups(final AbstractMatcher matcher) {
		return new DTValidation(ValidationType.DETECT_DUPS, null, null, null, null, matcher);

	}

	/**
	 * Goes through the single-argument constructor, which fixes the type to UNIQUE.
	 */
	public static DTValidation uniqueKey(final UniqueKey uniqueKey) {

		return new DTValidation(uniqueKey);
	}

	/**
	 * The parent picks PLUGIN or CHECK from the constraint's class.
	 */
	public static DTValidation rowConstraint(final AbstractRowCheckConstraint rowConstraint) {
		return new DTValidation(rowConstraint);
	}

	public static DTValidation fromMDAValidationConfig(final AbstractValidationConfiguration validationConfig) {
		return new DTValidation(validationConfig);

	}

	/**
	 * Matches on type, attribute, definition attribute, unique key and validator, with two nulls
	 * counting as equal so unused fields never block a match. The matcher is not compared.
	 */
	public boolean equalsMDAConfig(final AbstractValidationConfiguration config) {
		if (Objects.equals(getValidationType(), config.getType())
				&& Objects.equals(getAttribute(), config.getAttribute())
				&& Objects.equals(getDefinitionAttribute(), config.getDefinitionAttribute())
				&& Objects.equals(getUniqueKey(), config.getUniqueKey())
				&& Objects.equals(getValidator(), config.getValidator())) {
			return true;
		}
		return false;
	}

	/**
	 * Combines the six fields with the multiply-by-31 scheme, a null field counting as 0. It
	 * covers the same fields as equals, so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((validationType == null) ? 0 : validationType.hashCode());
		result = prime * result + ((attribute == null) ? 0 : attribute.hashCode());
		result = prime * result + ((definitionAttribute == null) ? 0 : definitionAttribute.hashCode());
		result = prime * result + ((uniqueKey == null) ? 0 : uniqueKey.hashCode());
		result = prime * result + ((validator == null) ? 0 : validator.hashCode());
		result = prime * result + ((matcher == null) ? 0 : matcher.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same class, so instances of another AbstractTempValidation subclass are
	 * never equal. The type is compared by identity, which suffices for enum constants, and every
	 * other field is compared null-safely.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final AbstractTempValidation other = (AbstractTempValidation) obj;
		if (validationType != other.validationType)
			return false;
		if (attribute == null) {
			if (other.attribute != null)
				return false;
		} else if (!attribute.equals(other.attribute))
			return false;
		if (definitionAttribute == null) {
			if (other.definitionAttribute != null)
				return false;
		} else if (!definitionAttribute.equals(other.definitionAttribute))
			return false;
		if (uniqueKey == null) {
			if (other.uniqueKey != null)
				return false;
		} else if (!uniqueKey.equals(other.uniqueKey))
			return false;
		if (validator == null) {
			if (other.validator != null)
				return false;
		} else if (!validator.equals(other.validator))
			return false;
		if (matcher == null) {
			if (other.matcher != null)
				return false;
		} else if (!matcher.equals(other.matcher)) {
			return false;
		}
		return true;
	}

}
