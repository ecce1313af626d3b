/*
 * Builds a new DefaultDataConverter for each call, with no caching. A null DBType fails the Guava
 * precondition with a NullPointerException before any converter is created.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
public final class DataConverterFactory {

	private DataConverterFactory() {
	}

	public static DataConverter newDataConverter(DBType dbType) {
		Preconditions.checkNotNull(dbType);
		return createDataConverter(dbType);
	}

	private static DefaultDataConverter createDataConverter(DBType dbType) {
		Preconditions.checkNotNull(dbType);
		return new DefaultDataConverter(dbType);
	}

}
