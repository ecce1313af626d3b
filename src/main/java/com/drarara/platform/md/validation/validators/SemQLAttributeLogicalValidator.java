/*
 * Checks a logical name property in three layers. First come the general logical-name rules from
 * LogicalObjectNameValidator, then whether the name parses as a SemQL attribute spec. Last, the
 * name is matched against the reserved-name patterns from the built-in metadata registry of the
 * runtime model provider. All messages collect in one report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.LogicalObjectNameValidator;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Set;

public class SemQLAttributeLogicalValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final IDomainSubject subject = (IDomainSubject) pObject;
		final ValidationReport report = new ValidationReport();

		final String logicalName = (String) getPropValue(subject);

		// Runs even for a null name, but its boolean result only gates the SemQL message below.
		// The parse and pattern checks are skipped entirely when the name is null.
		final boolean valid = LogicalObjectNameValidator.validateLogicalName(subject, getPropDef(), logicalName, report);
		if (logicalName != null) {
			ParsingResult<AttributeSpecExpr> parseResult = new SemQLParser().parseAttributeSpec(logicalName);

			// A name that passes the general rules but fails to parse as an attribute spec is
			// reported as a reserved SemQL name.
			if (parseResult.hasErrors() && valid) {
				report.addMessage(MDAValidationMessage.reservedSemQLName(subject, getPropDef(), logicalName));
			}

			Set<String> reservedPatterns = null;
			final ValidationRuntimeModelsProvider provider = ModelValidationContextFactory
					.getRuntimeModelProvider(pValidationContext);
			// The provider is looked up from the validation context. A null pattern set skips the
			// reserved-name check.
			reservedPatterns = provider.getBuiltInMetadataRegistry().getReservedLogicalNames();

			if (reservedPatterns != null) {
				// Every matching pattern adds its own message, so a name matching two patterns
				// gets two messages.
				for (String pattern : reservedPatterns) {
					if (StringUtils.matches(logicalName, pattern)) {
						report.addMessage(ModelValidationMessage.cannotUseReservedLogicalName(pObject, logicalName, pattern));
					}
				}
			}
		}

		return report;
	}

}
