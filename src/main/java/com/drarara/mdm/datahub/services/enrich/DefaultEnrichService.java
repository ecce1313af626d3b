/*
 * Resolves which of an entity's enrichers to run, builds their SQL against the data location's
 * models, and applies them either in place to the loaded rows or to a single record held in
 * memory. Both paths call resolve first and return an empty result, without opening a data source,
 * when it selects nothing. For loaded rows, each SemQL enricher is one UPDATE, and each plug-in
 * enricher is a SELECT whose row handler issues one UPDATE per row; all of them share one
 * parameter source holding the load ID and the condition's bindings. For a data map, each
 * enricher's outputs are merged into the map before the next enricher runs, so a later enricher
 * reads the values an earlier one produced.
 */
package com.drarara.mdm.datahub.services.enrich;

import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.datahub.sqlgen.enrich.DefaultEnricherQueryBuilder;
import com.drarara.mdm.datahub.sqlgen.enrich.EnricherQueryBuilder;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import kotlin.Unit;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Runs the enrichers of an entity of a data location, in the order that the model declares them,
 * on the loaded records (external or authoring data, updated in their tables) or on one record
 * given as a data map (read from the database's "select from dual"). SemQL enrichers run as SQL;
 * plug-in enrichers (Java plug-ins or REST clients) run on the rows that their query selects.
 */
public class DefaultEnrichService implements EnrichService {

	/**
	 * Factories and providers only; every call builds its own query builder, data source template
	 * and parameters from them, and no result is kept between calls.
	 */
	private final DataLocationLogicalModelProvider logicalModelProvider;
	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataLocationDataSourceProvider dataSourceProvider;
	private final SemQLModelFactory semQLModelFactory;
	private final FunctionProviderFactory functionProviderFactory;
	private final PhysicalModelFactory physicalModelFactory;
	private final DataAccessSelectQueryBuilderFactory selectQueryBuilderFactory;
	private final GroovyEvaluatorService groovyEvaluatorService;
	private final RestClientServicesProvider restClientServicesProvider;

	public DefaultEnrichService(DataLocationLogicalModelProvider logicalModelProvider, DataAccessModelProvider dataAccessModelProvider,
			DataLocationDataSourceProvider dataSourceProvider, SemQLModelFactory semQLModelFactory,
			FunctionProviderFactory functionProviderFactory, PhysicalModelFactory physicalModelFactory,
			DataAccessSelectQueryBuilderFactory selectQueryBuilderFactory, GroovyEvaluatorService groovyEvaluatorService,
			RestClientServicesProvider restClientServicesProvider) {
		this.logicalModelProvider = logicalModelProvider;
		this.dataAccessModelProvider = dataAccessModelProvider;
		this.dataSourceProvider = dataSourceProvider;
		this.semQLModelFactory = semQLModelFactory;
		this.functionProviderFactory = functionProviderFactory;
		this.physicalModelFactory = physicalModelFactory;
		this.selectQueryBuilderFactory = selectQueryBuilderFactory;
		this.groovyEvaluatorService = groovyEvaluatorService;
		this.restClientServicesProvider = restClientServicesProvider;
	}

	/**
	 * Same path as enrichAuthoringData; only the source data type differs, and it picks both the
	 * job flag that resolve reads and the query variant that the builder generates.
	 */
	@Override
	public EnrichResult enrichExternalData(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			QueryCondition queryCondition, Enrichers enrichers) {
		return enrichRecords(dataLocationName, loadId, entityName, queryCondition, enrichers, SourceDataType.EXTERNAL_DATA);
	}

	@Override
	public EnrichResult enrichAuthoringData(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			QueryCondition queryCondition, Enrichers enrichers) {
		return enrichRecords(dataLocationName, loadId, entityName, queryCondition, enrichers, SourceDataType.AUTHORING_DATA);
	}

	@Override
	public EnrichDataMapResult enrichDataMap(DataLocationName dataLocationName, EntityName entityName, SourceDataType sourceDataType,
			DataMap inputData, Enrichers enrichers) {
		final IEntity entity = logicalModelProvider.getLogicalModel(dataLocationName).getEntity(entityName);
		final List<IEnricher> toRun = resolve(entity, enrichers, sourceDataType);
		// When nothing is selected, the input map comes back as it was, with no enricher names and
		// no enriched attributes.
		if (toRun.isEmpty()) {
			return new EnrichDataMapResult(inputData, List.of(), Set.of());
		}
		final EnricherQueryBuilder queries = enricherQueryBuilder(dataLocationName);
		final DataSource dataSource = dataSourceProvider.getDataSource(dataLocationName);
		final NamedParameterJdbcTemplate jdbc = new NamedParameterJdbcTemplate(dataSource);
		// Reassigned after each enricher, so the inputs bound for the next enricher come from the
		// map that already holds earlier outputs.
		EnrichedData enriched = EnrichedData.create(inputData, Set.of());
		for (IEnricher enricher : toRun) {
			// Insertion order of the outputs decides the order in which newly enriched attribute
			// names are added below.
			final Map<String, Object> outputs = new LinkedHashMap<>();
			if (enricher instanceof ISemQLEnricher) {
				final EnricherQueryBuilder.SelectFromDual select = queries.buildSourceDataInteractiveSemQLEnricherSelectFromDual(entity,
						(ISemQLEnricher) enricher, sourceDataType);
				// The lambda is a row callback that runs once per returned row; if the select from
				// dual returns no row, outputs stays empty and this enricher changes nothing in
				// the map.
				jdbc.query(select.sql(), inputs(select, enriched.dataMap()), (ResultSet rs) -> {
					for (String attribute : select.outputExpressionAliases().keySet()) {
						// Each output attribute is read through its expression alias, as the raw
						// JDBC object with no type conversion.
						outputs.put(attribute, rs.getObject(select.getExpressionAlias(attribute)));
					}
				});
			} else {
				// Anything that is not a SemQL enricher is treated as a plug-in; any other
				// IEnricher type would fail on this cast.
				final IPluginEnricher plugin = (IPluginEnricher) enricher;
				final EnricherQueryBuilder.SelectFromDual select = queries.buildSourceDataInteractivePluginEnricherSelectFromDual(entity,
						plugin, sourceDataType);
				// The callback receives the plug-in's values keyed by output name and stores each
				// one under the attribute name that the output maps to; it returns Unit because it
				// implements a Kotlin function type.
				final PluginEnricherFromDualRowHandler handler = new PluginEnricherFromDualRowHandler(plugin, select, dataSource,
						restClientServicesProvider, values -> {
							for (IPluginEnricherOutput output : plugin.getOutputs()) {
								outputs.put(output.getAttributeName(), values.get(output.getOutputName()));
							}
							return Unit.INSTANCE;
						});
				// tearDown sits in a finally block, so it runs even when the query or the plug-in
				// throws.
				try {
					jdbc.query(select.sql(), inputs(select, enriched.dataMap()), handler);
				} finally {
					handler.tearDown();
				}
			}
			// The union keeps first-seen order, so an attribute set again by a later enricher
			// keeps its earlier position.
			final Set<String> names = new LinkedHashSet<>(enriched.enrichedAttributeNames());
			names.addAll(outputs.keySet());
			enriched = EnrichedData.create(enriched.dataMap().withValues(DataMap.create(outputs)), names);
		}
		// The enricher names cover every enricher that ran, including any whose query returned no
		// row.
		return new EnrichDataMapResult(enriched.dataMap(), names(toRun), enriched.enrichedAttributeNames());
	}

	/**
	 * Shared body of the external and authoring entry points; it changes the rows in the database
	 * and returns only names.
	 */
	private EnrichResult enrichRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			QueryCondition queryCondition, Enrichers enrichers, SourceDataType sourceDataType) {
		final IEntity entity = logicalModelProvider.getLogicalModel(dataLocationName).getEntity(entityName);
		final List<IEnricher> toRun = resolve(entity, enrichers, sourceDataType);
		// Collects the attribute names across all enrichers; a name set by two enrichers appears
		// once.
		final Set<String> enrichedAttributes = new LinkedHashSet<>();
		if (toRun.isEmpty()) {
			return new EnrichResult(List.of(), ImmutableSet.of());
		}
		final EnricherQueryBuilder queries = enricherQueryBuilder(dataLocationName);
		final DataSource dataSource = dataSourceProvider.getDataSource(dataLocationName);
		final NamedParameterJdbcTemplate jdbc = new NamedParameterJdbcTemplate(dataSource);
		// V_LOADID is always bound, so every generated statement can refer to the load.
		final MapSqlParameterSource parameters = new MapSqlParameterSource("V_LOADID", loadId.longValue());
		// A null condition adds no bindings and is passed as null to the query builder; a binding
		// named V_LOADID would replace the load ID.
		if (queryCondition != null) {
			queryCondition.getBindings().forEach((name, value) -> parameters.addValue(name, value.data()));
		}
		for (IEnricher enricher : toRun) {
			if (enricher instanceof ISemQLEnricher) {
				// One set-based UPDATE per SemQL enricher; its row count is ignored, and the
				// attributes are recorded even when no row matched.
				jdbc.update(queries.buildSourceDataInteractiveSemQLEnricherUpdate(entity, (ISemQLEnricher) enricher, sourceDataType,
						queryCondition), parameters);
				((ISemQLEnricher) enricher).getExpressions().stream().map(ISemQLEnricherExpression::getAttributeName)
						.forEach(enrichedAttributes::add);
			} else {
				final IPluginEnricher plugin = (IPluginEnricher) enricher;
				final EnricherQueryBuilder.SelectUpdate selectUpdate = queries.buildSourceDataInteractivePluginEnricherSelectUpdate(entity,
						plugin, sourceDataType, queryCondition);
				// The updater shares this template and parameter source, so its per-row updates
				// run on the same data source and see the same load ID and bindings.
				final PluginEnricherRowUpdater updater = new PluginEnricherRowUpdater(plugin, selectUpdate, dataSource,
						restClientServicesProvider, jdbc, parameters);
				try {
					// Rows are updated from inside the select's row callback, one after another,
					// while the select is still being read.
					jdbc.query(selectUpdate.getSelectSql(), parameters, updater);
				} finally {
					updater.tearDown();
				}
				plugin.getOutputs().stream().map(IPluginEnricherOutput::getAttributeName).forEach(enrichedAttributes::add);
			}
		}
		// ImmutableSet.copyOf keeps the insertion order of the collected names.
		return new EnrichResult(names(toRun), ImmutableSet.copyOf(enrichedAttributes));
	}

	/** The values of the record that the query's bound expressions read. */
	private static Map<String, Object> inputs(EnricherQueryBuilder.SelectFromDual select, DataMap data) {
		// Maps each bind name of the select to the record's value for the expression bound to it;
		// these are the named parameters of the select from dual.
		final Map<String, Object> inputs = new HashMap<>();
		select.inputBoundExpressions().forEach((binding, expression) -> inputs.put(binding, data.get(expression, null)));
		return inputs;
	}

	/**
	 * Builds a new builder with fresh SemQL, function, physical and select models on every call,
	 * so an enrich run uses the logical model as the provider returns it at that moment.
	 */
	private EnricherQueryBuilder enricherQueryBuilder(DataLocationName dataLocationName) {
		final IModel model = logicalModelProvider.getLogicalModel(dataLocationName);
		return new DefaultEnricherQueryBuilder(groovyEvaluatorService, dataAccessModelProvider.getDataModel(dataLocationName),
				semQLModelFactory.createSemQLModel(model), functionProviderFactory.createFunctionProvider(model, false),
				physicalModelFactory.createPhysicalModel(model), selectQueryBuilderFactory.createSelectQueryBuilder(model));
	}

	/** The enrichers to run, among the entity's: all, those of the jobs on that data, or the given ones. */
	private static List<IEnricher> resolve(IEntity entity, Enrichers enrichers, SourceDataType sourceDataType) {
		final List<IEnricher> known = entity.getEnrichers();
		final List<IEnricher> toRun = new ArrayList<>();
		// Explicit set: for example, asking for {A, X} when the entity declares [A, B] throws
		// UnknownEnrichersException with unknown {X} and known {A, B}, and nothing runs.
		if (enrichers instanceof Enrichers.EnricherSet) {
			final Set<String> unknown = new LinkedHashSet<>(((Enrichers.EnricherSet) enrichers).getEnricherSet());
			unknown.removeAll(names(known));
			if (!unknown.isEmpty()) {
				throw new UnknownEnrichersException(unknown, new LinkedHashSet<>(names(known)));
			}
			// Run order follows the entity's list, not the given set: asking for {B, A} with [A,
			// B] declared runs A, then B.
			known.stream().filter(e -> ((Enrichers.EnricherSet) enrichers).getEnricherSet().contains(e.getName())).forEach(toRun::add);
		} else {
			for (IEnricher enricher : known) {
				// Under All, every declared enricher runs and the job flags are never read; any
				// other non-set value runs only the enrichers whose flag for this source data type
				// is true.
				final IEnricher.IntegrationJobEnricherConfig job = enricher.getIntegrationJobConfig();
				// Identity test on the singleton; any source data type other than EXTERNAL_DATA
				// reads the authoring flag, so an enricher flagged for external data only is
				// skipped on authoring data.
				if (enrichers == Enrichers.All.INSTANCE || (sourceDataType == SourceDataType.EXTERNAL_DATA
						? job.isExecutedOnSourceExternalData() : job.isExecutedOnSourceAuthoringData())) {
					toRun.add(enricher);
				}
			}
		}
		return toRun;
	}

	/**
	 * Names in the list's order, duplicates included.
	 */
	private static List<String> names(List<IEnricher> enrichers) {
		return enrichers.stream().map(IEnricher::getName).collect(Collectors.toList());
	}

	/**
	 * Runs a plug-in enricher on each selected row and writes its outputs back to that row, bound
	 * by the row's IDs, as the select/update pair of the query builder names them.
	 */
	private static final class PluginEnricherRowUpdater extends AbstractPluginEnricherRowHandler {

		/**
		 * Per-run state set once; the same instance handles every row of one select.
		 */
		private final IPluginEnricher plugin;
		private final EnricherQueryBuilder.SelectUpdate selectUpdate;
		private final NamedParameterJdbcTemplate jdbc;
		private final MapSqlParameterSource parameters;

		PluginEnricherRowUpdater(IPluginEnricher plugin, EnricherQueryBuilder.SelectUpdate selectUpdate, DataSource dataSource,
				RestClientServicesProvider restClientServicesProvider, NamedParameterJdbcTemplate jdbc, MapSqlParameterSource parameters) {
			super(plugin, dataSource, restClientServicesProvider);
			this.plugin = plugin;
			this.selectUpdate = selectUpdate;
			this.jdbc = jdbc;
			this.parameters = parameters;
		}

		@Override
		protected void doProcessRow(@Nonnull ResultSet rs) throws SQLException {
			// Plug-in input name to its converted value, read from the column alias that the
			// select gives that input.
			final Map<String, Object> inputs = new LinkedHashMap<>();
			for (Map.Entry<String, String> input : selectUpdate.getInputNamesColumnAliases().entrySet()) {
				inputs.put(input.getKey(), enricherExecutor().convertDatabaseValueToFieldValue(input.getKey(), rs.getObject(input.getValue())));
			}
			// The plug-in is called once per row, with a one-element list; only the first element
			// of its result is used.
			final Map<String, Object> enriched = enricherExecutor().transform(List.of(inputs)).get(0);
			// A new parameter source per row, copied from the shared one, so one row's IDs and
			// outputs are never left in the shared source or seen by the next row.
			final MapSqlParameterSource row = new MapSqlParameterSource(parameters.getValues());
			// Each ID column is bound under its own alias, the name the update SQL uses to address
			// the row just read.
			for (String idAlias : selectUpdate.getIdColumnAliases()) {
				row.addValue(idAlias, rs.getObject(idAlias));
			}
			for (IPluginEnricherOutput output : plugin.getOutputs()) {
				// Each output is bound under its output name after conversion to a database value.
				row.addValue(output.getOutputName(), enricherExecutor().convertFieldValueToDatabaseValue(output.getOutputName(), enriched));
			}
			// One UPDATE per selected row; its row count is ignored.
			jdbc.update(selectUpdate.getUpdateSql(), row);
		}
	}

	/** A record after its enrichers ran: its values, and the attributes that they set. */
	@AutoValue
	abstract static class EnrichedData {

		/**
		 * The record's values after the enrichers that have run so far.
		 */
		abstract DataMap dataMap();

		/**
		 * Attribute names set by those enrichers, in the order they were first set.
		 */
		abstract Set<String> enrichedAttributeNames();

		/**
		 * AutoValue rejects null for either argument.
		 */
		static EnrichedData create(DataMap dataMap, Set<String> enrichedAttributeNames) {
			return new AutoValue_DefaultEnrichService_EnrichedData(dataMap, enrichedAttributeNames);
		}
	}
}
