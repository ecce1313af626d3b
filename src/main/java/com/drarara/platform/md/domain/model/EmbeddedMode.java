/*
 * Lists two embedded modes, CARD and CONTENT.
 */
package com.drarara.platform.md.domain.model;

/********************************************
 * List : EmbeddedMode
 ********************************************/
public enum EmbeddedMode
{
  CARD, CONTENT
}
