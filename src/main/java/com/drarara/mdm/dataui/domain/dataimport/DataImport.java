package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.dataexport.ExportAttributeType;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Model representation of the data import being processed in the application.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@JsonDeserialize(builder = AutoValue_DataImport.Builder.class)
@AutoValue
public abstract class DataImport {

    // #region Attributes

    /** Id of the import */
    @JsonProperty("importId")
    public abstract UUID importId();

    /** Name of the uploaded file */
    @JsonProperty("filename")
    public abstract String filename();

    /** Format of the uploaded file */
    @JsonProperty("format")
    public abstract DataImportFormat format();

    /** Entity attributes */
    @JsonProperty("entityInfo")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public abstract EntityInfo entityInfo();

    /** Settings of the import */
    @JsonProperty("settings")
    public abstract Settings settings();

    /** Mapping between the csv and the entity */
    @JsonProperty("mapping")
    public abstract DataImportMapping mapping();

    /**
     * Returns a builder holding this instance's values, so one property can be changed and the
     * rest kept.
     */
    public abstract Builder toBuilder();

    /**
     * {@link DataImport} builder.
     * 
     * @return a {@link DataImport} builder.
     */
    public static Builder builder() {
        // @formatter:off
        return new AutoValue_DataImport.Builder()
        ;
        // @formatter:on
    }

    /**
     * A builder for {@link DataImport}.
     * 
     */
    @AutoValue.Builder
    public static abstract class Builder {

        /**
         * Set the import id.
         * 
         * @param importId import id.
         * @return the builder object so that calls can be chained.
         */
        @JsonProperty("importId")
        public abstract Builder importId(UUID importId);

        /**
         * Set the file name.
         * 
         * @param filename file name.
         * @return the builder object so that calls can be chained.
         */
        @JsonProperty("filename")
        public abstract Builder filename(String filename);

        /**
         * Set the file format.
         * 
         * @param format file format.
         * @return the builder object so that calls can be chained.
         */
        @JsonProperty("format")
        public abstract Builder format(DataImportFormat format);

        /**
         * Set the entity info.
         * 
         * @param entityInfo entity info.
         * @return the builder object so that calls can be chained.
         */
        @JsonProperty("entityInfo")
        public abstract Builder entityInfo(@Nullable EntityInfo entityInfo);

        /**
         * Set the settings.
         * 
         * @param settings settings.
         * @return the builder object so that calls can be chained.
         */
        @JsonProperty("settings")
        public abstract Builder settings(Settings settings);

        /**
         * Set the column mapping.
         * 
         * @param mapping column mapping.
         * @return the builder object so that calls can be chained.
         */
        @JsonProperty("mapping")
        public abstract Builder mapping(DataImportMapping mapping);

        public abstract DataImport build();
    };

    // #region Entity Definition

    /**
     * Entity definition for data import.
     * 
     */
    @JsonDeserialize(builder = AutoValue_DataImport_EntityInfo.Builder.class)
    @AutoValue
    public static abstract class EntityInfo {

        /** Column by its name **/
        private Map<String, EntityColumn> columnsByName;

        /** Column by its expression **/
        private Map<String, EntityColumn> columnsByExpression;

        /**
         * Returns the {@link EntityColumn} of the entity that has the given column name,
         * or <code>null</code> if no such column is defined.
         * 
         * @param name column name. Cannot be <code>null</code>
         * @return the column is found, <code>null</code> otherwise.
         */
        @Nullable
        @JsonIgnore
        public EntityColumn getColumnByName(String name) {
            // Relies on the map that Builder.build fills. An instance from internalBuild alone has
            // a null map, and this call would throw NullPointerException. Returns null for an
            // unknown name.
            return columnsByName.get(name);
        }

        /**
         * Returns the {@link EntityColumn} of the entity that has the given expression,
         * or <code>null</code> if no such column is defined.
         * 
         * @param expression column's expression. Cannot be <code>null</code>
         * @return the column is found, <code>null</code> otherwise.
         */
        @Nullable
        @JsonIgnore
        public EntityColumn getColumnByExpression(String expression) {
            // Same rule as getColumnByName: the map exists only after Builder.build. Returns null
            // for an unknown expression.
            return columnsByExpression.get(expression);
        }

        /**
         * Returns true if the id is autogenerated, false otherwise
         */
        @JsonIgnore
        public boolean isIdAutoGenerated() {
            final IDGeneratorType idGeneratorType = idType();
            return idGeneratorType == IDGeneratorType.SEQUENCE || idGeneratorType == IDGeneratorType.UUID;
        }

        /** Entity name */
        @JsonProperty("name")
        public abstract String name();

        /** Entity columns */
        @JsonProperty("columns")
        public abstract ImmutableList<EntityColumn> columns();

        /** Id type */
        @JsonProperty("idType")
        public abstract IDGeneratorType idType();

        /** Id attribute */
        @JsonProperty("idAttribute")
        public abstract EntityAttribute idAttribute();

        /** Id attributes */
        @JsonProperty("semQLIdAttributes")
        public abstract ImmutableList<EntityAttribute> semQLIdAttributes();

        /**
         * Builder for {@link EntityInfo}.
         * 
         * @return a builder for {@link EntityInfo}.
         */
        public static Builder builder() {
            // All five properties are required; build fails if any is left unset.
            return new AutoValue_DataImport_EntityInfo.Builder();
        }

        /**
         * A builder for {@link EntityInfo}.
         * 
         */
        @AutoValue.Builder
        public static abstract class Builder {

            /**
             * Set the entity name.
             * 
             * @param name entity name.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("name")
            public abstract Builder name(String name);

            /**
             * Set entity columns.
             * 
             * @param columns list of {@link EntityColumn}.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("columns")
            public abstract Builder columns(ImmutableList<EntityColumn> columns);

            /**
             * Set the entity id type.
             * 
             * @param idType id type.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("idType")
            public abstract Builder idType(IDGeneratorType idType);

            /**
             * Set the entity id atrribute.
             * 
             * @param idAttribute id attribute.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("idAttribute")
            public abstract Builder idAttribute(EntityAttribute idAttribute);

            /**
             * Set the entity semQL id atrributes.
             * 
             * @param semQLIdAttributes list of semQLIdAttributes.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("semQLIdAttributes")
            public abstract Builder semQLIdAttributes(ImmutableList<EntityAttribute> semQLIdAttributes);

            /**
             * Package-private, so outside this package only build is reachable, and build always
             * indexes the columns.
             */
            abstract EntityInfo internalBuild();

            public EntityInfo build() {
                // Runs the null checks first, so columns() is known to be non-null before it is
                // indexed.
                EntityInfo entityInfo = internalBuild();

                // Maps.uniqueIndex throws IllegalArgumentException if two columns share a name, so
                // build fails on duplicate names. An empty column list gives an empty map, and
                // every lookup then returns null.
                entityInfo.columnsByName = Maps.uniqueIndex(entityInfo.columns(), EntityColumn::name);
                // Expressions must also be unique across columns, independently of names, or build
                // throws.
                entityInfo.columnsByExpression = Maps.uniqueIndex(entityInfo.columns(), EntityColumn::expression);

                return entityInfo;
            }
        }
    }

    // #endregion

    // #region Entity Attribute

    /**
     * Entity Attribute for data import.
     * 
     */
    @JsonDeserialize(builder = AutoValue_DataImport_EntityAttribute.Builder.class)
    @AutoValue
    public abstract static class EntityAttribute {

        /** Attribute name */
        @JsonProperty("name")
        public abstract String name();

        /** Column name */
        @JsonProperty("columnName")
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        public abstract Optional<String> columnName();

        /**
         * Builder for {@link EntityAttribute}.
         * 
         * @return a builder for {@link EntityAttribute}.
         */
        public static Builder builder() {
            // columnName is an Optional and stays empty unless it is set, so name is the only
            // property that must be given.
            return new AutoValue_DataImport_EntityAttribute.Builder();
        }

        /**
         * A builder for {@link EntityAttribute}.
         * 
         */
        @AutoValue.Builder
        public static abstract class Builder {

            /**
             * Set the entity attribute name.
             * 
             * @param name entity attribute name.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("name")
            public abstract Builder name(String name);

            /**
             * Set the entity attribute column name.
             * 
             * @param columnName entity attribute column name.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("columnName")
            public abstract Builder columnName(String columnName);

            /**
             * Set the entity attribute column name from an optional column name
             * 
             * @param optionalColumnName optional entity attribute column name.
             * @return the builder object so that calls can be chained.
             */
            @JsonIgnore
            public Builder columnName(Optional<String> optionalColumnName) {
                // An empty Optional leaves the builder unchanged. It does not clear a column name
                // that was set earlier.
                return optionalColumnName.map(this::columnName)
                        .orElse(this);
            }

            public abstract EntityAttribute build();
        }
    }

    // #endregion

    // #region Entity Colums

    /**
     * Entity column for data import.
     * 
     */
    @JsonDeserialize(builder = AutoValue_DataImport_EntityColumn.Builder.class)
    @AutoValue
    public abstract static class EntityColumn {

        /** Column name */
        @JsonProperty("name")
        public abstract String name();

        /** Column header text */
        @JsonProperty("headerText")
        public abstract MessageKey headerText();

        /** Column header text suffix */
        @JsonProperty("headerTextSuffix")
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @Nullable
        public abstract String headerTextSuffix();

        /** Column expression */
        @JsonProperty("expression")
        public abstract String expression();

        /** Column Attribute type */
        @JsonProperty("attributeType")
        public abstract ExportAttributeType attributeType();

        /**
         * Builder for {@link EntityColumn}.
         * 
         * @return a builder for {@link EntityColumn}.
         */
        public static Builder builder() {
            // headerTextSuffix is the only optional property; the other four must be set.
            return new AutoValue_DataImport_EntityColumn.Builder();
        }

        /**
         * A builder for {@link EntityColumn}.
         * 
         */
        @AutoValue.Builder
        public static abstract class Builder {

            /**
             * Set the column name.
             * 
             * @param name column name.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("name")
            public abstract Builder name(String name);

            /**
             * Set the column header text message key.
             * 
             * @param headerText column header text message key.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("headerText")
            public abstract Builder headerText(MessageKey headerText);

            /**
             * Set the column header text suffix.
             * 
             * @param headerTextSuffix column header text suffix.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("headerTextSuffix")
            public abstract Builder headerTextSuffix(String headerTextSuffix);

            /**
             * Set the column expression.
             * 
             * @param expression column expression.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("expression")
            public abstract Builder expression(String expression);

            /**
             * Set the column attribute type.
             * 
             * @param attributeType the column attribute type.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("attributeType")
            public abstract Builder attributeType(ExportAttributeType attributeType);

            public abstract EntityColumn build();
        }
    }

    // #endregion

    // #region Settings

    /**
     * Settings to process an import.
     * 
     */
    @JsonDeserialize(builder = AutoValue_DataImport_Settings.Builder.class)
    @AutoValue
    public static abstract class Settings {

        /** Number of rows in the csv to display in the import page */
        @JsonProperty("numberOfDisplayedRows")
        public abstract int numberOfDisplayedRows();

        /** Import mode */
        @JsonProperty("importMode")
        public abstract ImportMode importMode();

        /** Specify if headers are present on the first line */
        @JsonProperty("headers")
        public abstract boolean headers();

        /** List of sheets to import */
        @JsonProperty("sheets")
        @Nullable
        public abstract ImmutableList<String> sheets();

        /** Name of the selected sheet */
        @JsonProperty("selectedSheet")
        @Nullable
        public abstract String selectedSheet();

        /** Date format */
        @JsonProperty("dateFormat")
        public abstract String dateFormat();

        /** Date and time format */
        @JsonProperty("dateTimeFormat")
        public abstract String dateTimeFormat();

        /** Field separator */
        @JsonProperty("fieldSeparator")
        public abstract String fieldSeparator();

        /** Quotation character */
        @JsonProperty("quotationCharacter")
        public abstract String quotationCharacter();

        /** Decimal separator */
        @JsonProperty("decimalSeparator")
        public abstract String decimalSeparator();

        /**
         * Returns a builder holding this instance's values, so one property can be changed and the
         * rest kept.
         */
        public abstract Builder toBuilder();

        /**
         * Builder for {@link Settings}.
         * 
         * @return a builder for {@link Settings}.
         */
        public static Builder builder() {
            // @formatter:off
            return new AutoValue_DataImport_Settings.Builder()
                .sheets(ImmutableList.of())
            ;
            // @formatter:on
        }

        /**
         * A builder for {@link Settings}.
         * 
         */
        @AutoValue.Builder
        public static abstract class Builder {

            /**
             * Set the number of displayed rows.
             * 
             * @param numberOfDisplayedRows number of displayed rows.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("numberOfDisplayedRows")
            public abstract Builder numberOfDisplayedRows(int numberOfDisplayedRows);

            /**
             * Set the import mode.
             * 
             * @param importMode import mode.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("importMode")
            public abstract Builder importMode(ImportMode importMode);

            /**
             * Specify if header is defined.
             * 
             * @param headers whether headers are present on the first line.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("headers")
            public abstract Builder headers(boolean headers);

            /**
             * Set the import sheets (for Excel import).
             * 
             * @param sheets list of sheets name.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("sheets")
            public abstract Builder sheets(@Nullable ImmutableList<String> sheets);

            /**
             * Set the name of the selected sheet.
             * 
             * @param selectedSheet name of the selected sheet.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("selectedSheet")
            public abstract Builder selectedSheet(@Nullable String selectedSheet);

            /**
             * Set the date format.
             * 
             * @param dateFormat date format.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("dateFormat")
            public abstract Builder dateFormat(String dateFormat);

            /**
             * Set the date and time format.
             * 
             * @param dateTimeFormat date and time format.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("dateTimeFormat")
            public abstract Builder dateTimeFormat(String dateTimeFormat);

            /**
             * Set the field separator. (for CSV import).
             * 
             * @param fieldSeparator field separator.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("fieldSeparator")
            public abstract Builder fieldSeparator(String fieldSeparator);

            /**
             * Set the quotation character. (for CSV import).
             * 
             * @param quotationCharacter quotation character mode.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("quotationCharacter")
            public abstract Builder quotationCharacter(String quotationCharacter);

            /**
             * Set the decimal separator. (for CSV import).
             * 
             * @param decimalSeparator decimal separator.
             * @return the builder object so that calls can be chained.
             */
            @JsonProperty("decimalSeparator")
            public abstract Builder decimalSeparator(String decimalSeparator);

            /**
             * Throws IllegalStateException that names every missing required property. The empty
             * sheets list is preset only by Settings.builder(). Jackson creates the builder
             * through its no-argument constructor, so sheets stays null when the JSON omits it.
             */
            public abstract Settings build();
        }
    }
    // #endregion
}
