/*
 * Immutable value implementation of DirectAuthoringDefinition, holding a stepper definition, two
 * lists (validations and triggers) and an integration job name. Instances come only from the
 * nested Builder: DirectAuthoringDefinition.builder() or toBuilder() supplies one, its setters
 * record values, and build() checks that all four are present before calling the private
 * constructor. equals, hashCode and toString all read the same four fields, so adding a property
 * means updating each of them together with the Builder.
 */
package com.drarara.mdm.dataui.domain.appmodel.authoring;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation;

import java.util.List;

final class AutoValue_DirectAuthoringDefinition extends DirectAuthoringDefinition {

  private final StepperDefinition stepperDefinition;

  private final ImmutableList<Validation> finishValidations;

  private final ImmutableList<StepperTrigger> stepperTriggers;

  private final IntegrationJobName integrationJobName;

  /**
   * Private, so only Builder.build() creates instances; it does no null checks of its own and
   * relies on build() having rejected missing values.
   */
  private AutoValue_DirectAuthoringDefinition(
      StepperDefinition stepperDefinition,
      ImmutableList<Validation> finishValidations,
      ImmutableList<StepperTrigger> stepperTriggers,
      IntegrationJobName integrationJobName) {
    this.stepperDefinition = stepperDefinition;
    this.finishValidations = finishValidations;
    this.stepperTriggers = stepperTriggers;
    this.integrationJobName = integrationJobName;
  }

  @Override
  public StepperDefinition stepperDefinition() {
    return stepperDefinition;
  }

  @Override
  public ImmutableList<Validation> finishValidations() {
    return finishValidations;
  }

  @Override
  public ImmutableList<StepperTrigger> stepperTriggers() {
    return stepperTriggers;
  }

  @Override
  public IntegrationJobName integrationJobName() {
    return integrationJobName;
  }

  @Override
  public String toString() {
    return "DirectAuthoringDefinition{"
        + "stepperDefinition=" + stepperDefinition + ", "
        + "finishValidations=" + finishValidations + ", "
        + "stepperTriggers=" + stepperTriggers + ", "
        + "integrationJobName=" + integrationJobName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DirectAuthoringDefinition, not only this class, and compares through the other
    // object's accessors, so equality rests on the four property values alone. The fields are
    // dereferenced without null guards because build() never lets a null through.
    if (o instanceof DirectAuthoringDefinition) {
      DirectAuthoringDefinition that = (DirectAuthoringDefinition) o;
      return this.stepperDefinition.equals(that.stepperDefinition())
          && this.finishValidations.equals(that.finishValidations())
          && this.stepperTriggers.equals(that.stepperTriggers())
          && this.integrationJobName.equals(that.integrationJobName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field into h$ in declaration order: h$ starts at 1, becomes 1000003 ^ a for the
    // first field hash a, then h$ * 1000003 ^ b for the next, and so on, with int overflow
    // wrapping. Reordering the fields would change every hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= stepperDefinition.hashCode();
    h$ *= 1000003;
    h$ ^= finishValidations.hashCode();
    h$ *= 1000003;
    h$ ^= stepperTriggers.hashCode();
    h$ *= 1000003;
    h$ ^= integrationJobName.hashCode();
    return h$;
  }

  @Override
  public DirectAuthoringDefinition.Builder toBuilder() {
    // Starts a Builder preloaded with this instance's four values; changing one and calling
    // build() yields a new object, while this one keeps its final fields.
    return new AutoValue_DirectAuthoringDefinition.Builder(this);
  }

  static final class Builder extends DirectAuthoringDefinition.Builder {
    private StepperDefinition stepperDefinition;
    private ImmutableList<Validation> finishValidations;
    private ImmutableList<StepperTrigger> stepperTriggers;
    private IntegrationJobName integrationJobName;
    Builder() {
    }
    private Builder(DirectAuthoringDefinition source) {
      this.stepperDefinition = source.stepperDefinition();
      this.finishValidations = source.finishValidations();
      this.stepperTriggers = source.stepperTriggers();
      this.integrationJobName = source.integrationJobName();
    }
    @Override
    public DirectAuthoringDefinition.Builder stepperDefinition(StepperDefinition stepperDefinition) {
      // Rejects null at once, so the failure points at the caller instead of surfacing later in
      // build().
      if (stepperDefinition == null) {
        throw new NullPointerException("Null stepperDefinition");
      }
      this.stepperDefinition = stepperDefinition;
      return this;
    }
    @Override
    public DirectAuthoringDefinition.Builder finishValidations(List<Validation> finishValidations) {
      // ImmutableList.copyOf throws NullPointerException for a null list or a null element, so no
      // explicit check is needed, and later changes to the caller's list do not reach the stored
      // value.
      this.finishValidations = ImmutableList.copyOf(finishValidations);
      return this;
    }
    @Override
    public DirectAuthoringDefinition.Builder stepperTriggers(List<StepperTrigger> stepperTriggers) {
      this.stepperTriggers = ImmutableList.copyOf(stepperTriggers);
      return this;
    }
    @Override
    public DirectAuthoringDefinition.Builder integrationJobName(IntegrationJobName integrationJobName) {
      if (integrationJobName == null) {
        throw new NullPointerException("Null integrationJobName");
      }
      this.integrationJobName = integrationJobName;
      return this;
    }
    @Override
    public DirectAuthoringDefinition build() {
      // Reports every missing property in one message instead of stopping at the first. For
      // example, a builder from builder() with only stepperDefinition set fails with "Missing
      // required properties: integrationJobName", because builder() already supplies empty lists.
      if (this.stepperDefinition == null
          || this.finishValidations == null
          || this.stepperTriggers == null
          || this.integrationJobName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.stepperDefinition == null) {
          missing.append(" stepperDefinition");
        }
        if (this.finishValidations == null) {
          missing.append(" finishValidations");
        }
        if (this.stepperTriggers == null) {
          missing.append(" stepperTriggers");
        }
        if (this.integrationJobName == null) {
          missing.append(" integrationJobName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DirectAuthoringDefinition(
          this.stepperDefinition,
          this.finishValidations,
          this.stepperTriggers,
          this.integrationJobName);
    }
  }

}
