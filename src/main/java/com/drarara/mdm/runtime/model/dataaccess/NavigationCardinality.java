/*
 * The two cardinalities a view navigation can have.
 */
package com.drarara.mdm.runtime.model.dataaccess;

public enum NavigationCardinality {

	TO_MANY,

	TO_ONE;
}
