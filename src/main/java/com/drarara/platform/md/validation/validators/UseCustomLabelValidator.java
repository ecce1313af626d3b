/*
 * Reports an object whose useCustomLabel property is true but whose label property is null or
 * empty. Both properties are read reflectively through InvocationUtils, so any object exposing
 * them can be checked. The report is empty when the flag is off or a label is present.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Validator for the useCustomLabel property.
 */
public class UseCustomLabelValidator extends AbstractPropDefValidator {
    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final ValidationReport report = new ValidationReport();

        // The Boolean is unboxed into a primitive, so a null useCustomLabel value throws a
        // NullPointerException here rather than counting as false.
        final boolean useCustominglabel = (Boolean) InvocationUtils.getSimpleProperty(pObject,
                "useCustomLabel");
        if (useCustominglabel) {
            // The name is read only to identify the subject in the message, and only when the flag
            // is set.
            final String name = (String) InvocationUtils.getSimpleProperty(pObject,
                    "name");
            final String label = (String) InvocationUtils.getSimpleProperty(pObject,
                    "label");
            if (Strings.isNullOrEmpty(label)) {
                // If using custom label, it must be non-empty.
                report.addMessage(MDAValidationMessage.useCustomLabelNeedsDefinedLabel(pObject, name));
            }
        }
        return report;
    }

}
