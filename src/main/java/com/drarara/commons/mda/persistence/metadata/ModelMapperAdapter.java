package com.drarara.commons.mda.persistence.metadata;

import com.drarara.commons.sql.conversion.Blob2ByteArrayConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.Clob2StringConverter;
import com.drarara.commons.sql.meta.DBType;

/**
 * Adapts a model mapper to the database that stores the model: PostgreSQL keeps UUIDs in native
 * uuid columns and LOBs in bytea and text columns, which the driver reads as Java values, so their
 * converters are replaced by the default one.
 */
public class ModelMapperAdapter {

	private final DBType mDBType;

	public ModelMapperAdapter(DBType pDBType) {
		mDBType = pDBType;
	}

	public void adaptModelMapper(ModelMapper pModelMapper) {
		if (mDBType == DBType.POSTGRESQL) {
			pModelMapper.replaceConverters(ByteArray2UUIDConverter.class, DefaultConverter.INSTANCE);
			pModelMapper.replaceConverters(Blob2ByteArrayConverter.class, DefaultConverter.INSTANCE);
			pModelMapper.replaceConverters(Clob2StringConverter.class, DefaultConverter.INSTANCE);
		}
	}
}
