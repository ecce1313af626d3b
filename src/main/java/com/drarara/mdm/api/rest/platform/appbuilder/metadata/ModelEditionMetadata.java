/*
 * Read-only view of a model edition for JSON output: its id, an optional description, its status,
 * the branch it belongs to, and a key derived from the branch id and the edition id.
 * fromModelEdition copies these from a ModelEdition. It builds the nested BranchMetadata first,
 * taking the id from the edition and the name, label and description from its model branch.
 * NON_NULL inclusion drops a null description from the output, and key() is written as the "key"
 * property even though the builder has no setter for it.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

import javax.annotation.Nullable;

/**
 * Base metadata for model editions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
@AutoValue.CopyAnnotations
public abstract class ModelEditionMetadata {

    /**
     * Base representation for branch.
     */
    @AutoValue
    public abstract static class BranchMetadata {
        /** Technical branch identifier. */
        @JsonProperty("id")
        public abstract long id();
        /** Branch name. */
        @JsonProperty("name")
        public abstract String name();
        /** Branch label. */
        @JsonProperty("label")
        public abstract String label();
        /** Branch description. */
        @JsonProperty("description")
        @Nullable
        public abstract String description();

        /**
         * Under AutoValue, build() fails if id, name or label was not set; description may be left
         * null.
         */
        public static Builder builder() {
            return new AutoValue_ModelEditionMetadata_BranchMetadata.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {
            public abstract Builder id(long value);

            public abstract Builder name(String value);

            public abstract Builder label(String value);

            public abstract Builder description(@Nullable String value);

            public abstract BranchMetadata build();
        }
    }

    @JsonProperty("id")
    abstract long id();

    @JsonProperty("description")
    @Nullable
    abstract String description();

    @JsonProperty("status")
    abstract ModelEditionStatus status();

    @JsonProperty("branch")
    abstract BranchMetadata branch();

    // Derived from the branch id and the edition id
    @JsonProperty("key")
    String key() {
        // Recomputed on every call. For example, branch id 3 and edition id 12 give "3.12".
        return new ModelEditionKey(branch().id(), id()).toString();
    }

    /**
     * Creates the instance from the ModelEdition business layer instance.
     * 
     * @param modelEdition
     *            the ModelEdition
     * @return the created instance
     */
    public static ModelEditionMetadata fromModelEdition(final ModelEdition modelEdition) {
        // Fails fast on null input, before any getter is read.
        Preconditions.checkNotNull(modelEdition);

        // The branch data comes from two sources: the id from getBranchID() on the edition, and
        // the other fields from getModelBranch().
        return builder()
                .branch(BranchMetadata.builder().id(modelEdition.getBranchID())
                        .name(modelEdition.getModelBranch().getName()).label(modelEdition.getModelBranch().getLabel())
                        .description(modelEdition.getModelBranch().getDescription()).build())
                .id(modelEdition.getEditionID()).description(modelEdition.getDescription())
                .status(modelEdition.getStatus()).build();
    }

    /**
     * Private, so fromModelEdition is the only factory this class offers.
     */
    private static Builder builder() {
        return new AutoValue_ModelEditionMetadata.Builder();
    }

    @AutoValue.Builder
    abstract static class Builder {
        abstract Builder id(long value);

        abstract Builder description(@Nullable String value);

        abstract Builder status(ModelEditionStatus value);

        abstract Builder branch(BranchMetadata value);

        abstract ModelEditionMetadata build();
    }
}
