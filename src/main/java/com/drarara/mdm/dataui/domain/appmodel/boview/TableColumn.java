package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Immutable column definition. build() normally interns instances, so equal columns share one
 * object, while equality stays by value.
 */
@AutoValue
public abstract class TableColumn {

    // Weak interner sharing equal built columns
    private static Interner<TableColumn> interner =
            Interners.newWeakInterner();

    /**
     * A name that may be used to identify columns.
     *
     * @return the column name (non null)
     */
    public abstract String getName();

    /**
     * Returns the value source to use to resolve the column value
     * from the row multi frame object.
     *
     * @return the value source
     */
    @JsonIgnore
    public ValueSource getValueValueSource() {
        return getComponentConfig().getProperties().get("value");
    }

    /**
     * The component configuration to use to render column.
     * The column value is read from the property named "value".
     *
     * @return the component configuration to use
     */
    public abstract ComponentConfig getComponentConfig();

    /**
     * Returns the column header translation key.
     *
     * @return the column header translation key
     */
    public abstract MessageKey getHeaderLabelKey();

    /**
     * Returns the column header label color.
     *
     * @return the column header label color, or {@code null} if not set
     */
    @Nullable
    public abstract String getHeaderLabelColor();

    /**
     * Returns the column align. Examples: "left", "right", "center".
     *
     * @return the column align
     */
    @Nullable
    public abstract String getColumnAlign();

    /**
     * Returns the default width in pixels.
     *
     * @return the default width in pixels
     */
    public abstract int getDefaultWidth();

    /**
     * Returns whether the column is visible per default.
     *
     * @return whether the column is visible per default
     */
    public abstract boolean isVisibleByDefault();

    /**
     * Returns whether the column is sortable.
     *
     *
     * @return whether the column is sortable.
     */
    public abstract boolean isSortable();

    /**
     * A convenience method to clone this TableColumn
     * by specifying a new name.
     *
     * @param name the new column name
     * @return a cloned version of this with the provided column name
     */
    public TableColumn withName(String name) {
        // Goes through build(), so the renamed column is interned like any other.
        return toBuilder().name(name).build();
    }

    /**
     * A convenience method to clone this TableColumn
     * by specifying a new ComponentConfig.
     *
     * @param componentConfig the new component config
     * @return a cloned version of this with the provided component config
     */
    public TableColumn withComponentConfig(ComponentConfig componentConfig) {
        // Compares by identity only. An equal but distinct config still rebuilds, and the interner
        // then returns an equal, shared column.
        if(componentConfig == getComponentConfig()) {
            return this;
        }
        return toBuilder().componentConfig(componentConfig).build();
    }

    /**
     * Defaults are sortable, visible by default and 250 px wide. Name, component config and header
     * label key have no default. autoBuild throws IllegalStateException if any of them is unset.
     */
    public static Builder builder() {
        return new AutoValue_TableColumn.Builder()
                .sortable(true)
                .visibleByDefault(true)
                .defaultWidth(250);
    }

    /*package*/ abstract Builder toBuilder();

    /**
     * The hash is cached after the first call, so interner lookups on the same column do not
     * recompute it over every field.
     */
    @Memoized
    @Override
    public abstract int hashCode();

    /**
     * AutoValue generates value equality over all properties. The interner relies on this to find
     * the canonical instance.
     */
    @Override
    public abstract boolean equals(Object o);

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);

        /**
         * Specifies the translation key to use as a column header label.
         *
         * @param i18nKey the i18n message key
         * @return this builder for chaining
         */
        public abstract Builder headerLabelKey(MessageKey i18nKey);

        /**
         * Sets the header label color to use.
         *
         * @param color the color, or {@code null} for default color
         * @return this builder for chaining
         */
        public abstract Builder headerLabelColor(@Nullable String color);

        /**
         * Sets the align for the column elements and the header.
         *
         * @param align the align, or {@code null} for default align
         * @return this builder for chaining
         */
        public abstract Builder columnAlign(@Nullable String align);

        /**
         * Specifies the default column width in pixels.
         *
         * @param width the default width in pixels
         * @return this builder for chaining
         */
        public abstract Builder defaultWidth(int width);

        public abstract Builder visibleByDefault(boolean visible);

        public abstract Builder componentConfig(ComponentConfig config);

        public abstract Builder sortable(boolean isSortable);

        /**
         * Convenience method to set a component config using component name and properties.
         *
         * @param name the component name to specify
         * @param properties the component properties to specify
         * @return this builder for chaining
         */
        public Builder componentConfig(String name, Map<String, ValueSource> properties) {
            return componentConfig(ComponentConfig.create(name, properties));
        }

        /*package*/ abstract TableColumn autoBuild();

        /**
         * When the system property is unset or true, this returns the canonical instance held
         * weakly by the interner. That instance can be collected once nothing references it. With
         * the property set to false, each call returns a fresh instance.
         */
        public TableColumn build() {
            TableColumn column = autoBuild();
            if(SystemProperties.booleanProp(
                    "com.drarara.mdm.mdm.dataui.domain.appmodel.boview.TableColumn.useInterner", true)) {
                return interner.intern(column);
            } else {
                return column;
            }
        }
    }
}
