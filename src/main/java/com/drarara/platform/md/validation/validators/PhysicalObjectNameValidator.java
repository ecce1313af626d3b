/*
 * Validates a physical object name property: a null or empty name is denied, otherwise the length,
 * the naming standard and the reserved words of the target database are checked separately, so one
 * name can yield up to three messages.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.naming.ReservedNames;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;

public class PhysicalObjectNameValidator extends AbstractPropDefValidator {

	/**
	 * Inclusive limit: a 25-character name passes, a 26-character name gets a max-length message.
	 */
	private static final int MAX_LEN = 25;

	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
		final IDomainSubject obj = (IDomainSubject) pObject;

		final  ValidationReport rep = new ValidationReport();

		// Check that the Object has a name
		final String nameValue = (String) getPropValue(obj);
		if ((nameValue != null) && (nameValue.length() != 0)) {
			// Check the value length for the PhysicalName of all Objects
			if (nameValue.length() > MAX_LEN) {
				rep.addMessage(MDAValidationMessage.maxLengthExceeded(obj, getPropDef(), MAX_LEN));
			}

			// Check that the Name is STANDARD
			if (!NameUtil.isValidPhysicalObjectName(nameValue)) {
				rep.addMessage(MDAValidationMessage.invalidPhysicalName(obj, getPropDef(), nameValue));

			}

			// The context must hold the runtime models provider under this key; its target
			// database type name selects which reserved-word list applies.
			final ValidationRuntimeModelsProvider prov = (ValidationRuntimeModelsProvider) 
					pValidationContext.getValue(ModelValidationContextFactory.RUNTIMEMODELS_PROVIDER_KEY);

			// Check that the Name is not reserved
			if (ReservedNames.isReservedDBName(prov.getTargetDatabaseType().name(), nameValue)) { 
				rep.addMessage(MDAValidationMessage.reservedPhysicalName(obj, getPropDef(), nameValue));
			}


		} else {
			rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
		}

		return rep;
	}

}
