package com.drarara.commons.sql.meta;

/**
 * The column type a dialect stores one kind of value in: its {@link java.sql.Types} code and the
 * database's own type name.
 */
public final class SQLPhysicalType {

    private final int jdbcType;
    private final String jdbcTypeName;

    public SQLPhysicalType(int jdbcType, String jdbcTypeName) {
        this.jdbcType = jdbcType;
        this.jdbcTypeName = jdbcTypeName;
    }

    public int jdbcType() {
        return jdbcType;
    }

    public String jdbcTypeName() {
        return jdbcTypeName;
    }

    @Override
    public String toString() {
        return jdbcTypeName + "(" + jdbcType + ")";
    }
}
