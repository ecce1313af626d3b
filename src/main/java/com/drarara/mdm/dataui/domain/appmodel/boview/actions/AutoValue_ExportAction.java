/*
 * Holds one immutable export action's settings: a name, label key, icon URL, optional required
 * role, record filter condition, three flags for when the action is enabled by selection count,
 * and an item limit. Instances are made only through the nested Builder. Its setters reject null
 * for every reference except the role, and its _build method checks that all required values were
 * supplied before calling the private constructor. toBuilder copies an instance's values into a
 * new Builder so an altered copy can be made. equals and hashCode cover all nine values.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_ExportAction extends ExportAction {

  private final String name;
  private final MessageKey labelKey;
  private final String iconUrl;
  @Nullable
  private final String requiredRole;
  private final FilterCondition recordCondition;
  private final boolean enabledWithoutSelection;
  private final boolean enabledWithSingleSelection;
  private final boolean enabledWithMultiSelection;
  /**
   * Any int is accepted; nothing here restricts it to positive values.
   */
  private final int itemsLimit;

  /**
   * Takes values without checks; its only caller, the builder's _build method, has already
   * rejected a null for every required reference.
   */
  private AutoValue_ExportAction(
      String name,
      MessageKey labelKey,
      String iconUrl,
      @Nullable String requiredRole,
      FilterCondition recordCondition,
      boolean enabledWithoutSelection,
      boolean enabledWithSingleSelection,
      boolean enabledWithMultiSelection,
      int itemsLimit) {
    this.name = name;
    this.labelKey = labelKey;
    this.iconUrl = iconUrl;
    this.requiredRole = requiredRole;
    this.recordCondition = recordCondition;
    this.enabledWithoutSelection = enabledWithoutSelection;
    this.enabledWithSingleSelection = enabledWithSingleSelection;
    this.enabledWithMultiSelection = enabledWithMultiSelection;
    this.itemsLimit = itemsLimit;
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
  @Nullable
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

  /**
   * Lists every field in declaration order; a null role prints as null.
   */
  @Override
  public String toString() {
    return "ExportAction{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "requiredRole=" + requiredRole + ", "
        + "recordCondition=" + recordCondition + ", "
        + "enabledWithoutSelection=" + enabledWithoutSelection + ", "
        + "enabledWithSingleSelection=" + enabledWithSingleSelection + ", "
        + "enabledWithMultiSelection=" + enabledWithMultiSelection + ", "
        + "itemsLimit=" + itemsLimit
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any ExportAction through its getters; the role is compared null-safely, and
    // itemsLimit by plain int equality.
    if (o instanceof ExportAction that) {
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.iconUrl.equals(that.getIconUrl())
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.recordCondition.equals(that.getRecordCondition())
          && this.enabledWithoutSelection == that.isEnabledWithoutSelection()
          && this.enabledWithSingleSelection == that.isEnabledWithSingleSelection()
          && this.enabledWithMultiSelection == that.isEnabledWithMultiSelection()
          && this.itemsLimit == that.getItemsLimit();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds fields in declaration order, multiplying by 1000003 and XOR-ing in each field's hash
    // while int overflow wraps, so the result agrees with equals. itemsLimit enters as its raw
    // value, so a limit of 0 leaves only the last multiplication.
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
    // true gives 1231 and false gives 1237, as in Boolean.hashCode.
    h$ ^= enabledWithoutSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithSingleSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithMultiSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= itemsLimit;
    return h$;
  }

  /**
   * Starts a builder pre-filled from this action; edits to that builder never affect this
   * instance.
   */
  @Override
  ExportAction.Builder toBuilder() {
    return new AutoValue_ExportAction.Builder(this);
  }

  /**
   * Collects values one setter at a time; the three booleans and itemsLimit are primitives, so
   * set$0 tracks which of them were supplied.
   */
  static final class Builder extends ExportAction.Builder {
    private String name;
    private MessageKey labelKey;
    private String iconUrl;
    private String requiredRole;
    private FilterCondition recordCondition;
    private boolean enabledWithoutSelection;
    private boolean enabledWithSingleSelection;
    private boolean enabledWithMultiSelection;
    private int itemsLimit;
    /**
     * Bits 1, 2 and 4 mark the three enabled flags, and 8 marks itemsLimit; 15 means all four are
     * set.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(ExportAction source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.requiredRole = source.getRequiredRole();
      this.recordCondition = source.getRecordCondition();
      this.enabledWithoutSelection = source.isEnabledWithoutSelection();
      this.enabledWithSingleSelection = source.isEnabledWithSingleSelection();
      this.enabledWithMultiSelection = source.isEnabledWithMultiSelection();
      this.itemsLimit = source.getItemsLimit();
      // Copied from a complete instance, so all four bits are marked and _build on an unchanged
      // copy succeeds.
      set$0 = (byte) 15;
    }
    @Override
    public ExportAction.Builder name(String name) {
      // Required references throw NullPointerException on null right away, before any state
      // changes.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ExportAction.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public ExportAction.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    /**
     * The role is optional, so null is stored as is.
     */
    @Override
    public ExportAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ExportAction.Builder recordCondition(FilterCondition recordCondition) {
      if (recordCondition == null) {
        throw new NullPointerException("Null recordCondition");
      }
      this.recordCondition = recordCondition;
      return this;
    }
    @Override
    public ExportAction.Builder enabledWithoutSelection(boolean enabledWithoutSelection) {
      this.enabledWithoutSelection = enabledWithoutSelection;
      set$0 |= 1;
      return this;
    }
    @Override
    public ExportAction.Builder enabledWithSingleSelection(boolean enabledWithSingleSelection) {
      this.enabledWithSingleSelection = enabledWithSingleSelection;
      set$0 |= 2;
      return this;
    }
    @Override
    public ExportAction.Builder enabledWithMultiSelection(boolean enabledWithMultiSelection) {
      this.enabledWithMultiSelection = enabledWithMultiSelection;
      set$0 |= 4;
      return this;
    }
    @Override
    public ExportAction.Builder itemsLimit(int itemsLimit) {
      this.itemsLimit = itemsLimit;
      // Marks itemsLimit as supplied, so an explicit 0 counts as set.
      set$0 |= 8;
      return this;
    }
    @Override
    ExportAction _build() {
      // Fails when any of the four primitive bits is clear or a required reference is null;
      // requiredRole and the value of itemsLimit are not checked.
      if (set$0 != 15
          || this.name == null
          || this.labelKey == null
          || this.iconUrl == null
          || this.recordCondition == null) {
        // Lists every missing property in one message, references first and then flags. For
        // example, with only iconUrl and itemsLimit unset (mask 7), it reads "Missing required
        // properties: iconUrl itemsLimit".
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExportAction(
          this.name,
          this.labelKey,
          this.iconUrl,
          this.requiredRole,
          this.recordCondition,
          this.enabledWithoutSelection,
          this.enabledWithSingleSelection,
          this.enabledWithMultiSelection,
          this.itemsLimit);
    }
  }

}
