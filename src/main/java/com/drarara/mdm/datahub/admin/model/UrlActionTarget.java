/*
 * Fixed set of places where a URL action can open its target.
 */
package com.drarara.mdm.datahub.admin.model;

public enum UrlActionTarget {
  EDITOR_EMBEDDING_WITHOUT_TITLE,
  EDITOR_EMBEDDING_WITH_TITLE,
  NEW_BROWSER_TAB,
  SAME_BROWSER_TAB;

}
