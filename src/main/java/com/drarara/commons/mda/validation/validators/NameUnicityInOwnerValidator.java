package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.ValidationMessage;

/**
 * Requires a name to be unique among the objects with the same owner.
 */
public class NameUnicityInOwnerValidator extends PropUnicityInOwnerValidator {

	@Override
	protected ValidationMessage<?> createDuplicateValueMessage(IDomainSubject pSubject, PropDef pPropDef,
			IDomainSubject pOtherSubject, Object pPropValue) {
		return MDAValidationMessage.duplicateName(pSubject, pPropDef, (String) pPropValue);
	}
}
