/*
 * Runs a named query as a tree of records inside one Spring transaction for the query's data
 * location. The root entity is queried once, and each row's single-record properties come either
 * from one find-by-id query per row or, when the optimisation applies, from path expressions read
 * off the parent row; multi-records properties always need a further query. The public
 * queryRecords opens the transaction and hands a BoundNamedQuery and an empty ancestor set to the
 * private queryRecords, which recurses through querySingleRecord and queryMultipleRecords.
 * Ancestor sets of RecordKey values hold the records already on the current path, so a record met
 * again gets only its value properties. The DataRow tree is converted into NamedQueryRecordData
 * after the transaction callback has returned.
 */
package com.drarara.mdm.datahub.namedquery;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.collections.MoreCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.config.ConfigurationSource;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * This implementation executes the actual queries within a single Spring transaction.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class AtomicNamedQueryService implements NamedQueryService {
  /**
   * Configuration key for the single-record optimisation, read once in the constructor and false
   * when unset. When on, single-record properties are read from the parent row through path
   * expressions instead of one find-by-id query per row, unless single-record properties of the
   * query loop back to a definition.
   */
  public static final String NAMED_QUERY_SINGLE_RECORD_OPTIMIZATION = "xdm.namedqueries.singlerecordexpressions.optimise";
  private final DataQueryService dataQueryService;

  private final DataLocationTransactionManagerProvider transactionManagerProvider;
  private final FilterConditionFactory filterConditionFactory;
  /**
   * Global switch from configuration. Each query still passes the cycle check in
   * useSingleRecordOptimization(NamedQuery) before the optimisation is used.
   */
  private final Boolean useSingleRecordOptimization;

  /**
   * The flag is read only here, so a changed setting reaches only instances built afterwards.
   */
  public AtomicNamedQueryService(FilterConditionFactory filterConditionFactory,
      DataQueryService dataQueryService, DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
      ConfigurationSource configSource) {
    this.filterConditionFactory = Preconditions.checkNotNull(filterConditionFactory);
    this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
    this.transactionManagerProvider = Preconditions.checkNotNull(dataLocationTransactionManagerProvider);
    this.useSingleRecordOptimization = configSource.getBooleanProperty(NAMED_QUERY_SINGLE_RECORD_OPTIMIZATION,
        false);
  }

  @Override
  public List<NamedQueryRecordData> queryRecords(QueryContext queryContext, NamedQuery namedQuery,
                                                 Map<String, TypedData> bindings, FilterCondition filterCondition,
                                                 SortCriteria sortCriteria, int offset, int limit) {
    Preconditions.checkNotNull(queryContext);
    Preconditions.checkNotNull(namedQuery);
    Preconditions.checkNotNull(bindings);
    Preconditions.checkNotNull(filterCondition);
    Preconditions.checkNotNull(sortCriteria);

    PlatformTransactionManager transactionManager = transactionManagerProvider
        .getTransactionManager(queryContext.getDloc());
    // The callback's result is nullable for TransactionTemplate, hence requireNonNull. Every
    // nested query runs synchronously inside this callback and so inside the one transaction,
    // while the conversion to NamedQueryRecordData runs after it has completed.
    return Objects.requireNonNull(new TransactionTemplate(transactionManager).execute(tx -> queryRecords(queryContext,
        BoundNamedQuery.create(namedQuery, bindings, useSingleRecordOptimization(namedQuery)), namedQuery.rootEntityKey(), filterCondition,
        sortCriteria, offset, limit, new HashSet<>()))).stream()
        .map(AtomicNamedQueryService::toRecordDataRecursively)
        .collect(GuavaCollectors.toImmutableList());
  }

  /**
   * Copies the row's map in insertion order, turning nested DataRow values, and DataRow items
   * inside collections, into NamedQueryRecordData at any depth. Other values, including
   * non-DataRow collection items, are kept as they are, and collections become immutable lists.
   */
  private static NamedQueryRecordData toRecordDataRecursively(final DataRow dataRow) {
    return NamedQueryRecordData.create(Objects.requireNonNull(dataRow.recordID()), dataRow.dataMap().asMap()
        .entrySet()
        .stream()
        .collect(MoreCollectors.toLinkedMap(Map.Entry::getKey, entry -> {
          Object value = entry.getValue();
          if (value instanceof DataRow) {
            value = toRecordDataRecursively((DataRow) value);
          } else if (value instanceof Collection) {
            value = ((Collection<?>) value).stream()
                .map(item -> item instanceof DataRow ? toRecordDataRecursively((DataRow) item) : item)
                .collect(GuavaCollectors.toImmutableList());
          }
          // A null value, such as a single record that querySingleRecord found missing, becomes
          // Optional.empty().
          return Optional.ofNullable(value);
        })));
  }

  /**
   * Queries one entity level with the caller's filter, paging and sort, then builds the record
   * tree of each row. The ancestors set is only read here; each row gets its own copy before
   * recursion, so sibling rows never see each other's keys.
   */
  private List<DataRow> queryRecords(QueryContext queryContext, BoundNamedQuery boundNamedQuery, String entityKey,
                                     FilterCondition filterCondition,
                                     SortCriteria sortCriteria, int offset, int limit, Set<RecordKey> ancestors) {

    NamedQuery namedQuery = boundNamedQuery.namedQuery();
    NamedQuery.Entity entity = namedQuery.getEntity(entityKey, queryContext.getViewType());
    // Without the optimisation the target ID paths of single-record properties are fetched too,
    // because targetRecordID reads them from the row to build the find-by-id filter.
    ExpressionSet expressionSet = boundNamedQuery.singleRecordOptimization() ? resolveValueAndSingleRecordExpressions(entity, boundNamedQuery) : resolveValueExpressions(entity);

    List<DataRow> dataRows = dataQueryService.queryForList(queryContext, expressionSet, filterCondition, sortCriteria,
        offset, limit, boundNamedQuery.bindings());

    List<DataRow> records = new LinkedList<>();
    for (DataRow dataRow : dataRows) {
      RecordKey recordKey = RecordKey.create(entity.entityKey(), queryContext.getViewType(),
          Preconditions.checkNotNull(dataRow.recordID()));
      // A record already on the path is built shallow, with value properties only, which stops
      // endless recursion through records that point back to an ancestor.
      if (ancestors.contains(recordKey)) {
        records.add(createRecordTreeFromDataRow(dataRow, boundNamedQuery, entityKey, queryContext, false, ancestors));
      } else {
        Set<RecordKey> ancestorsAndMe = new HashSet<>(ancestors);
        ancestorsAndMe.add(recordKey);
        records.add(createRecordTreeFromDataRow(dataRow, boundNamedQuery, entityKey, queryContext, true, ancestorsAndMe));
      }
    }

    return records;
  }

  /**
   * Builds one record's map in property order. When deep is false, single-record and multi-records
   * properties are left out of the map entirely rather than set to null.
   */
  private DataRow createRecordTreeFromDataRow(DataRow dataRow, BoundNamedQuery boundNamedQuery,
                                              String entityKey, QueryContext queryContext, boolean deep, Set<RecordKey> ancestors) {
    RecordID recordID = dataRow.recordID();
    Preconditions.checkState(recordID != null, "No record ID!?");
    NamedQuery.Entity entity = boundNamedQuery.namedQuery().getEntity(entityKey, queryContext.getViewType());
    Map<String, Object> dataMap = new LinkedHashMap<>();
    for (final NamedQuery.Entity.Property property : entity.properties()) {
      switch (property.type()) {
        case VALUE:
          dataMap.put(property.name(), dataRow.dataMap()
              .get(((NamedQuery.Entity.Property.ValueContext) property.context())
                  .semQLExpression()));
          break;
        case SINGLE_RECORD:
          if (deep) {
            final NamedQuery.Entity.Property.SingleRecordContext singleRecordContext =
                (NamedQuery.Entity.Property.SingleRecordContext) property.context();
            if (boundNamedQuery.singleRecordOptimization()) {
              // The optimised branch starts from an empty ancestor set, since the cycle check done
              // before choosing this branch already rules out loops of single-record properties.
              dataMap.put(property.name(), singleRecordPropToDataRow(property, boundNamedQuery, queryContext, "",
                  dataRow, new HashSet<>()));
            } else {
            // Non-optimised branch: builds the target ID from the row's ID-path values and runs a
            // find-by-id query, which returns null when no record matches.
            DataRow single = querySingleRecord(targetRecordID(dataRow, singleRecordContext),
                queryContext, boundNamedQuery, singleRecordContext, ancestors);
            dataMap.put(property.name(), single);
            }
          }
          break;
        case MULTI_RECORDS:
          if (deep) {
            final NamedQuery.Entity.Property.MultiRecordsContext multiRecordsContext = (NamedQuery.Entity.Property.MultiRecordsContext) property.context();
            List<DataRow> rows = queryMultipleRecords(queryContext, recordID,
                boundNamedQuery, multiRecordsContext, ancestors);
            dataMap.put(property.name(), rows);
          }
          break;
        default:
          // Only the three property types are handled; any other type fails the whole query.
          throw new IllegalStateException(property.type() + ": unexpected property type");
      }
    }

    return DataRow.from(dataMap, recordID, queryContext);
  }

  /**
   * Builds a target record ID whose keys are the target entity attribute names, each value read
   * from the row under entityKey + "." + attribute. For entityKey "Order.Customer" and attribute
   * "ID" the value is read from "Order.Customer.ID".
   */
  private static RecordID createRecordIdFromSingleRecord(NamedQuery.Entity.Property.SingleRecordContext context,
                                                         DataRow dataRow, String entityKey) {
    Map<String, Object> map = new HashMap<>();
    context.targetEntityIdPaths().asSet().forEach(path ->
        map.put(context.toTargetEntityAttribute(path),
            dataRow.dataMap().get(entityKey + "." + context.toTargetEntityAttribute(path)))
    );
    return RecordID.create(map);
  }

  /**
   * Builds a single-record property from the parent row alone, without a query, using the key
   * prefix that singleRecordToSemQLExpressions put on the fetched expressions.
   */
  private DataRow singleRecordPropToDataRow(NamedQuery.Entity.Property prop, BoundNamedQuery boundNamedQuery,
                                            QueryContext queryContext, String prefix, DataRow dataRow, Set<RecordKey> ancestors) {
    NamedQuery.Entity subEntityRef = boundNamedQuery.namedQuery()
        .getEntity(((NamedQuery.Entity.Property.SingleRecordContext) prop.context()).targetEntityKey(),
            ((NamedQuery.Entity.Property.SingleRecordContext) prop.context()).targetViewType());
    String targetEntityRefName = ((NamedQuery.Entity.Property.SingleRecordContext) prop.context())
        .targetEntityRefName();
    // For an empty or blank prefix and reference name "Customer" the key is "Customer"; with
    // prefix "Order" it is "Order.Customer".
    String currentKey = prefix.isBlank() ? targetEntityRefName : prefix + "."
        + targetEntityRefName;
    RecordID recordId = createRecordIdFromSingleRecord((NamedQuery.Entity.Property.SingleRecordContext) prop.context(),
        dataRow, currentKey);
    Map<String, Object> values = new LinkedHashMap<>();
    singleRecordToValuesMap(currentKey,
        (NamedQuery.Entity.Property.SingleRecordContext) prop.context(),
        boundNamedQuery, queryContext, subEntityRef, dataRow, ancestors, values);
    return DataRow.from(values, recordId, queryContext);
  }

  // Loads the multiple records of a property reached from a single record level or lower,
  // issuing one query per multi records property.
  private List<DataRow> multiRecordsToDataRows(NamedQuery.Entity.Property property, NamedQuery.Entity entity, BoundNamedQuery boundNamedQuery,
                                               QueryContext queryContext, Set<RecordKey> ancestors, RecordID recordId) {

    // The source context takes the current entity's name but the target view type of the
    // multi-records property.
    NamedQuery.Entity.Property.MultiRecordsContext multiRecordsContext = (NamedQuery.Entity.Property.MultiRecordsContext) property.context();
    QueryContext sourceQueryContext = queryContext.withEntity(entity.entityName())
        .withViewType(multiRecordsContext.targetViewType());

    // Filter matching the multi records of the given record
    FilterCondition multiRecordsExpressionFilterCondition = filterConditionFactory.getMultiRecordsExpressionFilterCondition(multiRecordsContext.targetEntityPath(),
        sourceQueryContext.getDataAccessContext(), recordId);

    NamedQuery.Entity targetEntity = boundNamedQuery.namedQuery().getEntity(multiRecordsContext.targetEntityKey(), multiRecordsContext.targetViewType());
    QueryContext targetQueryContext = sourceQueryContext.withEntity(targetEntity.entityName()).withViewType(multiRecordsContext.targetViewType());

    // Keyed by record ID, so a repeated ID in the result overwrites the earlier values while
    // keeping the first position.
    Map<RecordID, LinkedHashMap<String, Object>> valuesByRecordId = new LinkedHashMap<>();

    // Always the optimised expression set: this method is reached only from
    // singleRecordToValuesMap or from itself, both of which run only when the optimisation is on.
    ExpressionSet expressionSet = resolveValueAndSingleRecordExpressions(targetEntity, boundNamedQuery);
    // Only the link filter built above is applied, starting at offset 0 and capped at
    // NamedQueryLimits.maxRecordChildren().
    List<DataRow> dataRows = dataQueryService.queryForList(targetQueryContext, expressionSet, multiRecordsExpressionFilterCondition,
        multiRecordsContext.sortCriteria(), 0L, NamedQueryLimits.maxRecordChildren(), boundNamedQuery.bindings());
    // collect the property values of each record

    dataRows.forEach(dr -> {
      valuesByRecordId.put(dr.recordID(), new LinkedHashMap<>());
      targetEntity.properties().forEach(prop -> {
        switch (prop.type()) {
          case VALUE:
            valuesByRecordId.get(dr.recordID()).put(prop.name(), dr.dataMap().get(((NamedQuery.Entity.Property.ValueContext) prop.context()).semQLExpression()));
            break;
          case SINGLE_RECORD:
            NamedQuery.Entity subEntity = boundNamedQuery.namedQuery().getEntity(((NamedQuery.Entity.Property.SingleRecordContext) prop.context()).targetEntityKey(), ((NamedQuery.Entity.Property.SingleRecordContext) prop.context()).targetViewType());
            Map<String, Object> singleRecordsValues = new LinkedHashMap<>();
            String targetEntityRefName = ((NamedQuery.Entity.Property.SingleRecordContext) prop.context()).targetEntityRefName();
            RecordID singleRecordsRecordId = createRecordIdFromSingleRecord((NamedQuery.Entity.Property.SingleRecordContext) prop.context(), dr, targetEntityRefName);
            // The key uses the view type of the passed context. When it is already among the
            // ancestors, the property is left out of the record's map.
            RecordKey key = RecordKey.create(subEntity.entityKey(), queryContext.getViewType(), singleRecordsRecordId);
            if (!ancestors.contains(key)) {
              singleRecordToValuesMap(targetEntityRefName,
                  (NamedQuery.Entity.Property.SingleRecordContext) prop.context(),
                  boundNamedQuery, targetQueryContext, subEntity, dr, ancestors, singleRecordsValues
              );
              valuesByRecordId.get(dr.recordID()).put(prop.name(), DataRow.from(singleRecordsValues, singleRecordsRecordId, targetQueryContext));
            }
            break;
          case MULTI_RECORDS:
            // Nested multi-records properties are loaded with one further query each, passing the
            // same ancestor set unchanged.
            List<DataRow> multiRecordsDataRows = multiRecordsToDataRows(prop, targetEntity, boundNamedQuery, targetQueryContext, ancestors,
                Objects.requireNonNull(dr.recordID()));
            valuesByRecordId.get(dr.recordID()).put(prop.name(), multiRecordsDataRows);
            break;
          // Unknown property types are skipped here, whereas createRecordTreeFromDataRow throws
          // for them.
          default:
            break;
        }
      });
    });


    // build one data row per record
    LinkedList<DataRow> result = new LinkedList<>();
    // Rows come out in the order of the query result, since valuesByRecordId is a LinkedHashMap.
    for (Map.Entry<RecordID, LinkedHashMap<String, Object>> entry : valuesByRecordId.entrySet()) {
      result.add(DataRow.from(entry.getValue(), entry.getKey(), targetQueryContext));
    }
    return result;
  }

  /**
   * Fills dataMap with the properties of one single-record entity read from the parent row, where
   * parentKey is the dotted reference path that prefixes every expression of this entity.
   */
  private void singleRecordToValuesMap(String parentKey, NamedQuery.Entity.Property.SingleRecordContext context,
                                       BoundNamedQuery boundNamedQuery, QueryContext queryContext, NamedQuery.Entity entity, DataRow dataRow,
                                       Set<RecordKey> ancestors, Map<String, Object> dataMap) {
    entity.properties().forEach(prop -> {
      switch (prop.type()) {
        case VALUE:
          // With parentKey "Customer", an expression "FirstName || LastName" is looked up as
          // "Customer.FirstName || Customer.LastName", matching what
          // singleRecordToSemQLExpressions fetched.
          dataMap.put(prop.name(), dataRow.dataMap().get(updateSemQLExpressionWithComputedAttributePath(""
              , parentKey,
              (NamedQuery.Entity.Property.ValueContext) prop.context())));
          break;
        case SINGLE_RECORD:
          NamedQuery.Entity subEntityRef = boundNamedQuery.namedQuery()
              .getEntity(((NamedQuery.Entity.Property.SingleRecordContext) prop.context()).targetEntityKey(),
                  ((NamedQuery.Entity.Property.SingleRecordContext) prop.context()).targetViewType());
          String targetEntityRefName = ((NamedQuery.Entity.Property.SingleRecordContext) prop.context())
              .targetEntityRefName();
          // The nested record's ID is read under parentKey + "." + reference name, and its key is
          // added to a copy of the ancestors, so only that nested branch carries it.
          RecordID recordId = createRecordIdFromSingleRecord((NamedQuery.Entity.Property.SingleRecordContext) prop.context(),
              dataRow, parentKey + "." + targetEntityRefName);
          RecordKey singleRecordKey = RecordKey.create(subEntityRef.entityKey(), queryContext.getViewType(),
              recordId);
          // A copy is used here, so only the nested single record sees this key.
          Set<RecordKey> singleRecordAncestors = new HashSet<>(ancestors);
          singleRecordAncestors.add(singleRecordKey);
          dataMap.put(prop.name(), singleRecordPropToDataRow(prop, boundNamedQuery, queryContext, parentKey, dataRow, singleRecordAncestors));
          break;
        case MULTI_RECORDS:

          // The ID is that of the current single record, read under parentKey through the
          // enclosing context; the multi-records query links to it.
          RecordID recordid = createRecordIdFromSingleRecord(context, dataRow, parentKey);
          NamedQuery.Entity.Property.MultiRecordsContext multiRecordsContext = (NamedQuery.Entity.Property.MultiRecordsContext) prop.context();
          NamedQuery.Entity targetEntity = boundNamedQuery.namedQuery().getEntity(multiRecordsContext.targetEntityKey(), multiRecordsContext.targetViewType());

          // The key pairs the target entity key with the current record's ID. If it is already
          // among the ancestors, the property is left out; otherwise it is added before loading,
          // so deeper levels see it.
          RecordKey recordKey = RecordKey.create(targetEntity.entityKey(), queryContext.getViewType(), recordid);
          if (!ancestors.contains(recordKey)) {
            Set<RecordKey> ancestorsAndMe = new HashSet<>(ancestors);
            ancestorsAndMe.add(recordKey);
            List<DataRow> dataRows = multiRecordsToDataRows(prop, entity, boundNamedQuery, queryContext,
                ancestorsAndMe, createRecordIdFromSingleRecord(context, dataRow, parentKey));
            dataMap.put(prop.name(), dataRows);
          }
          break;
        default:
          break;
      }
    });
  }

  /**
   * Loads the single target record through the recursive queryRecords, ANDing the property's own
   * filter with a find-by-id filter. Returns null when nothing matches.
   */
  @Nullable
  private DataRow querySingleRecord(final RecordID recordID, final QueryContext sourceQueryContext,
                                    final BoundNamedQuery boundNamedQuery,
                                    final NamedQuery.Entity.Property.SingleRecordContext singleRecordContext,
                                    Set<RecordKey> ancestors) {
    NamedQuery.Entity targetEntity = boundNamedQuery.namedQuery().getEntity(singleRecordContext.targetEntityKey(),
        singleRecordContext.targetViewType());
    QueryContext targetQueryContext = sourceQueryContext.withEntity(targetEntity.entityName())
        .withViewType(singleRecordContext.targetViewType());
    FilterCondition findByIdFilterCondition = filterConditionFactory.getFindByIdFilterCondition(recordID,
        targetQueryContext.getDataAccessContext());

    List<DataRow> records = queryRecords(targetQueryContext, boundNamedQuery, singleRecordContext.targetEntityKey(),
        Preconditions.checkNotNull(
            FilterCondition.and(singleRecordContext.filterCondition(), findByIdFilterCondition)),
        SortCriteria.EMPTY_SORT_CRITERIA, 0, NamedQueryLimits.maxRecordChildren(), ancestors);

    // A find-by-id query matching several records fails the request instead of picking one.
    Preconditions.checkState(records.size() <= 1, "Single record request return more than one record!!");
    return records.isEmpty() ? null : records.get(0);
  }

  /**
   * Loads the records linked to the source record through the recursive queryRecords, ANDing the
   * property's filter with the link filter and using the property's sort, with at most
   * NamedQueryLimits.maxRecordChildren() records.
   */
  private List<DataRow> queryMultipleRecords(final QueryContext sourceQueryContext,
                                             final RecordID sourceRecordID,
                                             final BoundNamedQuery boundNamedQuery,
                                             final NamedQuery.Entity.Property.MultiRecordsContext multiRecordsContext,
                                             Set<RecordKey> ancestors) {
    NamedQuery.Entity targetEntity = boundNamedQuery.namedQuery().getEntity(multiRecordsContext.targetEntityKey(),
        multiRecordsContext.targetViewType());
    FilterCondition multiRecordsExpressionFilterCondition = filterConditionFactory
        .getMultiRecordsExpressionFilterCondition(multiRecordsContext.targetEntityPath(),
            sourceQueryContext.getDataAccessContext(), sourceRecordID);
    QueryContext targetQueryContext = sourceQueryContext.withEntity(targetEntity.entityName())
        .withViewType(multiRecordsContext.targetViewType());
    return queryRecords(targetQueryContext, boundNamedQuery, multiRecordsContext.targetEntityKey(),
        Preconditions.checkNotNull(FilterCondition.and(multiRecordsContext.filterCondition(),
            multiRecordsExpressionFilterCondition)),
        multiRecordsContext.sortCriteria(),
        0, NamedQueryLimits.maxRecordChildren(), ancestors);
  }

  /**
   * Reads each target ID path straight from the row (those paths were added by
   * resolveValueExpressions) and keys the value by the target entity attribute name.
   */
  private static RecordID targetRecordID(final DataRow sourceRecord,
                                         final NamedQuery.Entity.Property.SingleRecordContext singleRecordContext) {
    Map<String, Object> map = new HashMap<>();
    singleRecordContext.targetEntityIdPaths().forEach(p ->
        map.put(singleRecordContext.toTargetEntityAttribute(p), sourceRecord.dataMap().get(p))
    );
    return RecordID.create(map);
  }

  /**
   * The path expressions are built over the definitions, so the optimisation is used only when no
   * chain of single-record properties in the query leads back to a definition already on it, such
   * as a property targeting its own entity. Otherwise the per-row queries, which stop at records
   * already on the path, are used.
   */
  private boolean useSingleRecordOptimization(NamedQuery namedQuery) {
    // Boolean.TRUE.equals keeps a null field from being unboxed. Every entity in the index is
    // checked, each starting from a fresh path set.
    return Boolean.TRUE.equals(useSingleRecordOptimization) && namedQuery.entityIndex().keySet()
        .stream().noneMatch(key -> hasSingleRecordCycle(key, namedQuery, new HashSet<>()));
  }

  /**
   * Depth-first walk over single-record properties only, with path holding the definitions on the
   * current chain; multi-records properties never count as a cycle.
   */
  private static boolean hasSingleRecordCycle(NamedQuery.EntityKeyAndViewType key, NamedQuery namedQuery,
                                              Set<NamedQuery.EntityKeyAndViewType> path) {
    // add returns false when the key is already on the chain, which means the chain has come back
    // to it.
    if (!path.add(key)) {
      return true;
    }
    boolean cycle = namedQuery.getEntity(key.entityKey(), key.viewType()).properties().stream()
        .filter(p -> p.type() == NamedQuery.Entity.Property.Type.SINGLE_RECORD)
        .map(p -> (NamedQuery.Entity.Property.SingleRecordContext) p.context())
        .anyMatch(c -> hasSingleRecordCycle(NamedQuery.EntityKeyAndViewType.create(c.targetEntityKey(),
            c.targetViewType()), namedQuery, path));
    // Removing the key on the way back means only real loops are reported. For A to B, A to C, B
    // to D and C to D, D is visited twice but is never on the path twice.
    path.remove(key);
    return cycle;
  }

  /**
   * Value expressions plus the raw target ID paths of single-record properties; the latter feed
   * targetRecordID.
   */
  private static ExpressionSet resolveValueExpressions(NamedQuery.Entity entity) {
    Preconditions.checkNotNull(entity);
    return ExpressionSet.from(Stream.concat(
        entity.properties().stream()
            .filter(p -> p.type() == NamedQuery.Entity.Property.Type.VALUE)
            .map(p -> ((NamedQuery.Entity.Property.ValueContext) p.context()).semQLExpression()),
        entity.properties().stream()
            .filter(p -> p.type() == NamedQuery.Entity.Property.Type.SINGLE_RECORD)
            .map(p -> ((NamedQuery.Entity.Property.SingleRecordContext) p.context()).targetEntityIdPaths().asSet())
            .flatMap(Collection::stream)
    ).toList());
  }

  /**
   * Value expressions plus, for each single-record property, every ID path and value expression of
   * its target at any depth, with top-level prefix "".
   */
  private static ExpressionSet resolveValueAndSingleRecordExpressions(NamedQuery.Entity entity, BoundNamedQuery boundNamedQuery) {
    Preconditions.checkNotNull(entity);
    return ExpressionSet.from(Stream.concat(
        entity.properties().stream()
            .filter(p -> p.type() == NamedQuery.Entity.Property.Type.VALUE)
            .map(p -> ((NamedQuery.Entity.Property.ValueContext) p.context()).semQLExpression()),
        entity.properties().stream()
            .filter(p -> p.type() == NamedQuery.Entity.Property.Type.SINGLE_RECORD)
            .map(p -> singleRecordToSemQLExpressions("", (NamedQuery.Entity.Property.SingleRecordContext) p.context(), boundNamedQuery))
            .flatMap(Collection::stream)
    ).toList());
  }

  /**
   * index must lie between 0 and the string length, otherwise substring throws. For example,
   * insertAt("abc", 1, "X") gives "aXbc".
   */
  public static String insertAt(String string, int index, String replacement) {
    return string.substring(0, index) + replacement + string.substring(index);
  }

  /**
   * Puts parentKey + targetEntityAttributeName + "." before each positioned attribute of the
   * expression. For "A + B" with attributes at 0 and 4, parentKey "" and name "C", the first
   * insertion gives "C.A + B" and moves the offset by 2, so the second lands at 6, giving "C.A +
   * C.B".
   */
  public static String updateSemQLExpressionWithComputedAttributePath(String parentKey, String targetEntityAttributeName,
                                                                      NamedQuery.Entity.Property.ValueContext context) {
    String semQLExpression = context.semQLExpression();
    int offset = 0;

    // The running offset is only right when the attributes come in ascending order of start index.
    for (PositionedAttribute pAttr : context.positionedAttributes()) {
      // find position where to insert in the original semQLExpression taking into
      // account insertion offset
      semQLExpression = insertAt(semQLExpression, pAttr.getPosition().getStartIndex() + offset,
          parentKey + targetEntityAttributeName + ".");
      offset += parentKey.length() + targetEntityAttributeName.length() + 1;
    }

    return semQLExpression;
  }

  /**
   * Collects, as an unmodifiable set (so duplicates collapse), the ID paths and rewritten value
   * expressions of a single-record target, then recurses into its own single-record properties
   * with parentKey extended by the reference name and a dot. The depth is finite because the cycle
   * check must pass before this is used.
   */
  private static Set<String> singleRecordToSemQLExpressions(String parentKey, NamedQuery.Entity.Property.SingleRecordContext context, BoundNamedQuery boundNamedQuery) {
    NamedQuery.Entity entityRef = boundNamedQuery.namedQuery().getEntity(context.targetEntityKey(),
        context.targetViewType());
    String targetEntityRefName = context.targetEntityRefName();

    return Stream.concat(
            Stream.concat(
                // target record ID attributes
                context.targetEntityIdPaths().asSet().stream().map(expr -> parentKey + expr),
                // value properties
                entityRef.properties().stream()
                    .filter(p -> p.type() == NamedQuery.Entity.Property.Type.VALUE)
                    .map(p -> updateSemQLExpressionWithComputedAttributePath(parentKey, targetEntityRefName,
                    (NamedQuery.Entity.Property.ValueContext) p.context()))
            ),
            // sub single records having single record as parent to find the most nested
            // single record property
            entityRef.properties().stream().filter(p -> p.type() == NamedQuery.Entity.Property.Type.SINGLE_RECORD)
                .map(p -> singleRecordToSemQLExpressions(parentKey + targetEntityRefName + ".",
                    (NamedQuery.Entity.Property.SingleRecordContext) p.context(), boundNamedQuery))
                .flatMap(Collection::stream)
        )
        .collect(Collectors.toUnmodifiableSet());
  }

  /**
   * Identifies one record on a path by entity key, view type and record ID; AutoValue gives it
   * value equality so it can be looked up in the ancestor sets.
   */
  @AutoValue
  abstract static class RecordKey {
    abstract String entityKey();

    abstract DataAccessViewType viewType();

    abstract RecordID recordID();

    public static RecordKey create(String entityKey, DataAccessViewType viewType,
                                   RecordID recordID) {
      return new AutoValue_AtomicNamedQueryService_RecordKey(entityKey, viewType, recordID);
    }
  }

  /**
   * Carries the query with its bindings through the recursion. The bindings are passed to every
   * nested query. Whether the single-record optimisation applies is decided once per query.
   */
  @AutoValue
  abstract static class BoundNamedQuery {
    abstract NamedQuery namedQuery();

    abstract Map<String, TypedData> bindings();

    abstract boolean singleRecordOptimization();

    public static BoundNamedQuery create(NamedQuery namedQuery, Map<String, TypedData> bindings,
                                         boolean singleRecordOptimization) {
      return new AutoValue_AtomicNamedQueryService_BoundNamedQuery(namedQuery, bindings, singleRecordOptimization);
    }
  }
}
