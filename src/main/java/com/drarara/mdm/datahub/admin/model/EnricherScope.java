/*
 * Four enricher scopes; declaration order fixes their ordinals from NONE at 0 to PRE_PAST at 3.
 */
package com.drarara.mdm.datahub.admin.model;

public enum EnricherScope {
	NONE,
	POST_CONSO,
	PRE_CONSO,
	PRE_POST;
}
