/*
 * Four choices of help content: both, description, metadata or none.
 */
package com.drarara.mdm.runtime.model.logical;

public enum HelpContent {
	BOTH,
	DESCRIPTION,
	METADATA,
	NONE
}
