/*
 * Renders an UpsertFromSelectDescriptor as one SQL statement string for the database type given at
 * construction. build uses insertOnConflict for PostgreSQL and merge for every other DBType. Both
 * methods read the descriptor's columns in list order. They take key columns for matching, take
 * the columns whose isUpdated is true for the update part, and get each value's SQL from the
 * descriptor's expressionOf. The builder holds only the final dbType, so one instance can render
 * any number of descriptors.
 */
package com.drarara.commons.sql.builder;

import com.drarara.commons.sql.meta.DBType;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Writes the statements of {@link UpsertFromSelectDescriptor}s in one database's syntax: a MERGE,
 * or on PostgreSQL an INSERT ... ON CONFLICT, which needs a unique index on the key columns.
 */
public class SQLBuilder {

    private final DBType dbType;

    public SQLBuilder(DBType dbType) {
        this.dbType = dbType;
    }

    public String build(UpsertFromSelectDescriptor descriptor) {
        return dbType == DBType.POSTGRESQL ? insertOnConflict(descriptor) : merge(descriptor);
    }

    private String merge(UpsertFromSelectDescriptor d) {
        final String target = d.getTargetTableAlias();
        final List<UpsertFromSelectDescriptor.TargetColumn> columns = d.getTargetColumns();
        final StringBuilder sql = new StringBuilder();
        // Both aliases pass through dbType.tableAlias, so how an alias is attached follows the
        // database type. The key conditions below still write the target alias bare.
        sql.append("merge into ").append(d.getTargetTable()).append(' ').append(dbType.tableAlias(target)).append('\n');
        sql.append("using (\n").append(d.getSourceSelect()).append("\n) ").append(dbType.tableAlias(d.getSourceSelectAlias()))
                .append('\n');
        // Key columns join target to source. For example, key ID with the default aliases gives on
        // (T.ID = S.ID), and several keys are joined with and. The descriptor's constructor
        // requires at least one key, so the parentheses are never empty.
        sql.append("on (").append(columns.stream().filter(UpsertFromSelectDescriptor.TargetColumn::isKeyColumn)
                .map(c -> target + "." + c.getName() + " = " + d.expressionOf(c)).collect(Collectors.joining(" and ")))
                .append(")\n");
        final List<UpsertFromSelectDescriptor.TargetColumn> updated = columns.stream()
                .filter(UpsertFromSelectDescriptor.TargetColumn::isUpdated).collect(Collectors.toList());
        // With no updatable column the when matched branch is left out and matched rows stay
        // untouched. Key columns never appear here because isUpdated excludes them.
        if (!updated.isEmpty()) {
            sql.append("when matched then update set\n  ")
                    .append(updated.stream().map(c -> c.getName() + " = " + d.expressionOf(c)).collect(Collectors.joining(",\n  ")))
                    .append('\n');
        }
        // The insert lists every column, key and insert-only ones included, with the values in the
        // same order. mergeTerminator ends the statement as the database type needs.
        sql.append("when not matched then insert (")
                .append(columns.stream().map(UpsertFromSelectDescriptor.TargetColumn::getName).collect(Collectors.joining(", ")))
                .append(")\n  values (").append(columns.stream().map(d::expressionOf).collect(Collectors.joining(", ")))
                .append(')').append(dbType.mergeTerminator());
        return sql.toString();
    }

    private String insertOnConflict(UpsertFromSelectDescriptor d) {
        final List<UpsertFromSelectDescriptor.TargetColumn> columns = d.getTargetColumns();
        final StringBuilder sql = new StringBuilder();
        sql.append("insert into ").append(d.getTargetTable()).append(' ').append(dbType.tableAlias(d.getTargetTableAlias()))
                .append(" (")
                .append(columns.stream().map(UpsertFromSelectDescriptor.TargetColumn::getName).collect(Collectors.joining(", ")))
                .append(")\n");
        // The values are the same expressions MERGE uses, so they may refer to the source alias
        // given in the from clause below.
        sql.append("select ").append(columns.stream().map(d::expressionOf).collect(Collectors.joining(", "))).append('\n');
        sql.append("from (\n").append(d.getSourceSelect()).append("\n) ").append(d.getSourceSelectAlias()).append('\n');
        // The conflict target is the key columns, which PostgreSQL accepts only when a unique
        // index or constraint covers them.
        sql.append("on conflict (").append(columns.stream().filter(UpsertFromSelectDescriptor.TargetColumn::isKeyColumn)
                .map(UpsertFromSelectDescriptor.TargetColumn::getName).collect(Collectors.joining(", "))).append(") ");
        final List<UpsertFromSelectDescriptor.TargetColumn> updated = columns.stream()
                .filter(UpsertFromSelectDescriptor.TargetColumn::isUpdated).collect(Collectors.toList());
        // With nothing to update, a conflicting row is skipped. Otherwise each updatable column
        // takes its value from EXCLUDED, PostgreSQL's name for the row whose insert conflicted, so
        // it gets whatever the select computed.
        if (updated.isEmpty()) {
            sql.append("do nothing");
        } else {
            sql.append("do update set\n  ").append(updated.stream().map(c -> c.getName() + " = EXCLUDED." + c.getName())
                    .collect(Collectors.joining(",\n  ")));
        }
        return sql.toString();
    }
}
