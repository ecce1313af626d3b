/*
 * Answers named-query record requests either by issuing batched data-query calls itself or by
 * handing the whole request to the fallback service in legacyNamedQueryService. queryRecords
 * optionally opens one transaction, then doQueryRecords inspects the entity tree of the named
 * query and picks a strategy. A tree made only of value and single-record properties is served by
 * one root query plus one batched id lookup per distinct single-record target. A root with
 * multi-record properties is served by a root query, then chunked, paged queries for children
 * keyed by parent id, recursing down the tree; if ids or reference expressions cannot be mapped,
 * the whole request is rerun on the fallback service. Every path's result is rebuilt by
 * normalizeRecordCollection before it is returned; the fields are configuration set once in the
 * constructor.
 */
package com.drarara.mdm.datahub.namedquery;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DataRowValueTransformer;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * {@link NamedQueryService} that optimizes some query structures before delegating to a legacy service for unsupported
 * shapes.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class BatchedNamedQueryService implements NamedQueryService {
    /**
     * Chunk size used when the system property below is not set; a chunk is the number of ids put
     * into one OR filter.
     */
    private static final int DEFAULT_MAX_IDS_PER_BATCH = 500;
    /**
     * Row count requested per page when loading multi-record children; a page shorter than this
     * tells queryAllRowsForChunk that no rows are left.
     */
    private static final int DEFAULT_MULTI_RECORDS_PAGE_SIZE = 1000;
    /**
     * Accepts a whole condition made only of "expression = :binding" terms joined by lowercase
     * "and", for example "x.a = :p0 and x.b = :p1"; probe conditions from the filter factory must
     * match it before their terms are read by extractExpressionBindingPairs.
     */
    private static final Pattern FLAT_EQUALITY_CHAIN = Pattern.compile(
            "\\s*[A-Za-z0-9_.]+\\s*=\\s*:[A-Za-z0-9_]+(\\s+and\\s+[A-Za-z0-9_.]+\\s*=\\s*:[A-Za-z0-9_]+)*\\s*"
    );
    /**
     * System property name whose integer value replaces DEFAULT_MAX_IDS_PER_BATCH.
     */
    public static final String MAX_IDS_PER_BATCH_PROPERTY =
            "com.drarara.mdm.datahub.namedquery.BatchedNamedQueryService.maxIdsPerBatch";
    /**
     * Read once, when the class is initialized; constructors without an explicit batch size pass
     * this value, and the main constructor still clamps it to at least 1.
     */
    private static final int MAX_IDS_PER_BATCH = SystemProperties.intProp(
            MAX_IDS_PER_BATCH_PROPERTY, DEFAULT_MAX_IDS_PER_BATCH);

    /**
     * Applied both to id values and to values bound in probe conditions, so the two are compared
     * through the transformer's output rather than raw objects.
     */
    private static final DataRowValueTransformer ID_VALUE_TRANSFORMER = new DataRowValueTransformer();

    /**
     * Never null; receives every request whose shape is not optimizable and every multi-record
     * request whose batching gives up midway.
     */
    private final AtomicNamedQueryService legacyNamedQueryService;
    /**
     * When null, doQueryRecords skips both optimization checks and always delegates.
     */
    @Nullable
    private final DataQueryService dataQueryService;
    /**
     * When null, reference expressions are built as "targetEntityPath.idKey" and chunk filters are
     * plain equality maps instead of factory conditions.
     */
    @Nullable
    private final FilterConditionFactory filterConditionFactory;
    /**
     * When null, queryRecords runs without opening a transaction.
     */
    @Nullable
    private final DataLocationTransactionManagerProvider transactionManagerProvider;
    /**
     * At least 1, so the chunk loops always advance their start index.
     */
    private final int maxIdsPerBatch;
    /**
     * At least 1; per parent, queryAllRowsForChunk keeps at most this many child rows.
     */
    private final int maxRecordChildren;

    /**
     * Constructor.
     *
     * @param legacyNamedQueryService the fallback for unsupported query structures.
     */
    public BatchedNamedQueryService(final AtomicNamedQueryService legacyNamedQueryService) {
        // Optimization is disabled here because the data query service is null, so every call goes
        // to the fallback service.
        this(legacyNamedQueryService, null, null, null, MAX_IDS_PER_BATCH, NamedQueryLimits.maxRecordChildren());
    }

    /**
     * Constructor.
     *
     * @param legacyNamedQueryService the fallback for unsupported query structures.
     * @param dataQueryService        the service used to execute optimized queries. When null, optimization is disabled.
     */
    public BatchedNamedQueryService(
            final AtomicNamedQueryService legacyNamedQueryService,
            @Nullable final DataQueryService dataQueryService) {

        // Uses path-based filters and no transaction; the batch size comes from the system
        // property.
        this(legacyNamedQueryService, dataQueryService, null, null, MAX_IDS_PER_BATCH, NamedQueryLimits.maxRecordChildren());
    }

    /**
     * Constructor.
     *
     * @param legacyNamedQueryService     the fallback for unsupported query structures.
     * @param dataQueryService            the service used to execute optimized queries. When null, optimization is disabled.
     * @param filterConditionFactory      factory for semantic source-row filters. When null, path-based filters are used.
     * @param transactionManagerProvider  transaction manager provider applied around query execution. When null, no transaction is opened.
     */
    public BatchedNamedQueryService(
            final AtomicNamedQueryService legacyNamedQueryService,
            @Nullable final DataQueryService dataQueryService,
            @Nullable final FilterConditionFactory filterConditionFactory,
            @Nullable final DataLocationTransactionManagerProvider transactionManagerProvider) {

        // Batch size and child limit come from the system property and NamedQueryLimits.
        this(legacyNamedQueryService, dataQueryService, filterConditionFactory, transactionManagerProvider,
                MAX_IDS_PER_BATCH, NamedQueryLimits.maxRecordChildren());
    }

    /**
     * Constructor.
     *
     * @param legacyNamedQueryService the fallback for unsupported query structures.
     * @param dataQueryService        the service used to execute optimized queries. When null, optimization is disabled.
     * @param maxIdsPerBatch          maximum number of identifiers in each filter chunk.
     */
    public BatchedNamedQueryService(
            final AtomicNamedQueryService legacyNamedQueryService,
            @Nullable final DataQueryService dataQueryService,
            final int maxIdsPerBatch) {

        // Lets callers set the chunk size directly, with path-based filters and no transaction.
        this(legacyNamedQueryService, dataQueryService, null, null, maxIdsPerBatch, NamedQueryLimits.maxRecordChildren());
    }

    /**
     * Constructor.
     *
     * @param legacyNamedQueryService the fallback for unsupported query structures.
     * @param dataQueryService        the service used to execute optimized queries. When null, optimization is disabled.
     * @param filterConditionFactory  factory for semantic source-row filters. When null, path-based filters are used.
     * @param maxIdsPerBatch          maximum number of identifiers in each filter chunk.
     * @param maxRecordChildren       maximum number of child records kept per source record on optimized multi paths.
     */
    public BatchedNamedQueryService(
            final AtomicNamedQueryService legacyNamedQueryService,
            @Nullable final DataQueryService dataQueryService,
            @Nullable final FilterConditionFactory filterConditionFactory,
            final int maxIdsPerBatch,
            final int maxRecordChildren) {

        // Runs without a transaction because the provider is null.
        this(legacyNamedQueryService, dataQueryService, filterConditionFactory, null, maxIdsPerBatch, maxRecordChildren);
    }

    /**
     * Constructor.
     *
     * @param legacyNamedQueryService the fallback for unsupported query structures.
     * @param dataQueryService        the service used to execute optimized queries. When null, optimization is disabled.
     * @param filterConditionFactory  factory for semantic source-row filters. When null, path-based filters are used.
     * @param transactionManagerProvider transaction manager provider applied around query execution. When null, no transaction is opened.
     * @param maxIdsPerBatch          maximum number of identifiers in each filter chunk.
     * @param maxRecordChildren       maximum number of child records kept per source record on optimized multi paths.
     */
    public BatchedNamedQueryService(
            final AtomicNamedQueryService legacyNamedQueryService,
            @Nullable final DataQueryService dataQueryService,
            @Nullable final FilterConditionFactory filterConditionFactory,
            @Nullable final DataLocationTransactionManagerProvider transactionManagerProvider,
            final int maxIdsPerBatch,
            final int maxRecordChildren) {

        // Only the fallback service is required; every other collaborator may be null and switches
        // off its feature.
        this.legacyNamedQueryService = Objects.requireNonNull(legacyNamedQueryService);
        this.dataQueryService = dataQueryService;
        this.filterConditionFactory = filterConditionFactory;
        this.transactionManagerProvider = transactionManagerProvider;
        // Clamping keeps a zero or negative setting from stalling the chunk loops (from += 0) or
        // dropping every child row.
        this.maxIdsPerBatch = Math.max(1, maxIdsPerBatch);
        this.maxRecordChildren = Math.max(1, maxRecordChildren);
    }

    /**
     * When a provider is set, the strategy choice and every query it issues, including a fallback
     * rerun, run inside one TransactionTemplate transaction on the manager for the context's data
     * location.
     */
    @Override
    public List<NamedQueryRecordData> queryRecords(
            final QueryContext queryContext,
            final NamedQuery namedQuery,
            final Map<String, TypedData> bindings,
            final FilterCondition filterCondition,
            final SortCriteria sortCriteria,
            final int offset,
            final int limit
    ) {
        // Copied to a local so the null check and the use refer to the same value.
        final var transactionManagerProvider = this.transactionManagerProvider;
        if (transactionManagerProvider == null) {
            return doQueryRecords(queryContext, namedQuery, bindings, filterCondition, sortCriteria, offset, limit);
        }

        final PlatformTransactionManager transactionManager = transactionManagerProvider.getTransactionManager(queryContext.getDloc());
        // TransactionTemplate.execute is declared to allow a null result, so requireNonNull states
        // that the callback's list is always returned.
        return Objects.requireNonNull(
                new TransactionTemplate(transactionManager).execute(status ->
                        doQueryRecords(queryContext, namedQuery, bindings, filterCondition, sortCriteria, offset, limit)));
    }

    /**
     * The single-record check runs first; it rejects any tree containing a multi-record property,
     * while the second check requires at least one, so at most one optimized branch fits a given
     * query.
     */
    private List<NamedQueryRecordData> doQueryRecords(
            final QueryContext queryContext,
            final NamedQuery namedQuery,
            final Map<String, TypedData> bindings,
            final FilterCondition filterCondition,
            final SortCriteria sortCriteria,
            final int offset,
            final int limit
    ) {
        final DataQueryService dataQueryService = this.dataQueryService;
        final List<NamedQueryRecordData> records;
        if (dataQueryService != null && isSingleRecordTreeOptimizable(namedQuery, queryContext)) {
            records = queryRecordsWithSingleRecordTreeBatching(
                    dataQueryService, queryContext, namedQuery, bindings, filterCondition, sortCriteria, offset, limit);
        } else if (dataQueryService != null && isRootMultiRecordsOptimizable(namedQuery, queryContext)) {
            records = queryRecordsWithRootMultiRecordBatching(
                    dataQueryService, queryContext, namedQuery, bindings, filterCondition, sortCriteria, offset, limit);
        } else {
            records = this.legacyNamedQueryService.queryRecords(
                    queryContext, namedQuery, bindings, filterCondition, sortCriteria, offset, limit);
        }

        // Normalization applies to all three branches, including fallback results.
        return normalizeRecordCollection(records);
    }

    /**
     * True only if the root has at least one multi-record property, each multi-record target is a
     * cycle-free tree of value, single-record and multi-record properties, and each single-record
     * target is a pure single-record tree.
     */
    private boolean isRootMultiRecordsOptimizable(
            final NamedQuery namedQuery,
            final QueryContext queryContext
    ) {
        final NamedQuery.Entity rootEntity = namedQuery.getEntity(namedQuery.rootEntityKey(), queryContext.getViewType());
        boolean hasMultiRecords = false;
        for (final NamedQuery.Entity.Property property : rootEntity.properties()) {
            if (property.type() == NamedQuery.Entity.Property.Type.MULTI_RECORDS) {
                hasMultiRecords = true;
                final var context = (NamedQuery.Entity.Property.MultiRecordsContext) property.context();
                final NamedQuery.Entity targetEntity = namedQuery.getEntity(context.targetEntityKey(), context.targetViewType());
                // One unsupported multi-record branch makes the whole request go to the fallback
                // service.
                if (!isRootMultiTargetOptimizable(namedQuery, targetEntity, context.targetViewType())) {
                    return false;
                }
                continue;
            }
            if (property.type() == NamedQuery.Entity.Property.Type.SINGLE_RECORD) {
                final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
                final NamedQuery.Entity targetEntity = namedQuery.getEntity(context.targetEntityKey(), context.targetViewType());
                // Single-record branches get a fresh visited set, since they are checked as
                // independent subtrees.
                if (!isSingleRecordTreeOptimizable(namedQuery, targetEntity, context.targetViewType(), new HashSet<>())) {
                    return false;
                }
            }
        }
        // A root with only value and single-record properties returns false here; such roots are
        // handled by the single-record path instead.
        return hasMultiRecords;
    }

    /**
     * Starts the multi-record walk with an empty path set.
     */
    private boolean isRootMultiTargetOptimizable(
            final NamedQuery namedQuery,
            final NamedQuery.Entity entity,
            final DataAccessViewType viewType
    ) {
        return isMultiTreeOptimizable(namedQuery, entity, viewType, new HashSet<>());
    }

    /**
     * Depth-first walk where visited holds only the entity and view pairs on the current path:
     * each pair is removed on every exit, so siblings may reach the same entity, and only a true
     * cycle, such as A to B to A through multi-record links, returns false.
     */
    private boolean isMultiTreeOptimizable(
            final NamedQuery namedQuery,
            final NamedQuery.Entity entity,
            final DataAccessViewType viewType,
            final Set<NamedQuery.EntityKeyAndViewType> visited
    ) {
        final NamedQuery.EntityKeyAndViewType node = NamedQuery.EntityKeyAndViewType.create(entity.entityKey(), viewType);
        // add returns false when the pair is already on the path, which marks a cycle.
        if (!visited.add(node)) {
            return false;
        }

        for (final NamedQuery.Entity.Property property : entity.properties()) {
            if (property.type() == NamedQuery.Entity.Property.Type.VALUE) {
                continue;
            }
            if (property.type() == NamedQuery.Entity.Property.Type.SINGLE_RECORD) {
                final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
                final NamedQuery.Entity targetEntity = namedQuery.getEntity(context.targetEntityKey(), context.targetViewType());
                // Single-record subtrees under a multi-record target must themselves contain no
                // multi-record property.
                if (!isSingleRecordTreeOptimizable(namedQuery, targetEntity, context.targetViewType(), new HashSet<>())) {
                    visited.remove(node);
                    return false;
                }
                continue;
            }
            // Any property type other than value, single-record or multi-record rejects the tree.
            if (property.type() != NamedQuery.Entity.Property.Type.MULTI_RECORDS) {
                visited.remove(node);
                return false;
            }

            final var context = (NamedQuery.Entity.Property.MultiRecordsContext) property.context();
            final NamedQuery.Entity targetEntity = namedQuery.getEntity(context.targetEntityKey(), context.targetViewType());
            // The same path set is passed down so cycles through multi-record links are detected.
            if (!isMultiTreeOptimizable(namedQuery, targetEntity, context.targetViewType(), visited)) {
                visited.remove(node);
                return false;
            }
        }
        visited.remove(node);
        return true;
    }

    /**
     * Checks the root entity in the view type requested by the query context.
     */
    private boolean isSingleRecordTreeOptimizable(final NamedQuery namedQuery, final QueryContext queryContext) {
        final NamedQuery.Entity rootEntity = namedQuery.getEntity(namedQuery.rootEntityKey(), queryContext.getViewType());
        return isSingleRecordTreeOptimizable(namedQuery, rootEntity, queryContext.getViewType(), new HashSet<>());
    }

    /**
     * False if any multi-record property is reachable through single-record links, or if a
     * single-record link leads back to an entity and view already on the path; for example A to B
     * to A returns false because A is still in visited when B is checked.
     */
    private boolean isSingleRecordTreeOptimizable(
            final NamedQuery namedQuery,
            final NamedQuery.Entity entity,
            final DataAccessViewType viewType,
            final Set<NamedQuery.EntityKeyAndViewType> visited
    ) {
        final NamedQuery.EntityKeyAndViewType node = NamedQuery.EntityKeyAndViewType.create(entity.entityKey(), viewType);
        if (!visited.add(node)) {
            return false;
        }

        for (final NamedQuery.Entity.Property property : entity.properties()) {
            if (property.type() == NamedQuery.Entity.Property.Type.MULTI_RECORDS) {
                // Removing the node before every return keeps visited limited to the current path
                // for the caller.
                visited.remove(node);
                return false;
            }
            // Value properties, and any other type, are skipped without inspection here.
            if (property.type() != NamedQuery.Entity.Property.Type.SINGLE_RECORD) {
                continue;
            }

            final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
            final NamedQuery.Entity target = namedQuery.getEntity(context.targetEntityKey(), context.targetViewType());
            if (!isSingleRecordTreeOptimizable(namedQuery, target, context.targetViewType(), visited)) {
                visited.remove(node);
                return false;
            }
        }
        visited.remove(node);
        return true;
    }

    /**
     * Runs one root query with the caller's filter, sort, offset and limit, then resolves all
     * single-record properties through batched lookups, so the query count depends on the tree's
     * depth and chunk count rather than on the number of root rows.
     */
    private List<NamedQueryRecordData> queryRecordsWithSingleRecordTreeBatching(
            final DataQueryService dataQueryService,
            final QueryContext rootContext,
            final NamedQuery namedQuery,
            final Map<String, TypedData> bindings,
            final FilterCondition filterCondition,
            final SortCriteria sortCriteria,
            final int offset,
            final int limit
    ) {

        final NamedQuery.Entity rootEntity = namedQuery.getEntity(namedQuery.rootEntityKey(), rootContext.getViewType());
        // Besides value expressions, the target id paths of each single-record property are
        // selected so targetRecordID can rebuild the referenced id from the row.
        final ExpressionSet rootExpressions = resolveEntityExpressionsForBatch(rootEntity);
        final List<DataRow> rootRows = dataQueryService.queryForList(
                rootContext, rootExpressions, filterCondition, sortCriteria, offset, limit, bindings);

        // Holds an entry for every single-record property of the root, which is why the
        // get(property) below is never null.
        final Map<NamedQuery.Entity.Property, Map<RecordID, NamedQueryRecordData>> singleRecordLookupByProperty =
                batchLoadSingleRecordLookups(dataQueryService, rootRows, rootContext, namedQuery, rootEntity, bindings);

        final List<NamedQueryRecordData> result = new ArrayList<>(rootRows.size());
        for (final DataRow rootRow : rootRows) {
            final Map<String, Optional<Object>> dataMap = new LinkedHashMap<>();
            for (final NamedQuery.Entity.Property property : rootEntity.properties()) {
                switch (property.type()) {
                    case VALUE -> {
                        final var context = (NamedQuery.Entity.Property.ValueContext) property.context();
                        dataMap.put(property.name(), Optional.ofNullable(rootRow.dataMap().get(context.semQLExpression())));
                    }
                    case SINGLE_RECORD -> {
                        final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
                        final RecordID targetId = targetRecordID(rootRow, context);
                        // A reference whose id parts are all null means no target, so the property
                        // is empty without a lookup.
                        if (isRecordIdEmpty(targetId)) {
                            dataMap.put(property.name(), Optional.empty());
                            continue;
                        }

                        // An id missing from the lookup, for instance because the property's own
                        // filter excluded the target, also yields an empty value.
                        final NamedQueryRecordData child = singleRecordLookupByProperty.get(property).get(targetId);
                        dataMap.put(property.name(), Optional.ofNullable(child));
                    }
                    // Reached only for types the tree check let through by skipping them.
                    default -> throw new IllegalStateException(property.type() + ": unexpected property type for first-level optimization");
                }
            }

            // Root rows must carry a record id; a row without one fails here with a
            // NullPointerException.
            result.add(NamedQueryRecordData.create(Objects.requireNonNull(rootRow.recordID()), dataMap));
        }

        return result;
    }

    /**
     * Loads root rows, resolves single-record properties as in the single-record path, then loads
     * each multi-record property by chunking the root ids, and assembles one map per root row in
     * property order.
     */
    private List<NamedQueryRecordData> queryRecordsWithRootMultiRecordBatching(
            final DataQueryService dataQueryService,
            final QueryContext rootContext,
            final NamedQuery namedQuery,
            final Map<String, TypedData> bindings,
            final FilterCondition filterCondition,
            final SortCriteria sortCriteria,
            final int offset,
            final int limit
    ) {
        final NamedQuery.Entity rootEntity = namedQuery.getEntity(namedQuery.rootEntityKey(), rootContext.getViewType());
        // Multi-record properties add no root expressions; their children are found by querying
        // the target with parent-id filters.
        final ExpressionSet rootExpressions = resolveRootExpressionsForBatch(rootEntity);
        final List<DataRow> rootRows = dataQueryService.queryForList(
                rootContext, rootExpressions, filterCondition, sortCriteria, offset, limit, bindings);

        final Map<NamedQuery.Entity.Property, Map<RecordID, NamedQueryRecordData>> singleRecordLookupByProperty =
                batchLoadSingleRecordLookups(dataQueryService, rootRows, rootContext, namedQuery, rootEntity, bindings);
        // Null means some multi-record property at any depth could not be batched.
        final Map<NamedQuery.Entity.Property, Map<RecordID, List<NamedQueryRecordData>>> multiRecordLookupByProperty =
                batchLoadMultiRecordLookups(dataQueryService, rootRows, rootContext, namedQuery, rootEntity, bindings);

        if (multiRecordLookupByProperty == null) {
            // The root and lookup queries already run are discarded and the entire request, with
            // the caller's paging, is executed again by the fallback service.
            return legacyNamedQueryService.queryRecords(rootContext, namedQuery, bindings, filterCondition, sortCriteria, offset, limit);
        }

        final List<NamedQueryRecordData> result = new ArrayList<>(rootRows.size());
        for (final DataRow rootRow : rootRows) {
            final RecordID rootRecordId = Objects.requireNonNull(rootRow.recordID());
            final Map<String, Optional<Object>> dataMap = new LinkedHashMap<>();

            for (final NamedQuery.Entity.Property property : rootEntity.properties()) {
                switch (property.type()) {
                    case VALUE -> {
                        final var context = (NamedQuery.Entity.Property.ValueContext) property.context();
                        dataMap.put(property.name(), Optional.ofNullable(rootRow.dataMap().get(context.semQLExpression())));
                    }
                    case SINGLE_RECORD -> {
                        final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
                        final RecordID targetId = targetRecordID(rootRow, context);
                        if (isRecordIdEmpty(targetId)) {
                            dataMap.put(property.name(), Optional.empty());
                            continue;
                        }
                        dataMap.put(property.name(), Optional.ofNullable(singleRecordLookupByProperty.get(property).get(targetId)));
                    }
                    case MULTI_RECORDS -> {
                        // A root with no loaded children gets an empty list rather than an empty
                        // value.
                        final List<NamedQueryRecordData> children = multiRecordLookupByProperty
                                .getOrDefault(property, Map.of())
                                .getOrDefault(rootRecordId, List.of());
                        dataMap.put(property.name(), Optional.of(children));
                    }
                    default -> throw new IllegalStateException(
                            property.type() + ": unexpected property type for root multi-record optimization");
                }
            }

            result.add(NamedQueryRecordData.create(rootRecordId, dataMap));
        }

        return result;
    }

    /**
     * Builds one parent-id to children lookup per multi-record property of the root; the first
     * property that cannot be batched makes the whole result null.
     */
    @Nullable
    private Map<NamedQuery.Entity.Property, Map<RecordID, List<NamedQueryRecordData>>> batchLoadMultiRecordLookups(
            final DataQueryService dataQueryService,
            final List<DataRow> rootRows,
            final QueryContext rootContext,
            final NamedQuery namedQuery,
            final NamedQuery.Entity rootEntity,
            final Map<String, TypedData> bindings
    ) {
        final Map<NamedQuery.Entity.Property, Map<RecordID, List<NamedQueryRecordData>>> lookups = new HashMap<>();
        for (final NamedQuery.Entity.Property property : rootEntity.properties()) {
            if (property.type() != NamedQuery.Entity.Property.Type.MULTI_RECORDS) {
                continue;
            }

            final Map<RecordID, List<NamedQueryRecordData>> propertyLookup = batchLoadRootMultiRecordsProperty(
                    dataQueryService, rootRows, rootContext, namedQuery, property, bindings);
            if (propertyLookup == null) {
                return null;
            }

            lookups.put(property, propertyLookup);
        }

        return lookups;
    }

    /**
     * Loads the children of one root multi-record property: collect distinct parent ids, derive
     * which target expressions reference them, query the target in chunks of ids, recursively load
     * the children's own properties, then group the child records by parent id; null asks the
     * caller to fall back.
     */
    @Nullable
    private Map<RecordID, List<NamedQueryRecordData>> batchLoadRootMultiRecordsProperty(
            final DataQueryService dataQueryService,
            final List<DataRow> rootRows,
            final QueryContext rootContext,
            final NamedQuery namedQuery,
            final NamedQuery.Entity.Property property,
            final Map<String, TypedData> bindings
    ) {
        // An empty root page needs no child query.
        if (rootRows.isEmpty()) {
            return Map.of();
        }

        final var context = (NamedQuery.Entity.Property.MultiRecordsContext) property.context();
        final NamedQuery.Entity targetEntity = namedQuery.getEntity(context.targetEntityKey(), context.targetViewType());

        // Distinct parent ids in root row order; rows without an id are dropped.
        final Set<RecordID> parentIds = rootRows.stream()
                .map(DataRow::recordID)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));
        if (parentIds.isEmpty()) {
            return Map.of();
        }

        // The key names of the first id define the expected shape; if any other id has different
        // key names, for example {ID} against {ID, PUB}, one filter shape cannot serve all of them
        // and the method returns null.
        final Set<String> parentIdKeySet = new LinkedHashSet<>(parentIds.iterator().next().asMap().keySet());
        final boolean mixedParentIdShapes = parentIds.stream().anyMatch(parentId -> !parentId.asMap().keySet().equals(parentIdKeySet));
        if (mixedParentIdShapes) {
            return null;
        }
        final List<String> parentIdKeys = new ArrayList<>(parentIdKeySet);

        // Maps each reference expression on the target to the parent id key it holds; without a
        // factory this is, for key ID, "targetEntityPath.ID" to "ID".
        final Map<String, String> parentRefExpressionToIdKey = resolveMultiRecordsReferenceExpressions(
                context, rootContext, parentIds.iterator().next(), parentIdKeys);
        if (parentRefExpressionToIdKey == null) {
            return null;
        }

        // Reference expressions are selected alongside the entity's own expressions so each child
        // row carries the parent id values needed for grouping and capping.
        final ExpressionSet targetExpressions = resolveEntityExpressionsWithAdditionalExpressions(
                targetEntity, new ArrayList<>(parentRefExpressionToIdKey.keySet()));
        // Child queries run against the target entity in the property's view type, keeping the
        // rest of the root context.
        final QueryContext targetContext = rootContext
                .withEntity(targetEntity.entityName())
                .withViewType(context.targetViewType());

        final List<RecordID> parentIdList = new ArrayList<>(parentIds);
        final List<DataRow> targetRows = new ArrayList<>();
        // With 1200 parents and a batch of 500, chunks cover indexes 0 to 500, 500 to 1000 and
        // 1000 to 1200; the start index also goes into binding names to keep them distinct.
        for (int from = 0; from < parentIdList.size(); from += maxIdsPerBatch) {
            final int to = Math.min(from + maxIdsPerBatch, parentIdList.size());
            final List<RecordID> parentChunk = parentIdList.subList(from, to);
            final FilterCondition chunkFilter = buildMultiRecordsChunkFilter(
                    context, rootContext, parentRefExpressionToIdKey, parentChunk, from, "mqRoot");

            // Each chunk is paged to its end or until every parent in it has reached the child
            // limit.
            targetRows.addAll(queryAllRowsForChunk(
                    dataQueryService,
                    targetContext,
                    targetExpressions,
                    chunkFilter,
                    context.sortCriteria(),
                    bindings,
                    maxRecordChildren,
                    parentChunk,
                    parentRefExpressionToIdKey));
        }

        // Single-record and multi-record properties of the children are resolved using the child
        // rows as sources, which recurses one level down the tree.
        final Map<NamedQuery.Entity.Property, Map<RecordID, NamedQueryRecordData>> singleRecordLookupByProperty =
                batchLoadSingleRecordLookups(dataQueryService, targetRows, targetContext, namedQuery, targetEntity, bindings);
        final Map<NamedQuery.Entity.Property, Map<RecordID, List<NamedQueryRecordData>>> multiRecordLookupByProperty =
                batchLoadMultiRecordLookupsForSourceRows(dataQueryService, targetRows, targetContext, namedQuery, targetEntity, bindings);
        if (multiRecordLookupByProperty == null) {
            return null;
        }

        final Map<RecordID, List<NamedQueryRecordData>> groupedByParent = new LinkedHashMap<>();
        for (final DataRow targetRow : targetRows) {
            // Rebuilds the parent id from the child's reference columns, using the id key names as
            // map keys, so it can be compared with the ids taken from the root rows.
            final RecordID parentRecordId = recordIdFromDataRow(targetRow, parentRefExpressionToIdKey);
            // Children whose reference values are all null belong to no parent and are skipped.
            if (isRecordIdEmpty(parentRecordId)) {
                continue;
            }
            // A child pointing at an id outside the requested set, for example one whose values
            // came back in another form, means the mapping cannot be trusted, so the method
            // returns null.
            if (!parentIds.contains(parentRecordId)) {
                return null;
            }

            // Children stay in row order, which follows the property's sort criteria within each
            // chunk.
            groupedByParent.computeIfAbsent(parentRecordId, key -> new ArrayList<>())
                    .add(toRecordDataWithSingleLookups(targetEntity, targetRow, singleRecordLookupByProperty, multiRecordLookupByProperty));
        }

        return groupedByParent;
    }

    /**
     * Same as batchLoadMultiRecordLookups but for rows at any depth; the mutual recursion with
     * batchLoadMultiRecordsPropertyForSourceRows ends at entities without multi-record properties
     * or when a level returns no rows.
     */
    @Nullable
    private Map<NamedQuery.Entity.Property, Map<RecordID, List<NamedQueryRecordData>>> batchLoadMultiRecordLookupsForSourceRows(
            final DataQueryService dataQueryService,
            final List<DataRow> sourceRows,
            final QueryContext sourceContext,
            final NamedQuery namedQuery,
            final NamedQuery.Entity sourceEntity,
            final Map<String, TypedData> bindings
    ) {
        final Map<NamedQuery.Entity.Property, Map<RecordID, List<NamedQueryRecordData>>> lookups = new HashMap<>();
        for (final NamedQuery.Entity.Property property : sourceEntity.properties()) {
            if (property.type() != NamedQuery.Entity.Property.Type.MULTI_RECORDS) {
                continue;
            }

            final Map<RecordID, List<NamedQueryRecordData>> propertyLookup = batchLoadMultiRecordsPropertyForSourceRows(
                    dataQueryService, sourceRows, sourceContext, namedQuery, property, bindings);
            if (propertyLookup == null) {
                return null;
            }

            lookups.put(property, propertyLookup);
        }

        return lookups;
    }

    /**
     * Loads one multi-record property for arbitrary source rows, following the same steps as the
     * root variant but with the "mqNested" binding prefix.
     */
    @Nullable
    private Map<RecordID, List<NamedQueryRecordData>> batchLoadMultiRecordsPropertyForSourceRows(
            final DataQueryService dataQueryService,
            final List<DataRow> sourceRows,
            final QueryContext sourceContext,
            final NamedQuery namedQuery,
            final NamedQuery.Entity.Property property,
            final Map<String, TypedData> bindings
    ) {
        if (sourceRows.isEmpty()) {
            return Map.of();
        }

        final var context = (NamedQuery.Entity.Property.MultiRecordsContext) property.context();
        final NamedQuery.Entity targetEntity = namedQuery.getEntity(context.targetEntityKey(), context.targetViewType());

        final Set<RecordID> sourceIds = sourceRows.stream()
                .map(DataRow::recordID)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));
        if (sourceIds.isEmpty()) {
            return Map.of();
        }

        // As for root rows, every source id must share the first id's key names, otherwise null
        // triggers the fallback.
        final Set<String> sourceIdKeySet = new LinkedHashSet<>(sourceIds.iterator().next().asMap().keySet());
        final boolean mixedSourceIdShapes = sourceIds.stream().anyMatch(sourceId -> !sourceId.asMap().keySet().equals(sourceIdKeySet));
        if (mixedSourceIdShapes) {
            return null;
        }
        final List<String> sourceIdKeys = new ArrayList<>(sourceIdKeySet);

        final Map<String, String> sourceRefExpressionToIdKey = resolveMultiRecordsReferenceExpressions(
                context, sourceContext, sourceIds.iterator().next(), sourceIdKeys);
        if (sourceRefExpressionToIdKey == null) {
            return null;
        }

        final ExpressionSet targetExpressions = resolveEntityExpressionsWithAdditionalExpressions(
                targetEntity, new ArrayList<>(sourceRefExpressionToIdKey.keySet()));
        final QueryContext targetContext = sourceContext
                .withEntity(targetEntity.entityName())
                .withViewType(context.targetViewType());

        final List<RecordID> sourceIdList = new ArrayList<>(sourceIds);
        final List<DataRow> targetRows = new ArrayList<>();
        // Chunks by source id exactly as the root variant does, with the chunk start feeding the
        // binding names.
        for (int from = 0; from < sourceIdList.size(); from += maxIdsPerBatch) {
            final int to = Math.min(from + maxIdsPerBatch, sourceIdList.size());
            final List<RecordID> sourceChunk = sourceIdList.subList(from, to);
            final FilterCondition chunkFilter = buildMultiRecordsChunkFilter(
                    context, sourceContext, sourceRefExpressionToIdKey, sourceChunk, from, "mqNested");

            targetRows.addAll(queryAllRowsForChunk(
                    dataQueryService,
                    targetContext,
                    targetExpressions,
                    chunkFilter,
                    context.sortCriteria(),
                    bindings,
                    maxRecordChildren,
                    sourceChunk,
                    sourceRefExpressionToIdKey));
        }

        final Map<NamedQuery.Entity.Property, Map<RecordID, NamedQueryRecordData>> singleRecordLookupByProperty =
                batchLoadSingleRecordLookups(dataQueryService, targetRows, targetContext, namedQuery, targetEntity, bindings);
        // Recurses to the next level; a null from any deeper level propagates up to the root and
        // triggers the fallback.
        final Map<NamedQuery.Entity.Property, Map<RecordID, List<NamedQueryRecordData>>> nestedMultiRecordLookupByProperty =
                batchLoadMultiRecordLookupsForSourceRows(dataQueryService, targetRows, targetContext, namedQuery, targetEntity, bindings);
        if (nestedMultiRecordLookupByProperty == null) {
            return null;
        }

        final Map<RecordID, List<NamedQueryRecordData>> groupedBySource = new LinkedHashMap<>();
        for (final DataRow targetRow : targetRows) {
            final RecordID sourceRecordId = recordIdFromDataRow(targetRow, sourceRefExpressionToIdKey);
            if (isRecordIdEmpty(sourceRecordId)) {
                continue;
            }
            // A child referencing an unknown source id aborts batching for the whole request.
            if (!sourceIds.contains(sourceRecordId)) {
                return null;
            }

            groupedBySource.computeIfAbsent(sourceRecordId, key -> new ArrayList<>())
                    .add(toRecordDataWithSingleLookups(targetEntity, targetRow, singleRecordLookupByProperty, nestedMultiRecordLookupByProperty));
        }

        return groupedBySource;
    }

    /**
     * Builds one condition per id in the chunk, renames its bindings with a prefix unique to that
     * id, ORs them, and ANDs the result with the property's own filter; for prefix "mqRoot", chunk
     * start 500 and index 3 the binding names start with "mqRoot500_3_".
     */
    private FilterCondition buildMultiRecordsChunkFilter(
            final NamedQuery.Entity.Property.MultiRecordsContext context,
            final QueryContext sourceContext,
            final Map<String, String> sourceRefExpressionToIdKey,
            final List<RecordID> sourceChunk,
            final int chunkOffset,
            final String bindingPrefix
    ) {
        final List<FilterCondition> sourceConditions = new ArrayList<>(sourceChunk.size());
        for (int index = 0; index < sourceChunk.size(); index++) {
            final RecordID sourceId = sourceChunk.get(index);
            // Without a factory the condition is an equality map over the reference expressions;
            // with a factory it is the factory's condition for that id.
            final FilterCondition sourceFilter = filterConditionFactory == null
                    ? toPathFilterCondition(sourceRefExpressionToIdKey, sourceId, BindingNameProvider.create(bindingPrefix + chunkOffset + "_" + index + "_"))
                    : filterConditionFactory.getMultiRecordsExpressionFilterCondition(
                            context.targetEntityPath(),
                            sourceContext.getDataAccessContext(),
                            sourceId);
            // Rebinding applies the prefix on top of whatever names the condition already has, so
            // terms from different ids never share a binding name inside one OR.
            sourceConditions.add(rebindCondition(sourceFilter, bindingPrefix + chunkOffset + "_" + index + "_"));
        }
        return FilterCondition.and(context.filterCondition(), FilterCondition.or(sourceConditions));
    }

    /**
     * Pages through one chunk's child rows and keeps at most maxChildren rows for each parent in
     * the chunk; rows whose parent reference is empty or outside the chunk are kept uncounted so
     * the caller can skip or reject them. For maxChildren 2 and a parent with five children, the
     * counter reaches 5 but only the first two rows are retained.
     */
    private static List<DataRow> queryAllRowsForChunk(
            final DataQueryService dataQueryService,
            final QueryContext targetContext,
            final ExpressionSet targetExpressions,
            final FilterCondition chunkFilter,
            final SortCriteria sortCriteria,
            final Map<String, TypedData> bindings,
            final int maxChildren,
            final Collection<RecordID> parentChunk,
            final Map<String, String> parentRefExpressionToIdKey
    ) {
        long pageOffset = 0L;
        // A set copy gives constant-time membership checks for each returned row.
        final Set<RecordID> chunkParents = new HashSet<>(parentChunk);
        final Map<RecordID, Integer> seenPerParent = new HashMap<>();
        final List<DataRow> retainedRows = new ArrayList<>();
        while (true) {
            final List<DataRow> page = dataQueryService.queryForList(
                    targetContext,
                    targetExpressions,
                    chunkFilter,
                    sortCriteria,
                    pageOffset,
                    DEFAULT_MULTI_RECORDS_PAGE_SIZE,
                    bindings);
            for (final DataRow row : page) {
                final RecordID parentRecordId = recordIdFromDataRow(row, parentRefExpressionToIdKey);
                if (isRecordIdEmpty(parentRecordId) || !chunkParents.contains(parentRecordId)) {
                    retainedRows.add(row);
                    continue;
                }

                // The counter keeps growing past the limit, so allParentsSaturated can compare it
                // with the limit.
                final int seen = seenPerParent.merge(parentRecordId, 1, Integer::sum);
                if (seen <= maxChildren) {
                    retainedRows.add(row);
                }
            }

            // A short page is the last one; when the total is an exact multiple of the page size,
            // one extra empty page is requested.
            if (page.size() < DEFAULT_MULTI_RECORDS_PAGE_SIZE) {
                return retainedRows;
            }

            // Stops early once every parent in the chunk has reached the limit, since further
            // pages could only add rows that would be dropped.
            if (allParentsSaturated(chunkParents, seenPerParent, maxChildren)) {
                return retainedRows;
            }

            // Advances by the rows actually received, which equals the page size at this point.
            pageOffset += page.size();
        }
    }

    /**
     * True when every parent in the chunk has at least maxChildren counted rows; the size
     * comparison answers false cheaply when some parent has not been seen yet.
     */
    private static boolean allParentsSaturated(
            final Set<RecordID> chunkParents,
            final Map<RecordID, Integer> seenPerParent,
            final int maxChildren
    ) {
        if (seenPerParent.size() < chunkParents.size()) {
            return false;
        }
        for (final RecordID parent : chunkParents) {
            final Integer seen = seenPerParent.get(parent);
            if (seen == null || seen < maxChildren) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prefixes every binding name in both the condition text and the bindings map; for prefix
     * "sq0_" the text ":p1" becomes ":sq0_p1". The trailing word boundary stops ":p1" from also
     * matching the start of ":p10", and Pattern.quote treats the old name literally.
     */
    private static FilterCondition rebindCondition(final FilterCondition sourceCondition, final String prefix) {
        String condition = sourceCondition.getCondition();
        final Map<String, TypedData> reboundBindings = new LinkedHashMap<>();
        for (final Map.Entry<String, TypedData> entry : sourceCondition.getBindings().entrySet()) {
            final String oldBinding = entry.getKey();
            final String newBinding = prefix + oldBinding;
            condition = condition.replaceAll(":" + Pattern.quote(oldBinding) + "\\b", ":" + newBinding);
            reboundBindings.put(newBinding, entry.getValue());
        }
        return FilterCondition.from(condition, reboundBindings);
    }

    /**
     * Finds which target expression holds which source id key. Without a factory the mapping
     * follows the path convention; with a factory, a probe condition for one sample id is parsed,
     * and each bound value is matched back to the id key holding the same value. For id {A=7, B=9}
     * and probe "x.a = :p0 and x.b = :p1" with p0 bound to 7 and p1 to 9, the result is {x.a to A,
     * x.b to B}; null means the mapping could not be derived.
     */
    @Nullable
    private Map<String, String> resolveMultiRecordsReferenceExpressions(
            final NamedQuery.Entity.Property.MultiRecordsContext context,
            final QueryContext sourceContext,
            final RecordID sourceRecordId,
            final List<String> sourceIdKeys
    ) {
        if (filterConditionFactory == null) {
            final Map<String, String> byPath = new LinkedHashMap<>();
            for (final String idKey : sourceIdKeys) {
                byPath.put(context.targetEntityPath() + "." + idKey, idKey);
            }
            return byPath;
        }

        final FilterCondition probe = filterConditionFactory.getMultiRecordsExpressionFilterCondition(
                context.targetEntityPath(),
                sourceContext.getDataAccessContext(),
                sourceRecordId);
        // Conditions with other shapes, such as OR terms or literals, cannot be split into
        // expression and binding pairs, so batching is abandoned.
        if (!FLAT_EQUALITY_CHAIN.matcher(probe.getCondition()).matches()) {
            return null;
        }

        final LinkedHashMap<String, String> expressionToBinding = extractExpressionBindingPairs(probe.getCondition());
        // Each id key must appear in exactly one term; a different count returns null.
        if (expressionToBinding.size() != sourceIdKeys.size()) {
            return null;
        }

        final Map<Object, String> idKeyByValue = new HashMap<>();
        for (final String idKey : sourceIdKeys) {
            final Object value = sourceRecordId.asMap().get(idKey);
            // Values identify keys, so a null value or two keys with equal values, such as A=7 and
            // B=7, would make the mapping ambiguous and return null.
            if (value == null || idKeyByValue.put(ID_VALUE_TRANSFORMER.apply(value), idKey) != null) {
                return null;
            }
        }

        final Map<String, String> expressionToIdKey = new LinkedHashMap<>();
        for (final Map.Entry<String, String> entry : expressionToBinding.entrySet()) {
            final TypedData bound = probe.getBindings().get(entry.getValue());
            final Object boundValue = bound == null ? null : bound.data();
            final String resolvedIdKey = boundValue == null
                    ? null
                    : idKeyByValue.get(ID_VALUE_TRANSFORMER.apply(boundValue));
            // A binding with no value, or a value not found among the id values, leaves the
            // expression unmapped and returns null.
            if (resolvedIdKey == null) {
                return null;
            }

            expressionToIdKey.put(entry.getKey(), resolvedIdKey);
        }

        return expressionToIdKey;
    }

    /**
     * Collects each "expression = :binding" pair in text order; a repeated expression keeps only
     * its last binding, which shrinks the map and makes the size check in the caller fail.
     */
    private static LinkedHashMap<String, String> extractExpressionBindingPairs(final String condition) {
        final Matcher matcher = Pattern.compile("([A-Za-z0-9_.]+)\\s*=\\s*:([A-Za-z0-9_]+)").matcher(condition);
        final LinkedHashMap<String, String> expressionToBinding = new LinkedHashMap<>();
        while (matcher.find()) {
            expressionToBinding.put(matcher.group(1), matcher.group(2));
        }
        return expressionToBinding;
    }

    /**
     * Builds the by-id filter for one chunk of single-record targets: the factory's condition
     * renamed with the prefix, or, without a factory, an OR of one equality map per id with names
     * such as "sq500_3_" for the fourth id of the chunk starting at 500.
     */
    private FilterCondition byIdFilterCondition(
            final List<RecordID> idChunk,
            final QueryContext targetContext,
            final String bindingPrefix
    ) {
        final FilterConditionFactory factory = this.filterConditionFactory;
        if (factory != null) {
            return rebindCondition(
                    factory.getFindByIdsFilterCondition(idChunk, targetContext.getDataAccessContext()),
                    bindingPrefix);
        }

        final List<FilterCondition> byIdConditions = new ArrayList<>(idChunk.size());
        for (int index = 0; index < idChunk.size(); index++) {
            byIdConditions.add(FilterCondition.createMatchingDataMap(DataMap.create(idChunk.get(index).asMap()), BindingNameProvider.create(bindingPrefix + index + "_")));
        }
        return FilterCondition.or(byIdConditions);
    }

    /**
     * Turns one parent id into an equality map from each reference expression to that id's value;
     * for mapping {Parent.ID to ID} and id {ID=42} it matches Parent.ID against 42.
     */
    private static FilterCondition toPathFilterCondition(
            final Map<String, String> parentRefExpressionToIdKey,
            final RecordID parentId,
            final BindingNameProvider bindingNameProvider
    ) {
        final Map<String, Object> map = new LinkedHashMap<>();
        for (final Map.Entry<String, String> entry : parentRefExpressionToIdKey.entrySet()) {
            map.put(entry.getKey(), parentId.asMap().get(entry.getValue()));
        }

        return FilterCondition.createMatchingDataMap(DataMap.create(map), bindingNameProvider);
    }

    /**
     * Inverse of toPathFilterCondition: reads each reference expression from a child row and
     * stores its value under the matching id key, giving a RecordID comparable with the parent
     * ids.
     */
    private static RecordID recordIdFromDataRow(
            final DataRow row,
            final Map<String, String> parentRefExpressionToIdKey
    ) {
        final Map<String, Object> map = new LinkedHashMap<>();
        for (final Map.Entry<String, String> entry : parentRefExpressionToIdKey.entrySet()) {
            map.put(entry.getValue(), row.dataMap().get(entry.getKey()));
        }

        return RecordID.create(map);
    }

    /**
     * Builds one child record in property order; single-record values come from the shared lookups
     * by referenced id and multi-record values from the next level's lookup by the child's own
     * record id.
     */
    private static NamedQueryRecordData toRecordDataWithSingleLookups(
            final NamedQuery.Entity entity,
            final DataRow targetRow,
            final Map<NamedQuery.Entity.Property, Map<RecordID, NamedQueryRecordData>> singleRecordLookupByProperty,
            final Map<NamedQuery.Entity.Property, Map<RecordID, List<NamedQueryRecordData>>> multiRecordLookupByProperty
    ) {
        // Child rows must carry a record id, since it is both the record's id and the key for
        // grandchildren.
        final RecordID sourceRecordId = Objects.requireNonNull(targetRow.recordID());
        final Map<String, Optional<Object>> values = new LinkedHashMap<>();
        for (final NamedQuery.Entity.Property property : entity.properties()) {
            switch (property.type()) {
                case VALUE -> {
                    final var valueContext = (NamedQuery.Entity.Property.ValueContext) property.context();
                    values.put(property.name(), Optional.ofNullable(targetRow.dataMap().get(valueContext.semQLExpression())));
                }
                case SINGLE_RECORD -> {
                    final var singleContext = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
                    final RecordID targetId = targetRecordID(targetRow, singleContext);
                    if (isRecordIdEmpty(targetId)) {
                        values.put(property.name(), Optional.empty());
                        continue;
                    }

                    values.put(property.name(), Optional.ofNullable(singleRecordLookupByProperty.get(property).get(targetId)));
                }
                // A child with no loaded grandchildren gets an empty list rather than an empty
                // value.
                case MULTI_RECORDS ->
                        values.put(property.name(), Optional.of(multiRecordLookupByProperty
                                .getOrDefault(property, Map.of())
                                .getOrDefault(sourceRecordId, List.of())));
                default -> throw new IllegalStateException(
                        property.type() + ": unexpected property type for root multi-record optimization");
            }
        }

        return NamedQueryRecordData.create(sourceRecordId, values);
    }

    /**
     * Groups single-record properties whose target entity, view and filter are equal, fetches each
     * group once, and points every property of a group at the same lookup map; every single-record
     * property of the source entity therefore gets an entry, possibly an empty map.
     */
    private Map<NamedQuery.Entity.Property, Map<RecordID, NamedQueryRecordData>> batchLoadSingleRecordLookups(
            final DataQueryService dataQueryService,
            final List<DataRow> sourceRows,
            final QueryContext sourceContext,
            final NamedQuery namedQuery,
            final NamedQuery.Entity sourceEntity,
            final Map<String, TypedData> bindings
    ) {
        final Map<NamedQuery.Entity.Property, Map<RecordID, NamedQueryRecordData>> lookups = new HashMap<>();
        final Map<SingleRecordBatchKey, List<NamedQuery.Entity.Property>> propertyBatches = new LinkedHashMap<>();

        for (final NamedQuery.Entity.Property property : sourceEntity.properties()) {
            if (property.type() != NamedQuery.Entity.Property.Type.SINGLE_RECORD) {
                continue;
            }

            final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
            final SingleRecordBatchKey batchKey = SingleRecordBatchKey.fromContext(context);
            // LinkedHashMap keeps groups in property order, so queries run in a stable order.
            propertyBatches.computeIfAbsent(batchKey, unused -> new ArrayList<>()).add(property);
        }

        for (final Map.Entry<SingleRecordBatchKey, List<NamedQuery.Entity.Property>> entry : propertyBatches.entrySet()) {
            final Map<RecordID, NamedQueryRecordData> sharedLookup = batchLoadSingleRecordBatch(
                    dataQueryService,
                    sourceRows,
                    sourceContext,
                    namedQuery,
                    bindings,
                    entry.getKey(),
                    entry.getValue());

            for (final NamedQuery.Entity.Property property : entry.getValue()) {
                lookups.put(property, sharedLookup);
            }
        }

        return lookups;
    }

    /**
     * Fetches all targets of one property group: gathers distinct referenced ids from every source
     * row and property, queries them in chunks, resolves the targets' own single-record properties
     * recursively, and returns records keyed by target id.
     */
    private Map<RecordID, NamedQueryRecordData> batchLoadSingleRecordBatch(
            final DataQueryService dataQueryService,
            final List<DataRow> sourceRows,
            final QueryContext sourceContext,
            final NamedQuery namedQuery,
            final Map<String, TypedData> bindings,
            final SingleRecordBatchKey batchKey,
            final List<NamedQuery.Entity.Property> properties
    ) {
        final NamedQuery.Entity targetEntity = namedQuery.getEntity(batchKey.targetEntityKey, batchKey.targetViewType);

        final Set<RecordID> targetIds = new LinkedHashSet<>();
        for (final DataRow sourceRow : sourceRows) {
            for (final NamedQuery.Entity.Property property : properties) {
                final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
                final RecordID targetId = targetRecordID(sourceRow, context);
                if (!isRecordIdEmpty(targetId)) {
                    targetIds.add(targetId);
                }
            }
        }

        // No non-empty reference means no query; an empty map makes every lookup return nothing.
        if (targetIds.isEmpty()) {
            return Map.of();
        }

        final QueryContext targetContext = sourceContext.withEntity(targetEntity.entityName()).withViewType(batchKey.targetViewType);
        // The tree checks ensure targets reached here have no multi-record property, which this
        // expression builder would reject.
        final ExpressionSet targetExpressions = resolveEntityExpressionsForBatch(targetEntity);

        final List<RecordID> targetIdList = new ArrayList<>(targetIds);
        final List<DataRow> targetRows = new ArrayList<>();
        for (int from = 0; from < targetIdList.size(); from += maxIdsPerBatch) {
            final int to = Math.min(from + maxIdsPerBatch, targetIdList.size());
            final List<RecordID> idChunk = targetIdList.subList(from, to);
            // The group's own filter is combined with the id filter, so targets excluded by it are
            // missing from the lookup.
            final FilterCondition targetFilter = FilterCondition.and(
                    batchKey.filterCondition,
                    byIdFilterCondition(idChunk, targetContext, "sq" + from + "_"));
            // The limit is one above the id count, so if the ids match more rows than there are
            // ids, an extra row still comes back and the duplicate check below fails instead of a
            // row being silently cut off.
            targetRows.addAll(dataQueryService.queryForList(
                    targetContext,
                    targetExpressions,
                    targetFilter,
                    SortCriteria.EMPTY_SORT_CRITERIA,
                    0L,
                    idChunk.size() + 1,
                    bindings));
        }

        // Recursion ends when target rows hold no single-record references or no rows come back.
        final Map<NamedQuery.Entity.Property, Map<RecordID, NamedQueryRecordData>> nestedLookups =
                batchLoadSingleRecordLookups(dataQueryService, targetRows, targetContext, namedQuery, targetEntity, bindings);

        final Map<RecordID, NamedQueryRecordData> lookup = new HashMap<>();
        for (final DataRow targetRow : targetRows) {
            final Map<String, Optional<Object>> values = new LinkedHashMap<>();
            // Only value and single-record properties are filled; the tree checks keep other types
            // out of single-record targets.
            for (final NamedQuery.Entity.Property targetProperty : targetEntity.properties()) {
                if (targetProperty.type() == NamedQuery.Entity.Property.Type.VALUE) {
                    final var valueContext = (NamedQuery.Entity.Property.ValueContext) targetProperty.context();
                    values.put(targetProperty.name(), Optional.ofNullable(targetRow.dataMap().get(valueContext.semQLExpression())));
                    continue;
                }
                if (targetProperty.type() == NamedQuery.Entity.Property.Type.SINGLE_RECORD) {
                    final var singleContext = (NamedQuery.Entity.Property.SingleRecordContext) targetProperty.context();
                    final RecordID nestedTargetId = targetRecordID(targetRow, singleContext);
                    if (isRecordIdEmpty(nestedTargetId)) {
                        values.put(targetProperty.name(), Optional.empty());
                        continue;
                    }
                    values.put(targetProperty.name(), Optional.ofNullable(nestedLookups.get(targetProperty).get(nestedTargetId)));
                }
            }

            final RecordID targetRowId = Objects.requireNonNull(targetRow.recordID());
            // Two rows with the same id for one lookup throw IllegalStateException via checkState.
            final NamedQueryRecordData previous = lookup.put(targetRowId, NamedQueryRecordData.create(targetRowId, values));
            Preconditions.checkState(previous == null,
                    "Single record request returned more than one record for id %s on entity %s (%s)",
                    targetRowId, targetEntity.entityName(), batchKey.targetViewType);
        }

        return lookup;
    }

    /**
     * Collects expressions for an entity with only value and single-record properties; any other
     * type throws.
     */
    private static ExpressionSet resolveEntityExpressionsForBatch(final NamedQuery.Entity rootEntity) {
        final List<String> expressions = new ArrayList<>();
        for (final NamedQuery.Entity.Property property : rootEntity.properties()) {
            switch (property.type()) {
                case VALUE -> {
                    final var context = (NamedQuery.Entity.Property.ValueContext) property.context();
                    expressions.add(context.semQLExpression());
                }
                case SINGLE_RECORD -> {
                    final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
                    // The id paths let targetRecordID rebuild the referenced target id from the
                    // returned row.
                    expressions.addAll(context.targetEntityIdPaths().asSet());
                }
                default -> throw new IllegalStateException(property.type() + ": unexpected property type for first-level optimization");
            }
        }

        return ExpressionSet.from(expressions);
    }

    /**
     * Same as resolveEntityExpressionsForBatch except that multi-record properties are accepted
     * and add nothing.
     */
    private static ExpressionSet resolveRootExpressionsForBatch(final NamedQuery.Entity rootEntity) {
        final List<String> expressions = new ArrayList<>();
        for (final NamedQuery.Entity.Property property : rootEntity.properties()) {
            switch (property.type()) {
                case VALUE -> {
                    final var context = (NamedQuery.Entity.Property.ValueContext) property.context();
                    expressions.add(context.semQLExpression());
                }
                case SINGLE_RECORD -> {
                    final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
                    expressions.addAll(context.targetEntityIdPaths().asSet());
                }
                case MULTI_RECORDS -> {
                    // Resolved in dedicated root multi-record optimization.
                }
                default -> throw new IllegalStateException(
                        property.type() + ": unexpected property type for root multi-record optimization");
            }
        }

        return ExpressionSet.from(expressions);
    }

    /**
     * The extra reference expressions come first, followed by the entity's own value expressions
     * and single-record id paths; multi-record properties add nothing.
     */
    private static ExpressionSet resolveEntityExpressionsWithAdditionalExpressions(
            final NamedQuery.Entity entity,
            final List<String> additionalExpressions
    ) {
        final List<String> expressions = new ArrayList<>(additionalExpressions);
        for (final NamedQuery.Entity.Property property : entity.properties()) {
            switch (property.type()) {
                case VALUE -> {
                    final var context = (NamedQuery.Entity.Property.ValueContext) property.context();
                    expressions.add(context.semQLExpression());
                }
                case SINGLE_RECORD -> {
                    final var context = (NamedQuery.Entity.Property.SingleRecordContext) property.context();
                    expressions.addAll(context.targetEntityIdPaths().asSet());
                }
                case MULTI_RECORDS -> {
                    // Resolved by dedicated multi-record batch loading.
                }
                default -> throw new IllegalStateException(
                        property.type() + ": unexpected property type for root multi-record optimization");
            }
        }

        return ExpressionSet.from(expressions);
    }

    /**
     * Builds the referenced target id from a source row: each id path read on the source becomes a
     * key named by the matching target attribute, holding that row's value for the path.
     */
    private static RecordID targetRecordID(
            final DataRow sourceRecord,
            final NamedQuery.Entity.Property.SingleRecordContext singleRecordContext
    ) {
        final Map<String, Object> map = new HashMap<>();
        singleRecordContext.targetEntityIdPaths().forEach(path -> map.put(
                singleRecordContext.toTargetEntityAttribute(path),
                sourceRecord.dataMap().get(path)
        ));

        return RecordID.create(map);
    }

    /**
     * An id whose parts are all null, or that has no parts at all, counts as empty, since allMatch
     * is true on an empty stream.
     */
    private static boolean isRecordIdEmpty(final RecordID recordID) {
        return recordID.asMap().values().stream().allMatch(Objects::isNull);
    }

    /**
     * Rebuilds every record so nested records and collections are copied into new structures;
     * Stream.toList makes the returned list unmodifiable.
     */
    private static List<NamedQueryRecordData> normalizeRecordCollection(final Collection<NamedQueryRecordData> records) {
        return records.stream()
                .map(BatchedNamedQueryService::normalizeRecord)
                .toList();
    }

    /**
     * Keeps entry order and empty values, and rebuilds each present value through normalizeObject.
     */
    private static NamedQueryRecordData normalizeRecord(final NamedQueryRecordData recordData) {
        final Map<String, Optional<Object>> normalizedMap = new LinkedHashMap<>();
        for (final Map.Entry<String, Optional<Object>> entry : recordData.dataMap().entrySet()) {
            if (entry.getValue().isEmpty()) {
                normalizedMap.put(entry.getKey(), Optional.empty());
                continue;
            }

            normalizedMap.put(entry.getKey(), Optional.of(normalizeObject(entry.getValue().get())));
        }
        return NamedQueryRecordData.create(recordData.recordId(), normalizedMap);
    }

    /**
     * Nested records are rebuilt recursively and any collection becomes a new list of rebuilt
     * items, so lists of records at any depth are handled; other values are returned unchanged.
     */
    private static Object normalizeObject(final Object item) {
        if (item instanceof NamedQueryRecordData nestedRecord) {
            return normalizeRecord(nestedRecord);
        }
        if (item instanceof Collection<?> collection) {
            final List<Object> normalizedItems = new ArrayList<>(collection.size());
            for (final Object child : collection) {
                normalizedItems.add(normalizeObject(child));
            }
            return normalizedItems;
        }

        return item;
    }

    /**
     * Grouping key for single-record properties: two properties with equal target entity key, view
     * type and filter share one batched query and lookup.
     */
    private static final class SingleRecordBatchKey {
        private final String targetEntityKey;
        private final DataAccessViewType targetViewType;
        @Nullable
        private final FilterCondition filterCondition;

        private SingleRecordBatchKey(
                final String targetEntityKey,
                final DataAccessViewType targetViewType,
                @Nullable final FilterCondition filterCondition
        ) {
            this.targetEntityKey = targetEntityKey;
            this.targetViewType = targetViewType;
            this.filterCondition = filterCondition;
        }

        /**
         * Only the target and filter are taken from the context, so properties that differ in name
         * or id paths still share a group.
         */
        static SingleRecordBatchKey fromContext(final NamedQuery.Entity.Property.SingleRecordContext context) {
            return new SingleRecordBatchKey(
                    context.targetEntityKey(),
                    context.targetViewType(),
                    context.filterCondition());
        }

        /**
         * The filter is compared with Objects.equals, so grouping depends on FilterCondition's own
         * equality and allows both filters to be null.
         */
        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SingleRecordBatchKey that)) {
                return false;
            }
            return targetEntityKey.equals(that.targetEntityKey)
                    && targetViewType == that.targetViewType
                    && Objects.equals(filterCondition, that.filterCondition);
        }

        /**
         * Hashes the same three fields that equals compares, keeping the key consistent for the
         * LinkedHashMap in batchLoadSingleRecordLookups.
         */
        @Override
        public int hashCode() {
            return Objects.hash(targetEntityKey, targetViewType, filterCondition);
        }
    }

}
