/*
 * Validates a logical name that SemQL can refer to. It first applies the generic logical-name
 * rules, then, for a non-null value, rejects names reserved by SemQL and names matching any entry
 * in the built-in metadata registry's reserved logical names. All findings accumulate in one
 * report returned to the caller.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.LogicalObjectNameValidator;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.ReservedNames;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Set;

public class SemQLAttributeLogicalValidator extends AbstractPropDefValidator {

	public SemQLAttributeLogicalValidator() {
		super();
	}

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		final IDomainSubject obj = (IDomainSubject) pObject;
		final ValidationReport rep = new ValidationReport();
		final String propName = (String) getPropValue(obj);

		// This runs even for a null value, so null handling rests with the shared name validator;
		// the reserved-name checks below need a value.
		LogicalObjectNameValidator.validateLogicalName(obj, getPropDef(), propName, rep);

		if (propName != null) {
			if (ReservedNames.isReservedSemQLName(propName)) {
				rep.addMessage(MDAValidationMessage.reservedSemQLName(obj, getPropDef(), propName));
			}

			Set<String> reservedLogicalNames = null;

			final ValidationRuntimeModelsProvider runtimeModelProvider = ModelValidationContextFactory.getRuntimeModelProvider(pValidationContext);
			reservedLogicalNames = runtimeModelProvider.getBuiltInMetadataRegistry().getReservedLogicalNames();

			// A null set means there are no reserved logical names to check. Each matching entry
			// adds its own message, so one name can receive several.
			if (reservedLogicalNames != null) {
				for (final String nameToCheck : reservedLogicalNames) {
					if (StringUtils.matches(propName, nameToCheck)) {
						rep.addMessage(ModelValidationMessage.cannotUseReservedLogicalName(pObject, propName, nameToCheck));
					}
				}
			}
		}

		return rep;
	}
}
