/*
 * Checks the value separator of multi-valued LOV attributes. The separator must be set, and each
 * LOV value whose code contains it gets its own message. Attributes that are not both LOV and
 * multi-valued yield an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class AttributeValueSeparatorValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		
		AbstractAtomicAttribute atoAttr = (AbstractAtomicAttribute) pObject;
		
		ValidationReport report = new ValidationReport();
		
		if ( atoAttr.isLOVAttribute() && atoAttr.isMultiValued() ) {
			
			// Reads the property described by this validator's PropDef from the attribute.
			String separator = (String) getPropValue(atoAttr);
			
			if ( separator != null ) {
			
				// The cast relies on an LOV attribute having an LOVType as its atomic type.
				LOVType lov = (LOVType) atoAttr.getAbstractAtomicType();
				
				for ( LOVValue lovValue : lov.getLOVValues() ) {
					
					// This is a substring match, so with separator "," a code "A,B" is reported.
					// Null codes are skipped.
					if ( lovValue.getCode() != null && lovValue.getCode().contains(separator) ) {
						
						report.addMessage(ModelValidationMessage.valueSeparatorUsedInLOVCode( 
								atoAttr, 
								separator, 
								lovValue));
					}
				}
			} else {
				
				report.addMessage(MDAValidationMessage.nullPropValDenied(atoAttr, getPropDef()));
			}
			
		}
		
		return report;
	}

}
