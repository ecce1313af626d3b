package com.drarara.platform.md.domain.model;

/**
 * <B>Enum</B> Search display type.
 */
public enum SearchDisplayType {

  /** The Constant CHECKBOX. */
  CHECKBOX, /** The Constant DATE_PICKER. */
  DATE_PICKER, /** The Constant DROP_DOWN. */
  DROP_DOWN, /** The Constant TEXT_FIELD. */
  TEXT_FIELD, /** The Constant VALUE_PICKER. */
  /**
   * Always offered by SearchParameter, together with TEXT_FIELD, whatever the atomic type.
   */
  VALUE_PICKER,

}
