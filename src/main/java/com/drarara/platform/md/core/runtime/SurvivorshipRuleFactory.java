/*
 * Turns an entity's design-time survivorship rules into a runtime SurvivorshipRuleSet. The
 * entity's ID survivorship rule becomes the master rule, carrying only a consolidation rule. Each
 * standard rule gets a scope, an override rule and, unless its override strategy is
 * ALWAYS_AUTHORED_FROM_MDM, a consolidation rule. Both kinds use the entity name as their parent
 * name and get translations set after building. The rule set is then created from the master rule,
 * the standard rules and the attributes passed in.
 */
package com.drarara.platform.md.core.runtime;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;
import com.drarara.platform.md.domain.model.AbstractPublisherRanking;
import com.drarara.platform.md.domain.model.AbstractSurvivorshipRule;
import com.drarara.platform.md.domain.model.ConsolidationStrategy;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.OverrideStrategy;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.domain.model.SurvivorshipRuleAttribute;

import java.util.Collection;
import java.util.Set;

public class SurvivorshipRuleFactory {

  public SurvivorshipRuleSet createSurvivorShipRuleSet(ModelImpl modelImpl, Entity entity, Collection<IEntityAttribute> entityAttributes) {
    ImmutableSet<SurvivorshipRule> rules = createSurvivorShipRules(modelImpl, entity);
    // The entity must return an ID survivorship rule, since its name is read unconditionally and
    // parsed with SurvivorshipRuleName.valueOf.
    IdSurvivorshipRule masterIdSurvivorshipRule = createIdSurvivorshipRule(modelImpl, entity.getIdSurvivorshipRule(), entity);
    return SurvivorshipRuleSet.create(masterIdSurvivorshipRule, rules, entityAttributes);
  }

  /**
   * The master rule gets no scope or override rule, only a name, a parent name and a consolidation
   * rule.
   */
  private IdSurvivorshipRule createIdSurvivorshipRule(ModelImpl model, com.drarara.platform.md.domain.model.IdSurvivorshipRule dtRule, Entity entity) {
    IdSurvivorshipRule idSurvivorshipRule = IdSurvivorshipRule.builder()
    .name(SurvivorshipRuleName.valueOf(dtRule.getName()))
    .parentUniqueName(entity.getName()) 
    .consolidationRule(createConsolidationRule(dtRule))
    .build();
    LogicalModelFactory.setTranslations(model.getLabelProvider(), idSurvivorshipRule, dtRule, 
    "Label", "Description", "Documentation");
    return idSurvivorshipRule;
  }

  private ImmutableSet<SurvivorshipRule> createSurvivorShipRules(ModelImpl modelImpl, Entity entity) {

    // Rules are sorted by name before collection, so the set iterates in natural string order of
    // rule names; for example, rules named Zip and Address come out as Address, then Zip.
    return entity.getStandardSurvivorsipRules().stream()
      .sorted(Ordering.natural().onResultOf(rule -> rule.getName()))
      .map(dtRule -> createSurvivorShipRule(modelImpl, dtRule, entity))
      .collect(GuavaCollectors.toImmutableSet());
  }

  private SurvivorshipRule createSurvivorShipRule(ModelImpl modelImpl, StandardSurvivorshipRule dtRule, Entity entity) {

    SurvivorshipRule.Builder survivorshipRuleBuilder =
      SurvivorshipRule.builder()
        .name(dtRule.getName())
        .parentUniqueName(entity.getName()) // name of the survivor ship rule set, we reuse the entity name ?
        .ruleScope(createScope(dtRule))
        .overrideRule(createOverrideRule(dtRule));

    // For ALWAYS_AUTHORED_FROM_MDM the builder is left without a consolidation rule; every other
    // override strategy gets one built from the same design rule.
    if (!dtRule.getOverrideStrategy().equals(OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM)) {
      survivorshipRuleBuilder.consolidationRule(createConsolidationRule(dtRule));
    }

    survivorshipRuleBuilder.build();

    SurvivorshipRule survivorshipRule = survivorshipRuleBuilder.build();
    // Translations are set on the built rule object, not on the builder.
    LogicalModelFactory.setTranslations(modelImpl.getLabelProvider(), survivorshipRule, dtRule, 
      "Label", "Description", "Documentation");
    return survivorshipRule;
  }

  private SurvivorshipRuleScope createScope(StandardSurvivorshipRule dtRule) {
    // A default rule gets the default scope with no attribute list; otherwise the scope is the set
    // of attribute names listed on the rule, with repeated names dropped.
    if (dtRule.isDefaultRule()) {
      return SurvivorshipRuleScope.createDefault();
    } else {
      return SurvivorshipRuleScope.create(
        dtRule.getAttributes().stream()
          .map(SurvivorshipRuleAttribute::getAttributeName)
          .collect(GuavaCollectors.toImmutableSet()));
    }
  }

  private OverrideRule createOverrideRule(StandardSurvivorshipRule dtRule) {

    // Each design override strategy maps to the matching runtime factory method; any value not
    // listed throws IllegalArgumentException.
    switch (dtRule.getOverrideStrategy()) {
      case ALWAYS_AUTHORED_FROM_MDM:
        return OverrideRule.alwaysAuthoredFromMdm();
      case NO_OVERRIDE:
        return OverrideRule.noOverride();
      case UNTIL_CONSOLIDATED_VAL_CHANGE:
        return OverrideRule.untilConsolidatedValueChanges();
      case UNTIL_NEXT_USER_CHANGE:
        return OverrideRule.untilNextUserChange();
      default:
        throw new IllegalArgumentException("Override strategy not Supported");
    }

  }

  /**
   * Takes the abstract rule type so the ID rule and the standard rules share it. Each strategy
   * maps to the runtime strategy of the same name, with the design's order-by expression wrapped
   * as a one-element array and its skip-nulls flag. Only PREFERRED_PUBLISHER also sets the ranked
   * publisher codes. Any other strategy throws IllegalArgumentException.
   */
  private ConsolidationRule createConsolidationRule(AbstractSurvivorshipRule dtRule) {
    switch (dtRule.getConsolidationStrategy()) {
      case CUSTOM_RANKING:
        return ConsolidationRule.builder()
          .strategy(ConsolidationRule.ConsolidationStrategy.CUSTOM_RANKING)
          .orderByExpressions(new String[] { dtRule.getConsolidationOrderByExpression() })
          .skipNulls(dtRule.isConsolidationSkipNulls())
          .build();
      case LARGEST_VALUE:
        return ConsolidationRule.builder()
          .strategy(ConsolidationRule.ConsolidationStrategy.LARGEST_VALUE)
          .orderByExpressions(new String[] { dtRule.getConsolidationOrderByExpression() })
          .skipNulls(dtRule.isConsolidationSkipNulls())
          .build();
      case LONGEST_VALUE:
        return ConsolidationRule.builder()
          .strategy(ConsolidationRule.ConsolidationStrategy.LONGEST_VALUE)
          .orderByExpressions(new String[] { dtRule.getConsolidationOrderByExpression() })
          .skipNulls(dtRule.isConsolidationSkipNulls())
          .build();
      case MOST_FREQUENT_VALUE:
        return ConsolidationRule.builder()
          .strategy(ConsolidationRule.ConsolidationStrategy.MOST_FREQUENT_VALUE)
          .orderByExpressions(new String[] { dtRule.getConsolidationOrderByExpression() })
          .skipNulls(dtRule.isConsolidationSkipNulls())
          .build();
      case PREFERRED_PUBLISHER:
        return ConsolidationRule.builder()
          .strategy(ConsolidationRule.ConsolidationStrategy.PREFERRED_PUBLISHER)
          .preferredPublihers(preferredPublisherCodes(dtRule.getPublisherRankings()))
          .orderByExpressions(new String[] { dtRule.getConsolidationOrderByExpression() })
          .skipNulls(dtRule.isConsolidationSkipNulls())
          .build();
      case SHORTEST_VALUE:
        return ConsolidationRule.builder()
          .strategy(ConsolidationRule.ConsolidationStrategy.SHORTEST_VALUE)
          .orderByExpressions(new String[] { dtRule.getConsolidationOrderByExpression() })
          .skipNulls(dtRule.isConsolidationSkipNulls())
          .build();
      case SMALLEST_VALUE:
        return ConsolidationRule.builder()
          .strategy(ConsolidationRule.ConsolidationStrategy.SMALLEST_VALUE)
          .orderByExpressions(new String[] { dtRule.getConsolidationOrderByExpression() })
          .skipNulls(dtRule.isConsolidationSkipNulls())
          .build();
      default:
        throw new IllegalArgumentException("Unexpected Consolidation Strategy");
    }
  }

  private ImmutableList<String> preferredPublisherCodes(Collection<? extends AbstractPublisherRanking> publishersRankings) {
    // Publishers are ordered by ascending rank, so rankings of 2 for code B and 1 for code A give
    // the list A, B.
    return publishersRankings.stream()
      .sorted(Ordering.natural().onResultOf(AbstractPublisherRanking::getRank))
      .map(pubRanking -> pubRanking.getPublisher().getCode())
      .collect(GuavaCollectors.toImmutableList());
  }
}
