/*
 * Reports, for rows of a single entity, which other open loads or running batches also hold SD_
 * rows with the same record IDs, and whether a staged row is outdated. getConcurrentRecordChanges
 * gets open integration and continuous loads and running batches from LoadService. It then runs
 * one SQL query against the entity's SD_ table, restricted to the rows' source IDs and those load
 * IDs, and groups the hits into a builder per record ID. A second pass over the input rows picks
 * up each builder, adds Outdated for SD4L views via isOutdated, and builds the result map.
 * Bindings gathers named parameters for each query and converts them to database values for the
 * connection's DB type.
 */
package com.drarara.mdm.concurrent.change;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.drarara.commons.sql.ISQLRowProcessor;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultConcurrentRecordChangeQueryService implements ConcurrentRecordChangeQueryService {

	private final LoadService loadService;
	private final DataLocationDataSourceProvider dataLocDataSourceProvider;

	/**
	 * When this system property is true, every requested row maps to EMPTY and no LoadService or
	 * database call is made.
	 */
	private static final boolean DISABLE = SystemProperties
			.booleanProp("com.drarara.mdm.concurrentRecordChangeCache.disable",
					false);

	public DefaultConcurrentRecordChangeQueryService(LoadService loadService,
			DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		super();
		this.loadService = loadService;
		this.dataLocDataSourceProvider = dataLocationDataSourceProvider;
	}

	/**
	 * Builds the load-ID clause and, as a side effect, fills loadMap from ID to load so result
	 * rows can be mapped back. For loads 7 and 12 it gives "B_LOADID in (7,12)".
	 * Iterables.transform is lazy, so loadMap is only filled once Joiner iterates. A repeated load
	 * ID keeps the last LoadInformation.
	 */
	private String inLoadIdsCondition(Iterable<LoadInformation> loads, final Map<Long, LoadInformation> loadMap) {
		final StringBuilder builder = new StringBuilder();
		builder.append("B_LOADID").append(" in (");
		builder.append(Joiner.on(',').join(
				Iterables.transform(loads, new Function<LoadInformation, String>() {

					@Override
					public String apply(LoadInformation load) {
						loadMap.put(load.loadId().longValue(), load);
						
						return Long.toString(load.loadId().longValue());
					}
				})));
		builder.append(')');

		return builder.toString();
	}

	/**
	 * Uses only the first row's entity for the table and column names, so all rows must belong to
	 * that entity. It produces "select B_LOADID LOADID, <srcId> RECORDID from SD_<table> where
	 * <srcId> in(:RECORDID, ...)".
	 */
	private String selectSourceDataInLoad(Collection<EntityRowID> dataRowIds,
			final Bindings bindings) {
		IEntity entity = dataRowIds.iterator().next().getEntity();
		StringBuilder builder = new StringBuilder();

		String sourceIdColName = ColumnNames.sourceIdColumnName(entity);

		builder.append("select ").append("B_LOADID").append(" LOADID,")
				.append(sourceIdColName).append(" RECORDID").append(" from SD_")
				.append(entity.getPhysicalName()).append(" where ")
				.append(sourceIdColName).append(" in(");

		builder.append(Joiner.on(',').join(
				Iterables.transform(dataRowIds,
						new Function<EntityRowID, String>() {

							@Override
							public String apply(EntityRowID rowId) {
								String attributeName = AttributeNames
										.sourceIdName(rowId.getView());

								// Each row gets its own parameter name, chosen against the names
								// already bound. Only the placeholder ":" plus that name goes into
								// the SQL text; the value goes into bindings.
								String bindingName = NameUtil
										.createUnusedName("RECORDID",
												bindings.keySet(), 30);
								bindings.put(bindingName, rowId
										.getIDAttributeValue(attributeName));
								return ":" + bindingName;
							}
						})));
		builder.append(')');
		return builder.toString();
	}
	
	/**
	 * Runs one query per row on the caller's connection. It returns true when any GD_ row with the
	 * same primary key has a B_BATCHID greater than the SD_ row's B_ORIGINALBATCHID for the given
	 * load.
	 */
	private boolean isOutdated(Connection connection, EntityRowID dataRowId, LoadId loadId) {
		Bindings bindings = new Bindings();

		String idColName = dataRowId.getEntity().getPKAttribute().getPhysicalName();

		String entPhysName = dataRowId.getEntity().getPhysicalName();

		String query = "select '1'\n" +
				"from\n" +
				"  GD_"+entPhysName+" GD,\n" +
				"  SD_"+entPhysName+" SD\n" +
				"where\n" +
				"  GD."+idColName+" = SD."+idColName+"\n" +
				"  and "+pkCondition("SD", dataRowId, bindings)+"\n" +
				"  and SD.B_LOADID = :V_LOADID\n" +
				"  and GD.B_BATCHID > SD.B_ORIGINALBATCHID";

		// Bound into the same Bindings that pkCondition has just filled with the key columns, so a
		// single conversion covers all parameters.
		bindings.put("V_LOADID", loadId.longValue());
		DBType dbType = DBMeta.getMeta(connection).getDBType();
		if(SQLUtils.querySingleValue(connection, query, Integer.MIN_VALUE,
				bindings.getDbBindings(dbType)) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Joins one "alias.COL = :COL" per ID attribute with " and ", binding each value under the
	 * column's physical name. A two-column key gives "SD.A = :A and SD.B = :B". The bindings are
	 * filled while the join iterates, which happens before the query runs.
	 */
	private String pkCondition(final String alias, final EntityRowID dataRowId, final Bindings bindings) {
		return Joiner.on(" and ").join(Iterables.transform(
							dataRowId.getIDAttributeNames(),
							new Function<String, String>() {

								@Override
								public String apply(String attributeName) {
									IColumnAttribute colAttribute = (IColumnAttribute) dataRowId.getView()
											.getAttribute(attributeName).getAttribute();
									bindings.put(colAttribute.getPhysicalName(), dataRowId.getIDAttributeValue(attributeName));
									return alias+'.'+colAttribute.getPhysicalName() +
											" = :"+colAttribute.getPhysicalName();
								}
							}));
	}
	
	@Override
	public Map<EntityRowID, ConcurrentRecordChange> getConcurrentRecordChanges(
			DataLocationName dataLocationName,
			Collection<EntityRowID> dataRowIds, LoadId currentLoadId) {
		
		// ImmutableMap.Builder rejects duplicate keys when built, so dataRowIds must not repeat an
		// EntityRowID here or in the main path.
		if (DISABLE) {
			ImmutableMap.Builder<EntityRowID, ConcurrentRecordChange> mapBuilder = ImmutableMap
					.builder();
			for (EntityRowID entityRowID : dataRowIds) {
				mapBuilder.put(entityRowID, ConcurrentRecordChange.EMPTY);
			}
			return mapBuilder.build();
		}

		// Empty input returns an empty map without opening a connection or querying loads.
		if (!dataRowIds.isEmpty()) {
			final IView view = dataRowIds.iterator().next().getView();
			// The source-ID data type from the first row's view is used to convert RECORDID column
			// values back to logical values.
			final DataTypeInfo idDataTypeInfo = view.getAttribute(AttributeNames.sourceIdName(view)).getDataTypeInfo();

			ImmutableMap.Builder<EntityRowID, ConcurrentRecordChange> resultBuilder = ImmutableMap
					.builder();
			Map<Object, ConcurrentRecordChange.Builder> changeBuilderMap = new HashMap<Object, ConcurrentRecordChange.Builder>();

			final Bindings bindings = new Bindings();

			final String select = selectSourceDataInLoad(dataRowIds, bindings);

			// Opened before the try and always closed in finally, including when the row processor
			// throws.
			Connection connection = SQLUtils
					.getConnection(dataLocDataSourceProvider
							.getDataSource(dataLocationName));

			final DBType dbType = DBMeta.getMeta(connection)
					.getDBType();
			try {
				Collection<LoadInformation> runningWorkflows;

				runningWorkflows = ImmutableSet.of();

				final Iterable<LoadInformation> runningEtlLoads = Iterables.concat(

						loadService.queryOpenIntegrationLoads(dataLocationName),
						loadService.queryOpenContinuousLoads(dataLocationName));
				final List<LoadInformation> runningBatches = loadService
						.queryRunningBatches(dataLocationName);

				// At most 1000 loads enter the IN list, taken in order: running batches, then
				// integration loads, then continuous loads.
				Iterable<LoadInformation> allLoads = Iterables.limit(Iterables.concat(runningBatches, runningEtlLoads, runningWorkflows), 1000);

				Map<Long, LoadInformation> loadMap = new HashMap<>();
				
				// With no open load nothing can be concurrent, so the query is skipped and rows
				// can only pick up an Outdated entry.
				if (!Iterables.isEmpty(allLoads)) {

					SQLUtils.query(connection, select + " and "
							+ inLoadIdsCondition(allLoads, loadMap), bindings

							.getDbBindings(dbType), new ISQLRowProcessor() {

						@Override
						public void processRow(SQLResultSet rs,
								RSProcessingStatus status) {
							long rowLoadId = rs.getLong("LOADID");
							// Rows of the caller's own load are not concurrent changes.
							if (currentLoadId != null && rowLoadId == currentLoadId.longValue()) {
								return;
							}

							LoadInformation loadInfo = loadMap.get(rowLoadId); 
							Object recordId = DataConversionUtil.dbToLogical(rs.getObject("RECORDID"), idDataTypeInfo, dbType);
								

							// One builder per record ID, gaining one entry per matching load row.
							ConcurrentRecordChange.Builder changeBuilder = changeBuilderMap
									.get(recordId);

							if (changeBuilder == null) {
								changeBuilder = ConcurrentRecordChange.builder();
								changeBuilderMap.put(recordId, changeBuilder);
							}

							// Workflow loads are not supported
							if (runningWorkflows.contains(loadInfo)) {
								throw new RuntimeException("TODO reenable workflow 4.x support ");

							} else if (Iterables.contains(runningEtlLoads,
									loadInfo)) {
								changeBuilder
										.addConcurrentExternalLoad(
												rowLoadId,
												loadInfo.programName(),
												loadInfo.loadCreator(),
												loadInfo.loadCreationDate());
							} else if (Iterables.contains(runningBatches,
										loadInfo)) {
									changeBuilder
											.addConcurrentCertificationBatch(
													loadInfo.batchId().longValue(),
													loadInfo.batchSubmitter(),
													loadInfo.loadSubmitDate());
							}
						}

						
					});

				}
				// Iterates the requested rows rather than the query hits, so every input row gets
				// a result, including rows without hits.
				for (EntityRowID entityRowID : dataRowIds) {
					String attributeName = AttributeNames.sourceIdName(entityRowID.getView());
					Object idValue = entityRowID.getIDAttributeValue(attributeName);

					ConcurrentRecordChange.Builder changeBuilder = changeBuilderMap
							.get(idValue);
					if (changeBuilder == null) {
						changeBuilder = ConcurrentRecordChange.builder();
					}

					// Only rows from SD4L views are checked for staleness, at the cost of one
					// extra query each.
					if("SD4L".equals(entityRowID.getView().getViewType()) && isOutdated(connection, entityRowID, currentLoadId)) {
						changeBuilder.addOutdated();
					}

					resultBuilder.put(entityRowID, changeBuilder.build());
				}

				return resultBuilder.build();
			} finally {
				SQLUtils.close(connection);
			}
		}

		return Collections.emptyMap();
	}

	/**
	 * Logical parameter values keyed by placeholder name. One instance is used per query and
	 * converted to database values only when getDbBindings is called.
	 */
	private class Bindings {
		private Map<String, Object> logicalBindings = new HashMap<String, Object>();

		public void put(String name, Object value) {
			logicalBindings.put(name, value);
		}

		public Set<String> keySet() {
			return logicalBindings.keySet();
		}

		public Map<String, Object> getDbBindings(DBType dbType) {
			return DataConversionUtil.convertMapLogicalToDB(
					logicalBindings, dbType);
		}
	}
}
