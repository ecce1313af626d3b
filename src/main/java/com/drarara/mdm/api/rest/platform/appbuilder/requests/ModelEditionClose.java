/*
 * Request body carrying the description used when closing a model edition, read from JSON through
 * the AutoValue builder; the field is required and build() throws if it is absent.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;

@JsonDeserialize(builder = AutoValue_ModelEditionClose.Builder.class)
@AutoValue
public abstract class ModelEditionClose {

  public abstract String description();

  public static Builder builder() {
    return new AutoValue_ModelEditionClose.Builder();
  }

  @AutoValue.Builder
  public static abstract class Builder {

    @JsonProperty("description")
    public abstract Builder description(String description);

    public abstract ModelEditionClose build();

  }
}
