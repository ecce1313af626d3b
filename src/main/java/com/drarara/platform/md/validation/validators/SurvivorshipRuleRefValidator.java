/*
 * Checks the survivorship rules of a multi-publisher entity. There must be exactly one ID rule
 * with an accepted strategy, exactly one default standard rule, and no attribute name in more than
 * one non-default standard rule. Entities that are not multi-publisher get an empty report. Every
 * problem found is collected in one report rather than stopping at the first.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractSurvivorshipRule;
import com.drarara.platform.md.domain.model.ConsolidationStrategy;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.IdSurvivorshipRule;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.domain.model.SurvivorshipRuleAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.HashSet;
import java.util.Set;

public class SurvivorshipRuleRefValidator extends AbstractRefDefValidator {

  @Override
  public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
    final Entity entity = (Entity) pObject;
    final ValidationReport report = new ValidationReport();

    if (entity.isMultiPub()) {

      final int idConsolidationRules = Iterables.size(Iterables.filter(entity.getSurvivorshipRules(), IdSurvivorshipRule.class));
      // Zero ID rules, or two or more, give one message. The strategy check below runs only when
      // there is exactly one.
      if (idConsolidationRules != 1) {
        report.addMessage(ModelValidationMessage.entityMustHaveOneMasterIdConsolidationRule(entity));
      } else {
        final IdSurvivorshipRule idConsolidationRule = entity.getIdSurvivorshipRule();
        // The ID rule passes only with CUSTOM_RANKING or PREFERRED_PUBLISHER and with skip-nulls
        // turned off.
        if ((!ConsolidationStrategy.CUSTOM_RANKING.equals(idConsolidationRule.getConsolidationStrategy())
            && !ConsolidationStrategy.PREFERRED_PUBLISHER.equals(idConsolidationRule.getConsolidationStrategy()))
            || idConsolidationRule.isConsolidationSkipNulls()) {
          report.addMessage(ModelValidationMessage.entityMustHaveAValidMasterIdConsolidationRule(entity));
        }
      }

      // Counts only standard rules flagged as default. Non-default standard rules and ID rules are
      // not counted.
      final int standardRules = Iterables.size(Iterables.filter(entity.getSurvivorshipRules(),
          (AbstractSurvivorshipRule survivorshipRule) -> survivorshipRule instanceof StandardSurvivorshipRule && ((StandardSurvivorshipRule) survivorshipRule).isDefaultRule()));
      if (standardRules != 1) {
        report.addMessage(ModelValidationMessage.entityMustHaveOneStandardRule(entity));
      }
      
      // Validate single occurence of one attribute in a multi-rule
      Set<String> processedAttributes = new HashSet<>();
      // The shared set records names across all non-default standard rules in iteration order.
      // Set.add returns false on a repeat, and the message is raised against the rule where the
      // repeat is seen. For example, R1 with A and B followed by R2 with B reports B on R2, and a
      // third occurrence is reported again.
      FluentIterable.from(entity.getSurvivorshipRules())
      .filter(StandardSurvivorshipRule.class)
      .filter(s -> !s.isDefaultRule())
      .forEach(s -> s.getAttributes().forEach(a -> {
        if(!processedAttributes.add(a.getAttributeName())){
          report.addMessage(MDAValidationMessage.duplicateValue(s, getMetaModel().getPropDef(SurvivorshipRuleAttribute.class, "AttributeName"), a.getAttributeName()));
        }
      }));
    }

    return report;
  }

}
