/*
 * Base for data validations bound to one entity, with a shared "entity>type>name" text form and an
 * identity built from those same three parts. Subclasses supply the constraint type and name.
 * equals and hashCode compare only the entity name, constraint type and constraint name, so
 * validations of different classes with matching triples count as equal.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.common.IAttribute;

public abstract class AbstractDataValidation implements IDataValidation {

	/**
	 * Entity the validation applies to, fixed at construction.
	 */
	protected final IEntity entity;

	protected AbstractDataValidation(final IEntity pEntityUnderValidation) {
		this.entity = pEntityUnderValidation;
	}

	/**
	 * Joins the entity name, constraint type and constraint name with ">", so entity "Customer",
	 * type "MANDATORY" and name "email" give "Customer>MANDATORY>email". Being static, it also
	 * serves IDataValidation implementations that do not extend this class.
	 */
	public static String validationToString(final IDataValidation pDataValidation) {
		return pDataValidation.getEntity().getName() + ">"
				+ pDataValidation.getConstraintType() + ">"
				+ pDataValidation.getConstraintName();
	}

	@Override
	public IEntity getEntity() {
		return entity;
	}

	@Override
	public String toString() {
		return validationToString(this);
	}

	/**
	 * Return a meaningful name according to the attribute type for validation
	 * naming.
	 *
	 * @param attr
	 *            attribute to analyze
	 * @return attribute name or qualified name according to its type
	 */
	public static String attributeConstraintName(final IAttribute attr) {
		if (attr instanceof IComplexAtomicAttribute) {
			// Attribute part of a block
			return ((IComplexAtomicAttribute) attr).getQualifiedName();
		}
		// Any attribute that is not a block part uses its plain name.
		return attr.getName();
	}

	@Override
	public boolean equals(final Object pObj) {
		if (pObj instanceof IDataValidation) {
			final IDataValidation v1 = this;
			final IDataValidation v2 = (IDataValidation) pObj;
			// Compares, null-safely, the same three parts that validationToString prints, so
			// equality matches the text form.
			return ObjectUtils.nullSafeEquals(v1.getEntity().getName(), v2.getEntity().getName()) &&
					ObjectUtils.nullSafeEquals(v1.getConstraintType(), v2.getConstraintType()) &&
					ObjectUtils.nullSafeEquals(v1.getConstraintName(), v2.getConstraintName());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the same three parts with the usual 31 multiplier, so equal validations hash
		// alike.
		result = prime * result + getEntity().getName().hashCode();
		result = prime * result + getConstraintType().hashCode();
		result = prime * result + getConstraintName().hashCode();
		return result;
	}
}
