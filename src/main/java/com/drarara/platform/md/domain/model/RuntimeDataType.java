package com.drarara.platform.md.domain.model;

/**
 * <B>Enum</B> RuntimeDataType.
 * <p>The Runtime DataTypes</p>
 */
public enum RuntimeDataType {

  /** The Constant BINARY. */
  BINARY,

  /** The Constant BOOLEAN. */
  BOOLEAN,

  /** The Constant BYTE_INTEGER. */
  BYTE_INTEGER,

  /** The Constant DATE. */
  DATE,

  /** The Constant DECIMAL. */
  DECIMAL,

  /** The Constant INTEGER. */
  INTEGER,

  /** The Constant LONG_INTEGER. */
  LONG_INTEGER,

  /** The Constant LONG_TEXT. */
  LONG_TEXT,

  /** The Constant SHORT_INTEGER. */
  SHORT_INTEGER,

  /** The Constant STRING. */
  STRING,

  /** The Constant TIMESTAMP. */
  TIMESTAMP,

  /** The Constant UUID. */
  UUID,

}
