/*
 * Retention modes; RetentionPolicy defaults each of its four type fields to FOREVER.
 */
package com.drarara.mdm.datahub.admin.model;

public enum RetentionType {
	FOREVER,
	NEVER,
	PERIOD
}
