/*
 * Retention kinds for an entity: default, forever, never, or a period.
 */
package com.drarara.mdm.runtime.model.logical;

public enum EntityRetentionType {
	DEFAULT,
	FOREVER,
	NEVER,
	PERIOD
}
