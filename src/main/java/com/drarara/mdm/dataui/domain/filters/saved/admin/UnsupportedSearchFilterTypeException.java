package com.drarara.mdm.dataui.domain.filters.saved.admin;

/**
 * Exception thrown when an non supported filter type is defined
 */
public class UnsupportedSearchFilterTypeException extends RuntimeException {
  /**
   * Thrown before validation when the supplied types do not cover the definition.
   */
  public UnsupportedSearchFilterTypeException(String message) {
    super(message);
  }
}
