/*
 * Immutable header row plus sample rows shown before an import, built by
 * DataImportContentWrapperSupport.getPreview and serialized to JSON.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

/**
 * A preview from actual data.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class DataImportPreview {

    /**
     * Serialized under the singular key header while the accessor is headers, so JSON clients must
     * read header.
     */
    @JsonProperty("header")
    public abstract ImmutableList<String> headers();

    @JsonProperty("rows")
    public abstract ImmutableList<ImmutableList<String>> rows();

    public static Builder builder() {
        return new AutoValue_DataImportPreview.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder headers(ImmutableList<String> headers);

        public abstract Builder rows(ImmutableList<ImmutableList<String>> rows);

        public abstract DataImportPreview build();
    }
}
