/*
 * Immutable value holding three caps on graph query size, from the overall edge-instance count
 * down to instances per source node instance and edge type; callers create it only through the
 * builder.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph.impl;

import com.google.auto.value.AutoValue;

import static com.drarara.commons.util.lang.SystemProperties.intProp;

@AutoValue
public abstract class GraphQueryLimit {

    public abstract int maxTotalEdgeInstances();

    public abstract int maxInstancesPerEdgeType();

    public abstract int maxInstancesPerSourceNodeInstanceAndEdgeType();

    /**
     * Each cap starts from intProp on its named system property, falling back to 50,000, 1,000 and
     * 100 in order; a setter called on the builder overrides that start value.
     */
    public static Builder builder() {
        return new AutoValue_GraphQueryLimit.Builder()
                .maxTotalEdgeInstances(intProp("com.drarara.mdm.graph.maxTotalEdgeInstances", 50_000))
                .maxInstancesPerEdgeType(intProp("com.drarara.mdm.graph.maxInstancesPerEdgeType", 1000))
                .maxInstancesPerSourceNodeInstanceAndEdgeType(intProp("com.drarara.mdm.graph.maxInstancesPerSourceNodeInstanceAndEdgeType", 100));
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder maxTotalEdgeInstances(int queryLocalLimit);

        public abstract Builder maxInstancesPerEdgeType(int queryLocalLimit);

        public abstract Builder maxInstancesPerSourceNodeInstanceAndEdgeType(int queryLocalLimit);

        public abstract GraphQueryLimit build();

    }


}
