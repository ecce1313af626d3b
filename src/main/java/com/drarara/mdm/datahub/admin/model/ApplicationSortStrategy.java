/*
 * Two ways of ordering applications: by label or by position.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ApplicationSortStrategy {
  LABEL,
  POSITION
}
