/*
 * Reads, inserts, updates, reverts and deletes single rows in an entity's "SA_" and "SF_" tables
 * of a data location, using named-parameter JDBC. Each public method first resolves the entity's
 * SA4L view and its static SQL mapping from the location's data access model. It then turns the
 * load ID and record ID into primary-key column values and converts logical values for the
 * location's database type. Column-to-value maps go to private insert, update and remove helpers,
 * which build the SQL text from the map keys. SA rows hold mapped data columns, auditing columns,
 * the class name and optional authoring-type and dups columns, while SF rows hold one override
 * flag per column. Snapshots returned by getSaRecord or getSfRecord are RecordImpl instances,
 * which revertSaRecord and revertSfRecord later write back.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import static com.google.common.collect.FluentIterable.from;
import static com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport.namedParameterJdbcTemplate;
import static java.util.Collections.unmodifiableMap;
import static java.util.Objects.requireNonNull;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationTimestampProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.springframework.dao.IncorrectResultSizeDataAccessException;

public class DefaultAuthoringDao implements AuthoringDao {

	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private final DataLocationTimestampProvider dataLocationTimestampProvider;
	
	/**
	 * Fails fast with NullPointerException if any provider is null, so later calls can use the
	 * fields unchecked.
	 */
	public DefaultAuthoringDao(DataAccessModelProvider dataAccessModelProvider,
			DataLocationDataSourceProvider dataLocationDataSourceProvider,
			DataLocationTimestampProvider dataLocationTimestampProvider) {
		this.dataAccessModelProvider = requireNonNull(dataAccessModelProvider);
		this.dataLocationDataSourceProvider = requireNonNull(dataLocationDataSourceProvider);
		this.dataLocationTimestampProvider = requireNonNull(dataLocationTimestampProvider);
	}

	@Override
	public Record getSaRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID) {
		requireNonNull(dataLocation);
		requireNonNull(entityName);
		requireNonNull(loadId);
		requireNonNull(recordID);
		// Returns null when no SA row matches the keys; more than one matching row rethrows the
		// size exception from getRecord.
		return getRecord(dataLocation, entityName, loadId, recordID, "SA");
	}

	@Override
	public Record getSfRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID) {
		requireNonNull(dataLocation);
		requireNonNull(entityName);
		requireNonNull(loadId);
		requireNonNull(recordID);
		return getRecord(dataLocation, entityName, loadId, recordID, "SF");
	}
	
	@Override
	public void revertSaRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID,
			Record saRecord) {
		requireNonNull(dataLocation);
		requireNonNull(entityName);
		requireNonNull(loadId);
		requireNonNull(recordID);
		requireNonNull(saRecord);
		// The cast needs saRecord to be a RecordImpl, as returned by getSaRecord or getSfRecord;
		// any other Record implementation fails with ClassCastException.
		revertRecord(dataLocation, entityName, loadId, recordID, "SA", (RecordImpl) saRecord);
	}

	@Override
	public void revertSfRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID,
			Record sfRecord) {
		requireNonNull(dataLocation);
		requireNonNull(entityName);
		requireNonNull(loadId);
		requireNonNull(recordID);
		requireNonNull(sfRecord);
		revertRecord(dataLocation, entityName, loadId, recordID, "SF", (RecordImpl) sfRecord);
	}
	
	
	/**
	 * Builds the data column map in a fixed order: mapped data values, authoring type, auditing,
	 * class name, then dups operation id. A later put replaces an earlier value for the same
	 * column name.
	 */
	@Override
	public void insertSaRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId,
			RecordID recordID, DataMap dataMap, boolean useAuditingAttributesFromRecord,
			GoldenAuthoringPersistService.AuthoringType authoringType, Optional<DupsOperationId> dupsOperationId) {
		
		final DBType dbType = dbType(dataLocation);
		
		final IDataAccessModel model = dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = model.getView(entityName, DataAccessViewType.SA4L);
		final ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();

		final Map<String, Object> dataAttributes = dataAttributesForSa(dataMap, mapping, dbType);
		final Map<String, Object> pkAttributes = pkAttributes(recordID, loadId, mapping, dbType);
		
		// Set the authoring type
		if(view.getEntity().isMultiPub()) {
			// Only multi-publisher entities get the authoring type column; for other entities the
			// column is not written at all.
			dataAttributes.put("B_AUTHORINGTYPE", DataConversionUtil.logicalToDB(getAuthoringType(authoringType), dbType));
		}
		
		// Get the DataSource of the data location
		final DataSource dataLocationDataSource = dataLocationDataSourceProvider.getDataSource(dataLocation);
		// The timestamp comes from the data location's timestamp provider, not the local clock,
		// and is used for both creation and update dates on insert.
		final Date now = dataLocationTimestampProvider.getTimestamp(dataLocation);
		
		
		// Add auditing Attributes
		dataAttributes.putAll(auditingAttributes(
				useAuditingAttributesFromRecord ? dataMap : null, 
				now, 
				dbType, 
				Mode.INSERT));
		
		// Add Classname
		dataAttributes.put("B_CLASSNAME", DataConversionUtil.logicalToDB(entityName.nameString(), dbType));
		
		// Add DupsOperationId
		dupsOperationId.ifPresent(operationId -> dataAttributes.put(
				"B_DUPSOPERATIONID", 
				DataConversionUtil.logicalToDB(operationId.longValue(), dbType)));
		
		// Insert uses the mapping's table name directly, while the remove and SF methods build
		// "SA_" or "SF_" plus the entity's physical name.
		insert(dataLocationDataSource, mapping.getTableName(), pkAttributes, dataAttributes);
	}
	
	/**
	 * Uses Mode.UPDATE, so B_CREATOR and B_CREDATE are written only when the record supplies them.
	 * Otherwise the existing row keeps its creation columns.
	 */
	@Override
	public void updateSaRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID,
			DataMap dataMap, boolean useAuditingAttributesFromRecord) {
		
		final DBType dbType = dbType(dataLocation);
		
		final IDataAccessModel model = dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = model.getView(entityName, DataAccessViewType.SA4L);
		final ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();
		
		final Map<String, Object> dataAttributes = dataAttributesForSa(dataMap, mapping, dbType);
		final Map<String, Object> pkAttributes = pkAttributes(recordID, loadId, mapping, dbType);
		
		// Get the DataSource of the data location
		final DataSource dataLocationDataSource = dataLocationDataSourceProvider.getDataSource(dataLocation);
		final Date now = dataLocationTimestampProvider.getTimestamp(dataLocation);
		
		// Add auditing Attributes
		dataAttributes.putAll(auditingAttributes(useAuditingAttributesFromRecord ? dataMap : null, now, dbType, Mode.UPDATE));
		// The SET clause is never empty, because auditing always adds B_UPDATOR and B_UPDDATE even
		// when dataMap maps to no column.
		update(dataLocationDataSource, mapping.getTableName(), pkAttributes, dataAttributes);
	}
	
	@Override
	public void removeSaRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID) {
		requireNonNull(dataLocation);
		requireNonNull(entityName);
		requireNonNull(loadId);
		requireNonNull(recordID);

		final DBType dbType = dbType(dataLocation);
		
		final IDataAccessModel model = dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = model.getView(entityName, DataAccessViewType.SA4L);
		final ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();
		
		final Map<String, Object> pkAttributes = pkAttributes(recordID, loadId, mapping, dbType);
		// Deletes every row whose key columns equal the load ID and record ID values; nothing
		// happens if no row matches.
		remove(dataLocationDataSourceProvider.getDataSource(dataLocation), "SA_" + view.getEntity().getPhysicalName(), pkAttributes);
	}
	
	
	@Override
	public void insertSfRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID,
			Map<String, GoldenAuthoringPersistService.OverrideFlag> flags) {
		requireNonNull(dataLocation);
		requireNonNull(entityName);
		requireNonNull(loadId);
		requireNonNull(recordID);
		requireNonNull(flags);
		
		final DBType dbType = dbType(dataLocation);
		
		final IDataAccessModel model = dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = model.getView(entityName, DataAccessViewType.SA4L);
		final ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();
		
		final Map<String, Object> pkAttributes = pkAttributes(recordID, loadId, mapping, dbType);
		// Flag keys are resolved to SF column names; keys that match no column, or that start with
		// PublisherID_ or SourceID_, are left out.
		final Map<String, Object> dataAttributes = dataAttributesForSf(flags, mapping, dbType);

		// Add Classname
		dataAttributes.put("B_CLASSNAME", DataConversionUtil.logicalToDB(entityName.nameString(), dbType));

		// Get the DataSource of the data location
		final DataSource dataLocationDataSource = dataLocationDataSourceProvider.getDataSource(dataLocation);
		final String tableName = "SF_" + view.getEntity().getPhysicalName();
		insert(dataLocationDataSource, tableName, pkAttributes, dataAttributes);
	}
	
	@Override
	public void updateSfRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID,
			Map<String, GoldenAuthoringPersistService.OverrideFlag> flags) {
		requireNonNull(dataLocation);
		requireNonNull(entityName);
		requireNonNull(loadId);
		requireNonNull(recordID);
		requireNonNull(flags);
		
		final DBType dbType = dbType(dataLocation);
		
		final IDataAccessModel model = dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = model.getView(entityName, DataAccessViewType.SA4L);
		final ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();
		
		final Map<String, Object> pkAttributes = pkAttributes(recordID, loadId, mapping, dbType);
		// Only flags that resolve to a column appear in the SET clause. UNTOUCHED flags are still
		// included, passed to conversion as null.
		final Map<String, Object> dataAttributes = dataAttributesForSf(flags, mapping, dbType);

		// Get the DataSource of the data location
		final DataSource dataLocationDataSource = dataLocationDataSourceProvider.getDataSource(dataLocation);
		final String tableName = "SF_" + view.getEntity().getPhysicalName();
		update(dataLocationDataSource, tableName, pkAttributes, dataAttributes);
	}
	
	@Override
	public void removeSfRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId,
			RecordID recordID) {
		requireNonNull(dataLocation);
		requireNonNull(entityName);
		requireNonNull(loadId);
		requireNonNull(recordID);
		
		final IDataAccessModel model = dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = model.getView(entityName, DataAccessViewType.SA4L);
		final ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();
		
		final Map<String, Object> pkAttributes = pkAttributes(recordID, loadId, mapping, dbType(dataLocation));
		remove(dataLocationDataSourceProvider.getDataSource(dataLocation),
				"SF_" + view.getEntity().getPhysicalName(),
				pkAttributes);
		
	}
	
	/**
	 * The switch has no default, so a new AuthoringType constant stops the build until it is
	 * mapped here.
	 */
	private String getAuthoringType(GoldenAuthoringPersistService.AuthoringType type) {
		return switch (requireNonNull(type)) {
		case DATA_ENTRY -> "DATA_ENTRY";
		case OVERRIDE -> "OVERRIDE";
		};
	}
	
	private void update(DataSource dataLocationDataSource, String tableName,
			Map<String, Object> pkColumnsDbValues, Map<String, Object> dataAttributeDbValues) {

		// Primary-key and data values share one binding map, and parameter names equal column
		// names. If a column appears in both maps, the data value wins because it is put last.
		final Map<String, Object> sqlBindings = new HashMap<>();
		sqlBindings.putAll(pkColumnsDbValues);
		sqlBindings.putAll(dataAttributeDbValues);

		final List<String> whereClauseElements = new ArrayList<>();
		for(final String columnName : pkColumnsDbValues.keySet()) {
			whereClauseElements.add(columnName + " = :" + columnName);
		}
		
		final List<String> updateSetElements = new ArrayList<>();
		for(final String columnName : dataAttributeDbValues.keySet()) {
			updateSetElements.add(columnName + " = :" + columnName);
		}

		// For keys K1 and K2 and data columns A and B this yields "update T set A = :A, B = :B
		// where K1 = :K1 and K2 = :K2", with line breaks between parts.
		final String updateSql = "update " + tableName + "\n"
				+ "set\n"
				+ "  " + Joiner.on(",\n  ").join(updateSetElements) + "\n"
				+ "where\n"
				+ "  " + Joiner.on("\n  and ").join(whereClauseElements) + "\n";

		namedParameterJdbcTemplate(dataLocationDataSource).update(updateSql, sqlBindings);
	}
	
	private void insert(DataSource dataLocationDataSource, String tableName,
			Map<String, Object> pkColumnsDbValues, Map<String, Object> dataAttributeDbValues) {


		// Key values are put last, so a key column also present among the data attributes is
		// inserted with its key value.
		final Map<String, Object> sqlBindings = new HashMap<>();
		sqlBindings.putAll(dataAttributeDbValues);
		sqlBindings.putAll(pkColumnsDbValues);

		final List<String> insertCols = new ArrayList<>();
		final List<String> insertValues = new ArrayList<>();
		// Columns and placeholders come from one pass over the same key set, so they stay aligned
		// even though HashMap order is unspecified.
		for(final String columnName : sqlBindings.keySet()) {
			insertCols.add(columnName);
			insertValues.add(":" + columnName);
		}
		
		final String insertSql = "insert into\n" + tableName + "\n"
				+ "  (\n"
				+ "  " + Joiner.on(",\n  ").join(insertCols) + "\n"
				+ "  ) values (\n"
				+ "  " + Joiner.on(",\n  ").join(insertValues) + "\n"
				+ "  )\n";

		namedParameterJdbcTemplate(dataLocationDataSource).update(insertSql, sqlBindings);
	}
	
	@Nullable
	private RecordImpl getRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID, String tablePrefix) {

		final DBType dbType = dbType(dataLocation);
		
		final IDataAccessModel model = dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = model.getView(entityName, DataAccessViewType.SA4L);
		final ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();
		
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocation);

		final Map<String, Object> pkAttributes = pkAttributes(recordID, loadId, mapping, dbType);
		final String tableName = tablePrefix + "_" + view.getEntity().getPhysicalName();

		// Each predicate ends in a newline, and the joiner adds "  and " between them, so the
		// WHERE clause lists one condition per line.
		final String select = "select * from " + tableName + " where\n"
				+ from(pkAttributes.keySet()).transform(column -> column + " = :" + column  + "\n").join(Joiner.on("  and "));
		
		// queryForMap expects exactly one row. Zero rows raise
		// IncorrectResultSizeDataAccessException with actual size 0, which maps to null; any other
		// size is rethrown.
		try {
			return new RecordImpl(namedParameterJdbcTemplate(dataSource).queryForMap(select, pkAttributes));
		} catch(IncorrectResultSizeDataAccessException e) {
			if(e.getActualSize() == 0) {
				return null;
			}
			throw e;
		}
	}
	
	private void revertRecord(DataLocationName dataLocation, EntityName entityName, LoadId loadId, RecordID recordID, String tablePrefix, RecordImpl record) {

		final DBType dbType = dbType(dataLocation);
		
		final IDataAccessModel model = dataAccessModelProvider.getDataModel(dataLocation);
		final IView view = model.getView(entityName, DataAccessViewType.SA4L);
		final ViewStaticSqlMapping mapping = (ViewStaticSqlMapping) view.getSqlMapping();
		
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocation);

		final Map<String, Object> pkAttributes = pkAttributes(recordID, loadId, mapping, dbType);
		final String tableName = tablePrefix + "_" + view.getEntity().getPhysicalName();

		
		// The snapshot minus its key columns forms the SET list. The full snapshot is bound, so
		// the WHERE key parameters take their values from the snapshot itself.
		final HashMap<String, Object> recordValues = new HashMap<>(record.values);
		pkAttributes.forEach((k,v)-> recordValues.remove(k));
		
		
		final String update = "update " + tableName + "\n"
				+ "set\n"
				+ from(recordValues.keySet()).transform(column -> column + " = :" + column  + "\n").join(Joiner.on(", "))
				+ "where\n"
				+ from(pkAttributes.keySet()).transform(column -> column + " = :" + column  + "\n").join(Joiner.on("  and "));
		
		// Writes back every non-key column read earlier, so changes made since the snapshot are
		// overwritten, including auditing columns.
		namedParameterJdbcTemplate(dataSource).update(update, record.values);
	}
	
	
	// Table column of the expression, without its "F_" prefix
	static String getTableColumn(ViewStaticSqlMapping mapping, String logicalColumn) {
		// Example: "F_PRICE" becomes "PRICE", while "FID_X" is kept as is, since it does not start
		// with "F_".
		String col = mapping.getTableColumn(logicalColumn);
		if(col.startsWith("F_")) {
			col = col.substring("F_".length());
		}
		return col;
	}
	
	
	
	/**
	 * OVERRIDE maps to "1" and UNOVERRIDE to "0". UNTOUCHED maps to null, which the caller passes
	 * on to the database conversion.
	 */
	private String toDbFlag(GoldenAuthoringPersistService.OverrideFlag flag) {
		return switch (requireNonNull(flag)) {
		case OVERRIDE -> "1";
		case UNOVERRIDE -> "0";
		case UNTOUCHED -> null;
		};
	}
	
	
	@Nonnull
	private static Map<String, Object> pkAttributes(RecordID recordID, LoadId loadId,
			ViewStaticSqlMapping mapping, DBType dbType) {
		// LoadID comes first, then the record ID entries. ImmutableMap's builder throws
		// IllegalArgumentException if the record ID also has a "LoadID" key.
		final ImmutableMap<String, Object> logicalValues = ImmutableMap
				.<String, Object>builder()
				.put("LoadID", loadId.longValue())
				.putAll(recordID.asMap())
				.build();
		
		// A LinkedHashMap keeps the load ID column first, so generated WHERE clauses list it
		// before the record ID columns.
		final Map<String, Object> pkAttributes = new LinkedHashMap<>();
		
		for(final Map.Entry<String, Object> attrValueEntry : logicalValues.entrySet()) {
			final String colName = mapping.getTableColumn(attrValueEntry.getKey());
			final Object dbValue = DataConversionUtil.logicalToDB(attrValueEntry.getValue(), dbType);
			pkAttributes.put(colName, dbValue);
		}
		return pkAttributes;
	}
	
	/**
	 * Entries whose logical name has no table column in the mapping are dropped without error.
	 * Kept entries follow the map order of dataMap.asMap().
	 */
	private Map<String, Object> dataAttributesForSa(DataMap dataMap, final ViewStaticSqlMapping mapping, final DBType dbType) {
		final Map<String, Object> dataAttributes = new LinkedHashMap<>();
		FluentIterable.from(dataMap.asMap().entrySet())
			.filter(entry -> mapping.hasTableColumn(requireNonNull(entry).getKey()))
			.forEach(e -> dataAttributes.put(mapping.getTableColumn(requireNonNull(e).getKey()),
						DataConversionUtil.logicalToDB(e.getValue(), dbType)));
		return dataAttributes;
	}

	/**
	 * Looks up each flag key as a column, then as "FID_" plus the key. If found, getTableColumn
	 * strips an "F_" prefix, so a key mapped to "F_PRICE" fills SF column "PRICE".
	 */
	private Map<String, Object> dataAttributesForSf(Map<String, GoldenAuthoringPersistService.OverrideFlag> flags, final ViewStaticSqlMapping mapping, final DBType dbType) {
		final Map<String, Object> dataAttributes = new LinkedHashMap<>();
		FluentIterable.from(flags.entrySet())
			.forEach(e -> {
				final String expression;
				final boolean skip = requireNonNull(e).getKey().startsWith("PublisherID_") 
						|| requireNonNull(e).getKey().startsWith("SourceID_");
				if(skip) {
					return;
				}
				if(mapping.hasTableColumn(e.getKey())) {
					expression = e.getKey();

				} else {
					if(mapping.hasTableColumn("FID_" + e.getKey())) {
						expression = "FID_" + e.getKey();
					} else {
						expression = null;
					}
				}
			
			if(expression != null) {
				dataAttributes.put( 
						getTableColumn(mapping, expression),
						DataConversionUtil.logicalToDB(toDbFlag(e.getValue()), dbType));
			}
		});
		return dataAttributes;
	}
	
	private Map<String, Object> auditingAttributes(@Nullable DataMap recordData, Date date, DBType dbType, Mode mode) {
		// On insert, creator and creation date default to the current user and the given date; on
		// update they default to null, so they are omitted unless the record supplies them.
		String creator = mode == Mode.UPDATE ? null : SecurityContextHolder.getUserName();
		Date createDate = mode == Mode.UPDATE ? null : date;
		String updator = SecurityContextHolder.getUserName();
		Date updateDate = date;
		
		// Each record value is looked up with the current default passed as the fallback argument,
		// so a missing record entry keeps the default.
		if(recordData != null) {
			creator = recordData.get("Creator", creator);
			createDate = recordData.get("CreationDate", createDate);
			updator = recordData.get("Updator", updator);
			updateDate = recordData.get("UpdateDate", updateDate);
		}
		
		final Map<String, Object> attributes = new HashMap<>();
		
		if(creator != null) {
			attributes.put("B_CREATOR", DataConversionUtil.logicalToDB(creator, dbType));
		}
		if(createDate != null) {
			attributes.put("B_CREDATE", DataConversionUtil.logicalToDB(createDate, dbType));
		}
		// The updater and update date are always written, in both modes.
		attributes.put("B_UPDATOR", DataConversionUtil.logicalToDB(updator, dbType));
		attributes.put("B_UPDDATE", DataConversionUtil.logicalToDB(updateDate, dbType));
		
		return attributes;
	}
	
	
	private void remove(DataSource dataLocationDataSource, String tableName, Map<String, Object> pkColumnsDbValues) {

		// The delete statement is keyed on every primary-key column, and the update count is
		// ignored, so deleting a missing row is not an error.
		final Map<String, Object> sqlBindings = new HashMap<>(pkColumnsDbValues);
		final String deleteSql = "delete from " + tableName + "\n"
				+ "where\n"
				+ "  " + from(pkColumnsDbValues.keySet()).transform(column -> column + " = :" + column  + "\n").join(Joiner.on("  and "));
		
		namedParameterJdbcTemplate(dataLocationDataSource).update(deleteSql, sqlBindings);
	}
	
	/**
	 * Chooses which auditing defaults apply: INSERT fills creation and update columns, UPDATE only
	 * the update columns.
	 */
	private enum Mode {
		INSERT,
		UPDATE
	}
	
	/**
	 * Wraps the column map read by queryForMap in an unmodifiable view. The private constructor
	 * means only this DAO creates instances, and revertRecord reads values directly.
	 */
	public static class RecordImpl implements Record {
		
		private final Map<String, Object> values;

		private RecordImpl(Map<String, Object> values) {
			super();
			this.values = requireNonNull(unmodifiableMap(values));
		}
		
	}
	
	private DBType dbType(DataLocationName dataLocationName) {
		// The database type is read from the data source's metadata on every call, not cached, so
		// each public method looks up the data source at least twice.
		return DBMeta.getMeta(dataLocationDataSourceProvider.getDataSource(dataLocationName)).getDBType();
	}
}
