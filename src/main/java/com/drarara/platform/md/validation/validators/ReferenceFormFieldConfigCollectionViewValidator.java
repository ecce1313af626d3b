/*
 * Checks a reference form field config in two independent steps. The inherited mandatory-reference
 * check runs only for the COLLECTION picker type. Separately, for any picker type, a set
 * collection view whose entity differs from the referenced entity of the config's form field is
 * reported.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;
import com.drarara.platform.md.domain.model.ReferencePickerType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ReferenceFormFieldConfigCollectionViewValidator extends MandatoryRefValidator {
    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {

        final ValidationReport report = new ValidationReport();
        // The cast is unchecked, so input of any other type throws a ClassCastException.
        final ReferenceFormFieldConfig config = (ReferenceFormFieldConfig) object;
        if (config.getReferencePickerType() == ReferencePickerType.COLLECTION) {
            // The superclass result is appended, so the entity check below can add to it.
            report.appendReport(super.validate(object, validationContext));
        }
        // This check runs when both the view and the form field are set, even if the picker type
        // is not COLLECTION.
        if (config.getReferencePickerCollectionView() != null && config.getFDNFormField() != null
                && !config.getReferencePickerCollectionView().getEntity().equals(config.getFDNFormField().getReferencedEntity())) {
            // The label is the step path followed by " > " and the config's display name.
            final String name = config.getFormStep().getNameWithPath() + " > " + config.getDisplayName();
            report.addMessage(ModelValidationMessage.referenceFormFieldConfigHasViewOutOfFDNEntity(config, name));
        }


        return report;
    }
}
