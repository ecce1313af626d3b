package com.drarara.mdm.dataui.domain.browsing.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.datahub.dataaccess.FilterCondition.and;
import static com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils.selectExpressionsFrom;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.datahub.dataaccess.DefaultDataTypeResolver;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SiblingRecordsFilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.PopupBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionBrowsingConfig;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.DataRecord;
import com.drarara.mdm.dataui.domain.browsing.DataRecordBrowser;
import com.drarara.mdm.dataui.domain.browsing.DataRecordDeletedException;
import com.drarara.mdm.dataui.domain.browsing.DataRecordNotFoundException;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

import java.util.Optional;
import java.util.function.Function;

public class DefaultDataRecordBrowser implements DataRecordBrowser {

    private final DataModelService dataModelService;
    private final LongObjectToUrlAdapter longObjectAdapter;
    private final AdaptableDataQueryService dataQueryService;
    private final BrowsingQueryContextProvider browsingQueryContextProvider;
    /**
     * Helper used to the collection filtering, if any
     */
    private final CollectionDataFilteringHelper collectionDataFilteringHelper;
    private final CollectionDataSortingHelper collectionDataSortingHelper;
    private final SiblingRecordsFilterConditionFactory siblingRecordsFilterConditionFactory;
    private final DefaultDataTypeResolverFactory dataTypeResolverFactory;

    public DefaultDataRecordBrowser(DataModelService dataModelService,
                                    CollectionDataFilteringHelper collectionDataFilteringHelper,
                                    CollectionDataSortingHelper collectionDataSortingHelper,
                                    SiblingRecordsFilterConditionFactory siblingRecordsFilterConditionFactory,
                                    LongObjectToUrlAdapterFactory adapterFactory,
                                    AdaptableDataQueryService dataQueryService,
                                    BrowsingQueryContextProvider browsingQueryContextProvider,
                                    DefaultDataTypeResolverFactory dataTypeResolverFactory) {


        this.dataModelService = checkNotNull(dataModelService);
        // The adapter is obtained once through forUrl(). Every query in this class passes that
        // same adapter.
        this.longObjectAdapter = checkNotNull(adapterFactory).forUrl();
        this.dataQueryService = checkNotNull(dataQueryService);
        this.browsingQueryContextProvider = checkNotNull(browsingQueryContextProvider);
        this.collectionDataFilteringHelper = checkNotNull(collectionDataFilteringHelper);
        this.collectionDataSortingHelper = checkNotNull(collectionDataSortingHelper);
        this.siblingRecordsFilterConditionFactory = checkNotNull(siblingRecordsFilterConditionFactory);
        this.dataTypeResolverFactory = checkNotNull(dataTypeResolverFactory);
    }

    @Override
    public DataRecord getRootDataRecord(BrowsingContext context, Iterable<ColumnSort> sourceCollectionSorting, AppliedFilters sourceCollectionFiltering, RecordID recordId) {
        checkNotNull(context);
        checkNotNull(recordId);
        checkNotNull(sourceCollectionFiltering);
        checkNotNull(sourceCollectionSorting);

        // Retrieve the Root EO
        final EntityObject rootEo = context.getBrowsingVariant().getRootEntityObject();

        // Compute the collection sort criteria (depending on the provided sorting)
        final SortCriteria sortCriteria = collectionDataSortingHelper.createRootCollectionSortCriteria(context, ImmutableList.copyOf(sourceCollectionSorting));

        // Compute the query context: based on the root EO and asOfDate
        final QueryContext queryContext = browsingQueryContextProvider.getQueryContext(rootEo.getDataAccessContext(), context.getAsOfDate());

        // Retrieve the 'find-by-ID' row
        final DataRow dataRow = queryRow(
                queryContext,
                selectExpressionsFrom(rootEo.getFormView())
                        .withSet(selectExpressionsFrom(rootEo.getFormView().getActionSet()))
                        .withSet(sortCriteria.getExpressions()),
                dataModelService.forFilterCondition().getFindByIdFilterCondition(recordId, rootEo.getDataAccessContext()),
                dataTypeResolverFactory.createDefaultDataTypeResolver(rootEo.getDataAccessContext().getDloc(), rootEo.getFormView()));

        // Compute the condition for getting sibling records
        final Function<BindingNameProvider, FilterCondition> rootCollectionConditionFactory = bindingNameProvider -> collectionDataFilteringHelper.createRootCollectionFilterCondition(context, sourceCollectionFiltering, bindingNameProvider);

        // Retrieve the previous (if any) based on collectionFiltering and sorting
        final Optional<DataRow> prevDataRow = queryPreviousDataRow(queryContext, dataRow, rootCollectionConditionFactory, sortCriteria);

        // Retrieve the next (if any) based on collectionFiltering and sorting
        final Optional<DataRow> nextDataRow = queryNextDataRow(queryContext, dataRow, rootCollectionConditionFactory, sortCriteria);

        // Create the DataRecord containing previous and next records
        return DataRecord.create(
                dataRow,
                prevDataRow.map(DataRow::recordID).orElse(null),
                nextDataRow.map(DataRow::recordID).orElse(null));
    }

    @Override
    public DataRecord getChildDataRecord(BrowsingContext context, String parentEo, String transitionName, Iterable<ColumnSort> sourceCollectionSorting, AppliedFilters sourceCollectionFiltering, RecordID parentId, RecordID recordId) {
        checkNotNull(context);
        checkNotNull(parentEo);
        checkNotNull(transitionName);
        checkNotNull(parentId);
        checkNotNull(recordId);
        checkNotNull(sourceCollectionFiltering);
        checkNotNull(sourceCollectionSorting);

        // parentEo is the name passed in; parentEO is the entity object resolved from it in the
        // browsing variant.
        final EntityObject parentEO = context.getBrowsingVariant().getEntityObjectByName(parentEo);

        // Retrieve the first Form Collection browsing the given transition
        final FormCollection formCollection = parentEO.getFormView()
                .getFormCollectionNames().stream()
                .map(collectionName -> parentEO.getFormView().getFormCollectionByName(collectionName))
                .filter(fm -> {
                    // Only collections browsed through a transition can match. Any other browsing
                    // config is skipped. If several collections browse the same transition, the
                    // first in name order wins.
                    if (fm.getBrowsingConfig() instanceof TransitionBrowsingConfig) {
                        final TransitionBrowsingConfig config = ((TransitionBrowsingConfig) fm.getBrowsingConfig());
                        return (config.getTransitionName().equals(transitionName));
                    } else {
                        return false;
                    }
                })
                .findFirst()
                // Collection not found exception handling
                .orElseThrow(() -> new MetadataObjectNotFoundException("No formCollection found for [" + parentEo + "][" + transitionName + "]"));

        // Compute the collection sort criteria (depending on the provided sorting)
        final SortCriteria childrenSorting = collectionDataSortingHelper.createFormCollectionSortCriteria(context, parentEo, formCollection.getName(), ImmutableList.copyOf(sourceCollectionSorting));

        // Retrieve the child EO target of the transition
        final EntityObject childEO = context.getBrowsingVariant().getEntityObjectByName(parentEO.getTransitionByName(transitionName).getTargetEntityObject());

        // Compute the query context: based on the child EO and asOfDate
        final QueryContext queryContext = browsingQueryContextProvider.getQueryContext(childEO.getDataAccessContext(), context.getAsOfDate());

        // Retrieve the 'find-by-ID' row
        final DataRow dataRow = queryRow(
                queryContext,
                // Selecting expressions from the form view AND from the action set (might be empty). Also select sort expressions
                selectExpressionsFrom(childEO.getFormView())
                        .withSet(selectExpressionsFrom(childEO.getFormView().getActionSet()))
                        .withSet(childrenSorting.getExpressions()),
                dataModelService.forFilterCondition().getFindByIdFilterCondition(recordId, childEO.getDataAccessContext()),
                dataTypeResolverFactory.createDefaultDataTypeResolver(childEO.getDataAccessContext().getDloc(), childEO.getFormView()));

        // Create the condition as a factory
        final Function<BindingNameProvider, FilterCondition> collectionConditionFactory
                = bindingNameProvider -> collectionDataFilteringHelper.createFormCollectionFilterCondition(
                context,
                parentId,
                parentEo,
                formCollection.getName(),
                sourceCollectionFiltering,
                bindingNameProvider);

        // Retrieve the previous (if any) based on collectionFilter and sorting
        final Optional<DataRow> prevDataRow = queryPreviousDataRow(queryContext, dataRow, collectionConditionFactory, childrenSorting);

        // Retrieve the next (if any) based on collectionFilter and sorting
        final Optional<DataRow> nextDataRow = queryNextDataRow(queryContext, dataRow, collectionConditionFactory, childrenSorting);

        // Create the DataRecord containing previous and next records
        return DataRecord.create(
                dataRow,
                prevDataRow.map(DataRow::recordID).orElse(null),
                nextDataRow.map(DataRow::recordID).orElse(null));
    }

    @Override
    public DataRecord getPopupDataRecord(BrowsingContext context, String parentEo, String collectionName, RecordID recordId) {
        checkNotNull(context);
        checkNotNull(parentEo);
        checkNotNull(collectionName);
        checkNotNull(recordId);

        final EntityObject parentEO = context.getBrowsingVariant().getEntityObjectByName(parentEo);

        // Retrieve the formCollection from its name and extract any PopupBrowsingConfig.FormView defined for this form collection
        final FormCollection formCollection = parentEO.getFormView()
                .getFormCollectionByName(collectionName);

        // A popup needs both a popup browsing config, which supplies the form view, and a simple
        // query config, which supplies the data access context. Anything else is rejected with
        // IllegalStateException.
        if (!(formCollection.getBrowsingConfig() instanceof PopupBrowsingConfig)) {
            throw new IllegalStateException(String.format("Illegal browsing config for Form Collection '%s'", collectionName));
        }

        if (!(formCollection.getQueryConfig() instanceof SimpleQueryConfig)) {
            throw new IllegalStateException(String.format("Illegal query config for Form Collection '%s'", collectionName));
        }

        final FormView popupFormView = ((PopupBrowsingConfig) formCollection.getBrowsingConfig()).getFormView();
        final DataAccessContext popupDataContext = ((SimpleQueryConfig) formCollection.getQueryConfig()).getDataAccessContext();

        // Retrieve the 'find-by-ID' row
        final DataRow dataRow = queryRow(
                browsingQueryContextProvider.getQueryContext(popupDataContext, context.getAsOfDate()),
                selectExpressionsFrom(popupFormView),
                dataModelService.forFilterCondition().getFindByIdFilterCondition(recordId, popupDataContext),
                dataTypeResolverFactory.createDefaultDataTypeResolver(popupDataContext.getDloc(), popupFormView));

        // Popups get no sibling navigation. Only the popup form view's expressions are selected,
        // with no action set or sort expressions.
        return DataRecord.create(dataRow);
    }

    @Override
    public DataRecord getPopupDataRecord(BrowsingContext context, String parentEo, String fieldName, String refProperty, RecordID recordId) {
        checkNotNull(context);
        checkNotNull(parentEo);
        checkNotNull(fieldName);
        checkNotNull(refProperty);
        checkNotNull(recordId);

        final EntityObject parentEO = context.getBrowsingVariant().getEntityObjectByName(parentEo);

        // Retrieve the form field from its name
        final FormField formField = parentEO.getFormView()
                .getFormFieldByName(fieldName);

        // Find ReferenceVS based on parentEO and fieldName
        if (!formField.getComponentConfig().getProperties().containsKey(refProperty)) {
            throw new IllegalArgumentException(String.format("Property '%s' found for FormField '%s'", refProperty, fieldName));
        }
        // The cast throws ClassCastException if the property holds something other than a
        // ReferenceValueSource.
        final ReferenceValueSource referenceVs = (ReferenceValueSource)formField.getComponentConfig().getProperties().get(refProperty);

        if (referenceVs == null) {
            throw new IllegalStateException(String.format("No ReferenceValueSource found for FormField '%s'", fieldName));
        }

        if (!(referenceVs.getBrowsingConfig() instanceof PopupBrowsingConfig)) {
            throw new IllegalStateException(String.format("Illegal browsing config for FormField '%s'", fieldName));
        }

        final FormView popupFormView = ((PopupBrowsingConfig) referenceVs.getBrowsingConfig()).getFormView();
        final DataAccessContext popupDataContext = referenceVs.getDataAccessContext();

        // Retrieve the 'find-by-ID' row
        final DataRow dataRow = queryRow(
                browsingQueryContextProvider.getQueryContext(popupDataContext, context.getAsOfDate()),
                selectExpressionsFrom(popupFormView),
                dataModelService.forFilterCondition().getFindByIdFilterCondition(recordId, popupDataContext),
                dataTypeResolverFactory.createDefaultDataTypeResolver(popupDataContext.getDloc(), popupFormView));

        return DataRecord.create(dataRow);
    }

    /**
     * Executes for singleton query, taking care of deleted records
     * @param context Specific query context
     * @param expressions Expression set to be used for querying
     * @param condition Condition used for querying the row (by ID, most of the time)
     * @return A singleton element of {@link DataRow}
     * @throws DataRecordNotFoundException If the record (active or deleted) is not found
     * @throws DataRecordDeletedException If the active record is not found but the deleted record is
     */
    private DataRow queryRow(QueryContext context, ExpressionSet expressions, FilterCondition condition, DefaultDataTypeResolver dataTypeResolver) throws DataRecordNotFoundException, DataRecordDeletedException {
        try {
            // The active view is queried first. The deleted view is only consulted when no active
            // row matches the condition.
            return dataQueryService.queryForSingleton(
                    context,
                    expressions,
                    condition,
                    longObjectAdapter,
                    dataTypeResolver);
        } catch (final DataRowNotFoundException e) {
            // Check if it is an inactive record in this case a RecordDeletedException is raised
            try {
                // Maps an active view to the view holding its deleted records: GD to GX and MD to
                // MX. Any other view type has no deleted counterpart, so a miss there goes
                // straight to DataRecordNotFoundException.
                final Function<DataAccessViewType, Optional<DataAccessViewType>> viewForDeletedRecords = viewType -> {
                    switch (viewType) {
                        case GD:
                            return Optional.of(DataAccessViewType.GX);

                        case MD:
                            return Optional.of(DataAccessViewType.MX);

                        default:
                            return Optional.empty();
                    }
                };

                // The second lookup selects nothing and only checks that the row exists in the
                // deleted view. DataRecordDeletedException is thrown from inside the ifPresent
                // lambda, so it must be unchecked, and the catch below does not stop it because it
                // only catches DataRowNotFoundException. Only a miss in the deleted view, or a
                // view type with no deleted counterpart, falls through to the not-found exception.
                // Both exceptions keep the first lookup failure as their cause.
                viewForDeletedRecords.apply(context.getDataAccessContext().getViewType())
                        .ifPresent(viewType -> {
                            // Executing extra empty query on deleted records view to check that data exists and generate the appropriate exception
                            dataQueryService.queryForSingleton(
                                    context.withViewType(viewType),
                                    ExpressionSet.EMPTY_EXPRESSION_SET,
                                    condition,
                                    longObjectAdapter,
                                    dataTypeResolver);
                            // If we reach this piece of code, this means that the record exist but has been deleted
                            throw new DataRecordDeletedException("Record deleted", e);
                        });

            } catch (DataRowNotFoundException e1) {
                // Not found among deleted records either: report it as not found
            }
            throw new DataRecordNotFoundException("Record not found", e);
        }
    }

    /**
     * This is checked on every sibling lookup and defaults to false. When it is true, both
     * neighbour lookups return empty and records carry no previous or next ID.
     */
    private boolean isSiblingsDisabled() {
        return SystemProperties.booleanProp("xdm.browsing.disableSiblings", false);
    }

    /**
     * An helper to get previous record. condition comes from the filtering and condition to get siblings records
     * @param queryContext Query context for executing the query
     * @param dataRow Current row for which the prev sibling is looked for
     * @param collectionConditionFactory Function used for creating the BE filter, given the a binding name provider
     * @param collectionSorting Sort criteria used for building the siblings condition
     * @return The previous sibling row, if any
     */
    private Optional<DataRow> queryPreviousDataRow(QueryContext queryContext, DataRow dataRow, Function<BindingNameProvider, FilterCondition> collectionConditionFactory, SortCriteria collectionSorting) {

        if (isSiblingsDisabled()) {
            return Optional.empty();
        }

        // Consolidate all the declared filters for using them as a condition applied to the DRS when executing a query
        // Knowing that most of the time available previous and available next have equivalent filter conditions
        final BindingNameProvider prevSiblingBindingNameProvider = BindingNameProvider.create();
        // The sort is inverted and only the first row is kept (offset 0, limit 1), so the result
        // is the row just before the current one in collection order, not the first row of the
        // collection. Only the record ID of that row is used, so no expressions are selected and
        // no type resolver is applied. An empty result means the current row is first.
        return dataQueryService.queryForList(
                queryContext,
                ExpressionSet.from(),
                and(
                        collectionConditionFactory.apply(prevSiblingBindingNameProvider),
                        siblingRecordsFilterConditionFactory.filterConditionForPreviousSiblingRecords(
                                collectionSorting,
                                dataRow,
                                queryContext.getDataAccessContext(),
                                prevSiblingBindingNameProvider)),
                collectionSorting.invert(),
                0,
                1,
                longObjectAdapter,
                DefaultDataTypeResolverFactory.NO_RESOLVER).stream().findFirst();

    }

    /**
     * An helper to get next record. Condition comes from the filtering and condition to get siblings records
     * @param queryContext Query context for executing the query
     * @param dataRow Current row for which the next sibling is looked for
     * @param collectionConditionFactory Function used for creating the BE filter, given the a binding name provider
     * @param collectionSorting Sort criteria used for building the siblings condition
     * @return The next sibling row, if any
     */
    private Optional<DataRow> queryNextDataRow(QueryContext queryContext, DataRow dataRow, Function<BindingNameProvider, FilterCondition> collectionConditionFactory, SortCriteria collectionSorting) {

        if (isSiblingsDisabled()) {
            return Optional.empty();
        }

        // Consolidate all the declared filters for using them as a condition applied to the DRS when executing a query
        // Knowing that most of the time available previous and available next have equivalent filter conditions
        final BindingNameProvider nextSiblingBindingNameProvider = BindingNameProvider.create();
        // Unlike the previous lookup, the sort is kept as is, so the first row returned is the one
        // right after the current one. An empty result means the current row is last.
        return dataQueryService.queryForList(
                queryContext,
                ExpressionSet.from(),
                and(
                        collectionConditionFactory.apply(nextSiblingBindingNameProvider),
                        siblingRecordsFilterConditionFactory.filterConditionForNextSiblingRecords(
                                collectionSorting,
                                dataRow,
                                queryContext.getDataAccessContext(),
                                nextSiblingBindingNameProvider)),
                collectionSorting,
                0,
                1,
                longObjectAdapter,
                DefaultDataTypeResolverFactory.NO_RESOLVER).stream().findFirst();

    }
}
