/*
 * Turns a logical named query definition into one NamedQuery variant per view type by checking
 * every SemQL expression against the data access views of that view type. For each view type, the
 * root view is looked up and the root filter and sort are parsed and checked. Entities are then
 * walked from the root through single-record and multi-record properties, and each target entity
 * is added under the view type its navigation leads to. Invalid root expressions or a missing root
 * view drop the whole variant, invalid properties are dropped alone, and entities without a view
 * stay in the index as null. A per-query QueryInfo holds the entity lookup and parse options used
 * by every step, and one entity map per variant is filled as the walk goes on.
 */
package com.drarara.mdm.datahub.namedquery.bridge;

import com.google.auto.value.AutoValue;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.namedquery.NamedQuery;
import com.drarara.mdm.datahub.namedquery.NamedQuery.Entity;
import com.drarara.mdm.datahub.namedquery.NamedQuery.EntityKeyAndViewType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessOrderBy;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser.ParseOptions;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewException;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates instances of {@link NamedQuery} from instances of {@link LNamedQuery} using parsing the
 * SemQL expressions. The {@link #toNamedQueryVariants(LNamedQuery)} method returns
 * multiple instances of {@link NamedQuery}, one for each {@link DataAccessViewType publicly
 * accessible view}.
 * <p>
 * SemQL expressions can: <ul>
 * <li>Use control information such as the DELETED or FDN attributes</li>
 * <li>Reference deprecated attributes or entities that would be excluded from some views</li>
 * <li>Reference attributes that are directly filled in physical tables but have a different
 * live view (LIVEID vs. LID for example)</li>
 * </ul>
 * <p>
 * When such misuses are detected, the expressions are invalid and the resulting {@link NamedQuery}
 * can be excluded from the query index.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class NamedQueryFactory {

    private static final Logger logger = LoggerFactory.getLogger(NamedQueryFactory.class);

    /**
     * Copied into every built NamedQuery and used to build the data access contexts of root and
     * target entities.
     */
    private final DataLocationName dataLocationName;
    /**
     * Source of views per entity name and view type; a missing view shows up as
     * NoSuchViewException, which the methods here turn into a skipped variant, entity or property.
     */
    private final IDataAccessModel dataAccessModel;
    /**
     * Parses filter, sort, select and many-path SemQL against a given view; validity is read from
     * the returned objects, and that is how variants and properties get filtered.
     */
    private final IDataAccessParser dataAccessParser;


    /**
     * All three collaborators are required; a null one fails at construction with
     * NullPointerException rather than later during parsing.
     */
    public NamedQueryFactory(
            final DataLocationName dataLocationName,
            final IDataAccessModel dataAccessModel,
            final IDataAccessParser dataAccessParser) {
        this.dataLocationName = Preconditions.checkNotNull(dataLocationName);
        this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
        this.dataAccessParser = Preconditions.checkNotNull(dataAccessParser);
    }

    /**
     * Transform the query definition into one or more instances of {@link NamedQuery}.
     * Each instance of {@link NamedQuery} corresponds to a different
     * {@link DataAccessViewType view type}.
     * <p>
     * This choice of compiling one {@link NamedQuery} per view type allows parsing
     * validating the SemQL expressions of the query in context. If, for example, the
     * query references the FDN attribute of a entity, only the instances of
     * {@link NamedQuery} that need this attribute will have it and will be valid,
     * while the other instances of {@link NamedQuery} without this attribute are invalid.
     *
     * @param namedQuery The named query definition.
     * @return the several instances of {@link NamedQuery} that are valid for this query.
     */
    public List<NamedQuery> toNamedQueryVariants(final LNamedQuery namedQuery) {
        Preconditions.checkNotNull(namedQuery);
        // QueryInfo is built once and used for all view types, so the entity index and parse
        // options are not rebuilt for each variant.
        final QueryInfo queryInfo = QueryInfo.create(namedQuery);
        final List<NamedQuery> namedQueries = new LinkedList<>();
        // Every view type is tried, but only publicly queryable ones produce variants; the result
        // follows the enum declaration order.
        for (final DataAccessViewType viewType : DataAccessViewType.values()) {
            if (viewType.isPubliclyQueryable()) {
                logger.debug("Processing query {} for view type {}", namedQuery.name(), viewType);
                try {
                    final NamedQuery variant = toNamedQueryVariant(namedQuery, viewType, queryInfo);
                    // A null result means the query is not valid for this view type, and it is
                    // left out without an error.
                    if (variant != null) {
                        namedQueries.add(variant);
                    }
                } catch (final Exception e) {
                    // Any other failure, such as an entity key missing from the query or an
                    // unknown parameter type, loses only this view type's variant, and the loop
                    // goes on with the next type.
                    logger.error("Named query {} cannot be built for view {}", queryInfo.name(), viewType, e);
                }
            }
        }
        // May be empty when no publicly queryable view type yields a valid variant.
        return namedQueries;
    }

    /**
     * Creates a named query variant for the given named query and view type.
     *
     * @param namedQuery The named query definition.
     * @param rootViewType the view type
     * @return the variant, or empty if the query is not valid for this view type.
     */
    public Optional<NamedQuery> toNamedQueryVariant(final LNamedQuery namedQuery, final DataAccessViewType rootViewType) {
        Objects.requireNonNull(namedQuery);
        Objects.requireNonNull(rootViewType);
        // Unlike toNamedQueryVariants, exceptions other than NoSuchViewException are not caught
        // here and reach the caller, and the view type need not be publicly queryable.
        return Optional.ofNullable(toNamedQueryVariant(namedQuery, rootViewType, QueryInfo.create(namedQuery)));
    }

    @Nullable
    private NamedQuery toNamedQueryVariant(final LNamedQuery namedQuery, final DataAccessViewType rootViewType, final QueryInfo queryInfo) {
        // The root entity's name drives both the context and the view lookup below.
        final EntityName rootEntityName = EntityName.valueOf(namedQuery.getEntity(namedQuery.rootEntityKey()).entityName());
        // The root context is used only to reparse the root sort expression into sort criteria.
        final DataAccessContext rootContext = DataAccessContext.getContext(dataLocationName, rootEntityName, rootViewType);

        final IView entityView;
        try {
            // A missing root view rejects the whole variant, while a missing view for any other
            // entity only drops that entity.
            entityView = dataAccessModel.getView(rootEntityName, rootViewType);
        } catch (final NoSuchViewException ignore) {
            logger.debug("Query {}: root entity {} does not exist for view type {}. Query variant skipped.", queryInfo.name(), namedQuery.rootEntityKey(), rootViewType);
            return null;
        }

        // Parse filter conditions
        final String filterExpression = namedQuery.filterExpression();
        // A null filter is not parsed and becomes FilterCondition.TRUE in the built query.
        if (filterExpression != null) {
            // Parsed against the root view with the query's parse options, so binding parameter
            // names count as known variables.
            final DataAccessCondition condition = dataAccessParser.parseCondition(entityView, filterExpression, queryInfo.parseOptions());
            if (!condition.isValidCondition()) {
                logger.debug("Query {}: filter expression [{}] is not valid for view {}. Query variant skipped.",
                        queryInfo.name(), filterExpression, rootViewType);
                return null;
            }
        }

        // Parse sort expression
        final String sortExpression = namedQuery.sortExpression();
        // The same check applies to the root sort; a null sort becomes empty sort criteria below.
        if (sortExpression != null) {
            final DataAccessOrderBy orderBy = dataAccessParser.parseOrderBy(entityView, sortExpression, queryInfo.parseOptions());
            if (!orderBy.isValid()) {
                logger.debug("Query {}: sort expression [{}] is not valid for view {}. Query variant skipped.",
                        queryInfo.name(), sortExpression, rootViewType);
                return null;
            }
        }

        // NoSuchViewException can still arise in this block, because parseSortCriteria and
        // idExpressions look views up again without catching it; it rejects the whole variant.
        try {
            // One map per variant collects every entity reachable from the root, keyed by entity
            // key plus the view type it was reached in, so the same entity key can appear once per
            // view type.
            final Map<EntityKeyAndViewType, Entity> entities = new HashMap<>();
            // Starts a depth-first walk at the root entity with the root view type; properties
            // pull in their targets as they are converted.
            addEntitiesRecursively(entities, namedQuery.rootEntityKey(), rootViewType, queryInfo);

            // Build the named query for this view
            return NamedQuery.builder()
                    .name(namedQuery.name())
                    .dataLocationName(dataLocationName)
                    .rootEntityKey(namedQuery.rootEntityKey())
                    .rootViewType(rootViewType)
                    .filterCondition(filterExpression == null ? FilterCondition.TRUE : FilterCondition.from(filterExpression))
                    .sortCriteria(sortExpression == null ? SortCriteria.EMPTY_SORT_CRITERIA : parseSortCriteria(rootContext, sortExpression))
                    .defaultLimit(namedQuery.defaultLimit())
                    .params(namedQuery.params().stream().map(NamedQueryFactory::toBingingParam).collect(Collectors.toList()))
                    .entityIndex(entities)
                    .build();
        } catch (final NoSuchViewException ignore) {
            logger.debug("Query {}: named query not valid for view {}. Query variant skipped.",
                    namedQuery.name(), rootViewType);
            return null;
        }
    }

    /**
     * The type is matched by enum constant name, so a logical type with no same-named NamedQuery
     * type makes valueOf throw IllegalArgumentException.
     */
    private static NamedQuery.BindingParam toBingingParam(final LNamedQuery.BindingParam params) {
        final NamedQuery.BindingParam.Builder builder = NamedQuery.BindingParam.builder()
                .name(params.name())
                .bindingName(params.bindingName())
                .type(NamedQuery.BindingParam.Type.valueOf(params.type().name()));
        // Only optional parameters get a default, and a null default becomes the empty string;
        // mandatory parameters never have one set.
        if (!params.mandatory()) {
            final String defaultValue = params.defaultValue();
            builder.defaultValue(defaultValue == null ? "" : defaultValue);
        }
        return builder.build();
    }

    /**
     * Adds the entity for the given key and view type to the shared map, together with every
     * entity its properties reach, through toNamedQueryEntity.
     */
    private void addEntitiesRecursively(
            final Map<EntityKeyAndViewType, Entity> entities,
            final String entityKey,
            final DataAccessViewType viewType,
            final QueryInfo queryInfo) {

        final EntityKeyAndViewType entityKeyAndViewType = EntityKeyAndViewType.create(entityKey, viewType);
        // The null placeholder below is put before the entity is converted, so containsKey is
        // already true for it. A chain of properties leading back to this key and view type then
        // returns here instead of recursing forever. If the entity has no view, the null stays as
        // its final value.
        if (entities.containsKey(entityKeyAndViewType)) {
            return;
        }

        // Store no entity for now
        entities.put(entityKeyAndViewType, null);
        // Store the query entity only if it is valid
        entities.put(entityKeyAndViewType, toNamedQueryEntity(entities, queryInfo.getEntity(entityKeyAndViewType.entityKey()), viewType, queryInfo));
    }

    @Nullable
    private Entity toNamedQueryEntity(
            final Map<EntityKeyAndViewType, Entity> entities,
            final LNamedQuery.Entity entity,
            final DataAccessViewType viewType,
            final QueryInfo queryInfo) {

        final EntityName entityName = EntityName.valueOf(entity.entityName());
        // A null return leaves the caller's null placeholder as this entity's value in the map.
        final IView entityView = getEntityView(entityName, viewType);
        if (entityView == null) {
            logger.debug("Query {}: entity {} does not exist for view type {}. Removed from query variant.",
                    queryInfo.name(), entity, viewType);
            return null;
        }

        // Properties are converted in definition order; each one that is invalid for this view
        // comes back null and is filtered out, so an entity may end with fewer properties or none.
        return Entity.builder()
                .entityKey(entity.entityKey())
                .entityName(entityName)
                .properties(entity.properties().stream()
                        .map(property -> toProperty(entities, property, entityView, queryInfo))
                        .filter(Objects::nonNull)
                        .collect(GuavaCollectors.toImmutableList()))
                .build();
    }

    @Nullable
    private Entity.Property toProperty(
            final Map<EntityKeyAndViewType, Entity> entities,
            final LNamedQuery.Entity.Property property,
            final IView entityView,
            final QueryInfo queryInfo) {

        // Dispatches on the property kind; each branch returns null when the property is not valid
        // for the source view.
        switch (property.type()) {
            case VALUE:
                return toValueProperty(property, entityView, queryInfo);
            case SINGLE_RECORD:
                return toSingleRecordProperty(entities, property, entityView, queryInfo);
            case MULTI_RECORDS:
                return toMultiRecordsProperty(entities, property, entityView, queryInfo);
            default:
                // Reached only by a property type that has no branch above.
                throw new IllegalStateException(property.type() + ": unexpected type");
        }
    }

    @Nullable
    private Entity.Property toValueProperty(
            final LNamedQuery.Entity.Property property,
            final IView entityView,
            final QueryInfo queryInfo) {
        // The expression is parsed against the view of the entity that holds the property; only
        // its text and the positioned attributes found by the parser are kept.
        final DataAccessSelectExpression parsedExpression = dataAccessParser.parseSelectExpression(entityView, property.expression(), queryInfo.parseOptions());
        if (!parsedExpression.isValid()) {
            logger.debug("Query {}: expression [{}] is not valid for view {}. Property {} removed.",
                    queryInfo.name(), property.expression(), entityView.getDataAccessViewType(), property.name());
            return null;
        }
        return Entity.Property.createValueProperty(
                property.name(),
                Entity.Property.ValueContext.builder()
                        .semQLExpression(property.expression())
                        .positionedAttributes(parsedExpression.getParsingResult().getPositionedAttributes())
                        .build());
    }

    @Nullable
    private Entity.Property toSingleRecordProperty(
            final Map<EntityKeyAndViewType, Entity> entities,
            final LNamedQuery.Entity.Property property,
            final IView sourceView,
            final QueryInfo queryInfo) {
        final String targetEntityKey = property.targetEntityKey();
        // A single-record property must name a target entity; otherwise IllegalStateException is
        // thrown, which this class catches only in toNamedQueryVariants.
        Preconditions.checkState(targetEntityKey != null, "Target entity should not be null for a single record property");

        // getEntity throws IllegalStateException if the target key is not an entity of this query.
        final EntityName targetEntityName = EntityName.valueOf(queryInfo.getEntity(targetEntityKey).entityName());

        // Parsed in the source entity's view, since the expression names the reference from the
        // source to the target.
        final DataAccessSelectExpression parsedExpression = dataAccessParser.parseSelectExpression(sourceView, property.expression(), queryInfo.parseOptions());
        if (!parsedExpression.isValid()) {
            logger.debug("Query {}: expression [{}] is not valid for view {}. Property {} removed.",
                    queryInfo.name(), property.expression(), sourceView.getDataAccessViewType(), property.name());
            return null;
        }

        // Test if the expression is a FDN
        if (!parsedExpression.isViewOrNestedAttribute() || !(parsedExpression.getViewAttribute() instanceof IForeignDNViewAttribute)) {
            logger.debug("Query {}: expression [{}] is a FDN attribute. Property {} removed.",
                    queryInfo.name(), property.expression(), property.name());
            return null;
        }

        // The target view type comes from the view that the reference's many-to-one navigation
        // points to, which may differ from the root view type, so the target entity is added under
        // that type.
        final DataAccessViewType targetViewType = ((IForeignDNViewAttribute) parsedExpression.getViewAttribute()).getManyToOneNavigation().getToView().getDataAccessViewType();
        final IView targetEntityView = getEntityView(targetEntityName, targetViewType);
        if (targetEntityView == null) {
            logger.debug("Query {}: target entity {}/{} does not exist in view {}. Property {} removed.",
                    queryInfo.name(), targetEntityKey, targetEntityName, targetViewType, property.name());
            return null;
        }

        final String filterExpression = property.filterExpression();
        if (filterExpression != null) {
            // The property filter is checked against the target view, not the source view.
            final DataAccessCondition condition = dataAccessParser.parseCondition(targetEntityView, filterExpression, queryInfo.parseOptions());
            if (!condition.isValidCondition()) {
                logger.debug("Query {}: filter expression [{}] is not valid for view {}. Property {} removed.",
                        queryInfo.name(), filterExpression, targetEntityView.getDataAccessViewType(), property.name());
                return null;
            }
        }

        // The navigation name becomes the last step of the path to the target record.
        final String targetEntityRefName = ((IForeignDNViewAttribute) parsedExpression.getViewAttribute()).getManyToOneNavigation().getName();

        // Builds the dotted path from the source to the target out of the navigation names along
        // the parsed view path, followed by the reference name; a view path A then B with
        // reference R gives A.B.R.
        final List<String> pathElements = parsedExpression.getViewPath().stream().map(IViewNavigation::getName).collect(Collectors.toList());
        pathElements.add(targetEntityRefName);
        final String expression = Joiner.on(".").join(pathElements);

        // Each ID attribute name of the target view is appended to that path, so with an ID
        // attribute named ID the example above gives A.B.R.ID.
        final DataAccessContext targetContext = DataAccessContext.getContext(dataLocationName, targetEntityName, targetViewType);
        final Entity.Property.SingleRecordContext.Builder contextBuilder = Entity.Property.SingleRecordContext.builder()
                .targetEntityKey(targetEntityKey)
                .targetViewType(targetViewType)
                .targetEntityRefName(targetEntityRefName)
                .targetEntityIdPaths(ExpressionSet.from(idExpressions(targetContext).asSet().stream()
                        .map(attributeName -> expression + "." + attributeName)
                        .collect(Collectors.toList())));

        if (filterExpression != null) {
            contextBuilder.filterCondition(FilterCondition.from(filterExpression));
        }

        // The target is added only after the property passed every check, so rejected properties
        // pull in no entities; a key and view type already in the map are not visited again.
        addEntitiesRecursively(entities, targetEntityKey, targetViewType, queryInfo);
        return Entity.Property.createSingleRecordProperty(property.name(), contextBuilder.build());
    }

    @Nullable
    private Entity.Property toMultiRecordsProperty(
            final Map<EntityKeyAndViewType, Entity> entities,
            final LNamedQuery.Entity.Property property,
            final IView sourceView,
            final QueryInfo queryInfo) {
        final String targetEntityKey = property.targetEntityKey();
        // Same rule as for single-record properties: a missing target key throws
        // IllegalStateException.
        Preconditions.checkState(targetEntityKey != null, "Target entity should not be null for a multi records property");

        final EntityName targetEntityName = EntityName.valueOf(queryInfo.getEntity(targetEntityKey).entityName());

        // Parsed as a many path from the source view; its ending view gives the target view type.
        final DataAccessManyPath parsedExpression = dataAccessParser.parseManyPath(sourceView, property.expression(), queryInfo.parseOptions());
        if (!parsedExpression.isValid()) {
            logger.debug("Query {}: expression [{}] is not valid for view {}. Property {} removed.",
                    queryInfo.name(), property.expression(), sourceView.getDataAccessViewType(), property.name());
            return null;
        }

        // The path must be reversible against the data access model; otherwise the property is
        // dropped.
        if (!parsedExpression.canBeReversed(dataAccessModel)) {
            logger.debug("Query {}: multi record expression [{}] cannot be reversed. Property {} removed.",
                    queryInfo.name(), property.expression(), property.name());
            return null;
        }

        final DataAccessViewType targetViewType = parsedExpression.getEndingView().getDataAccessViewType();
        // The target entity must have a view in the view type where the path ends, otherwise the
        // property is dropped.
        final IView targetEntityView = getEntityView(targetEntityName, targetViewType);
        if (targetEntityView == null) {
            logger.debug("Query {}: target entity {}/{} does not exist in view {}. Property {} removed.",
                    queryInfo.name(), targetEntityKey, targetEntityName.nameString(), targetViewType, property.name());
            return null;
        }

        final String filterExpression = property.filterExpression();
        if (filterExpression != null) {
            final DataAccessCondition condition = dataAccessParser.parseCondition(targetEntityView, filterExpression, queryInfo.parseOptions());
            if (!condition.isValidCondition()) {
                logger.debug("Query {}: filter expression [{}] is not valid for view {}. Property {} removed.",
                        queryInfo.name(), filterExpression, targetEntityView.getDataAccessViewType(), property.name());
                return null;
            }
        }

        final String sortExpression = property.sortExpression();
        if (sortExpression != null) {
            // The sort is checked against the target view, and it is reparsed into criteria only
            // after both the filter and the sort have passed.
            final DataAccessOrderBy orderBy = dataAccessParser.parseOrderBy(targetEntityView, sortExpression, queryInfo.parseOptions());
            if (!orderBy.isValid()) {
                logger.debug("Query {}: sort expression [{}] is not valid for view {}. Property {} removed.",
                        queryInfo.name(), sortExpression, targetEntityView.getDataAccessViewType(), property.name());
                return null;
            }
        }

        final Entity.Property.MultiRecordsContext.Builder contextBuilder = Entity.Property.MultiRecordsContext.builder()
                .targetEntityKey(Preconditions.checkNotNull(property.targetEntityKey()))
                .targetViewType(targetViewType)
                .targetEntityPath(property.expression());
        if (filterExpression != null) {
            contextBuilder.filterCondition(FilterCondition.from(filterExpression));
        }
        if (sortExpression != null) {
            // Building the sort criteria looks the target view up again; a NoSuchViewException
            // from there reaches the outer handler in toNamedQueryVariant.
            final DataAccessContext targetContext = DataAccessContext.getContext(dataLocationName, targetEntityName, targetViewType);
            contextBuilder.sortCriteria(parseSortCriteria(targetContext, sortExpression));
        }

        // Added after all checks pass, under the view type where the many path ends.
        addEntitiesRecursively(entities, targetEntityKey, targetViewType, queryInfo);
        return Entity.Property.createMultiRecordsProperty(property.name(), contextBuilder.build());


    }

    @Nullable
    private IView getEntityView(final EntityName entityName, final DataAccessViewType viewType) {
        // Turns a missing view into null so callers can drop a single entity or property instead
        // of the whole variant.
        try {
            return dataAccessModel.getView(entityName, viewType);
        } catch (final NoSuchViewException ignore) {
            return null;
        }
    }

    private SortCriteria parseSortCriteria(final DataAccessContext context, final String sortExpression) {
        // Once the expression is validated, we simply reuse the AST and attach the related MDM context objects
        final IView view = dataAccessModel.getView(context.getEntity(), context.getViewType());
        // Reparsed without the query's parse options; callers reach this point only after the same
        // expression passed parseOrderBy with those options.
        final DataAccessOrderBy parsedOrderBy = dataAccessParser.parseOrderBy(view, sortExpression);
        // The cast expects the parsed SemQL element of an order-by to be an OrderByList; any other
        // element fails with ClassCastException.
        final OrderByList orderByList = (OrderByList) parsedOrderBy.getParsingResult().getSemQLElement();
        return SortCriteria.parseSortCriteria(orderByList);
    }

    private ExpressionSet idExpressions(final DataAccessContext context) {
        // Looks the view up again, so NoSuchViewException can come from here; the ID attribute
        // names are gathered into a set, so duplicates collapse.
        final IView view = dataAccessModel.getView(context.getEntity(), context.getViewType());
        final ImmutableSet<String> expressions = view.getIdViewAttributes().stream().map(IViewAttribute::getName).collect(GuavaCollectors.toImmutableSet());
        return ExpressionSet.from(expressions);
    }

    /**
     * Per-query data used across all view types and every conversion step: the query name for logs
     * and errors, the entity lookup by key, and the parse options.
     */
    @AutoValue
    abstract static class QueryInfo {
        abstract String name();
        abstract Map<String, LNamedQuery.Entity> entityIndex();
        abstract ParseOptions parseOptions();

        /**
         * Throws IllegalStateException for an unknown key instead of returning null, so every
         * caller gets a non-null entity.
         */
        LNamedQuery.Entity getEntity(final String key) {
            final LNamedQuery.Entity entity = entityIndex().get(key);
            if (entity == null) {
                throw new IllegalStateException("Entity " + key + " does not exist in query " + name());
            }
            return entity;
        }

        static QueryInfo create(final LNamedQuery query) {
            // The binding names of all parameters become query-local variable names so that
            // expressions referring to them parse; repeated binding names collapse into one.
            final Set<String> bindingNames = query.params().stream().map(LNamedQuery.BindingParam::bindingName).collect(Collectors.toSet());
            final ParseOptions parseOptions = ParseOptions.builder()
                    .resolveVariables(true)
                    .queryLocalVariableNames(bindingNames)
                    .build();
            // Indexes the query's entities by entity key for getEntity lookups.
            final ImmutableMap<String, LNamedQuery.Entity> entityIndex = query.entities().stream()
                    .collect(GuavaCollectors.toImmutableMap(LNamedQuery.Entity::entityKey, Function.identity()));
            return new AutoValue_NamedQueryFactory_QueryInfo(
                    query.name(),
                    entityIndex,
                    parseOptions);
        }
    }
}
