/*
 * Runs data-entry enrichers of two kinds, plugin enrichers and SemQL enrichers, against the
 * records of a load, either for a whole transaction or for one edited row. The public entry points
 * collect enrichers from a human task or a transition. sortAndFilterEnrichers then orders them by
 * the on-submit job and drops those the configuration excludes, recording each base entity's
 * output attributes. runEnrichers executes the kept enrichers in that order on one connection: a
 * SemQL enricher runs as one generated statement, while a plugin enricher streams an input select
 * through PluginEnricherRowProcessor, which writes outputs back row by row. The single-row path
 * persists a copy inside a transaction set to roll back, enriches only that record, and copies the
 * values read back onto the caller's row.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.enricher;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.ISQLRowProcessor;
import com.drarara.commons.sql.ITransactionCallbackWithStatus;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.TxStatus;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.RowTransformerExecutor;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDETaskEnricher;
import com.drarara.mdm.runtime.model.logical.IDETransition;
import com.drarara.mdm.runtime.model.logical.IDETransitionEnricher;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.mdm.runtime.semql.sqlgen.integration.DefaultEnricherQueryBuilder;
import com.drarara.mdm.runtime.semql.sqlgen.integration.EnricherQueryBuilder;
import com.drarara.mdm.runtime.semql.sqlgen.integration.PluginEnricherQueryDescriptor;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.FullFetchLongObjectConverter;
import com.drarara.platform.data.core.datamgr.impl.StandardDataBindings;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dataentry.BatchEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.DataRowEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryDBService;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryInternalUtils;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.DataValidationService;
import com.drarara.platform.runtime.i18n.Messages;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import javax.sql.DataSource;

public class DataEnricherService {

	/**
	 * Bind name for the source id in the condition built by buildDataRowIdCondition; it must match
	 * the ":V_SRCID" placeholder text that method writes.
	 */
	private static final String V_SRCID = "V_SRCID";

	/**
	 * Bind name for the publisher id, paired with the ":V_PUBID" placeholder in the same
	 * condition.
	 */
	private static final String V_PUBID = "V_PUBID";

	/**
	 * Expands the SQL templates that mResCache loads; sql() uses both.
	 */
	private final ThreadSafeInterpreter mThreadSafeInterpreter;
	private final IFunctionProvider mFunctionProvider;
	private final DataEditionID mDataEditionFullID;
	/**
	 * Used both to open enrichment transactions and to hand to each plugin's
	 * RowTransformerExecutor.
	 */
	private final DataSource dataLocDataSource;
	private final IExtendedRuntimeModelsProvider mModelProvider;
	private final DataEntryDBService mDataEntryDBService;
	private final ResourceAsStringCache mResCache;
	private final DataSecurityContextProvider dataSecuContextProvider;
	/**
	 * Produces the SQL for both enricher kinds; the constructor builds it once and every enricher
	 * run shares it.
	 */
	private final EnricherQueryBuilder enricherQueryBuilder;
	

	public DataEnricherService(ThreadSafeInterpreter pThreadSafeInterpreter, IFunctionProvider functionProvider,
			DataEditionID pDataEditionFullID, DataSource dataLocDataSource, IExtendedRuntimeModelsProvider modelProvider,
			DataSecurityContextProvider dataSecuContextProvider, DataEntryDBService pDataEntryDBService) {
		mModelProvider = modelProvider;
		mFunctionProvider = functionProvider;
		this.dataLocDataSource = dataLocDataSource;
		mThreadSafeInterpreter = pThreadSafeInterpreter;
		mDataEntryDBService = pDataEntryDBService;
		mDataEditionFullID = pDataEditionFullID;
		mResCache = new ResourceAsStringCache(getClass());
		this.dataSecuContextProvider = dataSecuContextProvider;
		// The builder combines the data access model, the SemQL model, the function provider and a
		// default bind variable provider taken from the logical model.
		enricherQueryBuilder = new DefaultEnricherQueryBuilder(mModelProvider.getDataAccessModel(), modelProvider.getSemQLModel(), functionProvider, BindVariableProviderUtil.createDefaultBindVariableProvider(modelProvider.getLogicalModel()));
	}



	/**
	 * Handles each row of a plugin enricher's input select: it maps columns to plugin inputs,
	 * transforms the row, and binds the outputs plus the id columns into the descriptor's update
	 * statement. setUp runs lazily on the first row, and the owner must call tearDown afterwards;
	 * executeEnricher does this in a finally block.
	 */
	private final class PluginEnricherRowProcessor implements ISQLRowProcessor {
		private final long loadId;
		private final IPluginEnricher pluginEnricher;
		private final Connection connection;
		private final PluginEnricherQueryDescriptor pluginQueryDescriptor;
		/**
		 * Set by setUp and cleared by tearDown, so one instance can be set up again after it is
		 * released.
		 */
		private boolean initialized;
		private RowTransformerExecutor transformerExecutor;
		private List<String> orderColumnNames = null;
		/**
		 * Maps a column alias to a set of input names, because several plugin inputs may read the
		 * same column.
		 */
		private Map<String, Set<String>> colToInputNames = null;
		private SQLStmt updateStatement;

		public PluginEnricherRowProcessor(long loadId, IPluginEnricher pluginEnricher, Connection connection,
				PluginEnricherQueryDescriptor pluginQueryDescriptor) {
			this.loadId = loadId;
			this.pluginEnricher = pluginEnricher;
			this.connection = connection;
			this.pluginQueryDescriptor = pluginQueryDescriptor;
		}

		@Override
		public void processRow(SQLResultSet rs, RSProcessingStatus status) {
			// Setup waits for the first row so column names come from the actual result set; if
			// the select returns nothing, no plugin instance or statement is ever created.
			if (!initialized) {
				setUp(rs);
			}
			DataRow dr = new DataRow();
			// A fresh map for each row keeps values from one row out of the next row's update.
			Map<String, Object> params = new HashMap<>();
			params.put("V_LOADID", loadId);
			for (String colName : orderColumnNames) {
				// Id columns pass straight through as bind values, so the update targets the same
				// record the row was read from.
				if (pluginQueryDescriptor.getIdColumnAliases().contains(colName)) {
					params.put(colName, rs.getObject(colName));
				}
				// A null set means the column feeds no plugin input and is skipped.
				Set<String> inputNames = colToInputNames.get(colName);
				if (inputNames != null) {
					Object colValue = rs.getObject(colName);
					for (String inputName : inputNames) {
						// Each input name gets its own conversion because inputs sharing one
						// column may still expect different field types.
						dr.setValue(inputName,
								transformerExecutor.convertDatabaseValueToFieldValue(inputName, colValue));
					}

				}
			}
			// The plugin transforms a one-element list, and get(0) takes its single result.
			IDataRow out = transformerExecutor.transform(Collections.<IDataRow>singletonList(dr)).get(0);
			for (IPluginEnricherOutput output : pluginEnricher.getOutputs()) {
				// Output names become bind names in the update statement, each converted back to a
				// database value.
				params.put(output.getOutputName(),
						transformerExecutor.convertFieldValueToDatabaseValue(output.getOutputName(), out));
			}
			// The statement built in setUp is reused; each input row triggers one update.
			updateStatement.bindParams(params);
			updateStatement.executeUpdate();
		}

		/**
		 * Inverts the descriptor's input-to-alias map; for example, inputs A->C1 and B->C1 become
		 * C1->{A, B}.
		 */
		private void setUp(SQLResultSet rs) {
			orderColumnNames = rs.getOrderedColumnNames();
			colToInputNames = new HashMap<>();
			SortedMap<String, String> inputNameColAliases = pluginQueryDescriptor.getInputNamesColumnAliases();
			for (Map.Entry<String, String> inputNameColAlias : inputNameColAliases.entrySet()) {
				String colName = inputNameColAlias.getValue();
				String inputName = inputNameColAlias.getKey();
				Set<String> set = colToInputNames.get(colName);
				if (set == null) {
					set = new HashSet<>();
					colToInputNames.put(colName, set);
				}
				set.add(inputName);
			}
			// The plugin instance is set up before the update statement is prepared, and
			// initialized becomes true only after both succeed.
			initializePluginInstance();
			updateStatement = new SQLStmt(connection, pluginQueryDescriptor.getOutputUpdate());
			initialized = true;
		}
		
		private void initializePluginInstance() {
			// The executor is told which input and output names are mapped for this enricher.
			Set<String> mappedInputs = new HashSet<>();
			for (IPluginInput input : pluginEnricher.getInputs()) {
				mappedInputs.add(input.getInputName());
			}
			Set<String> mappedOutputs = new HashSet<>();
			for (IPluginEnricherOutput output : pluginEnricher.getOutputs()) {
				mappedOutputs.add(output.getOutputName());
			}

			transformerExecutor = new RowTransformerExecutor(pluginEnricher.getPluginID(), dataLocDataSource,
					mappedInputs, mappedOutputs);
			Map<String, Object> params = new HashMap<>();
			for (IPluginParam param : pluginEnricher.getParams()) {
				params.put(param.getName(), param.getValue());
			}
			// String parameter mode is switched on before setUp, which receives the raw parameter
			// values.
			transformerExecutor.setUseDeprecatedStringParameterValue(true);
			transformerExecutor.setUp(params);
		}

		/**
		 * Can be called repeatedly; the null checks skip resources already released, and clearing
		 * initialized makes the next processRow run setUp again.
		 */
		public void tearDown() {
			if (transformerExecutor != null) {
				transformerExecutor.tearDown();
				transformerExecutor = null;
			}
			if (updateStatement != null) {
				updateStatement.close();
				updateStatement = null;
			}
			initialized = false;
		}
	}

	/**
	 * Sorts the supplied enrichers in place, according to the order defined in the
	 * On Submit job.
	 * 
	 * The entities order is applied first, and for a same entity, the order of
	 * their enrichers.
	 */

	private void sortEnrichersForRun(final IModelJob pOnSubmitJob, List<IEnricher> pEnrichersToRun) {
		// Only tasks with enrichment enabled contribute their entity, and entities keep the job's
		// task order.
		final List<IEntity> entitiesInJobOrder = new ArrayList<>();
		Iterator<IModelJobTask> taskIterator = pOnSubmitJob.getModelJobTasks().iterator();
		while (taskIterator.hasNext()) {
			IModelJobTask task = taskIterator.next();
			if (task.isEnrichEnabled()) {
				entitiesInJobOrder.add(task.getEntity());
			}

		}

		final Comparator<IEntity> entityOrderComparator = new Comparator<IEntity>() {
			/**
			 * Returns the index of the first entity in job order that is a sub-entity of
			 * the supplied pDeclaringEntity (or the entity itself). If not found, the
			 * entity is considered to be located at the end of the list.
			 */
			private int indexOf(IEntity pDeclaringEntity) {
				// Example: with job order [B, A] where B is a sub-entity of A, declaring entity A
				// gets index 0 because B is the first entry that is a sub-entity of A. An entity
				// with no match gets the list size, placing it after every entity found.
				ListIterator<IEntity> iterator = entitiesInJobOrder.listIterator();
				while (iterator.hasNext()) {
					int idx = iterator.nextIndex();
					IEntity iEntity = iterator.next();
					if (iEntity.isSubEntityOf(pDeclaringEntity)) {
						return idx;// pDeclaringEntity entity is actually a super-entity/or the super-entity
									// itself
					}
				}
				return entitiesInJobOrder.size();
			}

			@Override
			public int compare(IEntity entity1, IEntity entity2) {
				int e1idx = indexOf(entity1);
				int e2idx = indexOf(entity2);
				// Entities that share an index are ordered by name so the order does not depend on
				// list order.
				if (e1idx != e2idx) {
					return ObjectUtils.defaultCompare(e1idx, e2idx);
				}
				return ObjectUtils.defaultCompare(entity1.getName(), entity2.getName());
			}

		};

		// Collections.sort is stable, so enrichers that compare equal keep their incoming order.
		Collections.sort(pEnrichersToRun, new Comparator<IEnricher>() {

			@Override
			public int compare(IEnricher enricher1, IEnricher enricher2) {
				int entityCompResult = entityOrderComparator.compare(enricher1.getDeclaringEntity(),
						enricher2.getDeclaringEntity());
				if (entityCompResult != 0) {
					return entityCompResult;// sort by entities order (including sub-entities)
				}
				// same declaring entity: here we sort by the order of the enrichers in the same
				// entity
				int pos1 = enricher1.getDeclaringEntity().getEnrichers().indexOf(enricher1);
				int pos2 = enricher2.getDeclaringEntity().getEnrichers().indexOf(enricher2);
				return ObjectUtils.defaultCompare(pos1, pos2);
			}
		});

	}

	/**
	 * Looks the template up in the resource cache and interprets it with the given bindings,
	 * returning the resulting SQL text.
	 */
	private String sql(String res, Map<String, Object> intepretBinding) {
		String tpl = mResCache.getResourceAsString(res);
		return mThreadSafeInterpreter.interpret(tpl, intepretBinding);
	}

	/**
	 * Parses the enricher's condition and each input or expression with the declaring entity's
	 * enricher input attribute provider, and gathers the data-entry expressions they reference.
	 * Other enricher kinds contribute only their condition. sortAndFilterEnrichers compares the
	 * result with the limit expressions and with attributes written earlier in the run.
	 */
	protected Set<String> computeInvolvedDataEntryExpressions(IEnricher pEnricher, IView deView) {
		SemQLParser inputParser = new SemQLParser(
				mModelProvider.getSemQLModel().getSemQLAttrMapping(pEnricher.getDeclaringEntity())
						.getEnricherInputAttrProvider(),
				mFunctionProvider, null);
		final Set<String> exprs = new HashSet<String>();
		final String condition = pEnricher.getCondition();
		exprs.addAll(DataEntryInternalUtils.computeInvolvedDataEntryExpressions(deView,
				inputParser.parseCondition(condition)));
		if (pEnricher instanceof IPluginEnricher) {
			for (IPluginInput input : ((IPluginEnricher) pEnricher).getInputs()) {
				exprs.addAll(DataEntryInternalUtils.computeInvolvedDataEntryExpressions(deView,
						inputParser.parseExpression(input.getExpression())));
			}
			return exprs;
		}
		if (pEnricher instanceof ISemQLEnricher) {
			for (ISemQLEnricherExpression expr : ((ISemQLEnricher) pEnricher).getExpressions()) {
				exprs.addAll(DataEntryInternalUtils.computeInvolvedDataEntryExpressions(deView,
						inputParser.parseExpression(expr.getExpression())));
			}
			return exprs;
		}
		return exprs;
	}

	/**
	 * Plugin enrichers report output attribute names and SemQL enrichers report expression
	 * attribute names; other kinds yield an empty set.
	 */
	protected Set<String> getOutputAttributes(IEnricher pEnricher) {
		final Set<String> exprs = new HashSet<String>();
		if (pEnricher instanceof IPluginEnricher) {
			for (IPluginEnricherOutput output : ((IPluginEnricher) pEnricher).getOutputs()) {
				exprs.add(output.getAttributeName());
			}
			return exprs;
		}
		if (pEnricher instanceof ISemQLEnricher) {
			for (ISemQLEnricherExpression expr : ((ISemQLEnricher) pEnricher).getExpressions()) {
				exprs.add(expr.getAttributeName());
			}
			return exprs;
		}
		return exprs;
	}

	/*
	 * Loads the attributes listed in pModifiedAttributes for pRowForPersist from
	 * the database, using the ids of pRowForPersist.
	 */
	private Map<String, Object> readChangedAttributes(final IDataEntryDataRow pRowForPersist,
			final Connection pConnection, final List<String> pModifiedAttributes, long pLoadID) {
		// The DE_ENRICHER_READ_DATA.sql template receives the entity, its table mapping, a
		// converter for enricher output attributes, and the attribute list.
		Map<String, Object> interpretBinding = new HashMap<>();
		interpretBinding.put("entity", pRowForPersist.getEntity());
		interpretBinding.put("tableMapping",
				mModelProvider.getPhysicalModel().getEntityTableMapping(pRowForPersist.getEntity()));
		ISemQLAttrProvider outputAttrProvider = mModelProvider.getSemQLModel()
				.getSemQLAttrMapping(pRowForPersist.getEntity()).getEnricherOutputAttrProvider();
		SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter(
				(SQLAttrColumnProvider) outputAttrProvider, mFunctionProvider);
		interpretBinding.put("outputConverter", outputConverter);
		interpretBinding.put("attributes", pModifiedAttributes);
		String sql = sql("DE_ENRICHER_READ_DATA.sql", interpretBinding);
		ISQLRowMapper<Map<String, Object>> mapper = new ISQLRowMapper<Map<String, Object>>() {

			@Override
			public Map<String, Object> mapRow(SQLResultSet pRs) {
				Map<String, Object> result = new HashMap<String, Object>();
				// Columns are read by position i + 1, so the template must select attributes in
				// list order; for attributes [A, B], column 1 is A and column 2 is B.
				for (int i = 0; i < pModifiedAttributes.size(); i++) {
					String attributeName = pModifiedAttributes.get(i);
					final DataTypeInfo attrType = pRowForPersist.getActualView().getAttribute(attributeName)
							.getDataTypeInfo();
					Object dbValue = pRs.getObject(i + 1);
					FullFetchLongObjectConverter converter = new FullFetchLongObjectConverter();
					// Each value is converted from its database form to the logical type of the
					// attribute in the row's actual view.
					Object logicalObject = DataConversionUtil.dbToLogical(dbValue, attrType, converter);
					result.put(attributeName, logicalObject);
				}
				return result;
			}
		};
		// The query is limited to the row's publisher and source ids together with the standard
		// bindings for this load.
		return SQLUtils.querySingleRow(pConnection, sql, sqlParams(pLoadID, buildDataRowIdCondition(pRowForPersist)),
				mapper);
	}

	private DataSecurityContext dataSecurityContext() {
		return dataSecuContextProvider.getSecurityContext();
	}

	/**
	 * A null row yields a null condition, which means batch mode: sqlParams adds no id bindings
	 * and the builders receive no row filter.
	 */
	private QueryCondition buildDataRowIdCondition(IDataEntryDataRow dataRow) {
		if (dataRow == null) {
			return null;
		}
		final Map<String, Object> bindings = new HashMap<String, Object>();
		final String publisherIdName = AttributeNames.publisherIdName(dataRow.getView());
		final String sourceIdName = AttributeNames.sourceIdName(dataRow.getView());
		// Builds "<publisher id> = :V_PUBID and <source id> = :V_SRCID" from the view's attribute
		// names, with values taken from the row.
		final String condition = new StringBuilder(String.valueOf(publisherIdName)).append(" = :").append(V_PUBID)
				.append(" and ").append(sourceIdName).append(" = :").append(V_SRCID).toString();
		bindings.put(V_PUBID, dataRow.getValue(publisherIdName));
		bindings.put(V_SRCID, dataRow.getValue(sourceIdName));
		return new QueryCondition(condition, bindings);
	}

	private Map<String, Object> sqlParams(long loadID, QueryCondition queryCondition) {
		// Standard bindings cover the data edition, the load id, the current user name and the
		// model variables.
		Map<String, Object> logicalBindingMap = StandardDataBindings.buildBindingMap(mDataEditionFullID, loadID,
				dataSecurityContext().getUsername(), dataSecurityContext().getModelVariables());
		if (queryCondition != null) {
			// Condition bindings are added last, so they replace any standard binding with the
			// same key; the whole map is then converted to database values.
			logicalBindingMap.putAll(queryCondition.getBindings());
		}
		return DataConversionUtil.convertMapLogicalToDB(logicalBindingMap);
	}

	/**
	 * Dispatches on the enricher type against the given connection. A RuntimeException is logged
	 * with the enricher and rethrown, so the caller's transaction sees the failure.
	 */
	protected void executeEnricher(final Connection connection, IEnricher enricher, IDataEntryDataRow dataRow,
			long loadId) {
		try {
			DataManagerImpl.LOGGER.trace("Executing enricher {}", enricher);
			QueryCondition dataRowCondition = buildDataRowIdCondition(dataRow);
			if (enricher instanceof IPluginEnricher) {
				final IPluginEnricher pluginEnricher = (IPluginEnricher) enricher;
				PluginEnricherQueryDescriptor pluginQuerydescriptor = enricherQueryBuilder.buildPluginEnricherQueryDescriptor(enricher.getDeclaringEntity(), pluginEnricher,
						false, dataRowCondition);
				PluginEnricherRowProcessor processor = new PluginEnricherRowProcessor(loadId, pluginEnricher,
						connection, pluginQuerydescriptor);
				try {
					// tearDown runs in finally so the plugin executor and update statement are
					// released even if the query or a row fails.
					SQLUtils.query(connection, pluginQuerydescriptor.getInputSelect(), sqlParams(loadId, dataRowCondition), processor);
				} finally {
					processor.tearDown();
				}

			} else if (enricher instanceof ISemQLEnricher) {
				// A SemQL enricher runs as one generated statement with the same parameters and
				// optional row filter.
				String mergeQuery = enricherQueryBuilder.buildSemQLEnricherUpdate(enricher.getDeclaringEntity(), (ISemQLEnricher) enricher, false,
						dataRowCondition);
				
				SQLUtils.execute(connection, mergeQuery, sqlParams(loadId, dataRowCondition));
			} else {
				// Any other enricher type fails here; the catch below logs the error and rethrows
				// it.
				throw new RuntimeException("Enricher Not Supported " + enricher);
			}
		}catch(RuntimeException e) {
			DataManagerImpl.LOGGER.error("Execution failed for enricher "+enricher, e);
			throw e;
		}
	}

	/**
	 * Sorts the list, then removes enrichers in place, returning each base entity's output
	 * attributes for the enrichers kept. Because sorting comes first, an enricher can cascade only
	 * from outputs of enrichers placed earlier in the run order.
	 */
	private Map<IEntity, Set<String>> sortAndFilterEnrichers(List<IEnricher> enrichers,
			EnrichmentConfig pConfiguration, IModelJob pModelJob) {
		sortEnrichersForRun(pModelJob, enrichers);
		Map<IEntity, Set<String>> impactedAttributesPerBaseEntity = new HashMap<>();
		for (Iterator<IEnricher> iterator = enrichers.iterator(); iterator.hasNext();) {
			IEnricher enricher = iterator.next();
			Set<String> modifiedAttributes = impactedAttributesPerBaseEntity
					.get(enricher.getDeclaringEntity().getBaseEntity());
			if (modifiedAttributes == null) {
				modifiedAttributes = new HashSet<>();
				impactedAttributesPerBaseEntity.put(enricher.getDeclaringEntity().getBaseEntity(), modifiedAttributes);
			}
			IView deView = mModelProvider.getDataAccessModel().getDataEntryView(enricher.getDeclaringEntity());
			final Set<String> involvedDataEntryExpressions = computeInvolvedDataEntryExpressions(enricher, deView);
			// A null limit list means no restriction on expressions; the same holds for the
			// enricher limit below.
			final boolean matchesLimitExpressions = pConfiguration.getLimitToSelectExpressions() == null
					|| !Collections.disjoint(involvedDataEntryExpressions,
							pConfiguration.getLimitToSelectExpressions());
			final boolean matchesLimitEnrichers = pConfiguration.getLimitToEnrichers() == null
					|| pConfiguration.getLimitToEnrichers().contains(enricher);
			final EnrichmentConfig.EnrichmentCascading cascading = pConfiguration.getEnrichmentCascading();
			// Cascading applies when the enricher reads an attribute written by an earlier kept
			// enricher of the same base entity, and the mode is FULL_CASCADING, or
			// LIMITED_CASCADING with the enricher in the limit list.
			final boolean matchesCascadingCriteria = !Collections.disjoint(involvedDataEntryExpressions,
					modifiedAttributes) && (cascading == EnrichmentConfig.EnrichmentCascading.FULL_CASCADING
							|| (cascading == EnrichmentConfig.EnrichmentCascading.LIMITED_CASCADING && matchesLimitEnrichers));
			// && binds before ||; for example, with limit expressions {X}, an enricher reading
			// {Y}, and an earlier kept enricher writing Y under FULL_CASCADING, the enricher is
			// kept through cascading alone.
			boolean shouldExecute = matchesLimitExpressions && matchesLimitEnrichers || matchesCascadingCriteria;
			if (!shouldExecute) {
				iterator.remove();
			} else {
				// Only kept enrichers add outputs, so removed enrichers cannot trigger cascading
				// later.
				modifiedAttributes.addAll(getOutputAttributes(enricher));
			}
		}
		return impactedAttributesPerBaseEntity;
	}

	/**
	 * Runs the enrichers in list order on the shared connection, filtered to pOptionalDataRow's
	 * ids when it is given and over the whole load when it is null. The monitor expects one unit
	 * per enricher, and done runs even on failure.
	 */
	private void runEnrichers(long loadId, final List<IEnricher> enrichersToExecute, final Connection connection,
			IDataEntryDataRow pOptionalDataRow, ISemProgressMonitor pSemProgressMonitor) {
		pSemProgressMonitor.beginJob(
				Messages.getString("DataEnricherSerivce_EnrichDataJobName", pSemProgressMonitor.getLocale()),
				enrichersToExecute.size());
		try {
			DataManagerImpl.LOGGER.debug("About to execute following enrichers: {}", enrichersToExecute);
			for (IEnricher iEnricher : enrichersToExecute) {
				pSemProgressMonitor.task(
						Messages.getString("DataEnricherSerivce_ExecutingEnricher", pSemProgressMonitor.getLocale(),
								mModelProvider.getLogicalModel().getLabelProvider().getLabel(iEnricher,
										pSemProgressMonitor.getLocale())));
				executeEnricher(connection, iEnricher, pOptionalDataRow, loadId);
				pSemProgressMonitor.worked(1);
			}
		} finally {
			pSemProgressMonitor.done();
		}
	}

	/**
	 * Keeps the task enrichers whose trigger fires for pTrigger, then runs them in batch with the
	 * workflow's on-submit job for ordering and the task's load id.
	 */
	public BatchEnrichementResult enrichDataEntryTransaction(IActivityTask pTask, DETaskTriggerType pTrigger,
			EnrichmentConfig configuration, final ISemProgressMonitor pSemProgressMonitor) {
		final IDETask deTask = (IDETask) pTask.getHumanTask();
		List<IEnricher> enrichersToExecute = new ArrayList<>();
		for (IDETaskEnricher deTaskEnricher : deTask.getEnrichers()) {
			boolean matchesTrigger = deTaskEnricher.getTrigger().executesOn(pTrigger);
			if (matchesTrigger) {
				enrichersToExecute.add(deTaskEnricher.getEnricher());
			}
		}

		final IModelJob integrationJob = pTask.getActivity().getHumanWorkflow().getOnSubmitJob();
		final long loadId = pTask.getLoadID();
		return runBatchEnrichment(configuration, pSemProgressMonitor, enrichersToExecute, integrationJob, loadId);
	}

	/**
	 * Filtering happens before the transaction; every kept enricher then runs in one transaction.
	 * The result uses the list as filtered in place, so it names only the enrichers that ran.
	 */
	private BatchEnrichementResult runBatchEnrichment(EnrichmentConfig configuration,
			final ISemProgressMonitor pSemProgressMonitor, final List<IEnricher> enrichersToExecute,
			final IModelJob integrationJob, final long loadId) {
		final Map<IEntity, Set<String>> impactedAttributes = sortAndFilterEnrichers(enrichersToExecute, configuration,
				integrationJob);

		SQLUtils.execute(dataLocDataSource, new ITransactionCallbackWithStatus<Object>() {

			@Override
			public Object doInTransaction(Connection pConnection, TxStatus pStatus) {
				runEnrichers(loadId, enrichersToExecute, pConnection, null, pSemProgressMonitor);
				return null;
			}
		});
		return new BatchEnrichementResult(enrichersToExecute, impactedAttributes);

	}

	/**
	 * Takes the transition's enrichers flagged for execution and runs them with a new
	 * EnrichmentConfig.
	 */
	public BatchEnrichementResult enrichBeforeTransition(IActivityTask pTask, IDETransition transition,
			final ISemProgressMonitor pSemProgressMonitor) {
		List<IEnricher> enrichersToExecute = new ArrayList<>();
		for (IDETransitionEnricher deTaskEnricher : transition.getEnrichers()) {
			if (deTaskEnricher.isExecute()) {
				enrichersToExecute.add(deTaskEnricher.getEnricher());
			}
		}
		final EnrichmentConfig configuration = new EnrichmentConfig();
		final IModelJob integrationJob = pTask.getActivity().getHumanWorkflow().getOnSubmitJob();
		final long loadId = pTask.getLoadID();
		return runBatchEnrichment(configuration, pSemProgressMonitor, enrichersToExecute, integrationJob, loadId);
	}

	public DataRowEnrichementResult enrichDataEntryRow(IActivityTask pTask, final IDataEntryDataRow originalDataRow,
			DETaskTriggerType pTrigger, EnrichmentConfig configuration) {
		final IDETask deTask = (IDETask) pTask.getHumanTask();
		List<IEnricher> enrichersToExecute = new ArrayList<>();
		for (IDETaskEnricher deTaskEnricher : deTask.getEnrichers()) {
			boolean matchesTrigger = deTaskEnricher.getTrigger().executesOn(pTrigger);
			// An enricher applies only when the row's entity is a sub-entity of the enricher's
			// declaring entity.
			boolean matchesEntity = originalDataRow.getEntity()
					.isSubEntityOf(deTaskEnricher.getEnricher().getDeclaringEntity());
			if (matchesTrigger && matchesEntity) {
				enrichersToExecute.add(deTaskEnricher.getEnricher());
			}
		}

		final IDataEntryDataRow rowForPersist = DataValidationService.createPersistableCopy(originalDataRow, true,
				false);
		// With no persistable copy, the method returns early; the enricher list in the result is
		// then the unfiltered trigger match.
		if (rowForPersist == null) {
			return new DataRowEnrichementResult(enrichersToExecute, Collections.<String>emptySet());
		}
		final long loadId = pTask.getLoadID();
		final IModelJob integrationJob = pTask.getActivity().getHumanWorkflow().getOnSubmitJob();
		final Map<IEntity, Set<String>> impactedAttributes = sortAndFilterEnrichers(enrichersToExecute, configuration,
				integrationJob);
		// If filtering leaves nothing to run, no transaction is opened and no attributes are
		// reported.
		if (enrichersToExecute.isEmpty()) {
			return new DataRowEnrichementResult(enrichersToExecute, Collections.<String>emptySet());
		}
		DataRowEnrichementResult enrichmentResult = SQLUtils.execute(dataLocDataSource,
				new ITransactionCallbackWithStatus<DataRowEnrichementResult>() {

					@Override
					public DataRowEnrichementResult doInTransaction(Connection pConnection, TxStatus pStatus) {
						// Rollback is requested first, so the persisted copy and every enricher
						// update are discarded; only the values read back reach the caller.
						pStatus.setRollback(true);
						mDataEntryDBService.doPersist(rowForPersist, pConnection);
						runEnrichers(loadId, enrichersToExecute, pConnection, rowForPersist,
								new LazySemProgressMonitor());
						// The attributes to read back are those recorded for the row's base
						// entity; a copy is passed as a list so its order fixes the column
						// positions.
						final Set<String> modifiedAttributes = impactedAttributes
								.get(rowForPersist.getEntity().getBaseEntity());
						Map<String, Object> enrichedAttributesValues = readChangedAttributes(rowForPersist,
								pConnection, new ArrayList<>(modifiedAttributes), pTask.getLoadID());

						DataEntryDataRow edtiableRow = (DataEntryDataRow) originalDataRow;
						for (java.util.Map.Entry<String, Object> changeEntry : enrichedAttributesValues.entrySet()) {
							// Each enriched value is written onto the caller's original row as a
							// SemQL expression value.
							edtiableRow.setSemQLExpressionValue(changeEntry.getKey(), changeEntry.getValue());
						}
						return new DataRowEnrichementResult(enrichersToExecute, modifiedAttributes);
					}
				});
		return enrichmentResult;
	}

}
