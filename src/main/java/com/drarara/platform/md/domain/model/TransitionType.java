/*
 * Two transition kinds: embedded collection or fully qualified.
 */
package com.drarara.platform.md.domain.model;

public enum TransitionType
{
	EMBEDDED_COLLECTION,
	FULLY_QUALIFIED
}
