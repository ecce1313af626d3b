package com.drarara.mdm.dataui.domain.dataimport;

import com.google.auto.value.AutoValue;

/**
 * Representation of a import file.
 */
@AutoValue
public abstract class DataImportContent {
    // #region Attributes
    public abstract String filename();

    public abstract DataImportFormat format();

    public abstract byte[] content();
    // #endregion

    // #region Builder
    public static Builder builder() {
        // @formatter:off
        return new AutoValue_DataImportContent.Builder();
        // @formatter:on
    }

    /**
     * A builder for {@link DataImportContent}.
     * 
     */
    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder filename(String filename);

        public abstract Builder format(DataImportFormat format);

        public abstract Builder content(byte[] content);

        public abstract DataImportContent build();
    }
    // #endregion
}
