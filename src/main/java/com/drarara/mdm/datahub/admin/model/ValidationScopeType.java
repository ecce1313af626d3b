/*
 * Fixed set of validation scope values, referenced by constant name.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ValidationScopeType {
  NONE,
  POST_CONSO,
  PRE_CONSO,
  PRE_POST;

}
