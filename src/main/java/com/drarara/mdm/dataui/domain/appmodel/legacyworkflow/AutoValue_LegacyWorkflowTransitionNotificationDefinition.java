/*
 * Immutable value holding one transition notification's settings: two message keys, a set of email
 * strings, an optional task name and eleven boolean flags. Instances come only from the nested
 * Builder, whose setters fill mutable fields and record each boolean in a bit mask. _build then
 * checks that every required property was given and passes all fifteen to the private constructor.
 * equals and hashCode cover the fifteen properties in the same order, so equal instances always
 * hash alike, and toString lists them in that order too.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Optional;
import java.util.Set;

final class AutoValue_LegacyWorkflowTransitionNotificationDefinition
  extends LegacyWorkflowTransitionNotificationDefinition {
  /**
   * Not null in any instance built through the nested Builder, because its setter rejects null and
   * _build refuses to run while it is unset; equals and hashCode rely on this when they call
   * methods on this field directly, and the same holds for messageKey and customEmails.
   */
  private final MessageKey subjectKey;
  private final MessageKey messageKey;
  /**
   * Required like the two keys, but an empty set passes every check; only null is refused.
   */
  private final Set<String> customEmails;
  /**
   * This and the ten other boolean fields below (all except otherTask) are required; the Builder
   * cannot use null to mark a primitive as absent, so it tracks them in its bit mask instead.
   */
  private final boolean toPerformersInWorkflow;
  private final boolean toPerformersOfOtherTask;
  /**
   * The only property that may be left unset: the Builder starts it at Optional.empty(), so a
   * definition built without calling otherTask holds an empty Optional rather than null.
   */
  private final Optional<LegacyWorkflowTaskName> otherTask;
  private final boolean toMembersOfAdminRole;
  private final boolean toMembersOfPreviousTaskAssignedToRole;
  private final boolean toMembersOfPreviousTaskAssignerRole;
  private final boolean toPerformersOfPreviousTask;
  private final boolean toPreviousTaskAssignee;
  private final boolean toMembersOfNextTaskAssignedToRole;
  private final boolean toMembersOfNextTaskAssignerRole;
  private final boolean toPerformersOfNextTask;
  private final boolean toNextTaskAssignee;

  /**
   * Private, so the nested Builder's _build is the only caller, and it has already checked every
   * argument; the constructor itself stores the values without any check.
   */
  private AutoValue_LegacyWorkflowTransitionNotificationDefinition(
      MessageKey subjectKey,
      MessageKey messageKey,
      Set<String> customEmails,
      boolean toPerformersInWorkflow,
      boolean toPerformersOfOtherTask,
      Optional<LegacyWorkflowTaskName> otherTask,
      boolean toMembersOfAdminRole,
      boolean toMembersOfPreviousTaskAssignedToRole,
      boolean toMembersOfPreviousTaskAssignerRole,
      boolean toPerformersOfPreviousTask,
      boolean toPreviousTaskAssignee,
      boolean toMembersOfNextTaskAssignedToRole,
      boolean toMembersOfNextTaskAssignerRole,
      boolean toPerformersOfNextTask,
      boolean toNextTaskAssignee) {
    this.subjectKey = subjectKey;
    this.messageKey = messageKey;
    this.customEmails = customEmails;
    this.toPerformersInWorkflow = toPerformersInWorkflow;
    this.toPerformersOfOtherTask = toPerformersOfOtherTask;
    this.otherTask = otherTask;
    this.toMembersOfAdminRole = toMembersOfAdminRole;
    this.toMembersOfPreviousTaskAssignedToRole = toMembersOfPreviousTaskAssignedToRole;
    this.toMembersOfPreviousTaskAssignerRole = toMembersOfPreviousTaskAssignerRole;
    this.toPerformersOfPreviousTask = toPerformersOfPreviousTask;
    this.toPreviousTaskAssignee = toPreviousTaskAssignee;
    this.toMembersOfNextTaskAssignedToRole = toMembersOfNextTaskAssignedToRole;
    this.toMembersOfNextTaskAssignerRole = toMembersOfNextTaskAssignerRole;
    this.toPerformersOfNextTask = toPerformersOfNextTask;
    this.toNextTaskAssignee = toNextTaskAssignee;
  }

  /**
   * Each accessor returns its field exactly as stored; no defaults or conversions are applied on
   * read.
   */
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

  @Override
  public Optional<LegacyWorkflowTaskName> otherTask() {
    return otherTask;
  }

  @Override
  public boolean toMembersOfAdminRole() {
    return toMembersOfAdminRole;
  }

  @Override
  public boolean toMembersOfPreviousTaskAssignedToRole() {
    return toMembersOfPreviousTaskAssignedToRole;
  }

  @Override
  public boolean toMembersOfPreviousTaskAssignerRole() {
    return toMembersOfPreviousTaskAssignerRole;
  }

  @Override
  public boolean toPerformersOfPreviousTask() {
    return toPerformersOfPreviousTask;
  }

  @Override
  public boolean toPreviousTaskAssignee() {
    return toPreviousTaskAssignee;
  }

  @Override
  public boolean toMembersOfNextTaskAssignedToRole() {
    return toMembersOfNextTaskAssignedToRole;
  }

  @Override
  public boolean toMembersOfNextTaskAssignerRole() {
    return toMembersOfNextTaskAssignerRole;
  }

  @Override
  public boolean toPerformersOfNextTask() {
    return toPerformersOfNextTask;
  }

  @Override
  public boolean toNextTaskAssignee() {
    return toNextTaskAssignee;
  }

  @Override
  public String toString() {
    // Prints all fifteen properties in declaration order, e.g. an unset otherTask appears as
    // otherTask=Optional.empty.
    return "LegacyWorkflowTransitionNotificationDefinition{subjectKey=" + subjectKey + ", messageKey=" + messageKey
        + ", customEmails=" + customEmails + ", toPerformersInWorkflow=" + toPerformersInWorkflow
        + ", toPerformersOfOtherTask=" + toPerformersOfOtherTask + ", otherTask=" + otherTask
        + ", toMembersOfAdminRole=" + toMembersOfAdminRole + ", toMembersOfPreviousTaskAssignedToRole="
        + toMembersOfPreviousTaskAssignedToRole + ", toMembersOfPreviousTaskAssignerRole="
        + toMembersOfPreviousTaskAssignerRole + ", toPerformersOfPreviousTask=" + toPerformersOfPreviousTask
        + ", toPreviousTaskAssignee=" + toPreviousTaskAssignee + ", toMembersOfNextTaskAssignedToRole="
        + toMembersOfNextTaskAssignedToRole + ", toMembersOfNextTaskAssignerRole="
        + toMembersOfNextTaskAssignerRole + ", toPerformersOfNextTask=" + toPerformersOfNextTask
        + ", toNextTaskAssignee=" + toNextTaskAssignee + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut; it avoids comparing fifteen properties when an instance is compared with
    // itself.
    if (o == this) {
      return true;
    }
    // Matches against the abstract type and reads the other side through its accessors, so any
    // instance of that type with equal properties compares equal; a null argument fails instanceof
    // and falls through to false.
    if (o instanceof LegacyWorkflowTransitionNotificationDefinition that) {
      // Reference properties are compared with equals and booleans with ==, and the chain stops at
      // the first difference; calling equals on this side's references does not throw only because
      // the builder keeps them non-null.
      return subjectKey.equals(that.subjectKey())
          && messageKey.equals(that.messageKey())
          && customEmails.equals(that.customEmails())
          && toPerformersInWorkflow == that.toPerformersInWorkflow()
          && toPerformersOfOtherTask == that.toPerformersOfOtherTask()
          && otherTask.equals(that.otherTask())
          && toMembersOfAdminRole == that.toMembersOfAdminRole()
          && toMembersOfPreviousTaskAssignedToRole == that.toMembersOfPreviousTaskAssignedToRole()
          && toMembersOfPreviousTaskAssignerRole == that.toMembersOfPreviousTaskAssignerRole()
          && toPerformersOfPreviousTask == that.toPerformersOfPreviousTask()
          && toPreviousTaskAssignee == that.toPreviousTaskAssignee()
          && toMembersOfNextTaskAssignedToRole == that.toMembersOfNextTaskAssignedToRole()
          && toMembersOfNextTaskAssignerRole == that.toMembersOfNextTaskAssignerRole()
          && toPerformersOfNextTask == that.toPerformersOfNextTask()
          && toNextTaskAssignee == that.toNextTaskAssignee();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each property in the same order as equals: multiply the running value by 1000003,
    // then XOR in the property's hash, letting int overflow wrap. The first step gives 1 * 1000003
    // = 1000003, which is then XORed with subjectKey.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= subjectKey.hashCode();
    h$ *= 1000003;
    h$ ^= messageKey.hashCode();
    h$ *= 1000003;
    h$ ^= customEmails.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= toPerformersInWorkflow ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toPerformersOfOtherTask ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= otherTask.hashCode();
    h$ *= 1000003;
    h$ ^= toMembersOfAdminRole ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toMembersOfPreviousTaskAssignedToRole ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toMembersOfPreviousTaskAssignerRole ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toPerformersOfPreviousTask ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toPreviousTaskAssignee ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toMembersOfNextTaskAssignedToRole ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toMembersOfNextTaskAssignerRole ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toPerformersOfNextTask ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= toNextTaskAssignee ? 1231 : 1237;
    return h$;
  }

  /**
   * Mutable accumulator for one definition; reference properties stay null until set, and booleans
   * are tracked through set$0 because a primitive field cannot show whether it was ever assigned.
   */
  static final class Builder extends LegacyWorkflowTransitionNotificationDefinition.Builder {
    private com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey subjectKey;
    private com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey messageKey;
    private java.util.Set<String> customEmails;
    private boolean toPerformersInWorkflow;
    private boolean toPerformersOfOtherTask;
    private java.util.Optional<com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskName> otherTask = Optional.empty();
    private boolean toMembersOfAdminRole;
    private boolean toMembersOfPreviousTaskAssignedToRole;
    private boolean toMembersOfPreviousTaskAssignerRole;
    private boolean toPerformersOfPreviousTask;
    private boolean toPreviousTaskAssignee;
    private boolean toMembersOfNextTaskAssignedToRole;
    private boolean toMembersOfNextTaskAssignerRole;
    private boolean toPerformersOfNextTask;
    private boolean toNextTaskAssignee;
    /**
     * Bit mask of boolean setters already called, one bit per flag in field order:
     * toPerformersInWorkflow is 1, toPerformersOfOtherTask 2, toMembersOfAdminRole 4, and so on up
     * to toNextTaskAssignee at 1024, so all eleven together give 2047. Calling a setter again only
     * rewrites the value; its bit stays set.
     */
    private short set$0;
    Builder() {
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder subjectKey(
        com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey subjectKey) {
      // Null fails at once with a NullPointerException naming the property, so a null never
      // reaches _build; calling the setter again replaces the earlier value.
      if (subjectKey == null) {
        throw new NullPointerException("Null subjectKey");
      }
      this.subjectKey = subjectKey;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder messageKey(
      com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey messageKey) {
      if (messageKey == null) {
        throw new NullPointerException("Null messageKey");
      }
      this.messageKey = messageKey;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder customEmails(
      java.util.Set<String> customEmails) {
      if (customEmails == null) {
        throw new NullPointerException("Null customEmails");
      }
      this.customEmails = customEmails;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toPerformersInWorkflow(
        boolean toPerformersInWorkflow) {
      this.toPerformersInWorkflow = toPerformersInWorkflow;
      // Passing false counts as set too: the bit records that the call happened, not which value
      // was given.
      set$0 |= 1;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toPerformersOfOtherTask(
        boolean toPerformersOfOtherTask) {
      this.toPerformersOfOtherTask = toPerformersOfOtherTask;
      set$0 |= 2;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder otherTask(
        java.util.Optional<com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskName> otherTask) {
      // An empty Optional is accepted and matches the default; only a null Optional is refused.
      if (otherTask == null) {
        throw new NullPointerException("Null otherTask");
      }
      this.otherTask = otherTask;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toMembersOfAdminRole(
        boolean toMembersOfAdminRole) {
      this.toMembersOfAdminRole = toMembersOfAdminRole;
      set$0 |= 4;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toMembersOfPreviousTaskAssignedToRole(
        boolean toMembersOfPreviousTaskAssignedToRole) {
      this.toMembersOfPreviousTaskAssignedToRole = toMembersOfPreviousTaskAssignedToRole;
      set$0 |= 8;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toMembersOfPreviousTaskAssignerRole(
        boolean toMembersOfPreviousTaskAssignerRole) {
      this.toMembersOfPreviousTaskAssignerRole = toMembersOfPreviousTaskAssignerRole;
      set$0 |= 16;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toPerformersOfPreviousTask(
        boolean toPerformersOfPreviousTask) {
      this.toPerformersOfPreviousTask = toPerformersOfPreviousTask;
      set$0 |= 32;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toPreviousTaskAssignee(
        boolean toPreviousTaskAssignee) {
      this.toPreviousTaskAssignee = toPreviousTaskAssignee;
      set$0 |= 64;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toMembersOfNextTaskAssignedToRole(
        boolean toMembersOfNextTaskAssignedToRole) {
      this.toMembersOfNextTaskAssignedToRole = toMembersOfNextTaskAssignedToRole;
      set$0 |= 128;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toMembersOfNextTaskAssignerRole(
        boolean toMembersOfNextTaskAssignerRole) {
      this.toMembersOfNextTaskAssignerRole = toMembersOfNextTaskAssignerRole;
      set$0 |= 256;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toPerformersOfNextTask(
        boolean toPerformersOfNextTask) {
      this.toPerformersOfNextTask = toPerformersOfNextTask;
      set$0 |= 512;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionNotificationDefinition.Builder toNextTaskAssignee(
        boolean toNextTaskAssignee) {
      this.toNextTaskAssignee = toNextTaskAssignee;
      set$0 |= 1024;
      return this;
    }
    @Override
    LegacyWorkflowTransitionNotificationDefinition _build() {
      // Single combined test for the common case; the per-property scan below runs only when at
      // least one required property is missing.
      if (set$0 != 2047
          || subjectKey == null
          || messageKey == null
          || customEmails == null) {
        // Collects every missing name, each with a leading space, so one exception reports all
        // gaps at once. For example, with subjectKey never set and set$0 = 1023 (only the 1024 bit
        // absent), the message is "Missing required properties: subjectKey toNextTaskAssignee".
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
        if ((set$0 & 1) == 0) {
          missing.append(" toPerformersInWorkflow");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" toPerformersOfOtherTask");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" toMembersOfAdminRole");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" toMembersOfPreviousTaskAssignedToRole");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" toMembersOfPreviousTaskAssignerRole");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" toPerformersOfPreviousTask");
        }
        if ((set$0 & 64) == 0) {
          missing.append(" toPreviousTaskAssignee");
        }
        if ((set$0 & 128) == 0) {
          missing.append(" toMembersOfNextTaskAssignedToRole");
        }
        if ((set$0 & 256) == 0) {
          missing.append(" toMembersOfNextTaskAssignerRole");
        }
        if ((set$0 & 512) == 0) {
          missing.append(" toPerformersOfNextTask");
        }
        if ((set$0 & 1024) == 0) {
          missing.append(" toNextTaskAssignee");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder is not cleared afterwards, so further setter calls followed by another _build
      // produce a separate instance that starts from the values already held.
      return new AutoValue_LegacyWorkflowTransitionNotificationDefinition(
          this.subjectKey,
          this.messageKey,
          this.customEmails,
          this.toPerformersInWorkflow,
          this.toPerformersOfOtherTask,
          this.otherTask,
          this.toMembersOfAdminRole,
          this.toMembersOfPreviousTaskAssignedToRole,
          this.toMembersOfPreviousTaskAssignerRole,
          this.toPerformersOfPreviousTask,
          this.toPreviousTaskAssignee,
          this.toMembersOfNextTaskAssignedToRole,
          this.toMembersOfNextTaskAssignerRole,
          this.toPerformersOfNextTask,
          this.toNextTaskAssignee);
    }
  }

}
