package com.drarara.mdm.dataui.domain.filters.saved.admin;

/**
 * Exception thrown when an invalid filter is defined.
 */
public class InvalidSearchFilterException extends RuntimeException {
  /**
   * Unchecked, so throwing it inside a transaction callback rolls the transaction back.
   */
  public InvalidSearchFilterException(String message) {
    super(message);
  }
}
