package com.drarara.mdm.dataui.domain.filters.saved.admin;

/**
 * Exception thrown when no matching filter is found.
 */
public class NoSuchFilterException extends RuntimeException {
  /**
   * Also thrown when the filter exists but the caller's name doesn't match.
   */
  public NoSuchFilterException(String message) {
    super(message);
  }
}
