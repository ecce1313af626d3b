/*
 * Summary of a root model for JSON output: its name, label, optional description and the names of
 * the data locations that use it. fromRootModel copies these from a RootModel and turns the name
 * objects into plain strings through nameString().
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Root model representation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class ModelMetadata {

    /** Model name. */
    @JsonProperty("name")
    abstract String name();
    /** Model label. */
    @JsonProperty("label")
    abstract String label();
    /** Model description. */
    @JsonProperty("description")
    @Nullable
    abstract String description();
    /** List of the data locations linked to the root model. */
    @JsonProperty("usedIn")
    abstract ImmutableList<String> usedIn();

    /**
     * Creates an instance from root model.
     * @param rootModel the original root model
     * @return the created instance.
     */
    public static ModelMetadata fromRootModel(final RootModel rootModel) {
        Preconditions.checkNotNull(rootModel);
        // usedIn keeps the iteration order of getUsedInDataLocations(), and an empty collection
        // gives an empty list. The builder stores the names as an ImmutableList copy, so later
        // changes to the source collection do not reach the instance.
        return builder().name(rootModel.getModelName().nameString()).label(rootModel.getLabel())
                .description(rootModel.getDescription()).usedIn(rootModel.getUsedInDataLocations().stream()
                        .map(it -> it.getDataLocationName().nameString()).collect(Collectors.toList()))
                .build();
    }

    /**
     * Private, so fromRootModel is the only public way to create an instance.
     */
    private static Builder builder() {
        return new AutoValue_ModelMetadata.Builder();
    }

    @AutoValue.Builder
    abstract static class Builder {
        abstract Builder name(String value);

        abstract Builder label(String value);

        abstract Builder description(@Nullable String value);

        /**
         * Accepts any Collection, but the resulting property is always an ImmutableList.
         */
        abstract Builder usedIn(Collection<String> value);

        abstract ModelMetadata build();
    }

}
