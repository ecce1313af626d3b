/*
 * Generates the SQL that runs enrichers against the table behind an entity's data-access view.
 * SemQL enrichers become one update statement, rendered from a per-database Groovy template. The
 * template combines a select subquery, a merge condition on load or batch id plus id columns, and
 * a list of target-to-source assignments. Plugin enrichers become a select of id and input columns
 * plus a parameterized update, which the caller runs with named binds taken from the select's
 * aliases. The "from dual" variants select enricher expressions over bound values and never scan
 * the table. Every path builds its select first, because the update, merge condition and returned
 * alias maps all read aliases from it.
 */
package com.drarara.mdm.datahub.sqlgen.enrich;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBResourceLoader;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.services.enrich.EnrichmentLocation;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.datahub.sqlgen.SqlGenSemqlUtils;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.SqlMappingUtil;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultSqlColumnAliasProviderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The default implementation of the {@link EnricherQueryBuilder} interface.
 */
public class DefaultEnricherQueryBuilder implements EnricherQueryBuilder {

    /**
     * Ranks plugin selects to the current batch when the view has a BatchID attribute; the caller
     * must bind :V_BATCHID when running the select.
     */
    private static final QueryCondition RESTRICT_TO_BATCH_SEMQLCONDITION = new QueryCondition("BatchID = :V_BATCHID");

    private final GroovyEvaluatorService groovyEvaluatorService;
    private final IDataAccessModel dataAccessModel;
    private final IFunctionProvider functionProvider;
    private final SemQLAttributeProviderRegistry semQLModel;
    /**
     * One factory is shared, but each query asks it for a new alias provider, so aliases are
     * generated per statement rather than across the builder's lifetime.
     */
    private final DefaultSqlColumnAliasProviderFactory aliasProviderFactory;
    private final DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder;
    private final IPhysicalModel physicalModel;

    /**
     * Read from the model's target database once in the constructor; it picks the cast strategy,
     * the dialect templates, the SQL converter dialect and the update template file.
     */
    private final DBType dbType;
    /**
     * Loads per-database resources for this class; used only by sql() to fetch the SemQL update
     * template.
     */
    private final DBResourceLoader dbResourceLoader;

    /**
     * Initializes the builder.
     *
     * @param groovyEvaluatorService the service used to evaluate Groovy
     *                               expressions to generate SQL.
     * @param dataAccessModel        the data-access model.
     * @param semqlModel             the semQL model.
     * @param functionProvider       the semQL function provider.
     * @param physicalModel          the physical model.
     * @param dataAccessSelectQueryBuilder the builder to build select queries on data-access models.
     */
    public DefaultEnricherQueryBuilder(final GroovyEvaluatorService groovyEvaluatorService,
                                       final IDataAccessModel dataAccessModel,
                                       final SemQLAttributeProviderRegistry semqlModel,
                                       final IFunctionProvider functionProvider,
                                       final IPhysicalModel physicalModel,
                                       final DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder
    ) {
        super();
        this.groovyEvaluatorService = Preconditions.checkNotNull(groovyEvaluatorService);
        this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
        this.semQLModel = Preconditions.checkNotNull(semqlModel);
        this.functionProvider = Preconditions.checkNotNull(functionProvider);
        this.dataAccessSelectQueryBuilder = Preconditions.checkNotNull(dataAccessSelectQueryBuilder);
        this.physicalModel = Preconditions.checkNotNull(physicalModel);
        this.aliasProviderFactory = new DefaultSqlColumnAliasProviderFactory();
        // Runs after the null check on dataAccessModel above, so a null model fails in
        // checkNotNull rather than here.
        this.dbType = dataAccessModel.getModel().getTargetDatabaseType();
        this.dbResourceLoader = new DBResourceLoader(this.dbType, getClass());
    }

    /**
     * Interactive SemQL path: the class-name restriction is non-strict, and the caller's extra
     * condition is ANDed into the select's where clause.
     */
    @Override
    public String buildSourceDataInteractiveSemQLEnricherUpdate(final IEntity entity,
                                                                final ISemQLEnricher enricher,
                                                                final SourceDataType sourceDataType,
                                                                final QueryCondition additionalCondition) {
        Objects.requireNonNull(entity);
        Objects.requireNonNull(enricher);
        Objects.requireNonNull(sourceDataType);
        // The source data type is turned into an enrichment location, whose view type picks the
        // view that is read and whose table is updated.
        return buildSemQLEnricherUpdate(entity, enricher, EnrichmentLocation.from(sourceDataType), false,
            additionalCondition);
    }

    /**
     * Interactive SemQL preview over bound values; only source external and authoring locations
     * are accepted, see selectFromDualViewType.
     */
    @Override
    public EnricherQueryBuilder.SelectFromDual buildSourceDataInteractiveSemQLEnricherSelectFromDual(
            final IEntity entity,
            final ISemQLEnricher enricher,
            final SourceDataType sourceDataType) {
        Objects.requireNonNull(entity);
        Objects.requireNonNull(enricher);
        Objects.requireNonNull(sourceDataType);
        return buildSemQLEnricherSelectFromDual(entity, enricher, EnrichmentLocation.from(sourceDataType));
    }

    /**
     * Integration-job SemQL path: the class-name restriction is strict and no extra condition is
     * added.
     */
    @Override
    public String buildIntegrationJobSemQLEnricherUpdate(final IEntity entity,
                                                         final ISemQLEnricher enricher,
                                                         final EnrichmentLocation enrichmentLocation) {
        Objects.requireNonNull(entity);
        Objects.requireNonNull(enricher);
        Objects.requireNonNull(enrichmentLocation);
        return buildSemQLEnricherUpdate(entity, enricher, enrichmentLocation, true, null);
    }

    /**
     * Interactive plugin path: returns the select to read inputs and the update to write outputs,
     * restricted by the caller's condition and, when the view has BatchID, by batch.
     */
    @Override
    public EnricherQueryBuilder.SelectUpdate buildSourceDataInteractivePluginEnricherSelectUpdate(final IEntity entity,
                                                                                                  final IPluginEnricher enricher,
                                                                                                  final SourceDataType sourceDataType,
                                                                                                  final QueryCondition additionalCondition) {
        Objects.requireNonNull(entity);
        Objects.requireNonNull(enricher);
        Objects.requireNonNull(sourceDataType);
        return buildPluginEnricherSelectUpdate(entity, enricher, EnrichmentLocation.from(sourceDataType), false,
            additionalCondition);
    }

    @Override
    public EnricherQueryBuilder.SelectFromDual buildSourceDataInteractivePluginEnricherSelectFromDual(
            final IEntity entity, final IPluginEnricher enricher, final SourceDataType sourceDataType) {
        Objects.requireNonNull(entity);
        Objects.requireNonNull(enricher);
        Objects.requireNonNull(sourceDataType);
        return buildPluginEnricherSelectFromDual(entity, enricher, EnrichmentLocation.from(sourceDataType));
    }

    /**
     * Integration-job plugin path with a strict class-name restriction and no extra condition
     * beyond the batch restriction.
     */
    @Override
    public EnricherQueryBuilder.SelectUpdate buildIntegrationJobPluginEnricherSelectUpdate(
            final IEntity entity, final IPluginEnricher enricher, final EnrichmentLocation enrichmentLocation) {
        Objects.requireNonNull(entity);
        Objects.requireNonNull(enricher);
        Objects.requireNonNull(enrichmentLocation);
        return buildPluginEnricherSelectUpdate(entity, enricher, enrichmentLocation, true, null);
    }

    /**
     * Delegates to the overload that takes a plugin enricher list, which also forwards the list's
     * condition alias mapping into the select.
     */
    @Override
    public EnricherQueryBuilder.SelectUpdate buildIntegrationJobPluginEnricherSelectUpdate(
        final IEntity entity, final PluginEnricherList pluginEnrichers, final EnrichmentLocation enrichmentLocation) {
        return buildPluginEnricherSelectUpdate(entity, pluginEnrichers, enrichmentLocation, true, null);
    }

    /**
     * Builds the full SemQL enricher update: resolves the view, maps id attributes to columns,
     * casts the enricher expressions, builds the aliased select, derives the merge condition and
     * assignments from that select's aliases, and renders the template. The select must exist
     * before the merge condition and assignments, since both look up aliases in it and fail on any
     * expression it does not hold.
     */
    private String buildSemQLEnricherUpdate(final IEntity entity,
                                            final ISemQLEnricher enricher,
                                            final EnrichmentLocation enrichmentLocation,
                                            final boolean strictClassNameRestriction,
                                            final QueryCondition additionalCondition) {
        final IView enrichmentView = dataAccessModel.getView(entity.getEntityName(),
            enrichmentLocation.getDataAccessViewType());
        // ID Expressions
        // Map<id attribute name, table column>
        final ImmutableMap<String, String> idAttributeNameToTableColumnMap =
            idAttributeNameToTableColumnMap(enrichmentView);
        // Input Select Expressions
        final Map<ISemQLEnricherExpression, String> selectExpressionsMap = enricherExpressionsToSelectExpressionMap(
            enrichmentView, enricher);
        // Values come out in enricher expression order. Two expressions whose cast text is
        // identical end up sharing one select column, because buildEnricherSelect reuses an
        // existing alias.
        final Collection<String> expressionsToSelect = selectExpressionsMap.values();
        // Id attribute names are passed as SemQL expressions, so they receive aliases before any
        // input expression and can be joined back to the table columns.
        final Select select = buildEnricherSelect(enrichmentView, idAttributeNameToTableColumnMap.keySet().asList(),
                expressionsToSelect, enricher.getCondition(), additionalCondition, strictClassNameRestriction);

        // Update
        // ENRICHER update and target table
        final String mergeCondition = mergeCondition(enrichmentView, idAttributeNameToTableColumnMap, select);
        // Resolves enricher output attribute names of this entity into target-column SQL, used for
        // the left side of each assignment.
        final SemQLAttributeExpressionProvider enricherOutputProvider =
            semQLModel.getSemQLAttrMapping(entity.getName()).getEnricherOutputAttrProvider();
        final SemQLToSQLSimpleConverter outputConverter =
            new SemQLToSQLSimpleConverter(enricherOutputProvider, functionProvider, dbType);
        // Keys are converted target columns and values are normalized "S.alias" references. If two
        // expressions target the same attribute, the later one replaces the earlier in the map.
        final Map<String, String> outputExpressionsMap =
            enricherExpressionsToOutputExpressionMap(enrichmentView, enricher,
                e -> select.getExpressionAlias(selectExpressionsMap.get(e)),
                e -> outputConverter.convertExpr(e.getAttributeName(), ""));
        // Each entry becomes "target = source"; entries are joined with a comma and newline and
        // indented four spaces, e.g. "    C1 = S.A1,\n    C2 = S.A2".
        final String updateColumns = StringUtils.indent(Joiner.on(",\n")
                                                .join(outputExpressionsMap.entrySet()
                                                              .stream()
                                                              .map(e -> e.getKey() + " = " + e.getValue())
                                                              .collect(Collectors.toList())),
                "    ");

        // The template receives exactly these four bindings. The subquery is indented two spaces
        // to sit inside the template's statement.
        return sql(ImmutableMap.of("tableName", getTableName(enrichmentView), "subQuery",
                StringUtils.indent(select.getSql(), "  "),
                "condition", mergeCondition, "updateColumns", updateColumns));
    }

    /**
     * Joins table rows to subquery rows. The table is referenced as T and the subquery as S, so
     * the template must alias them the same way.
     */
    private String mergeCondition(final IView view,
                                  final ImmutableMap<String, String> idAttributeNameToTableColumnMap,
                                  final Select select) {
        final String tableName = getTableName(view);
        final StringBuilder b = new StringBuilder(50);
        // Uses physical table columns, not view attributes. B_LOADID wins over B_BATCHID, and at
        // most one of them is emitted, each with its own named bind.
        if (physicalModel.getTable(tableName).containsColumn("B_LOADID")) {
            b.append("T.B_LOADID = :V_LOADID");
        } else if (physicalModel.getTable(tableName).containsColumn("B_BATCHID")) {
            b.append("T.B_BATCHID = :V_BATCHID");
        }

        // Adds one " and T.column = S.alias" per id attribute, in the view's id attribute order,
        // using the alias the select assigned to that id name.
        for (final Map.Entry<String, String> entry : idAttributeNameToTableColumnMap.entrySet()) {
            final String column = entry.getValue();
            final String expression = entry.getKey();
            b.append(" and T.").append(column).append(" = S.").append(select.getIdAlias(expression));
        }
        return b.toString();
    }

    /**
     * Maps each enricher expression to the text placed in the select. On Oracle, SQL Server and
     * Snowflake the text is unchanged. On PostgreSQL it is wrapped in a SEM_CAST function chosen
     * by the target attribute's logical type, e.g. "A + 1" for a DECIMAL attribute becomes
     * "SEM_CAST_NUMERIC(A + 1)".
     */
    private Map<ISemQLEnricherExpression, String> enricherExpressionsToSelectExpressionMap(
            final IView view, final ISemQLEnricher enricher) {
        final Function<ISemQLEnricherExpression, String> maybeCastExpression = e -> {
            switch (dbType) {
                case ORACLE:
                case SQLSERVER:
                case SNOWFLAKE: {
                    return e.getExpression();
                }
                case POSTGRESQL: {
                    final DataTypeInfo info = view.getAttribute(e.getAttributeName()).getDataTypeInfo();
                    final String expression = e.getExpression();
                    // Null type info, or a logical type not listed below, leaves the expression
                    // uncast.
                    if (info != null) {
                        switch (info.getLogicalType()) {
                            case BOOLEAN: {
                                return "SEM_CAST_BOOLEAN(" + expression + ")";
                            }
                            case BYTE_INTEGER:
                            case DECIMAL:
                            case INTEGER:
                            case LONG_INTEGER:
                            case SHORT_INTEGER: {
                                return "SEM_CAST_NUMERIC(" + expression + ")";
                            }
                            case DATE: {
                                return "SEM_CAST_DATE(" + expression + ")";
                            }
                            case STRING: {
                                return "SEM_CAST_STRING(" + expression + ")";
                            }
                            case TIMESTAMP: {
                                return "SEM_CAST_TIMESTAMP(" + expression + ")";
                            }
                            case UUID: {
                                return "SEM_CAST_UUID(" + expression + ")";
                            }
                        }
                    }
                    return expression;
                }
                default:
                    // Any database type without a case here fails while the query is built, so a
                    // new database type needs an explicit decision in this switch.
                    throw new IllegalStateException("Check if explicit cast is required for " + dbType);
            }
        };
        // A LinkedHashMap keeps the enricher's expression order, which later fixes the order of
        // select columns and assignments. The putAll combiner only runs for parallel streams.
        return enricher.getExpressions()
                .stream()
                .collect(LinkedHashMap::new,
                	(map, semQLExpression) ->
                		map.put(semQLExpression, maybeCastExpression.apply(semQLExpression)),
                	HashMap::putAll);
    }

    /**
     * Builds the assignment map from target to normalized source column. The alias function ties
     * each expression to its select column, and the target function decides what the key is:
     * converted column SQL for updates, plain attribute names for from-dual selects.
     */
    private Map<String, String> enricherExpressionsToOutputExpressionMap(final IView view,
                                                                         final ISemQLEnricher enricher,
                                                                         final Function<ISemQLEnricherExpression, String> expressionAliasProvider,
                                                                         final Function<ISemQLEnricherExpression, String> targetLocationProvider) {
        final Function<ISemQLEnricherExpression, String> expressionToNormalizedExpression = e -> {
            // S is the alias of the subquery or inner select that holds the computed expressions.
            final String sourceColumn = "S." + expressionAliasProvider.apply(e);
            final DataTypeInfo info = view.getAttribute(e.getAttributeName()).getDataTypeInfo();
            if (info != null) {
                switch (info.getLogicalType()) {
                    case DATE: {
                        // DATE values are passed through the dialect's select-date template before
                        // being assigned.
                        return dbType.getDialect()
                                .resolveTemplatedRequest(SQLDialectTemplates.selectDate(sourceColumn));
                    }
                    case STRING: {
                        // STRING values are passed through the dialect's empty-string
                        // normalization template. Any other type, or missing type info, uses the
                        // raw column reference.
                        return dbType.getDialect()
                                .resolveTemplatedRequest(SQLDialectTemplates.normalizeEmptyString(sourceColumn));
                    }
                }
            }
            return sourceColumn;
        };
        return enricher.getExpressions()
                .stream()
                .collect(LinkedHashMap::new,
                	(map, semQLExpression) ->
                	    map.put(targetLocationProvider.apply(semQLExpression),
                	            expressionToNormalizedExpression.apply(semQLExpression)),
                	HashMap::putAll);
    }

    /**
     * Builds a SemQL preview over bound values: an inner select computes the cast expressions, and
     * an outer select normalizes them and renames each one to a fresh alias keyed by attribute
     * name.
     */
    private EnricherQueryBuilder.SelectFromDual buildSemQLEnricherSelectFromDual(final IEntity entity,
                                                                                 final ISemQLEnricher enricher,
                                                                                 final EnrichmentLocation enrichmentLocation) {
        // The view type comes from selectFromDualViewType rather than the location's own view
        // type, so unsupported locations throw before any SQL is built.
        final IView enrichmentView = dataAccessModel.getView(entity.getEntityName(),
                selectFromDualViewType(enrichmentLocation));

        // Input Select Expressions
        final Map<ISemQLEnricherExpression, String> selectExpressionsMap = enricherExpressionsToSelectExpressionMap(
                enrichmentView, enricher);
        final Collection<String> selectExpressions = selectExpressionsMap.values();

        // One provider is shared by the inner select and the outer output aliases of this
        // statement.
        final SqlColumnAliasProvider globalAliasProvider = aliasProviderFactory.createAliasProvider(dbType);

        final EnricherQueryBuilder.SelectFromDual selectFromDual = buildEnricherSelectFromDual(enrichmentView,
                selectExpressions,
                enricher.getCondition(),
                globalAliasProvider);
        // Keys are the target attribute names themselves, not converted columns, so the caller
        // looks up output columns by attribute name.
        final Map<String, String> outputExpressionsMap = enricherExpressionsToOutputExpressionMap(enrichmentView,
                enricher,
                e -> selectFromDual.getExpressionAlias(selectExpressionsMap.get(e)),
                ISemQLEnricherExpression::getAttributeName
        );
        // toMap returns an unordered map, which is fine since it is only read by key. Keys come
        // from another map, so the duplicate-key error of toMap cannot arise here.
        final Map<String, String> outputExpressionsAliases = outputExpressionsMap.entrySet()
                .stream()
                .collect(Collectors.toMap(e -> e.getKey(), e -> globalAliasProvider.createColumnAlias(e.getKey())));
        final List<String> selectAttributes = outputExpressionsMap.entrySet()
                .stream()
                .map(e -> e.getValue() + " AS " + outputExpressionsAliases.get(e.getKey())).collect(Collectors.toList());

        // The result has the shape "select <normalized> AS <alias>, ... from ( <inner> ) S". It
        // carries the inner select's bound expressions and the attribute-name-to-alias map.
        return EnricherQueryBuilder.SelectFromDual.create("select\n" + StringUtils.indent(Joiner.on(",\n").join(selectAttributes),
                "    ") + "\nfrom (\n"
                + StringUtils.indent(selectFromDual.sql(), "    ") + "\n) S",
                selectFromDual.inputBoundExpressions(),
                outputExpressionsAliases);
    }

    /**
     * Plugin preview: input expressions are selected without casts or normalization. Each input is
     * then re-exposed under a fresh alias keyed by input name.
     */
    private EnricherQueryBuilder.SelectFromDual buildPluginEnricherSelectFromDual(final IEntity entity,
                                                                                 final IPluginEnricher enricher,
                                                                                 final EnrichmentLocation enrichmentLocation) {
        final IView enrichmentView = dataAccessModel.getView(entity.getEntityName(),
                selectFromDualViewType(enrichmentLocation));


        final SqlColumnAliasProvider globalAliasProvider = aliasProviderFactory.createAliasProvider(dbType);

        final EnricherQueryBuilder.SelectFromDual selectFromDual = buildEnricherSelectFromDual(enrichmentView,
                enricher.getInputs().stream().map(IPluginInput::getExpression).collect(Collectors.toList()),
                enricher.getCondition(),
                globalAliasProvider);
        // If two inputs share a name, the later input's alias replaces the earlier one here.
        final Map<String, String> outputAliases = new HashMap<>();
        final List<String> selectAttributes = enricher.getInputs().stream().map(ip -> {
            // A new outer alias is created for every input, even when two inputs share an
            // expression; the inner select lists that expression only once, because of
            // computeIfAbsent.
            final String alias = globalAliasProvider.createColumnAlias(ip.getExpression());
            outputAliases.put(ip.getInputName(), alias);
            return selectFromDual.getExpressionAlias(ip.getExpression()) + " AS " + alias;
        }).collect(Collectors.toList());

        return EnricherQueryBuilder.SelectFromDual.create("select\n" + StringUtils.indent(Joiner.on(",\n").join(selectAttributes),
                "    ") + "\nfrom (\n"
                + StringUtils.indent(selectFromDual.sql(), "    ") + "\n) S",
                selectFromDual.inputBoundExpressions(),
                outputAliases);
    }

    /**
     * Only source external data (MD view) and source authoring data (GD view) support from-dual
     * enrichment. Any other location throws IllegalArgumentException.
     */
    private DataAccessViewType selectFromDualViewType(final EnrichmentLocation enrichmentLocation) {
        final DataAccessViewType type;
        switch (enrichmentLocation) {
            case SOURCE_EXTERNAL_DATA: {
                type = DataAccessViewType.MD;
                break;
            }
            case SOURCE_AUTHORING_DATA: {
                type = DataAccessViewType.GD;
                break;
            }
            default: {
                throw new IllegalArgumentException(enrichmentLocation
                        + ": enrichment from dual not supported for this location");
            }
        }
        return type;
    }

    private String getTableName(final IView enrichmentView) {
        // Assumes a static SQL mapping; a view mapped another way fails here with
        // ClassCastException.
        final ViewStaticSqlMapping sqlMapping = (ViewStaticSqlMapping)enrichmentView.getSqlMapping();
        return sqlMapping.getTableName();
    }

    /**
     * Same flow as the single-enricher overload below, except that the list's condition alias
     * mapping is passed so each condition becomes a 0/1 flag column in the select.
     */
    private EnricherQueryBuilder.SelectUpdate buildPluginEnricherSelectUpdate(final IEntity entity,
                                                                              final PluginEnricherList enricher,
                                                                              final EnrichmentLocation enrichmentLocation,
                                                                              final boolean strictClassNameRestriction,
                                                                              final QueryCondition recordsSelectionCondition) {
        final IView enrichmentView = dataAccessModel.getView(entity.getEntityName(),
            enrichmentLocation.getDataAccessViewType());

        // ID Expressions
        // Map<SemQLExpression, (id) column>
        final ImmutableMap<String, String> updateKeyMeta = idAttributeNameToTableColumnMap(enrichmentView);

        // keySet().asList() keeps the view's id attribute order, which is also the order of the
        // returned id aliases.
        final List<String> idExpressions = updateKeyMeta.keySet().asList();

        final QueryCondition finalCondition;
        // The BatchID check uses view attributes. The batch restriction is combined with the
        // caller's condition, and the result is passed as the select's additional condition.
        if (enrichmentView.containsAttribute("BatchID")) {
            finalCondition = QueryCondition.and(RESTRICT_TO_BATCH_SEMQLCONDITION, recordsSelectionCondition);
        } else{
            finalCondition = recordsSelectionCondition;
        }

        // Select
        final Select select = buildEnricherSelect(enrichmentView, idExpressions,
            enricher.getInputs().stream().map(IPluginInput::getExpression).collect(Collectors.toList()),
            enricher.getCondition(), finalCondition, enricher.getConditionsAliasMapping(), strictClassNameRestriction);

        // Built after the select, because its where clause uses the select's id aliases as bind
        // names.
        final String updateStatement =
            buildPluginEnricherUpdate(enrichmentView, enricher.getOutputs(), select, updateKeyMeta);

        // Input names are mapped to select column aliases, so the caller can read each row's
        // inputs and id values and bind them to the update.
        return createPluginEnricherSelectUpdate(enricher.getInputs(), select, idExpressions, updateStatement);
    }

    private EnricherQueryBuilder.SelectUpdate buildPluginEnricherSelectUpdate(final IEntity entity,
                                                                              final IPluginEnricher enricher,
                                                                              final EnrichmentLocation enrichmentLocation,
                                                                              final boolean strictClassNameRestriction,
                                                                              final QueryCondition recordsSelectionCondition) {
        final IView enrichmentView = dataAccessModel.getView(entity.getEntityName(),
            enrichmentLocation.getDataAccessViewType());

        // ID Expressions
        // Map<SemQLExpression, (id) column>
        final ImmutableMap<String, String> updateKeyMeta = idAttributeNameToTableColumnMap(enrichmentView);

        final List<String> idExpressions = updateKeyMeta.keySet().asList();

        final QueryCondition finalCondition;
        if (enrichmentView.containsAttribute("BatchID")) {
            finalCondition = QueryCondition.and(RESTRICT_TO_BATCH_SEMQLCONDITION, recordsSelectionCondition);
        } else{
            finalCondition = recordsSelectionCondition;
        }

        // Select
        final Select select = buildEnricherSelect(enrichmentView, idExpressions,
            enricher.getInputs().stream().map(IPluginInput::getExpression).collect(Collectors.toList()),
            enricher.getCondition(), finalCondition, strictClassNameRestriction);

        final String updateStatement =
            buildPluginEnricherUpdate(enrichmentView, enricher.getOutputs(), select, updateKeyMeta);

        return createPluginEnricherSelectUpdate(enricher.getInputs(), select, idExpressions, updateStatement);
    }

    /**
     * Produces "update TABLE\nset \n  col1 = :out1,\n  col2 = :out2\nwhere \n  B_LOADID =
     * :V_LOADID\n  and IDCOL = :IDALIAS\n". Set binds are named after plugin output names, and id
     * binds after the select's id aliases, so the caller binds each row's id values under the same
     * names it read them by.
     */
    private String buildPluginEnricherUpdate(final IView enrichedView, final List<IPluginEnricherOutput> outputs,
            final Select select, final ImmutableMap<String, String> updateKeyMeta) {
        final ViewStaticSqlMapping sqlMapping = (ViewStaticSqlMapping) enrichedView.getSqlMapping();

        // Update
        final StringBuilder builder = new StringBuilder();
        builder.append("update ").append(sqlMapping.getTableName()).append("\n");
        builder.append("set \n").append("  ");
        // A converter is built once for the whole output list, then applied to each output in
        // order.
        Joiner.on(",\n  ")
                .appendTo(builder,
                        outputs.stream()
                                .map(new EnricherOutputToSqlExpressionFunction(
                                        enrichedView.getEntity()))
                                .collect(Collectors.toList()));
        builder.append("\n");

        final List<String> whereFragments = new ArrayList<>();
        // Uses view attributes rather than physical columns. LoadID is preferred over BatchID, and
        // at most one of them is added.
        if (enrichedView.containsAttribute("LoadID")) {
        	whereFragments.add("B_LOADID = :V_LOADID");
        } else if (enrichedView.containsAttribute("BatchID")) {
        	whereFragments.add("B_BATCHID = :V_BATCHID");
        }
        // One equality per id column, in id attribute order. getIdAlias throws if the select was
        // built without that id expression.
        for (final Map.Entry<String, String> updateKeyAttribute : updateKeyMeta.entrySet()) {
            final String idAttribute = updateKeyAttribute.getKey();
            final String column = updateKeyAttribute.getValue();

            whereFragments.add(column + " = :" + select.getIdAlias(idAttribute));
        }
        builder.append("where \n");
        builder.append("  ").append(Joiner.on("\n  and ").join(whereFragments)).append("\n");
        return builder.toString();
    }

    /**
     * Maps each id attribute name of the view to its table column, in the view's order. The
     * ImmutableMap builder throws IllegalArgumentException on duplicate names.
     */
    private ImmutableMap<String, String> idAttributeNameToTableColumnMap(final IView enrichmentView) {
        final ImmutableMap.Builder<String, String> updateKeyMeta = ImmutableMap.builder();
        for (final IViewAttribute<? extends IAttribute> idAttr : enrichmentView.getIdViewAttributes()) {
            updateKeyMeta.put(idAttr.getName(), SqlMappingUtil.tableColumn(idAttr));
        }
        return updateKeyMeta.build();
    }

    /**
     * Packages the plugin select and update. The input map is keyed by input name, so two inputs
     * with the same name make build() throw IllegalArgumentException. Id aliases follow the order
     * of idExpressions.
     */
    private EnricherQueryBuilder.SelectUpdate createPluginEnricherSelectUpdate(final List<IPluginInput> inputs,
                                                                               final Select select,
                                                                               final List<String> idExpressions,
                                                                               final String updateStatement) {
        final ImmutableMap.Builder<String, String> inputNameColumnAliasMap = ImmutableMap.builder();
        for (final IPluginInput input : inputs) {
            inputNameColumnAliasMap.put(input.getInputName(), select.getExpressionAlias(input.getExpression()));
        }
        final List<String> idAliases = new ArrayList<>();
        for (final String idExpression : idExpressions) {
            idAliases.add(select.getIdAlias(idExpression));
        }
        return new EnricherQueryBuilder.SelectUpdate(select.getSql(), idAliases, inputNameColumnAliasMap.build(),
                updateStatement);
    }

    /**
     * Convenience overload with no condition flag columns.
     */
    private Select buildEnricherSelect(
            final IView dataAccessView,
            final List<String> idSemQLExpressions,
            final Iterable<String> semQLExpressions,
            final String enricherCondition, final QueryCondition additionalCondition,
            final boolean strictClassNameRestriction) {
        return buildEnricherSelect(dataAccessView, idSemQLExpressions, semQLExpressions,
            enricherCondition, additionalCondition, Collections.emptyMap(), strictClassNameRestriction);
    }

    /**
     * Builds the aliased select over the view. Condition flag columns are registered first, then
     * id expressions, then inputs, and an input reuses any alias already registered for the same
     * text. For example, with id "ID" and inputs "Name" and "ID", ID gets one alias, Name a new
     * one, and input ID reuses the id alias, so each distinct expression is selected once.
     */
    private Select buildEnricherSelect(
            final IView dataAccessView,
            final List<String> idSemQLExpressions,
            final Iterable<String> semQLExpressions,
            final String enricherCondition, final QueryCondition additionalCondition,
            final Map<String, String> conditionsAliasMapping,
            final boolean strictClassNameRestriction) {

        final SqlColumnAliasProvider globalAliasProvider = aliasProviderFactory.createAliasProvider(dbType);
        final Map<String, String> semqlToAliasMapping = new LinkedHashMap<>();
        final Map<String, String> idSemQlExpressionsToAliasMapping = new LinkedHashMap<>();
        for (final Map.Entry<String,String> condAliasEntry : conditionsAliasMapping.entrySet()) {
            final String semqlCondition = condAliasEntry.getKey();
            final String alias = condAliasEntry.getValue();
            // Each SemQL condition becomes a 0/1 CASE column under the caller's alias. The
            // trailing space is part of the key, so an input with the same text would not match
            // it.
            semqlToAliasMapping.put("case when "+semqlCondition+" then 1 else 0 end ",alias);
        }
        for (final String idSemQLExpression : idSemQLExpressions) {
            final String idExpressionAlias = globalAliasProvider.createColumnAlias(idSemQLExpression);
            semqlToAliasMapping.put(idSemQLExpression, idExpressionAlias);
            idSemQlExpressionsToAliasMapping.put(idSemQLExpression, idExpressionAlias);
        }

        final Map<String, String> inputExpressionToAliasMap = new LinkedHashMap<>();
        for (final String semQLExpression : semQLExpressions) {
            final String alias;
            // Also matches id expressions, so an input equal to an id attribute name shares its
            // column.
            if (semqlToAliasMapping.containsKey(semQLExpression)) {
                // reuse the alias of an expression that is already selected
                alias = semqlToAliasMapping.get(semQLExpression);
            } else {
                alias = globalAliasProvider.createColumnAlias(semQLExpression);
                semqlToAliasMapping.put(semQLExpression, alias);
            }
            inputExpressionToAliasMap.put(semQLExpression, alias);
        }

        // The where clause is assembled in a fixed order: class-name condition, then the
        // not-deleted condition when the view has DeleteOperation, then the enricher condition,
        // then the additional condition. The enricher and additional conditions are each
        // parenthesized so their OR terms stay local. The strict flag is passed negated.
        String semQLWhereCondition =
            SqlGenSemqlUtils.classNameCondition(dataAccessView.getEntity(), !strictClassNameRestriction);
        if (dataAccessView.containsAttribute("DeleteOperation")) {
            semQLWhereCondition += (" and " + SqlGenSemqlUtils.getNOT_DELETED_CONDITION());
        }
        if (enricherCondition != null) {
            semQLWhereCondition += (" and (" + enricherCondition + ")");
        }
        
        if(additionalCondition != null) {
            semQLWhereCondition+=" and (" + additionalCondition.getCondition() + ")";
        }

        // The list is built from the full alias map, so flag, id and input columns all appear in
        // that map's insertion order.
        final DataAccessSelectQueryBuilder.SelectExpressionList expressions = DataAccessSelectQueryBuilder.SelectExpressionList.fromExpressionsWithAliasMap(semqlToAliasMapping, false);

        final String select =
            dataAccessSelectQueryBuilder.buildSqlSelectFromView(dataAccessView, expressions, semQLWhereCondition);
        // Only id and input aliases are kept for lookup; condition flag columns exist solely in
        // the SQL text.
        return new Select(select, idSemQlExpressionsToAliasMapping, inputExpressionToAliasMap);
    }

    /**
     * Builds the inner select over bound values. Duplicate expressions collapse to one alias via
     * computeIfAbsent, and a new binding-name provider is created per call.
     */
    private EnricherQueryBuilder.SelectFromDual buildEnricherSelectFromDual(
            final IView dataAccessView, final Collection<String> semQLExpressions, final String enricherCondition,
            final SqlColumnAliasProvider aliasProvider) {
        final Map<String, String> semqlToAliasMapping = new LinkedHashMap<>();
        for (final String semQLExpression : semQLExpressions) {
            semqlToAliasMapping.computeIfAbsent(semQLExpression, aliasProvider::createColumnAlias);
        }
        final DataAccessSelectQueryBuilder.SelectFromDual selectFromDual =
            dataAccessSelectQueryBuilder.buildSqlSelectFromDual(
                dataAccessView,
                DataAccessSelectQueryBuilder.SelectExpressionList.fromExpressionsWithAliasMap(semqlToAliasMapping,
                    false), BindingNameProvider.create(), enricherCondition);


        // Returns the generated SQL, the expressions to bind, and the expression-to-alias map used
        // by callers to find each computed column.
        return EnricherQueryBuilder.SelectFromDual.create(selectFromDual.sql(),
                selectFromDual.boundExpressions(),
                semqlToAliasMapping);
    }

    /**
     * Loads the per-database template, with {DBTYPE} resolved by the loader, and evaluates it as a
     * Groovy string template using the given bindings.
     */
    private String sql(final Map<String, Object> bindings) {
        final String sql = dbResourceLoader.getResourceAsString("res/semQLEnricherUpdate-{DBTYPE}.sql");
        return groovyEvaluatorService.evaluateString(sql, bindings);
    }

    /**
     * Holds a generated select with immutable copies of its alias maps. Lookups throw
     * IllegalArgumentException for unknown expressions, so a mismatch between select and update
     * surfaces at build time rather than as bad SQL.
     */
    private static class Select {

        private final String sql;
        private final ImmutableMap<String, String> idSemQLExpressionAliasMapping;

        private final ImmutableMap<String, String> semQLExpressionAliasMapping;

        public Select(final String sql, final Map<String, String> idSemQLExpressionAliasMapping,
                      final Map<String, String> semQLExpressionAliasMapping) {
            this.sql = Objects.requireNonNull(sql);
            this.idSemQLExpressionAliasMapping =
                    ImmutableMap.copyOf(Objects.requireNonNull(idSemQLExpressionAliasMapping));
            this.semQLExpressionAliasMapping =
                    ImmutableMap.copyOf(Objects.requireNonNull(semQLExpressionAliasMapping));
        }

        public String getSql() {
            return sql;
        }

        /**
         * Only id expressions registered by buildEnricherSelect are accepted.
         */
        public String getIdAlias(final String idSemQLExpression) {
            Preconditions.checkArgument(idSemQLExpressionAliasMapping.containsKey(idSemQLExpression),
                "unknown id expression " + idSemQLExpression);
            return idSemQLExpressionAliasMapping.get(idSemQLExpression);
        }

        /**
         * Accepts input expressions only; flag columns and ids that were not also inputs are not
         * found here.
         */
        public String getExpressionAlias(final String expression) {
            Preconditions.checkArgument(semQLExpressionAliasMapping.containsKey(expression),
                "unknown expression " + expression);
            return semQLExpressionAliasMapping.get(expression);
        }
    }

    /**
     * Turns each plugin output into an assignment for the update's set clause, converting the
     * output attribute name to its target column with the entity's enricher output provider.
     */
    private final class EnricherOutputToSqlExpressionFunction
        implements Function<IPluginEnricherOutput, String> {
        final SemQLToSQLSimpleConverter outputConverter;

        private EnricherOutputToSqlExpressionFunction(final IEntity entity) {
            final SemQLAttributeExpressionProvider outputAttrProv =
                DefaultEnricherQueryBuilder.this.semQLModel.getSemQLAttrMapping(entity.getName())
                    .getEnricherOutputAttrProvider();
            this.outputConverter =
                new SemQLToSQLSimpleConverter(outputAttrProv,
                    DefaultEnricherQueryBuilder.this.functionProvider, DefaultEnricherQueryBuilder.this.dbType);

        }

        @Override
        public String apply(final IPluginEnricherOutput pluginOutput) {
            final String sqlExpression = outputConverter.convertExpr(pluginOutput.getAttributeName(), "");
            // The bind name is the output's own name, so the caller must bind each plugin result
            // under that exact name.
            return sqlExpression + " = :" + pluginOutput.getOutputName();
        }
    }
}
