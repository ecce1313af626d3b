package com.drarara.commons.sql.conversion;

/**
 * Enum constants stored by name in VARCHAR columns.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class String2EnumConverter implements IDBConverter<Object, Enum> {

    /**
     * @throws IllegalArgumentException when the expected enum has no constant of that name
     */
    @Override
    public Enum convertFromDB(Object dbValue, Class<Enum> expectedType) {
        if (dbValue == null) {
            return null;
        }
        return Enum.valueOf(expectedType, dbValue.toString());
    }

    @Override
    public Object convertToDB(Enum javaValue) {
        return enumToString(javaValue);
    }

    public static String enumToString(Enum<?> value) {
        return value == null ? null : value.name();
    }
}
