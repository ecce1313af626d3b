package com.drarara.commons.sql.conversion;

/**
 * Converts a value between the form a JDBC driver reads and writes (D) and the Java form the
 * program works with (J). Both directions pass null through.
 *
 * @param <D> the database side type
 * @param <J> the Java side type
 */
public interface IDBConverter<D, J> {

    J convertFromDB(D dbValue, Class<J> expectedType);

    D convertToDB(J javaValue);
}
