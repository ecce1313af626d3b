package com.drarara.mdm.runtime.model.dataaccess;

/**
 * Defines known/standard values for the authoring type.
 *
 */
public class AuthoringTypeValues {

  /**
   * The operation corresponds to an override operation.
   */
  public static final String AUTHORING_TYPE_OVERRIDE = "OVERRIDE";

  /**
   * The operation corresponds to a data entry operation.
   */
  public static final String AUTHORING_TYPE_DATA_ENTRY = "DATA_ENTRY";

}
