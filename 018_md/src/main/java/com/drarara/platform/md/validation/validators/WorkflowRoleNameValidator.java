/*
 * Checks that a role name property holds a role declared by the platform, reading the declared
 * roles through the provider taken from the validation context. A null name gives a null-value
 * message. A name that is neither declared nor the built-in admin name gives a role-does-not-exist
 * message, and any other name gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.platform.roles.PlatformRoleNamesProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collections;
import java.util.Set;

public class WorkflowRoleNameValidator extends AbstractPropDefValidator {

  public WorkflowRoleNameValidator() {
  }

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    IDomainSubject subject = (IDomainSubject) pObject;
    // The property value is cast to String, so the property from getPropDef must hold a string.
    String roleName = (String) getPropValue(subject);
    ValidationReport report = new ValidationReport();
    if (roleName == null) {
      report.addMessage(MDAValidationMessage.nullPropValDenied(subject, getPropDef()));
    } else {
      // The provider is looked up from the validation context on each call rather than stored in
      // the validator.
      PlatformRoleNamesProvider provider =
          ModelValidationContextFactory.getPlatformRolesProvider(pValidationContext);
      Set<String> platformRoles = provider.getDeclaredPlatformRoles();
      // A provider returning null is treated as declaring no roles, so only "drararaAdmin" can
      // then pass.
      if (platformRoles == null) {
        platformRoles = Collections.emptySet();
      }
      // "drararaAdmin" is accepted even when it is not among the declared platform roles.
      if (!platformRoles.contains(roleName)
          && !"drararaAdmin".equals(roleName)) {
        report.addMessage(
            ModelValidationMessage.roleNameDoesNotExistInPlatform(subject, getPropDef(), roleName));
      }
    }

    return report;
  }
}
