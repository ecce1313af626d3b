/*
 * Checks that a duplicates manager's name is not used by any other duplicates manager in the same
 * model, across all of the model's entities. At most one duplicate-name message is reported for
 * the manager.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.collect.FluentIterable;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DupsManager;

/**
 * Unicity validator for name of Duplicate manager in the Mode.
 * 
 *
 */
public class DupsManagerNameUnicityInModelValidator extends AbstractPropDefValidator {


    public DupsManagerNameUnicityInModelValidator() {
    }

    /*
    * (non-Javadoc)
    * @see
    * com.drarara.commons.mda.validation.AbstractPropDefValidator#validate(java
    * .lang.Object,
    * com.drarara.commons.validation.IValidationContext)
    */
    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {
       ValidationReport report = new ValidationReport();

       DupsManager mgr = (DupsManager) object;

       // Collects the duplicates managers of every entity in the model into one sequence. It then
       // keeps those that are not this manager by equals and whose name matches exactly, which is
       // case-sensitive.
       FluentIterable<DupsManager> otherSteppersWithSameName =
             FluentIterable
                .from(mgr.getEntity().getModel().getEntities())
                   .transformAndConcat((e) -> e.getDupsManagers())
                   .filter((s) -> !s.equals(mgr) && s.getName().equals(mgr.getName()));

       // One message is added whether one or several other managers share the name.
       if (!otherSteppersWithSameName.isEmpty()) {
          report.addMessage(MDAValidationMessage.duplicateName(mgr, getPropDef(), mgr.getName()));
       }

       return report;
    }

}
