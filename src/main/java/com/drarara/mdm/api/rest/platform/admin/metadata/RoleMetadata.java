/*
 * Immutable role description: a required name, an optional label and description, a list of emails
 * and a list of privilege grants. It is written to JSON without null fields and read back through
 * the value implementation's Builder, while each Grant is read through its own JsonCreator
 * factory. withName makes a renamed copy through toBuilder.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.NamedMetadata;
import com.drarara.platform.idm.core.xdmrole.AccessMode;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;

import java.util.Collection;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = AutoValue_RoleMetadata.Builder.class)
@AutoValue
public abstract class RoleMetadata implements NamedMetadata {
  /**
   * Pairs one PrivilegeType with an AccessMode, read and written as the JSON fields "privilege"
   * and "accessType"; the Java accessor for the privilege is called name.
   */
  @AutoValue
  public abstract static class Grant {
    public static enum AccessType {
      DENIED, READ, READ_WRITE
    }

    @JsonProperty("privilege")
    public abstract PrivilegeType name();

    @JsonProperty("accessType")
    public abstract AccessMode accessType();

    /**
     * Used by Jackson to build a Grant from the two named JSON fields.
     */
    @JsonCreator
    public static Grant create(@JsonProperty("privilege") PrivilegeType name,
                               @JsonProperty("accessType") AccessMode accessType) {
      return new AutoValue_RoleMetadata_Grant(name, accessType);
    }
  }

  @Override
  @JsonProperty("name")
  public abstract String name();

  @JsonProperty("label")
  public abstract @Nullable String label();

  @JsonProperty("description")
  public abstract @Nullable String description();

  @JsonProperty("emails")
  public abstract ImmutableList<String> emails();

  @JsonProperty("grants")
  public abstract ImmutableList<Grant> grants();

  @Override
  public RoleMetadata withName(String name) {
    // A null name fails here with NullPointerException; every other field is carried over
    // unchanged.
    Preconditions.checkNotNull(name);

    return toBuilder().name(name).build();
  }

  abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_RoleMetadata.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    @JsonProperty("name")
    public abstract Builder name(String name);

    @JsonProperty("label")
    public abstract Builder label(@Nullable String label);

    @JsonProperty("description")
    public abstract Builder description(@Nullable String description);

    /**
     * Takes any Collection while the accessors return ImmutableList, so JSON arrays and plain
     * lists can be passed directly.
     */
    @JsonProperty("emails")
    public abstract Builder emails(Collection<String> emails);

    @JsonProperty("grants")
    public abstract Builder grants(Collection<Grant> grants);

    public abstract RoleMetadata build();
  }

}
