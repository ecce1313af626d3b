/*
 * Holds one immutable workflow definition (name, label key, optional admin role, job name, a
 * property-editable flag, startup task, and the task, transition and post-submit notification
 * definitions) and builds it through a nested builder. The builder gathers values through setters
 * that check for null or copy their input, and only its _build method calls the private
 * constructor, after it has checked that every required value is present. toBuilder fills a new
 * builder from an existing instance, so a changed copy can be made while the source stays as it
 * is. Equality and hashing cover all nine values.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Instances come only from Builder._build, so every reference field is non-null, and equals,
 * hashCode and toString rely on that without null checks of their own.
 */
final class AutoValue_LegacyWorkflowDefinition extends LegacyWorkflowDefinition {

  private final LegacyWorkflowName name;

  private final MessageKey labelKey;

  /**
   * Empty when no admin role was given, and never null: the builder starts it as Optional.empty()
   * and only replaces it with Optional.of.
   */
  private final Optional<String> adminRole;

  private final IntegrationJobName jobName;

  private final boolean propEditable;

  private final LegacyWorkflowTaskName startupTask;

  /**
   * Filled through ImmutableSet.copyOf, so duplicate definitions are collapsed and iteration
   * follows first-insertion order.
   */
  private final ImmutableSet<LegacyWorkflowTaskDefinition> taskDefinitions;

  private final ImmutableList<LegacyWorkflowTransitionDefinition> transitionDefinitions;

  private final ImmutableList<LegacyWorkflowSubmitPostJobNotificationDefinition> submitPostJobNotifications;

  /**
   * Stores the values without checks, because the builder has already rejected nulls and made the
   * collections immutable.
   */
  private AutoValue_LegacyWorkflowDefinition(
      LegacyWorkflowName name,
      MessageKey labelKey,
      Optional<String> adminRole,
      IntegrationJobName jobName,
      boolean propEditable,
      LegacyWorkflowTaskName startupTask,
      ImmutableSet<LegacyWorkflowTaskDefinition> taskDefinitions,
      ImmutableList<LegacyWorkflowTransitionDefinition> transitionDefinitions,
      ImmutableList<LegacyWorkflowSubmitPostJobNotificationDefinition> submitPostJobNotifications) {
    this.name = name;
    this.labelKey = labelKey;
    this.adminRole = adminRole;
    this.jobName = jobName;
    this.propEditable = propEditable;
    this.startupTask = startupTask;
    this.taskDefinitions = taskDefinitions;
    this.transitionDefinitions = transitionDefinitions;
    this.submitPostJobNotifications = submitPostJobNotifications;
  }

  @Override
  public LegacyWorkflowName name() {
    return name;
  }

  @Override
  public MessageKey labelKey() {
    return labelKey;
  }

  @Override
  public Optional<String> adminRole() {
    return adminRole;
  }

  @Override
  public IntegrationJobName jobName() {
    return jobName;
  }

  @Override
  public boolean propEditable() {
    return propEditable;
  }

  @Override
  public LegacyWorkflowTaskName startupTask() {
    return startupTask;
  }

  @Override
  public ImmutableSet<LegacyWorkflowTaskDefinition> taskDefinitions() {
    return taskDefinitions;
  }

  @Override
  public ImmutableList<LegacyWorkflowTransitionDefinition> transitionDefinitions() {
    return transitionDefinitions;
  }

  @Override
  public ImmutableList<LegacyWorkflowSubmitPostJobNotificationDefinition> submitPostJobNotifications() {
    return submitPostJobNotifications;
  }

  @Override
  public String toString() {
    return "LegacyWorkflowDefinition{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "adminRole=" + adminRole + ", "
        + "jobName=" + jobName + ", "
        + "propEditable=" + propEditable + ", "
        + "startupTask=" + startupTask + ", "
        + "taskDefinitions=" + taskDefinitions + ", "
        + "transitionDefinitions=" + transitionDefinitions + ", "
        + "submitPostJobNotifications=" + submitPostJobNotifications
        + "}";
  }

  /**
   * Accepts any LegacyWorkflowDefinition, not only this class, and compares through its accessors,
   * so two objects holding the same nine values are equal whatever their runtime class; comparison
   * stops at the first mismatch.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LegacyWorkflowDefinition) {
      LegacyWorkflowDefinition that = (LegacyWorkflowDefinition) o;
      return this.name.equals(that.name())
          && this.labelKey.equals(that.labelKey())
          && this.adminRole.equals(that.adminRole())
          && this.jobName.equals(that.jobName())
          && this.propEditable == that.propEditable()
          && this.startupTask.equals(that.startupTask())
          && this.taskDefinitions.equals(that.taskDefinitions())
          && this.transitionDefinitions.equals(that.transitionDefinitions())
          && this.submitPostJobNotifications.equals(that.submitPostJobNotifications());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in order by multiplying the running value by 1000003 and XORing in the
    // field's hash, with the boolean adding 1231 for true or 1237 for false. Overflow just wraps,
    // and the field order must stay fixed, since reordering changes every hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.adminRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.jobName.hashCode();
    h$ *= 1000003;
    h$ ^= this.propEditable ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.startupTask.hashCode();
    h$ *= 1000003;
    h$ ^= this.taskDefinitions.hashCode();
    h$ *= 1000003;
    h$ ^= this.transitionDefinitions.hashCode();
    h$ *= 1000003;
    h$ ^= this.submitPostJobNotifications.hashCode();
    return h$;
  }

  /**
   * Returns a builder pre-filled from this instance; setting a value on it and building gives a
   * changed copy while this object is left untouched.
   */
  @Override
  public LegacyWorkflowDefinition.Builder toBuilder() {
    return new AutoValue_LegacyWorkflowDefinition.Builder(this);
  }

  static final class Builder extends LegacyWorkflowDefinition.Builder {
    private LegacyWorkflowName name;
    private MessageKey labelKey;
    private Optional<String> adminRole = Optional.empty();
    private IntegrationJobName jobName;
    private boolean propEditable;
    private LegacyWorkflowTaskName startupTask;
    private ImmutableSet<LegacyWorkflowTaskDefinition> taskDefinitions;
    private ImmutableList<LegacyWorkflowTransitionDefinition> transitionDefinitions;
    private ImmutableList<LegacyWorkflowSubmitPostJobNotificationDefinition> submitPostJobNotifications;
    /**
     * Bit 1 records whether propEditable was set, since a primitive boolean has no null to mark
     * "unset"; callers must set it explicitly, even to false, or _build fails.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Copies every value from a built definition, whose collections are already immutable, and
     * marks propEditable as set, so building an unchanged copy succeeds at once.
     */
    private Builder(LegacyWorkflowDefinition source) {
      this.name = source.name();
      this.labelKey = source.labelKey();
      this.adminRole = source.adminRole();
      this.jobName = source.jobName();
      this.propEditable = source.propEditable();
      this.startupTask = source.startupTask();
      this.taskDefinitions = source.taskDefinitions();
      this.transitionDefinitions = source.transitionDefinitions();
      this.submitPostJobNotifications = source.submitPostJobNotifications();
      set$0 = (byte) 1;
    }
    @Override
    public LegacyWorkflowDefinition.Builder name(LegacyWorkflowName name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public LegacyWorkflowDefinition.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    /**
     * Optional.of throws NullPointerException for a null role.
     */
    @Override
    public LegacyWorkflowDefinition.Builder adminRole(String adminRole) {
      this.adminRole = Optional.of(adminRole);
      return this;
    }
    @Override
    public LegacyWorkflowDefinition.Builder jobName(IntegrationJobName jobName) {
      if (jobName == null) {
        throw new NullPointerException("Null jobName");
      }
      this.jobName = jobName;
      return this;
    }
    @Override
    public LegacyWorkflowDefinition.Builder propEditable(boolean propEditable) {
      this.propEditable = propEditable;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public LegacyWorkflowDefinition.Builder startupTask(LegacyWorkflowTaskName startupTask) {
      if (startupTask == null) {
        throw new NullPointerException("Null startupTask");
      }
      this.startupTask = startupTask;
      return this;
    }
    /**
     * ImmutableSet.copyOf throws NullPointerException on a null set or a null element and drops
     * duplicates; later changes to the caller's set do not reach the builder.
     */
    @Override
    public LegacyWorkflowDefinition.Builder taskDefinitions(
        Set<LegacyWorkflowTaskDefinition> taskDefinitions) {
      this.taskDefinitions = ImmutableSet.copyOf(taskDefinitions);
      return this;
    }
    /**
     * ImmutableList.copyOf keeps order and duplicates but throws NullPointerException on a null
     * list or a null element.
     */
    @Override
    public LegacyWorkflowDefinition.Builder transitionDefinitions(
        List<LegacyWorkflowTransitionDefinition> transitionDefinitions) {
      this.transitionDefinitions = ImmutableList.copyOf(transitionDefinitions);
      return this;
    }
    /**
     * Same copying rules as transitionDefinitions.
     */
    @Override
    public LegacyWorkflowDefinition.Builder submitPostJobNotifications(
        List<LegacyWorkflowSubmitPostJobNotificationDefinition> submitPostJobNotifications) {
      this.submitPostJobNotifications = ImmutableList.copyOf(submitPostJobNotifications);
      return this;
    }
    @Override
    LegacyWorkflowDefinition _build() {
      // The fast check fails if propEditable was never set or any required reference is still
      // null; adminRole is skipped because it defaults to empty. The slow path then names each
      // gap, e.g. a builder given only name and propEditable fails with "Missing required
      // properties: labelKey jobName startupTask taskDefinitions transitionDefinitions
      // submitPostJobNotifications".
      if (set$0 != 1
          || this.name == null
          || this.labelKey == null
          || this.jobName == null
          || this.startupTask == null
          || this.taskDefinitions == null
          || this.transitionDefinitions == null
          || this.submitPostJobNotifications == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.jobName == null) {
          missing.append(" jobName");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" propEditable");
        }
        if (this.startupTask == null) {
          missing.append(" startupTask");
        }
        if (this.taskDefinitions == null) {
          missing.append(" taskDefinitions");
        }
        if (this.transitionDefinitions == null) {
          missing.append(" transitionDefinitions");
        }
        if (this.submitPostJobNotifications == null) {
          missing.append(" submitPostJobNotifications");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LegacyWorkflowDefinition(
          this.name,
          this.labelKey,
          this.adminRole,
          this.jobName,
          this.propEditable,
          this.startupTask,
          this.taskDefinitions,
          this.transitionDefinitions,
          this.submitPostJobNotifications);
    }
  }

}
