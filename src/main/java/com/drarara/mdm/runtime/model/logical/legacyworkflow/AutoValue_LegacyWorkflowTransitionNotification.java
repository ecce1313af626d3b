/*
 * Holds one immutable recipient set for a workflow transition notification: a parent name, a name,
 * two optional strings and eleven boolean recipient flags. Values reach the private constructor
 * only through the nested Builder, whose build() requires a non-null parentName and name and
 * requires each of the eleven flags to have been set explicitly, tracking the flags in a bit mask.
 * After it is built, the instance exposes its values through the getters it overrides from
 * LegacyWorkflowTransitionNotification. equals and hashCode cover every property, so two instances
 * built from the same inputs are interchangeable as map keys or set members.
 */
package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import javax.annotation.Nullable;

final class AutoValue_LegacyWorkflowTransitionNotification extends LegacyWorkflowTransitionNotification {

  /**
   * Never null once built, because the builder setter rejects null and build() refuses to run
   * without it; equals and hashCode therefore dereference it with no null check.
   */
  private final String parentName;

  private final String name;

  /**
   * May be null; equals compares it null-safely, and hashCode adds 0 for null instead of calling
   * hashCode on it.
   */
  @Nullable
  private final String customEmails;

  /**
   * Optional like customEmails, with the same null handling in equals and hashCode.
   */
  @Nullable
  private final String otherTask;

  /**
   * This and the ten boolean flags below it have no default on the builder: build() fails unless
   * each one was passed to its setter, even when the value is false.
   */
  private final boolean toMembersOfAdminRole;

  private final boolean toPerformersInWorkflow;

  private final boolean toMembersOfNextTaskAssignedRole;

  private final boolean toMembersOfNextTaskAssignerRole;

  private final boolean toMembersOfPreviousTaskAssignedRole;

  private final boolean toMembersOfPreviousTaskAssignerRole;

  private final boolean toNextTaskAssignee;

  private final boolean toPerformersOfNextTask;

  private final boolean toPerformersOfPreviousTask;

  private final boolean toPreviousTaskAssignee;

  private final boolean toPerformersOfOtherTask;

  /**
   * Private, so the only way to get an instance is Builder.build(), which has already enforced the
   * required-property rules; the constructor itself checks nothing.
   */
  private AutoValue_LegacyWorkflowTransitionNotification(
      String parentName,
      String name,
      @Nullable String customEmails,
      @Nullable String otherTask,
      boolean toMembersOfAdminRole,
      boolean toPerformersInWorkflow,
      boolean toMembersOfNextTaskAssignedRole,
      boolean toMembersOfNextTaskAssignerRole,
      boolean toMembersOfPreviousTaskAssignedRole,
      boolean toMembersOfPreviousTaskAssignerRole,
      boolean toNextTaskAssignee,
      boolean toPerformersOfNextTask,
      boolean toPerformersOfPreviousTask,
      boolean toPreviousTaskAssignee,
      boolean toPerformersOfOtherTask) {
    this.parentName = parentName;
    this.name = name;
    this.customEmails = customEmails;
    this.otherTask = otherTask;
    this.toMembersOfAdminRole = toMembersOfAdminRole;
    this.toPerformersInWorkflow = toPerformersInWorkflow;
    this.toMembersOfNextTaskAssignedRole = toMembersOfNextTaskAssignedRole;
    this.toMembersOfNextTaskAssignerRole = toMembersOfNextTaskAssignerRole;
    this.toMembersOfPreviousTaskAssignedRole = toMembersOfPreviousTaskAssignedRole;
    this.toMembersOfPreviousTaskAssignerRole = toMembersOfPreviousTaskAssignerRole;
    this.toNextTaskAssignee = toNextTaskAssignee;
    this.toPerformersOfNextTask = toPerformersOfNextTask;
    this.toPerformersOfPreviousTask = toPerformersOfPreviousTask;
    this.toPreviousTaskAssignee = toPreviousTaskAssignee;
    this.toPerformersOfOtherTask = toPerformersOfOtherTask;
  }

  @Override
  String getParentName() {
    return parentName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  @Nullable
  public String getCustomEmails() {
    return customEmails;
  }

  @Override
  @Nullable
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
  public boolean isToMembersOfNextTaskAssignedRole() {
    return toMembersOfNextTaskAssignedRole;
  }

  @Override
  public boolean isToMembersOfNextTaskAssignerRole() {
    return toMembersOfNextTaskAssignerRole;
  }

  @Override
  public boolean isToMembersOfPreviousTaskAssignedRole() {
    return toMembersOfPreviousTaskAssignedRole;
  }

  @Override
  public boolean isToMembersOfPreviousTaskAssignerRole() {
    return toMembersOfPreviousTaskAssignerRole;
  }

  @Override
  public boolean isToNextTaskAssignee() {
    return toNextTaskAssignee;
  }

  @Override
  public boolean isToPerformersOfNextTask() {
    return toPerformersOfNextTask;
  }

  @Override
  public boolean isToPerformersOfPreviousTask() {
    return toPerformersOfPreviousTask;
  }

  @Override
  public boolean isToPreviousTaskAssignee() {
    return toPreviousTaskAssignee;
  }

  @Override
  public boolean isToPerformersOfOtherTask() {
    return toPerformersOfOtherTask;
  }

  @Override
  public String toString() {
    // String concatenation turns a null customEmails or otherTask into the text null, so printing
    // never throws on the optional fields.
    return "LegacyWorkflowTransitionNotification{"
        + "parentName=" + parentName + ", "
        + "name=" + name + ", "
        + "customEmails=" + customEmails + ", "
        + "otherTask=" + otherTask + ", "
        + "toMembersOfAdminRole=" + toMembersOfAdminRole + ", "
        + "toPerformersInWorkflow=" + toPerformersInWorkflow + ", "
        + "toMembersOfNextTaskAssignedRole=" + toMembersOfNextTaskAssignedRole + ", "
        + "toMembersOfNextTaskAssignerRole=" + toMembersOfNextTaskAssignerRole + ", "
        + "toMembersOfPreviousTaskAssignedRole=" + toMembersOfPreviousTaskAssignedRole + ", "
        + "toMembersOfPreviousTaskAssignerRole=" + toMembersOfPreviousTaskAssignerRole + ", "
        + "toNextTaskAssignee=" + toNextTaskAssignee + ", "
        + "toPerformersOfNextTask=" + toPerformersOfNextTask + ", "
        + "toPerformersOfPreviousTask=" + toPerformersOfPreviousTask + ", "
        + "toPreviousTaskAssignee=" + toPreviousTaskAssignee + ", "
        + "toPerformersOfOtherTask=" + toPerformersOfOtherTask
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LegacyWorkflowTransitionNotification, not just this class, and reads the other
    // object through its getters, so the comparison is by value across implementations.
    if (o instanceof LegacyWorkflowTransitionNotification) {
      LegacyWorkflowTransitionNotification that = (LegacyWorkflowTransitionNotification) o;
      // parentName and name are compared directly because build() guarantees that neither is null;
      // the two optional strings use the null-safe ternary form instead.
      return this.parentName.equals(that.getParentName())
          && this.name.equals(that.getName())
          && (this.customEmails == null ? that.getCustomEmails() == null : this.customEmails.equals(that.getCustomEmails()))
          && (this.otherTask == null ? that.getOtherTask() == null : this.otherTask.equals(that.getOtherTask()))
          && this.toMembersOfAdminRole == that.isToMembersOfAdminRole()
          && this.toPerformersInWorkflow == that.isToPerformersInWorkflow()
          && this.toMembersOfNextTaskAssignedRole == that.isToMembersOfNextTaskAssignedRole()
          && this.toMembersOfNextTaskAssignerRole == that.isToMembersOfNextTaskAssignerRole()
          && this.toMembersOfPreviousTaskAssignedRole == that.isToMembersOfPreviousTaskAssignedRole()
          && this.toMembersOfPreviousTaskAssignerRole == that.isToMembersOfPreviousTaskAssignerRole()
          && this.toNextTaskAssignee == that.isToNextTaskAssignee()
          && this.toPerformersOfNextTask == that.isToPerformersOfNextTask()
          && this.toPerformersOfPreviousTask == that.isToPerformersOfPreviousTask()
          && this.toPreviousTaskAssignee == that.isToPreviousTaskAssignee()
          && this.toPerformersOfOtherTask == that.isToPerformersOfOtherTask();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each property is folded in, in the same order that equals checks them: multiply by the prime
    // 1000003, then XOR in the property's hash. The multiply moves earlier contributions along, so
    // swapping two flags usually changes the result. The first step gives 1 * 1000003 = 1000003
    // before parentName's hash is XORed in.
    int h = 1;
    h *= 1000003;
    h ^= this.parentName.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= (customEmails == null) ? 0 : this.customEmails.hashCode();
    h *= 1000003;
    h ^= (otherTask == null) ? 0 : this.otherTask.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so each flag adds
    // what its boxed form would.
    h ^= toMembersOfAdminRole ? 1231 : 1237;
    h *= 1000003;
    h ^= toPerformersInWorkflow ? 1231 : 1237;
    h *= 1000003;
    h ^= toMembersOfNextTaskAssignedRole ? 1231 : 1237;
    h *= 1000003;
    h ^= toMembersOfNextTaskAssignerRole ? 1231 : 1237;
    h *= 1000003;
    h ^= toMembersOfPreviousTaskAssignedRole ? 1231 : 1237;
    h *= 1000003;
    h ^= toMembersOfPreviousTaskAssignerRole ? 1231 : 1237;
    h *= 1000003;
    h ^= toNextTaskAssignee ? 1231 : 1237;
    h *= 1000003;
    h ^= toPerformersOfNextTask ? 1231 : 1237;
    h *= 1000003;
    h ^= toPerformersOfPreviousTask ? 1231 : 1237;
    h *= 1000003;
    h ^= toPreviousTaskAssignee ? 1231 : 1237;
    h *= 1000003;
    h ^= toPerformersOfOtherTask ? 1231 : 1237;
    return h;
  }

  /**
   * Setters return this so calls can be chained. Calling a setter again overwrites the earlier
   * value, and build() does not reset the state, so one builder can produce several instances.
   */
  static final class Builder extends LegacyWorkflowTransitionNotification.Builder {
    private String parentName;
    private String name;
    private String customEmails;
    private String otherTask;
    private boolean toMembersOfAdminRole;
    private boolean toPerformersInWorkflow;
    private boolean toMembersOfNextTaskAssignedRole;
    private boolean toMembersOfNextTaskAssignerRole;
    private boolean toMembersOfPreviousTaskAssignedRole;
    private boolean toMembersOfPreviousTaskAssignerRole;
    private boolean toNextTaskAssignee;
    private boolean toPerformersOfNextTask;
    private boolean toPerformersOfPreviousTask;
    private boolean toPreviousTaskAssignee;
    private boolean toPerformersOfOtherTask;
    /**
     * One bit per boolean flag, from bit 0 for toMembersOfAdminRole up to bit 10 for
     * toPerformersOfOtherTask. A primitive boolean can't show whether it was ever set, so this
     * mask records it; a short has room for all 11 bits.
     */
    private short setBits;
    @Override
    LegacyWorkflowTransitionNotification.Builder parentName(String parentName) {
      // Failing here, rather than in build(), makes the stack trace point at the caller that
      // passed null.
      if (parentName == null) {
        throw new NullPointerException("Null parentName");
      }
      this.parentName = parentName;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder customEmails(@Nullable String customEmails) {
      // Null is accepted and simply replaces any value set earlier.
      this.customEmails = customEmails;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder otherTask(@Nullable String otherTask) {
      this.otherTask = otherTask;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toMembersOfAdminRole(boolean toMembersOfAdminRole) {
      this.toMembersOfAdminRole = toMembersOfAdminRole;
      // The bit is set even when the value is false; that is how build() tells an explicit false
      // apart from a setter that was never called.
      setBits |= 1 << 0;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toPerformersInWorkflow(boolean toPerformersInWorkflow) {
      this.toPerformersInWorkflow = toPerformersInWorkflow;
      setBits |= 1 << 1;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toMembersOfNextTaskAssignedRole(boolean toMembersOfNextTaskAssignedRole) {
      this.toMembersOfNextTaskAssignedRole = toMembersOfNextTaskAssignedRole;
      setBits |= 1 << 2;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toMembersOfNextTaskAssignerRole(boolean toMembersOfNextTaskAssignerRole) {
      this.toMembersOfNextTaskAssignerRole = toMembersOfNextTaskAssignerRole;
      setBits |= 1 << 3;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toMembersOfPreviousTaskAssignedRole(boolean toMembersOfPreviousTaskAssignedRole) {
      this.toMembersOfPreviousTaskAssignedRole = toMembersOfPreviousTaskAssignedRole;
      setBits |= 1 << 4;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toMembersOfPreviousTaskAssignerRole(boolean toMembersOfPreviousTaskAssignerRole) {
      this.toMembersOfPreviousTaskAssignerRole = toMembersOfPreviousTaskAssignerRole;
      setBits |= 1 << 5;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toNextTaskAssignee(boolean toNextTaskAssignee) {
      this.toNextTaskAssignee = toNextTaskAssignee;
      setBits |= 1 << 6;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toPerformersOfNextTask(boolean toPerformersOfNextTask) {
      this.toPerformersOfNextTask = toPerformersOfNextTask;
      setBits |= 1 << 7;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toPerformersOfPreviousTask(boolean toPerformersOfPreviousTask) {
      this.toPerformersOfPreviousTask = toPerformersOfPreviousTask;
      setBits |= 1 << 8;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toPreviousTaskAssignee(boolean toPreviousTaskAssignee) {
      this.toPreviousTaskAssignee = toPreviousTaskAssignee;
      setBits |= 1 << 9;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification.Builder toPerformersOfOtherTask(boolean toPerformersOfOtherTask) {
      this.toPerformersOfOtherTask = toPerformersOfOtherTask;
      setBits |= 1 << 10;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotification build() {
      // 0x7ff is 2047, with all eleven low bits set. For example, if toPerformersOfOtherTask was
      // never called, setBits is 0x3ff (1023) and this test fails.
      if (setBits == 0x7ff
          && parentName != null
          && name != null) {
        return new AutoValue_LegacyWorkflowTransitionNotification(
            this.parentName,
            this.name,
            this.customEmails,
            this.otherTask,
            this.toMembersOfAdminRole,
            this.toPerformersInWorkflow,
            this.toMembersOfNextTaskAssignedRole,
            this.toMembersOfNextTaskAssignerRole,
            this.toMembersOfPreviousTaskAssignedRole,
            this.toMembersOfPreviousTaskAssignerRole,
            this.toNextTaskAssignee,
            this.toPerformersOfNextTask,
            this.toPerformersOfPreviousTask,
            this.toPreviousTaskAssignee,
            this.toPerformersOfOtherTask);
      }
      // This code runs only when validation fails. It collects every missing property, not just
      // the first one, and puts a space before each name.
      StringBuilder missing = new StringBuilder();
      if (parentName == null) {
        missing.append(" parentName");
      }
      if (name == null) {
        missing.append(" name");
      }
      if ((setBits & (1 << 0)) == 0) {
        missing.append(" toMembersOfAdminRole");
      }
      if ((setBits & (1 << 1)) == 0) {
        missing.append(" toPerformersInWorkflow");
      }
      if ((setBits & (1 << 2)) == 0) {
        missing.append(" toMembersOfNextTaskAssignedRole");
      }
      if ((setBits & (1 << 3)) == 0) {
        missing.append(" toMembersOfNextTaskAssignerRole");
      }
      if ((setBits & (1 << 4)) == 0) {
        missing.append(" toMembersOfPreviousTaskAssignedRole");
      }
      if ((setBits & (1 << 5)) == 0) {
        missing.append(" toMembersOfPreviousTaskAssignerRole");
      }
      if ((setBits & (1 << 6)) == 0) {
        missing.append(" toNextTaskAssignee");
      }
      if ((setBits & (1 << 7)) == 0) {
        missing.append(" toPerformersOfNextTask");
      }
      if ((setBits & (1 << 8)) == 0) {
        missing.append(" toPerformersOfPreviousTask");
      }
      if ((setBits & (1 << 9)) == 0) {
        missing.append(" toPreviousTaskAssignee");
      }
      if ((setBits & (1 << 10)) == 0) {
        missing.append(" toPerformersOfOtherTask");
      }
      // For example, if name and toNextTaskAssignee were both never set, the message reads Missing
      // required properties: name toNextTaskAssignee.
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
