/*
 * How embedded content is shown: as a card or as content.
 */
package com.drarara.mdm.runtime.model.logical;

public enum EmbeddedMode {
	CARD,
	CONTENT
}
