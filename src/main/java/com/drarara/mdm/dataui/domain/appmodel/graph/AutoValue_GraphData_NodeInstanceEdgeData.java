/*
 * Immutable holder of the target node ids that one edge reaches from a node instance. The list may
 * be null, and a null is stored as is rather than rejected.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

final class AutoValue_GraphData_NodeInstanceEdgeData extends GraphData.NodeInstanceEdgeData {

  private final @Nullable ImmutableList<GraphData.NodeInstanceId> targetNodes;

  AutoValue_GraphData_NodeInstanceEdgeData(
      @Nullable ImmutableList<GraphData.NodeInstanceId> targetNodes) {
    this.targetNodes = targetNodes;
  }

  @Nullable
  @Override
  public ImmutableList<GraphData.NodeInstanceId> getTargetNodes() {
    return targetNodes;
  }

  @Override
  public String toString() {
    return "NodeInstanceEdgeData{"
        + "targetNodes=" + targetNodes
        + "}";
  }

  /**
   * A null list equals only another null list. Otherwise the lists compare element by element, in
   * order.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphData.NodeInstanceEdgeData) {
      GraphData.NodeInstanceEdgeData that = (GraphData.NodeInstanceEdgeData) o;
      return (this.targetNodes == null ? that.getTargetNodes() == null : this.targetNodes.equals(that.getTargetNodes()));
    }
    return false;
  }

  /**
   * A null list adds 0, so with no target list the hash is 1 * 1000003 ^ 0 = 1000003.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (targetNodes == null) ? 0 : this.targetNodes.hashCode();
    return h$;
  }

}
