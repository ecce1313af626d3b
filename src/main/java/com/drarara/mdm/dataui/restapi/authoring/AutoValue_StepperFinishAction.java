/*
 * Holds one finish transition offered by a stepper as an immutable value, together with a nested
 * builder that is the only way to create one. The builder collects the values and checks that
 * every required one was supplied, then hands them to the private constructor. Equality and
 * hashing cover all eight fields. When the icon URL is null, Jackson leaves it out of the JSON.
 * build() throws IllegalStateException naming every missing property unless the name, label,
 * assignee set and all three boolean flags were supplied.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.platform.roles.PlatformRole;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * The fields are final and the assignee set is immutable, so an instance cannot change after
 * build() returns it.
 */
final class AutoValue_StepperFinishAction extends StepperFinishAction {

  private final String transitionName;

  private final String transitionLabel;

  /**
   * This is the only nullable string in the class; the getter's JsonInclude annotation keeps a
   * null value out of the JSON output.
   */
  private final @Nullable String transitionIconUrl;

  /**
   * Always an immutable copy made by the builder, so changes to the caller's original set never
   * reach this object.
   */
  private final ImmutableSet<String> candidateAssignees;

  /**
   * Nullable with no default, so it stays null unless the builder is given a role.
   */
  private final @Nullable PlatformRole toTaskAssigneeRole;

  private final boolean commentAllowed;

  private final boolean toTaskMustBeAssigned;

  private final boolean displayConfirmationDialog;

  /**
   * The constructor is private and does no checks of its own: the builder's build() has already
   * rejected null required fields before it gets here.
   */
  private AutoValue_StepperFinishAction(
      String transitionName,
      String transitionLabel,
      @Nullable String transitionIconUrl,
      ImmutableSet<String> candidateAssignees,
      @Nullable PlatformRole toTaskAssigneeRole,
      boolean commentAllowed,
      boolean toTaskMustBeAssigned,
      boolean displayConfirmationDialog) {
    this.transitionName = transitionName;
    this.transitionLabel = transitionLabel;
    this.transitionIconUrl = transitionIconUrl;
    this.candidateAssignees = candidateAssignees;
    this.toTaskAssigneeRole = toTaskAssigneeRole;
    this.commentAllowed = commentAllowed;
    this.toTaskMustBeAssigned = toTaskMustBeAssigned;
    this.displayConfirmationDialog = displayConfirmationDialog;
  }

  @Override
  public String getTransitionName() {
    return transitionName;
  }

  @Override
  public String getTransitionLabel() {
    return transitionLabel;
  }

  /**
   * NON_NULL drops the key entirely when there is no icon, rather than writing it as null.
   */
  @Override
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public @Nullable String getTransitionIconUrl() {
    return transitionIconUrl;
  }

  @Override
  public ImmutableSet<String> getCandidateAssignees() {
    return candidateAssignees;
  }

  @Override
  public @Nullable PlatformRole getToTaskAssigneeRole() {
    return toTaskAssigneeRole;
  }

  @Override
  public boolean isCommentAllowed() {
    return commentAllowed;
  }

  @Override
  public boolean isToTaskMustBeAssigned() {
    return toTaskMustBeAssigned;
  }

  @Override
  public boolean isDisplayConfirmationDialog() {
    return displayConfirmationDialog;
  }

  @Override
  public String toString() {
    return "StepperFinishAction{"
        + "transitionName=" + transitionName + ", "
        + "transitionLabel=" + transitionLabel + ", "
        + "transitionIconUrl=" + transitionIconUrl + ", "
        + "candidateAssignees=" + candidateAssignees + ", "
        + "toTaskAssigneeRole=" + toTaskAssigneeRole + ", "
        + "commentAllowed=" + commentAllowed + ", "
        + "toTaskMustBeAssigned=" + toTaskMustBeAssigned + ", "
        + "displayConfirmationDialog=" + displayConfirmationDialog
        + "}";
  }

  /**
   * The other object is read through its getters, so any StepperFinishAction with the same values
   * compares equal, not only this class; a nullable field matches only when both are null or both
   * are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepperFinishAction) {
      StepperFinishAction that = (StepperFinishAction) o;
      return this.transitionName.equals(that.getTransitionName())
          && this.transitionLabel.equals(that.getTransitionLabel())
          && (this.transitionIconUrl == null ? that.getTransitionIconUrl() == null : this.transitionIconUrl.equals(that.getTransitionIconUrl()))
          && this.candidateAssignees.equals(that.getCandidateAssignees())
          && (this.toTaskAssigneeRole == null ? that.getToTaskAssigneeRole() == null : this.toTaskAssigneeRole.equals(that.getToTaskAssigneeRole()))
          && this.commentAllowed == that.isCommentAllowed()
          && this.toTaskMustBeAssigned == that.isToTaskMustBeAssigned()
          && this.displayConfirmationDialog == that.isDisplayConfirmationDialog();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XOR-ing in the field's hash, so
    // field order matters. Overflow wraps silently, which is harmless here. A null field
    // contributes 0, and booleans contribute 1231 for true and 1237 for false, the same values
    // Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= transitionName.hashCode();
    h$ *= 1000003;
    h$ ^= transitionLabel.hashCode();
    h$ *= 1000003;
    h$ ^= (transitionIconUrl == null) ? 0 : transitionIconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= candidateAssignees.hashCode();
    h$ *= 1000003;
    h$ ^= (toTaskAssigneeRole == null) ? 0 : toTaskAssigneeRole.hashCode();
    h$ *= 1000003;
    h$ ^= commentAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toTaskMustBeAssigned ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= displayConfirmationDialog ? 1231 : 1237;
    return h$;
  }

  /**
   * A boolean field defaults to false, so its value alone cannot show whether it was set; set$0
   * records that instead, while a reference field counts as unset as long as it is null.
   */
  static final class Builder extends StepperFinishAction.Builder {
    private String transitionName;
    private String transitionLabel;
    private @Nullable String transitionIconUrl;
    private ImmutableSet<String> candidateAssignees;
    private @Nullable PlatformRole toTaskAssigneeRole;
    private boolean commentAllowed;
    private boolean toTaskMustBeAssigned;
    private boolean displayConfirmationDialog;
    /**
     * A bit mask of which flags have been set: 1 is commentAllowed, 2 is toTaskMustBeAssigned and
     * 4 is displayConfirmationDialog, so 7 means all three were given.
     */
    private byte set$0;

    @Override
    public StepperFinishAction.Builder transitionName(String transitionName) {
      // Null is rejected at once, so build()'s null test on this field only catches a name that
      // was never supplied.
      if (transitionName == null) {
        throw new NullPointerException("Null transitionName");
      }
      this.transitionName = transitionName;
      return this;
    }

    @Override
    public StepperFinishAction.Builder transitionLabel(String transitionLabel) {
      if (transitionLabel == null) {
        throw new NullPointerException("Null transitionLabel");
      }
      this.transitionLabel = transitionLabel;
      return this;
    }

    @Override
    public StepperFinishAction.Builder transitionIconUrl(@Nullable String transitionIconUrl) {
      // Null is accepted here and clears any icon that was set earlier.
      this.transitionIconUrl = transitionIconUrl;
      return this;
    }

    @Override
    public StepperFinishAction.Builder candidateAssignees(Set<String> candidateAssignees) {
      // Guava's copyOf throws NullPointerException on a null set or a null element, and it drops
      // duplicates.
      this.candidateAssignees = ImmutableSet.copyOf(candidateAssignees);
      return this;
    }

    @Override
    public StepperFinishAction.Builder toTaskAssigneeRole(@Nullable PlatformRole toTaskAssigneeRole) {
      this.toTaskAssigneeRole = toTaskAssigneeRole;
      return this;
    }

    @Override
    public StepperFinishAction.Builder commentAllowed(boolean commentAllowed) {
      this.commentAllowed = commentAllowed;
      // OR-ing in the bit keeps the other flags' bits, and setting the same flag twice leaves the
      // mask unchanged.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public StepperFinishAction.Builder toTaskMustBeAssigned(boolean toTaskMustBeAssigned) {
      this.toTaskMustBeAssigned = toTaskMustBeAssigned;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public StepperFinishAction.Builder displayConfirmationDialog(boolean displayConfirmationDialog) {
      this.displayConfirmationDialog = displayConfirmationDialog;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public StepperFinishAction build() {
      // For example, if only commentAllowed and displayConfirmationDialog were set, set$0 is 1|4 =
      // 5, not 7, so the failure path runs and reports toTaskMustBeAssigned.
      if (set$0 != 7
          || this.transitionName == null
          || this.transitionLabel == null
          || this.candidateAssignees == null) {
        // Every missing name is added with a leading space, giving a message such as "Missing
        // required properties: transitionLabel commentAllowed".
        StringBuilder missing = new StringBuilder();
        if (this.transitionName == null) {
          missing.append(" transitionName");
        }
        if (this.transitionLabel == null) {
          missing.append(" transitionLabel");
        }
        if (this.candidateAssignees == null) {
          missing.append(" candidateAssignees");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" commentAllowed");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" toTaskMustBeAssigned");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" displayConfirmationDialog");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder is not reset afterwards, so calling build() again yields an equal instance
      // that shares the same immutable set.
      return new AutoValue_StepperFinishAction(
          this.transitionName,
          this.transitionLabel,
          this.transitionIconUrl,
          this.candidateAssignees,
          this.toTaskAssigneeRole,
          this.commentAllowed,
          this.toTaskMustBeAssigned,
          this.displayConfirmationDialog);
    }
  }

}
