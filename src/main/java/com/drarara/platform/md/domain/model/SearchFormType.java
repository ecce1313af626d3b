package com.drarara.platform.md.domain.model;

/**
 * <B>Enum</B> Search Form Type.
 */
public enum SearchFormType {

  /** The Constant BYFORM. */
  BYFORM, /** The Constant CUSTOMFORM. */
  /**
   * SearchType has these constants plus ADVANCED, with underscored spellings.
   */
  CUSTOMFORM, /** The Constant SEMQL. */
  SEMQL, /** The Constant TEXT. */
  TEXT,

}
