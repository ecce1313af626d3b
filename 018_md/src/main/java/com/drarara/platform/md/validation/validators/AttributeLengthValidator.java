/*
 * Checks the length property of an atomic attribute. A modifiable length must be present. A
 * single-valued attribute is kept within its type's bounds, and a multi-valued one is capped at a
 * fixed maximum.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;

public class AttributeLengthValidator extends AbstractPropDefValidator {
	
	/**
	 * This cap replaces the type's maximum length for multi-valued attributes.
	 */
	public static final int MAX_MULTI_VALUED_LENGTH = 4000;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		
		AbstractAtomicAttribute attr = (AbstractAtomicAttribute) pObject;
		
		ValidationReport rep = new ValidationReport();
		
		AbstractAtomicType type = attr.getAbstractAtomicType();
		
		if (type != null) {
			
			if ( attr.isLengthModifiable() && attr.getLength() == null) {
				rep.addMessage((ValidationMessage) MDAValidationMessage.nullPropValDenied(attr, getPropDef()));
			}
			// A missing length was already reported above, so the range check runs only on a
			// present value.
			if ( !attr.isMultiValued() && attr.isLengthModifiable() && attr.getLength() != null) {
				MDAValidationMessage.checkPropRange( attr, getPropDef(), rep, type.getMinLength().intValue(), type.getMaxLength().intValue());
			}
			// The range is checked only once the length exceeds the cap, and this happens whether
			// or not the length is modifiable. A length of 4001 is reported against the range from
			// the type's minimum to 4000, while lengths up to 4000 are not range-checked here.
			if ( attr.isMultiValued() && attr.getLength() != null && attr.getLength().intValue() > MAX_MULTI_VALUED_LENGTH) {
				MDAValidationMessage.checkPropRange( attr, getPropDef(), rep, type.getMinLength().intValue(), MAX_MULTI_VALUED_LENGTH);
			}			
		}
		
		return rep;
	}
}
