/*
 * Checks the precision property of an atomic attribute. When its type lets precision be set, a
 * missing value is reported as a denied null, and a present one is range-checked between the
 * type's minimum and maximum precision.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;

public class AttributePrecisionValidator extends AbstractPropDefValidator {
	
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		
		AbstractAtomicAttribute attr = (AbstractAtomicAttribute) pObject;
		
		ValidationReport rep = new ValidationReport();
		
		AbstractAtomicType type = attr.getAbstractAtomicType();
		
		// An attribute without a type yields an empty report.
		if (type != null) {
		    
		    if (type.isPrecisionModifiable() && attr.getPrecision() == null) {
		    	rep.addMessage(MDAValidationMessage.nullPropValDenied(attr, getPropDef()));
		    }
			// checkPropRange adds any out-of-range message straight into rep instead of returning
			// one.
			if (type.isPrecisionModifiable() && attr.getPrecision() != null) {
				MDAValidationMessage.checkPropRange( attr, getPropDef(), rep, type.getMinPrecision().intValue(), type.getMaxPrecision().intValue());
			}
		}
		
		return rep;
	}
}
