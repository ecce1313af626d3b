/*
 * Checks that a model variable's provider name property names a variable value provider known to
 * the platform, read through the provider taken from the validation context. A null name gives a
 * null-value message. An unknown name gives a message on the variable, and a known name gets an
 * empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.platform.variables.VariableValueProviderNamesProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collections;
import java.util.Set;

/**
 * Validates that a model variable references an existing variable value provider.
 *
 */
public class VariableProviderNameValidator extends AbstractPropDefValidator {
  public VariableProviderNameValidator() {
  }

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    IDomainSubject subject = (IDomainSubject) pObject;
    String name = (String) getPropValue(subject);
    ValidationReport report = new ValidationReport();
    if (name == null) {
      report.addMessage(MDAValidationMessage.nullPropValDenied(subject, getPropDef()));
    } else {
      VariableValueProviderNamesProvider provider =
          ModelValidationContextFactory.getPlatformVarValueProvider(pValidationContext);
      Set<String> names = provider.getNames();
      // A null set from the provider is treated as holding no names, so every non-null name is
      // then reported.
      if (names == null) {
        names = Collections.emptySet();
      }
      if (!names.contains(name)) {
        // The subject is cast to ModelEditionVariable here, so a failing check needs the validated
        // object to be one.
        report.addMessage(ModelValidationMessage.modelVariableShouldReferenceAnExistingVariableProvider(
            (ModelEditionVariable) subject));
      }
    }

    return report;
  }
}
