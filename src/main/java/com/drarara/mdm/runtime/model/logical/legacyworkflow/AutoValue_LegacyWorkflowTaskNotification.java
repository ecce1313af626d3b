/*
 * Holds one immutable notification setting for a legacy workflow task: two required names, two
 * optional strings, and seventeen boolean flags that pair events such as task start, finish,
 * assignment or limits with recipient groups. Callers fill a Builder, and build() checks that both
 * names are non-null and that every boolean setter has been called before it runs the private
 * constructor. The resulting object only returns stored values. Its equals and hashCode cover all
 * twenty-one properties, so two instances built from the same inputs compare equal.
 */
package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import javax.annotation.Nullable;

/**
 * Final subclass of LegacyWorkflowTaskNotification. It adds no behavior beyond storage, getters,
 * toString, equals and hashCode. Its private constructor is called in this file only from
 * Builder.build.
 */
final class AutoValue_LegacyWorkflowTaskNotification extends LegacyWorkflowTaskNotification {

  /**
   * Never null once constructed, because the builder setter rejects null and build() refuses a
   * missing value; equals and hashCode dereference it without a check.
   */
  private final String parentName;

  private final String name;

  /**
   * May be null. equals and hashCode treat null as a value of its own, so null matches only
   * another null.
   */
  @Nullable
  private final String customEmails;

  /**
   * Optional like customEmails. A null here prints as "null" in toString and adds 0 to the hash.
   */
  @Nullable
  private final String otherTask;

  /**
   * The seventeen primitive flags that follow default to false in Java. For that reason the
   * builder tracks separately whether each one was set, rather than relying on the value.
   */
  private final boolean toMembersOfAdminRole;

  private final boolean toPerformersInWorkflow;

  private final boolean onSubmitPostJob;

  private final boolean onTaskAssign;

  private final boolean onTaskFinish;

  private final boolean onTaskPendingMaxReached;

  private final boolean onTaskReassign;

  private final boolean onTaskRunningMaxReached;

  private final boolean onTaskStart;

  private final boolean onTaskTotalMaxReached;

  private final boolean onTaskUnassign;

  private final boolean toAssignedAssignee;

  private final boolean toMembersOfAssignedRole;

  private final boolean toMembersOfAssignerRole;

  private final boolean toPerformersOfTask;

  private final boolean toPerformersOfOtherTasks;

  private final boolean toUnassignedAssignee;

  /**
   * Copies its arguments without validation. Every non-null and presence check happens in
   * Builder.build before this runs, so any other caller would bypass those rules.
   */
  private AutoValue_LegacyWorkflowTaskNotification(
      String parentName,
      String name,
      @Nullable String customEmails,
      @Nullable String otherTask,
      boolean toMembersOfAdminRole,
      boolean toPerformersInWorkflow,
      boolean onSubmitPostJob,
      boolean onTaskAssign,
      boolean onTaskFinish,
      boolean onTaskPendingMaxReached,
      boolean onTaskReassign,
      boolean onTaskRunningMaxReached,
      boolean onTaskStart,
      boolean onTaskTotalMaxReached,
      boolean onTaskUnassign,
      boolean toAssignedAssignee,
      boolean toMembersOfAssignedRole,
      boolean toMembersOfAssignerRole,
      boolean toPerformersOfTask,
      boolean toPerformersOfOtherTasks,
      boolean toUnassignedAssignee) {
    this.parentName = parentName;
    this.name = name;
    this.customEmails = customEmails;
    this.otherTask = otherTask;
    this.toMembersOfAdminRole = toMembersOfAdminRole;
    this.toPerformersInWorkflow = toPerformersInWorkflow;
    this.onSubmitPostJob = onSubmitPostJob;
    this.onTaskAssign = onTaskAssign;
    this.onTaskFinish = onTaskFinish;
    this.onTaskPendingMaxReached = onTaskPendingMaxReached;
    this.onTaskReassign = onTaskReassign;
    this.onTaskRunningMaxReached = onTaskRunningMaxReached;
    this.onTaskStart = onTaskStart;
    this.onTaskTotalMaxReached = onTaskTotalMaxReached;
    this.onTaskUnassign = onTaskUnassign;
    this.toAssignedAssignee = toAssignedAssignee;
    this.toMembersOfAssignedRole = toMembersOfAssignedRole;
    this.toMembersOfAssignerRole = toMembersOfAssignerRole;
    this.toPerformersOfTask = toPerformersOfTask;
    this.toPerformersOfOtherTasks = toPerformersOfOtherTasks;
    this.toUnassignedAssignee = toUnassignedAssignee;
  }

  /**
   * Package-private, unlike the other getters, so code outside this package cannot read it. equals
   * still calls it on the other object, which works because both types share this package.
   */
  @Override
  String getParentName() {
    return parentName;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Returns the stored reference as is, including null. Callers must handle the null case
   * themselves.
   */
  @Nullable
  @Override
  public String getCustomEmails() {
    return customEmails;
  }

  @Nullable
  @Override
  public String getOtherTask() {
    return otherTask;
  }

  @Override
  public boolean isToMembersOfAdminRole() {
    return toMembersOfAdminRole;
  }

  @Override
  public boolean isToPerformersInWorkflow() {
    return toPerformersInWorkflow;
  }

  @Override
  public boolean isOnSubmitPostJob() {
    return onSubmitPostJob;
  }

  @Override
  public boolean isOnTaskAssign() {
    return onTaskAssign;
  }

  @Override
  public boolean isOnTaskFinish() {
    return onTaskFinish;
  }

  @Override
  public boolean isOnTaskPendingMaxReached() {
    return onTaskPendingMaxReached;
  }

  @Override
  public boolean isOnTaskReassign() {
    return onTaskReassign;
  }

  @Override
  public boolean isOnTaskRunningMaxReached() {
    return onTaskRunningMaxReached;
  }

  @Override
  public boolean isOnTaskStart() {
    return onTaskStart;
  }

  @Override
  public boolean isOnTaskTotalMaxReached() {
    return onTaskTotalMaxReached;
  }

  @Override
  public boolean isOnTaskUnassign() {
    return onTaskUnassign;
  }

  @Override
  public boolean isToAssignedAssignee() {
    return toAssignedAssignee;
  }

  @Override
  public boolean isToMembersOfAssignedRole() {
    return toMembersOfAssignedRole;
  }

  @Override
  public boolean isToMembersOfAssignerRole() {
    return toMembersOfAssignerRole;
  }

  @Override
  public boolean isToPerformersOfTask() {
    return toPerformersOfTask;
  }

  @Override
  public boolean isToPerformersOfOtherTasks() {
    return toPerformersOfOtherTasks;
  }

  @Override
  public boolean isToUnassignedAssignee() {
    return toUnassignedAssignee;
  }

  /**
   * Lists every property in declaration order as name=value pairs joined by ", ". String
   * concatenation turns a null string into the text null instead of throwing.
   */
  @Override
  public String toString() {
    return "LegacyWorkflowTaskNotification{"
        + "parentName=" + parentName + ", "
        + "name=" + name + ", "
        + "customEmails=" + customEmails + ", "
        + "otherTask=" + otherTask + ", "
        + "toMembersOfAdminRole=" + toMembersOfAdminRole + ", "
        + "toPerformersInWorkflow=" + toPerformersInWorkflow + ", "
        + "onSubmitPostJob=" + onSubmitPostJob + ", "
        + "onTaskAssign=" + onTaskAssign + ", "
        + "onTaskFinish=" + onTaskFinish + ", "
        + "onTaskPendingMaxReached=" + onTaskPendingMaxReached + ", "
        + "onTaskReassign=" + onTaskReassign + ", "
        + "onTaskRunningMaxReached=" + onTaskRunningMaxReached + ", "
        + "onTaskStart=" + onTaskStart + ", "
        + "onTaskTotalMaxReached=" + onTaskTotalMaxReached + ", "
        + "onTaskUnassign=" + onTaskUnassign + ", "
        + "toAssignedAssignee=" + toAssignedAssignee + ", "
        + "toMembersOfAssignedRole=" + toMembersOfAssignedRole + ", "
        + "toMembersOfAssignerRole=" + toMembersOfAssignerRole + ", "
        + "toPerformersOfTask=" + toPerformersOfTask + ", "
        + "toPerformersOfOtherTasks=" + toPerformersOfOtherTasks + ", "
        + "toUnassignedAssignee=" + toUnassignedAssignee
        + "}";
  }

  /**
   * Compares against any LegacyWorkflowTaskNotification through its getters rather than its
   * fields. An instance of another subclass with the same values therefore counts as equal.
   */
  @Override
  public boolean equals(Object o) {
    // A shortcut for the same reference, which skips the twenty-one comparisons below.
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) falls through and returns false without a
    // NullPointerException.
    if (o instanceof LegacyWorkflowTaskNotification) {
      LegacyWorkflowTaskNotification that = (LegacyWorkflowTaskNotification) o;
      // The two required strings are compared with equals directly. The two nullable ones use a
      // null-aware ternary, and the booleans use ==. The && chain stops at the first property that
      // differs.
      return this.parentName.equals(that.getParentName())
          && this.name.equals(that.getName())
          && (this.customEmails == null ? that.getCustomEmails() == null : this.customEmails.equals(that.getCustomEmails()))
          && (this.otherTask == null ? that.getOtherTask() == null : this.otherTask.equals(that.getOtherTask()))
          && this.toMembersOfAdminRole == that.isToMembersOfAdminRole()
          && this.toPerformersInWorkflow == that.isToPerformersInWorkflow()
          && this.onSubmitPostJob == that.isOnSubmitPostJob()
          && this.onTaskAssign == that.isOnTaskAssign()
          && this.onTaskFinish == that.isOnTaskFinish()
          && this.onTaskPendingMaxReached == that.isOnTaskPendingMaxReached()
          && this.onTaskReassign == that.isOnTaskReassign()
          && this.onTaskRunningMaxReached == that.isOnTaskRunningMaxReached()
          && this.onTaskStart == that.isOnTaskStart()
          && this.onTaskTotalMaxReached == that.isOnTaskTotalMaxReached()
          && this.onTaskUnassign == that.isOnTaskUnassign()
          && this.toAssignedAssignee == that.isToAssignedAssignee()
          && this.toMembersOfAssignedRole == that.isToMembersOfAssignedRole()
          && this.toMembersOfAssignerRole == that.isToMembersOfAssignerRole()
          && this.toPerformersOfTask == that.isToPerformersOfTask()
          && this.toPerformersOfOtherTasks == that.isToPerformersOfOtherTasks()
          && this.toUnassignedAssignee == that.isToUnassignedAssignee();
    }
    return false;
  }

  /**
   * Folds every property into one int in the same order that equals checks them, so equal objects
   * get equal hashes. Each step multiplies by 1000003 and then XORs in the next value. Overflow
   * wraps silently under int arithmetic.
   */
  @Override
  public int hashCode() {
    // Starts from 1, so the first multiply gives 1000003. With a parentName whose hashCode is 97,
    // the XOR on the next line gives 1000003 ^ 97 = 999970.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= parentName.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // A null optional string adds 0. A present one adds its String.hashCode, so null and non-null
    // values usually hash differently.
    h$ ^= (customEmails == null) ? 0 : customEmails.hashCode();
    h$ *= 1000003;
    h$ ^= (otherTask == null) ? 0 : otherTask.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false. Each flag still
    // changes the result even when it is false.
    h$ ^= toMembersOfAdminRole ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toPerformersInWorkflow ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onSubmitPostJob ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onTaskAssign ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onTaskFinish ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onTaskPendingMaxReached ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onTaskReassign ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onTaskRunningMaxReached ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onTaskStart ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onTaskTotalMaxReached ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= onTaskUnassign ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toAssignedAssignee ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toMembersOfAssignedRole ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toMembersOfAssignerRole ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toPerformersOfTask ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toPerformersOfOtherTasks ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toUnassignedAssignee ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable collector for the twenty-one properties, with chainable setters that return this.
   * Calling a setter again overwrites the earlier value. The builder is never reset, so each
   * build() call makes a new instance from whatever the fields hold at that moment.
   */
  static final class Builder extends LegacyWorkflowTaskNotification.Builder {
    /**
     * Stays null until its setter is called. build() reads null as "not supplied".
     */
    private String parentName;
    private String name;
    /**
     * Optional, so leaving it unset or setting null both produce a null property.
     */
    private String customEmails;
    private String otherTask;
    /**
     * Primitive, so false here cannot tell an explicit false apart from a setter that was never
     * called. set$0 records which it is.
     */
    private boolean toMembersOfAdminRole;
    private boolean toPerformersInWorkflow;
    private boolean onSubmitPostJob;
    private boolean onTaskAssign;
    private boolean onTaskFinish;
    private boolean onTaskPendingMaxReached;
    private boolean onTaskReassign;
    private boolean onTaskRunningMaxReached;
    private boolean onTaskStart;
    private boolean onTaskTotalMaxReached;
    private boolean onTaskUnassign;
    private boolean toAssignedAssignee;
    private boolean toMembersOfAssignedRole;
    private boolean toMembersOfAssignerRole;
    private boolean toPerformersOfTask;
    private boolean toPerformersOfOtherTasks;
    private boolean toUnassignedAssignee;
    /**
     * Bit mask of which boolean setters have run. Bit 0 is toMembersOfAdminRole, and each later
     * flag takes the next bit up to bit 16 for toUnassignedAssignee. All seventeen bits set equals
     * 0x1ffff.
     */
    private int set$0;

    /**
     * Rejects null at once with a NullPointerException naming the property, so the error points to
     * the bad call rather than surfacing later in build().
     */
    @Override
    LegacyWorkflowTaskNotification.Builder parentName(String parentName) {
      if (parentName == null) {
        throw new NullPointerException("Null parentName");
      }
      this.parentName = parentName;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    /**
     * No null check, since the property is optional. Passing null after a non-null value clears it
     * again.
     */
    @Override
    public LegacyWorkflowTaskNotification.Builder customEmails(@Nullable String customEmails) {
      this.customEmails = customEmails;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder otherTask(@Nullable String otherTask) {
      this.otherTask = otherTask;
      return this;
    }

    /**
     * Each boolean setter stores its value and then ORs in its own bit. Passing false still marks
     * the flag as supplied.
     */
    @Override
    public LegacyWorkflowTaskNotification.Builder toMembersOfAdminRole(boolean toMembersOfAdminRole) {
      this.toMembersOfAdminRole = toMembersOfAdminRole;
      // The bit stays set if this setter is called again. Only the most recent boolean value is
      // kept.
      set$0 |= 1;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder toPerformersInWorkflow(boolean toPerformersInWorkflow) {
      this.toPerformersInWorkflow = toPerformersInWorkflow;
      // Bit 1. The shift amount for each flag must match the bit that build() tests when it lists
      // missing properties.
      set$0 |= 1 << 1;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder onSubmitPostJob(boolean onSubmitPostJob) {
      this.onSubmitPostJob = onSubmitPostJob;
      set$0 |= 1 << 2;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder onTaskAssign(boolean onTaskAssign) {
      this.onTaskAssign = onTaskAssign;
      set$0 |= 1 << 3;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder onTaskFinish(boolean onTaskFinish) {
      this.onTaskFinish = onTaskFinish;
      set$0 |= 1 << 4;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder onTaskPendingMaxReached(boolean onTaskPendingMaxReached) {
      this.onTaskPendingMaxReached = onTaskPendingMaxReached;
      set$0 |= 1 << 5;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder onTaskReassign(boolean onTaskReassign) {
      this.onTaskReassign = onTaskReassign;
      set$0 |= 1 << 6;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder onTaskRunningMaxReached(boolean onTaskRunningMaxReached) {
      this.onTaskRunningMaxReached = onTaskRunningMaxReached;
      set$0 |= 1 << 7;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder onTaskStart(boolean onTaskStart) {
      this.onTaskStart = onTaskStart;
      set$0 |= 1 << 8;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder onTaskTotalMaxReached(boolean onTaskTotalMaxReached) {
      this.onTaskTotalMaxReached = onTaskTotalMaxReached;
      set$0 |= 1 << 9;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder onTaskUnassign(boolean onTaskUnassign) {
      this.onTaskUnassign = onTaskUnassign;
      set$0 |= 1 << 10;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder toAssignedAssignee(boolean toAssignedAssignee) {
      this.toAssignedAssignee = toAssignedAssignee;
      set$0 |= 1 << 11;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder toMembersOfAssignedRole(boolean toMembersOfAssignedRole) {
      this.toMembersOfAssignedRole = toMembersOfAssignedRole;
      set$0 |= 1 << 12;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder toMembersOfAssignerRole(boolean toMembersOfAssignerRole) {
      this.toMembersOfAssignerRole = toMembersOfAssignerRole;
      set$0 |= 1 << 13;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder toPerformersOfTask(boolean toPerformersOfTask) {
      this.toPerformersOfTask = toPerformersOfTask;
      set$0 |= 1 << 14;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder toPerformersOfOtherTasks(boolean toPerformersOfOtherTasks) {
      this.toPerformersOfOtherTasks = toPerformersOfOtherTasks;
      set$0 |= 1 << 15;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotification.Builder toUnassignedAssignee(boolean toUnassignedAssignee) {
      this.toUnassignedAssignee = toUnassignedAssignee;
      // The highest bit, 1 << 16 = 65536. Together with bits 0 to 15 it completes the 0x1ffff mask
      // that build() requires.
      set$0 |= 1 << 16;
      return this;
    }

    /**
     * Returns a new instance only when every required property is present. Otherwise it throws
     * IllegalStateException and the builder is left unchanged, so the caller can set the missing
     * values and call build() again.
     */
    @Override
    public LegacyWorkflowTaskNotification build() {
      // 0x1ffff is 131071, with the low seventeen bits set. For example, if only onTaskStart (bit
      // 8) was never called, set$0 equals 0x1feff, this test fails, and the code below reports
      // that flag.
      if (set$0 == 0x1ffff
          && parentName != null
          && name != null) {
        return new AutoValue_LegacyWorkflowTaskNotification(
            this.parentName,
            this.name,
            this.customEmails,
            this.otherTask,
            this.toMembersOfAdminRole,
            this.toPerformersInWorkflow,
            this.onSubmitPostJob,
            this.onTaskAssign,
            this.onTaskFinish,
            this.onTaskPendingMaxReached,
            this.onTaskReassign,
            this.onTaskRunningMaxReached,
            this.onTaskStart,
            this.onTaskTotalMaxReached,
            this.onTaskUnassign,
            this.toAssignedAssignee,
            this.toMembersOfAssignedRole,
            this.toMembersOfAssignerRole,
            this.toPerformersOfTask,
            this.toPerformersOfOtherTasks,
            this.toUnassignedAssignee);
      }
      // This runs only when the check above failed. It gathers the names of every missing
      // property, not just the first one.
      StringBuilder missing = new StringBuilder();
      if (parentName == null) {
        missing.append(" parentName");
      }
      if (name == null) {
        missing.append(" name");
      }
      // Each missing item is appended with a leading space. With parentName unset and bit 0 clear,
      // the message becomes "Missing required properties: parentName toMembersOfAdminRole".
      if ((set$0 & (1 << 0)) == 0) {
        missing.append(" toMembersOfAdminRole");
      }
      if ((set$0 & (1 << 1)) == 0) {
        missing.append(" toPerformersInWorkflow");
      }
      if ((set$0 & (1 << 2)) == 0) {
        missing.append(" onSubmitPostJob");
      }
      if ((set$0 & (1 << 3)) == 0) {
        missing.append(" onTaskAssign");
      }
      if ((set$0 & (1 << 4)) == 0) {
        missing.append(" onTaskFinish");
      }
      if ((set$0 & (1 << 5)) == 0) {
        missing.append(" onTaskPendingMaxReached");
      }
      if ((set$0 & (1 << 6)) == 0) {
        missing.append(" onTaskReassign");
      }
      if ((set$0 & (1 << 7)) == 0) {
        missing.append(" onTaskRunningMaxReached");
      }
      if ((set$0 & (1 << 8)) == 0) {
        missing.append(" onTaskStart");
      }
      if ((set$0 & (1 << 9)) == 0) {
        missing.append(" onTaskTotalMaxReached");
      }
      if ((set$0 & (1 << 10)) == 0) {
        missing.append(" onTaskUnassign");
      }
      if ((set$0 & (1 << 11)) == 0) {
        missing.append(" toAssignedAssignee");
      }
      if ((set$0 & (1 << 12)) == 0) {
        missing.append(" toMembersOfAssignedRole");
      }
      if ((set$0 & (1 << 13)) == 0) {
        missing.append(" toMembersOfAssignerRole");
      }
      if ((set$0 & (1 << 14)) == 0) {
        missing.append(" toPerformersOfTask");
      }
      if ((set$0 & (1 << 15)) == 0) {
        missing.append(" toPerformersOfOtherTasks");
      }
      if ((set$0 & (1 << 16)) == 0) {
        missing.append(" toUnassignedAssignee");
      }
      // Reached only after at least one name was appended, because the failed check above means
      // some property is null or some bit is clear.
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
