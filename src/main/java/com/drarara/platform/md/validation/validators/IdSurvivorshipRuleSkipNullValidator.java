/*
 * Flags an id survivorship rule whose consolidation is set to skip nulls with a message that this
 * strategy is not supported; other rules pass with an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.IdSurvivorshipRule;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class IdSurvivorshipRuleSkipNullValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		IdSurvivorshipRule rule = (IdSurvivorshipRule) object;
		// The skip-nulls flag alone decides the result; no other property of the rule is examined.
		if (rule.isConsolidationSkipNulls()) {
			report.addMessage(ModelValidationMessage.idSurvivorshipRuleConsolidationStrategySkipNullsNotSupported(rule));
		}
		return report;
	}

}
