package com.drarara.platform.md.domain.model;

/**
 * <B>Enum</B> Search Type.
 */
public enum SearchType {

  /** The Constant ADVANCED. */
  ADVANCED, /** Search by Form. */
  /**
   * Spelled BY_FORM here but BYFORM in SearchFormType, so the names do not convert directly
   * between the two.
   */
  BY_FORM, /** The Constant CUSTOM_FORM. */
  CUSTOM_FORM, /** The Constant SEMQL. */
  SEMQL, /** The Constant TEXT. */
  TEXT,

}
