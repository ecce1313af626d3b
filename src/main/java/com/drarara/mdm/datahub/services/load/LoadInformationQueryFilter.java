/*
 * Criteria for listing or counting loads, handed to the load service's query and count methods.
 * The data location is fixed when the builder is created and cannot be changed through the
 * builder's public setters; every other criterion defaults to null. Non-null criteria combine, so
 * setting loadStatus and jobNamePattern narrows on both.
 */
package com.drarara.mdm.datahub.services.load;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;

import javax.annotation.Nullable;

/**
 * Filter on the loads of one data location. A null criterion does not filter; the patterns are SQL
 * LIKE patterns, with the wildcards given by the caller.
 */
@AutoValue
public abstract class LoadInformationQueryFilter {

    /**
     * Always set, from the argument of builder.
     */
    public abstract DataLocationName dataLocationName();

    @Nullable
    public abstract LoadType loadType();

    @Nullable
    public abstract LoadId loadId();

    @Nullable
    public abstract BatchId batchId();

    @Nullable
    public abstract LoadStatus loadStatus();

    @Nullable
    public abstract String jobNamePattern();

    @Nullable
    public abstract String programNamePattern();

    @Nullable
    public abstract String queueNamePattern();

    @Nullable
    public abstract String loadCreator();

    @Nullable
    public abstract String batchSubmitter();

    @Nullable
    public abstract String loadDescriptionPattern();

    @Nullable
    public abstract String continuousLoadName();

    /**
     * Passing null here throws NullPointerException from the generated setter, so a filter always
     * has a data location.
     */
    public static Builder builder(final DataLocationName dataLocationName) {
        return new AutoValue_LoadInformationQueryFilter.Builder().dataLocationName(dataLocationName);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Package-private, so callers outside this package can set the data location only through
         * builder.
         */
        abstract Builder dataLocationName(DataLocationName dataLocationName);

        public abstract Builder loadType(@Nullable LoadType loadType);

        public abstract Builder loadId(@Nullable LoadId loadId);

        public abstract Builder batchId(@Nullable BatchId batchId);

        public abstract Builder loadStatus(@Nullable LoadStatus loadStatus);

        /**
         * Used as given, so a value without wildcards matches only the exact name.
         */
        public abstract Builder jobNamePattern(@Nullable String jobNamePattern);

        public abstract Builder programNamePattern(@Nullable String programNamePattern);

        public abstract Builder queueNamePattern(@Nullable String queueNamePattern);

        public abstract Builder loadCreator(@Nullable String loadCreator);

        public abstract Builder batchSubmitter(@Nullable String batchSubmitter);

        public abstract Builder loadDescriptionPattern(@Nullable String loadDescriptionPattern);

        public abstract Builder continuousLoadName(@Nullable String continuousLoadName);

        /**
         * Cannot fail for a missing data location, since builder always sets one.
         */
        public abstract LoadInformationQueryFilter build();
    }
}
