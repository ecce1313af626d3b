/*
 * Choices of behaviour when a validation fails: BLOCK, SKIP or WARN.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ValidationBehavior {
  BLOCK,
  SKIP,
  WARN;

}
