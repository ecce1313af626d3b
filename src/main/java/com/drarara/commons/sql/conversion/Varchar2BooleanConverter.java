package com.drarara.commons.sql.conversion;

/**
 * Booleans stored in one-character columns: '1' is true, '0' is false. Reading also accepts
 * native booleans and numbers, which other databases return for the same column.
 */
public class Varchar2BooleanConverter implements IDBConverter<Object, Boolean> {

    public static final String TRUE = "1";
    public static final String FALSE = "0";

    @Override
    public Boolean convertFromDB(Object dbValue, Class<Boolean> expectedType) {
        if (dbValue == null) {
            return null;
        }
        if (dbValue instanceof Boolean) {
            return (Boolean) dbValue;
        }
        if (dbValue instanceof Number) {
            return ((Number) dbValue).intValue() != 0;
        }
        return TRUE.equals(dbValue.toString().trim());
    }

    @Override
    public Object convertToDB(Boolean javaValue) {
        if (javaValue == null) {
            return null;
        }
        return javaValue ? TRUE : FALSE;
    }
}
