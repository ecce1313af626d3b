package com.drarara.platform.md.domain.model;

/**
 * Enumeration for the different types of a display attribute.
 *
 */
public enum DisplayAttributeType
{
  /**
   * Simple attribute.
   */
  ATOMIC,
  /**
   * Complex attribute.
   */
  COMPLEX,
  /**
   * ID.
   */
  ID,
  /**
   * Reference attribute.
   */
  REFERENCE;
}
