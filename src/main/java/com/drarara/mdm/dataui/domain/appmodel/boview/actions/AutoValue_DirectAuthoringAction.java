/*
 * Holds the fourteen settings of a direct authoring action as an immutable value, with value-based
 * equality, hashing and a readable string form. The nested Builder collects the settings one
 * setter at a time, rejects nulls for the required reference properties as soon as they are
 * passed, and records which primitive properties were assigned in a bitmask. Its _build step
 * checks that every required property is present and only then calls the private constructor.
 * toBuilder goes the other way, copying an existing instance into a fresh Builder that starts
 * fully set, so a variant can be made by overriding a few properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Each property lives in a final field. The only constructor is private, so instances come from
 * Builder._build, which has already validated the values.
 */
final class AutoValue_DirectAuthoringAction extends DirectAuthoringAction {

  private final String name;

  private final MessageKey labelKey;

  private final String iconUrl;

  /**
   * The only property that may be null; the builder's requiredRole setter accepts null and _build
   * does not check it.
   */
  private final @Nullable String requiredRole;

  private final FilterCondition recordCondition;

  private final boolean enabledWithoutSelection;

  private final boolean enabledWithSingleSelection;

  private final boolean enabledWithMultiSelection;

  private final int itemsLimit;

  private final AuthoringType authoringType;

  private final AuthoredRecordType authoredRecordType;

  /**
   * Never null in a built instance, because the builder defaults it to Optional.empty() and its
   * setter rejects null; an absent config is an empty Optional.
   */
  private final Optional<MasterAuthoringConfig> masterAuthoringConfig;

  private final String directAuthoringDefinitionName;

  private final boolean waitDialogEnabled;

  /**
   * Performs no null checks of its own and relies on _build having rejected missing required
   * values first.
   */
  private AutoValue_DirectAuthoringAction(
      String name,
      MessageKey labelKey,
      String iconUrl,
      @Nullable String requiredRole,
      FilterCondition recordCondition,
      boolean enabledWithoutSelection,
      boolean enabledWithSingleSelection,
      boolean enabledWithMultiSelection,
      int itemsLimit,
      AuthoringType authoringType,
      AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig,
      String directAuthoringDefinitionName,
      boolean waitDialogEnabled) {
    this.name = name;
    this.labelKey = labelKey;
    this.iconUrl = iconUrl;
    this.requiredRole = requiredRole;
    this.recordCondition = recordCondition;
    this.enabledWithoutSelection = enabledWithoutSelection;
    this.enabledWithSingleSelection = enabledWithSingleSelection;
    this.enabledWithMultiSelection = enabledWithMultiSelection;
    this.itemsLimit = itemsLimit;
    this.authoringType = authoringType;
    this.authoredRecordType = authoredRecordType;
    this.masterAuthoringConfig = masterAuthoringConfig;
    this.directAuthoringDefinitionName = directAuthoringDefinitionName;
    this.waitDialogEnabled = waitDialogEnabled;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Override
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public FilterCondition getRecordCondition() {
    return recordCondition;
  }

  @Override
  public boolean isEnabledWithoutSelection() {
    return enabledWithoutSelection;
  }

  @Override
  public boolean isEnabledWithSingleSelection() {
    return enabledWithSingleSelection;
  }

  @Override
  public boolean isEnabledWithMultiSelection() {
    return enabledWithMultiSelection;
  }

  @Override
  public int getItemsLimit() {
    return itemsLimit;
  }

  @Override
  public AuthoringType getAuthoringType() {
    return authoringType;
  }

  @Override
  public AuthoredRecordType getAuthoredRecordType() {
    return authoredRecordType;
  }

  @Override
  public Optional<MasterAuthoringConfig> getMasterAuthoringConfig() {
    // Returns an empty Optional rather than null when no config was set.
    return masterAuthoringConfig;
  }

  @Override
  public String getDirectAuthoringDefinitionName() {
    return directAuthoringDefinitionName;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public String toString() {
    // Lists every property in declaration order; a null requiredRole prints as "null", and the
    // Optional prints in its own wrapped form.
    return "DirectAuthoringAction{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "requiredRole=" + requiredRole + ", "
        + "recordCondition=" + recordCondition + ", "
        + "enabledWithoutSelection=" + enabledWithoutSelection + ", "
        + "enabledWithSingleSelection=" + enabledWithSingleSelection + ", "
        + "enabledWithMultiSelection=" + enabledWithMultiSelection + ", "
        + "itemsLimit=" + itemsLimit + ", "
        + "authoringType=" + authoringType + ", "
        + "authoredRecordType=" + authoredRecordType + ", "
        + "masterAuthoringConfig=" + masterAuthoringConfig + ", "
        + "directAuthoringDefinitionName=" + directAuthoringDefinitionName + ", "
        + "waitDialogEnabled=" + waitDialogEnabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The type test is against the abstract DirectAuthoringAction, not this class, so any other
    // implementation compares equal when all its getters return equal values.
    if (o instanceof DirectAuthoringAction) {
      DirectAuthoringAction that = (DirectAuthoringAction) o;
      // Object properties compare with equals, requiredRole with a null-safe test, and booleans
      // and itemsLimit with ==. If the other object returns null for a required getter, the
      // comparison yields false rather than throwing.
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.iconUrl.equals(that.getIconUrl())
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.recordCondition.equals(that.getRecordCondition())
          && this.enabledWithoutSelection == that.isEnabledWithoutSelection()
          && this.enabledWithSingleSelection == that.isEnabledWithSingleSelection()
          && this.enabledWithMultiSelection == that.isEnabledWithMultiSelection()
          && this.itemsLimit == that.getItemsLimit()
          && this.authoringType.equals(that.getAuthoringType())
          && this.authoredRecordType.equals(that.getAuthoredRecordType())
          && this.masterAuthoringConfig.equals(that.getMasterAuthoringConfig())
          && this.directAuthoringDefinitionName.equals(that.getDirectAuthoringDefinitionName())
          && this.waitDialogEnabled == that.isWaitDialogEnabled();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order equals compares them: multiply the running value by
    // 1000003, then XOR in the field's hash. Int overflow simply wraps. For example, the first
    // step turns 1 into 1000003 before name's hash is mixed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= iconUrl.hashCode();
    h$ *= 1000003;
    // A null requiredRole contributes 0, matching the null-safe branch in equals so equal objects
    // hash alike.
    h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= recordCondition.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h$ ^= enabledWithoutSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithSingleSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithMultiSelection ? 1231 : 1237;
    h$ *= 1000003;
    // The int is mixed in directly, as Integer.hashCode would return it unchanged.
    h$ ^= itemsLimit;
    h$ *= 1000003;
    h$ ^= authoringType.hashCode();
    h$ *= 1000003;
    h$ ^= authoredRecordType.hashCode();
    h$ *= 1000003;
    h$ ^= masterAuthoringConfig.hashCode();
    h$ *= 1000003;
    h$ ^= directAuthoringDefinitionName.hashCode();
    h$ *= 1000003;
    h$ ^= waitDialogEnabled ? 1231 : 1237;
    return h$;
  }

  @Override
  DirectAuthoringAction.Builder toBuilder() {
    // The copy is independent, so later setter calls on it leave this instance untouched.
    return new Builder(this);
  }

  /**
   * Mutable and not thread-safe. Setters return this for chaining, and the object can keep being
   * used after _build.
   */
  static final class Builder extends DirectAuthoringAction.Builder {
    private String name;
    private MessageKey labelKey;
    private String iconUrl;
    private String requiredRole;
    private FilterCondition recordCondition;
    private boolean enabledWithoutSelection;
    private boolean enabledWithSingleSelection;
    private boolean enabledWithMultiSelection;
    private int itemsLimit;
    private AuthoringType authoringType;
    private AuthoredRecordType authoredRecordType;
    /**
     * Defaults to empty so callers may skip this property entirely.
     */
    private Optional<MasterAuthoringConfig> masterAuthoringConfig = Optional.empty();
    private String directAuthoringDefinitionName;
    private boolean waitDialogEnabled;
    /**
     * Primitive fields cannot signal "unset" with null, so each assignment sets a bit: 1
     * enabledWithoutSelection, 2 enabledWithSingleSelection, 4 enabledWithMultiSelection, 8
     * itemsLimit, 16 waitDialogEnabled. All five set gives 31.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * A source instance always has every primitive value, so all five bits are marked set. The
     * reference fields are taken from its getters, which keeps the required ones non-null for any
     * instance built here.
     */
    private Builder(DirectAuthoringAction source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.requiredRole = source.getRequiredRole();
      this.recordCondition = source.getRecordCondition();
      this.enabledWithoutSelection = source.isEnabledWithoutSelection();
      this.enabledWithSingleSelection = source.isEnabledWithSingleSelection();
      this.enabledWithMultiSelection = source.isEnabledWithMultiSelection();
      this.itemsLimit = source.getItemsLimit();
      this.authoringType = source.getAuthoringType();
      this.authoredRecordType = source.getAuthoredRecordType();
      this.masterAuthoringConfig = source.getMasterAuthoringConfig();
      this.directAuthoringDefinitionName = source.getDirectAuthoringDefinitionName();
      this.waitDialogEnabled = source.isWaitDialogEnabled();
      this.set$0 = (byte) 31;
    }
    @Override
    public DirectAuthoringAction.Builder name(String name) {
      // Fails at the setter call, so the stack trace points at the caller that passed null rather
      // than at _build.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder requiredRole(String requiredRole) {
      // No null check, because requiredRole is optional.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder recordCondition(FilterCondition recordCondition) {
      if (recordCondition == null) {
        throw new NullPointerException("Null recordCondition");
      }
      this.recordCondition = recordCondition;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder enabledWithoutSelection(boolean enabledWithoutSelection) {
      this.enabledWithoutSelection = enabledWithoutSelection;
      // Marks the value as assigned even when it is false, which is what separates "set to false"
      // from "never set".
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder enabledWithSingleSelection(boolean enabledWithSingleSelection) {
      this.enabledWithSingleSelection = enabledWithSingleSelection;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder enabledWithMultiSelection(boolean enabledWithMultiSelection) {
      this.enabledWithMultiSelection = enabledWithMultiSelection;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder itemsLimit(int itemsLimit) {
      // Any int is accepted, including zero or negative values, since no range check is made here
      // or in _build.
      this.itemsLimit = itemsLimit;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder authoringType(AuthoringType authoringType) {
      if (authoringType == null) {
        throw new NullPointerException("Null authoringType");
      }
      this.authoringType = authoringType;
      return this;
    }
    /**
     * Lets code read the value before building. It throws instead of returning null when the value
     * is still unset.
     */
    @Override
    AuthoringType getAuthoringType() {
      if (authoringType == null) {
        throw new IllegalStateException("Property \"authoringType\" has not been set");
      }
      return authoringType;
    }
    @Override
    public DirectAuthoringAction.Builder authoredRecordType(AuthoredRecordType authoredRecordType) {
      if (authoredRecordType == null) {
        throw new NullPointerException("Null authoredRecordType");
      }
      this.authoredRecordType = authoredRecordType;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> masterAuthoringConfig) {
      if (masterAuthoringConfig == null) {
        throw new NullPointerException("Null masterAuthoringConfig");
      }
      this.masterAuthoringConfig = masterAuthoringConfig;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder directAuthoringDefinitionName(String directAuthoringDefinitionName) {
      if (directAuthoringDefinitionName == null) {
        throw new NullPointerException("Null directAuthoringDefinitionName");
      }
      this.directAuthoringDefinitionName = directAuthoringDefinitionName;
      return this;
    }
    @Override
    public DirectAuthoringAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    DirectAuthoringAction _build() {
      // Fails if any of the five primitive bits is clear or any required reference is null.
      // requiredRole and masterAuthoringConfig are not checked because they have no required
      // value.
      if (set$0 != 31
          || this.name == null
          || this.labelKey == null
          || this.iconUrl == null
          || this.recordCondition == null
          || this.authoringType == null
          || this.authoredRecordType == null
          || this.directAuthoringDefinitionName == null) {
        // Gathers every missing name so that one exception reports them all. For example, a
        // builder with only name and labelKey set has set$0 of 0, and the message lists iconUrl,
        // recordCondition, the three selection flags, itemsLimit, authoringType,
        // authoredRecordType, directAuthoringDefinitionName and waitDialogEnabled.
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.iconUrl == null) {
          missing.append(" iconUrl");
        }
        if (this.recordCondition == null) {
          missing.append(" recordCondition");
        }
        // A clear bit means the setter was never called; the boolean field's default false is not
        // taken as an answer.
        if ((set$0 & 1) == 0) {
          missing.append(" enabledWithoutSelection");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" enabledWithSingleSelection");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" enabledWithMultiSelection");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" itemsLimit");
        }
        if (this.authoringType == null) {
          missing.append(" authoringType");
        }
        if (this.authoredRecordType == null) {
          missing.append(" authoredRecordType");
        }
        if (this.directAuthoringDefinitionName == null) {
          missing.append(" directAuthoringDefinitionName");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" waitDialogEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The instance receives the builder's current references as they are. Later setter calls
      // replace the builder's fields but do not reach an instance already built.
      return new AutoValue_DirectAuthoringAction(
          this.name,
          this.labelKey,
          this.iconUrl,
          this.requiredRole,
          this.recordCondition,
          this.enabledWithoutSelection,
          this.enabledWithSingleSelection,
          this.enabledWithMultiSelection,
          this.itemsLimit,
          this.authoringType,
          this.authoredRecordType,
          this.masterAuthoringConfig,
          this.directAuthoringDefinitionName,
          this.waitDialogEnabled);
    }
  }

}
