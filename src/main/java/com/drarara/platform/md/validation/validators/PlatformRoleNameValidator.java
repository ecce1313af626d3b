/*
 * Checks that a role name property refers to a platform role declared by the provider in the
 * validation context, adding one message naming the role when it does not.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.platform.roles.PlatformRoleNamesProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collections;
import java.util.Set;

public class PlatformRoleNameValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final IDomainSubject subject = (IDomainSubject) pObject;
        final String roleName = (String) getPropValue(subject);
        final ValidationReport report = new ValidationReport();
        // A null role name adds no message; whether the property is required is left to other
        // validators.
        if (roleName != null) {
            final PlatformRoleNamesProvider provider = ModelValidationContextFactory.getPlatformRolesProvider(pValidationContext);
            Set<String> platformRoles = provider.getDeclaredPlatformRoles();
            // A provider that declares no set is treated as declaring none, so only the
            // always-accepted name passes.
            if (platformRoles==null) {
                platformRoles = Collections.emptySet();
            }
            // "drararaAdmin" is always accepted, even when it is not declared. Matching is exact
            // and case-sensitive.
            if (!platformRoles.contains(roleName) && !"drararaAdmin".equals(roleName)) {
                report.addMessage(ModelValidationMessage.objectShouldReferenceAnExistingPlatformRole(subject, roleName));
            }
        }
        return report;
    }
}
