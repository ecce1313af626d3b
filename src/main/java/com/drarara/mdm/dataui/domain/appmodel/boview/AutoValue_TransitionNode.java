/*
 * Holds an immutable description of a transition node in a hierarchy. It contains the transition
 * name, a label key, an optional icon URL, three AtomicValueSource values for the enabled, visible
 * and expanded-by-default states, and a set of DisplayMode values. Instances come only from the
 * nested Builder, which rejects null for each required property as it is set and checks all six
 * again in build. toBuilder goes the other way, seeding a builder from an existing node. equals
 * and hashCode cover all seven properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.EnumSet;

import javax.annotation.Nullable;

final class AutoValue_TransitionNode extends TransitionNode {

  private final String transitionName;

  private final MessageKey labelKey;

  /**
   * The only nullable property. build doesn't require it, and equals and hashCode treat null
   * explicitly.
   */
  @Nullable
  private final String iconUrl;

  private final AtomicValueSource enabledInHierarchyValueSource;

  private final AtomicValueSource visibleInHierarchyValueSource;

  private final AtomicValueSource expandedByDefaultValueSource;

  /**
   * Compared with EnumSet's set equality, so two nodes match when they hold the same DisplayMode
   * constants.
   */
  private final EnumSet<DisplayMode> displayMode;

  /**
   * The constructor is private and unchecked; only build calls it, after verifying that the six
   * required values are non-null.
   */
  private AutoValue_TransitionNode(
      String transitionName,
      MessageKey labelKey,
      @Nullable String iconUrl,
      AtomicValueSource enabledInHierarchyValueSource,
      AtomicValueSource visibleInHierarchyValueSource,
      AtomicValueSource expandedByDefaultValueSource,
      EnumSet<DisplayMode> displayMode) {
    this.transitionName = transitionName;
    this.labelKey = labelKey;
    this.iconUrl = iconUrl;
    this.enabledInHierarchyValueSource = enabledInHierarchyValueSource;
    this.visibleInHierarchyValueSource = visibleInHierarchyValueSource;
    this.expandedByDefaultValueSource = expandedByDefaultValueSource;
    this.displayMode = displayMode;
  }

  @Override
  public String getTransitionName() {
    return transitionName;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Nullable
  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Override
  public AtomicValueSource getEnabledInHierarchyValueSource() {
    return enabledInHierarchyValueSource;
  }

  @Override
  public AtomicValueSource getVisibleInHierarchyValueSource() {
    return visibleInHierarchyValueSource;
  }

  @Override
  public AtomicValueSource getExpandedByDefaultValueSource() {
    return expandedByDefaultValueSource;
  }

  @Override
  public EnumSet<DisplayMode> getDisplayMode() {
    return displayMode;
  }

  @Override
  public String toString() {
    return "TransitionNode{"
        + "transitionName=" + transitionName + ", "
        + "labelKey=" + labelKey + ", "
        + "iconUrl=" + iconUrl + ", "
        + "enabledInHierarchyValueSource=" + enabledInHierarchyValueSource + ", "
        + "visibleInHierarchyValueSource=" + visibleInHierarchyValueSource + ", "
        + "expandedByDefaultValueSource=" + expandedByDefaultValueSource + ", "
        + "displayMode=" + displayMode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any TransitionNode and reads it through its getters. Every field except iconUrl is
    // compared with equals directly, because build guarantees those fields are non-null.
    if (o instanceof TransitionNode) {
      TransitionNode that = (TransitionNode) o;
      return this.transitionName.equals(that.getTransitionName())
          && this.labelKey.equals(that.getLabelKey())
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && this.enabledInHierarchyValueSource.equals(that.getEnabledInHierarchyValueSource())
          && this.visibleInHierarchyValueSource.equals(that.getVisibleInHierarchyValueSource())
          && this.expandedByDefaultValueSource.equals(that.getExpandedByDefaultValueSource())
          && this.displayMode.equals(that.getDisplayMode());
    }
    return false;
  }

  /**
   * Folds the seven fields in declaration order, multiplying by 1000003 before each XOR. A null
   * iconUrl contributes 0, which keeps the hash consistent with equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= transitionName.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= (iconUrl == null) ? 0 : iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= enabledInHierarchyValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= visibleInHierarchyValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= expandedByDefaultValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= displayMode.hashCode();
    return h$;
  }

  /**
   * Seeds a new builder from this node so a modified copy can be built; the node itself does not
   * change.
   */
  @Override
  public TransitionNode.Builder toBuilder() {
    return new AutoValue_TransitionNode.Builder(this);
  }

  static final class Builder extends TransitionNode.Builder {
    private String transitionName;
    private MessageKey labelKey;
    private String iconUrl;
    private AtomicValueSource enabledInHierarchyValueSource;
    private AtomicValueSource visibleInHierarchyValueSource;
    private AtomicValueSource expandedByDefaultValueSource;
    private EnumSet<DisplayMode> displayMode;
    Builder() {
    }
    /**
     * Copies each property by reference from the source. Only toBuilder calls this, passing a
     * built node, so every required field is already non-null and build on an untouched copy
     * succeeds.
     */
    private Builder(TransitionNode source) {
      this.transitionName = source.getTransitionName();
      this.labelKey = source.getLabelKey();
      this.iconUrl = source.getIconUrl();
      this.enabledInHierarchyValueSource = source.getEnabledInHierarchyValueSource();
      this.visibleInHierarchyValueSource = source.getVisibleInHierarchyValueSource();
      this.expandedByDefaultValueSource = source.getExpandedByDefaultValueSource();
      this.displayMode = source.getDisplayMode();
    }
    @Override
    public TransitionNode.Builder transitionName(String transitionName) {
      if (transitionName == null) {
        throw new NullPointerException("Null transitionName");
      }
      this.transitionName = transitionName;
      return this;
    }
    @Override
    public TransitionNode.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    /**
     * Null is accepted here and leaves the node without an icon.
     */
    @Override
    public TransitionNode.Builder iconUrl(@Nullable String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public TransitionNode.Builder enabledInHierarchyValueSource(AtomicValueSource enabledInHierarchyValueSource) {
      if (enabledInHierarchyValueSource == null) {
        throw new NullPointerException("Null enabledInHierarchyValueSource");
      }
      this.enabledInHierarchyValueSource = enabledInHierarchyValueSource;
      return this;
    }
    @Override
    public TransitionNode.Builder visibleInHierarchyValueSource(AtomicValueSource visibleInHierarchyValueSource) {
      if (visibleInHierarchyValueSource == null) {
        throw new NullPointerException("Null visibleInHierarchyValueSource");
      }
      this.visibleInHierarchyValueSource = visibleInHierarchyValueSource;
      return this;
    }
    @Override
    public TransitionNode.Builder expandedByDefaultValueSource(AtomicValueSource expandedByDefaultValueSource) {
      if (expandedByDefaultValueSource == null) {
        throw new NullPointerException("Null expandedByDefaultValueSource");
      }
      this.expandedByDefaultValueSource = expandedByDefaultValueSource;
      return this;
    }
    @Override
    public TransitionNode.Builder displayMode(EnumSet<DisplayMode> displayMode) {
      // An empty EnumSet passes this check; only null is refused.
      if (displayMode == null) {
        throw new NullPointerException("Null displayMode");
      }
      this.displayMode = displayMode;
      return this;
    }
    @Override
    public TransitionNode build() {
      // There are six required references; if any of them is null, the branch below names each one
      // that is absent.
      if (transitionName == null
          || labelKey == null
          || enabledInHierarchyValueSource == null
          || visibleInHierarchyValueSource == null
          || expandedByDefaultValueSource == null
          || displayMode == null) {
        // Missing names are appended in declaration order. For example, a builder given only
        // transitionName and labelKey fails with "Missing required properties:
        // enabledInHierarchyValueSource visibleInHierarchyValueSource expandedByDefaultValueSource
        // displayMode".
        StringBuilder missing = new StringBuilder();
        if (transitionName == null) {
          missing.append(" transitionName");
        }
        if (labelKey == null) {
          missing.append(" labelKey");
        }
        if (enabledInHierarchyValueSource == null) {
          missing.append(" enabledInHierarchyValueSource");
        }
        if (visibleInHierarchyValueSource == null) {
          missing.append(" visibleInHierarchyValueSource");
        }
        if (expandedByDefaultValueSource == null) {
          missing.append(" expandedByDefaultValueSource");
        }
        if (displayMode == null) {
          missing.append(" displayMode");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TransitionNode(
          this.transitionName,
          this.labelKey,
          this.iconUrl,
          this.enabledInHierarchyValueSource,
          this.visibleInHierarchyValueSource,
          this.expandedByDefaultValueSource,
          this.displayMode);
    }
  }

}
