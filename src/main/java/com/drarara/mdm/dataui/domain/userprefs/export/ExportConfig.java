/*
 * Declares the export preference value: five independent enum choices covering file type, header
 * text, LOV rendering, reference rendering and complex-type rendering. Instances are made through
 * builder() or toBuilder(), and DEFAULT gives the starting set of choices.
 */
package com.drarara.mdm.dataui.domain.userprefs.export;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ExportConfig {

    public ExportConfig() {
    }

    public enum ExportFormat {
        CSV("csv"),
        XLS("xls"),
        XLSX("xlsx");

        /**
         * File extension without a leading dot, for example xlsx for XLSX; the constant's name,
         * not this text, is what the repository persists.
         */
        private final String extension;

        ExportFormat(String extension) {
            this.extension = extension;
        }

        public String extension() {
            return this.extension;
        }
    }

    public enum HeaderColFormat {
        ATTR_NAME,
        ATTR_LABEL,
        ATTR_NAME_AND_LABEL
    }

    public enum LovFormat {
        CODE,
        LABEL,
        CODE_AND_LABEL
    }

    public enum ReferenceFormat {
        REF_DISPLAY_NAME,
        REF_ID,
        REF_ID_DISPLAY
    }

    public enum ComplexTypeFormat {
        CT_DISPLAY_NAME,
        CT_DETAILED
    }

    /**
     * Built during class initialization through the same null-checking builder, so it carries all
     * five values: CSV, ATTR_LABEL, CODE_AND_LABEL, REF_ID_DISPLAY and CT_DETAILED.
     */
    public static final ExportConfig DEFAULT = ExportConfig.builder()
            .exportFormat(ExportFormat.CSV)
            .headerColumnFormat(HeaderColFormat.ATTR_LABEL)
            .lovFormat(LovFormat.CODE_AND_LABEL)
            .referenceFormat(ReferenceFormat.REF_ID_DISPLAY)
            .complexTypeFormat(ComplexTypeFormat.CT_DETAILED)
            .build();

    public abstract ExportConfig.ExportFormat exportFormat();

    public abstract ExportConfig.HeaderColFormat headerColumnFormat();

    public abstract ExportConfig.LovFormat lovFormat();

    public abstract ExportConfig.ReferenceFormat referenceFormat();

    /**
     * Returns a new instance differing only in the reference format, leaving this instance
     * unchanged; a null argument throws NullPointerException from the builder setter.
     */
    public ExportConfig withReferenceFormat(final ReferenceFormat referenceFormat) {
        return toBuilder().referenceFormat(referenceFormat).build();
    }

    public abstract ExportConfig.ComplexTypeFormat complexTypeFormat();

    public abstract ExportConfig.Builder toBuilder();

    public static ExportConfig.Builder builder() {
        return new AutoValue_ExportConfig.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract ExportConfig.Builder exportFormat(ExportConfig.ExportFormat exportFormat);

        public abstract ExportConfig.Builder headerColumnFormat(ExportConfig.HeaderColFormat headerColumnFormat);

        public abstract ExportConfig.Builder lovFormat(ExportConfig.LovFormat lovFormat);

        public abstract ExportConfig.Builder referenceFormat(ExportConfig.ReferenceFormat referenceFormat);

        public abstract ExportConfig.Builder complexTypeFormat(ExportConfig.ComplexTypeFormat complexTypeFormat);

        public abstract ExportConfig build();
    }
}
