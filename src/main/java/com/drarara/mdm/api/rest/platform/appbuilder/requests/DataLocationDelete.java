/*
 * Request body for deleting a data location, read from JSON through the AutoValue builder; its
 * single optional field decides whether the schema is dropped as well.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@JsonDeserialize(builder = AutoValue_DataLocationDelete.Builder.class)
@AutoValue
public abstract class DataLocationDelete {

  private static final String DROP_SCHEMA = "DROP";

  /**
   * Package-private so callers read the decision through dropSchemaWithDataLocation instead of the
   * raw string.
   */
  @Nullable
  abstract String dropSchema();

  /**
   * True only when dropSchema is exactly "DROP"; null, an absent field, "drop" or any other text
   * all give false. Calling equals on the constant keeps a null field from throwing.
   */
  public boolean dropSchemaWithDataLocation() {
    return DROP_SCHEMA.equals(this.dropSchema());
  }

  public static Builder builder() {
    return new AutoValue_DataLocationDelete.Builder();
  }

  @AutoValue.Builder
  public static abstract class Builder {

    @JsonProperty("dropSchema")
    public abstract Builder dropSchema(final String dropSchema);

    public abstract DataLocationDelete build();

  }
}
