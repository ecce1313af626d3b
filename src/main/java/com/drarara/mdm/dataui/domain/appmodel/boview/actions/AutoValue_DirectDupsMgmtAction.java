/*
 * Immutable value with thirteen properties describing a row action: the same label, icon, role,
 * filter, selection and limit settings as the confirm action, plus a DupsMgmtType, a manager name,
 * an edit flag and a wait-dialog flag. Values are gathered in the nested Builder, and its _build
 * method verifies that each required reference is non-null and each primitive was set before the
 * private constructor runs. Equality and hashing cover every property, and toBuilder copies an
 * instance back into a Builder so a variant can be derived.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_DirectDupsMgmtAction extends DirectDupsMgmtAction {

  private final String name;

  private final MessageKey labelKey;

  private final String iconUrl;

  /**
   * requiredRole is the one optional property, and every other reference is non-null once built.
   */
  @Nullable
  private final String requiredRole;

  private final FilterCondition recordCondition;

  private final boolean enabledWithoutSelection;

  private final boolean enabledWithSingleSelection;

  private final boolean enabledWithMultiSelection;

  /**
   * No bounds are checked, so any int, including zero or a negative number, is kept.
   */
  private final int itemsLimit;

  private final DupsMgmtType dupsMgmtType;

  /**
   * Required and non-null, but an empty string is accepted, because only null is rejected.
   */
  private final String dupsManagerName;

  private final boolean editEnabled;

  private final boolean waitDialogEnabled;

  /**
   * Performs no validation of its own and relies on Builder._build, its only caller here, to have
   * checked the required values.
   */
  private AutoValue_DirectDupsMgmtAction(
      String name,
      MessageKey labelKey,
      String iconUrl,
      @Nullable String requiredRole,
      FilterCondition recordCondition,
      boolean enabledWithoutSelection,
      boolean enabledWithSingleSelection,
      boolean enabledWithMultiSelection,
      int itemsLimit,
      DupsMgmtType dupsMgmtType,
      String dupsManagerName,
      boolean editEnabled,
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
    this.dupsMgmtType = dupsMgmtType;
    this.dupsManagerName = dupsManagerName;
    this.editEnabled = editEnabled;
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

  @Nullable
  @Override
  public String getRequiredRole() {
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
  public DupsMgmtType getDupsMgmtType() {
    return dupsMgmtType;
  }

  @Override
  public String getDupsManagerName() {
    return dupsManagerName;
  }

  @Override
  public boolean isEditEnabled() {
    return editEnabled;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public String toString() {
    // Uses the parent type's name as prefix and prints a null role as "null".
    return "DirectDupsMgmtAction{"
         + "name=" + name + ", "
         + "labelKey=" + labelKey + ", "
         + "iconUrl=" + iconUrl + ", "
         + "requiredRole=" + requiredRole + ", "
         + "recordCondition=" + recordCondition + ", "
         + "enabledWithoutSelection=" + enabledWithoutSelection + ", "
         + "enabledWithSingleSelection=" + enabledWithSingleSelection + ", "
         + "enabledWithMultiSelection=" + enabledWithMultiSelection + ", "
         + "itemsLimit=" + itemsLimit + ", "
         + "dupsMgmtType=" + dupsMgmtType + ", "
         + "dupsManagerName=" + dupsManagerName + ", "
         + "editEnabled=" + editEnabled + ", "
         + "waitDialogEnabled=" + waitDialogEnabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against DirectDupsMgmtAction rather than this class, so another implementation
    // with equal getter results is treated as equal.
    if (o instanceof DirectDupsMgmtAction) {
      DirectDupsMgmtAction that = (DirectDupsMgmtAction) o;
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.iconUrl.equals(that.getIconUrl())
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.recordCondition.equals(that.getRecordCondition())
          && this.enabledWithoutSelection == that.isEnabledWithoutSelection()
          && this.enabledWithSingleSelection == that.isEnabledWithSingleSelection()
          && this.enabledWithMultiSelection == that.isEnabledWithMultiSelection()
          && this.itemsLimit == that.getItemsLimit()
          && this.dupsMgmtType.equals(that.getDupsMgmtType())
          && this.dupsManagerName.equals(that.getDupsManagerName())
          && this.editEnabled == that.isEditEnabled()
          && this.waitDialogEnabled == that.isWaitDialogEnabled();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same scheme as the sibling confirm action: multiply by 1000003, then XOR, for all thirteen
    // properties in declaration order. Booleans map to 1231 for true and 1237 for false, and a
    // null role maps to 0. Because equals and hashCode use the same property set, equal objects
    // always hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= recordCondition.hashCode();
    h$ *= 1000003;
    h$ ^= enabledWithoutSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithSingleSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithMultiSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= itemsLimit;
    h$ *= 1000003;
    h$ ^= dupsMgmtType.hashCode();
    h$ *= 1000003;
    h$ ^= dupsManagerName.hashCode();
    h$ *= 1000003;
    h$ ^= editEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= waitDialogEnabled ? 1231 : 1237;
    return h$;
  }

  @Override
  DirectDupsMgmtAction.Builder toBuilder() {
    // The copy starts fully populated, so _build on it without changes yields an object equal to
    // this one.
    return new AutoValue_DirectDupsMgmtAction.Builder(this);
  }

  /**
   * Reference properties are tracked as missing while null. The six primitives each own a bit in
   * initBits: 0x1, 0x2 and 0x4 for the three selection switches, 0x8 for itemsLimit, 0x10 for
   * editEnabled and 0x20 for waitDialogEnabled.
   */
  static final class Builder extends DirectDupsMgmtAction.Builder {
    private String name;
    private MessageKey labelKey;
    private String iconUrl;
    private String requiredRole;
    private FilterCondition recordCondition;
    private boolean enabledWithoutSelection;
    private boolean enabledWithSingleSelection;
    private boolean enabledWithMultiSelection;
    private int itemsLimit;
    private DupsMgmtType dupsMgmtType;
    private String dupsManagerName;
    private boolean editEnabled;
    private boolean waitDialogEnabled;
    /**
     * A complete builder holds 0x3F here, meaning all six bits are set.
     */
    private byte initBits;
    /**
     * A fresh builder has every bit clear, so all six primitive setters must be called even when
     * the wanted value is false.
     */
    Builder() {
    }
    private Builder(DirectDupsMgmtAction source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.requiredRole = source.getRequiredRole();
      this.recordCondition = source.getRecordCondition();
      this.enabledWithoutSelection = source.isEnabledWithoutSelection();
      this.enabledWithSingleSelection = source.isEnabledWithSingleSelection();
      this.enabledWithMultiSelection = source.isEnabledWithMultiSelection();
      this.itemsLimit = source.getItemsLimit();
      this.dupsMgmtType = source.getDupsMgmtType();
      this.dupsManagerName = source.getDupsManagerName();
      this.editEnabled = source.isEditEnabled();
      this.waitDialogEnabled = source.isWaitDialogEnabled();
      // Copying from a built instance marks all six primitives as supplied.
      initBits = 0x3F;
    }
    @Override
    public DirectDupsMgmtAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder requiredRole(String requiredRole) {
      // Stores null as well, with no bit and no check in _build.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder recordCondition(FilterCondition recordCondition) {
      if (recordCondition == null) {
        throw new NullPointerException("Null recordCondition");
      }
      this.recordCondition = recordCondition;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder enabledWithoutSelection(boolean enabledWithoutSelection) {
      this.enabledWithoutSelection = enabledWithoutSelection;
      initBits |= 0x1;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder enabledWithSingleSelection(boolean enabledWithSingleSelection) {
      this.enabledWithSingleSelection = enabledWithSingleSelection;
      initBits |= 0x2;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder enabledWithMultiSelection(boolean enabledWithMultiSelection) {
      this.enabledWithMultiSelection = enabledWithMultiSelection;
      initBits |= 0x4;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder itemsLimit(int itemsLimit) {
      this.itemsLimit = itemsLimit;
      initBits |= 0x8;
      return this;
    }
    /**
     * Like the other required references, null is refused at the setter, so the failure appears
     * where the bad value is passed in.
     */
    @Override
    public DirectDupsMgmtAction.Builder dupsMgmtType(DupsMgmtType dupsMgmtType) {
      if (dupsMgmtType == null) {
        throw new NullPointerException("Null dupsMgmtType");
      }
      this.dupsMgmtType = dupsMgmtType;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder dupsManagerName(String dupsManagerName) {
      if (dupsManagerName == null) {
        throw new NullPointerException("Null dupsManagerName");
      }
      this.dupsManagerName = dupsManagerName;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder editEnabled(boolean editEnabled) {
      this.editEnabled = editEnabled;
      // editEnabled takes bit 0x10 here, so waitDialogEnabled moves to 0x20, unlike the confirm
      // action's builder.
      initBits |= 0x10;
      return this;
    }
    @Override
    public DirectDupsMgmtAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      initBits |= 0x20;
      return this;
    }
    @Override
    DirectDupsMgmtAction _build() {
      // Only this branch constructs an instance. Any unset property falls through to the exception
      // below.
      if (initBits == 0x3F
          && name != null
          && labelKey != null
          && iconUrl != null
          && recordCondition != null
          && dupsMgmtType != null
          && dupsManagerName != null) {
        return new AutoValue_DirectDupsMgmtAction(
            this.name,
            this.labelKey,
            this.iconUrl,
            this.requiredRole,
            this.recordCondition,
            this.enabledWithoutSelection,
            this.enabledWithSingleSelection,
            this.enabledWithMultiSelection,
            this.itemsLimit,
            this.dupsMgmtType,
            this.dupsManagerName,
            this.editEnabled,
            this.waitDialogEnabled);
      }
      // Collects every absent property in field order before throwing. For example, a builder
      // where only dupsManagerName and editEnabled were skipped (initBits 0x2F) reports "Missing
      // required properties: dupsManagerName editEnabled".
      StringBuilder missing = new StringBuilder();
      if (name == null) {
        missing.append(" name");
      }
      if (labelKey == null) {
        missing.append(" labelKey");
      }
      if (iconUrl == null) {
        missing.append(" iconUrl");
      }
      if (recordCondition == null) {
        missing.append(" recordCondition");
      }
      if ((initBits & 0x1) == 0) {
        missing.append(" enabledWithoutSelection");
      }
      if ((initBits & 0x2) == 0) {
        missing.append(" enabledWithSingleSelection");
      }
      if ((initBits & 0x4) == 0) {
        missing.append(" enabledWithMultiSelection");
      }
      if ((initBits & 0x8) == 0) {
        missing.append(" itemsLimit");
      }
      if (dupsMgmtType == null) {
        missing.append(" dupsMgmtType");
      }
      if (dupsManagerName == null) {
        missing.append(" dupsManagerName");
      }
      if ((initBits & 0x10) == 0) {
        missing.append(" editEnabled");
      }
      if ((initBits & 0x20) == 0) {
        missing.append(" waitDialogEnabled");
      }
      // The exception leaves the builder unchanged, so the missing values can be set and _build
      // called again.
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
