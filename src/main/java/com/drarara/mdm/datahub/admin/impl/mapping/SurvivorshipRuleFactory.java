/*
 * Converts an admin-model entity's survivorship rules into a runtime SurvivorshipRuleSet. `build`
 * takes the entity's first IdSurvivorshipRule as the master-id rule and converts every
 * StandardSurvivorshipRule into a runtime SurvivorshipRule with a scope, an override rule and,
 * unless values are always authored in MDM, a consolidation rule. Both kinds of rule share
 * `createConsolidationRule`. Each built rule then gets its Label, Description and Documentation
 * copied into the model's label provider through Translator.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.admin.model.AbstractPublisherRanking;
import com.drarara.mdm.datahub.admin.model.AbstractSurvivorshipRule;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.IdSurvivorshipRule;
import com.drarara.mdm.datahub.admin.model.OverrideStrategy;
import com.drarara.mdm.datahub.admin.model.StandardSurvivorshipRule;
import com.drarara.mdm.datahub.admin.model.SurvivorshipRuleAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

final class SurvivorshipRuleFactory {
  private SurvivorshipRuleFactory() {
  }

  /**
   * These functions return null for any other rule subtype, so the following
   * `filter(Objects::nonNull)` keeps only one kind of rule from the entity's single mixed list.
   */
  private static final Function<? super AbstractSurvivorshipRule, ? extends IdSurvivorshipRule> DOWNCAST_TO_ID_RULE_OR_NULL = e ->
      e instanceof IdSurvivorshipRule self ? self : null;
  private static final Function<? super AbstractSurvivorshipRule, ? extends StandardSurvivorshipRule> DOWNCAST_TO_STD_RULE_OR_NULL = e ->
      e instanceof StandardSurvivorshipRule self ? self : null;

  /**
   * The standard rules are converted before the id rule is looked up. So a missing name on a
   * standard rule fails with NullPointerException even when the entity also lacks an
   * IdSurvivorshipRule.
   */
  static SurvivorshipRuleSet build(ModelImpl model, Entity source, List<IEntityAttribute> entityAttributes) {
    Set<SurvivorshipRule> rules = createSurvivorShipRules(model, source);

    // Only the first IdSurvivorshipRule in list order is used; any later ones are ignored. If
    // there is none, the result is an IllegalArgumentException naming the entity.
    return source
        .getSurvivorshipRules()
        .stream()
        .map(DOWNCAST_TO_ID_RULE_OR_NULL)
        .filter(Objects::nonNull)
        .findFirst()
        .map(idRule -> {
          com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule masterIdSurvivorshipRule = createIdSurvivorshipRule(model, idRule, source);
          return SurvivorshipRuleSet.create(masterIdSurvivorshipRule, rules, entityAttributes);
        }).orElseThrow(() -> new IllegalArgumentException(
            "No rule of type IdSurvivorshipRule in entity " + source.getName())
        );
  }

  /**
   * Both names must be non-null, otherwise Objects.requireNonNull throws NullPointerException with
   * the given message. The rule name is parsed through SurvivorshipRuleName.valueOf. Unlike
   * standard rules, the id rule carries only a consolidation rule, with no scope or override rule.
   */
  private static com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule createIdSurvivorshipRule(ModelImpl model, IdSurvivorshipRule sourceRule, Entity sourceEntity) {
    String entityName = Objects.requireNonNull(sourceEntity.getName(), "The model defines an entity that has no qualified name");
    String ruleName = Objects.requireNonNull(sourceRule.getName(), () -> "The entity " + sourceEntity + " defines an IdSurvivorshipRule that has no qualified name");

    com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule idSurvivorshipRule = com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule.builder()
        .name(SurvivorshipRuleName.valueOf(ruleName))
        .parentUniqueName(entityName)
        .consolidationRule(createConsolidationRule(sourceRule))
        .build();

    // Writes root-locale translations for the three properties read from the source rule; absent
    // values are stored as empty strings.
    Translator.setTranslations(model.getLabelProvider(), idSurvivorshipRule, sourceRule, "Label", "Description", "Documentation");

    return idSurvivorshipRule;
  }

  /**
   * Id rules drop out here because the downcast yields null for them. Each remaining standard rule
   * is converted independently and collected into a Set.
   */
  private static Set<SurvivorshipRule> createSurvivorShipRules(ModelImpl model, Entity source) {
    return source
        .getSurvivorshipRules()
        .stream()
        .map(DOWNCAST_TO_STD_RULE_OR_NULL)
        .filter(Objects::nonNull)
        .sorted(Comparators.SORT_BY_LOCAL_NAME)
        .map(sourceRule -> createSurvivorShipRule(model, sourceRule, source))
        .collect(Collectors.toSet());
  }

  /**
   * The entity and rule names must be non-null, as for the id rule, but here the rule name is used
   * as a plain string. Scope and override rule are always set.
   */
  private static SurvivorshipRule createSurvivorShipRule(ModelImpl model, StandardSurvivorshipRule sourceRule, Entity sourceEntity) {
    String entityName = Objects.requireNonNull(sourceEntity.getName(), "The model defines an entity that has no qualified name");
    String ruleName = Objects.requireNonNull(sourceRule.getName(), () -> "The entity " + sourceEntity + " defines an StandardSurvivorshipRule that has no qualified name");


    SurvivorshipRule.Builder survivorshipRuleBuilder = SurvivorshipRule
        .builder()
        .name(ruleName)
        .parentUniqueName(entityName)
        .ruleScope(createScope(sourceRule))
        .overrideRule(createOverrideRule(sourceRule));
    // Values always authored in MDM never get consolidated
    if (sourceRule.getOverrideStrategy() != OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM) {
      survivorshipRuleBuilder.consolidationRule(createConsolidationRule(sourceRule));
    }

    survivorshipRuleBuilder.build();

    // Labels are written after build because Translator needs the built rule as the key in the
    // label provider.
    SurvivorshipRule survivorshipRule = survivorshipRuleBuilder.build();
    Translator.setTranslations(model.getLabelProvider(), survivorshipRule, sourceRule, "Label", "Description", "Documentation");

    return survivorshipRule;
  }

  /**
   * A default rule gets the default scope whatever attributes it lists. Otherwise the scope is the
   * set of attribute names, so listing A, B, A gives {A, B}, and an empty attribute list gives an
   * empty set.
   */
  private static SurvivorshipRuleScope createScope(StandardSurvivorshipRule source) {
    if (source.isDefaultRule()) {
      return SurvivorshipRuleScope.createDefault();
    }

    return SurvivorshipRuleScope.create(source
        .getAttributes()
        .stream()
        .map(SurvivorshipRuleAttribute::getAttributeName)
        .collect(Collectors.toSet()));

  }

  /**
   * Maps each supported OverrideStrategy constant to its runtime OverrideRule. Any unlisted
   * constant throws IllegalArgumentException. A null strategy throws NullPointerException, because
   * a Java enum switch dereferences its selector.
   */
  private static OverrideRule createOverrideRule(StandardSurvivorshipRule source) {

    switch (source.getOverrideStrategy()) {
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
   * Every strategy copies the order-by expressions and the skip-nulls flag. A null consolidation
   * strategy throws NullPointerException from the switch.
   */
  private static ConsolidationRule createConsolidationRule(AbstractSurvivorshipRule dtRule) {
    switch (dtRule.getConsolidationStrategy()) {
      case CUSTOM_RANKING:
        return ConsolidationRule.builder()
            .strategy(ConsolidationRule.ConsolidationStrategy.CUSTOM_RANKING)
            .orderByExpressions(dtRule.getConsolidationOrderByExpression())
            .skipNulls(dtRule.isConsolidationSkipNulls())
            .build();
      case LARGEST_VALUE:
        return ConsolidationRule.builder()
            .strategy(ConsolidationRule.ConsolidationStrategy.LARGEST_VALUE)
            .orderByExpressions(dtRule.getConsolidationOrderByExpression())
            .skipNulls(dtRule.isConsolidationSkipNulls())
            .build();
      case LONGEST_VALUE:
        return ConsolidationRule.builder()
            .strategy(ConsolidationRule.ConsolidationStrategy.LONGEST_VALUE)
            .orderByExpressions(dtRule.getConsolidationOrderByExpression())
            .skipNulls(dtRule.isConsolidationSkipNulls())
            .build();
      case MOST_FREQUENT_VALUE:
        return ConsolidationRule.builder()
            .strategy(ConsolidationRule.ConsolidationStrategy.MOST_FREQUENT_VALUE)
            .orderByExpressions(dtRule.getConsolidationOrderByExpression())
            .skipNulls(dtRule.isConsolidationSkipNulls())
            .build();
      // Only this strategy also carries publishers: their codes, ordered by rank.
      case PREFERRED_PUBLISHER:
        return ConsolidationRule.builder()
            .strategy(ConsolidationRule.ConsolidationStrategy.PREFERRED_PUBLISHER)
            .preferredPublihers(findPreferredPublisherCodes(dtRule.getPublisherRankings()))
            .orderByExpressions(dtRule.getConsolidationOrderByExpression())
            .skipNulls(dtRule.isConsolidationSkipNulls())
            .build();
      case SHORTEST_VALUE:
        return ConsolidationRule.builder()
            .strategy(ConsolidationRule.ConsolidationStrategy.SHORTEST_VALUE)
            .orderByExpressions(dtRule.getConsolidationOrderByExpression())
            .skipNulls(dtRule.isConsolidationSkipNulls())
            .build();
      case SMALLEST_VALUE:
        return ConsolidationRule.builder()
            .strategy(ConsolidationRule.ConsolidationStrategy.SMALLEST_VALUE)
            .orderByExpressions(dtRule.getConsolidationOrderByExpression())
            .skipNulls(dtRule.isConsolidationSkipNulls())
            .build();
      default:
        throw new IncompatibleClassChangeError();
    }
  }

  /**
   * Sorts rankings by ascending rank, with null ranks placed after all numbered ones. The sort is
   * stable, so ties keep their input order. For example, publishers X, Y, Z with ranks 2, null, 1
   * give codes [Z, X, Y]. Stream.toList returns an unmodifiable list.
   */
  private static List<String> findPreferredPublisherCodes(List<? extends AbstractPublisherRanking> publishersRankings) {
    return publishersRankings
        .stream()
        .sorted(Comparator.nullsLast(Comparator.comparing(AbstractPublisherRanking::getRank, Comparator.nullsLast(Comparator.naturalOrder()))))
        .map(pubRanking -> pubRanking.getPublisher().getCode())
        .toList();
  }
}
