/*
 * Immutable AutoValue description of how a table is laid out: its columns, how many lines each row
 * uses, and whether a display card is shown. Every build checks that the row line count is 1 or 2,
 * including the copies that withColumns and withNoDisplayCardInfo make through toBuilder.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * Describes the table in the library presentation
 */
@AutoValue
public abstract class TableInfo implements Serializable{

    @AutoValue.Builder
    public abstract static class  Builder{
        Builder() {}

        abstract TableInfo autoBuild();

        public TableInfo build() {
            TableInfo table = autoBuild();

            // A value of 0 or 3 fails here with IllegalStateException, even though AutoValue has
            // already accepted every property.
            if (table.getTableRowLines() < 1 || table.getTableRowLines() > 2) {
                throw new IllegalStateException("tableRowLines must be between 1 and 2 (inclusive)");
            }

            return table;
        }

        public abstract Builder displayCardColumnWidth(Integer displayCardColumnWidth);

        public abstract Builder tableRowLines(int lines);

        public abstract Builder showDisplayCard(boolean visible);

        public abstract Builder tableColumns(ImmutableList<TableColumn> columns);

        /**
         * ImmutableList.copyOf keeps the given order and throws NullPointerException for any null
         * column.
         */
        public Builder tableColumns(TableColumn... columns) {
            return tableColumns(ImmutableList.copyOf(columns));
        }
    }

    public static Builder builder(){
        return new AutoValue_TableInfo.Builder()
                .tableRowLines(1)
                .showDisplayCard(false)
                .tableColumns();
    }

    protected TableInfo(){}

    @Nullable
    public abstract Integer getDisplayCardColumnWidth();

    public abstract int getTableRowLines();

    public abstract ImmutableList<TableColumn> getTableColumns();

    /**
     * Linear scan that returns the first column whose name equals the given one, or null when none
     * does; a null name fails fast.
     */
    public TableColumn getTableColumn(String name){
        Preconditions.checkNotNull(name, "name must not be null");
        for (TableColumn column : getTableColumns()) {
            if (column.getName().equals(name)) {
                return column;
            }
        }
        return null;
    }

    public abstract boolean isShowDisplayCard();

    public TableInfo withColumns(TableColumn...columns){
        return withColumns(ImmutableList.copyOf(columns));
    }

    public TableInfo withColumns(ImmutableList<TableColumn> columns){
        return toBuilder().tableColumns(columns).build();
    }

    public TableInfo  withNoDisplayCardInfo(){
        return toBuilder().showDisplayCard(false).build();
    }

    abstract Builder toBuilder();
}
