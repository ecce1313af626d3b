package com.drarara.platform.md.domain.model;

/**
 * This enumerated type defines the various access types that can be associated to an attribute. A privilege can define:
 *   * No privilege,
 *   * Read access,
 *   * Read & Write access.
 *
 */
public enum AttributeAccessType 
{
  /**
   * The DENIED modality prevents access to the attribute.
   */
  DENIED,

  /**
   * The READ modality grants read access on the attribute.
   */
  READ,

  /**
   * The READ_WRITE modality grants both read and write access on the attribute.
   */
  READ_WRITE;
}
