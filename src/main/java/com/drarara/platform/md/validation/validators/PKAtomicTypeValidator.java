/*
 * Checks that a primary key attribute's atomic type is compatible with the id generation chosen
 * for its entity. The attribute decides compatibility itself; when it fails, one invalid-type
 * message is added, carrying an enum argument that names the generation property in force and its
 * current value.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.EnumValueArgument;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class PKAtomicTypeValidator extends AbstractRefDefValidator {

	public ValidationReport validate(final Object pObject, final IValidationContext  pValidationContext) {
		final PKAttribute attr = (PKAttribute) pObject;

		final ValidationReport rep = new ValidationReport();
		//Test if the id generation type selected is compatible with the atomicType
		final AbstractAtomicType atoType = attr.getAbstractAtomicType();
		if (!attr.isAbstractAtomicTypeCompliantWithIdGeneration()){
			// Entities that are neither basic nor ID-matched take their id from the fuzzy matched
			// golden id generation type, so that property is cited; the others cite
			// IdGenerationType.
			if (!attr.getEntity().isBasic() && !attr.getEntity().isIdMatched()){
				//The abstractAtomicType is not correct in this context
				final EnumValueArgument enumValueArg = new EnumValueArgument(getMetaModel().getPropDef(PKAttribute.class, "FuzzyMatchedEntityGoldenIdGenerationType"), attr.getFuzzyMatchedEntityGoldenIdGenerationType());
				rep.addMessage(ModelValidationMessage.pkAttributeInvalidType(attr, atoType, enumValueArg));
			}else{
				final EnumValueArgument enumValueArg = new EnumValueArgument(getMetaModel().getPropDef(PKAttribute.class, "IdGenerationType"), attr.getIdGenerationType());
				rep.addMessage(ModelValidationMessage.pkAttributeInvalidType(attr, atoType, enumValueArg));
			}
		}
		return rep;
	}

}
