/*
 * Holds the REST API version as a shared public constant; the class has no instance members.
 */
package com.drarara.mdm.api.rest;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
public final class RestApi {
  /** API version. */
  public static final String VERSION = "";
}
