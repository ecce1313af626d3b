/*
 * Wraps a node name string as a value type whose toString returns the raw string.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class GraphNodeName {
	public abstract String nameString();

	public static GraphNodeName valueOf(String name) {
		return new AutoValue_GraphNodeName(name);
	}

	@Override
	public final String toString() {
		return nameString();
	}
}
