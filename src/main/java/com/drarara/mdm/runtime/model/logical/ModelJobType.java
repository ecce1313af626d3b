/*
 * Kinds of model job; INTEGRATION is the only kind declared here.
 */
package com.drarara.mdm.runtime.model.logical;

public enum ModelJobType {
	INTEGRATION
}
