/*
 * Immutable value implementation of Error: the constructor rejects a null message or id, getters
 * return the stored fields, and equals, hashCode and toString cover all four fields. Error's
 * create methods construct it, each with a fresh random UUID.
 */
package com.drarara.mdm.api.rest.errors;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

import javax.annotation.Nullable;

final class AutoValue_Error extends Error {

  private final String errorMessage;

  private final UUID errorId;

  private final int statusCode;

  private final @Nullable Throwable throwable;

  AutoValue_Error(
      String errorMessage,
      UUID errorId,
      int statusCode,
      @Nullable Throwable throwable) {
    // Message and id are required, and a null for either fails at once with NullPointerException,
    // while statusCode may be any int and throwable may be null.
    if (errorMessage == null) {
      throw new NullPointerException("Null errorMessage");
    }
    this.errorMessage = errorMessage;
    if (errorId == null) {
      throw new NullPointerException("Null errorId");
    }
    this.errorId = errorId;
    this.statusCode = statusCode;
    this.throwable = throwable;
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public UUID getErrorId() {
    return errorId;
  }

  @Override
  public int getStatusCode() {
    return statusCode;
  }

  @JsonIgnore
  @Override
  public @Nullable Throwable getThrowable() {
    return throwable;
  }

  @Override
  public String toString() {
    return "Error{"
        + "errorMessage=" + errorMessage + ", "
        + "errorId=" + errorId + ", "
        + "statusCode=" + statusCode + ", "
        + "throwable=" + throwable
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any Error through its getters, not only this class, so two errors are equal
    // only when message, id, status and throwable all match; separately created errors differ
    // because each gets a new UUID.
    if (o instanceof Error) {
      Error that = (Error) o;
      return this.errorMessage.equals(that.getErrorMessage())
          && this.errorId.equals(that.getErrorId())
          && this.statusCode == that.getStatusCode()
          && (this.throwable == null ? that.getThrowable() == null : this.throwable.equals(that.getThrowable()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= errorMessage.hashCode();
    h *= 1000003;
    h ^= errorId.hashCode();
    h *= 1000003;
    h ^= statusCode;
    h *= 1000003;
    // A null throwable contributes 0, in line with equals, where two null throwables count as
    // equal.
    h ^= (throwable == null) ? 0 : throwable.hashCode();
    return h;
  }

}
