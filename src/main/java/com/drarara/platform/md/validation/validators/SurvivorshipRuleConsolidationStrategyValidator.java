/*
 * Checks that a standard survivorship rule's consolidation strategy supports how the rule is set
 * up. Each failed check adds its own message, so one rule can get up to three.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ConsolidationStrategy;
import com.drarara.platform.md.domain.model.OverrideStrategy;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class SurvivorshipRuleConsolidationStrategyValidator  extends AbstractPropDefValidator{

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
	ValidationReport report = new ValidationReport();
	 
    StandardSurvivorshipRule rule = (StandardSurvivorshipRule) pObject;
    // Multi-attribute and skip-nulls support are checked only when the override strategy is not
    // ALWAYS_AUTHORED_FROM_MDM.
    if (!rule.getOverrideStrategy().equals(OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM)){
    //check for multi-attribute consolidation & consolidation strategy
    if (rule.isMultiAttributes()) {
      if (!rule.getConsolidationStrategy().isMultiAttributesSupported()) {
        report.addMessage(ModelValidationMessage.consolidationStrategyNotSupportedForMultiAttributeSurvivorship(rule));
      }
    }
    // check for consolidationSkipNulls & consolidation strategy
    if (rule.isConsolidationSkipNulls()) {
      // The multi-attribute flag is passed in when asking about skip-nulls support, so the answer
      // can depend on whether the rule is multi-attribute.
      if (!rule.getConsolidationStrategy().isSkipNullsSupported(rule.isMultiAttributes())) {
        report.addMessage(ModelValidationMessage.consolidationStrategySkipNullsNotSupported(rule));
      }
    }
    }
    // check for survivorship default rule & consolidation strategy
    if (rule.isDefaultRule()) {
      switch (rule.getConsolidationStrategy()) {
      case CUSTOM_RANKING:
      case PREFERRED_PUBLISHER:
        break;
      default:
        report.addMessage(ModelValidationMessage.consolidationStrategyNotSupported(rule));
      }
    }
    return report;
  }
}
