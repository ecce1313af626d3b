/*
 * Holds the settings of one delete action as an immutable value and provides the builder that
 * assembles it. Callers fill a Builder through its setters or copy an existing action with
 * toBuilder, then call _build, which checks that every required property is present before calling
 * the private constructor. The builder rejects nulls for required references as each is set, and
 * records the five primitive properties in a bitmask because a primitive cannot be null to show it
 * was never set. equals, hashCode and toString all cover the same twelve properties, so two
 * actions with equal settings are interchangeable.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * Instances can only come from Builder._build, because the constructor is private and only the
 * nested Builder calls it.
 */
final class AutoValue_DeleteAction extends DeleteAction {

  private final String name;

  private final MessageKey labelKey;

  private final String iconUrl;

  /**
   * This is the only reference property that the builder lets stay null; getRequiredRole may
   * therefore return null.
   */
  private final @Nullable String requiredRole;

  private final FilterCondition recordCondition;

  private final boolean enabledWithoutSelection;

  private final boolean enabledWithSingleSelection;

  private final boolean enabledWithMultiSelection;

  /**
   * No range is enforced here or in the builder, so zero or negative limits are stored as given.
   */
  private final int itemsLimit;

  private final DeleteType deleteType;

  private final IntegrationJobName integrationJobName;

  private final boolean waitDialogEnabled;

  /**
   * Performs no checks of its own and relies on _build having already checked every required
   * property.
   */
  private AutoValue_DeleteAction(
      String name,
      MessageKey labelKey,
      String iconUrl,
      @Nullable String requiredRole,
      FilterCondition recordCondition,
      boolean enabledWithoutSelection,
      boolean enabledWithSingleSelection,
      boolean enabledWithMultiSelection,
      int itemsLimit,
      DeleteType deleteType,
      IntegrationJobName integrationJobName,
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
    this.deleteType = deleteType;
    this.integrationJobName = integrationJobName;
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
  public DeleteType getDeleteType() {
    return deleteType;
  }

  @Override
  public IntegrationJobName getIntegrationJobName() {
    return integrationJobName;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public String toString() {
    // Prints a null requiredRole as the text "null" rather than failing.
    return "DeleteAction{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "requiredRole=" + requiredRole + ", "
        + "recordCondition=" + recordCondition + ", "
        + "enabledWithoutSelection=" + enabledWithoutSelection + ", "
        + "enabledWithSingleSelection=" + enabledWithSingleSelection + ", "
        + "enabledWithMultiSelection=" + enabledWithMultiSelection + ", "
        + "itemsLimit=" + itemsLimit + ", "
        + "deleteType=" + deleteType + ", "
        + "integrationJobName=" + integrationJobName + ", "
        + "waitDialogEnabled=" + waitDialogEnabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DeleteAction, not only this class, and reads the other side only through its
    // accessors.
    if (o instanceof DeleteAction) {
      DeleteAction that = (DeleteAction) o;
      // Reference properties other than requiredRole are compared with equals and no null guard,
      // which relies on the builder having refused nulls for them.
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.iconUrl.equals(that.getIconUrl())
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.recordCondition.equals(that.getRecordCondition())
          && this.enabledWithoutSelection == that.isEnabledWithoutSelection()
          && this.enabledWithSingleSelection == that.isEnabledWithSingleSelection()
          && this.enabledWithMultiSelection == that.isEnabledWithMultiSelection()
          && this.itemsLimit == that.getItemsLimit()
          && this.deleteType.equals(that.getDeleteType())
          && this.integrationJobName.equals(that.getIntegrationJobName())
          && this.waitDialogEnabled == that.isWaitDialogEnabled();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each property multiplies by 1000003 and then XORs in that property's
    // hash, letting int overflow wrap. After the first step h is 1000003 ^ name.hashCode(). The
    // properties are the same as in equals, so equal actions get equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.labelKey.hashCode();
    h *= 1000003;
    h ^= this.iconUrl.hashCode();
    h *= 1000003;
    // A null role contributes 0, matching the null-aware comparison in equals.
    h ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h *= 1000003;
    h ^= this.recordCondition.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= this.enabledWithoutSelection ? 1231 : 1237;
    h *= 1000003;
    h ^= this.enabledWithSingleSelection ? 1231 : 1237;
    h *= 1000003;
    h ^= this.enabledWithMultiSelection ? 1231 : 1237;
    h *= 1000003;
    // The int itself is mixed in, as Integer.hashCode would give.
    h ^= this.itemsLimit;
    h *= 1000003;
    h ^= this.deleteType.hashCode();
    h *= 1000003;
    h ^= this.integrationJobName.hashCode();
    h *= 1000003;
    h ^= this.waitDialogEnabled ? 1231 : 1237;
    return h;
  }

  @Override
  DeleteAction.Builder toBuilder() {
    // The builder gets a copy of every property, so changing it and building again yields a new
    // action and leaves this one as it is.
    return new AutoValue_DeleteAction.Builder(this);
  }

  static final class Builder extends DeleteAction.Builder {
    private String name;
    private MessageKey labelKey;
    private String iconUrl;
    private String requiredRole;
    private FilterCondition recordCondition;
    private boolean enabledWithoutSelection;
    private boolean enabledWithSingleSelection;
    private boolean enabledWithMultiSelection;
    private int itemsLimit;
    private DeleteType deleteType;
    private IntegrationJobName integrationJobName;
    private boolean waitDialogEnabled;
    /**
     * Bits 0x1, 0x2, 0x4, 0x8 and 0x10 mark enabledWithoutSelection, enabledWithSingleSelection,
     * enabledWithMultiSelection, itemsLimit and waitDialogEnabled as set. 0x1f means all five are
     * set.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Copies every property from an existing action.
     */
    private Builder(DeleteAction source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.requiredRole = source.getRequiredRole();
      this.recordCondition = source.getRecordCondition();
      this.enabledWithoutSelection = source.isEnabledWithoutSelection();
      this.enabledWithSingleSelection = source.isEnabledWithSingleSelection();
      this.enabledWithMultiSelection = source.isEnabledWithMultiSelection();
      this.itemsLimit = source.getItemsLimit();
      this.deleteType = source.getDeleteType();
      this.integrationJobName = source.getIntegrationJobName();
      this.waitDialogEnabled = source.isWaitDialogEnabled();
      // Marks all five primitive properties as set, so a copied builder can be built at once
      // without calling any setter.
      set$0 = (byte) 0x1f;
    }
    @Override
    public DeleteAction.Builder name(String name) {
      // A null is rejected right away, with the property named in the message, instead of waiting
      // for _build.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DeleteAction.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public DeleteAction.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public DeleteAction.Builder requiredRole(String requiredRole) {
      // Null is allowed and no bit is recorded, so never calling this setter leaves the role null,
      // and _build accepts that.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public DeleteAction.Builder recordCondition(FilterCondition recordCondition) {
      if (recordCondition == null) {
        throw new NullPointerException("Null recordCondition");
      }
      this.recordCondition = recordCondition;
      return this;
    }
    @Override
    public DeleteAction.Builder enabledWithoutSelection(boolean enabledWithoutSelection) {
      this.enabledWithoutSelection = enabledWithoutSelection;
      // Calling a setter again replaces the value, and the bit stays set.
      set$0 |= (byte) 0x1;
      return this;
    }
    @Override
    public DeleteAction.Builder enabledWithSingleSelection(boolean enabledWithSingleSelection) {
      this.enabledWithSingleSelection = enabledWithSingleSelection;
      set$0 |= (byte) 0x2;
      return this;
    }
    @Override
    public DeleteAction.Builder enabledWithMultiSelection(boolean enabledWithMultiSelection) {
      this.enabledWithMultiSelection = enabledWithMultiSelection;
      set$0 |= (byte) 0x4;
      return this;
    }
    @Override
    public DeleteAction.Builder itemsLimit(int itemsLimit) {
      this.itemsLimit = itemsLimit;
      // Zero is a valid limit, so only the bit, and not the value, shows whether the limit was
      // given.
      set$0 |= (byte) 0x8;
      return this;
    }
    @Override
    public DeleteAction.Builder deleteType(DeleteType deleteType) {
      if (deleteType == null) {
        throw new NullPointerException("Null deleteType");
      }
      this.deleteType = deleteType;
      return this;
    }
    @Override
    public DeleteAction.Builder integrationJobName(IntegrationJobName integrationJobName) {
      if (integrationJobName == null) {
        throw new NullPointerException("Null integrationJobName");
      }
      this.integrationJobName = integrationJobName;
      return this;
    }
    @Override
    public DeleteAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      set$0 |= (byte) 0x10;
      return this;
    }
    @Override
    DeleteAction _build() {
      // Fails if any of the five bits is clear or any required reference is still null. For
      // example, setting everything except itemsLimit leaves set$0 at 0x17, and _build throws
      // "Missing required properties: itemsLimit".
      if (set$0 != 0x1f
          || this.name == null
          || this.labelKey == null
          || this.iconUrl == null
          || this.recordCondition == null
          || this.deleteType == null
          || this.integrationJobName == null) {
        // Each name added here starts with a space, so the message reads as a space-separated
        // list, in the order the properties are declared.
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
        // A clear bit means the primitive setter was never called, even if the field holds its
        // default value of false or 0.
        if ((set$0 & 0x1) == 0) {
          missing.append(" enabledWithoutSelection");
        }
        if ((set$0 & 0x2) == 0) {
          missing.append(" enabledWithSingleSelection");
        }
        if ((set$0 & 0x4) == 0) {
          missing.append(" enabledWithMultiSelection");
        }
        if ((set$0 & 0x8) == 0) {
          missing.append(" itemsLimit");
        }
        if (this.deleteType == null) {
          missing.append(" deleteType");
        }
        if (this.integrationJobName == null) {
          missing.append(" integrationJobName");
        }
        if ((set$0 & 0x10) == 0) {
          missing.append(" waitDialogEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its state after building, so _build can be called again, or the builder
      // changed, to make further instances.
      return new AutoValue_DeleteAction(
          this.name,
          this.labelKey,
          this.iconUrl,
          this.requiredRole,
          this.recordCondition,
          this.enabledWithoutSelection,
          this.enabledWithSingleSelection,
          this.enabledWithMultiSelection,
          this.itemsLimit,
          this.deleteType,
          this.integrationJobName,
          this.waitDialogEnabled);
    }
  }

}
