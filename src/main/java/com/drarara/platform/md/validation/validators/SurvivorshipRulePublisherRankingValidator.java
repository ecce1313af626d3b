/*
 * Runs the inherited mandatory-children check on a survivorship rule only when the rule's
 * consolidation strategy is PREFERRED_PUBLISHER, and returns an empty report otherwise.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryChildrenRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractSurvivorshipRule;
import com.drarara.platform.md.domain.model.ConsolidationStrategy;
import com.drarara.platform.md.domain.model.OverrideStrategy;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;

public class SurvivorshipRulePublisherRankingValidator extends MandatoryChildrenRefValidator {
  @Override
  public ValidationReport validate(final Object object, final IValidationContext validationContext) {
    boolean runValidation = false;
    if (object instanceof StandardSurvivorshipRule) {
      final StandardSurvivorshipRule rule = (StandardSurvivorshipRule) object;
      // A standard rule also needs an override strategy other than ALWAYS_AUTHORED_FROM_MDM. A
      // PREFERRED_PUBLISHER rule with that override strategy skips the check.
      runValidation = !rule.getOverrideStrategy().equals(OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM) && rule.getConsolidationStrategy().equals(ConsolidationStrategy.PREFERRED_PUBLISHER);
    } else {
      // Any object that is not a StandardSurvivorshipRule is cast to AbstractSurvivorshipRule, so
      // only its consolidation strategy decides.
      final AbstractSurvivorshipRule rule = (AbstractSurvivorshipRule) object;
      runValidation = rule.getConsolidationStrategy().equals(ConsolidationStrategy.PREFERRED_PUBLISHER);
    }

    if (runValidation) {
      return super.validate(object, validationContext);
    } else {
      return new ValidationReport();
    }

  }

}
