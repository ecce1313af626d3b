/*
 * Checks every physical name the domain subject produces, as gathered by
 * EntityAttributePhysicalNSValidator.getPhysicalNames, against the reserved physical names from
 * the built-in metadata registry. It adds one message for each pair of name and reserved entry
 * that match.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Set;

public class TemplateReservedPhysicalValidator extends AbstractPropDefValidator {

	public TemplateReservedPhysicalValidator() {
		super();
	}

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		IDomainSubject obj = (IDomainSubject) pObject;

		ValidationReport rep = new ValidationReport();

		Set<String> reservedNames = null;
		ValidationRuntimeModelsProvider runtimeModelProvider = ModelValidationContextFactory.getRuntimeModelProvider(pValidationContext);
		reservedNames = runtimeModelProvider.getBuiltInMetadataRegistry().getReservedPhysicalNames();
		Set<String> physicalNames = EntityAttributePhysicalNSValidator.getPhysicalNames(obj);
		String propName;

		// The loops are nested, so a name matching two reserved entries yields two messages, and
		// an empty set of physical names yields an empty report.
		for (String ph : physicalNames) {
			propName = ph;
			for (String nameToCheck : reservedNames) {
				if (StringUtils.matches(propName, nameToCheck)) {
					rep.addMessage(ModelValidationMessage.cannotUseReservedPhysicalName(pObject, propName,
                            nameToCheck));
				}
			}
		}

		return rep;
	}
}
