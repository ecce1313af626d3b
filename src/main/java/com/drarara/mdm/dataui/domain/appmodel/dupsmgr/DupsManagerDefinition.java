/*
 * Immutable AutoValue definition of a duplicates manager, assembled through its builder; toBuilder
 * lets callers copy one and change single properties. Match rules are stored as an immutable map
 * keyed by rule name, and the public collection setter derives those keys. Only the table view may
 * be left unset or null, since the generated build throws IllegalStateException for any other
 * missing property.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.matcher.MatchRule;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;

/**
 * A duplicates manager of the application: the entity whose duplicates it handles, how master,
 * golden and suggested records are shown, its optional table view, the match rules, and the job
 * and stepper it finishes with.
 */
@AutoValue
public abstract class DupsManagerDefinition {

  public abstract String getName();
  public abstract MessageKey getLabelKey();
  public abstract EntityName getEntityName();
  public abstract boolean isEntityMatcherUsesTransitiveMatchScore();
  public abstract DupsFormView getMasterRecordsDisplayConfig();
  public abstract DupsFormView getGoldenRecordsDisplayConfig();
  public abstract DupsFormView getSuggestionRecordsDisplayConfig();
  /**
   * Null when the manager has no table view, so callers must check before reading its columns.
   */
  @Nullable
  public abstract DupsTableView getTableView();
  public abstract IntegrationJobName getIntegrationJobName();
  public abstract DupsCheckoutConfig getCheckoutConfig();
  public abstract ImmutableMap<String, MatchRule> getMatchRules();
  public abstract StepperDefinition getStepperDefinition();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_DupsManagerDefinition.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder name(String name);
    public abstract Builder labelKey(MessageKey labelKey);
    public abstract Builder entityName(EntityName entityName);
    public abstract Builder entityMatcherUsesTransitiveMatchScore(boolean entityMatcherUsesTransitiveMatchScore);
    public abstract Builder masterRecordsDisplayConfig(DupsFormView masterRecordsDisplayConfig);
    public abstract Builder goldenRecordsDisplayConfig(DupsFormView goldenRecordsDisplayConfig);
    public abstract Builder suggestionRecordsDisplayConfig(DupsFormView suggestionRecordsDisplayConfig);
    public abstract Builder tableView(@Nullable DupsTableView tableView);
    public abstract Builder integrationJobName(IntegrationJobName integrationJobName);
    public abstract Builder checkoutConfig(DupsCheckoutConfig checkoutConfig);
    /**
     * Package-private, so code outside the package goes through the collection overload and cannot
     * store a rule under a key that differs from its name.
     */
    abstract Builder matchRules(Map<String, MatchRule> matchRules);

    /** The match rules, keyed by their name. */
    public Builder matchRules(Collection<MatchRule> matchRules) {
      // toImmutableMap throws IllegalArgumentException when two rules share a name, so duplicate
      // names fail at this call rather than at build. The map keeps the collection's iteration
      // order: for example, rules named A and B give {A=ruleA, B=ruleB}.
      return matchRules(matchRules.stream().collect(ImmutableMap.toImmutableMap(MatchRule::getName, Function.identity())));
    }

    public abstract Builder stepperDefinition(StepperDefinition stepperDefinition);
    public abstract DupsManagerDefinition build();
  }
}
