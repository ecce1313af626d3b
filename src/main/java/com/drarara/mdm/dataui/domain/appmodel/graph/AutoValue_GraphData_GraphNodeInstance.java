/*
 * Immutable value for one node instance of graph data: its id, the data row behind it and a map
 * from edge name to that edge's data. The constructor rejects a null for each of the three, so the
 * getters, equals and hashCode can use the fields without null checks. Equality and hashing both
 * cover all three fields.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.browsing.DataRecord;

final class AutoValue_GraphData_GraphNodeInstance extends GraphData.GraphNodeInstance {

  private final GraphData.NodeInstanceId nodeId;

  private final DataRecord dataRow;

  private final ImmutableMap<GraphEdgeName, GraphData.NodeInstanceEdgeData> edgesData;

  AutoValue_GraphData_GraphNodeInstance(
      GraphData.NodeInstanceId nodeId,
      DataRecord dataRow,
      ImmutableMap<GraphEdgeName, GraphData.NodeInstanceEdgeData> edgesData) {
    if (nodeId == null) {
      throw new NullPointerException("Null nodeId");
    }
    this.nodeId = nodeId;
    if (dataRow == null) {
      throw new NullPointerException("Null dataRow");
    }
    this.dataRow = dataRow;
    if (edgesData == null) {
      throw new NullPointerException("Null edgesData");
    }
    this.edgesData = edgesData;
  }

  @Override
  public GraphData.NodeInstanceId getNodeId() {
    return nodeId;
  }

  @Override
  public DataRecord getDataRow() {
    return dataRow;
  }

  @Override
  public ImmutableMap<GraphEdgeName, GraphData.NodeInstanceEdgeData> getEdgesData() {
    return edgesData;
  }

  @Override
  public String toString() {
    return "GraphNodeInstance{"
        + "nodeId=" + nodeId + ", "
        + "dataRow=" + dataRow + ", "
        + "edgesData=" + edgesData
        + "}";
  }

  /**
   * Accepts any GraphNodeInstance, not only this class, and compares through the other side's
   * getters. The edge maps compare by their entries, so iteration order does not matter.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphData.GraphNodeInstance) {
      GraphData.GraphNodeInstance that = (GraphData.GraphNodeInstance) o;
      return this.nodeId.equals(that.getNodeId())
          && this.dataRow.equals(that.getDataRow())
          && this.edgesData.equals(that.getEdgesData());
    }
    return false;
  }

  /**
   * Folds the fields in declaration order. It starts at 1, then for each field multiplies by
   * 1000003 and XORs in that field's hash. Int overflow simply wraps.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nodeId.hashCode();
    h$ *= 1000003;
    h$ ^= dataRow.hashCode();
    h$ *= 1000003;
    h$ ^= edgesData.hashCode();
    return h$;
  }

}
