/*
 * Concrete validation that callers build only through static factories, one for each kind of
 * check. Each factory fixes the validation type and fills only the fields that kind uses, leaving
 * the others null. equalsMDAConfig compares an instance field by field with a stored
 * configuration. equals and hashCode use the same five fields, so instances can be used in
 * hash-based sets and maps.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AbstractValidationConfiguration;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.ValidationType;

public class DTValidation extends AbstractTempValidation {


	private DTValidation(AbstractRowCheckConstraint pConstraint) {
		super(pConstraint);
	}

	private DTValidation(AbstractValidationConfiguration pWrappedEnrichment) {
		super(pWrappedEnrichment);
	}

	private DTValidation(UniqueKey pConstraint) {
		super(pConstraint);
	}

	private DTValidation(ValidationType pValidationType, UniqueKey pUniqueKey,
			DefinitionAttribute pDefinitionAttribute, AbstractRowCheckConstraint pValidator,
			AbstractAttribute pAttribute) {
		super(pValidationType, pUniqueKey, pDefinitionAttribute, pValidator, pAttribute);

	}

	/**
	 * No definition attribute is set, so getValidationName returns the attribute's own name.
	 */
	public static DTValidation mandatoryAttribute(AtomicAttribute attribute) {
		return new DTValidation(ValidationType.MANDATORY, null, null, null, attribute);
	}

	public static DTValidation mandatoryAttribute(ForeignAttribute attribute) {
		return new DTValidation(ValidationType.MANDATORY, null, null, null, attribute);
	}

	/**
	 * defAttr is stored so that the check names the part of the complex attribute being checked;
	 * its name becomes "attribute.definition".
	 */
	public static DTValidation mandatoryAttribute(ComplexAttribute attribute,
			DefinitionAttribute defAttr) {
		return new DTValidation(ValidationType.MANDATORY, null, defAttr, null, attribute);
	}

	public static DTValidation lovAttribute(AtomicAttribute attribute) {
		return new DTValidation(ValidationType.LOV, null, null, null, attribute);
	}

	public static DTValidation lovAttribute(ComplexAttribute attribute,
			DefinitionAttribute defAttr) {
		return new DTValidation(ValidationType.LOV, null, defAttr, null, attribute);
	}

	/**
	 * Foreign key checks accept only a ForeignAttribute, which getEntity then reads through its
	 * own cast.
	 */
	public static DTValidation foreignKey(ForeignAttribute attribute) {
		return new DTValidation(ValidationType.FOREIGN_KEY, null, null, null, attribute);
	}

	/**
	 * The superclass constructor sets the type to UNIQUE_KEY.
	 */
	public static DTValidation uniqueKey(UniqueKey uniqueKey) {
		return new DTValidation(uniqueKey);
	}

	/**
	 * The superclass constructor picks PLUGIN or SEMQL from the constraint's class.
	 */
	public static DTValidation rowConstraint(AbstractRowCheckConstraint rowConstraint) {
		return new DTValidation(rowConstraint);
	}

	/**
	 * Copies the type and all four reference fields from the configuration.
	 */
	public static DTValidation fromMDAValidationConfig(
			AbstractValidationConfiguration validationConfig) {
		return new DTValidation(validationConfig);
	}

	/**
	 * Returns true only when all five fields match, with null matching null. For example, a
	 * MANDATORY check on an attribute does not match a LOV configuration on the same attribute.
	 */
	public boolean equalsMDAConfig(AbstractValidationConfiguration config) {
		if (ObjectUtils.nullSafeEquals(getValidationType(), config.getType())
				&& ObjectUtils.nullSafeEquals(getAttribute(), config.getAttribute())
				&& ObjectUtils.nullSafeEquals(getDefinitionAttribute(),
						config.getDefinitionAttribute())
				&& ObjectUtils.nullSafeEquals(getUniqueKey(), config.getUniqueKey())
				&& ObjectUtils.nullSafeEquals(getValidator(), config.getValidator())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same five fields that equals compares, with a multiplier of 31, and a null
		// field adds 0. Equal instances therefore get equal hash codes.
		result = prime * result + ((mValidationType == null) ? 0 : mValidationType.hashCode());
		result = prime * result + ((mAttribute == null) ? 0 : mAttribute.hashCode());
		result = prime * result
				+ ((mDefinitionAttribute == null) ? 0 : mDefinitionAttribute.hashCode());
		result = prime * result + ((mUniqueKey == null) ? 0 : mUniqueKey.hashCode());
		result = prime * result + ((mValidator == null) ? 0 : mValidator.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The classes must match exactly, so another subclass of AbstractTempValidation is never
		// equal, even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractTempValidation other = (AbstractTempValidation) obj;
		// Enum constants are unique, so comparing references is enough here.
		if (mValidationType != other.mValidationType) {
			return false;
		}
		if (mAttribute == null) {
			if (other.mAttribute != null) {
				return false;
			}
		} else if (!mAttribute.equals(other.mAttribute)) {
			return false;
		}
		if (mDefinitionAttribute == null) {
			if (other.mDefinitionAttribute != null) {
				return false;
			}
		} else if (!mDefinitionAttribute.equals(other.mDefinitionAttribute)) {
			return false;
		}
		if (mUniqueKey == null) {
			if (other.mUniqueKey != null) {
				return false;
			}
		} else if (!mUniqueKey.equals(other.mUniqueKey)) {
			return false;
		}
		if (mValidator == null) {
			if (other.mValidator != null) {
				return false;
			}
		} else if (!mValidator.equals(other.mValidator)) {
			return false;
		}
		return true;
	}


}
