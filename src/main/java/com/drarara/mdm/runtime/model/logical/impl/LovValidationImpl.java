/*
 * Represents a list-of-values check on one column attribute of an entity. It reports the
 * constraint type "LOV" and chooses its integration job settings by the kind of attribute.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ILovValidation;

public class LovValidationImpl extends AbstractDataValidation implements ILovValidation {

	private IColumnAttribute mAttribute;

	LovValidationImpl(IEntity pEntity, IColumnAttribute pIAttribute) {
		super(pEntity);
		this.mAttribute = pIAttribute;
	}

	@Override
	public String getConstraintName() {
		return attributeConstraintName(getAttribute());
	}

	@Override
	public String getConstraintType() {
		return "LOV";
	}

	@Override
	public IDTDataValidation.IntegrationJobValidationConfig getIntegrationJobConfig() {
		IAttribute attr = getAttribute();

		// Tested before IAtomicAttribute, so a complex atomic attribute takes its settings from
		// its parent complex attribute even if it also matches the atomic case.
		if (attr instanceof IComplexAtomicAttribute) {
			return ((IComplexAtomicAttribute) attr).getComplexAttribute().getLovValidationIntegrationJobConfig();
		}

		if (attr instanceof IAtomicAttribute) {
			return ((IAtomicAttribute) attr).getLovValidationIntegrationJobConfig();
		}
		// Any other kind of column attribute has no list-of-values settings and fails here.
		throw new RuntimeException("Invalid attribute type");
	}

	@Override
	public IColumnAttribute getAttribute() {
		return mAttribute;
	}

}
