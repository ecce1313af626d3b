/*
 * Holds the full DupsManagerDefinition as an immutable value: a name and label key, the entity it
 * works on, a flag for whether the entity matcher uses a transitive match score, three
 * DupsFormView display configs, an optional DupsTableView, an integration job name, a
 * DupsCheckoutConfig, a map of named MatchRules and a StepperDefinition. Instances come from the
 * nested Builder, either fresh or through toBuilder(), which preloads every value from an existing
 * instance so a copy can be changed and rebuilt. tableView is the only property that may be null;
 * the builder enforces all others before construction, and equals and hashCode handle tableView as
 * their only null-aware field.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.matcher.MatchRule;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;

import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_DupsManagerDefinition extends DupsManagerDefinition {

  private final String name;

  private final MessageKey labelKey;

  private final EntityName entityName;

  /**
   * A primitive, so it cannot be null; whether it was explicitly set is tracked by the builder's
   * set$0 bit instead of a null check.
   */
  private final boolean entityMatcherUsesTransitiveMatchScore;

  private final DupsFormView masterRecordsDisplayConfig;

  private final DupsFormView goldenRecordsDisplayConfig;

  private final DupsFormView suggestionRecordsDisplayConfig;

  /**
   * The one optional property: it may be null here, in the builder and in toBuilder() copies, and
   * build() never asks for it.
   */
  private final @Nullable DupsTableView tableView;

  private final IntegrationJobName integrationJobName;

  private final DupsCheckoutConfig checkoutConfig;

  /**
   * Always an ImmutableMap, because the builder either copies the Map it is given or takes one
   * from an existing definition, so the getter can hand it out without callers being able to
   * change it.
   */
  private final ImmutableMap<String, MatchRule> matchRules;

  private final StepperDefinition stepperDefinition;

  /**
   * Private; called only from Builder.build() after its checks, so it stores the arguments
   * unchecked.
   */
  private AutoValue_DupsManagerDefinition(
      String name,
      MessageKey labelKey,
      EntityName entityName,
      boolean entityMatcherUsesTransitiveMatchScore,
      DupsFormView masterRecordsDisplayConfig,
      DupsFormView goldenRecordsDisplayConfig,
      DupsFormView suggestionRecordsDisplayConfig,
      @Nullable DupsTableView tableView,
      IntegrationJobName integrationJobName,
      DupsCheckoutConfig checkoutConfig,
      ImmutableMap<String, MatchRule> matchRules,
      StepperDefinition stepperDefinition) {
    this.name = name;
    this.labelKey = labelKey;
    this.entityName = entityName;
    this.entityMatcherUsesTransitiveMatchScore = entityMatcherUsesTransitiveMatchScore;
    this.masterRecordsDisplayConfig = masterRecordsDisplayConfig;
    this.goldenRecordsDisplayConfig = goldenRecordsDisplayConfig;
    this.suggestionRecordsDisplayConfig = suggestionRecordsDisplayConfig;
    this.tableView = tableView;
    this.integrationJobName = integrationJobName;
    this.checkoutConfig = checkoutConfig;
    this.matchRules = matchRules;
    this.stepperDefinition = stepperDefinition;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public EntityName getEntityName() {
    return entityName;
  }

  @Override
  public boolean isEntityMatcherUsesTransitiveMatchScore() {
    return entityMatcherUsesTransitiveMatchScore;
  }

  @Override
  public DupsFormView getMasterRecordsDisplayConfig() {
    return masterRecordsDisplayConfig;
  }

  @Override
  public DupsFormView getGoldenRecordsDisplayConfig() {
    return goldenRecordsDisplayConfig;
  }

  @Override
  public DupsFormView getSuggestionRecordsDisplayConfig() {
    return suggestionRecordsDisplayConfig;
  }

  @Override
  @Nullable
  public DupsTableView getTableView() {
    return tableView;
  }

  @Override
  public IntegrationJobName getIntegrationJobName() {
    return integrationJobName;
  }

  @Override
  public DupsCheckoutConfig getCheckoutConfig() {
    return checkoutConfig;
  }

  @Override
  public ImmutableMap<String, MatchRule> getMatchRules() {
    return matchRules;
  }

  @Override
  public StepperDefinition getStepperDefinition() {
    return stepperDefinition;
  }

  @Override
  public String toString() {
    return "DupsManagerDefinition{"
         + "name=" + name + ", "
         + "labelKey=" + labelKey + ", "
         + "entityName=" + entityName + ", "
         + "entityMatcherUsesTransitiveMatchScore=" + entityMatcherUsesTransitiveMatchScore + ", "
         + "masterRecordsDisplayConfig=" + masterRecordsDisplayConfig + ", "
         + "goldenRecordsDisplayConfig=" + goldenRecordsDisplayConfig + ", "
         + "suggestionRecordsDisplayConfig=" + suggestionRecordsDisplayConfig + ", "
         + "tableView=" + tableView + ", "
         + "integrationJobName=" + integrationJobName + ", "
         + "checkoutConfig=" + checkoutConfig + ", "
         + "matchRules=" + matchRules + ", "
         + "stepperDefinition=" + stepperDefinition
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any DupsManagerDefinition through its getters. tableView is the only field
    // compared null-safely, and two null values count as equal. Every other reference is
    // dereferenced directly because the builder rejected nulls, and the boolean is compared with
    // ==.
    if (o instanceof DupsManagerDefinition) {
      DupsManagerDefinition that = (DupsManagerDefinition) o;
      return (this.name.equals(that.getName()))
           && (this.labelKey.equals(that.getLabelKey()))
           && (this.entityName.equals(that.getEntityName()))
           && (this.entityMatcherUsesTransitiveMatchScore == that.isEntityMatcherUsesTransitiveMatchScore())
           && (this.masterRecordsDisplayConfig.equals(that.getMasterRecordsDisplayConfig()))
           && (this.goldenRecordsDisplayConfig.equals(that.getGoldenRecordsDisplayConfig()))
           && (this.suggestionRecordsDisplayConfig.equals(that.getSuggestionRecordsDisplayConfig()))
           && (this.tableView == null ? that.getTableView() == null : this.tableView.equals(that.getTableView()))
           && (this.integrationJobName.equals(that.getIntegrationJobName()))
           && (this.checkoutConfig.equals(that.getCheckoutConfig()))
           && (this.matchRules.equals(that.getMatchRules()))
           && (this.stepperDefinition.equals(that.getStepperDefinition()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Twelve rounds of multiply by 1000003 then XOR, one per field in declaration order; the field
    // list must match equals or equal definitions could hash differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.entityName.hashCode();
    h$ *= 1000003;
    // A boolean contributes 1231 for true and 1237 for false, the same values Boolean.hashCode
    // uses, so the flag still changes the hash.
    h$ ^= this.entityMatcherUsesTransitiveMatchScore ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.masterRecordsDisplayConfig.hashCode();
    h$ *= 1000003;
    h$ ^= this.goldenRecordsDisplayConfig.hashCode();
    h$ *= 1000003;
    h$ ^= this.suggestionRecordsDisplayConfig.hashCode();
    h$ *= 1000003;
    // A null tableView contributes 0, matching equals, which treats two null tableViews as equal.
    h$ ^= (tableView == null) ? 0 : this.tableView.hashCode();
    h$ *= 1000003;
    h$ ^= this.integrationJobName.hashCode();
    h$ *= 1000003;
    h$ ^= this.checkoutConfig.hashCode();
    h$ *= 1000003;
    h$ ^= this.matchRules.hashCode();
    h$ *= 1000003;
    h$ ^= this.stepperDefinition.hashCode();
    return h$;
  }

  /**
   * Returns a builder preloaded with every current value, including a null tableView, so callers
   * can change a few properties and call build() for a modified copy without touching this
   * instance.
   */
  @Override
  public DupsManagerDefinition.Builder toBuilder() {
    return new AutoValue_DupsManagerDefinition.Builder(this);
  }

  /**
   * Mutable holder for the twelve values. Reference fields stay null until their setters run,
   * while the boolean field starts false, so set$0 is needed to tell "set to false" apart from
   * "never set".
   */
  static final class Builder extends DupsManagerDefinition.Builder {
    private String name;
    private MessageKey labelKey;
    private EntityName entityName;
    private boolean entityMatcherUsesTransitiveMatchScore;
    private DupsFormView masterRecordsDisplayConfig;
    private DupsFormView goldenRecordsDisplayConfig;
    private DupsFormView suggestionRecordsDisplayConfig;
    private DupsTableView tableView;
    private IntegrationJobName integrationJobName;
    private DupsCheckoutConfig checkoutConfig;
    private ImmutableMap<String, MatchRule> matchRules;
    private StepperDefinition stepperDefinition;
    /**
     * Bit 0 records whether entityMatcherUsesTransitiveMatchScore was set; build() requires the
     * whole byte to equal 1.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Copies each property from an existing definition and sets set$0 to 1, because the source
     * already carries a flag value, so build() on an untouched copy succeeds with the same field
     * values.
     */
    private Builder(DupsManagerDefinition source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.entityName = source.getEntityName();
      this.entityMatcherUsesTransitiveMatchScore = source.isEntityMatcherUsesTransitiveMatchScore();
      this.masterRecordsDisplayConfig = source.getMasterRecordsDisplayConfig();
      this.goldenRecordsDisplayConfig = source.getGoldenRecordsDisplayConfig();
      this.suggestionRecordsDisplayConfig = source.getSuggestionRecordsDisplayConfig();
      this.tableView = source.getTableView();
      this.integrationJobName = source.getIntegrationJobName();
      this.checkoutConfig = source.getCheckoutConfig();
      this.matchRules = source.getMatchRules();
      this.stepperDefinition = source.getStepperDefinition();
      set$0 = 1;
    }
    @Override
    public DupsManagerDefinition.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DupsManagerDefinition.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public DupsManagerDefinition.Builder entityName(EntityName entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    @Override
    public DupsManagerDefinition.Builder entityMatcherUsesTransitiveMatchScore(boolean entityMatcherUsesTransitiveMatchScore) {
      this.entityMatcherUsesTransitiveMatchScore = entityMatcherUsesTransitiveMatchScore;
      // Marks the flag as set whether the value is true or false.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DupsManagerDefinition.Builder masterRecordsDisplayConfig(DupsFormView masterRecordsDisplayConfig) {
      if (masterRecordsDisplayConfig == null) {
        throw new NullPointerException("Null masterRecordsDisplayConfig");
      }
      this.masterRecordsDisplayConfig = masterRecordsDisplayConfig;
      return this;
    }
    @Override
    public DupsManagerDefinition.Builder goldenRecordsDisplayConfig(DupsFormView goldenRecordsDisplayConfig) {
      if (goldenRecordsDisplayConfig == null) {
        throw new NullPointerException("Null goldenRecordsDisplayConfig");
      }
      this.goldenRecordsDisplayConfig = goldenRecordsDisplayConfig;
      return this;
    }
    @Override
    public DupsManagerDefinition.Builder suggestionRecordsDisplayConfig(DupsFormView suggestionRecordsDisplayConfig) {
      if (suggestionRecordsDisplayConfig == null) {
        throw new NullPointerException("Null suggestionRecordsDisplayConfig");
      }
      this.suggestionRecordsDisplayConfig = suggestionRecordsDisplayConfig;
      return this;
    }
    /**
     * No explicit null check, since tableView is optional; passing null clears a value loaded by
     * toBuilder().
     */
    @Override
    public DupsManagerDefinition.Builder tableView(@Nullable DupsTableView tableView) {
      this.tableView = tableView;
      return this;
    }
    @Override
    public DupsManagerDefinition.Builder integrationJobName(IntegrationJobName integrationJobName) {
      if (integrationJobName == null) {
        throw new NullPointerException("Null integrationJobName");
      }
      this.integrationJobName = integrationJobName;
      return this;
    }
    @Override
    public DupsManagerDefinition.Builder checkoutConfig(DupsCheckoutConfig checkoutConfig) {
      if (checkoutConfig == null) {
        throw new NullPointerException("Null checkoutConfig");
      }
      this.checkoutConfig = checkoutConfig;
      return this;
    }
    /**
     * Package-private, unlike the other setters, which are public. It copies the given map with
     * Guava's ImmutableMap.copyOf, so later changes to the caller's map do not reach the
     * definition; copyOf throws NullPointerException for a null map or any null key or value.
     */
    @Override
    DupsManagerDefinition.Builder matchRules(Map<String, MatchRule> matchRules) {
      this.matchRules = ImmutableMap.copyOf(matchRules);
      return this;
    }
    @Override
    public DupsManagerDefinition.Builder stepperDefinition(StepperDefinition stepperDefinition) {
      if (stepperDefinition == null) {
        throw new NullPointerException("Null stepperDefinition");
      }
      this.stepperDefinition = stepperDefinition;
      return this;
    }
    @Override
    public DupsManagerDefinition build() {
      // Checks the flag bit and the ten required references together; tableView is absent from
      // both this test and the report below, so it is never reported missing.
      if (set$0 != 1
          || this.name == null
          || this.labelKey == null
          || this.entityName == null
          || this.masterRecordsDisplayConfig == null
          || this.goldenRecordsDisplayConfig == null
          || this.suggestionRecordsDisplayConfig == null
          || this.integrationJobName == null
          || this.checkoutConfig == null
          || this.matchRules == null
          || this.stepperDefinition == null) {
        // Lists every missing property in declaration order, each after a space; a fresh builder
        // given only name and the flag fails with "Missing required properties: labelKey
        // entityName masterRecordsDisplayConfig goldenRecordsDisplayConfig
        // suggestionRecordsDisplayConfig integrationJobName checkoutConfig matchRules
        // stepperDefinition".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.entityName == null) {
          missing.append(" entityName");
        }
        // The flag is reported missing from its bit, because a primitive boolean has no null state
        // to test.
        if ((set$0 & 1) == 0) {
          missing.append(" entityMatcherUsesTransitiveMatchScore");
        }
        if (this.masterRecordsDisplayConfig == null) {
          missing.append(" masterRecordsDisplayConfig");
        }
        if (this.goldenRecordsDisplayConfig == null) {
          missing.append(" goldenRecordsDisplayConfig");
        }
        if (this.suggestionRecordsDisplayConfig == null) {
          missing.append(" suggestionRecordsDisplayConfig");
        }
        if (this.integrationJobName == null) {
          missing.append(" integrationJobName");
        }
        if (this.checkoutConfig == null) {
          missing.append(" checkoutConfig");
        }
        if (this.matchRules == null) {
          missing.append(" matchRules");
        }
        if (this.stepperDefinition == null) {
          missing.append(" stepperDefinition");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DupsManagerDefinition(
          this.name,
          this.labelKey,
          this.entityName,
          this.entityMatcherUsesTransitiveMatchScore,
          this.masterRecordsDisplayConfig,
          this.goldenRecordsDisplayConfig,
          this.suggestionRecordsDisplayConfig,
          this.tableView,
          this.integrationJobName,
          this.checkoutConfig,
          this.matchRules,
          this.stepperDefinition);
    }
  }

}
