package com.drarara.mdm.dashboard.builder.core.impexp;

/**
 * The imported content is not a readable dashboard application (bad zip, missing or unknown
 * objects, unreadable YAML files).
 */
public class InvalidImportFormatException extends RuntimeException {

  public InvalidImportFormatException(String message) {
    super(message);
  }

  public InvalidImportFormatException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
