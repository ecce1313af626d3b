/*
 * Where a URL action opens: embedded in an editor, or a browser tab.
 */
package com.drarara.platform.md.domain.model;

public enum UrlActionTarget
{
	EDITOR_EMBEDDING_WITHOUT_TITLE,
	EDITOR_EMBEDDING_WITH_TITLE,
	NEW_BROWSER_TAB,
	SAME_BROWSER_TAB
}
