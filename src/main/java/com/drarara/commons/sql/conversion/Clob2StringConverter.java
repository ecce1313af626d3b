package com.drarara.commons.sql.conversion;

import com.drarara.commons.sql.exception.SQLCoreException;

import java.sql.Clob;
import java.sql.SQLException;

/**
 * Long text: a driver returns a {@link Clob} (Oracle CLOB) or a String (PostgreSQL text, SQL
 * Server nvarchar(max)). Strings are written as they are.
 */
public class Clob2StringConverter implements IDBConverter<Object, String> {

    @Override
    public String convertFromDB(Object dbValue, Class<String> expectedType) {
        if (dbValue == null || dbValue instanceof String) {
            return (String) dbValue;
        }
        return clob2String((Clob) dbValue);
    }

    /** The whole text of the CLOB, or null. */
    public static String clob2String(Clob clob) {
        if (clob == null) {
            return null;
        }
        try {
            return clob.getSubString(1, (int) clob.length());
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    @Override
    public Object convertToDB(String javaValue) {
        return javaValue;
    }
}
