/*
 * Decides which parts of a named query the current roles may read, and returns a trimmed copy or
 * null. processNamedQuery first checks the root filter condition and every root sort expression,
 * and any failure discards the whole query. Otherwise it rebuilds the entity index, running each
 * property through processNamedQueryProperty, which picks a value, single-record or multi-records
 * check by property type and drops the property on failure. Every check pairs a DataAccessContext
 * from dataAccessContext with one role set, which is read from LogicalModelAuthorizations once per
 * query and passed down so all checks of that query agree.
 */
package com.drarara.mdm.datahub.namedquery.bridge;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.namedquery.NamedQuery;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processor that filters the named queries depending on:
 * <ul>
 * <li>The security definition on entities and attributes declared in the logical model definition.</li>
 * <li>The roles of the user executing the query.</li>
 * </ul>
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class NamedQuerySecurityProcessor {

    private static final Logger logger = LoggerFactory.getLogger(NamedQuerySecurityProcessor.class);
    /**
     * Location shared by every DataAccessContext this processor builds; only the entity name and
     * view type vary between contexts.
     */
    private final DataLocationName dataLocationName;
    /**
     * Supplies the role names, fetched once at the start of each processNamedQuery call rather
     * than per check.
     */
    private final LogicalModelAuthorizations logicalModelAuthorizations;
    /**
     * Answers every read-authorization question here, for conditions, value expressions and
     * multi-record paths alike.
     */
    private final DataModelAuthorizationService authorizationService;

    public NamedQuerySecurityProcessor(
            DataLocationName dataLocationName,
            LogicalModelAuthorizations logicalModelAuthorizations,
            DataModelAuthorizationService authorizationService
    ) {
        // Null arguments fail here with a NullPointerException instead of surfacing later inside
        // the first query processed.
        this.dataLocationName = Preconditions.checkNotNull(dataLocationName);
        this.logicalModelAuthorizations = Preconditions.checkNotNull(logicalModelAuthorizations);
        this.authorizationService = Preconditions.checkNotNull(authorizationService);
    }

    /**
     * Filters the {@link NamedQuery} to be compliant with the user authorizations.
     *
     * @param namedQuery named query to filter.
     *
     * @return the filtered {@link NamedQuery} or null if the query filter condition or one of its sort
     *         expressions is not authorized.
     */
    @Nullable
    public NamedQuery processNamedQuery(NamedQuery namedQuery) {
        logger.debug("Processing query {} ({})", namedQuery.name(), namedQuery.rootViewType());
        // Root filter and root sort expressions apply to root records, so both are judged against
        // the entity found under rootEntityKey with rootViewType.
        final DataAccessContext rootContext =
                this.dataAccessContext(namedQuery, namedQuery.rootEntityKey(), namedQuery.rootViewType());
        final Set<String> roles = this.logicalModelAuthorizations.getRoleNames();
        final String filterCondition = namedQuery.filterCondition().getCondition();
        // A refused root condition removes the query as a whole, returning null to the caller,
        // whereas refusals further down only remove single properties.
        if (!this.authorizationService.isReadAuthorizedSemqlCondition(
                filterCondition,
                rootContext,
                roles
        )) {
            logger.debug(
                    "Query {}: filter condition [{}] not authorized for role {} => Query removed",
                    namedQuery.name(),
                    filterCondition,
                    roles
            );
            return null;
        }
        // Taking the expressions as a set checks duplicates once; with no sort criteria the loop
        // is skipped and the query passes this step.
        final ImmutableSet<String> sortExpressions = namedQuery.sortCriteria().getExpressions().asSet();
        // The first refused expression ends the method with null, so later expressions are never
        // checked and only that one is logged.
        for (String expression : sortExpressions) {
            if (!this.authorizationService.isReadAuthorizedSemqlValueExpression(
                    expression,
                    rootContext,
                    roles
            )) {
                logger.debug(
                        "Query {}: sort expression [{}] not authorized for role {} => Query removed",
                        namedQuery.name(),
                        expression,
                        roles
                );
                return null;
            }
        }

        // Entity keys are kept unchanged and each entity is replaced by a copy holding only its
        // authorized properties; an entity whose properties all fail stays in the index with an
        // empty list. Each entity is checked under the view type of its own key, not the root view
        // type.
        return namedQuery.toBuilder()
                .entityIndex(
                        namedQuery.entityIndex().entrySet().stream().collect(
                                GuavaCollectors.toImmutableMap(
                                        Map.Entry::getKey,
                                        entry -> this.processNamedQueryEntity(
                                                namedQuery,
                                                entry.getValue(),
                                                entry.getKey().viewType(),
                                                roles
                                        )
                                )
                        )
                )
                .build();

    }

    /**
     * Preserves property order: each property is mapped to itself or to null, and the nulls are
     * filtered out before collecting. For example, properties [a, b, c] where only b is refused
     * become [a, c].
     */
    private NamedQuery.Entity processNamedQueryEntity(
            NamedQuery namedQuery,
            NamedQuery.Entity entity,
            DataAccessViewType viewType,
            Set<String> roles
    ) {
        return entity.toBuilder().properties(entity.properties().stream()
                .map(property -> this.processNamedQueryProperty(namedQuery, entity, viewType, property, roles))
                .filter(Objects::nonNull)
                .collect(Collectors.toList())
        ).build();
    }


    /**
     * Routes by property type to the matching check; a type with no case here throws
     * IllegalStateException, so adding a property type requires a new branch.
     */
    @Nullable
    private NamedQuery.Entity.Property processNamedQueryProperty(
            NamedQuery namedQuery,
            NamedQuery.Entity entity,
            DataAccessViewType viewType,
            NamedQuery.Entity.Property property,
            Set<String> roles
    ) {
        switch (property.type()) {
            case VALUE:
                return this.processNamedQueryValueProperty(namedQuery, entity, viewType, property, roles);
            case SINGLE_RECORD:
                return this.processNamedQuerySingleRecordProperty(namedQuery, entity, viewType, property, roles);
            case MULTI_RECORDS:
                return this.processNamedQueryMultiRecordsProperty(namedQuery, entity, viewType, property, roles);
            default:
                throw new IllegalStateException(property.type() + ": unexpected property type");
        }
    }

    @Nullable
    private NamedQuery.Entity.Property processNamedQueryValueProperty(
            NamedQuery namedQuery,
            NamedQuery.Entity entity,
            DataAccessViewType viewType,
            NamedQuery.Entity.Property property,
            Set<String> roles
    ) {
        // A value expression is read from the owning entity, so its context is built from that
        // entity's key and the view type taken from its index key.
        final DataAccessContext dataAccessContext = this.dataAccessContext(
                namedQuery,
                entity.entityKey(),
                viewType
        );
        // The cast assumes VALUE properties always carry a ValueContext; any other context type
        // would throw ClassCastException here.
        final NamedQuery.Entity.Property.ValueContext propertyContext =
                (NamedQuery.Entity.Property.ValueContext) property.context();

        // Refusal returns null, which processNamedQueryEntity filters out, so only this property
        // disappears from the result.
        if (!this.authorizationService.isReadAuthorizedSemqlValueExpression(
                propertyContext.semQLExpression(),
                dataAccessContext,
                roles
        )) {
            logger.debug(
                    "Query {}: expression [{}] not authorized for role {} => Property {} removed",
                    namedQuery.name(),
                    propertyContext.semQLExpression(),
                    roles,
                    property.name()
            );
            return null;
        }
        return property;
    }

    /**
     * Checks a reference to one target record in two contexts: the property's filter condition
     * must be readable on the target entity, and every id path must be readable on the owning
     * entity. The filter is checked first, and the first failure ends the method with null.
     */
    @Nullable
    private NamedQuery.Entity.Property processNamedQuerySingleRecordProperty(
            NamedQuery namedQuery,
            NamedQuery.Entity entity,
            DataAccessViewType viewType,
            NamedQuery.Entity.Property property,
            Set<String> roles
    ) {
        final NamedQuery.Entity.Property.SingleRecordContext propertyContext =
                (NamedQuery.Entity.Property.SingleRecordContext) property.context();

        // The filter condition selects target records, so it is judged in the context of the
        // target entity and target view type rather than the owning entity.
        final DataAccessContext referencedDataAccessContext = this.dataAccessContext(
                namedQuery,
                propertyContext.targetEntityKey(),
                propertyContext.targetViewType()
        );
        final String filterCondition = propertyContext.filterCondition().getCondition();
        if (
                !this.authorizationService.isReadAuthorizedSemqlCondition(
                        filterCondition,
                        referencedDataAccessContext,
                        roles
                )
        ) {
            logger.debug(
                    "Query {}: filter condition [{}] not authorized for role {} => Property {} of entity {} removed",
                    namedQuery.name(),
                    filterCondition,
                    roles,
                    property.name(),
                    entity.entityKey()
            );
            return null;
        }

        // The id paths are followed from the owning entity to reach the target, hence this second
        // context built from the owning entity's key and view type.
        final DataAccessContext referencingDataAccessContext = this.dataAccessContext(
                namedQuery,
                entity.entityKey(),
                viewType
        );
        // With no id paths the loop does nothing, and the property is kept once the filter check
        // has passed.
        final ImmutableSet<String> idExpressions = propertyContext.targetEntityIdPaths().asSet();
        for (String expression : idExpressions) {
            if (
                    !this.authorizationService.isReadAuthorizedSemqlValueExpression(
                            expression,
                            referencingDataAccessContext,
                            roles
                    )
            ) {
                logger.debug(
                        "Query {}: expression [{}] not authorized for role {} => Property {} of entity {} removed",
                        namedQuery.name(),
                        expression,
                        roles,
                        property.name(),
                        entity.entityKey()
                );
                return null;
            }
        }

        return property;
    }

    /**
     * Checks a collection of target records in three steps, stopping at the first failure: the
     * filter condition and each sort expression against the target entity, then the path to the
     * target against the owning entity. Any failure removes only this property.
     */
    @Nullable
    private NamedQuery.Entity.Property processNamedQueryMultiRecordsProperty(
            NamedQuery namedQuery,
            NamedQuery.Entity entity,
            DataAccessViewType viewType,
            NamedQuery.Entity.Property property,
            Set<String> roles
    ) {
        final NamedQuery.Entity.Property.MultiRecordsContext propertyContext =
                (NamedQuery.Entity.Property.MultiRecordsContext) property.context();

        // Filter and sort both operate on the target records, so one target context serves both
        // checks.
        final DataAccessContext referencedDataAccessContext = this.dataAccessContext(
                namedQuery,
                propertyContext.targetEntityKey(),
                propertyContext.targetViewType()
        );
        final String filterCondition = propertyContext.filterCondition().getCondition();
        if (
                !this.authorizationService.isReadAuthorizedSemqlCondition(
                        filterCondition,
                        referencedDataAccessContext,
                        roles
                )
        ) {
            logger.debug(
                    "Query {}: filter condition [{}] not authorized for role {} => Property {} of entity {} removed",
                    namedQuery.name(),
                    filterCondition,
                    roles,
                    property.name(),
                    entity.entityKey()
            );
            return null;
        }

        // Duplicate sort expressions collapse into a single check; an empty sort criteria skips
        // the loop.
        final Set<String> sortExpression = propertyContext.sortCriteria().getExpressions().asSet();
        for (String expression : sortExpression) {
            if (!this.authorizationService.isReadAuthorizedSemqlValueExpression(
                    expression,
                    referencedDataAccessContext,
                    roles
            )) {
                logger.debug(
                        "Query {}: sort expression [{}] not authorized for role {} => Property {} of entity {} removed",
                        namedQuery.name(),
                        expression,
                        roles,
                        property.name(),
                        entity.entityKey()
                );
                return null;
            }
        }

        // The path to the target starts from the owning entity, so its access is judged there,
        // using the separate multi-records check rather than the value-expression check.
        final DataAccessContext referencingDataAccessContext = this.dataAccessContext(
                namedQuery,
                entity.entityKey(),
                viewType
        );
        if (
                !this.authorizationService.isReadAuthorizedMultiRecordsExpression(
                        propertyContext.targetEntityPath(),
                        referencingDataAccessContext,
                        roles
                )
        ) {
            logger.debug(
                    "Query {}: expression [{}] not authorized for role {} => Property {} of entity {} removed",
                    namedQuery.name(),
                    propertyContext.targetEntityPath(),
                    roles,
                    property.name(),
                    entity.entityKey()
            );
            return null;
        }

        return property;
    }

    /**
     * Resolves the entity name by looking the key and view type up in the query itself, then
     * builds a context from that name, the same view type and the fixed location.
     */
    private DataAccessContext dataAccessContext(
            NamedQuery namedQuery,
            String entityKey,
            DataAccessViewType viewType
    ) {
        return DataAccessContext.getContext(
                this.dataLocationName,
                namedQuery.getEntity(entityKey, viewType).entityName(),
                viewType
        );
    }

}
