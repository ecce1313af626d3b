/*
 * Lists four help content choices: both, description, metadata, or none.
 */
package com.drarara.platform.md.domain.model;

public enum HelpContent {
  BOTH,
  DESCRIPTION,
  METADATA,
  NONE;

}
