/*
 * Two ways to order applications: by label or by position.
 */
package com.drarara.mdm.runtime.model.logical;

public enum ApplicationSortStrategy {
	LABEL,
	POSITION
}
