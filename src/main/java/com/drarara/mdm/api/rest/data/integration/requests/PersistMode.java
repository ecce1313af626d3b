/*
 * Enumerates the three persist modes: ALWAYS, IF_NO_ERROR_OR_MATCH and NEVER.
 */
package com.drarara.mdm.api.rest.data.integration.requests;

public enum PersistMode {
	ALWAYS, IF_NO_ERROR_OR_MATCH, NEVER
}
