/*
 * Two possible override states of a survivorship rule on a record.
 */
package com.drarara.mdm.datahub.services.authoring;

public enum OverrideStatus {
  OVERRIDDEN, NOT_OVERRIDDEN
}
