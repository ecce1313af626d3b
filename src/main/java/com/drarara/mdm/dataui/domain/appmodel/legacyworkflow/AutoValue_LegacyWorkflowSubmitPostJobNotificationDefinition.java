/*
 * Holds an immutable set of notification settings: subject and message keys, a set of custom email
 * addresses, three recipient flags and an optional other task. A nested builder fills it:
 * reference setters reject null, the three boolean setters are tracked in a bitmask, and _build
 * refuses to construct until every required value is present. Equality and hashing cover all seven
 * values.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Optional;
import java.util.Set;

final class AutoValue_LegacyWorkflowSubmitPostJobNotificationDefinition extends LegacyWorkflowSubmitPostJobNotificationDefinition {

  private final MessageKey subjectKey;

  private final MessageKey messageKey;

  /**
   * Holds the very Set passed to the builder, because no copy is made on the way in.
   */
  private final Set<String> customEmails;

  private final boolean toPerformersInWorkflow;

  private final boolean toPerformersOfOtherTask;

  /**
   * Empty unless a task was given, and never null: the builder defaults it to Optional.empty() and
   * rejects null.
   */
  private final Optional<LegacyWorkflowTaskName> otherTask;

  private final boolean toMembersOfAdminRole;

  private AutoValue_LegacyWorkflowSubmitPostJobNotificationDefinition(
      MessageKey subjectKey,
      MessageKey messageKey,
      Set<String> customEmails,
      boolean toPerformersInWorkflow,
      boolean toPerformersOfOtherTask,
      Optional<LegacyWorkflowTaskName> otherTask,
      boolean toMembersOfAdminRole) {
    this.subjectKey = subjectKey;
    this.messageKey = messageKey;
    this.customEmails = customEmails;
    this.toPerformersInWorkflow = toPerformersInWorkflow;
    this.toPerformersOfOtherTask = toPerformersOfOtherTask;
    this.otherTask = otherTask;
    this.toMembersOfAdminRole = toMembersOfAdminRole;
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

  @Override
  public Optional<LegacyWorkflowTaskName> otherTask() {
    return otherTask;
  }

  @Override
  public boolean toMembersOfAdminRole() {
    return toMembersOfAdminRole;
  }

  @Override
  public String toString() {
    return "LegacyWorkflowSubmitPostJobNotificationDefinition{"
        + "subjectKey=" + subjectKey + ", "
        + "messageKey=" + messageKey + ", "
        + "customEmails=" + customEmails + ", "
        + "toPerformersInWorkflow=" + toPerformersInWorkflow + ", "
        + "toPerformersOfOtherTask=" + toPerformersOfOtherTask + ", "
        + "otherTask=" + otherTask + ", "
        + "toMembersOfAdminRole=" + toMembersOfAdminRole
        + "}";
  }

  /**
   * Compares by value against any LegacyWorkflowSubmitPostJobNotificationDefinition through its
   * accessors; customEmails uses Set.equals, so sets with the same addresses match whatever their
   * implementation or order.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LegacyWorkflowSubmitPostJobNotificationDefinition) {
      LegacyWorkflowSubmitPostJobNotificationDefinition that = (LegacyWorkflowSubmitPostJobNotificationDefinition) o;
      return this.subjectKey.equals(that.subjectKey())
          && this.messageKey.equals(that.messageKey())
          && this.customEmails.equals(that.customEmails())
          && this.toPerformersInWorkflow == that.toPerformersInWorkflow()
          && this.toPerformersOfOtherTask == that.toPerformersOfOtherTask()
          && this.otherTask.equals(that.otherTask())
          && this.toMembersOfAdminRole == that.toMembersOfAdminRole();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field's hash in order, and each boolean adds 1231 or
    // 1237. customEmails adds Set.hashCode, the sum of its element hashes, so equal sets of any
    // type give the same result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.subjectKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.messageKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.customEmails.hashCode();
    h$ *= 1000003;
    h$ ^= this.toPerformersInWorkflow ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.toPerformersOfOtherTask ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.otherTask.hashCode();
    h$ *= 1000003;
    h$ ^= this.toMembersOfAdminRole ? 1231 : 1237;
    return h$;
  }

  /**
   * Starts empty; every value except otherTask must be set before _build succeeds, including each
   * boolean, even when it is false.
   */
  static final class Builder extends LegacyWorkflowSubmitPostJobNotificationDefinition.Builder {
    private MessageKey subjectKey;
    private MessageKey messageKey;
    private Set<String> customEmails;
    private boolean toPerformersInWorkflow;
    private boolean toPerformersOfOtherTask;
    private Optional<LegacyWorkflowTaskName> otherTask = Optional.empty();
    private boolean toMembersOfAdminRole;
    /**
     * Flag bits mark which booleans were set: 1 for toPerformersInWorkflow, 2 for
     * toPerformersOfOtherTask and 4 for toMembersOfAdminRole, so 7 means all three.
     */
    private byte set$0;
    @Override
    public LegacyWorkflowSubmitPostJobNotificationDefinition.Builder subjectKey(MessageKey subjectKey) {
      if (subjectKey == null) {
        throw new NullPointerException("Null subjectKey");
      }
      this.subjectKey = subjectKey;
      return this;
    }
    @Override
    public LegacyWorkflowSubmitPostJobNotificationDefinition.Builder messageKey(MessageKey messageKey) {
      if (messageKey == null) {
        throw new NullPointerException("Null messageKey");
      }
      this.messageKey = messageKey;
      return this;
    }
    /**
     * Keeps the given reference as is, so later changes to that set are also seen by the built
     * definition.
     */
    @Override
    public LegacyWorkflowSubmitPostJobNotificationDefinition.Builder customEmails(Set<String> customEmails) {
      if (customEmails == null) {
        throw new NullPointerException("Null customEmails");
      }
      this.customEmails = customEmails;
      return this;
    }
    @Override
    public LegacyWorkflowSubmitPostJobNotificationDefinition.Builder toPerformersInWorkflow(boolean toPerformersInWorkflow) {
      this.toPerformersInWorkflow = toPerformersInWorkflow;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public LegacyWorkflowSubmitPostJobNotificationDefinition.Builder toPerformersOfOtherTask(boolean toPerformersOfOtherTask) {
      this.toPerformersOfOtherTask = toPerformersOfOtherTask;
      set$0 |= (byte) 2;
      return this;
    }
    /**
     * Takes an Optional rather than a bare task name; pass Optional.empty() for none, since null
     * is rejected.
     */
    @Override
    public LegacyWorkflowSubmitPostJobNotificationDefinition.Builder otherTask(Optional<LegacyWorkflowTaskName> otherTask) {
      if (otherTask == null) {
        throw new NullPointerException("Null otherTask");
      }
      this.otherTask = otherTask;
      return this;
    }
    @Override
    public LegacyWorkflowSubmitPostJobNotificationDefinition.Builder toMembersOfAdminRole(boolean toMembersOfAdminRole) {
      this.toMembersOfAdminRole = toMembersOfAdminRole;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    LegacyWorkflowSubmitPostJobNotificationDefinition _build() {
      // Fails if any boolean bit is missing or a key or the email set is null, while otherTask
      // stays optional. Example: with both keys and emails given but only toPerformersInWorkflow
      // and toMembersOfAdminRole set, set$0 is 1 | 4 = 5, not 7, so the message reads "Missing
      // required properties: toPerformersOfOtherTask".
      if (set$0 != 7
          || this.subjectKey == null
          || this.messageKey == null
          || this.customEmails == null) {
        StringBuilder missing = new StringBuilder();
        if (this.subjectKey == null) {
          missing.append(" subjectKey");
        }
        if (this.messageKey == null) {
          missing.append(" messageKey");
        }
        if (this.customEmails == null) {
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LegacyWorkflowSubmitPostJobNotificationDefinition(
          this.subjectKey,
          this.messageKey,
          this.customEmails,
          this.toPerformersInWorkflow,
          this.toPerformersOfOtherTask,
          this.otherTask,
          this.toMembersOfAdminRole);
    }
  }

}
