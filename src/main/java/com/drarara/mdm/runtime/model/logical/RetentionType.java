/*
 * The three retention kinds, set in a policy next to a duration and time unit.
 */
package com.drarara.mdm.runtime.model.logical;

public enum RetentionType {
	FOREVER,
	NEVER,
	PERIOD
}
