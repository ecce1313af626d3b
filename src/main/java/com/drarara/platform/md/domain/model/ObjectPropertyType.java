/*
 * Kinds of object property; new ones default to VALUE, and setting VALUE clears any target object.
 */
package com.drarara.platform.md.domain.model;

public enum ObjectPropertyType {
	MULTI_RECORDS,
	SINGLE_RECORD,
	VALUE

}
