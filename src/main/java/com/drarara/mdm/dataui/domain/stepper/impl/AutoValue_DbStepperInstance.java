/*
 * Immutable value for the stored form of a stepper instance, with five required properties and
 * five Optional ones. Instances come from the nested Builder: its setters reject null, build
 * checks that every required property was set, and the private constructor copies the values
 * unchanged. toBuilder copies an instance back into a Builder so a modified copy can be made.
 * equals and hashCode span all ten properties, so instances with equal values behave alike in sets
 * and maps.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;

import java.util.Optional;
import java.util.UUID;

final class AutoValue_DbStepperInstance extends DbStepperInstance {

  /**
   * Empty until an id is assigned; unlike the other setters, the id setter takes a bare UUID.
   */
  private final Optional<UUID> id;

  private final DataLocationName dataLocationName;

  private final ApplicationName applicationName;

  private final LoadId loadId;

  private final StepperStartMode startMode;

  private final AuthoredRecordType authoredRecordType;

  private final Optional<MasterAuthoringConfig> masterAuthoringConfig;

  /**
   * Holds only the id of the root level, not the level itself.
   */
  private final Optional<UUID> rootLevelId;

  /**
   * Kept as an Optional here, whereas AbstractStepperInstance replaces an absent set with NONE.
   */
  private final Optional<StepperRootActionSet> rootActions;

  /**
   * Empty when no parent record handle was given.
   */
  private final Optional<ParentRecordHandle> parentRecord;

  /**
   * Does no null checks of its own; it relies on build having checked the required values and on
   * the setters having rejected null.
   */
  private AutoValue_DbStepperInstance(
      Optional<UUID> id,
      DataLocationName dataLocationName,
      ApplicationName applicationName,
      LoadId loadId,
      StepperStartMode startMode,
      AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig,
      Optional<UUID> rootLevelId,
      Optional<StepperRootActionSet> rootActions,
      Optional<ParentRecordHandle> parentRecord) {
    this.id = id;
    this.dataLocationName = dataLocationName;
    this.applicationName = applicationName;
    this.loadId = loadId;
    this.startMode = startMode;
    this.authoredRecordType = authoredRecordType;
    this.masterAuthoringConfig = masterAuthoringConfig;
    this.rootLevelId = rootLevelId;
    this.rootActions = rootActions;
    this.parentRecord = parentRecord;
  }

  /**
   * Accessors return the stored references directly; every field is final, so the references never
   * change after construction.
   */
  @Override
  public Optional<UUID> id() {
    return id;
  }

  @Override
  public DataLocationName dataLocationName() {
    return dataLocationName;
  }

  @Override
  public ApplicationName applicationName() {
    return applicationName;
  }

  @Override
  public LoadId loadId() {
    return loadId;
  }

  @Override
  public StepperStartMode startMode() {
    return startMode;
  }

  @Override
  public AuthoredRecordType authoredRecordType() {
    return authoredRecordType;
  }

  @Override
  public Optional<MasterAuthoringConfig> masterAuthoringConfig() {
    return masterAuthoringConfig;
  }

  @Override
  public Optional<UUID> rootLevelId() {
    return rootLevelId;
  }

  @Override
  public Optional<StepperRootActionSet> rootActions() {
    return rootActions;
  }

  @Override
  public Optional<ParentRecordHandle> parentRecord() {
    return parentRecord;
  }

  @Override
  public String toString() {
    // Lists every property in declaration order; Optional values print in Optional's own form,
    // such as Optional.empty.
    return "DbStepperInstance{"
        + "id=" + id + ", "
        + "dataLocationName=" + dataLocationName + ", "
        + "applicationName=" + applicationName + ", "
        + "loadId=" + loadId + ", "
        + "startMode=" + startMode + ", "
        + "authoredRecordType=" + authoredRecordType + ", "
        + "masterAuthoringConfig=" + masterAuthoringConfig + ", "
        + "rootLevelId=" + rootLevelId + ", "
        + "rootActions=" + rootActions + ", "
        + "parentRecord=" + parentRecord
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DbStepperInstance and reads the other side through its accessors, so equality
    // depends on values and not on the concrete class.
    if (o instanceof DbStepperInstance) {
      DbStepperInstance that = (DbStepperInstance) o;
      // Optional properties compare by content: two empty Optionals are equal, and an empty one
      // never equals a present one.
      return this.id.equals(that.id())
          && this.dataLocationName.equals(that.dataLocationName())
          && this.applicationName.equals(that.applicationName())
          && this.loadId.equals(that.loadId())
          && this.startMode.equals(that.startMode())
          && this.authoredRecordType.equals(that.authoredRecordType())
          && this.masterAuthoringConfig.equals(that.masterAuthoringConfig())
          && this.rootLevelId.equals(that.rootLevelId())
          && this.rootActions.equals(that.rootActions())
          && this.parentRecord.equals(that.parentRecord());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each property in turn: multiply by 1000003, then XOR with the property's hash. With
    // a single property of hash 5, h goes 1 → 1000003 → 1000003 ^ 5 = 1000006; int overflow in
    // later rounds simply wraps around.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= loadId.hashCode();
    h$ *= 1000003;
    h$ ^= startMode.hashCode();
    h$ *= 1000003;
    h$ ^= authoredRecordType.hashCode();
    h$ *= 1000003;
    h$ ^= masterAuthoringConfig.hashCode();
    h$ *= 1000003;
    h$ ^= rootLevelId.hashCode();
    h$ *= 1000003;
    h$ ^= rootActions.hashCode();
    h$ *= 1000003;
    h$ ^= parentRecord.hashCode();
    return h$;
  }

  @Override
  public DbStepperInstance.Builder toBuilder() {
    // The copy starts from every current value, so calling build on it succeeds without setting
    // anything again.
    return new AutoValue_DbStepperInstance.Builder(this);
  }

  /**
   * Collects properties for build; the Optional properties start empty, and the required ones
   * start null and must be set before build.
   */
  static final class Builder extends DbStepperInstance.Builder {
    private Optional<UUID> id = Optional.empty();
    private DataLocationName dataLocationName;
    private ApplicationName applicationName;
    private LoadId loadId;
    private StepperStartMode startMode;
    private AuthoredRecordType authoredRecordType;
    private Optional<MasterAuthoringConfig> masterAuthoringConfig = Optional.empty();
    private Optional<UUID> rootLevelId = Optional.empty();
    private Optional<StepperRootActionSet> rootActions = Optional.empty();
    private Optional<ParentRecordHandle> parentRecord = Optional.empty();
    /**
     * Starts with every required property unset.
     */
    Builder() {
    }
    /**
     * Copies all ten properties from any DbStepperInstance; toBuilder uses it.
     */
    private Builder(DbStepperInstance source) {
      this.id = source.id();
      this.dataLocationName = source.dataLocationName();
      this.applicationName = source.applicationName();
      this.loadId = source.loadId();
      this.startMode = source.startMode();
      this.authoredRecordType = source.authoredRecordType();
      this.masterAuthoringConfig = source.masterAuthoringConfig();
      this.rootLevelId = source.rootLevelId();
      this.rootActions = source.rootActions();
      this.parentRecord = source.parentRecord();
    }
    @Override
    public DbStepperInstance.Builder id(UUID id) {
      // Optional.of throws NullPointerException for a null id, so this setter also rejects null,
      // and no setter clears the id back to empty.
      this.id = Optional.of(id);
      return this;
    }
    @Override
    public DbStepperInstance.Builder dataLocationName(DataLocationName dataLocationName) {
      // Required properties reject null when set, so a null is reported where it was passed rather
      // than later in build.
      if (dataLocationName == null) {
        throw new NullPointerException("Null dataLocationName");
      }
      this.dataLocationName = dataLocationName;
      return this;
    }
    @Override
    public DbStepperInstance.Builder applicationName(ApplicationName applicationName) {
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public DbStepperInstance.Builder loadId(LoadId loadId) {
      if (loadId == null) {
        throw new NullPointerException("Null loadId");
      }
      this.loadId = loadId;
      return this;
    }
    @Override
    public DbStepperInstance.Builder startMode(StepperStartMode startMode) {
      if (startMode == null) {
        throw new NullPointerException("Null startMode");
      }
      this.startMode = startMode;
      return this;
    }
    @Override
    public DbStepperInstance.Builder authoredRecordType(AuthoredRecordType authoredRecordType) {
      if (authoredRecordType == null) {
        throw new NullPointerException("Null authoredRecordType");
      }
      this.authoredRecordType = authoredRecordType;
      return this;
    }
    @Override
    public DbStepperInstance.Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> masterAuthoringConfig) {
      // A null Optional is rejected; pass Optional.empty() to mark the property absent.
      if (masterAuthoringConfig == null) {
        throw new NullPointerException("Null masterAuthoringConfig");
      }
      this.masterAuthoringConfig = masterAuthoringConfig;
      return this;
    }
    @Override
    public DbStepperInstance.Builder rootLevelId(Optional<UUID> rootLevelId) {
      // Takes the Optional itself, so passing Optional.empty() clears a root level id copied in
      // through toBuilder.
      if (rootLevelId == null) {
        throw new NullPointerException("Null rootLevelId");
      }
      this.rootLevelId = rootLevelId;
      return this;
    }
    @Override
    public DbStepperInstance.Builder rootActions(Optional<StepperRootActionSet> rootActions) {
      if (rootActions == null) {
        throw new NullPointerException("Null rootActions");
      }
      this.rootActions = rootActions;
      return this;
    }
    @Override
    public DbStepperInstance.Builder parentRecord(Optional<ParentRecordHandle> parentRecord) {
      if (parentRecord == null) {
        throw new NullPointerException("Null parentRecord");
      }
      this.parentRecord = parentRecord;
      return this;
    }
    @Override
    public DbStepperInstance build() {
      // Only the five required properties are checked, because the Optional ones already default
      // to empty. Example: with loadId and startMode unset, the message reads "Missing required
      // properties: loadId startMode", with each name preceded by a space.
      if (this.dataLocationName == null
          || this.applicationName == null
          || this.loadId == null
          || this.startMode == null
          || this.authoredRecordType == null) {
        // Built only on failure, so the success path does no string work.
        StringBuilder missing = new StringBuilder();
        if (this.dataLocationName == null) {
          missing.append(" dataLocationName");
        }
        if (this.applicationName == null) {
          missing.append(" applicationName");
        }
        if (this.loadId == null) {
          missing.append(" loadId");
        }
        if (this.startMode == null) {
          missing.append(" startMode");
        }
        if (this.authoredRecordType == null) {
          missing.append(" authoredRecordType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order, which matches the field order.
      return new AutoValue_DbStepperInstance(
          this.id,
          this.dataLocationName,
          this.applicationName,
          this.loadId,
          this.startMode,
          this.authoredRecordType,
          this.masterAuthoringConfig,
          this.rootLevelId,
          this.rootActions,
          this.parentRecord);
    }
  }

}
