/*
 * Four retention modes; the package-private EntityRetention constructor starts every category at
 * DEFAULT.
 */
package com.drarara.platform.md.domain.model;

public enum EntityRetentionType {

	DEFAULT, FOREVER, NEVER, PERIOD;
	
}
