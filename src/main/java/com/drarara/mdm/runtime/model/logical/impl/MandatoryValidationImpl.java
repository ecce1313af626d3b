/*
 * Models a mandatory-value constraint on a single attribute of an entity. The constraint name
 * comes from the attribute through the base class helper, and the type is the fixed text
 * "MANDATORY". The integration job configuration is looked up according to which kind of attribute
 * is held.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;

public class MandatoryValidationImpl extends AbstractDataValidation implements IMandatoryValidation {

	private IAttribute mAttribute;
	
	/**
	 * Package-private, so instances are made from within this package; the entity goes to the base
	 * class and the attribute is kept as given.
	 */
	MandatoryValidationImpl(IEntity mEntity, IAttribute pIAttribute) {
		super(mEntity);
		mAttribute = pIAttribute;
	}

	@Override
	public String getConstraintName() {
		return AbstractDataValidation.attributeConstraintName(getAttribute());
	}

	@Override
	public String getConstraintType() {
		return "MANDATORY"; //$NON-NLS-1$
	}

	@Override
	public IDTDataValidation.IntegrationJobValidationConfig getIntegrationJobConfig() {
		IAttribute attr =  getAttribute();
		// Complex atomic attributes are tested first, so such an attribute takes its config from
		// its complex attribute even if it would also match a later branch.
		if ( attr  instanceof IComplexAtomicAttribute) {
			return ((IComplexAtomicAttribute)attr).getComplexAttribute().getMandatoryValidationIntegrationJobConfig();
		} else if (attr instanceof IAtomicAttribute){
			return ((IAtomicAttribute)attr).getMandatoryValidationIntegrationJobConfig();
		} else if (attr instanceof IForeignAttribute){
			// Foreign attributes use their reference's general validation config rather than a
			// mandatory-specific one.
			return ((IForeignAttribute)attr).getReference().getValidationIntegrationJobConfig();
		}
		
		// Any other attribute kind ends here, and so does a null attribute, since instanceof is
		// false for null.
		throw new RuntimeException("Invalid attribute type");
	}

	@Override
	public IAttribute getAttribute() {
		return mAttribute;
	}

}
