package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.auto.value.AutoValue;

/**
 * A GraphEdgeName identifies a GraphEdge in a GraphView definition in the application.
 */
@AutoValue
public abstract class GraphEdgeName {

    /**
     * Creates a GraphEdgeName.
     *
     * @param nameString the string representation of the edge name.
     */
    public static GraphEdgeName valueOf(String nameString){
        // AutoValue rejects a null nameString with NullPointerException.
        return new AutoValue_GraphEdgeName(nameString);
    }

    public abstract String nameString();

    /**
     * Final, so every subclass prints just the raw name, e.g. where the name is used as a string
     * key.
     */
    @Override
    public final String toString() {
        return nameString();
    }

}
