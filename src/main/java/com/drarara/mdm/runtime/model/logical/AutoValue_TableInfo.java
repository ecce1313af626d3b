/*
 * Immutable table layout settings: an optional display-card column width, a row line count, the
 * ordered columns and a flag for showing the display card. The Builder tracks the two primitive
 * values in a bitmask, since a primitive field cannot be null to show that it was never set.
 * toBuilder copies a built value back into a Builder so it can be changed and rebuilt.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

final class AutoValue_TableInfo extends TableInfo {

    /**
     * A boxed Integer so that it can be null when no width is given.
     */
    @Nullable
    private final Integer displayCardColumnWidth;

    /**
     * A primitive, so 0 could be a real value or just the default. The Builder's bitmask records
     * whether it was actually set.
     */
    private final int tableRowLines;

    private final ImmutableList<TableColumn> tableColumns;

    private final boolean showDisplayCard;

    private AutoValue_TableInfo(
            @Nullable Integer displayCardColumnWidth,
            int tableRowLines,
            ImmutableList<TableColumn> tableColumns,
            boolean showDisplayCard) {
        this.displayCardColumnWidth = displayCardColumnWidth;
        this.tableRowLines = tableRowLines;
        this.tableColumns = tableColumns;
        this.showDisplayCard = showDisplayCard;
    }

    @Override
    @Nullable
    public Integer getDisplayCardColumnWidth() {
        return displayCardColumnWidth;
    }

    @Override
    public int getTableRowLines() {
        return tableRowLines;
    }

    @Override
    public ImmutableList<TableColumn> getTableColumns() {
        return tableColumns;
    }

    @Override
    public boolean isShowDisplayCard() {
        return showDisplayCard;
    }

    @Override
    public String toString() {
        return "TableInfo{"
                + "displayCardColumnWidth=" + displayCardColumnWidth + ", "
                + "tableRowLines=" + tableRowLines + ", "
                + "tableColumns=" + tableColumns + ", "
                + "showDisplayCard=" + showDisplayCard
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TableInfo) {
            TableInfo that = (TableInfo) o;
            // Null-safe for the optional width. The primitive int and boolean are compared with
            // ==.
            return (this.displayCardColumnWidth == null ? that.getDisplayCardColumnWidth() == null : this.displayCardColumnWidth.equals(that.getDisplayCardColumnWidth()))
                    && this.tableRowLines == that.getTableRowLines()
                    && this.tableColumns.equals(that.getTableColumns())
                    && this.showDisplayCard == that.isShowDisplayCard();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (displayCardColumnWidth == null) ? 0 : displayCardColumnWidth.hashCode();
        h$ *= 1000003;
        // The int is XOR-ed in directly, without boxing.
        h$ ^= tableRowLines;
        h$ *= 1000003;
        h$ ^= tableColumns.hashCode();
        h$ *= 1000003;
        // 1231 and 1237 are the same values that Boolean.hashCode returns for true and false.
        h$ ^= showDisplayCard ? 1231 : 1237;
        return h$;
    }

    /**
     * Returns a Builder already filled with this object's values, so a caller can change one
     * setting and build a new TableInfo.
     */
    @Override
    TableInfo.Builder toBuilder() {
        return new AutoValue_TableInfo.Builder(this);
    }

    static final class Builder extends TableInfo.Builder {
        private Integer displayCardColumnWidth;
        private int tableRowLines;
        private ImmutableList<TableColumn> tableColumns;
        private boolean showDisplayCard;
        /**
         * Bit 1 is set when tableRowLines has been given and bit 2 when showDisplayCard has been
         * given. A value of 3 means both were set.
         */
        private byte set$0;
        Builder() {
        }
        private Builder(TableInfo source) {
            this.displayCardColumnWidth = source.getDisplayCardColumnWidth();
            this.tableRowLines = source.getTableRowLines();
            this.tableColumns = source.getTableColumns();
            this.showDisplayCard = source.isShowDisplayCard();
            // A built TableInfo always has both primitives, so both bits are set. The other fields
            // are copied as they are.
            set$0 = (byte) 3;
        }

        @Override
        public TableInfo.Builder displayCardColumnWidth( Integer displayCardColumnWidth) {
            this.displayCardColumnWidth = displayCardColumnWidth;
            return this;
        }

        @Override
        public TableInfo.Builder tableRowLines(int tableRowLines) {
            this.tableRowLines = tableRowLines;
            set$0 |= (byte) 1;
            return this;
        }

        @Override
        public TableInfo.Builder tableColumns(ImmutableList<TableColumn> tableColumns) {
            if (tableColumns == null) {
                throw new NullPointerException("Null tableColumns");
            }
            this.tableColumns = tableColumns;
            return this;
        }

        @Override
        public TableInfo.Builder showDisplayCard(boolean showDisplayCard) {
            this.showDisplayCard = showDisplayCard;
            set$0 |= (byte) 2;
            return this;
        }

        /**
         * Passes only when the mask is exactly 3 and tableColumns is non-null. For example, if
         * only tableRowLines and tableColumns were set, the mask is 1, bit 2 is clear, and the
         * exception reads "Missing required properties: showDisplayCard". The width is never
         * required.
         */
        @Override
        TableInfo autoBuild() {
            if (set$0 != 3
                    || this.tableColumns == null) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" tableRowLines");
                }
                if (this.tableColumns == null) {
                    missing.append(" tableColumns");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" showDisplayCard");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_TableInfo(
                    this.displayCardColumnWidth,
                    this.tableRowLines,
                    this.tableColumns,
                    this.showDisplayCard);
        }
    }

}
