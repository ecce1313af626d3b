/*
 * Holds an immutable graph-browsing action: a name, label key, icon, optional required role,
 * record filter, three selection-enablement flags, and the graph, graph node and view type it
 * targets. Callers get instances through the nested Builder, whose build() checks that every
 * required property was supplied before calling the private constructor. toBuilder() copies an
 * existing instance back into a Builder so a modified copy can be built. equals and hashCode cover
 * all eleven properties, and equals reads the other side through the BrowseGraphAction getters, so
 * any BrowseGraphAction with the same values is equal to this one.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNodeName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * An action associated to a graph, executed on a specific record:
 * - An action, named with an internal translation key, associated to an icon and a label.
 * - A reference to the graph.
 * - A reference to the node within the graph.
 * - A record condition filtering the data.
 */
@SuppressWarnings("Immutable")
final class AutoValue_BrowseGraphAction extends BrowseGraphAction {

  private final String name;

  private final MessageKey labelKey;

  private final String iconUrl;

  /**
   * requiredRole is the only reference property allowed to be null; equals, hashCode and build()
   * all accept null here as a valid value.
   */
  private final @Nullable String requiredRole;

  private final FilterCondition recordCondition;

  /**
   * The three flags are primitives, so null cannot mark them as unset; the Builder tracks whether
   * each was supplied in separate bits instead.
   */
  private final boolean enabledWithoutSelection;

  private final boolean enabledWithSingleSelection;

  private final boolean enabledWithMultiSelection;

  private final String graphName;

  private final GraphNodeName graphNodeName;

  private final DataAccessViewType viewType;

  /**
   * Private, so instances come from Builder.build(), which has already rejected null for every
   * property except requiredRole; that is why no checks are repeated here.
   */
  private AutoValue_BrowseGraphAction(
      String name,
      MessageKey labelKey,
      String iconUrl,
      @Nullable String requiredRole,
      FilterCondition recordCondition,
      boolean enabledWithoutSelection,
      boolean enabledWithSingleSelection,
      boolean enabledWithMultiSelection,
      String graphName,
      GraphNodeName graphNodeName,
      DataAccessViewType viewType) {
    this.name = name;
    this.labelKey = labelKey;
    this.iconUrl = iconUrl;
    this.requiredRole = requiredRole;
    this.recordCondition = recordCondition;
    this.enabledWithoutSelection = enabledWithoutSelection;
    this.enabledWithSingleSelection = enabledWithSingleSelection;
    this.enabledWithMultiSelection = enabledWithMultiSelection;
    this.graphName = graphName;
    this.graphNodeName = graphNodeName;
    this.viewType = viewType;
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
  public String getGraphName() {
    return graphName;
  }

  @Override
  public GraphNodeName getGraphNodeName() {
    return graphNodeName;
  }

  @Override
  public DataAccessViewType getViewType() {
    return viewType;
  }

  @Override
  public String toString() {
    return "BrowseGraphAction{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "requiredRole=" + requiredRole + ", "
        + "recordCondition=" + recordCondition + ", "
        + "enabledWithoutSelection=" + enabledWithoutSelection + ", "
        + "enabledWithSingleSelection=" + enabledWithSingleSelection + ", "
        + "enabledWithMultiSelection=" + enabledWithMultiSelection + ", "
        + "graphName=" + graphName + ", "
        + "graphNodeName=" + graphNodeName + ", "
        + "viewType=" + viewType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BrowseGraphAction) {
      BrowseGraphAction that = (BrowseGraphAction) o;
      // requiredRole is compared null-safely, while the other reference properties are
      // dereferenced directly because build() guarantees they are non-null.
      return (this.name.equals(that.getName()))
           && (this.labelKey.equals(that.getLabelKey()))
           && (this.iconUrl.equals(that.getIconUrl()))
           && ((this.requiredRole == null) ? (that.getRequiredRole() == null) : this.requiredRole.equals(that.getRequiredRole()))
           && (this.recordCondition.equals(that.getRecordCondition()))
           && (this.enabledWithoutSelection == that.isEnabledWithoutSelection())
           && (this.enabledWithSingleSelection == that.isEnabledWithSingleSelection())
           && (this.enabledWithMultiSelection == that.isEnabledWithMultiSelection())
           && (this.graphName.equals(that.getGraphName()))
           && (this.graphNodeName.equals(that.getGraphNodeName()))
           && (this.viewType.equals(that.getViewType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines properties in declaration order: multiply the running value by 1000003, then XOR in
    // the next hash, so the first step gives 1 * 1000003 = 1000003 XOR name.hashCode(). Booleans
    // contribute 1231 for true and 1237 for false, and a null requiredRole contributes 0.
    // Reordering the steps would change the hash even though equals would be unaffected.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (this.requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordCondition.hashCode();
    h$ *= 1000003;
    h$ ^= this.enabledWithoutSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enabledWithSingleSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.enabledWithMultiSelection ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.graphName.hashCode();
    h$ *= 1000003;
    h$ ^= this.graphNodeName.hashCode();
    h$ *= 1000003;
    h$ ^= this.viewType.hashCode();
    return h$;
  }

  @Override
  BrowseGraphAction.Builder toBuilder() {
    // The returned builder starts with every property of this instance and all flag bits set, so
    // only the properties to change need setting before build().
    return new AutoValue_BrowseGraphAction.Builder(this);
  }

  static final class Builder extends BrowseGraphAction.Builder {
    private String name;
    private MessageKey labelKey;
    private String iconUrl;
    private String requiredRole;
    private FilterCondition recordCondition;
    private boolean enabledWithoutSelection;
    private boolean enabledWithSingleSelection;
    private boolean enabledWithMultiSelection;
    private String graphName;
    private GraphNodeName graphNodeName;
    private DataAccessViewType viewType;
    /**
     * Bitmask of which primitive flags were explicitly supplied: 1 for enabledWithoutSelection, 2
     * for enabledWithSingleSelection, 4 for enabledWithMultiSelection; 7 means all three.
     * Reference properties need no bit because null already marks them as unset.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(BrowseGraphAction source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.requiredRole = source.getRequiredRole();
      this.recordCondition = source.getRecordCondition();
      this.enabledWithoutSelection = source.isEnabledWithoutSelection();
      this.enabledWithSingleSelection = source.isEnabledWithSingleSelection();
      this.enabledWithMultiSelection = source.isEnabledWithMultiSelection();
      this.graphName = source.getGraphName();
      this.graphNodeName = source.getGraphNodeName();
      this.viewType = source.getViewType();
      // All three flags are copied from the source, so every bit is set (1 | 2 | 4 = 7) and
      // build() accepts them without further setter calls.
      set$0 = (byte) 7;
    }
    @Override
    public BrowseGraphAction.Builder name(String name) {
      // Each non-null setter fails fast with a NullPointerException naming the property, so a bad
      // value is reported at the call site rather than later in build().
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder requiredRole(String requiredRole) {
      // No null check: null is accepted and yields an action whose getRequiredRole() returns null.
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder recordCondition(FilterCondition recordCondition) {
      if (recordCondition == null) {
        throw new NullPointerException("Null recordCondition");
      }
      this.recordCondition = recordCondition;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder enabledWithoutSelection(boolean enabledWithoutSelection) {
      this.enabledWithoutSelection = enabledWithoutSelection;
      // Marks the flag as supplied even when the value is false, which the field's default value
      // alone cannot show.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder enabledWithSingleSelection(boolean enabledWithSingleSelection) {
      this.enabledWithSingleSelection = enabledWithSingleSelection;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder enabledWithMultiSelection(boolean enabledWithMultiSelection) {
      this.enabledWithMultiSelection = enabledWithMultiSelection;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder graphName(String graphName) {
      if (graphName == null) {
        throw new NullPointerException("Null graphName");
      }
      this.graphName = graphName;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder graphNodeName(GraphNodeName graphNodeName) {
      if (graphNodeName == null) {
        throw new NullPointerException("Null graphNodeName");
      }
      this.graphNodeName = graphNodeName;
      return this;
    }
    @Override
    public BrowseGraphAction.Builder viewType(DataAccessViewType viewType) {
      if (viewType == null) {
        throw new NullPointerException("Null viewType");
      }
      this.viewType = viewType;
      return this;
    }
    @Override
    public BrowseGraphAction build() {
      // Any missing property sends control into the branch that lists every missing name. For
      // example, a builder with only name, labelKey and enabledWithoutSelection set (set$0 = 1)
      // reports " iconUrl recordCondition enabledWithSingleSelection enabledWithMultiSelection
      // graphName graphNodeName viewType". requiredRole never appears in the list because it is
      // optional.
      if (set$0 != 7
          || this.name == null
          || this.labelKey == null
          || this.iconUrl == null
          || this.recordCondition == null
          || this.graphName == null
          || this.graphNodeName == null
          || this.viewType == null) {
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
        // A zero bit means that setter was never called. For example, set$0 = 5 (1 | 4) reports
        // only enabledWithSingleSelection.
        if ((set$0 & 1) == 0) {
          missing.append(" enabledWithoutSelection");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" enabledWithSingleSelection");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" enabledWithMultiSelection");
        }
        if (this.graphName == null) {
          missing.append(" graphName");
        }
        if (this.graphNodeName == null) {
          missing.append(" graphNodeName");
        }
        if (this.viewType == null) {
          missing.append(" viewType");
        }
        // Reports all absent properties in one IllegalStateException instead of stopping at the
        // first.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Setters replace the builder's fields rather than mutating the objects they hold. The
      // builder can therefore be changed and built again without altering an instance it already
      // produced.
      return new AutoValue_BrowseGraphAction(
          this.name,
          this.labelKey,
          this.iconUrl,
          this.requiredRole,
          this.recordCondition,
          this.enabledWithoutSelection,
          this.enabledWithSingleSelection,
          this.enabledWithMultiSelection,
          this.graphName,
          this.graphNodeName,
          this.viewType);
    }
  }

}
