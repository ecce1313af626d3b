/*
 * Immutable value with eleven properties describing a row action that has a label key, an icon, an
 * optional role, a record filter, selection-mode switches, an items limit, an integration job name
 * and a wait-dialog flag. Instances come only from the nested Builder. Its _build method checks
 * that every required property was supplied, then calls the private constructor. Getters return
 * the stored values, and equals and hashCode compare and hash all of them. toBuilder seeds a fresh
 * Builder from an existing instance, so a modified copy can be built while the original stays
 * untouched.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_DirectDupsConfirmAction extends DirectDupsConfirmAction {

  private final String name;

  private final MessageKey labelKey;

  private final String iconUrl;

  /**
   * The only field allowed to be null, which is why equals, hashCode and toString each handle a
   * null role explicitly.
   */
  @Nullable
  private final String requiredRole;

  private final FilterCondition recordCondition;

  private final boolean enabledWithoutSelection;

  private final boolean enabledWithSingleSelection;

  private final boolean enabledWithMultiSelection;

  /**
   * No range check is applied anywhere in this class, so zero or negative values are stored and
   * compared like any other int.
   */
  private final int itemsLimit;

  private final IntegrationJobName integrationJobName;

  private final boolean waitDialogEnabled;

  /**
   * Stores the arguments as given, without null checks. Non-null required values are guaranteed by
   * Builder._build, the only caller here.
   */
  private AutoValue_DirectDupsConfirmAction(
      String name,
      MessageKey labelKey,
      String iconUrl,
      @Nullable String requiredRole,
      FilterCondition recordCondition,
      boolean enabledWithoutSelection,
      boolean enabledWithSingleSelection,
      boolean enabledWithMultiSelection,
      int itemsLimit,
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
  public IntegrationJobName getIntegrationJobName() {
    return integrationJobName;
  }

  @Override
  public boolean isWaitDialogEnabled() {
    return waitDialogEnabled;
  }

  @Override
  public String toString() {
    // The prefix uses the abstract type's name, and a null requiredRole prints as "null".
    return "DirectDupsConfirmAction{"
         + "name=" + name + ", "
         + "labelKey=" + labelKey + ", "
         + "iconUrl=" + iconUrl + ", "
         + "requiredRole=" + requiredRole + ", "
         + "recordCondition=" + recordCondition + ", "
         + "enabledWithoutSelection=" + enabledWithoutSelection + ", "
         + "enabledWithSingleSelection=" + enabledWithSingleSelection + ", "
         + "enabledWithMultiSelection=" + enabledWithMultiSelection + ", "
         + "itemsLimit=" + itemsLimit + ", "
         + "integrationJobName=" + integrationJobName + ", "
         + "waitDialogEnabled=" + waitDialogEnabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The check is against the abstract parent type, so any DirectDupsConfirmAction whose getters
    // return equal values counts as equal, not only instances of this class.
    if (o instanceof DirectDupsConfirmAction) {
      DirectDupsConfirmAction that = (DirectDupsConfirmAction) o;
      // Reference properties other than requiredRole are dereferenced directly, which relies on
      // the builder having rejected nulls.
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.iconUrl.equals(that.getIconUrl())
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.recordCondition.equals(that.getRecordCondition())
          && this.enabledWithoutSelection == that.isEnabledWithoutSelection()
          && this.enabledWithSingleSelection == that.isEnabledWithSingleSelection()
          && this.enabledWithMultiSelection == that.isEnabledWithMultiSelection()
          && this.itemsLimit == that.getItemsLimit()
          && this.integrationJobName.equals(that.getIntegrationJobName())
          && this.waitDialogEnabled == that.isWaitDialogEnabled();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property in field order multiplies by 1000003 and XORs in that
    // property's hash. Int overflow simply wraps. For example, the first step gives 1 * 1000003 =
    // 1000003, and with name "a" (hash 97) it becomes 1000003 ^ 97 = 999970.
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
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses,
    // and a null role contributes 0.
    h$ ^= enabledWithoutSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithSingleSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithMultiSelection ? 1231 : 1237;
    h$ *= 1000003;
    // The limit is XORed in as is, matching Integer.hashCode.
    h$ ^= itemsLimit;
    h$ *= 1000003;
    h$ ^= integrationJobName.hashCode();
    h$ *= 1000003;
    h$ ^= waitDialogEnabled ? 1231 : 1237;
    return h$;
  }

  @Override
  DirectDupsConfirmAction.Builder toBuilder() {
    // The new builder already has every property set, so _build can be called right away or after
    // changing only some properties.
    return new AutoValue_DirectDupsConfirmAction.Builder(this);
  }

  /**
   * A mutable collector of property values. Reference properties count as missing while they are
   * null. Primitives cannot be null, so each one has a bit in initBits: 0x1 without-selection, 0x2
   * single-selection, 0x4 multi-selection, 0x8 itemsLimit, 0x10 waitDialogEnabled.
   */
  static final class Builder extends DirectDupsConfirmAction.Builder {
    private String name;
    private MessageKey labelKey;
    private String iconUrl;
    private String requiredRole;
    private FilterCondition recordCondition;
    private boolean enabledWithoutSelection;
    private boolean enabledWithSingleSelection;
    private boolean enabledWithMultiSelection;
    private int itemsLimit;
    private IntegrationJobName integrationJobName;
    private boolean waitDialogEnabled;
    /**
     * When all five primitive bits are set the value is 0x1F, and _build requires exactly that
     * value.
     */
    private byte initBits;
    /**
     * Starts with every reference null and initBits 0, so each required property must be set
     * before _build.
     */
    Builder() {
    }
    private Builder(DirectDupsConfirmAction source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.requiredRole = source.getRequiredRole();
      this.recordCondition = source.getRecordCondition();
      this.enabledWithoutSelection = source.isEnabledWithoutSelection();
      this.enabledWithSingleSelection = source.isEnabledWithSingleSelection();
      this.enabledWithMultiSelection = source.isEnabledWithMultiSelection();
      this.itemsLimit = source.getItemsLimit();
      this.integrationJobName = source.getIntegrationJobName();
      this.waitDialogEnabled = source.isWaitDialogEnabled();
      // The source already had every property, so all five primitive bits are marked as set.
      initBits = 0x1F;
    }
    /**
     * Null is rejected at once with a NullPointerException naming the property, so a later _build
     * failure can only mean a property was never set.
     */
    @Override
    public DirectDupsConfirmAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder requiredRole(String requiredRole) {
      // Accepts null and sets no bit, because _build does not require this property.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder recordCondition(FilterCondition recordCondition) {
      if (recordCondition == null) {
        throw new NullPointerException("Null recordCondition");
      }
      this.recordCondition = recordCondition;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder enabledWithoutSelection(boolean enabledWithoutSelection) {
      this.enabledWithoutSelection = enabledWithoutSelection;
      // Records that the flag was set explicitly, since a default false cannot be told apart from
      // an assigned false.
      initBits |= 0x1;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder enabledWithSingleSelection(boolean enabledWithSingleSelection) {
      this.enabledWithSingleSelection = enabledWithSingleSelection;
      initBits |= 0x2;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder enabledWithMultiSelection(boolean enabledWithMultiSelection) {
      this.enabledWithMultiSelection = enabledWithMultiSelection;
      initBits |= 0x4;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder itemsLimit(int itemsLimit) {
      this.itemsLimit = itemsLimit;
      initBits |= 0x8;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder integrationJobName(IntegrationJobName integrationJobName) {
      if (integrationJobName == null) {
        throw new NullPointerException("Null integrationJobName");
      }
      this.integrationJobName = integrationJobName;
      return this;
    }
    @Override
    public DirectDupsConfirmAction.Builder waitDialogEnabled(boolean waitDialogEnabled) {
      this.waitDialogEnabled = waitDialogEnabled;
      initBits |= 0x10;
      return this;
    }
    @Override
    DirectDupsConfirmAction _build() {
      // The builder is not reset afterwards, so calling _build again returns another instance that
      // is equal to the first.
      if (initBits == 0x1F
          && name != null
          && labelKey != null
          && iconUrl != null
          && recordCondition != null
          && integrationJobName != null) {
        return new AutoValue_DirectDupsConfirmAction(
            this.name,
            this.labelKey,
            this.iconUrl,
            this.requiredRole,
            this.recordCondition,
            this.enabledWithoutSelection,
            this.enabledWithSingleSelection,
            this.enabledWithMultiSelection,
            this.itemsLimit,
            this.integrationJobName,
            this.waitDialogEnabled);
      }
      // Lists each missing property in field order, each preceded by a space. For example, if
      // itemsLimit and waitDialogEnabled were never set (initBits 0x07), the message reads
      // "Missing required properties: itemsLimit waitDialogEnabled".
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
      if (integrationJobName == null) {
        missing.append(" integrationJobName");
      }
      if ((initBits & 0x10) == 0) {
        missing.append(" waitDialogEnabled");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
