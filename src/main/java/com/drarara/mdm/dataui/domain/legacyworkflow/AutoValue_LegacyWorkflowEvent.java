/*
 * Holds one workflow event record and the builder that assembles it. A caller takes the Builder,
 * calls setters in any order, then calls build. build checks that the seven required properties
 * were given and throws an exception naming each missing one; only after that check is the private
 * constructor reached. Optional properties start as Optional.empty in the builder, so they never
 * need setting. Equality, hash and text form cover all sixteen properties.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

final class AutoValue_LegacyWorkflowEvent extends LegacyWorkflowEvent {

  /**
   * Of the first eight fields, all except elapsedTime are required, and build refuses to run
   * without them.
   */
  private final LegacyWorkflowEvent.Type type;

  private final LegacyWorkflowId workflowId;

  private final Instant eventDate;

  /**
   * Absence is Optional.empty, never null: the builder refuses null here, and equals and hashCode
   * call methods on this field directly.
   */
  private final Optional<Duration> elapsedTime;

  private final String performer;

  private final LegacyWorkflowTaskName taskName;

  /**
   * Being a primitive, this cannot be null; instead the builder records with a bit flag whether it
   * was set.
   */
  private final int taskInstanceIndex;

  private final LegacyWorkflowTaskStatus taskStatus;

  /**
   * From here on every field is an Optional that the builder defaults to empty, so none of them
   * has to be set.
   */
  private final Optional<StepperInstanceId> stepperInstanceId;

  private final Optional<String> assignedToRole;

  private final Optional<String> assignerRole;

  private final Optional<String> assignee;

  private final Optional<String> unassignedAssignee;

  private final Optional<LegacyWorkflowTaskName> previousTaskName;

  private final Optional<LegacyWorkflowTransitionName> transitionName;

  private final Optional<String> comment;

  /**
   * Performs no checks of its own; it relies on the Builder's setters and build having already
   * refused null and missing values.
   */
  private AutoValue_LegacyWorkflowEvent(
      LegacyWorkflowEvent.Type type,
      LegacyWorkflowId workflowId,
      Instant eventDate,
      Optional<Duration> elapsedTime,
      String performer,
      LegacyWorkflowTaskName taskName,
      int taskInstanceIndex,
      LegacyWorkflowTaskStatus taskStatus,
      Optional<StepperInstanceId> stepperInstanceId,
      Optional<String> assignedToRole,
      Optional<String> assignerRole,
      Optional<String> assignee,
      Optional<String> unassignedAssignee,
      Optional<LegacyWorkflowTaskName> previousTaskName,
      Optional<LegacyWorkflowTransitionName> transitionName,
      Optional<String> comment) {
    this.type = type;
    this.workflowId = workflowId;
    this.eventDate = eventDate;
    this.elapsedTime = elapsedTime;
    this.performer = performer;
    this.taskName = taskName;
    this.taskInstanceIndex = taskInstanceIndex;
    this.taskStatus = taskStatus;
    this.stepperInstanceId = stepperInstanceId;
    this.assignedToRole = assignedToRole;
    this.assignerRole = assignerRole;
    this.assignee = assignee;
    this.unassignedAssignee = unassignedAssignee;
    this.previousTaskName = previousTaskName;
    this.transitionName = transitionName;
    this.comment = comment;
  }

  @Override
  public LegacyWorkflowEvent.Type type() {
    return type;
  }

  @Override
  public LegacyWorkflowId workflowId() {
    return workflowId;
  }

  @Override
  public Instant eventDate() {
    // Returns the stored reference; Instant is immutable, so callers cannot change the event
    // through it.
    return eventDate;
  }

  @Override
  public Optional<Duration> elapsedTime() {
    return elapsedTime;
  }

  @Override
  public String performer() {
    return performer;
  }

  @Override
  public LegacyWorkflowTaskName taskName() {
    return taskName;
  }

  @Override
  public int taskInstanceIndex() {
    return taskInstanceIndex;
  }

  @Override
  public LegacyWorkflowTaskStatus taskStatus() {
    return taskStatus;
  }

  @Override
  public Optional<StepperInstanceId> stepperInstanceId() {
    return stepperInstanceId;
  }

  @Override
  public Optional<String> assignedToRole() {
    return assignedToRole;
  }

  @Override
  public Optional<String> assignerRole() {
    return assignerRole;
  }

  @Override
  public Optional<String> assignee() {
    return assignee;
  }

  @Override
  public Optional<String> unassignedAssignee() {
    return unassignedAssignee;
  }

  @Override
  public Optional<LegacyWorkflowTaskName> previousTaskName() {
    return previousTaskName;
  }

  @Override
  public Optional<LegacyWorkflowTransitionName> transitionName() {
    return transitionName;
  }

  @Override
  public Optional<String> comment() {
    return comment;
  }

  /**
   * Optional fields print through Optional's own text form, as Optional[value] or Optional.empty.
   */
  @Override
  public String toString() {
    return "LegacyWorkflowEvent{"
        + "type=" + type + ", "
        + "workflowId=" + workflowId + ", "
        + "eventDate=" + eventDate + ", "
        + "elapsedTime=" + elapsedTime + ", "
        + "performer=" + performer + ", "
        + "taskName=" + taskName + ", "
        + "taskInstanceIndex=" + taskInstanceIndex + ", "
        + "taskStatus=" + taskStatus + ", "
        + "stepperInstanceId=" + stepperInstanceId + ", "
        + "assignedToRole=" + assignedToRole + ", "
        + "assignerRole=" + assignerRole + ", "
        + "assignee=" + assignee + ", "
        + "unassignedAssignee=" + unassignedAssignee + ", "
        + "previousTaskName=" + previousTaskName + ", "
        + "transitionName=" + transitionName + ", "
        + "comment=" + comment
        + "}";
  }

  /**
   * Compares against any LegacyWorkflowEvent through its accessors, calling equals on this
   * object's fields, which the builder ensures are non-null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LegacyWorkflowEvent) {
      LegacyWorkflowEvent that = (LegacyWorkflowEvent) o;
      // The int is compared with == because it is primitive; an Optional compares both presence
      // and value, so an empty one never equals a present one.
      return this.type.equals(that.type())
          && this.workflowId.equals(that.workflowId())
          && this.eventDate.equals(that.eventDate())
          && this.elapsedTime.equals(that.elapsedTime())
          && this.performer.equals(that.performer())
          && this.taskName.equals(that.taskName())
          && this.taskInstanceIndex == that.taskInstanceIndex()
          && this.taskStatus.equals(that.taskStatus())
          && this.stepperInstanceId.equals(that.stepperInstanceId())
          && this.assignedToRole.equals(that.assignedToRole())
          && this.assignerRole.equals(that.assignerRole())
          && this.assignee.equals(that.assignee())
          && this.unassignedAssignee.equals(that.unassignedAssignee())
          && this.previousTaskName.equals(that.previousTaskName())
          && this.transitionName.equals(that.transitionName())
          && this.comment.equals(that.comment());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds fields in declaration order: multiply by 1000003, then XOR in the field's hash. For
    // example, a first field with hash 5 gives 1 * 1000003 ^ 5 = 1000006. Overflow wraps silently,
    // which does no harm to a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= workflowId.hashCode();
    h$ *= 1000003;
    h$ ^= eventDate.hashCode();
    h$ *= 1000003;
    h$ ^= elapsedTime.hashCode();
    h$ *= 1000003;
    h$ ^= performer.hashCode();
    h$ *= 1000003;
    h$ ^= taskName.hashCode();
    h$ *= 1000003;
    // The int is XORed in directly, since it serves as its own hash.
    h$ ^= taskInstanceIndex;
    h$ *= 1000003;
    h$ ^= taskStatus.hashCode();
    h$ *= 1000003;
    h$ ^= stepperInstanceId.hashCode();
    h$ *= 1000003;
    h$ ^= assignedToRole.hashCode();
    h$ *= 1000003;
    h$ ^= assignerRole.hashCode();
    h$ *= 1000003;
    h$ ^= assignee.hashCode();
    h$ *= 1000003;
    h$ ^= unassignedAssignee.hashCode();
    h$ *= 1000003;
    h$ ^= previousTaskName.hashCode();
    h$ *= 1000003;
    h$ ^= transitionName.hashCode();
    h$ *= 1000003;
    h$ ^= comment.hashCode();
    return h$;
  }

  /**
   * Reference-typed required properties start as null, which means unset. Optional ones start
   * empty, so build succeeds without them. The int uses set$0 because its default 0 is a valid
   * value and cannot signal absence.
   */
  static final class Builder extends LegacyWorkflowEvent.Builder {
    private LegacyWorkflowEvent.Type type;
    private LegacyWorkflowId workflowId;
    private Instant eventDate;
    private Optional<Duration> elapsedTime = Optional.empty();
    private String performer;
    private LegacyWorkflowTaskName taskName;
    private int taskInstanceIndex;
    private LegacyWorkflowTaskStatus taskStatus;
    private Optional<StepperInstanceId> stepperInstanceId = Optional.empty();
    private Optional<String> assignedToRole = Optional.empty();
    private Optional<String> assignerRole = Optional.empty();
    private Optional<String> assignee = Optional.empty();
    private Optional<String> unassignedAssignee = Optional.empty();
    private Optional<LegacyWorkflowTaskName> previousTaskName = Optional.empty();
    private Optional<LegacyWorkflowTransitionName> transitionName = Optional.empty();
    private Optional<String> comment = Optional.empty();
    /**
     * Bit 0 records whether taskInstanceIndex was set; build compares the whole byte to 1.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public LegacyWorkflowEvent.Builder type(LegacyWorkflowEvent.Type type) {
      // Each setter throws at once on null, so the error points at the caller; a later call
      // overwrites the earlier value.
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder workflowId(LegacyWorkflowId workflowId) {
      if (workflowId == null) {
        throw new NullPointerException("Null workflowId");
      }
      this.workflowId = workflowId;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder eventDate(Instant eventDate) {
      if (eventDate == null) {
        throw new NullPointerException("Null eventDate");
      }
      this.eventDate = eventDate;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder elapsedTime(Optional<Duration> elapsedTime) {
      if (elapsedTime == null) {
        throw new NullPointerException("Null elapsedTime");
      }
      this.elapsedTime = elapsedTime;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder performer(String performer) {
      if (performer == null) {
        throw new NullPointerException("Null performer");
      }
      this.performer = performer;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder taskName(LegacyWorkflowTaskName taskName) {
      if (taskName == null) {
        throw new NullPointerException("Null taskName");
      }
      this.taskName = taskName;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder taskInstanceIndex(int taskInstanceIndex) {
      this.taskInstanceIndex = taskInstanceIndex;
      // Marks the index as given even when it is 0, which lets build tell an explicit 0 from an
      // unset field.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder taskStatus(LegacyWorkflowTaskStatus taskStatus) {
      if (taskStatus == null) {
        throw new NullPointerException("Null taskStatus");
      }
      this.taskStatus = taskStatus;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder stepperInstanceId(Optional<StepperInstanceId> stepperInstanceId) {
      if (stepperInstanceId == null) {
        throw new NullPointerException("Null stepperInstanceId");
      }
      this.stepperInstanceId = stepperInstanceId;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder assignedToRole(Optional<String> assignedToRole) {
      if (assignedToRole == null) {
        throw new NullPointerException("Null assignedToRole");
      }
      this.assignedToRole = assignedToRole;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder assignerRole(Optional<String> assignerRole) {
      if (assignerRole == null) {
        throw new NullPointerException("Null assignerRole");
      }
      this.assignerRole = assignerRole;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder assignee(Optional<String> assignee) {
      if (assignee == null) {
        throw new NullPointerException("Null assignee");
      }
      this.assignee = assignee;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder unassignedAssignee(Optional<String> unassignedAssignee) {
      if (unassignedAssignee == null) {
        throw new NullPointerException("Null unassignedAssignee");
      }
      this.unassignedAssignee = unassignedAssignee;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder previousTaskName(Optional<LegacyWorkflowTaskName> previousTaskName) {
      if (previousTaskName == null) {
        throw new NullPointerException("Null previousTaskName");
      }
      this.previousTaskName = previousTaskName;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder transitionName(Optional<LegacyWorkflowTransitionName> transitionName) {
      if (transitionName == null) {
        throw new NullPointerException("Null transitionName");
      }
      this.transitionName = transitionName;
      return this;
    }
    @Override
    public LegacyWorkflowEvent.Builder comment(Optional<String> comment) {
      if (comment == null) {
        throw new NullPointerException("Null comment");
      }
      this.comment = comment;
      return this;
    }
    @Override
    public LegacyWorkflowEvent build() {
      // A single combined test on the normal path; only when it fails is each condition checked
      // again to build the message. For example, with only type and taskInstanceIndex set, the
      // message is "Missing required properties: workflowId eventDate performer taskName
      // taskStatus".
      if (set$0 != 1
          || type == null
          || workflowId == null
          || eventDate == null
          || performer == null
          || taskName == null
          || taskStatus == null) {
        StringBuilder missing = new StringBuilder();
        if (type == null) {
          missing.append(" type");
        }
        if (workflowId == null) {
          missing.append(" workflowId");
        }
        if (eventDate == null) {
          missing.append(" eventDate");
        }
        if (performer == null) {
          missing.append(" performer");
        }
        if (taskName == null) {
          missing.append(" taskName");
        }
        // This tests bit 0, while the guard above tests set$0 != 1; the two agree as long as no
        // other bit is set.
        if ((set$0 & 1) == 0) {
          missing.append(" taskInstanceIndex");
        }
        if (taskStatus == null) {
          missing.append(" taskStatus");
        }
        // Leaves the builder untouched, so the caller can set the missing values and call build
        // again.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each build makes a new event from the current values, so later setter calls on this
      // builder do not affect events already built.
      return new AutoValue_LegacyWorkflowEvent(
          type,
          workflowId,
          eventDate,
          elapsedTime,
          performer,
          taskName,
          taskInstanceIndex,
          taskStatus,
          stepperInstanceId,
          assignedToRole,
          assignerRole,
          assignee,
          unassignedAssignee,
          previousTaskName,
          transitionName,
          comment);
    }
  }

}
