/*
 * Five fixed cause constants; the enum holds no fields or behaviour.
 */
package com.drarara.mdm.datahub.dups;

public enum DupsCheckoutCause {
  USER,
  SAME_GOLDEN,
  SAME_SUGG,
  SAME_XGRP,
  OTHER
}
