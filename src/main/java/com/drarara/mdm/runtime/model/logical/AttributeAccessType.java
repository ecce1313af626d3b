/*
 * Access levels for an attribute: denied, read, or read and write.
 */
package com.drarara.mdm.runtime.model.logical;

public enum AttributeAccessType {
	DENIED,
	READ,
	READ_WRITE
}
