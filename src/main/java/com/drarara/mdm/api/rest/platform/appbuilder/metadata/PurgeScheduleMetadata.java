/*
 * Immutable schedule for a purge, read from JSON through the AutoValue builder and written with
 * null properties omitted. The cron expression is a required, non-null string and the two flags
 * are primitives, so the builder needs all three before build() succeeds.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

/**
 * Schedule for a type of purge (logs, repository artifacts)
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = AutoValue_PurgeScheduleMetadata.Builder.class)
@AutoValue
@ParametersAndReturnValuesAreNonnullByDefault
public abstract class PurgeScheduleMetadata {

    @JsonProperty("cronExpression")
    public abstract String cronExpression();

    @JsonProperty("active")
    public abstract boolean active();

    @JsonProperty("purgeRepositoryArtifacts")
    public abstract boolean purgeRepositoryArtifacts();


    public static Builder builder() {
        return new AutoValue_PurgeScheduleMetadata.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        /**
         * Non-null under the package-wide default annotation; the cron text is stored as given,
         * with no parsing or validation here.
         */
        @JsonProperty("cronExpression")
        public abstract Builder cronExpression(String value);

        @JsonProperty("active")
        public abstract Builder active(boolean value);

        @JsonProperty("purgeRepositoryArtifacts")
        public abstract Builder purgeRepositoryArtifacts(boolean value);

        public abstract PurgeScheduleMetadata build();

    }

}
