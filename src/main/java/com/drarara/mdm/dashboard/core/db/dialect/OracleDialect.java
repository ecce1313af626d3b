/*
 * Adapts the base dialect for Oracle: table aliases drop the "as" keyword, and timestamps read
 * from the database are rebuilt from their string form.
 */
package com.drarara.mdm.dashboard.core.db.dialect;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.conversion.IDBConverter;

import java.sql.Timestamp;

public class OracleDialect extends Dialect {

    @Override
    public String getTableAliasString(final String alias) {
        Preconditions.checkNotNull(alias);
        return alias;
    }

    /**
     * A single converter instance is held and returned by every timestampConverter call.
     */
    private final IDBConverter<Object, java.sql.Timestamp> timestampConverter = new IDBConverter<Object, java.sql.Timestamp>() {

        @Override
        public java.sql.Timestamp convertFromDB(Object timestamp, Class<Timestamp> expectedType) {

            if (timestamp == null) {
                return null;
            }
            // The value's toString must follow Timestamp's yyyy-mm-dd hh:mm:ss[.f] form, otherwise
            // valueOf throws IllegalArgumentException.
            return java.sql.Timestamp.valueOf(timestamp.toString());
        }

        @Override
        public Object convertToDB(java.sql.Timestamp timestamp) {
            return timestamp;
        }

    };

    @Override
    public IDBConverter<Object, java.sql.Timestamp> timestampConverter() {
        return timestampConverter;
    }

}
