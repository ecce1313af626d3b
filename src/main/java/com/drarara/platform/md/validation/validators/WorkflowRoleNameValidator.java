/*
 * For authoring tasks only, requires the role name property to be set and to name either a role
 * declared on the platform or the literal drararaAdmin. Declared roles come from a provider
 * obtained through the validation context. Tasks of any other type get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.platform.roles.PlatformRoleNamesProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collections;
import java.util.Set;

public class WorkflowRoleNameValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {

		final WorkflowTask subject = (WorkflowTask) object;
		final String roleName = (String) this.getPropValue(subject);

		final ValidationReport report = new ValidationReport();
		if (subject.getTaskType().equals(WorkflowTaskType.AUTHORING_TASK)) {
			// Only null is denied here; an empty string goes on to the role lookup and is reported
			// as unknown unless declared.
			if (roleName == null) {
				report.addMessage(MDAValidationMessage.nullPropValDenied(subject, this.getPropDef()));
			} else {
				PlatformRoleNamesProvider platformRolesProvider = ModelValidationContextFactory.getPlatformRolesProvider(pValidationContext);
				Set<String> platformRoles = platformRolesProvider.getDeclaredPlatformRoles();
				// A null role set is treated as empty, so only drararaAdmin passes in that case.
				if (platformRoles == null) {
					platformRoles = Collections.emptySet();
				}
				// The declared-role test uses Set.contains, so membership follows the returned
				// set's own equality rules.
				if (!platformRoles.contains(roleName) && !"drararaAdmin".equals(roleName)) {
					report.addMessage(ModelValidationMessage.roleNameDoesNotExistInPlatform(subject, getPropDef(), roleName));
				}
			}
		}

		return report;

	}

}
