/*
 * Immutable key for one node instance: the graph node it belongs to, the data-access view type it
 * was read under, and the record's id. The constructor requires all three. Equality and hashing
 * use all three, so the same record under two view types gives two distinct ids.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_GraphData_NodeInstanceId extends GraphData.NodeInstanceId {

  private final GraphNodeName graphNodeName;

  private final DataAccessViewType viewType;

  private final RecordID recordId;

  AutoValue_GraphData_NodeInstanceId(
      GraphNodeName graphNodeName,
      DataAccessViewType viewType,
      RecordID recordId) {
    if (graphNodeName == null) {
      throw new NullPointerException("Null graphNodeName");
    }
    this.graphNodeName = graphNodeName;
    if (viewType == null) {
      throw new NullPointerException("Null viewType");
    }
    this.viewType = viewType;
    if (recordId == null) {
      throw new NullPointerException("Null recordId");
    }
    this.recordId = recordId;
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
  public RecordID getRecordId() {
    return recordId;
  }

  @Override
  public String toString() {
    return "NodeInstanceId{"
        + "graphNodeName=" + graphNodeName + ", "
        + "viewType=" + viewType + ", "
        + "recordId=" + recordId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any NodeInstanceId through its getters. The Object cast on recordId makes the call
    // bind to equals(Object), which dispatches on the record id's runtime class.
    if (o instanceof GraphData.NodeInstanceId) {
      GraphData.NodeInstanceId that = (GraphData.NodeInstanceId) o;
      return this.graphNodeName.equals(that.getGraphNodeName())
          && this.viewType.equals(that.getViewType())
          && ((Object) this.recordId).equals(that.getRecordId());
    }
    return false;
  }

  /**
   * Starts at 1, then multiplies by 1000003 and XORs in each field's hash in turn; recordId goes
   * through Object.hashCode dispatch in the same way as equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= graphNodeName.hashCode();
    h$ *= 1000003;
    h$ ^= viewType.hashCode();
    h$ *= 1000003;
    h$ ^= ((Object) recordId).hashCode();
    return h$;
  }

}
