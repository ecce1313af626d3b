/*
 * Holds the immutable value behind LegacyWorkflowInstance: six final fields that the accessors
 * read and that equals and hashCode compare field by field. Instances come only from the nested
 * Builder, whose _build checks that every property except customLabel was set before it calls the
 * private constructor. The public build in the abstract Builder wraps _build and then fills the
 * reversedEvents field on the new object, so every path that makes an instance, including
 * toBuilder followed by build, recomputes that reversed list. toBuilder copies all six values from
 * an instance so one property can be changed, as truncateToLastTransition does with events.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

import java.util.Optional;

final class AutoValue_LegacyWorkflowInstance extends LegacyWorkflowInstance {

  private final LegacyWorkflowId id;
  private final LegacyWorkflowName name;
  private final Optional<String> customLabel;
  private final LegacyWorkflowPriority priority;
  private final ImmutableList<LegacyWorkflowEvent> events;
  private final LoadStatus loadStatus;

  /**
   * Stores the arguments without null checks, because the only caller, _build, has already
   * rejected null for the five required properties, and customLabel starts as Optional.empty() and
   * its setter rejects null.
   */
  private AutoValue_LegacyWorkflowInstance(
      LegacyWorkflowId id,
      LegacyWorkflowName name,
      Optional<String> customLabel,
      LegacyWorkflowPriority priority,
      ImmutableList<LegacyWorkflowEvent> events,
      LoadStatus loadStatus) {
    this.id = id;
    this.name = name;
    this.customLabel = customLabel;
    this.priority = priority;
    this.events = events;
    this.loadStatus = loadStatus;
  }

  @Override
  public LegacyWorkflowId id() {
    return id;
  }

  @Override
  public LegacyWorkflowName name() {
    return name;
  }

  @Override
  public Optional<String> customLabel() {
    return customLabel;
  }

  @Override
  public LegacyWorkflowPriority priority() {
    return priority;
  }

  @Override
  public ImmutableList<LegacyWorkflowEvent> events() {
    return events;
  }

  @Override
  public LoadStatus loadStatus() {
    return loadStatus;
  }

  @Override
  public String toString() {
    return "LegacyWorkflowInstance{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "customLabel=" + customLabel + ", "
        + "priority=" + priority + ", "
        + "events=" + events + ", "
        + "loadStatus=" + loadStatus
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any LegacyWorkflowInstance through its accessors, not only this class;
    // reversedEvents is left out because build derives it from events.
    if (o instanceof LegacyWorkflowInstance that) {
      return this.id.equals(that.id())
          && this.name.equals(that.name())
          && this.customLabel.equals(that.customLabel())
          && this.priority.equals(that.priority())
          && this.events.equals(that.events())
          && this.loadStatus.equals(that.loadStatus());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // that field's hash, so instances that are equal under equals get the same value; int overflow
    // simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= customLabel.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    h$ *= 1000003;
    h$ ^= events.hashCode();
    h$ *= 1000003;
    h$ ^= loadStatus.hashCode();
    return h$;
  }

  @Override
  public LegacyWorkflowInstance.Builder toBuilder() {
    return new AutoValue_LegacyWorkflowInstance.Builder(this);
  }

  static final class Builder extends LegacyWorkflowInstance.Builder {
    private LegacyWorkflowId id;
    private LegacyWorkflowName name;
    /**
     * The only property with a default, so leaving it unset gives an empty label rather than a
     * missing-property error.
     */
    private Optional<String> customLabel = Optional.empty();
    private LegacyWorkflowPriority priority;
    private ImmutableList<LegacyWorkflowEvent> events;
    private LoadStatus loadStatus;
    Builder() {
    }
    /**
     * Used by toBuilder; it starts from every value of the source, so a caller can replace one
     * property and rebuild.
     */
    private Builder(LegacyWorkflowInstance source) {
      this.id = source.id();
      this.name = source.name();
      this.customLabel = source.customLabel();
      this.priority = source.priority();
      this.events = source.events();
      this.loadStatus = source.loadStatus();
    }
    @Override
    public LegacyWorkflowInstance.Builder id(LegacyWorkflowId id) {
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public LegacyWorkflowInstance.Builder name(LegacyWorkflowName name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public LegacyWorkflowInstance.Builder customLabel(Optional<String> customLabel) {
      if (customLabel == null) {
        throw new NullPointerException("Null customLabel");
      }
      this.customLabel = customLabel;
      return this;
    }
    @Override
    public LegacyWorkflowInstance.Builder priority(LegacyWorkflowPriority priority) {
      if (priority == null) {
        throw new NullPointerException("Null priority");
      }
      this.priority = priority;
      return this;
    }
    @Override
    public LegacyWorkflowInstance.Builder events(Iterable<LegacyWorkflowEvent> events) {
      // Copies the given Iterable into an immutable list and keeps its order; Guava's copyOf
      // throws NullPointerException for a null iterable or a null element.
      this.events = ImmutableList.copyOf(events);
      return this;
    }
    @Override
    public LegacyWorkflowInstance.Builder loadStatus(LoadStatus loadStatus) {
      if (loadStatus == null) {
        throw new NullPointerException("Null loadStatus");
      }
      this.loadStatus = loadStatus;
      return this;
    }
    @Override
    LegacyWorkflowInstance _build() {
      // Collects every unset required property before failing; for example, with only name,
      // priority and loadStatus set, the message is "Missing required properties: id events".
      if (this.id == null
          || this.name == null
          || this.priority == null
          || this.events == null
          || this.loadStatus == null) {
        StringBuilder missing = new StringBuilder();
        if (this.id == null) {
          missing.append(" id");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.priority == null) {
          missing.append(" priority");
        }
        if (this.events == null) {
          missing.append(" events");
        }
        if (this.loadStatus == null) {
          missing.append(" loadStatus");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LegacyWorkflowInstance(
          this.id,
          this.name,
          this.customLabel,
          this.priority,
          this.events,
          this.loadStatus);
    }
  }

}
