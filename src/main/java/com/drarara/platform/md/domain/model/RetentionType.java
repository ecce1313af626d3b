/*
 * Kinds of retention a RetentionPolicy can have; new policies default to FOREVER.
 */
package com.drarara.platform.md.domain.model;

public enum RetentionType {
	FOREVER,NEVER,PERIOD}
