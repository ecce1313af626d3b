/*
 * Unchecked exception carrying only a wrapped cause, declared by transform.
 */
package com.drarara.platform.engine.core.impl.plugin;

public class ApiInvocationException extends RuntimeException {

  public ApiInvocationException(Throwable cause) {
    super(cause);
  }
}
