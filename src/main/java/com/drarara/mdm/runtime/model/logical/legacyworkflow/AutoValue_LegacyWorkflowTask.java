/*
 * Holds one immutable legacy workflow task definition: its workflow and task names, assignee and
 * assigner roles, authoring stepper, notification list, task entity, two reassignment flags and
 * three duration limits in minutes. Instances are made only through the nested Builder, whose
 * build() checks that every required value was supplied before calling the private constructor.
 * The task class itself stores the values in final fields and exposes them through getters.
 * equals, hashCode and toString all cover every one of the twelve properties, so two tasks built
 * from equal inputs behave as the same value in sets and maps.
 */
package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.Stepper;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_LegacyWorkflowTask extends LegacyWorkflowTask {

  private final String workflowName;

  private final String name;

  private final String assignedToRole;

  @Nullable
  private final String assignerRole;

  private final Stepper authoringStepper;

  /**
   * The list is kept as the same reference the builder received and is returned as is by
   * getNotifications, so changes made to that list through another reference show up in this task
   * and in its equals and hashCode results.
   */
  @SuppressWarnings("mutable")
  private final List<LegacyWorkflowTaskNotification> notifications;

  private final IEntity taskEntity;

  private final boolean assigneeCanReassign;

  private final boolean assigneeCanUnassign;

  /**
   * The three duration fields are plain longs with no range check here, so zero or negative
   * minutes are stored as given.
   */
  private final long totalMaxDurationMinutes;

  private final long pendingMaxDurationMinutes;

  private final long runningMaxDurationMinutes;

  /**
   * Takes values already checked by Builder.build(), so it does no null checks itself; only
   * assignerRole may arrive null.
   */
  private AutoValue_LegacyWorkflowTask(
      String workflowName,
      String name,
      String assignedToRole,
      @Nullable String assignerRole,
      Stepper authoringStepper,
      List<LegacyWorkflowTaskNotification> notifications,
      IEntity taskEntity,
      boolean assigneeCanReassign,
      boolean assigneeCanUnassign,
      long totalMaxDurationMinutes,
      long pendingMaxDurationMinutes,
      long runningMaxDurationMinutes) {
    this.workflowName = workflowName;
    this.name = name;
    this.assignedToRole = assignedToRole;
    this.assignerRole = assignerRole;
    this.authoringStepper = authoringStepper;
    this.notifications = notifications;
    this.taskEntity = taskEntity;
    this.assigneeCanReassign = assigneeCanReassign;
    this.assigneeCanUnassign = assigneeCanUnassign;
    this.totalMaxDurationMinutes = totalMaxDurationMinutes;
    this.pendingMaxDurationMinutes = pendingMaxDurationMinutes;
    this.runningMaxDurationMinutes = runningMaxDurationMinutes;
  }

  @Override
  String getWorkflowName() {
    return workflowName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getAssignedToRole() {
    return assignedToRole;
  }

  @Override
  @Nullable
  public String getAssignerRole() {
    return assignerRole;
  }

  @Override
  public Stepper getAuthoringStepper() {
    return authoringStepper;
  }

  @Override
  public List<LegacyWorkflowTaskNotification> getNotifications() {
    return notifications;
  }

  @Override
  public IEntity getTaskEntity() {
    return taskEntity;
  }

  @Override
  public boolean isAssigneeCanReassign() {
    return assigneeCanReassign;
  }

  @Override
  public boolean isAssigneeCanUnassign() {
    return assigneeCanUnassign;
  }

  @Override
  public long getTotalMaxDurationMinutes() {
    return totalMaxDurationMinutes;
  }

  @Override
  public long getPendingMaxDurationMinutes() {
    return pendingMaxDurationMinutes;
  }

  @Override
  public long getRunningMaxDurationMinutes() {
    return runningMaxDurationMinutes;
  }

  /**
   * Lists every property in declaration order; a null assignerRole prints as the text "null"
   * through string concatenation.
   */
  @Override
  public String toString() {
    return "LegacyWorkflowTask{"
         + "workflowName=" + getWorkflowName() + ", "
         + "name=" + getName() + ", "
         + "assignedToRole=" + getAssignedToRole() + ", "
         + "assignerRole=" + getAssignerRole() + ", "
         + "authoringStepper=" + getAuthoringStepper() + ", "
         + "notifications=" + getNotifications() + ", "
         + "taskEntity=" + getTaskEntity() + ", "
         + "assigneeCanReassign=" + isAssigneeCanReassign() + ", "
         + "assigneeCanUnassign=" + isAssigneeCanUnassign() + ", "
         + "totalMaxDurationMinutes=" + getTotalMaxDurationMinutes() + ", "
         + "pendingMaxDurationMinutes=" + getPendingMaxDurationMinutes() + ", "
         + "runningMaxDurationMinutes=" + getRunningMaxDurationMinutes()
        + "}";
  }

  /**
   * Accepts any LegacyWorkflowTask, not only this class, by reading the other side through its
   * getters, so another subclass with the same property values compares equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Non-null fields are compared with equals directly because the builder rejects nulls for
    // them; assignerRole alone takes the null-aware branch, and primitives compare with ==.
    if (o instanceof LegacyWorkflowTask) {
      LegacyWorkflowTask that = (LegacyWorkflowTask) o;
      return (this.workflowName.equals(that.getWorkflowName()))
           && (this.name.equals(that.getName()))
           && (this.assignedToRole.equals(that.getAssignedToRole()))
           && (this.assignerRole == null ? that.getAssignerRole() == null : this.assignerRole.equals(that.getAssignerRole()))
           && (this.authoringStepper.equals(that.getAuthoringStepper()))
           && (this.notifications.equals(that.getNotifications()))
           && (this.taskEntity.equals(that.getTaskEntity()))
           && (this.assigneeCanReassign == that.isAssigneeCanReassign())
           && (this.assigneeCanUnassign == that.isAssigneeCanUnassign())
           && (this.totalMaxDurationMinutes == that.getTotalMaxDurationMinutes())
           && (this.pendingMaxDurationMinutes == that.getPendingMaxDurationMinutes())
           && (this.runningMaxDurationMinutes == that.getRunningMaxDurationMinutes());
    }
    // Reached for null or for any object that is not a LegacyWorkflowTask.
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each property in the same order as equals: multiply the running value by 1000003, then
    // XOR in the property's hash, so equal tasks always produce equal codes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= workflowName.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= assignedToRole.hashCode();
    h$ *= 1000003;
    // A null assignerRole contributes 0, matching equals, which treats two null assigner roles as
    // equal.
    h$ ^= (assignerRole == null) ? 0 : assignerRole.hashCode();
    h$ *= 1000003;
    h$ ^= authoringStepper.hashCode();
    h$ *= 1000003;
    h$ ^= notifications.hashCode();
    h$ *= 1000003;
    h$ ^= taskEntity.hashCode();
    h$ *= 1000003;
    // 1231 for true and 1237 for false are the same values Boolean.hashCode uses.
    h$ ^= assigneeCanReassign ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= assigneeCanUnassign ? 1231 : 1237;
    h$ *= 1000003;
    // Folds the 64-bit value into 32 bits by XORing its high half into its low half, as
    // Long.hashCode does; for example 5 gives 0 ^ 5 = 5, and 4294967297 (high 1, low 1) gives 1 ^
    // 1 = 0 after the int cast.
    h$ ^= (int) ((totalMaxDurationMinutes >>> 32) ^ totalMaxDurationMinutes);
    h$ *= 1000003;
    h$ ^= (int) ((pendingMaxDurationMinutes >>> 32) ^ pendingMaxDurationMinutes);
    h$ *= 1000003;
    h$ ^= (int) ((runningMaxDurationMinutes >>> 32) ^ runningMaxDurationMinutes);
    return h$;
  }

  /**
   * Collects values one call at a time; each setter returns this for chaining, and the builder can
   * be reused because build() reads the fields without clearing them.
   */
  static final class Builder extends LegacyWorkflowTask.Builder {
    private String workflowName;
    private String name;
    private String assignedToRole;
    private String assignerRole;
    private Stepper authoringStepper;
    private List<LegacyWorkflowTaskNotification> notifications;
    private IEntity taskEntity;
    private boolean assigneeCanReassign;
    private boolean assigneeCanUnassign;
    private long totalMaxDurationMinutes;
    private long pendingMaxDurationMinutes;
    private long runningMaxDurationMinutes;
    /**
     * Tracks which primitive properties were set, since a boolean or long field cannot be null to
     * signal absence: bit 1 assigneeCanReassign, 2 assigneeCanUnassign, 4 totalMaxDurationMinutes,
     * 8 pendingMaxDurationMinutes, 16 runningMaxDurationMinutes.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    LegacyWorkflowTask.Builder workflowName(String workflowName) {
      // Rejects null right away, so the error names the bad argument at the call site instead of
      // surfacing later in build().
      if (workflowName == null) {
        throw new NullPointerException("Null workflowName");
      }
      this.workflowName = workflowName;
      return this;
    }
    @Override
    public LegacyWorkflowTask.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public LegacyWorkflowTask.Builder assignedToRole(String assignedToRole) {
      if (assignedToRole == null) {
        throw new NullPointerException("Null assignedToRole");
      }
      this.assignedToRole = assignedToRole;
      return this;
    }
    /**
     * The only object property with no null check; leaving it unset or passing null is allowed and
     * build() does not require it.
     */
    @Override
    public LegacyWorkflowTask.Builder assignerRole(String assignerRole) {
      this.assignerRole = assignerRole;
      return this;
    }
    @Override
    public LegacyWorkflowTask.Builder authoringStepper(Stepper authoringStepper) {
      if (authoringStepper == null) {
        throw new NullPointerException("Null authoringStepper");
      }
      this.authoringStepper = authoringStepper;
      return this;
    }
    @Override
    public LegacyWorkflowTask.Builder notifications(List<LegacyWorkflowTaskNotification> notifications) {
      if (notifications == null) {
        throw new NullPointerException("Null notifications");
      }
      this.notifications = notifications;
      return this;
    }
    @Override
    public LegacyWorkflowTask.Builder taskEntity(IEntity taskEntity) {
      if (taskEntity == null) {
        throw new NullPointerException("Null taskEntity");
      }
      this.taskEntity = taskEntity;
      return this;
    }
    /**
     * Setting false still counts as set, because the bit is recorded no matter what value is
     * given.
     */
    @Override
    public LegacyWorkflowTask.Builder assigneeCanReassign(boolean assigneeCanReassign) {
      this.assigneeCanReassign = assigneeCanReassign;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public LegacyWorkflowTask.Builder assigneeCanUnassign(boolean assigneeCanUnassign) {
      this.assigneeCanUnassign = assigneeCanUnassign;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public LegacyWorkflowTask.Builder totalMaxDurationMinutes(long totalMaxDurationMinutes) {
      this.totalMaxDurationMinutes = totalMaxDurationMinutes;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public LegacyWorkflowTask.Builder pendingMaxDurationMinutes(long pendingMaxDurationMinutes) {
      this.pendingMaxDurationMinutes = pendingMaxDurationMinutes;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public LegacyWorkflowTask.Builder runningMaxDurationMinutes(long runningMaxDurationMinutes) {
      this.runningMaxDurationMinutes = runningMaxDurationMinutes;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public LegacyWorkflowTask build() {
      // All five bits together make 31 (1 + 2 + 4 + 8 + 16), so any unset primitive, or any
      // required object still null, sends control to the error path.
      if (set$0 != 31
          || this.workflowName == null
          || this.name == null
          || this.assignedToRole == null
          || this.authoringStepper == null
          || this.notifications == null
          || this.taskEntity == null) {
        // Lists every missing property instead of stopping at the first; for example, with only
        // the two flags and the total duration set, set$0 is 7, so bits 8 and 16 are clear and the
        // message ends with " pendingMaxDurationMinutes runningMaxDurationMinutes".
        StringBuilder missing = new StringBuilder();
        if (workflowName == null) {
          missing.append(" workflowName");
        }
        if (name == null) {
          missing.append(" name");
        }
        if (assignedToRole == null) {
          missing.append(" assignedToRole");
        }
        if (authoringStepper == null) {
          missing.append(" authoringStepper");
        }
        if (notifications == null) {
          missing.append(" notifications");
        }
        if (taskEntity == null) {
          missing.append(" taskEntity");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" assigneeCanReassign");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" assigneeCanUnassign");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" totalMaxDurationMinutes");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" pendingMaxDurationMinutes");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" runningMaxDurationMinutes");
        }
        // Each name was appended with a leading space, so the message reads "Missing required
        // properties: name ..." without extra separators.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's current references straight through, so the notifications list here
      // is the same object later returned by getNotifications.
      return new AutoValue_LegacyWorkflowTask(
          this.workflowName,
          this.name,
          this.assignedToRole,
          this.assignerRole,
          this.authoringStepper,
          this.notifications,
          this.taskEntity,
          this.assigneeCanReassign,
          this.assigneeCanUnassign,
          this.totalMaxDurationMinutes,
          this.pendingMaxDurationMinutes,
          this.runningMaxDurationMinutes);
    }
  }

}
