/*
 * A validation bound to one entity that reports its constraint type as CONCURRENT_CHANGE and an
 * empty constraint name; all other behaviour comes from AbstractDataValidation.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;

@SuppressWarnings("serial")
public class ConcurrentChangeValidationImpl extends AbstractDataValidation implements IConcurrentChangeValidation {

	/**
	 * Constructor for concurrent change validation.
	 * 
	 * @param pEntityUnderValidation
	 *            The entity being validated
	 */
	public ConcurrentChangeValidationImpl(IEntity pEntityUnderValidation) {
		super(pEntityUnderValidation);
	}

	@Override
	public String getConstraintType() {
		return "CONCURRENT_CHANGE";
	}

	public String getConstraintName() {
		return "";
	}
}
