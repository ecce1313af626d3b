/*
 * Describes an insert-or-update of one target table from a select: the table and its alias, the
 * select text and its alias, and the ordered target columns. Builder collects these, with T and S
 * as default aliases. build runs the private constructor, which requires a table and a select,
 * copies the columns and rejects a list without a key column. Each TargetColumn comes from a
 * ColumnBuilder and carries a TargetExpression, which expressionOf turns into SQL using the source
 * alias. SQLBuilder only reads the finished descriptor.
 */
package com.drarara.commons.sql.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * An insert-or-update of a target table from the rows of a select: a source row whose key
 * columns match a target row updates it, any other source row is inserted. Turned into SQL by
 * {@link SQLBuilder#build(UpsertFromSelectDescriptor)}.
 */
public final class UpsertFromSelectDescriptor {

    /**
     * Builder uses these defaults. SQLBuilder writes the target alias before key columns in MERGE,
     * and the source alias before source column references.
     */
    public static final String DEFAULT_TARGET_TABLE_ALIAS = "T";
    public static final String DEFAULT_SOURCE_SELECT_ALIAS = "S";

    private final String targetTable;
    private final String targetTableAlias;
    private final String sourceSelect;
    private final String sourceSelectAlias;
    private final List<TargetColumn> targetColumns;

    private UpsertFromSelectDescriptor(Builder builder) {
        this.targetTable = Objects.requireNonNull(builder.targetTable, "targetTable");
        this.targetTableAlias = builder.targetTableAlias;
        this.sourceSelect = Objects.requireNonNull(builder.sourceSelect, "sourceSelect");
        this.sourceSelectAlias = builder.sourceSelectAlias;
        // The builder's list is copied, so later changes to it cannot reach the descriptor. The
        // copy is wrapped read-only, so callers of getTargetColumns cannot modify it.
        this.targetColumns = Collections.unmodifiableList(new ArrayList<>(builder.targetColumns));
        // Both statement forms match rows on key columns: without one, MERGE would get an empty on
        // clause and ON CONFLICT an empty target. An empty list is rejected here as well.
        if (targetColumns.stream().noneMatch(TargetColumn::isKeyColumn)) {
            throw new IllegalArgumentException("An upsert into " + targetTable + " needs at least one key column");
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getTargetTable() {
        return targetTable;
    }

    public String getTargetTableAlias() {
        return targetTableAlias;
    }

    public String getSourceSelect() {
        return sourceSelect;
    }

    public String getSourceSelectAlias() {
        return sourceSelectAlias;
    }

    public List<TargetColumn> getTargetColumns() {
        return targetColumns;
    }

    /** The SQL giving a column's value, written with the source select's alias. */
    String expressionOf(TargetColumn column) {
        // For example, column NAME with the default expression and source alias S gives S.NAME,
        // while an explicit expression comes back exactly as given.
        return column.expression.toSql(sourceSelectAlias, column.name);
    }

    public static final class Builder {
        private String targetTable;
        private String targetTableAlias = DEFAULT_TARGET_TABLE_ALIAS;
        private String sourceSelect;
        private String sourceSelectAlias = DEFAULT_SOURCE_SELECT_ALIAS;
        /**
         * The list starts empty, so build throws IllegalArgumentException unless targetColumns
         * supplies at least one key column.
         */
        private List<TargetColumn> targetColumns = new ArrayList<>();

        public Builder targetTable(String targetTable) {
            this.targetTable = targetTable;
            return this;
        }

        public Builder targetTableAlias(String targetTableAlias) {
            this.targetTableAlias = targetTableAlias;
            return this;
        }

        public Builder sourceSelect(String sourceSelect) {
            this.sourceSelect = sourceSelect;
            return this;
        }

        public Builder sourceSelectAlias(String sourceSelectAlias) {
            this.sourceSelectAlias = sourceSelectAlias;
            return this;
        }

        public Builder targetColumns(List<TargetColumn> targetColumns) {
            // The list is copied, so the caller's list can change afterwards without affecting
            // this builder.
            this.targetColumns = new ArrayList<>(targetColumns);
            return this;
        }

        public UpsertFromSelectDescriptor build() {
            return new UpsertFromSelectDescriptor(this);
        }
    }

    /**
     * Where a target column's value comes from: by default the source column of the same name.
     */
    public static final class TargetExpression {
        /**
         * Each factory sets at most one of the two fields. sourceColumn(null) leaves both null,
         * which toSql reads as the target column's own name.
         */
        private final String sourceColumn;
        private final String expression;

        private TargetExpression(String sourceColumn, String expression) {
            this.sourceColumn = sourceColumn;
            this.expression = expression;
        }

        /** A column of the source select, qualified with its alias. */
        public static TargetExpression sourceColumn(String sourceColumn) {
            return new TargetExpression(sourceColumn, null);
        }

        /** Any SQL expression, such as a bind parameter; it may refer to the source's alias. */
        public static TargetExpression expression(String expression) {
            return new TargetExpression(null, expression);
        }

        String toSql(String sourceAlias, String targetColumnName) {
            if (expression != null) {
                return expression;
            }
            // An expression wins over a column. For example, for target ID with alias S,
            // sourceColumn("OLD_ID") gives S.OLD_ID, sourceColumn(null) gives S.ID, and
            // expression(":now") gives :now.
            return sourceAlias + "." + (sourceColumn != null ? sourceColumn : targetColumnName);
        }
    }

    /**
     * A column of the target table.
     */
    public static final class TargetColumn {
        private final String name;
        private final boolean keyColumn;
        private final boolean shouldUpdate;
        private final TargetExpression expression;

        private TargetColumn(ColumnBuilder builder) {
            // Only the name is required; a column built without one fails here with a
            // NullPointerException.
            this.name = Objects.requireNonNull(builder.name, "name");
            this.keyColumn = builder.keyColumn;
            this.shouldUpdate = builder.shouldUpdate;
            this.expression = builder.expression;
        }

        public static ColumnBuilder builder() {
            return new ColumnBuilder();
        }

        public String getName() {
            return name;
        }

        /** Key columns match source rows to target rows; they are never updated. */
        public boolean isKeyColumn() {
            return keyColumn;
        }

        /** False for a column only written when a row is inserted. */
        public boolean isShouldUpdate() {
            return shouldUpdate;
        }

        boolean isUpdated() {
            // This is what SQLBuilder updates. A key column left at shouldUpdate true is still
            // never updated, and a non-key column built with shouldUpdate(false) is written only
            // by the insert.
            return shouldUpdate && !keyColumn;
        }
    }

    public static final class ColumnBuilder {
        private String name;
        private boolean keyColumn;
        /**
         * Columns are updated unless switched off. The expression defaults to the source column
         * that has the target column's name.
         */
        private boolean shouldUpdate = true;
        private TargetExpression expression = TargetExpression.sourceColumn(null);

        public ColumnBuilder name(String name) {
            this.name = name;
            return this;
        }

        public ColumnBuilder keyColumn(boolean keyColumn) {
            this.keyColumn = keyColumn;
            return this;
        }

        public ColumnBuilder shouldUpdate(boolean shouldUpdate) {
            this.shouldUpdate = shouldUpdate;
            return this;
        }

        public ColumnBuilder expression(TargetExpression expression) {
            this.expression = expression;
            return this;
        }

        public ColumnBuilder expression(String expression) {
            // This wraps raw SQL. It replaces any source column set earlier, since the last
            // expression call wins.
            this.expression = TargetExpression.expression(expression);
            return this;
        }

        public TargetColumn build() {
            return new TargetColumn(this);
        }
    }
}
