/*
 * Settings for when a business view entity shows its record count.
 */
package com.drarara.mdm.runtime.model.logical;

public enum DisplayRecordCount {
	ALWAYS,
	NEVER,
	ON_DEMAND
}
