/*
 * Holds one immutable notification definition for a workflow task: a subject and message key, a
 * set of custom email strings, an optional other task, and sixteen booleans, eight choosing
 * recipients and eight choosing the task events that trigger it. The nested Builder gathers these
 * through chained setters, and its _build method is the only place the private constructor is
 * called, so every instance has passed the builder's completeness checks. Builder setters reject
 * null objects and record each boolean as set in a bit mask; _build either returns the value or
 * throws, naming everything still unset. Equality and hashing cover all twenty properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Optional;
import java.util.Set;

/**
 * Stores each property in a final field and answers the accessor methods straight from those
 * fields; beyond that it adds only value semantics through toString, equals and hashCode.
 */
final class AutoValue_LegacyWorkflowTaskNotificationDefinition extends LegacyWorkflowTaskNotificationDefinition {

  private final MessageKey subjectKey;

  private final MessageKey messageKey;

  /**
   * Holds the same reference the builder received. Neither the builder nor the constructor copies
   * it, so equality and hashing follow whatever that set contains.
   */
  private final Set<String> customEmails;

  private final boolean toPerformersInWorkflow;

  private final boolean toPerformersOfOtherTask;

  /**
   * Never null once built, because the builder starts it at Optional.empty() and its setter
   * refuses null. An empty Optional means no other task was named.
   */
  private final Optional<LegacyWorkflowTaskName> otherTask;

  private final boolean toMembersOfAssignedToRole;

  private final boolean toMembersOfAssignerRole;

  private final boolean toMembersOfAdminRole;

  private final boolean toPerformersOfTask;

  private final boolean toCurrentAssignee;

  private final boolean toUnassignedAssignee;

  /**
   * The eight booleans above are tracked by builder bits 0 to 7, and the eight from here down by
   * bits 8 to 15, in declaration order.
   */
  private final boolean isOnTaskStart;

  private final boolean isOnTaskFinish;

  private final boolean isOnTaskAssign;

  private final boolean isOnTaskUnassign;

  private final boolean isOnTaskReassign;

  private final boolean isOnTaskPendingMaxReached;

  private final boolean isOnTaskRunningMaxReached;

  private final boolean isOnTaskTotalMaxReached;

  /**
   * Performs no null checks of its own. It relies on the builder's setters and the completeness
   * test in _build, and it stays private so that no other path can skip them.
   */
  private AutoValue_LegacyWorkflowTaskNotificationDefinition(
      MessageKey subjectKey,
      MessageKey messageKey,
      Set<String> customEmails,
      boolean toPerformersInWorkflow,
      boolean toPerformersOfOtherTask,
      Optional<LegacyWorkflowTaskName> otherTask,
      boolean toMembersOfAssignedToRole,
      boolean toMembersOfAssignerRole,
      boolean toMembersOfAdminRole,
      boolean toPerformersOfTask,
      boolean toCurrentAssignee,
      boolean toUnassignedAssignee,
      boolean isOnTaskStart,
      boolean isOnTaskFinish,
      boolean isOnTaskAssign,
      boolean isOnTaskUnassign,
      boolean isOnTaskReassign,
      boolean isOnTaskPendingMaxReached,
      boolean isOnTaskRunningMaxReached,
      boolean isOnTaskTotalMaxReached) {
    // Assigns fields in parameter order, which matches the order _build passes them. Swapping two
    // adjacent boolean arguments would still compile and would silently exchange their meanings.
    this.subjectKey = subjectKey;
    this.messageKey = messageKey;
    this.customEmails = customEmails;
    this.toPerformersInWorkflow = toPerformersInWorkflow;
    this.toPerformersOfOtherTask = toPerformersOfOtherTask;
    this.otherTask = otherTask;
    this.toMembersOfAssignedToRole = toMembersOfAssignedToRole;
    this.toMembersOfAssignerRole = toMembersOfAssignerRole;
    this.toMembersOfAdminRole = toMembersOfAdminRole;
    this.toPerformersOfTask = toPerformersOfTask;
    this.toCurrentAssignee = toCurrentAssignee;
    this.toUnassignedAssignee = toUnassignedAssignee;
    this.isOnTaskStart = isOnTaskStart;
    this.isOnTaskFinish = isOnTaskFinish;
    this.isOnTaskAssign = isOnTaskAssign;
    this.isOnTaskUnassign = isOnTaskUnassign;
    this.isOnTaskReassign = isOnTaskReassign;
    this.isOnTaskPendingMaxReached = isOnTaskPendingMaxReached;
    this.isOnTaskRunningMaxReached = isOnTaskRunningMaxReached;
    this.isOnTaskTotalMaxReached = isOnTaskTotalMaxReached;
  }

  @Override
  public MessageKey subjectKey() {
    return subjectKey;
  }

  @Override
  public MessageKey messageKey() {
    return messageKey;
  }

  @Override
  public Set<String> customEmails() {
    return customEmails;
  }

  @Override
  public boolean toPerformersInWorkflow() {
    return toPerformersInWorkflow;
  }

  @Override
  public boolean toPerformersOfOtherTask() {
    return toPerformersOfOtherTask;
  }

  /**
   * Returns the stored Optional itself, which is never null for a built instance.
   */
  @Override
  public Optional<LegacyWorkflowTaskName> otherTask() {
    return otherTask;
  }

  @Override
  public boolean toMembersOfAssignedToRole() {
    return toMembersOfAssignedToRole;
  }

  @Override
  public boolean toMembersOfAssignerRole() {
    return toMembersOfAssignerRole;
  }

  @Override
  public boolean toMembersOfAdminRole() {
    return toMembersOfAdminRole;
  }

  @Override
  public boolean toPerformersOfTask() {
    return toPerformersOfTask;
  }

  @Override
  public boolean toCurrentAssignee() {
    return toCurrentAssignee;
  }

  @Override
  public boolean toUnassignedAssignee() {
    return toUnassignedAssignee;
  }

  @Override
  public boolean isOnTaskStart() {
    return isOnTaskStart;
  }

  @Override
  public boolean isOnTaskFinish() {
    return isOnTaskFinish;
  }

  @Override
  public boolean isOnTaskAssign() {
    return isOnTaskAssign;
  }

  @Override
  public boolean isOnTaskUnassign() {
    return isOnTaskUnassign;
  }

  @Override
  public boolean isOnTaskReassign() {
    return isOnTaskReassign;
  }

  @Override
  public boolean isOnTaskPendingMaxReached() {
    return isOnTaskPendingMaxReached;
  }

  @Override
  public boolean isOnTaskRunningMaxReached() {
    return isOnTaskRunningMaxReached;
  }

  @Override
  public boolean isOnTaskTotalMaxReached() {
    return isOnTaskTotalMaxReached;
  }

  /**
   * Prints all twenty properties in declaration order. The set and the Optional use their own
   * toString, so an empty other task shows as Optional.empty.
   */
  @Override
  public String toString() {
    return "LegacyWorkflowTaskNotificationDefinition{"
        + "subjectKey=" + subjectKey + ", "
        + "messageKey=" + messageKey + ", "
        + "customEmails=" + customEmails + ", "
        + "toPerformersInWorkflow=" + toPerformersInWorkflow + ", "
        + "toPerformersOfOtherTask=" + toPerformersOfOtherTask + ", "
        + "otherTask=" + otherTask + ", "
        + "toMembersOfAssignedToRole=" + toMembersOfAssignedToRole + ", "
        + "toMembersOfAssignerRole=" + toMembersOfAssignerRole + ", "
        + "toMembersOfAdminRole=" + toMembersOfAdminRole + ", "
        + "toPerformersOfTask=" + toPerformersOfTask + ", "
        + "toCurrentAssignee=" + toCurrentAssignee + ", "
        + "toUnassignedAssignee=" + toUnassignedAssignee + ", "
        + "isOnTaskStart=" + isOnTaskStart + ", "
        + "isOnTaskFinish=" + isOnTaskFinish + ", "
        + "isOnTaskAssign=" + isOnTaskAssign + ", "
        + "isOnTaskUnassign=" + isOnTaskUnassign + ", "
        + "isOnTaskReassign=" + isOnTaskReassign + ", "
        + "isOnTaskPendingMaxReached=" + isOnTaskPendingMaxReached + ", "
        + "isOnTaskRunningMaxReached=" + isOnTaskRunningMaxReached + ", "
        + "isOnTaskTotalMaxReached=" + isOnTaskTotalMaxReached
        + "}";
  }

  /**
   * Compares through the other object's accessors rather than its fields. It therefore returns
   * true for an instance of another subclass of the abstract type whose accessors report the same
   * values.
   */
  @Override
  public boolean equals(Object o) {
    // Identity shortcut that skips the twenty comparisons.
    if (o == this) {
      return true;
    }
    // Anything not of the definition type, including null, fails instanceof and falls through to
    // false.
    if (o instanceof LegacyWorkflowTaskNotificationDefinition) {
      LegacyWorkflowTaskNotificationDefinition that = (LegacyWorkflowTaskNotificationDefinition) o;
      // Object properties use equals and booleans use ==. Calling equals on this side's fields
      // cannot fail with a null receiver, because a built instance never holds null in them. The
      // && chain stops at the first difference.
      return (this.subjectKey.equals(that.subjectKey()))
           && (this.messageKey.equals(that.messageKey()))
           && (this.customEmails.equals(that.customEmails()))
           && (this.toPerformersInWorkflow == that.toPerformersInWorkflow())
           && (this.toPerformersOfOtherTask == that.toPerformersOfOtherTask())
           && (this.otherTask.equals(that.otherTask()))
           && (this.toMembersOfAssignedToRole == that.toMembersOfAssignedToRole())
           && (this.toMembersOfAssignerRole == that.toMembersOfAssignerRole())
           && (this.toMembersOfAdminRole == that.toMembersOfAdminRole())
           && (this.toPerformersOfTask == that.toPerformersOfTask())
           && (this.toCurrentAssignee == that.toCurrentAssignee())
           && (this.toUnassignedAssignee == that.toUnassignedAssignee())
           && (this.isOnTaskStart == that.isOnTaskStart())
           && (this.isOnTaskFinish == that.isOnTaskFinish())
           && (this.isOnTaskAssign == that.isOnTaskAssign())
           && (this.isOnTaskUnassign == that.isOnTaskUnassign())
           && (this.isOnTaskReassign == that.isOnTaskReassign())
           && (this.isOnTaskPendingMaxReached == that.isOnTaskPendingMaxReached())
           && (this.isOnTaskRunningMaxReached == that.isOnTaskRunningMaxReached())
           && (this.isOnTaskTotalMaxReached == that.isOnTaskTotalMaxReached());
    }
    return false;
  }

  /**
   * Folds all twenty properties into one int, in the same order and over the same properties as
   * equals. Equal values therefore always give equal hashes.
   */
  @Override
  public int hashCode() {
    // Starting at 1 and multiplying before each XOR makes a property's position matter. For
    // example, if subjectKey hashes to 5, h after the first two steps is 1000003 ^ 5 = 1000006.
    // The multiplications overflow and wrap in int arithmetic, which is expected for a hash.
    int h = 1;
    h *= 1000003;
    h ^= this.subjectKey.hashCode();
    h *= 1000003;
    h ^= this.messageKey.hashCode();
    h *= 1000003;
    h ^= this.customEmails.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so each flag
    // shifts the hash whichever way it is set.
    h ^= this.toPerformersInWorkflow ? 1231 : 1237;
    h *= 1000003;
    h ^= this.toPerformersOfOtherTask ? 1231 : 1237;
    h *= 1000003;
    h ^= this.otherTask.hashCode();
    h *= 1000003;
    h ^= this.toMembersOfAssignedToRole ? 1231 : 1237;
    h *= 1000003;
    h ^= this.toMembersOfAssignerRole ? 1231 : 1237;
    h *= 1000003;
    h ^= this.toMembersOfAdminRole ? 1231 : 1237;
    h *= 1000003;
    h ^= this.toPerformersOfTask ? 1231 : 1237;
    h *= 1000003;
    h ^= this.toCurrentAssignee ? 1231 : 1237;
    h *= 1000003;
    h ^= this.toUnassignedAssignee ? 1231 : 1237;
    h *= 1000003;
    h ^= this.isOnTaskStart ? 1231 : 1237;
    h *= 1000003;
    h ^= this.isOnTaskFinish ? 1231 : 1237;
    h *= 1000003;
    h ^= this.isOnTaskAssign ? 1231 : 1237;
    h *= 1000003;
    h ^= this.isOnTaskUnassign ? 1231 : 1237;
    h *= 1000003;
    h ^= this.isOnTaskReassign ? 1231 : 1237;
    h *= 1000003;
    h ^= this.isOnTaskPendingMaxReached ? 1231 : 1237;
    h *= 1000003;
    h ^= this.isOnTaskRunningMaxReached ? 1231 : 1237;
    h *= 1000003;
    h ^= this.isOnTaskTotalMaxReached ? 1231 : 1237;
    return h;
  }

  /**
   * Keeps mutable state between calls, and _build resets nothing. Calling _build again returns an
   * equal instance, and later setter calls affect only later builds.
   */
  static final class Builder extends LegacyWorkflowTaskNotificationDefinition.Builder {
    private MessageKey subjectKey;
    private MessageKey messageKey;
    private Set<String> customEmails;
    private boolean toPerformersInWorkflow;
    private boolean toPerformersOfOtherTask;
    /**
     * The only property with a default, so it takes no part in the completeness check in _build
     * and may be left unset.
     */
    private Optional<LegacyWorkflowTaskName> otherTask = Optional.empty();
    private boolean toMembersOfAssignedToRole;
    private boolean toMembersOfAssignerRole;
    private boolean toMembersOfAdminRole;
    private boolean toPerformersOfTask;
    private boolean toCurrentAssignee;
    private boolean toUnassignedAssignee;
    private boolean isOnTaskStart;
    private boolean isOnTaskFinish;
    private boolean isOnTaskAssign;
    private boolean isOnTaskUnassign;
    private boolean isOnTaskReassign;
    private boolean isOnTaskPendingMaxReached;
    private boolean isOnTaskRunningMaxReached;
    private boolean isOnTaskTotalMaxReached;
    // one bit per boolean property, set once its setter has been called
    private short setBits;
    /**
     * A fresh builder has null object fields (apart from otherTask) and setBits at zero. Calling
     * _build on it at once would throw and list all nineteen required properties.
     */
    Builder() {
    }

    /**
     * Rejects null at once with a NullPointerException naming the property. As a result, _build's
     * later null test only catches a setter that was never called.
     */
    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder subjectKey(MessageKey subjectKey) {
      if (subjectKey == null) {
        throw new NullPointerException("Null subjectKey");
      }
      this.subjectKey = subjectKey;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder messageKey(MessageKey messageKey) {
      if (messageKey == null) {
        throw new NullPointerException("Null messageKey");
      }
      this.messageKey = messageKey;
      return this;
    }

    /**
     * Keeps the given set by reference, so changing that set before _build changes what the built
     * value holds.
     */
    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder customEmails(Set<String> customEmails) {
      if (customEmails == null) {
        throw new NullPointerException("Null customEmails");
      }
      this.customEmails = customEmails;
      return this;
    }

    /**
     * A boolean field alone cannot show whether it was set, because false is also its default.
     * Each boolean setter therefore also raises its own bit in setBits, and passing false still
     * counts as set.
     */
    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder toPerformersInWorkflow(boolean toPerformersInWorkflow) {
      this.toPerformersInWorkflow = toPerformersInWorkflow;
      // Uses bit 0 here. The sixteen boolean setters use bits 0 to 15 in declaration order.
      // Calling one twice leaves its bit set and keeps the last value.
      setBits |= (short) (1 << 0);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder toPerformersOfOtherTask(boolean toPerformersOfOtherTask) {
      this.toPerformersOfOtherTask = toPerformersOfOtherTask;
      setBits |= (short) (1 << 1);
      return this;
    }

    /**
     * Passing Optional.empty() explicitly is allowed and has the same result as leaving the
     * property unset.
     */
    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder otherTask(Optional<LegacyWorkflowTaskName> otherTask) {
      if (otherTask == null) {
        throw new NullPointerException("Null otherTask");
      }
      this.otherTask = otherTask;
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder toMembersOfAssignedToRole(boolean toMembersOfAssignedToRole) {
      this.toMembersOfAssignedToRole = toMembersOfAssignedToRole;
      setBits |= (short) (1 << 2);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder toMembersOfAssignerRole(boolean toMembersOfAssignerRole) {
      this.toMembersOfAssignerRole = toMembersOfAssignerRole;
      setBits |= (short) (1 << 3);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder toMembersOfAdminRole(boolean toMembersOfAdminRole) {
      this.toMembersOfAdminRole = toMembersOfAdminRole;
      setBits |= (short) (1 << 4);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder toPerformersOfTask(boolean toPerformersOfTask) {
      this.toPerformersOfTask = toPerformersOfTask;
      setBits |= (short) (1 << 5);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder toCurrentAssignee(boolean toCurrentAssignee) {
      this.toCurrentAssignee = toCurrentAssignee;
      // Uses bit 6, which has the value 64.
      setBits |= (short) (1 << 6);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder toUnassignedAssignee(boolean toUnassignedAssignee) {
      this.toUnassignedAssignee = toUnassignedAssignee;
      setBits |= (short) (1 << 7);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder isOnTaskStart(boolean isOnTaskStart) {
      this.isOnTaskStart = isOnTaskStart;
      setBits |= (short) (1 << 8);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder isOnTaskFinish(boolean isOnTaskFinish) {
      this.isOnTaskFinish = isOnTaskFinish;
      setBits |= (short) (1 << 9);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder isOnTaskAssign(boolean isOnTaskAssign) {
      this.isOnTaskAssign = isOnTaskAssign;
      setBits |= (short) (1 << 10);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder isOnTaskUnassign(boolean isOnTaskUnassign) {
      this.isOnTaskUnassign = isOnTaskUnassign;
      setBits |= (short) (1 << 11);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder isOnTaskReassign(boolean isOnTaskReassign) {
      this.isOnTaskReassign = isOnTaskReassign;
      setBits |= (short) (1 << 12);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder isOnTaskPendingMaxReached(boolean isOnTaskPendingMaxReached) {
      this.isOnTaskPendingMaxReached = isOnTaskPendingMaxReached;
      setBits |= (short) (1 << 13);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder isOnTaskRunningMaxReached(boolean isOnTaskRunningMaxReached) {
      this.isOnTaskRunningMaxReached = isOnTaskRunningMaxReached;
      setBits |= (short) (1 << 14);
      return this;
    }

    @Override
    public LegacyWorkflowTaskNotificationDefinition.Builder isOnTaskTotalMaxReached(boolean isOnTaskTotalMaxReached) {
      this.isOnTaskTotalMaxReached = isOnTaskTotalMaxReached;
      setBits |= (short) (1 << 15);
      // Bit 15 is the sign bit of the short, so setBits goes negative once this setter runs. This
      // is why _build compares against (short) 65535, which is -1.
      return this;
    }

    /**
     * Returns a value only when all sixteen bits are set and the three required objects are
     * non-null. Otherwise it builds a message and throws.
     */
    @Override
    LegacyWorkflowTaskNotificationDefinition _build() {
      // (short) 65535 is -1, with every bit of the short set. Both sides widen to the int -1, so
      // the test holds only when every one of the sixteen boolean setters has run.
      if (setBits == (short) 65535
          && subjectKey != null
          && messageKey != null
          && customEmails != null) {
        return new AutoValue_LegacyWorkflowTaskNotificationDefinition(
            this.subjectKey,
            this.messageKey,
            this.customEmails,
            this.toPerformersInWorkflow,
            this.toPerformersOfOtherTask,
            this.otherTask,
            this.toMembersOfAssignedToRole,
            this.toMembersOfAssignerRole,
            this.toMembersOfAdminRole,
            this.toPerformersOfTask,
            this.toCurrentAssignee,
            this.toUnassignedAssignee,
            this.isOnTaskStart,
            this.isOnTaskFinish,
            this.isOnTaskAssign,
            this.isOnTaskUnassign,
            this.isOnTaskReassign,
            this.isOnTaskPendingMaxReached,
            this.isOnTaskRunningMaxReached,
            this.isOnTaskTotalMaxReached);
      }
      // Reached on any failure. The message lists the null objects first, then each unset boolean
      // in bit order, each name preceded by a space.
      StringBuilder missing = new StringBuilder();
      if (subjectKey == null) {
        missing.append(" subjectKey");
      }
      if (messageKey == null) {
        missing.append(" messageKey");
      }
      if (customEmails == null) {
        missing.append(" customEmails");
      }
      // For example, if every setter except isOnTaskTotalMaxReached ran, setBits is 0x7FFF (32767)
      // and the completeness test fails. Of these checks, only the bit 15 one adds a name, giving
      // "Missing required properties: isOnTaskTotalMaxReached".
      if ((setBits & (short) (1 << 0)) == 0) {
        missing.append(" toPerformersInWorkflow");
      }
      if ((setBits & (short) (1 << 1)) == 0) {
        missing.append(" toPerformersOfOtherTask");
      }
      if ((setBits & (short) (1 << 2)) == 0) {
        missing.append(" toMembersOfAssignedToRole");
      }
      if ((setBits & (short) (1 << 3)) == 0) {
        missing.append(" toMembersOfAssignerRole");
      }
      if ((setBits & (short) (1 << 4)) == 0) {
        missing.append(" toMembersOfAdminRole");
      }
      if ((setBits & (short) (1 << 5)) == 0) {
        missing.append(" toPerformersOfTask");
      }
      if ((setBits & (short) (1 << 6)) == 0) {
        missing.append(" toCurrentAssignee");
      }
      if ((setBits & (short) (1 << 7)) == 0) {
        missing.append(" toUnassignedAssignee");
      }
      if ((setBits & (short) (1 << 8)) == 0) {
        missing.append(" isOnTaskStart");
      }
      if ((setBits & (short) (1 << 9)) == 0) {
        missing.append(" isOnTaskFinish");
      }
      if ((setBits & (short) (1 << 10)) == 0) {
        missing.append(" isOnTaskAssign");
      }
      if ((setBits & (short) (1 << 11)) == 0) {
        missing.append(" isOnTaskUnassign");
      }
      if ((setBits & (short) (1 << 12)) == 0) {
        missing.append(" isOnTaskReassign");
      }
      if ((setBits & (short) (1 << 13)) == 0) {
        missing.append(" isOnTaskPendingMaxReached");
      }
      if ((setBits & (short) (1 << 14)) == 0) {
        missing.append(" isOnTaskRunningMaxReached");
      }
      if ((setBits & (short) (1 << 15)) == 0) {
        missing.append(" isOnTaskTotalMaxReached");
      }
      // Throws rather than returning a partial value, so callers never receive an instance with
      // unset required properties. The builder's state is left as it was, so the missing setters
      // can be called and _build tried again.
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
