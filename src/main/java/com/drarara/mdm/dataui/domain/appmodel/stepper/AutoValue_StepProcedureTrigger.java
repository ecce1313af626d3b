/*
 * Ties a step trigger event to a procedure name and its ordered list of arguments in one value.
 * The nested Builder requires all three values, rejecting null at each setter and checking again
 * in build(). getArguments, equals and hashCode all work on that same list, so two triggers are
 * equal only when their arguments match element by element in the same order.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import java.util.List;

final class AutoValue_StepProcedureTrigger extends StepProcedureTrigger {

  private final StepTriggerType event;

  private final String procedure;

  /**
   * The builder stores the caller's list reference as given. Later changes to that list are
   * visible through getArguments and change this trigger's hashCode.
   */
  private final List<StepProcedureArgument> arguments;

  private AutoValue_StepProcedureTrigger(
      StepTriggerType event,
      String procedure,
      List<StepProcedureArgument> arguments) {
    this.event = event;
    this.procedure = procedure;
    this.arguments = arguments;
  }

  @Override
  public StepTriggerType getEvent() {
    return event;
  }

  @Override
  public String getProcedure() {
    return procedure;
  }

  @Override
  public List<StepProcedureArgument> getArguments() {
    return arguments;
  }

  @Override
  public String toString() {
    return "StepProcedureTrigger{"
        + "event=" + event + ", "
        + "procedure=" + procedure + ", "
        + "arguments=" + arguments
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepProcedureTrigger) {
      StepProcedureTrigger that = (StepProcedureTrigger) o;
      // List.equals compares the elements pairwise in order using StepProcedureArgument.equals.
      // The same arguments in a different order make the triggers unequal.
      return this.event.equals(that.getEvent())
          && this.procedure.equals(that.getProcedure())
          && this.arguments.equals(that.getArguments());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The list contributes through List.hashCode, which depends on element order. Its result is
    // mixed in last, after the event and procedure hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= event.hashCode();
    h$ *= 1000003;
    h$ ^= procedure.hashCode();
    h$ *= 1000003;
    h$ ^= arguments.hashCode();
    return h$;
  }

  static final class Builder extends StepProcedureTrigger.Builder {
    private StepTriggerType event;
    private String procedure;
    private List<StepProcedureArgument> arguments;
    Builder() {
    }
    @Override
    public StepProcedureTrigger.Builder event(StepTriggerType event) {
      if (event == null) {
        throw new NullPointerException("Null event");
      }
      this.event = event;
      return this;
    }
    @Override
    public StepProcedureTrigger.Builder procedure(String procedure) {
      if (procedure == null) {
        throw new NullPointerException("Null procedure");
      }
      this.procedure = procedure;
      return this;
    }
    @Override
    public StepProcedureTrigger.Builder arguments(List<StepProcedureArgument> arguments) {
      // An empty list is accepted, because only null is rejected, so a trigger may call a
      // procedure with no arguments.
      if (arguments == null) {
        throw new NullPointerException("Null arguments");
      }
      this.arguments = arguments;
      return this;
    }
    @Override
    public StepProcedureTrigger build() {
      // Names each missing value in the order event, procedure, arguments. For example, an unset
      // procedure alone gives "Missing required properties: procedure".
      if (this.event == null
          || this.procedure == null
          || this.arguments == null) {
        StringBuilder missing = new StringBuilder();
        if (this.event == null) {
          missing.append(" event");
        }
        if (this.procedure == null) {
          missing.append(" procedure");
        }
        if (this.arguments == null) {
          missing.append(" arguments");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StepProcedureTrigger(
          this.event,
          this.procedure,
          this.arguments);
    }
  }

}
