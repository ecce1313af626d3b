/*
 * Unchecked, localizable exception that carries a validation report and the model that failed it;
 * its localized messages are formatted from the report when asked for, not stored at construction.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Model;

import java.util.Locale;

public class ModelValidationException extends RuntimeException implements ILocalizedException {
    /**
     * Error limit passed to the report formatter by both message methods.
     */
    private static final int MAX_ERRORS = 5;
    private final ValidationReport validationReport;
    private final Model modelUnderValidation;

    public ModelValidationException(Model modelUnderValidation, ValidationReport validationReport) {

        this.modelUnderValidation = modelUnderValidation;
        this.validationReport = validationReport;
    }

    @Override
    public String getLocalizedMessage() {
        // Uses the JVM default locale; getMessage(Locale) formats the same report for a locale the
        // caller picks.
        return validationReport.formatErrorMessages(MAX_ERRORS, Locale.getDefault());
    }

    @Override
    public String getMessage(Locale locale) {
        return validationReport.formatErrorMessages(MAX_ERRORS, locale);
    }

    public ValidationReport getValidationReport() {
        return validationReport;
    }

    public Model getModelUnderValidation() {
        return modelUnderValidation;
    }
}
