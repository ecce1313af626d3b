package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Describes the table layout of one collection. build() limits row lines to 1 or 2, and columns
 * keep their given order.
 */
@AutoValue
public abstract class TableInfo {

    /**
     * Defaults are a 200 px display card column, no collection name, one row line, no avatar, no
     * custom sort and no columns. The entity name has no default and must be set.
     */
    public static Builder builder() {
        return new AutoValue_TableInfo.Builder()
                .displayCardColumnDefaultWidth(200)
                .collectionName(Optional.empty())
                .tableRowLines(1)
                .showDisplayCardAvatar(false)
                .allowCustomSort(false)
                .tableColumns();
    }

    public abstract Builder toBuilder();

    /**
     * The name of the entity.
     *
     * @return the entity name
     */
    public abstract EntityName getEntityName();

    /**
     * Return an optional collection name.
     *
     * @return the optional collection name
     */
    public abstract Optional<String> getCollectionName();

    /**
     * Number of lines to show per records
     * The range is from 1 to 2 (inclusive).
     *
     * @return the number of lines to show per records
     */
    public abstract int getTableRowLines();

    /**
     * The column to include in the collection basic table.
     *
     * @return the columns, never null but possibly empty
     */
    public abstract ImmutableList<TableColumn> getTableColumns();

    /**
     * Returns the table column with specified name, or
     * {@code null} if it does not exist.
     *
     * @param name the table column name to search for
     * @return the table column if found, {@code null} otherwise
     */
    @Nullable
    public TableColumn getTableColumn(String name) {
        // Column names are not checked for uniqueness, so the first column with a matching name
        // wins.
        Preconditions.checkNotNull(name, "name must not be null");
        for (TableColumn tc : getTableColumns()) {
            if (tc.getName().equals(name)) {
                return tc;
            }
        }
        return null;
    }

    /**
     * The translation key to use in the display card column header.
     *
     * @return the i18n key, or {@code null} if none
     */
    @Nullable
    public abstract MessageKey getDisplayCardColumnLabelKey();

    /**
     * The default width in pixels of the display card column.
     *
     * @return the default width in pixels ( >=0 )
     */
    public abstract int getDisplayCardColumnDefaultWidth();

    /**
     * Whether to show the display card avatar.
     *
     * @return whether to show the display card avatar
     */
    public abstract boolean getShowDisplayCardAvatar();

    /**
     * Returns the row background color value source.
     *
     * @return the row background color value source, or {@code null} if not set
     */

    @Nullable
    public abstract AtomicValueSource getRowBackgroundColorValueSource();

    /**
     * Returns whether the custom sort is allowed.
     *
     * @return {@code true} if custom sort is allowed, {@code false} otherwise
     */
    public abstract boolean getAllowCustomSort();

    /**
     * Test whether the display card column configured.
     *
     * @return {@code true} is display card column is configured, {@code false} otherwise
     * @see #getDisplayCardColumnLabelKey()
     */
    public boolean hasDisplayCardColumn() {
        // Only the label key decides. A nonzero width or the avatar flag without a key still means
        // there is no display card column.
        return getDisplayCardColumnLabelKey() != null ? true : false;
    }

    /**
     * Clones this with the specified columns.
     *
     * @param columns the columns to specify
     * @return a copy of this with new columns
     */
    public TableInfo withColumns(TableColumn... columns) {
        // ImmutableSet collapses equal columns. Only the first occurrence is kept, at its
        // position.
        return withColumns(ImmutableSet.copyOf(columns));
    }

    /**
     * Clones this with the specified columns.
     *
     * @param columns the columns to specify
     * @return a copy of this with new columns
     */
    public TableInfo withColumns(ImmutableSet<TableColumn> columns) {
        // Passes through build(), so the row-lines range is checked again on the copy.
        return toBuilder().tableColumns(columns).build();
    }

    /**
     * Created a clone with no defined display card.
     *
     * @return a clone of this without display card info
     */
    public TableInfo withNoDisplayCardInfo() {
        // Clears all three display card fields together. hasDisplayCardColumn() then returns
        // false, and no width or avatar flag is left over.
        return toBuilder()
                .showDisplayCardAvatar(false)
                .displayCardColumnLabelKey(null)
                .displayCardColumnDefaultWidth(0)
                .build();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder entityName(EntityName entityName);

        public abstract Builder collectionName(Optional<String> collectionName);

        /**
         * Sets the number of lines to show per records.
         * The range is from 1 to 2 (inclusive).
         *
         * @param tableRowLines The number of line per record
         * @return this builder for chaining
         */
        public abstract Builder tableRowLines(int tableRowLines);

        public abstract Builder displayCardColumnLabelKey(@Nullable MessageKey i18nKey);

        public abstract Builder displayCardColumnDefaultWidth(int width);

        public abstract Builder showDisplayCardAvatar(boolean show);

        public abstract Builder rowBackgroundColorValueSource(@Nullable AtomicValueSource colorSource);

        public abstract Builder allowCustomSort(boolean allowCustomSort);


        /**
         * Copies any Iterable in its iteration order. Unlike the varargs overload, duplicates are
         * kept.
         */
        public abstract Builder tableColumns(Iterable<TableColumn> columns);

        public Builder tableColumns(TableColumn... columns) {
            // ImmutableSet drops repeated equal columns and throws NullPointerException on a null
            // element.
            return tableColumns(ImmutableSet.copyOf(columns));
        }


        /*package*/ abstract TableInfo autoBuild();

        /**
         * The range is checked on the built value, so 0 or 3 throws IllegalStateException.
         */
        public TableInfo build() {
            TableInfo info = autoBuild();

            if (info.getTableRowLines() < 1 || info.getTableRowLines() > 2) {
                throw new IllegalStateException("tableRowLines must be between 1 and 2 (inclusive)");
            }

            return info;
        }
    }
}
