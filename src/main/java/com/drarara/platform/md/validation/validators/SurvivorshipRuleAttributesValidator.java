/*
 * Validates a standard survivorship rule's attributes. A non-default rule must list at least one
 * attribute, and on a SQL Server model an until-consolidated-value-change rule may not have more
 * effective attributes than a fixed limit.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.OverrideStrategy;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.List;

public class SurvivorshipRuleAttributesValidator extends AbstractRefDefValidator {
	/**
	 * Upper bound on effective attribute names for an UNTIL_CONSOLIDATED_VAL_CHANGE rule when the
	 * model targets SQLSERVER.
	 */
	public static final int SQL_SERVER_MAX_ATTRIBUTES_PER_UNTIL_CONSO_CHANGES_RULE = 80;
	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
		  final ValidationReport report = new ValidationReport();
		  StandardSurvivorshipRule survivorshipRule= (StandardSurvivorshipRule) pObject;
		  if (!survivorshipRule.isDefaultRule()) {
	        if (survivorshipRule.getAttributes().isEmpty()) {
	          report.addMessage(ModelValidationMessage.survivorshipRuleMustHaveAttribute(survivorshipRule));
	        }
	      }
		  if(survivorshipRule.getOverrideStrategy()==OverrideStrategy.UNTIL_CONSOLIDATED_VAL_CHANGE && survivorshipRule.getEntity().getModel().getTargetDatabaseType()==DatabaseType.SQLSERVER) {
			  // Effective attribute names are computed against the SemQL model taken from the
			  // validation context, and it is their count, not the listed attributes, that is
			  // limited.
			  List<String> effectiveAttributes = survivorshipRule.getEffectiveAttributesNames(ModelValidationContextFactory.getSemQLModel(pValidationContext));
			  // 81 effective attributes exceed 80 and give a message carrying the limit 80 and the
			  // count 81. Exactly 80 passes.
			  if(effectiveAttributes.size()>SQL_SERVER_MAX_ATTRIBUTES_PER_UNTIL_CONSO_CHANGES_RULE) {
				  report.addMessage(ModelValidationMessage.survivorshipRuleUntilConsoChangesHasTooManyAttributesForSqlServer(survivorshipRule, SQL_SERVER_MAX_ATTRIBUTES_PER_UNTIL_CONSO_CHANGES_RULE, effectiveAttributes.size()));
			  }
		  }

		return report;
	}
}
