/*
 * Reports a failed validation together with the model it ran on. ModelEditionMgr throws it when an
 * edition about to be closed has validation errors. Its messages come from the report's formatted
 * errors, capped at MAX_ERRORS, in the JVM default locale or a locale the caller supplies.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Model;

import java.util.Locale;

/**
 * This Exception is thrown when a model is about to be closed and has a
 * validation error.
 */
public class ModelValidationException extends RuntimeException implements
		ILocalizedException {
	/**
	 * Upper bound on how many errors formatErrorMessages includes in a message.
	 */
	private static final int MAX_ERRORS = 5;
	private ValidationReport mValidationReport;
	private Model mModelUnderValidation;

	public ModelValidationException(Model pModelUnderValidation,
			ValidationReport pValidationReport) {
		mModelUnderValidation = pModelUnderValidation;
		mValidationReport = pValidationReport;
	}

	@Override
	public String getLocalizedMessage() {
		return mValidationReport.formatErrorMessages(MAX_ERRORS,
				Locale.getDefault());
	}

	public String getMessage(Locale pLocale) {
		return mValidationReport.formatErrorMessages(MAX_ERRORS, pLocale);
	}

	public ValidationReport getValidationReport() {
		return mValidationReport;
	}

	public Model getModelUnderValidation() {
		return mModelUnderValidation;
	}
}
