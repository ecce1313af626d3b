/*
 * Immutable notification server description, written to JSON with a null name and description left
 * out, and read back from JSON through the value implementation's Builder. Callers build instances
 * with builder() and the abstract setters. withName derives a renamed copy through toBuilder and
 * keeps every other field.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.NamedMetadata;
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation;

import java.util.Map;

import javax.annotation.Nullable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = AutoValue_NotificationServerMetadata.Builder.class)
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class NotificationServerMetadata implements NamedMetadata {
  @Override
  @JsonProperty("name")
  public abstract @Nullable String name();

  @JsonProperty("label")
  public abstract String label();

  @JsonProperty("description")
  public abstract @Nullable String description();

  @JsonProperty("pluginId")
  public abstract String pluginId();

  @JsonProperty("pluginProperties")
  public abstract ImmutableMap<String, MaybeSecretRepresentation> pluginProperties();

  @JsonProperty("workflow")
  public abstract boolean workflow();

  /**
   * Rejects a null name with NullPointerException before building, even though the name property
   * itself is nullable, so a copy is never renamed to null.
   */
  @Override
  public NotificationServerMetadata withName(String name) {
    Preconditions.checkNotNull(name);

    return toBuilder().name(name).build();
  }

  /**
   * Package-private, so only withName and code in this package can start a builder from an
   * existing instance.
   */
  abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_NotificationServerMetadata.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    @JsonProperty("name")
    public abstract Builder name(@Nullable String name);

    @JsonProperty("label")
    public abstract Builder label(String label);

    @JsonProperty("description")
    public abstract Builder description(@Nullable String description);

    @JsonProperty("pluginId")
    public abstract Builder pluginId(String pluginId);

    @JsonProperty("workflow")
    public abstract Builder workflow(boolean workflow);

    @JsonProperty("pluginProperties")
    public abstract Builder pluginProperties(Map<String, MaybeSecretRepresentation> pluginProperties);

    public abstract NotificationServerMetadata build();
  }
}
