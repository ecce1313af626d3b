/*
 * Carries the optional inputs of a stepper action request as an immutable value: form data, step
 * name, record selection, transition, assignee, comment and three Boolean flags. Every one of the
 * nine fields may be null. The nested Builder accepts null in each setter and performs no check in
 * build, so a fresh builder yields a payload with all fields null. For that reason equals and
 * hashCode compare and hash each field null-safely, and two payloads are equal only when every
 * field matches, with null matching only null.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.drarara.mdm.dataui.domain.selection.RecordSelection;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;

import javax.annotation.Nullable;

final class AutoValue_StepperActionPayload extends StepperActionPayload {

  private final @Nullable AuthoringFormChangedData formData;

  /**
   * Boxed, so there are three states: TRUE, FALSE and null for "not given"; in equals, null is not
   * equal to FALSE.
   */
  private final @Nullable Boolean failOnWarnings;

  private final @Nullable String selectedStep;

  private final @Nullable RecordSelection recordSelection;

  private final @Nullable Boolean allColumns;

  private final @Nullable String finishTransition;

  private final @Nullable String assignee;

  private final @Nullable String comment;

  private final @Nullable Boolean abandonChanges;

  /**
   * Every argument may be null, and the constructor stores them without checks.
   */
  private AutoValue_StepperActionPayload(
      @Nullable AuthoringFormChangedData formData,
      @Nullable Boolean failOnWarnings,
      @Nullable String selectedStep,
      @Nullable RecordSelection recordSelection,
      @Nullable Boolean allColumns,
      @Nullable String finishTransition,
      @Nullable String assignee,
      @Nullable String comment,
      @Nullable Boolean abandonChanges) {
    this.formData = formData;
    this.failOnWarnings = failOnWarnings;
    this.selectedStep = selectedStep;
    this.recordSelection = recordSelection;
    this.allColumns = allColumns;
    this.finishTransition = finishTransition;
    this.assignee = assignee;
    this.comment = comment;
    this.abandonChanges = abandonChanges;
  }

  @Nullable
  @Override
  public AuthoringFormChangedData getFormData() {
    return formData;
  }

  @Nullable
  @Override
  public Boolean getFailOnWarnings() {
    return failOnWarnings;
  }

  @Nullable
  @Override
  public String getSelectedStep() {
    return selectedStep;
  }

  @Nullable
  @Override
  public RecordSelection getRecordSelection() {
    return recordSelection;
  }

  /**
   * Package-private, unlike the seven public getters, so only code in this package can read the
   * flag; equals still reaches it on the other payload through this method.
   */
  @Nullable
  @Override
  Boolean getAllColumns() {
    return allColumns;
  }

  @Nullable
  @Override
  public String getFinishTransition() {
    return finishTransition;
  }

  @Nullable
  @Override
  public String getAssignee() {
    return assignee;
  }

  @Nullable
  @Override
  public String getComment() {
    return comment;
  }

  /**
   * Package-private like getAllColumns, so only code within this package can read it.
   */
  @Nullable
  @Override
  Boolean getAbandonChanges() {
    return abandonChanges;
  }

  @Override
  public String toString() {
    return "StepperActionPayload{"
        + "formData=" + formData + ", "
        + "failOnWarnings=" + failOnWarnings + ", "
        + "selectedStep=" + selectedStep + ", "
        + "recordSelection=" + recordSelection + ", "
        + "allColumns=" + allColumns + ", "
        + "finishTransition=" + finishTransition + ", "
        + "assignee=" + assignee + ", "
        + "comment=" + comment + ", "
        + "abandonChanges=" + abandonChanges
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any StepperActionPayload and reads the other side through its getters, so a
    // different implementation with the same nine values is equal.
    if (o instanceof StepperActionPayload) {
      StepperActionPayload that = (StepperActionPayload) o;
      // Each field uses the same pattern: when this side is null, the other must also be null;
      // otherwise equals decides. So a payload with failOnWarnings null differs from one with
      // FALSE.
      return (this.formData == null ? that.getFormData() == null : this.formData.equals(that.getFormData()))
          && (this.failOnWarnings == null ? that.getFailOnWarnings() == null : this.failOnWarnings.equals(that.getFailOnWarnings()))
          && (this.selectedStep == null ? that.getSelectedStep() == null : this.selectedStep.equals(that.getSelectedStep()))
          && (this.recordSelection == null ? that.getRecordSelection() == null : this.recordSelection.equals(that.getRecordSelection()))
          && (this.allColumns == null ? that.getAllColumns() == null : this.allColumns.equals(that.getAllColumns()))
          && (this.finishTransition == null ? that.getFinishTransition() == null : this.finishTransition.equals(that.getFinishTransition()))
          && (this.assignee == null ? that.getAssignee() == null : this.assignee.equals(that.getAssignee()))
          && (this.comment == null ? that.getComment() == null : this.comment.equals(that.getComment()))
          && (this.abandonChanges == null ? that.getAbandonChanges() == null : this.abandonChanges.equals(that.getAbandonChanges()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Nine rounds of multiply-by-1000003 then XOR with the field hash, wrapping on int overflow. A
    // null field contributes 0, so a payload with every field null hashes to 1000003 raised to the
    // ninth power, truncated to 32 bits.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (formData == null) ? 0 : this.formData.hashCode();
    h$ *= 1000003;
    h$ ^= (failOnWarnings == null) ? 0 : this.failOnWarnings.hashCode();
    h$ *= 1000003;
    h$ ^= (selectedStep == null) ? 0 : this.selectedStep.hashCode();
    h$ *= 1000003;
    h$ ^= (recordSelection == null) ? 0 : this.recordSelection.hashCode();
    h$ *= 1000003;
    h$ ^= (allColumns == null) ? 0 : this.allColumns.hashCode();
    h$ *= 1000003;
    h$ ^= (finishTransition == null) ? 0 : this.finishTransition.hashCode();
    h$ *= 1000003;
    h$ ^= (assignee == null) ? 0 : this.assignee.hashCode();
    h$ *= 1000003;
    h$ ^= (comment == null) ? 0 : this.comment.hashCode();
    h$ *= 1000003;
    h$ ^= (abandonChanges == null) ? 0 : this.abandonChanges.hashCode();
    return h$;
  }

  /**
   * Holds values until build; since every setter accepts null, calling one with null clears an
   * earlier value.
   */
  static final class Builder extends StepperActionPayload.Builder {
    private @Nullable AuthoringFormChangedData formData;
    private @Nullable Boolean failOnWarnings;
    private @Nullable String selectedStep;
    private @Nullable RecordSelection recordSelection;
    private @Nullable Boolean allColumns;
    private @Nullable String finishTransition;
    private @Nullable String assignee;
    private @Nullable String comment;
    private @Nullable Boolean abandonChanges;
    Builder() {
    }
    @Override
    public StepperActionPayload.Builder formData(@Nullable AuthoringFormChangedData formData) {
      this.formData = formData;
      return this;
    }
    @Override
    public StepperActionPayload.Builder failOnWarnings(@Nullable Boolean failOnWarnings) {
      this.failOnWarnings = failOnWarnings;
      return this;
    }
    @Override
    public StepperActionPayload.Builder selectedStep(@Nullable String selectedStep) {
      this.selectedStep = selectedStep;
      return this;
    }
    @Override
    public StepperActionPayload.Builder recordSelection(@Nullable RecordSelection recordSelection) {
      this.recordSelection = recordSelection;
      return this;
    }
    @Override
    public StepperActionPayload.Builder allColumns(@Nullable Boolean allColumns) {
      this.allColumns = allColumns;
      return this;
    }
    @Override
    public StepperActionPayload.Builder finishTransition(@Nullable String finishTransition) {
      this.finishTransition = finishTransition;
      return this;
    }
    @Override
    public StepperActionPayload.Builder assignee(@Nullable String assignee) {
      this.assignee = assignee;
      return this;
    }
    @Override
    public StepperActionPayload.Builder comment(@Nullable String comment) {
      this.comment = comment;
      return this;
    }
    @Override
    public StepperActionPayload.Builder abandonChanges(@Nullable Boolean abandonChanges) {
      this.abandonChanges = abandonChanges;
      return this;
    }
    @Override
    public StepperActionPayload build() {
      // There are no required properties, so build never throws and may be called at any point,
      // even before any setter.
      return new AutoValue_StepperActionPayload(
          this.formData,
          this.failOnWarnings,
          this.selectedStep,
          this.recordSelection,
          this.allColumns,
          this.finishTransition,
          this.assignee,
          this.comment,
          this.abandonChanges);
    }
  }

}
