/*
 * Request to create a branch with a name, label and description, built through its AutoValue
 * builder, which Jackson also uses for deserialization. validate applies the shared identifier
 * check to the name only, passing the value 128 and the sub-path "name" under which any error is
 * reported. Label and description are not checked here.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;

@AutoValue
@JsonDeserialize(builder = AutoValue_BranchCreate.Builder.class)
public abstract class BranchCreate implements RequestPayload{

  public abstract String name();

  public abstract String label();

  public abstract String description();

  public static Builder builder() {
    return new AutoValue_BranchCreate.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    @JsonProperty("name")
    public abstract Builder name(String value);

    @JsonProperty("label")
    public abstract Builder label(String value);

    @JsonProperty("description")
    public abstract Builder description(String value);

    public abstract BranchCreate build();

  }

  @Override
  public void validate(Path path) throws InvalidObjectException {
    RequestPayload.CommonValidations.INSTANCE.validateIdentifier(
        path.subPath("name"),
        name(),
        128
    );
  }

}
