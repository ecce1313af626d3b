/*
 * For attributes of an FLC consolidator, rejects the FLC types LARGEST_VALUE, MOST_FREQ_VALUE and
 * SMALLEST_VALUE when the attribute's atomic type is named LongText or Binary. The attribute
 * definition is looked up by name among the attributes declared on the consolidator's entity.
 * Anything that is not an atomic attribute, or that has no atomic type, passes. Non-FLC
 * consolidators get an empty report, and at most one message is produced.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.EnumValueArgument;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.FLCType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validates that for LOB attribute consolidations the consolidation type is not LARGEST_VALUE, MOST_FREQ_VALUE and SMALLEST_VALUE.
 */
public class ConsoAttrLOBConsolidationTypeCustomValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		
		ConsolidatorAttribute consoAttribute = (ConsolidatorAttribute) pObject;

		if (consoAttribute.getConsolidator().getConsolidatorType() == ConsolidatorType.FLC) {
			
			ValidationReport rep = new ValidationReport();
			FLCType type = consoAttribute.getFLCType();
			// If no declared attribute has this name, instanceof is false for null below and the
			// attribute passes.
			AbstractAttribute attrb = consoAttribute.getConsolidator().getEntity().getDeclaredAttribute(consoAttribute.getAttributeName());
			
			if (attrb instanceof AbstractAtomicAttribute) {
				AbstractAtomicType datatype = ((AbstractAtomicAttribute)attrb).getAbstractAtomicType();
				// The type names are compared as exact strings. For example, a LongText attribute
				// with FLC type MOST_FREQ_VALUE is reported, while the same attribute with
				// CUSTOM_RANKING is not.
				if (datatype != null
						&& ( "LongText".equals(datatype.getName()) || "Binary".equals(datatype.getName()) ) 
						&& (FLCType.LARGEST_VALUE.equals(type) || FLCType.MOST_FREQ_VALUE.equals(type) || FLCType.SMALLEST_VALUE.equals(type)) ) {
					
					// The message carries the offending enum value, wrapped with this validator's
					// property definition, together with the datatype, so it can name both.
					rep.addMessage(ModelValidationMessage.invalidFLCType(consoAttribute,new EnumValueArgument(getPropDef(), type), datatype));
				}
			}
			return rep;
		} else {
			return new ValidationReport();	
		}
	}
}
