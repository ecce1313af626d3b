/*
 * Immutable value for a legacy workflow definition, built only through the nested Builder. The
 * Builder's setters reject null for every property except adminRole. Its build method refuses to
 * create a value until every required property, including the propEditable flag, has been set.
 * equals and hashCode compare field by field against any LegacyWorkflow, reading the other side
 * through its getters. Lists are stored as passed, without copies, so later changes made by the
 * caller show through.
 */
package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.drarara.mdm.runtime.model.logical.IModelJob;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_LegacyWorkflow extends LegacyWorkflow {

  private final String name;
  @Nullable
  private final String adminRole;
  private final boolean propEditable;
  private final String startupTask;
  private final List<LegacyWorkflowTask> tasks;
  private final List<LegacyWorkflowTransition> transitions;
  private final IModelJob onSubmitJob;
  private final List<LegacyWorkflowTaskNotification> submitTaskNotifications;

  /**
   * Private, so only Builder.build calls it, after its checks; every field except adminRole is
   * therefore non-null here.
   */
  private AutoValue_LegacyWorkflow(
      String name,
      @Nullable String adminRole,
      boolean propEditable,
      String startupTask,
      List<LegacyWorkflowTask> tasks,
      List<LegacyWorkflowTransition> transitions,
      IModelJob onSubmitJob,
      List<LegacyWorkflowTaskNotification> submitTaskNotifications) {
    this.name = name;
    this.adminRole = adminRole;
    this.propEditable = propEditable;
    this.startupTask = startupTask;
    this.tasks = tasks;
    this.transitions = transitions;
    this.onSubmitJob = onSubmitJob;
    this.submitTaskNotifications = submitTaskNotifications;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  @Nullable
  public String getAdminRole() {
    return adminRole;
  }

  @Override
  public boolean isPropEditable() {
    return propEditable;
  }

  @Override
  public String getStartupTask() {
    return startupTask;
  }

  @Override
  public List<LegacyWorkflowTask> getTasks() {
    return tasks;
  }

  @Override
  public List<LegacyWorkflowTransition> getTransitions() {
    return transitions;
  }

  @Override
  public IModelJob getOnSubmitJob() {
    return onSubmitJob;
  }

  @Override
  public List<LegacyWorkflowTaskNotification> getSubmitTaskNotifications() {
    return submitTaskNotifications;
  }

  @Override
  public String toString() {
    return "LegacyWorkflow{"
        + "name=" + name + ", "
        + "adminRole=" + adminRole + ", "
        + "propEditable=" + propEditable + ", "
        + "startupTask=" + startupTask + ", "
        + "tasks=" + tasks + ", "
        + "transitions=" + transitions + ", "
        + "onSubmitJob=" + onSubmitJob + ", "
        + "submitTaskNotifications=" + submitTaskNotifications
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LegacyWorkflow, not just this class, and reads the other object only through its
    // getters.
    if (o instanceof LegacyWorkflow) {
      LegacyWorkflow that = (LegacyWorkflow) o;
      // Only adminRole needs a null check, since build guarantees that every other reference is
      // non-null.
      return this.name.equals(that.getName())
          && (this.adminRole == null ? that.getAdminRole() == null : this.adminRole.equals(that.getAdminRole()))
          && this.propEditable == that.isPropEditable()
          && this.startupTask.equals(that.getStartupTask())
          && this.tasks.equals(that.getTasks())
          && this.transitions.equals(that.getTransitions())
          && this.onSubmitJob.equals(that.getOnSubmitJob())
          && this.submitTaskNotifications.equals(that.getSubmitTaskNotifications());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each XOR makes the field order count in the hash. The boolean
    // contributes 1231 or 1237, as Boolean.hashCode does, and a null adminRole contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (adminRole == null) ? 0 : adminRole.hashCode();
    h$ *= 1000003;
    h$ ^= propEditable ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= startupTask.hashCode();
    h$ *= 1000003;
    h$ ^= tasks.hashCode();
    h$ *= 1000003;
    h$ ^= transitions.hashCode();
    h$ *= 1000003;
    h$ ^= onSubmitJob.hashCode();
    h$ *= 1000003;
    h$ ^= submitTaskNotifications.hashCode();
    return h$;
  }

  /**
   * The Builder is mutable and can be reused: each build call creates a new value from whatever is
   * currently set.
   */
  static final class Builder extends LegacyWorkflow.Builder {
    private String name;
    private String adminRole;
    /**
     * A primitive cannot be null, so whether this flag was given is tracked separately in bit 0 of
     * set$0.
     */
    private boolean propEditable;
    private String startupTask;
    private List<LegacyWorkflowTask> tasks;
    private List<LegacyWorkflowTransition> transitions;
    private IModelJob onSubmitJob;
    private List<LegacyWorkflowTaskNotification> submitTaskNotifications;
    // bit 0: propEditable was set
    private byte set$0;
    Builder() {
    }
    @Override
    public LegacyWorkflow.Builder name(String name) {
      // Rejecting null here keeps the invariant that build and equals rely on; a later call
      // replaces an earlier value.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public LegacyWorkflow.Builder adminRole(String adminRole) {
      // adminRole is optional, so null is stored as is.
      this.adminRole = adminRole;
      return this;
    }
    @Override
    public LegacyWorkflow.Builder propEditable(boolean propEditable) {
      this.propEditable = propEditable;
      // Marks propEditable as explicitly given, even when the value is false, because build checks
      // the bit and not the value.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public LegacyWorkflow.Builder startupTask(String startupTask) {
      if (startupTask == null) {
        throw new NullPointerException("Null startupTask");
      }
      this.startupTask = startupTask;
      return this;
    }
    @Override
    public LegacyWorkflow.Builder tasks(List<LegacyWorkflowTask> tasks) {
      if (tasks == null) {
        throw new NullPointerException("Null tasks");
      }
      this.tasks = tasks;
      return this;
    }
    @Override
    public LegacyWorkflow.Builder transitions(List<LegacyWorkflowTransition> transitions) {
      if (transitions == null) {
        throw new NullPointerException("Null transitions");
      }
      this.transitions = transitions;
      return this;
    }
    @Override
    public LegacyWorkflow.Builder onSubmitJob(IModelJob onSubmitJob) {
      if (onSubmitJob == null) {
        throw new NullPointerException("Null onSubmitJob");
      }
      this.onSubmitJob = onSubmitJob;
      return this;
    }
    @Override
    public LegacyWorkflow.Builder submitTaskNotifications(List<LegacyWorkflowTaskNotification> submitTaskNotifications) {
      if (submitTaskNotifications == null) {
        throw new NullPointerException("Null submitTaskNotifications");
      }
      this.submitTaskNotifications = submitTaskNotifications;
      return this;
    }
    @Override
    public LegacyWorkflow build() {
      // This combined check fails only when something is missing; otherwise the code goes straight
      // to construction.
      if (set$0 != 1
          || this.name == null
          || this.startupTask == null
          || this.tasks == null
          || this.transitions == null
          || this.onSubmitJob == null
          || this.submitTaskNotifications == null) {
        // Collects every missing property, each with a leading space, so one message lists all
        // gaps. For example, a builder with only name and propEditable set reports "Missing
        // required properties: startupTask tasks transitions onSubmitJob submitTaskNotifications".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        // Tests the bit rather than the field, since the default false cannot be told apart from
        // an explicit false.
        if ((set$0 & 1) == 0) {
          missing.append(" propEditable");
        }
        if (this.startupTask == null) {
          missing.append(" startupTask");
        }
        if (this.tasks == null) {
          missing.append(" tasks");
        }
        if (this.transitions == null) {
          missing.append(" transitions");
        }
        if (this.onSubmitJob == null) {
          missing.append(" onSubmitJob");
        }
        if (this.submitTaskNotifications == null) {
          missing.append(" submitTaskNotifications");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's references directly, so the built value shares its lists with the
      // builder and with the original caller.
      return new AutoValue_LegacyWorkflow(
          this.name,
          this.adminRole,
          this.propEditable,
          this.startupTask,
          this.tasks,
          this.transitions,
          this.onSubmitJob,
          this.submitTaskNotifications);
    }
  }

}
