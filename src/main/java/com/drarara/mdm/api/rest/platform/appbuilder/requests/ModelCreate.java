/*
 * Request body for creating a model together with a nested branch request, read from JSON through
 * the AutoValue builder. All four fields are required, so build() throws if any is missing.
 * Validation checks the name and then hands the nested branch its own sub-path, so errors inside
 * the branch are reported under "branch".
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@JsonDeserialize(builder = AutoValue_ModelCreate.Builder.class)
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class ModelCreate implements RequestPayload {


  public abstract String name();

  public abstract String label();

  /**
   * Unlike DataLocationCreate, description is not nullable here, so omitting it fails build().
   */
  public abstract String description();

  public abstract BranchCreate branch();

  public static Builder builder() {
    return new AutoValue_ModelCreate.Builder();
  }

  @Override
  public void validate(final Path path) throws InvalidObjectException {
    CommonValidations.INSTANCE.validateIdentifier(path.subPath("name"), this.name(), 128);
    this.branch().validate(path.subPath("branch"));
  }


  @AutoValue.Builder
  public static abstract class Builder {

    @JsonProperty("name")
    public abstract Builder name(String name);

    @JsonProperty("label")
    public abstract Builder label(String label);

    @JsonProperty("description")
    public abstract Builder description(String description);

    @JsonProperty("branch")
    public abstract Builder branch(BranchCreate branch);

    public abstract ModelCreate build();

  }

}
