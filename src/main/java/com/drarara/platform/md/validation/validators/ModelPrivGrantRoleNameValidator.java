/*
 * Checks that the role name of a model privilege grant, read from the validated property, refers
 * to a role the platform declares. The declared roles come from a provider that
 * ModelValidationContextFactory obtains from the validation context.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.platform.roles.PlatformRoleNamesProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collections;
import java.util.Set;

public class ModelPrivGrantRoleNameValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		IDomainSubject subject = (IDomainSubject) pObject;
		String roleName = (String) getPropValue(subject);
		ValidationReport report = new ValidationReport();

		// A null name gets only the null-value message and skips the role lookup; an empty string
		// is not treated as null and goes through the lookup.
		if (roleName == null) {
			report.addMessage(MDAValidationMessage.nullPropValDenied(subject, getPropDef()));
		} else {
			PlatformRoleNamesProvider provider = ModelValidationContextFactory
					.getPlatformRolesProvider(pValidationContext);
			Set<String> platformRoles = provider.getDeclaredPlatformRoles();
			// A provider that returns null is treated as declaring no roles, so only the single
			// hard-coded name accepted below can then pass.
			if (platformRoles == null) {
				platformRoles = Collections.emptySet();
			}
			// The role must be declared on the platform or be exactly "drararaAdmin". Matching is
			// case-sensitive, so "DrararaAdmin" is reported unless it is declared.
			if (!platformRoles.contains(roleName) && !("drararaAdmin".equals(roleName))) {
				// The subject must be a ModelPrivGrant, or this cast fails.
				report.addMessage(ModelValidationMessage.modelPrivGrantShouldReferenceAnExistingPlatformRole((ModelPrivGrant) subject));
			}
		}
		return report;
	}

}
