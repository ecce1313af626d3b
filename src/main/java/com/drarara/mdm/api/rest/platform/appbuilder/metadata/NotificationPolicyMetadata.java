/*
 * Immutable notification-policy record and its nested job condition, both read from and written to
 * JSON through Jackson. Deserialization goes through the AutoValue builders named in
 * @JsonDeserialize, so each JSON key lands on the matching @JsonProperty builder setter and
 * build() produces the value. Serialization uses the annotated accessors and, under NON_NULL,
 * leaves out any policy property that is null. withName copies an existing policy through
 * toBuilder and swaps only the name.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.NamedMetadata;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * A policy that defines when a notification can be send to message servers.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = AutoValue_NotificationPolicyMetadata.Builder.class)
@AutoValue
@ParametersAndReturnValuesAreNonnullByDefault
public abstract class NotificationPolicyMetadata implements NamedMetadata {

  /**
   * Job criteria kept as one nullable value inside the policy; the two notify flags are primitive
   * and every other property may be null, so a Condition can carry a name pattern, any subset of
   * the six count thresholds, or none of them.
   */
  @JsonDeserialize(builder = AutoValue_NotificationPolicyMetadata_Condition.Builder.class)
  @AutoValue
  public static abstract class Condition {
    @JsonProperty("jobNamePattern")
    public abstract @Nullable String jobNamePattern();

    /**
     * As a primitive this flag has no null state, and an AutoValue builder expects primitive
     * properties to be set before build(), so JSON that omits either notify flag fails to
     * deserialize.
     */
    @JsonProperty("notifyOnJobFailure")
    public abstract boolean notifyOnJobFailure();

    @JsonProperty("notifyOnJobSuccess")
    public abstract boolean notifyOnJobSuccess();

    @JsonProperty("totalRowCountThreshold")
    public abstract @Nullable Long totalRowCountThreshold();

    @JsonProperty("errorCountThreshold")
    public abstract @Nullable Long errorCountThreshold();

    @JsonProperty("insertCountThreshold")
    public abstract @Nullable Long insertCountThreshold();

    @JsonProperty("updateCountThreshold")
    public abstract @Nullable Long updateCountThreshold();

    @JsonProperty("deleteCountThreshold")
    public abstract @Nullable Long deleteCountThreshold();

    @JsonProperty("mergeCountThreshold")
    public abstract @Nullable Long mergeCountThreshold();

    public static Builder builder() {
      return new AutoValue_NotificationPolicyMetadata_Condition.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
      @JsonProperty("jobNamePattern")
      public abstract Builder jobNamePattern(@Nullable String value);

      @JsonProperty("notifyOnJobFailure")
      public abstract Builder notifyOnJobFailure(boolean value);

      @JsonProperty("notifyOnJobSuccess")
      public abstract Builder notifyOnJobSuccess(boolean value);

      @JsonProperty("totalRowCountThreshold")
      public abstract Builder totalRowCountThreshold(@Nullable Long value);

      @JsonProperty("errorCountThreshold")
      public abstract Builder errorCountThreshold(@Nullable Long value);


      @JsonProperty("insertCountThreshold")
      public abstract Builder insertCountThreshold(@Nullable Long value);

      @JsonProperty("updateCountThreshold")
      public abstract Builder updateCountThreshold(@Nullable Long value);

      @JsonProperty("deleteCountThreshold")
      public abstract Builder deleteCountThreshold(@Nullable Long value);

      @JsonProperty("mergeCountThreshold")
      public abstract Builder mergeCountThreshold(@Nullable Long value);

      public abstract Condition build();
    }
  }

  @JsonProperty("label")
  public abstract String label();

  @JsonProperty("description")
  public abstract @Nullable String description();

  /**
   * label is required: the builder rejects null for it, and build() fails if it was never set.
   * notificationServer is null for a policy without a server, such as one whose server was deleted.
   */
  @JsonProperty("notificationServer")
  public abstract @Nullable String notificationServer();

  /**
   * Primitive, so it always appears in serialized JSON even under NON_NULL, and the builder needs
   * it set before build().
   */
  @JsonProperty("useComplexCondition")
  public abstract boolean useComplexCondition();

  @JsonProperty("complexCondition")
  public abstract @Nullable String complexCondition();

  @JsonProperty("condition")
  public abstract @Nullable Condition condition();

  @JsonProperty("payload")
  public abstract @Nullable String payload();

  @JsonProperty("properties")
  public abstract @Nullable Map<String, String> properties();

  /**
   * Rebuilds the policy with every property copied from this one and only the name replaced; the
   * original instance is left unchanged.
   */
  @Override
  public NamedMetadata withName(String value) {
    // The builder's name setter accepts null, so this check is what stops withName from taking
    // null; a null argument throws NullPointerException before any copy is made.
    Preconditions.checkNotNull(value);
    return toBuilder().name(value).build();
  }

  /**
   * AutoValue implements this to return a builder preloaded with this instance's values; being
   * package-private, it is callable only from this package.
   */
  abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_NotificationPolicyMetadata.Builder();
  }

  @AutoValue.Builder
  public static abstract class Builder {
    /**
     * Unlike withName, this setter takes null.
     */
    @JsonProperty("name")
    public abstract Builder name(@Nullable String value);

    @JsonProperty("label")
    public abstract Builder label(String value);

    @JsonProperty("description")
    public abstract Builder description(@Nullable String value);

    @JsonProperty("notificationServer")
    public abstract Builder notificationServer(@Nullable String value);

    @JsonProperty("useComplexCondition")
    public abstract Builder useComplexCondition(boolean value);

    @JsonProperty("complexCondition")
    public abstract Builder complexCondition(@Nullable String value);

    @JsonProperty("condition")
    public abstract Builder condition(@Nullable Condition value);

    @JsonProperty("payload")
    public abstract Builder payload(@Nullable String value);

    @JsonProperty("properties")
    public abstract Builder properties(@Nullable Map<String, String> value);

    public abstract NotificationPolicyMetadata build();
  }

}
