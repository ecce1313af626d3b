/*
 * Holds one workflow task's definition as an immutable value and assembles it through the nested
 * Builder, whose build() is the only caller of the private constructor. Setters for reference
 * properties reject null at once. The five primitive setters record themselves in a bitmask,
 * because a boolean or long field cannot show by itself whether it was set. build() refuses to
 * construct until every required property is present and names all missing ones in one exception.
 * toBuilder() seeds a builder from an existing value, so a copy with changes comes from
 * toBuilder(), then setters, then build().
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;

import java.util.List;
import java.util.Map;
import java.util.Optional;

final class AutoValue_LegacyWorkflowTaskDefinition extends LegacyWorkflowTaskDefinition {

  private final LegacyWorkflowTaskName name;

  private final MessageKey labelKey;

  private final StepperDefinition stepperDefinition;

  private final String assignedToRole;

  /**
   * The only property build() does not require; when its setter is never called it stays
   * Optional.empty().
   */
  private final Optional<String> assignerRole;

  private final boolean assigneeCanUnassign;

  private final boolean assigneeCanReassign;

  private final ImmutableMap<LegacyWorkflowTransitionName,LegacyWorkflowTransitionDefinition> outgoingTransitions;

  private final ImmutableList<LegacyWorkflowTaskNotificationDefinition> notifications;

  /**
   * The three duration limits are stored as given; nothing here checks their range, so zero or
   * negative minutes pass through unchanged.
   */
  private final long pendingMaxDurationMinutes;

  private final long runningMaxDurationMinutes;

  private final long totalMaxDurationMinutes;

  /**
   * Performs no null checks, because build() has already verified every required reference field
   * before it calls this constructor.
   */
  private AutoValue_LegacyWorkflowTaskDefinition(
      LegacyWorkflowTaskName name,
      MessageKey labelKey,
      StepperDefinition stepperDefinition,
      String assignedToRole,
      Optional<String> assignerRole,
      boolean assigneeCanUnassign,
      boolean assigneeCanReassign,
      ImmutableMap<LegacyWorkflowTransitionName,LegacyWorkflowTransitionDefinition> outgoingTransitions,
      ImmutableList<LegacyWorkflowTaskNotificationDefinition> notifications,
      long pendingMaxDurationMinutes,
      long runningMaxDurationMinutes,
      long totalMaxDurationMinutes) {
    this.name = name;
    this.labelKey = labelKey;
    this.stepperDefinition = stepperDefinition;
    this.assignedToRole = assignedToRole;
    this.assignerRole = assignerRole;
    this.assigneeCanUnassign = assigneeCanUnassign;
    this.assigneeCanReassign = assigneeCanReassign;
    this.outgoingTransitions = outgoingTransitions;
    this.notifications = notifications;
    this.pendingMaxDurationMinutes = pendingMaxDurationMinutes;
    this.runningMaxDurationMinutes = runningMaxDurationMinutes;
    this.totalMaxDurationMinutes = totalMaxDurationMinutes;
  }

  @Override
  public LegacyWorkflowTaskName name() {
    return name;
  }

  @Override
  public MessageKey labelKey() {
    return labelKey;
  }

  @Override
  public StepperDefinition stepperDefinition() {
    return stepperDefinition;
  }

  @Override
  public String assignedToRole() {
    return assignedToRole;
  }

  @Override
  public Optional<String> assignerRole() {
    return assignerRole;
  }

  @Override
  public boolean assigneeCanUnassign() {
    return assigneeCanUnassign;
  }

  @Override
  public boolean assigneeCanReassign() {
    return assigneeCanReassign;
  }

  /**
   * Package-private, unlike the other accessors, but equals still reaches it on other instances
   * because they share this package.
   */
  @Override
  ImmutableMap<LegacyWorkflowTransitionName,LegacyWorkflowTransitionDefinition> outgoingTransitions() {
    return outgoingTransitions;
  }

  @Override
  public ImmutableList<LegacyWorkflowTaskNotificationDefinition> notifications() {
    return notifications;
  }

  @Override
  public long pendingMaxDurationMinutes() {
    return pendingMaxDurationMinutes;
  }

  @Override
  public long runningMaxDurationMinutes() {
    return runningMaxDurationMinutes;
  }

  @Override
  public long totalMaxDurationMinutes() {
    return totalMaxDurationMinutes;
  }

  @Override
  public String toString() {
    // assignerRole prints in Optional's own form, e.g. Optional.empty or Optional[x], not as a
    // bare string.
    return "LegacyWorkflowTaskDefinition{"
        + "name=" + name
        + ", labelKey=" + labelKey
        + ", stepperDefinition=" + stepperDefinition
        + ", assignedToRole=" + assignedToRole
        + ", assignerRole=" + assignerRole
        + ", assigneeCanUnassign=" + assigneeCanUnassign
        + ", assigneeCanReassign=" + assigneeCanReassign
        + ", outgoingTransitions=" + outgoingTransitions
        + ", notifications=" + notifications
        + ", pendingMaxDurationMinutes=" + pendingMaxDurationMinutes
        + ", runningMaxDurationMinutes=" + runningMaxDurationMinutes
        + ", totalMaxDurationMinutes=" + totalMaxDurationMinutes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LegacyWorkflowTaskDefinition and compares through its accessors, so equality
    // depends on the twelve values, not the concrete class; equals on reference fields needs no
    // null guard since build() forbids nulls.
    if (o instanceof LegacyWorkflowTaskDefinition) {
      LegacyWorkflowTaskDefinition that = (LegacyWorkflowTaskDefinition) o;
      return this.name.equals(that.name())
          && this.labelKey.equals(that.labelKey())
          && this.stepperDefinition.equals(that.stepperDefinition())
          && this.assignedToRole.equals(that.assignedToRole())
          && this.assignerRole.equals(that.assignerRole())
          && this.assigneeCanUnassign == that.assigneeCanUnassign()
          && this.assigneeCanReassign == that.assigneeCanReassign()
          && this.outgoingTransitions.equals(that.outgoingTransitions())
          && this.notifications.equals(that.notifications())
          && this.pendingMaxDurationMinutes == that.pendingMaxDurationMinutes()
          && this.runningMaxDurationMinutes == that.runningMaxDurationMinutes()
          && this.totalMaxDurationMinutes == that.totalMaxDurationMinutes();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 then XORs in
    // that field's hash, so equal field values always give equal hashes, as the equals contract
    // requires.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= stepperDefinition.hashCode();
    h$ *= 1000003;
    h$ ^= assignedToRole.hashCode();
    h$ *= 1000003;
    h$ ^= assignerRole.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= assigneeCanUnassign ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= assigneeCanReassign ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= outgoingTransitions.hashCode();
    h$ *= 1000003;
    h$ ^= notifications.hashCode();
    h$ *= 1000003;
    // Folds the high 32 bits into the low 32, the same result Long.hashCode gives.
    h$ ^= (int) ((pendingMaxDurationMinutes >>> 32) ^ pendingMaxDurationMinutes);
    h$ *= 1000003;
    h$ ^= (int) ((runningMaxDurationMinutes >>> 32) ^ runningMaxDurationMinutes);
    h$ *= 1000003;
    h$ ^= (int) ((totalMaxDurationMinutes >>> 32) ^ totalMaxDurationMinutes);
    return h$;
  }

  @Override
  public LegacyWorkflowTaskDefinition.Builder toBuilder() {
    // Passes this value to the copying constructor, so the new builder already holds every
    // property and can build() at once.
    return new AutoValue_LegacyWorkflowTaskDefinition.Builder(this);
  }

  static final class Builder extends LegacyWorkflowTaskDefinition.Builder {
    private LegacyWorkflowTaskName name;
    private MessageKey labelKey;
    private StepperDefinition stepperDefinition;
    private String assignedToRole;
    /**
     * Starting as empty, not null, lets build() succeed when assignerRole is never set.
     */
    private Optional<String> assignerRole = Optional.empty();
    private boolean assigneeCanUnassign;
    private boolean assigneeCanReassign;
    private ImmutableMap<LegacyWorkflowTransitionName,LegacyWorkflowTransitionDefinition> outgoingTransitions;
    private ImmutableList<LegacyWorkflowTaskNotificationDefinition> notifications;
    /**
     * In the set$0 mask, bit 1 is assigneeCanUnassign, 2 is assigneeCanReassign, 4 is pending, 8
     * is running and 16 is total duration; 31 means all five are set.
     */
    private long pendingMaxDurationMinutes;
    private long runningMaxDurationMinutes;
    private long totalMaxDurationMinutes;
    // Bit flags recording which primitive properties have been set.
    private byte set$0;
    Builder() {
    }
    /**
     * The source comes from a finished value, so all five primitives are known and the mask is set
     * straight to 31 (1+2+4+8+16).
     */
    private Builder(LegacyWorkflowTaskDefinition source) {
      this.name = source.name();
      this.labelKey = source.labelKey();
      this.stepperDefinition = source.stepperDefinition();
      this.assignedToRole = source.assignedToRole();
      this.assignerRole = source.assignerRole();
      this.assigneeCanUnassign = source.assigneeCanUnassign();
      this.assigneeCanReassign = source.assigneeCanReassign();
      this.outgoingTransitions = source.outgoingTransitions();
      this.notifications = source.notifications();
      this.pendingMaxDurationMinutes = source.pendingMaxDurationMinutes();
      this.runningMaxDurationMinutes = source.runningMaxDurationMinutes();
      this.totalMaxDurationMinutes = source.totalMaxDurationMinutes();
      set$0 = (byte) 31;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder name(LegacyWorkflowTaskName name) {
      // Rejecting null here makes the failure point at the caller that passed it, rather than
      // surfacing later in build().
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder stepperDefinition(StepperDefinition stepperDefinition) {
      if (stepperDefinition == null) {
        throw new NullPointerException("Null stepperDefinition");
      }
      this.stepperDefinition = stepperDefinition;
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder assignedToRole(String assignedToRole) {
      if (assignedToRole == null) {
        throw new NullPointerException("Null assignedToRole");
      }
      this.assignedToRole = assignedToRole;
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder assignerRole(String assignerRole) {
      // Optional.of throws NullPointerException on null, so a missing assigner is expressed by not
      // calling this setter.
      this.assignerRole = Optional.of(assignerRole);
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder assigneeCanUnassign(boolean assigneeCanUnassign) {
      this.assigneeCanUnassign = assigneeCanUnassign;
      // Records the set in the mask; a false value alone could not be told apart from never being
      // set.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder assigneeCanReassign(boolean assigneeCanReassign) {
      this.assigneeCanReassign = assigneeCanReassign;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder outgoingTransitions(Map<LegacyWorkflowTransitionName,LegacyWorkflowTransitionDefinition> outgoingTransitions) {
      // copyOf takes an immutable snapshot, so later changes to the caller's map do not reach the
      // built value; a null map, key or value throws NullPointerException here.
      this.outgoingTransitions = ImmutableMap.copyOf(outgoingTransitions);
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder notifications(List<LegacyWorkflowTaskNotificationDefinition> notifications) {
      // Same snapshot rule as outgoingTransitions: an immutable copy, with null list or elements
      // rejected here.
      this.notifications = ImmutableList.copyOf(notifications);
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder pendingMaxDurationMinutes(long pendingMaxDurationMinutes) {
      this.pendingMaxDurationMinutes = pendingMaxDurationMinutes;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder runningMaxDurationMinutes(long runningMaxDurationMinutes) {
      this.runningMaxDurationMinutes = runningMaxDurationMinutes;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition.Builder totalMaxDurationMinutes(long totalMaxDurationMinutes) {
      this.totalMaxDurationMinutes = totalMaxDurationMinutes;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public LegacyWorkflowTaskDefinition build() {
      // Checks all required properties in one test, so a fully set builder skips the slower
      // reporting path below.
      if (set$0 != 31
          || this.name == null
          || this.labelKey == null
          || this.stepperDefinition == null
          || this.assignedToRole == null
          || this.outgoingTransitions == null
          || this.notifications == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.stepperDefinition == null) {
          missing.append(" stepperDefinition");
        }
        if (this.assignedToRole == null) {
          missing.append(" assignedToRole");
        }
        // Each primitive is tested by its own bit; with only unassign and pending set, set$0 is
        // 1|4 = 5, so the reassign, running and total checks all report missing.
        if ((set$0 & 1) == 0) {
          missing.append(" assigneeCanUnassign");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" assigneeCanReassign");
        }
        if (this.outgoingTransitions == null) {
          missing.append(" outgoingTransitions");
        }
        if (this.notifications == null) {
          missing.append(" notifications");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" pendingMaxDurationMinutes");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" runningMaxDurationMinutes");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" totalMaxDurationMinutes");
        }
        // Each missing name is appended with a leading space, e.g. "Missing required properties:
        // labelKey runningMaxDurationMinutes", so a single failure lists every gap.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only when every required property is present, which is the guarantee the
      // constructor depends on.
      return new AutoValue_LegacyWorkflowTaskDefinition(
          this.name,
          this.labelKey,
          this.stepperDefinition,
          this.assignedToRole,
          this.assignerRole,
          this.assigneeCanUnassign,
          this.assigneeCanReassign,
          this.outgoingTransitions,
          this.notifications,
          this.pendingMaxDurationMinutes,
          this.runningMaxDurationMinutes,
          this.totalMaxDurationMinutes);
    }
  }

}
