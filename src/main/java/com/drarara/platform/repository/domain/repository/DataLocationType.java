/*
 * Kinds of data location; DEV is the only one defined.
 */
package com.drarara.platform.repository.domain.repository;

public enum DataLocationType {
	DEV
}
