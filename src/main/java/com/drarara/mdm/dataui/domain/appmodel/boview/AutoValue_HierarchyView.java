/*
 * Pairs a display-card value source for record nodes with an immutable list of transition nodes.
 * Instances are made by the nested builder, which turns incoming node lists into ImmutableList
 * form. Its _build() rejects a build when either property was never set. toBuilder() seeds a new
 * builder with the current values, so a changed copy can be made without touching this instance.
 * Equality and hashing cover both properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.List;

final class AutoValue_HierarchyView extends HierarchyView {

  private final DisplayCardValueSource recordNodesValueSource;

  private final ImmutableList<TransitionNode> transitionNodes;

  private AutoValue_HierarchyView(
      DisplayCardValueSource recordNodesValueSource,
      ImmutableList<TransitionNode> transitionNodes) {
    this.recordNodesValueSource = recordNodesValueSource;
    this.transitionNodes = transitionNodes;
  }

  @Override
  public DisplayCardValueSource getRecordNodesValueSource() {
    return recordNodesValueSource;
  }

  @Override
  public ImmutableList<TransitionNode> getTransitionNodes() {
    return transitionNodes;
  }

  @Override
  public String toString() {
    return "HierarchyView{"
        + "recordNodesValueSource=" + recordNodesValueSource + ", "
        + "transitionNodes=" + transitionNodes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof HierarchyView) {
      HierarchyView that = (HierarchyView) o;
      return this.recordNodesValueSource.equals(that.getRecordNodesValueSource())
           && this.transitionNodes.equals(that.getTransitionNodes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then multiplies by 1000003 and XORs in each field hash in declaration order,
    // with int overflow wrapping, so equal instances hash alike.
    int h = 1;
    h *= 1000003;
    h ^= recordNodesValueSource.hashCode();
    h *= 1000003;
    h ^= transitionNodes.hashCode();
    return h;
  }

  @Override
  public HierarchyView.Builder toBuilder() {
    return new AutoValue_HierarchyView.Builder(this);
  }

  static final class Builder extends HierarchyView.Builder {
    private DisplayCardValueSource recordNodesValueSource;
    private ImmutableList<TransitionNode> transitionNodes;
    Builder() {
    }
    /**
     * Used only by toBuilder(). It takes the source's values through its getters, and since both
     * are non-null in any built instance, _build() can succeed without further calls.
     */
    private Builder(HierarchyView source) {
      this.recordNodesValueSource = source.getRecordNodesValueSource();
      this.transitionNodes = source.getTransitionNodes();
    }
    @Override
    public HierarchyView.Builder recordNodesValueSource(
        DisplayCardValueSource recordNodesValueSource) {
      if (recordNodesValueSource == null) {
        throw new NullPointerException("Null recordNodesValueSource");
      }
      this.recordNodesValueSource = recordNodesValueSource;
      return this;
    }
    @Override
    public HierarchyView.Builder transitionNodes(List<TransitionNode> transitionNodes) {
      // ImmutableList.copyOf throws NullPointerException for a null list or a null element. An
      // empty list is accepted and counts as set. Each call replaces any earlier list rather than
      // appending to it.
      this.transitionNodes = ImmutableList.copyOf(transitionNodes);
      return this;
    }
    @Override
    public HierarchyView.Builder transitionNodes(TransitionNode... transitionNodes) {
      this.transitionNodes = ImmutableList.copyOf(transitionNodes);
      return this;
    }
    @Override
    HierarchyView _build() {
      if (this.recordNodesValueSource == null || this.transitionNodes == null) {
        StringBuilder missing = new StringBuilder();
        if (this.recordNodesValueSource == null) {
          missing.append(" recordNodesValueSource");
        }
        if (this.transitionNodes == null) {
          missing.append(" transitionNodes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_HierarchyView(
          this.recordNodesValueSource,
          this.transitionNodes);
    }
  }

}
