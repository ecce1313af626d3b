package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

/**
 * The node instance IDs in the returned GraphData carry a node name and view type, which select a
 * GraphNode and its GraphNodeVariant in the named view.
 */
public interface GraphDataProvider {

    /**
     * Loads the data from the data access layer for view generation, based
     * on the provided parameters.
     *
     * @param dataLocation location for which to generate the view
     * @param application application for which to generate the view
     * @param graphViewName name of the graph view to generate
     * @param startNodeInstance instance (record, node, and view type) to start generating from
     * @return GraphData data structure to use with an appropriate {@link GraphView}
     */
    GraphData queryData(
      DataLocationName dataLocation,
      ApplicationName application,
      String graphViewName,
      GraphData.NodeInstanceId startNodeInstance);




    /**
     * Takes the same parameters as queryData plus an edge name, which is a GraphEdgeName of the
     * view named by graphViewName.
     */
    GraphData  queryExpandedData(
            DataLocationName dataLocation,
            ApplicationName application,
            String graphViewName,
            GraphData.NodeInstanceId startNodeInstance,
            GraphEdgeName edgeName);

}
