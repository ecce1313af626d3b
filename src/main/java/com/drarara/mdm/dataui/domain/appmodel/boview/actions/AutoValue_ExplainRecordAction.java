/*
 * Holds one immutable explain-record action's settings: a name, label key, icon URL, optional
 * required role, record filter condition, three flags for when the action is enabled by selection
 * count, an entity name and a config string. Instances come only from the nested Builder. Its
 * setters reject null for every reference field except the role, and its build method checks that
 * all required values were supplied before calling the private constructor. toBuilder seeds a
 * Builder with an existing instance's values so an altered copy can be made. equals and hashCode
 * both use all ten values, so actions with equal settings behave alike in sets and maps.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_ExplainRecordAction extends ExplainRecordAction {

  private final String name;
  private final MessageKey labelKey;
  private final String iconUrl;
  /**
   * The only field allowed to be null; equals, hashCode and toString each handle the null case,
   * and the builder leaves it null when it is never set.
   */
  @Nullable
  private final String requiredRole;
  private final FilterCondition recordCondition;
  private final boolean enabledWithoutSelection;
  private final boolean enabledWithSingleSelection;
  private final boolean enabledWithMultiSelection;
  private final EntityName entityName;
  private final String explainRecordConfig;

  /**
   * Stores values as given with no checks of its own; its only caller, the builder's build method,
   * has already rejected null for every field except requiredRole.
   */
  private AutoValue_ExplainRecordAction(
      String name,
      MessageKey labelKey,
      String iconUrl,
      @Nullable String requiredRole,
      FilterCondition recordCondition,
      boolean enabledWithoutSelection,
      boolean enabledWithSingleSelection,
      boolean enabledWithMultiSelection,
      EntityName entityName,
      String explainRecordConfig) {
    this.name = name;
    this.labelKey = labelKey;
    this.iconUrl = iconUrl;
    this.requiredRole = requiredRole;
    this.recordCondition = recordCondition;
    this.enabledWithoutSelection = enabledWithoutSelection;
    this.enabledWithSingleSelection = enabledWithSingleSelection;
    this.enabledWithMultiSelection = enabledWithMultiSelection;
    this.entityName = entityName;
    this.explainRecordConfig = explainRecordConfig;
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
  public EntityName getEntityName() {
    return entityName;
  }

  @Override
  public String getExplainRecordConfig() {
    return explainRecordConfig;
  }

  /**
   * Prints every field in declaration order, and a null role shows as the text null.
   */
  @Override
  public String toString() {
    return "ExplainRecordAction{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "requiredRole=" + requiredRole + ", "
        + "recordCondition=" + recordCondition + ", "
        + "enabledWithoutSelection=" + enabledWithoutSelection + ", "
        + "enabledWithSingleSelection=" + enabledWithSingleSelection + ", "
        + "enabledWithMultiSelection=" + enabledWithMultiSelection + ", "
        + "entityName=" + entityName + ", "
        + "explainRecordConfig=" + explainRecordConfig
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ExplainRecordAction, not just this class, and reads the other side through its
    // getters; requiredRole is compared null-safely, while the other references are taken as
    // non-null because the builder guarantees it.
    if (o instanceof ExplainRecordAction that) {
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.iconUrl.equals(that.getIconUrl())
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.recordCondition.equals(that.getRecordCondition())
          && this.enabledWithoutSelection == that.isEnabledWithoutSelection()
          && this.enabledWithSingleSelection == that.isEnabledWithSingleSelection()
          && this.enabledWithMultiSelection == that.isEnabledWithMultiSelection()
          && this.entityName.equals(that.getEntityName())
          && this.explainRecordConfig.equals(that.getExplainRecordConfig());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in declaration order by multiplying the running value by 1000003 and then
    // XOR-ing in the field's hash, letting int overflow wrap. For example, starting at 1, the
    // first step gives 1000003, and a name of "a" (hash 97) turns it into 999970. The fields used
    // are the same as in equals, so equal actions hash alike.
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
    // Booleans map to 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= enabledWithoutSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithSingleSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledWithMultiSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= entityName.hashCode();
    h$ *= 1000003;
    h$ ^= explainRecordConfig.hashCode();
    return h$;
  }

  /**
   * Returns a fresh builder holding this instance's values, so changing the builder never touches
   * this immutable action.
   */
  @Override
  ExplainRecordAction.Builder toBuilder() {
    return new AutoValue_ExplainRecordAction.Builder(this);
  }

  /**
   * Collects values one setter at a time; reference fields start null, and the three booleans
   * start false but count as unset until their setters run.
   */
  static final class Builder extends ExplainRecordAction.Builder {
    private String name;
    private MessageKey labelKey;
    private String iconUrl;
    private String requiredRole;
    private FilterCondition recordCondition;
    private boolean enabledWithoutSelection;
    private boolean enabledWithSingleSelection;
    private boolean enabledWithMultiSelection;
    private EntityName entityName;
    private String explainRecordConfig;
    /**
     * Bit mask of which boolean properties have been set: 1 for enabledWithoutSelection, 2 for
     * single selection and 4 for multi selection, so 7 means all three. It is needed because a
     * primitive false cannot be told apart from an unset value.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(ExplainRecordAction source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.requiredRole = source.getRequiredRole();
      this.recordCondition = source.getRecordCondition();
      this.enabledWithoutSelection = source.isEnabledWithoutSelection();
      this.enabledWithSingleSelection = source.isEnabledWithSingleSelection();
      this.enabledWithMultiSelection = source.isEnabledWithMultiSelection();
      this.entityName = source.getEntityName();
      this.explainRecordConfig = source.getExplainRecordConfig();
      // All values come from a complete instance, so every boolean bit is marked set and build on
      // an unchanged copy succeeds.
      set$0 = (byte) 7;
    }
    @Override
    public ExplainRecordAction.Builder name(String name) {
      // Each reference setter except requiredRole fails fast with NullPointerException, so a null
      // never reaches the built object.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    /**
     * No null check here: the role is optional, and null is stored as is.
     */
    @Override
    public ExplainRecordAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder recordCondition(FilterCondition recordCondition) {
      if (recordCondition == null) {
        throw new NullPointerException("Null recordCondition");
      }
      this.recordCondition = recordCondition;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder enabledWithoutSelection(boolean enabledWithoutSelection) {
      this.enabledWithoutSelection = enabledWithoutSelection;
      // Records that this flag was supplied, even when the value is false.
      set$0 |= 1;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder enabledWithSingleSelection(boolean enabledWithSingleSelection) {
      this.enabledWithSingleSelection = enabledWithSingleSelection;
      set$0 |= 2;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder enabledWithMultiSelection(boolean enabledWithMultiSelection) {
      this.enabledWithMultiSelection = enabledWithMultiSelection;
      set$0 |= 4;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder entityName(EntityName entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    @Override
    public ExplainRecordAction.Builder explainRecordConfig(String explainRecordConfig) {
      if (explainRecordConfig == null) {
        throw new NullPointerException("Null explainRecordConfig");
      }
      this.explainRecordConfig = explainRecordConfig;
      return this;
    }
    @Override
    public ExplainRecordAction build() {
      // Fails if any boolean bit is still clear or any required reference is null; requiredRole is
      // not checked.
      if (set$0 != 7
          || this.name == null
          || this.labelKey == null
          || this.iconUrl == null
          || this.recordCondition == null
          || this.entityName == null
          || this.explainRecordConfig == null) {
        // Collects every missing property into one message, not just the first. For example, with
        // name and enabledWithMultiSelection never set (mask 3), the exception reads "Missing
        // required properties: name enabledWithMultiSelection".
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
        if (this.entityName == null) {
          missing.append(" entityName");
        }
        if (this.explainRecordConfig == null) {
          missing.append(" explainRecordConfig");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExplainRecordAction(
          this.name,
          this.labelKey,
          this.iconUrl,
          this.requiredRole,
          this.recordCondition,
          this.enabledWithoutSelection,
          this.enabledWithSingleSelection,
          this.enabledWithMultiSelection,
          this.entityName,
          this.explainRecordConfig);
    }
  }

}
