/*
 * Scopes a dashboard may have: an application or a model.
 */
package com.drarara.mdm.runtime.model.logical;

public enum DashboardScope {
	APPLICATION,
	MODEL
}
