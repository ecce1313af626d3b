/*
 * Stores data-import records in the DL_IMPORT table, one row per import keyed by a random UUID, in
 * the database that the context's data location resolves to. Each call looks up the DataSource for
 * the context, converts the UUID with the dialect's converter, and reads or writes that single row
 * through SimpleJdbcHelper. Settings, entity info and both mappings are stored as JSON text
 * written and read by one object mapper, while the uploaded file bytes go to a BLOB column.
 * createImport has to run before the other calls can find a row; every getter and updater reports
 * a missing row as DataImportNotFoundException, while deleteImport does not.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.dataui.domain.dataimport.DataImportMapping.EMPTY_NAMED_MAPPING;
import static com.drarara.mdm.dataui.domain.dataimport.DataImportMapping.EMPTY_ORDERED_MAPPING;
import static java.util.UUID.randomUUID;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.helper.SimpleJdbcHelper.Columns;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.dataui.domain.dataimport.DataImport;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.EntityInfo;
import com.drarara.mdm.dataui.domain.dataimport.DataImport.Settings;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContent;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportFormat;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportRepository;
import com.drarara.mdm.dataui.infra.json.UncheckedObjectMapper;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.LobHandler;

@ParametersAndReturnValuesAreNonnullByDefault
public class DbDataImportRepository implements DataImportRepository {

	/**
	 * Resolves a DataSource for each data location, so one repository instance serves every
	 * location; this class caches nothing and asks anew on every call.
	 */
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	/**
	 * Built once in the constructor; the same mapper both writes and reads each JSON column, so
	 * stored values round-trip through one configuration.
	 */
	private final UncheckedObjectMapper objectMapper;

	public DbDataImportRepository(DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
		this.objectMapper = new DataImportObjectMapperProvider().getObjectMapper();
	}

	@Override
	public UUID createImport(DataImportContext context, DataImportContent dataImportContent, DataImport.Settings settings, EntityInfo entityInfo) {
		checkNotNull(context);
		checkNotNull(dataImportContent);
		checkNotNull(settings);
		checkNotNull(entityInfo);

		// A null payload fails here with a NullPointerException, before any data source is looked
		// up.
		byte[] data = checkNotNull(dataImportContent.content());

		DataSource dataSource = dataSource(context.dlocName());
		LobHandler handler = DBMeta.getDialect(dataSource).getLobHandler();

		// The key is generated in code rather than by the database, and it is the value returned
		// to the caller for all later calls.
		UUID importId = randomUUID();

		try {
			// The creation time comes from the dialect using the data source, not from the local
			// clock.
			Timestamp now = DBMeta.getDialect(dataSource).getTimeStamp(dataSource);

			// Both mapping columns are seeded with the empty named and ordered mappings so that
			// getNamedMapping and getOrderedMapping always find parseable JSON before any
			// updateMapping. The format is stored by enum name, which getImportContent parses back
			// with valueOf, so renaming a DataImportFormat constant would break reading existing
			// rows.
			SimpleJdbcHelper.insert(
				dataSource,
				Name.DL_IMPORT,
				new MapBuilder()
					.put(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(importId))
					.put(Name.LOADID, context.loadId().longValue())
					.put(Name.USER_NAME, context.userName())
					.put(Name.CREDATE, now)
					.put(Name.FILE_NAME, dataImportContent.filename())
					.put(Name.FILE_FORMAT, dataImportContent.format().name())
					.put(Name.SETTINGS, objectMapper.writeToJson(settings))
					.put(Name.ENTITY_INFO, objectMapper.writeToJson(entityInfo))
					.put(Name.MAPPING_NAMED_DEFINITION, objectMapper.writeToJson(EMPTY_NAMED_MAPPING))
					.put(Name.MAPPING_ORDERED_DEFINITION, objectMapper.writeToJson(EMPTY_ORDERED_MAPPING))
					.put(Name.CONTENT, toBlob(data, handler))
					.build());

			return importId;

		}
		catch (DuplicateKeyException ex) {
			// Only a clash on the generated UUID is expected here; there is no retry, and the key
			// is reported in the message.
			throw new IllegalStateException("An import with the same id (uuid generated) already exists (very unlikely): " + importId, ex);
		}
	}

	@Override
	public void updateImport(DataImportContext context, UUID uuid, DataImportContent dataImportContent)
		throws DataImportNotFoundException {
		checkNotNull(context);
		checkNotNull(uuid);
		checkNotNull(dataImportContent);

		byte[] data = checkNotNull(dataImportContent.content());

		try {
			DataSource dataSource = dataSource(context.dlocName());
			LobHandler handler = DBMeta.getDialect(dataSource).getLobHandler();

			// Replaces only the content, file name and format; settings, entity info, mappings,
			// user, load id and CREDATE keep their values.
			SimpleJdbcHelper.updateSingle(
				dataSource,
				Name.DL_IMPORT,
				ImmutableMap.of(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(uuid)),
				new MapBuilder()
					.put(Name.CONTENT, toBlob(data, handler))
					.put(Name.FILE_NAME, dataImportContent.filename())
					.put(Name.FILE_FORMAT, dataImportContent.format().name())
					.build());

		} catch (JdbcUpdateAffectedIncorrectNumberOfRowsException ignored) {
			// A JdbcUpdateAffectedIncorrectNumberOfRowsException from updateSingle is translated
			// to not found; the original exception is not chained.
			throw new DataImportNotFoundException("No data import found for id '" + uuid + "'");
		}
	}

	@Override
	public DataImportContent getImportContent(
		DataImportContext context,
		UUID uuid
	) throws DataImportNotFoundException {
		checkNotNull(context);
		checkNotNull(uuid);

		try {
			DataSource dataSource = dataSource(context.dlocName());
			// Reads the single row for the key; the content column is read with getObject because
			// it may come back as byte[] or Blob, and toByteArray handles both.
			return SimpleJdbcHelper.select(
				dataSource,
				Name.DL_IMPORT,
				Columns.of(Name.FILE_FORMAT, Name.FILE_NAME, Name.CONTENT),
				ImmutableMap.of(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(uuid)),
				(rs, rowNum) -> DataImportContent.builder()
					.format(DataImportFormat.valueOf(rs.getString(Name.FILE_FORMAT)))
					.filename(rs.getString(Name.FILE_NAME))
					.content(toByteArray(rs.getObject(Name.CONTENT)))
					.build()
			);

		} catch (IncorrectResultSizeDataAccessException ignored) {
			// An IncorrectResultSizeDataAccessException from select is reported as a missing
			// import.
			throw new DataImportNotFoundException("No data import found for id '" + uuid + "'");
		}
	}

	@Override
	public EntityInfo getEntityInfo(
		DataImportContext context,
		UUID uuid
	) throws DataImportNotFoundException {
		checkNotNull(context);
		checkNotNull(uuid);

		try {
			DataSource dataSource = dataSource(context.dlocName());
			// Fetches just the ENTITY_INFO column and parses its JSON into EntityInfo.
			return SimpleJdbcHelper.select(
				dataSource,
				Name.DL_IMPORT,
				Columns.of(Name.ENTITY_INFO),
				ImmutableMap.of(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(uuid)),
				(rs, rowNum) -> objectMapper.readFromJson(rs.getString(Name.ENTITY_INFO), EntityInfo.class));

		} catch (IncorrectResultSizeDataAccessException ignored) {
			throw new DataImportNotFoundException("No data import found for id '" + uuid + "'");
		}
	}

	@Override
	public Settings getSettings(DataImportContext context, UUID uuid)
		throws DataImportNotFoundException {
		checkNotNull(context);
		checkNotNull(uuid);

		try {
			DataSource dataSource = dataSource(context.dlocName());
			// Fetches just the SETTINGS column and parses it into Settings.
			return SimpleJdbcHelper.select(
				dataSource,
				Name.DL_IMPORT,
				Columns.of(Name.SETTINGS),
				ImmutableMap.of(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(uuid)),
				(rs, rowNum) -> objectMapper.readFromJson(rs.getString(Name.SETTINGS), Settings.class));

		} catch (IncorrectResultSizeDataAccessException ignored) {
			throw new DataImportNotFoundException("No data import found for id '" + uuid + "'");
		}
	}

	@Override
	public void updateSettings(DataImportContext context, UUID uuid, Settings settings)
		throws DataImportNotFoundException {
		checkNotNull(context);
		checkNotNull(uuid);
		checkNotNull(settings);

		try {
			DataSource dataSource = dataSource(context.dlocName());
			// Overwrites the whole settings JSON; there is no merging with the stored value.
			SimpleJdbcHelper.updateSingle(
				dataSource,
				Name.DL_IMPORT,
				ImmutableMap.of(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(uuid)),
				ImmutableMap.of(Name.SETTINGS, objectMapper.writeToJson(settings)));

		} catch (JdbcUpdateAffectedIncorrectNumberOfRowsException ignored) {
			throw new DataImportNotFoundException("No data import found for id '" + uuid + "'");
		}
	}

	@Override
	public DataImportMapping getNamedMapping(DataImportContext context, UUID uuid)
		throws DataImportNotFoundException {
		checkNotNull(context);
		checkNotNull(uuid);

		try {
			DataSource dataSource = dataSource(context.dlocName());
			// Until updateMapping stores a named mapping, this returns the empty named mapping
			// written by createImport.
			return SimpleJdbcHelper.select(
				dataSource,
				Name.DL_IMPORT,
				Columns.of(Name.MAPPING_NAMED_DEFINITION),
				ImmutableMap.of(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(uuid)),
				(rs, rowNum) -> objectMapper.readFromJson(rs.getString(Name.MAPPING_NAMED_DEFINITION), DataImportMapping.class));

		} catch (IncorrectResultSizeDataAccessException ignored) {
			throw new DataImportNotFoundException("No data import found for id '" + uuid + "'");
		}
	}

	@Override
	public DataImportMapping getOrderedMapping(DataImportContext context, UUID uuid)
		throws DataImportNotFoundException {
		checkNotNull(context);
		checkNotNull(uuid);

		try {
			DataSource dataSource = dataSource(context.dlocName());
			// Until updateMapping stores an ordered mapping, this returns the empty ordered
			// mapping written by createImport.
			return SimpleJdbcHelper.select(
				dataSource,
				Name.DL_IMPORT,
				Columns.of(Name.MAPPING_ORDERED_DEFINITION),
				ImmutableMap.of(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(uuid)),
				(rs, rowNum) -> objectMapper.readFromJson(rs.getString(Name.MAPPING_ORDERED_DEFINITION), DataImportMapping.class));

		} catch (IncorrectResultSizeDataAccessException ignored) {
			throw new DataImportNotFoundException("No data import found for id '" + uuid + "'");
		}
	}

	@Override
	public void updateMapping(DataImportContext context, UUID uuid, DataImportMapping mapping)
		throws DataImportNotFoundException {
		checkNotNull(context);
		checkNotNull(uuid);
		checkNotNull(mapping);

		String colName;
		// The mapping's own type picks the column: a NAMED mapping goes to
		// MAPPING_NAMED_DEFINITION and leaves the ordered column untouched, and the reverse for
		// ORDERED.
		switch (mapping.type()) {
			case NAMED:
				colName = Name.MAPPING_NAMED_DEFINITION;
				break;
			case ORDERED:
				colName = Name.MAPPING_ORDERED_DEFINITION;
				break;
			default:
				// Any other type fails here, before a data source is resolved or anything is
				// written.
				throw new UnsupportedOperationException(mapping.type() + ": unsupported mapping type");
		}

		try {
			DataSource dataSource = dataSource(context.dlocName());
			// Only the chosen mapping column is written; the whole mapping is serialized,
			// replacing the earlier value.
			SimpleJdbcHelper.updateSingle(
				dataSource,
				Name.DL_IMPORT,
				ImmutableMap.of(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(uuid)),
				new MapBuilder()
					.put(colName, objectMapper.writeToJson(mapping))
					.build());

		} catch (JdbcUpdateAffectedIncorrectNumberOfRowsException ignored) {
			throw new DataImportNotFoundException("No data import found for id '" + uuid + "'");
		}
	}

	@Override
	public void deleteImport(DataImportContext context, UUID uuid) {
		checkNotNull(context);
		checkNotNull(uuid);

		DataSource dataSource = dataSource(context.dlocName());
		// Unlike the other methods, no not-found translation is done here.
		SimpleJdbcHelper.delete(
			dataSource,
			Name.DL_IMPORT,
			ImmutableMap.of(Name.UUID, DBMeta.getDialect(dataSource).uuidConverter().convertToDB(uuid)));
	}

	/**
	 * Each call delegates to the provider.
	 */
	private DataSource dataSource(DataLocationName dataLocationName) {
		return dataLocationDataSourceProvider.getDataSource(dataLocationName);
	}

	/**
	 * Converts whatever the driver returned for the CONTENT column into a byte array.
	 */
	private static byte[] toByteArray(Object binaryData) {
		if(binaryData instanceof byte[]) {
			// A byte array is returned as it came from the driver, without a copy.
			return (byte[]) binaryData;
		} else if( binaryData instanceof Blob){
			Blob blob = ((Blob) binaryData);
			try {
				// Blob length is a long but getBytes takes an int, so the guard keeps the cast
				// from overflowing. Blob positions start at 1, so a 10-byte blob is read in full
				// by getBytes(1, 10).
				Preconditions.checkArgument(blob.length()<Integer.MAX_VALUE);
				return blob.getBytes(1,(int)blob.length());
			} catch (SQLException e) {
				// A SQLException from either length or getBytes ends up here, wrapped as
				// IllegalArgumentException.
				throw new IllegalArgumentException("Unable to read blob length",e);
			}
		} else {
			// Types other than byte[] and Blob are rejected, with the class name in the message.
			throw new IllegalStateException(binaryData.getClass().getName()+": unexpected type for binary data");
		}
	}

	private SqlParameterValue toBlob(byte[] content, LobHandler lobHandler) {
		// Binds the bytes as a BLOB parameter through the dialect's LobHandler, so each dialect
		// decides how the large object is sent to its driver.
		return new SqlParameterValue(Types.BLOB, new SqlLobValue(content, lobHandler));
	}

	/**
	 * Table and column names shared by every statement in this repository; note that the LOADID
	 * constant maps to the B_LOADID column. Abstract with a private constructor, so it is never
	 * instantiated.
	 */
	abstract static class Name {
		static final String DL_IMPORT = "DL_IMPORT";
		static final String UUID = "UUID";
		static final String USER_NAME = "USER_NAME";
		static final String LOADID = "B_LOADID";
		static final String CREDATE = "CREDATE";
		static final String FILE_NAME = "FILE_NAME";
		static final String FILE_FORMAT = "FILE_FORMAT";
		static final String SETTINGS = "SETTINGS";
		static final String ENTITY_INFO = "ENTITY_INFO";
		static final String MAPPING_NAMED_DEFINITION = "MAPPING_NAMED_DEFINITION";
		static final String MAPPING_ORDERED_DEFINITION = "MAPPING_ORDERED_DEFINITION";
		static final String CONTENT = "CONTENT";

		private Name() {
		}
	}

}
