/*
 * Jackson annotation holder that exposes the three Validation accessors as properties. It has no
 * NON_NULL setting, unlike the LoadInfo mixins, so nulls follow the mapper's default inclusion.
 */
package com.drarara.mdm.api.infra.mixin;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.api.rest.data.integration.results.Validation;
import com.drarara.mdm.core.domain.ValidationId;

public abstract class ValidationMixin extends Validation {

  @Override
  @JsonProperty
  public abstract ValidationId.ConstraintType validationType();

  /**
   * Gets the name of the validation
   */
  @Override
  @JsonProperty
  public abstract String validationName();

  /**
   * Gets the validation error message
   */
  @Override
  @JsonProperty
  public abstract String validationErrorMessage();
}
