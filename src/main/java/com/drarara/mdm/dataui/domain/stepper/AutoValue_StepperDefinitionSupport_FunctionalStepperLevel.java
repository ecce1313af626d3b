/*
 * Pairs an immutable list of stepper steps with a flag for whether the level is linear, built
 * through a Builder whose autoBuild checks that both were supplied. The builder copies the step
 * list on entry and tracks the primitive flag with a bit, since a boolean field cannot show that
 * it was never set.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;

import java.util.List;

final class AutoValue_StepperDefinitionSupport_FunctionalStepperLevel<T extends StepperStep> extends StepperDefinitionSupport.FunctionalStepperLevel<T> {

  private final ImmutableList<T> steps;

  private final boolean linear;

  private AutoValue_StepperDefinitionSupport_FunctionalStepperLevel(
      ImmutableList<T> steps,
      boolean linear) {
    this.steps = steps;
    this.linear = linear;
  }

  @Override
  public ImmutableList<T> getSteps() {
    return steps;
  }

  @Override
  public boolean isLinear() {
    return linear;
  }

  @Override
  public String toString() {
    return "FunctionalStepperLevel{"
        + "steps=" + steps + ", "
        + "linear=" + linear
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepperDefinitionSupport.FunctionalStepperLevel<?>) {
      StepperDefinitionSupport.FunctionalStepperLevel<?> that = (StepperDefinitionSupport.FunctionalStepperLevel<?>) o;
      return this.steps.equals(that.getSteps())
          && this.linear == that.isLinear();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.steps.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h$ ^= this.linear ? 1231 : 1237;
    return h$;
  }

  static final class Builder<T extends StepperStep> extends StepperDefinitionSupport.FunctionalStepperLevel.Builder<T> {
    private ImmutableList<T> steps;
    private boolean linear;
    /**
     * Bit 1 is set by linear(...), so even linear(false) counts as supplied; a plain boolean field
     * would read false either way.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    StepperDefinitionSupport.FunctionalStepperLevel.Builder<T> steps(List<T> steps) {
      // ImmutableList.copyOf takes a snapshot, so later changes to the caller's list do not reach
      // the built level; it throws on a null list or a null element.
      this.steps = ImmutableList.copyOf(steps);
      return this;
    }
    @Override
    StepperDefinitionSupport.FunctionalStepperLevel.Builder<T> linear(boolean linear) {
      this.linear = linear;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    StepperDefinitionSupport.FunctionalStepperLevel<T> autoBuild() {
      // For example, calling only steps leaves set$0 at 0 and yields Missing required properties:
      // linear.
      if (set$0 != 1
          || this.steps == null) {
        StringBuilder missing = new StringBuilder();
        if (this.steps == null) {
          missing.append(" steps");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" linear");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StepperDefinitionSupport_FunctionalStepperLevel<T>(
          this.steps,
          this.linear);
    }
  }

}
