/*
 * Lists the two embedded modes; declaration order gives CARD ordinal 0 and CONTENT ordinal 1.
 */
package com.drarara.mdm.datahub.admin.model;

public enum EmbeddedMode {
	CARD,
	CONTENT;
}
