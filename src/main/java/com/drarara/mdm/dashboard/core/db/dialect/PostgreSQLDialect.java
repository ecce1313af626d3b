/*
 * Adapts the base dialect for PostgreSQL: embedded quotes in identifiers are doubled, pagination
 * uses LIMIT and OFFSET, and timestamps are written as driver PGTimestamp objects.
 */
package com.drarara.mdm.dashboard.core.db.dialect;

import com.drarara.commons.sql.conversion.IDBConverter;

import java.sql.Timestamp;

public class PostgreSQLDialect extends Dialect {

	private final IDBConverter<Object, Timestamp> timestampConverter = new IDBConverter<Object, Timestamp>() {

		@Override
		public Timestamp convertFromDB(final Object timestamp, final Class<Timestamp> expectedType) {
			return (Timestamp) timestamp;
		}

		@Override
		public Object convertToDB(final Timestamp timestamp) {
			try {
				// Loading the class by name avoids a compile-time dependency on the driver; a
				// missing class, constructor or instantiation failure is rethrown as
				// IllegalStateException.
				final Class<?> pgTimestampClass = Class.forName("org.postgresql.util.PGTimestamp");
				return pgTimestampClass.getConstructor(long.class).newInstance(Long.valueOf(timestamp.getTime()));
			} catch (final Exception e) {
				throw new IllegalStateException(e);
			}
		}

	};

	@Override
	public IDBConverter<Object, Timestamp> timestampConverter() {
		return timestampConverter;
	}

	@Override
	protected String getEscapedIdentifier(final String name) {
		// a"b becomes a""b, so quote yields "a""b".
		return name.replace("\"", "\"\"");
	}

	@Override
	public String wrapForPagination(final String baseQuery, final long offset, final int pageSize) {
		// Offset 20 and page size 10 give "LIMIT 10" then "OFFSET 20".
		return baseQuery + "\nLIMIT " + pageSize + "\nOFFSET " + offset;
	}

}
