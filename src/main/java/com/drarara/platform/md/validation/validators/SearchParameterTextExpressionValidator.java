/*
 * Validates a search parameter's text expression as SemQL, reusing the parsing and message mapping
 * inherited from SemQLValidator. Only non-empty values on parameters displayed as value pickers
 * are parsed. For any other display type the report stays empty.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.md.domain.model.SearchDisplayType;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;

public class SearchParameterTextExpressionValidator extends SemQLValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {

		final SearchParameter sp = (SearchParameter) object;
		final String propValue = (String) getPropValue(sp);
		final ValidationReport report = new ValidationReport();

		if (!isPropValueNull(propValue)) {
			// Expressions on other display types are never parsed here, so a SemQL error in them
			// produces no message.
			if (sp.getDisplayType() == SearchDisplayType.VALUE_PICKER) {
				final PropDef propDef = getPropDef();
				final SemQLMetadataRegistry semQLMeta = SemQLMetadataRegistry.instance();
				ParsingResult<?> parsingResult = parseSemQL(validationContext, sp, propDef, propValue, semQLMeta);

				createValidationMessages(sp, propDef, report, semQLMeta, parsingResult);
			}
		}

		return report;
	}

	/**
	 * Treats null and the empty string as absent. Any other object counts as present, including a
	 * string of spaces: "" gives true, " " gives false.
	 */
	public static boolean isPropValueNull(final Object pValue) {
		if (pValue == null) {
			return true;
		}

		if (pValue instanceof String) {
			return ((String) pValue).isEmpty();
		}

		return false;
	}
}
