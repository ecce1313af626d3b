/*
 * Builds the CollectionDataDescriptor that tells the data layer how to load one table of records:
 * the query context, the selected expressions, the filter condition, the sort criteria, an
 * optional fetch limit and the collection view to render. There are four public entry points: the
 * root collection of the browsing variant, a form collection below a parent record, and two kinds
 * of popup collection, reached either through a form collection's popup browsing config or through
 * a form field's reference value source. For the root and form collection cases, filters and
 * sorting come from the injected filtering and sorting helpers. Popup collections instead use
 * their own default sort and configured filter expression. Every entry point gets its query
 * context from BrowsingQueryContextProvider using the browsing context's as-of date, and the class
 * keeps no state beyond its collaborators.
 */
package com.drarara.mdm.dataui.domain.browsing.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.HierarchyView;
import com.drarara.mdm.dataui.domain.appmodel.boview.PopupBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.QueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.RootView;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.Transition;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.services.browsing.BoViewVariant;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class CollectionDataDescriptorCreator {

    private final DataModelService dataModelService;
    private final BrowsingQueryContextProvider browsingQueryContextProvider;
    private final CollectionDataFilteringHelper collectionDataFilteringHelper;
    private final CollectionDataSortingHelper collectionDataSortingHelper;

    /**
     * Fails fast with a NullPointerException from Guava's checkNotNull if any collaborator is
     * missing, so a broken wiring shows up at construction rather than at the first browse
     * request.
     */
    public CollectionDataDescriptorCreator(final DataModelService dataModelService,
                                           final BrowsingQueryContextProvider browsingQueryContextProvider,
                                           final CollectionDataFilteringHelper collectionDataFilteringHelper,
                                           final CollectionDataSortingHelper collectionDataSortingHelper) {
        this.dataModelService = checkNotNull(dataModelService);
        this.browsingQueryContextProvider = checkNotNull(browsingQueryContextProvider);
        this.collectionDataFilteringHelper = checkNotNull(collectionDataFilteringHelper);
        this.collectionDataSortingHelper = checkNotNull(collectionDataSortingHelper);
    }

    /**
     * Selects only the table columns named in tableColumnNames. It also selects every expression
     * of the root action set and of the resolved sort, so actions and ordering still work when
     * their columns are hidden. No fetch limit is passed here, so the builder's default applies.
     */
    public CollectionDataDescriptor getRootCollectionDataDescriptor(final BrowsingContext browsingContext,
                                                                    final Collection<String> tableColumnNames,
                                                                    final List<ColumnSort> sorting,
                                                                    final AppliedFilters appliedFilters) {

        // All arguments are required; a null raises NullPointerException before any model lookup
        // happens.
        checkNotNull(browsingContext);
        checkNotNull(appliedFilters);
        checkNotNull(tableColumnNames);
        checkNotNull(sorting);
        checkNotNull(appliedFilters);

        final Variant browsingVariant = browsingContext.getBrowsingVariant();
        final RootView rootView = browsingVariant.getRootView();
        // Sorting is resolved before the select set is built because the sort's own expressions
        // must be added to that set.
        final SortCriteria actualSort = createRootCollectionSortCriteria(browsingContext, sorting);

        // The three sources are combined with withSet. For example, visible columns NAME and CODE,
        // an action reading STATUS and a sort on CREATED give a select set covering all four
        // expressions.
        ExpressionSet selectExpressions = SelectExpressionUtils.selectExpressionsFilteredFrom(rootView.getCollectionView(), tableColumnNames)
                .withSet(SelectExpressionUtils.selectExpressionsFrom(rootView.getActionSet()))
                .withSet(actualSort.getExpressions());

        // The hierarchy view is optional. When the root entity object has one, its expression is
        // added to the selection; otherwise the selection is left as built above.
        final HierarchyView hierarchyView = browsingVariant.getRootEntityObject().getHierarchyView();
        if (hierarchyView != null) {
            selectExpressions = selectExpressions.withSet(SelectExpressionUtils.selectExpressionFrom(hierarchyView));
        }

        // The filtering helper may throw InapplicableFiltersException when some applied filters
        // are rejected. Because this class declares no throws clause for it, the exception is
        // unchecked and propagates straight to the caller.
        final FilterCondition filterCondition = createRootCollectionFilterCondition(browsingContext, appliedFilters);

        // The query runs against the root entity object's data access context at the as-of date of
        // the browsing context.
        final QueryContext queryContext = browsingQueryContextProvider.getQueryContext(
                browsingVariant
                        .getRootEntityObject()
                        .getDataAccessContext(),
                browsingContext.getAsOfDate());


        return CollectionDataDescriptor.builder()
                .queryContext(queryContext)
                .expressions(selectExpressions)
                .filterCondition(filterCondition)
                .sortCriteria(actualSort)
                .collectionView(rootView.getCollectionView())
                .build();
    }

    /**
     * Describes a collection shown on the form of the entity object named parentEo for the record
     * parentId. Entity objects are resolved through a BoViewVariant built from the context's BO
     * view and view type. The selection holds the visible columns and the action set; sort
     * expressions are not added to it, unlike the root case.
     */
    public CollectionDataDescriptor getFormCollectionDataDescriptor(final BrowsingContext browsingContext,
                                                                    final RecordID parentId,
                                                                    final String parentEo,
                                                                    final String collectionName,
                                                                    final Collection<String> tableColumnNames,
                                                                    final List<ColumnSort> sorting,
                                                                    final AppliedFilters appliedFilters) {

        checkNotNull(browsingContext);
        checkNotNull(parentId);
        checkNotNull(parentEo);
        checkNotNull(collectionName);
        checkNotNull(tableColumnNames);
        checkNotNull(sorting);
        checkNotNull(appliedFilters);

        BoViewVariant bovv = BoViewVariant.from(browsingContext.getBoView(), browsingContext.getViewType());

        final EntityObject parentEO = bovv.getEntityObjectByName(parentEo);
        final FormCollection formCollection = parentEO.getFormView().getFormCollectionByName(collectionName);

        ExpressionSet selectExpressions = SelectExpressionUtils.selectExpressionsFilteredFrom(formCollection.getCollectionView(), tableColumnNames)
                .withSet(SelectExpressionUtils.selectExpressionsFrom(formCollection.getActionSet()));

        // Both values are final and assigned once per branch, so each supported query config kind
        // must set both or throw.
        final QueryContext collectionQueryContext;
        final int fetchLimit;

        QueryConfig queryConfig = formCollection.getQueryConfig();
        // For a transition config, the named transition on the parent entity object leads to the
        // target entity object. The query then runs in that child's data access context.
        if (queryConfig instanceof TransitionQueryConfig) {
            final TransitionQueryConfig transitionQueryConfig = (TransitionQueryConfig) queryConfig;
            final Transition transition = parentEO.getTransitionByName(transitionQueryConfig.getTransitionName());
            final EntityObject childEO = bovv.getEntityObjectByName(transition.getTargetEntityObject());
            // Collections reached through a transition are not limited
            fetchLimit = Integer.MAX_VALUE;
            collectionQueryContext = browsingQueryContextProvider.getQueryContext(
                    childEO.getDataAccessContext(),
                    browsingContext.getAsOfDate()
            );

            // As for the root, a child hierarchy view adds its expression to the selection only
            // when present.
            if (childEO.getHierarchyView() != null) {
                selectExpressions = selectExpressions.withSet(SelectExpressionUtils.selectExpressionFrom(childEO.getHierarchyView()));
            }
        } else if ((queryConfig = formCollection.getQueryConfig()) instanceof SimpleQueryConfig) {
            final SimpleQueryConfig simpleQueryConfig = (SimpleQueryConfig) queryConfig;
            fetchLimit = simpleQueryConfig.getGlobalLimit();
            collectionQueryContext = browsingQueryContextProvider.getQueryContext(
                    simpleQueryConfig.getDataAccessContext(),
                    browsingContext.getAsOfDate()
            );
        } else {
            // Any other QueryConfig subtype, or a null config (instanceof is false for null), ends
            // here.
            throw new RuntimeException("Unsupported query config type");
        }

        // The filter is built separately by the filtering helper, which restricts rows to those
        // belonging to parentId and adds the user's validated filters.
        final FilterCondition filterCondition = createFormCollectionFilterCondition(browsingContext,
                parentId,
                parentEo,
                collectionName,
                appliedFilters);

        final SortCriteria sortCriteria = createFormCollectionSortCriteria(browsingContext, parentEo, collectionName, sorting);


        // Unlike the root descriptor, this one carries an explicit fetch limit: Integer.MAX_VALUE
        // for transitions, or the simple config's global limit.
        return CollectionDataDescriptor.builder()
                .queryContext(collectionQueryContext)
                .expressions(selectExpressions)
                .filterCondition(filterCondition)
                .sortCriteria(sortCriteria)
                .fetchLimit(fetchLimit)
                .collectionView(formCollection.getCollectionView())
                .build();
    }

    /**
     * Opens a popup from a form collection whose browsing config is a PopupBrowsingConfig and
     * loads the collection named popupCollectionName from the popup's form view. There are no null
     * checks on the arguments here, and user sorting and applied filters are not involved.
     */
    public CollectionDataDescriptor getPopupFormCollectionDataDescriptor(
            final BrowsingContext browsingContext,
            final String parentEo,
            final String collectionName,
            final RecordID popupRecordId,
            final String popupCollectionName) {
        final EntityObject parentEO = browsingContext.getBrowsingVariant().getEntityObjectByName(parentEo);
        final FormCollection formCollection = parentEO.getFormView().getFormCollectionByName(collectionName);

        // The collection must open as a popup; any other browsing config, or none, is rejected
        // before any query is built.
        if (!(formCollection.getBrowsingConfig() instanceof PopupBrowsingConfig)) {
            throw new RuntimeException(String.format("Illegal browsing config for FormCollection '%s'", collectionName));
        }

        final PopupBrowsingConfig browsingConfig = (PopupBrowsingConfig) formCollection.getBrowsingConfig();
        if (!(formCollection.getQueryConfig() instanceof SimpleQueryConfig)) {
            throw new RuntimeException(String.format("Illegal query config for FormCollection '%s'", collectionName));
        }

        // The outer collection's simple config supplies the root context in which popupRecordId is
        // interpreted by the multi-records filter below.
        final DataAccessContext popupRootContext = ((SimpleQueryConfig) formCollection.getQueryConfig()).getDataAccessContext();
        final FormCollection popupCollection = browsingConfig.getFormView().getFormCollectionByName(popupCollectionName);

        if (!(popupCollection.getQueryConfig() instanceof SimpleQueryConfig)) {
            throw new RuntimeException(String.format("Illegal query config for FormCollection '%s'", popupCollectionName));
        }

        final SimpleQueryConfig popupCollectionQueryConfig = (SimpleQueryConfig) popupCollection.getQueryConfig();

        // Restricts the popup collection to the records that the multi-records expression links to
        // popupRecordId.
        final FilterCondition multiRecordsFilter = dataModelService.forFilterCondition().getMultiRecordsExpressionFilterCondition(
                popupCollectionQueryConfig.getMultiRecordsExpression(), popupRootContext, popupRecordId);
        // TRUE is the neutral seed: with no filter expression, and(multiRecordsFilter, TRUE) keeps
        // only the multi-records restriction.
        FilterCondition additionalFilter = FilterCondition.TRUE;

        if (popupCollectionQueryConfig.hasFilterExpression()) {
            additionalFilter = FilterCondition.from(Objects.requireNonNull(popupCollectionQueryConfig.getFilterExpression()));
        }

        // The popup selects every expression of its collection view, not a subset of visible
        // columns. It is ordered by the config's default sort and capped by its global limit.
        return CollectionDataDescriptor.builder()
                .queryContext(browsingQueryContextProvider.getQueryContext(popupCollectionQueryConfig.getDataAccessContext(), browsingContext.getAsOfDate()))
                .expressions(SelectExpressionUtils.selectExpressionsFrom(popupCollection.getCollectionView()))
                .filterCondition(FilterCondition.and(multiRecordsFilter, additionalFilter))
                .sortCriteria(popupCollectionQueryConfig.getDefaultSort())
                .fetchLimit(popupCollectionQueryConfig.getGlobalLimit())
                .collectionView(popupCollection.getCollectionView())
                .build();

    }

    /**
     * Overload for popups opened from a form field rather than a form collection. The popup config
     * and the root data access context come from the ReferenceValueSource stored under
     * referenceProperty in the field's component config properties.
     */
    public CollectionDataDescriptor getPopupFormCollectionDataDescriptor(
            final BrowsingContext browsingContext,
            final String parentEo,
            final String fieldName,
            final String referenceProperty,
            final RecordID popupRecordId,
            final String popupCollectionName
    ) {

        final EntityObject parentEO = browsingContext.getBrowsingVariant().getEntityObjectByName(parentEo);
        final FormField formField = parentEO.getFormView().getFormFieldByName(fieldName);


        // A missing key and a key mapped to null are reported as different errors: the key is
        // checked first, and the null value after the lookup.
        if (!formField.getComponentConfig().getProperties().containsKey(referenceProperty)) {
            throw new RuntimeException(String.format("Property '%s' not found in FormField '%s'", referenceProperty,
                    fieldName));
        }

        // If the property holds a value of another type, this cast fails with ClassCastException.
        final ReferenceValueSource referenceVs = (ReferenceValueSource) formField.getComponentConfig().getProperties().get(referenceProperty);

        if (referenceVs == null) {
            throw new RuntimeException(String.format("Null ReferenceValueSource found for FormField '%s'", fieldName));
        }

        if (!(referenceVs.getBrowsingConfig() instanceof PopupBrowsingConfig)) {
            throw new RuntimeException(String.format("Illegal browsing config for FormField '%s'", fieldName));
        }

        final FormView popupFormView = ((PopupBrowsingConfig) referenceVs.getBrowsingConfig()).getFormView();

        // The reference value source, not a query config, provides the context in which
        // popupRecordId is resolved.
        final DataAccessContext popupRootContext = referenceVs.getDataAccessContext();

        final FormCollection popupCollection = popupFormView.getFormCollectionByName(popupCollectionName);

        if (!(popupCollection.getQueryConfig() instanceof SimpleQueryConfig)) {
            throw new IllegalStateException(String.format("Illegal query config for FormCollection '%s'", popupCollectionName));
        }

        final SimpleQueryConfig popupCollectionQueryConfig = (SimpleQueryConfig) popupCollection.getQueryConfig();

        // The rest of this method mirrors the form collection popup: the multi-records restriction
        // is combined with the optional filter expression, and the popup config's default sort and
        // global limit are used.
        final FilterCondition multiRecordsFilter = dataModelService.forFilterCondition().getMultiRecordsExpressionFilterCondition(
                popupCollectionQueryConfig.getMultiRecordsExpression(), popupRootContext, popupRecordId);
        FilterCondition additionalFilter = FilterCondition.TRUE;

        if (popupCollectionQueryConfig.hasFilterExpression()) {
            additionalFilter = FilterCondition.from(Objects.requireNonNull(popupCollectionQueryConfig.getFilterExpression()));
        }

        final DataAccessContext popupCollectionContext = popupCollectionQueryConfig.getDataAccessContext();
        return CollectionDataDescriptor.builder()
                .queryContext(browsingQueryContextProvider.getQueryContext(popupCollectionContext, browsingContext.getAsOfDate()))
                .expressions(SelectExpressionUtils.selectExpressionsFrom(popupCollection.getCollectionView()))
                .filterCondition(FilterCondition.and(multiRecordsFilter, additionalFilter))
                .sortCriteria(popupCollectionQueryConfig.getDefaultSort())
                .fetchLimit(popupCollectionQueryConfig.getGlobalLimit())
                .collectionView(popupCollection.getCollectionView())
                .build();

    }

    /**
     * Pairs the root filter request with a new BindingNameProvider from
     * BindingNameProvider.create() on every call.
     */
    private FilterCondition createRootCollectionFilterCondition(final BrowsingContext browsingContext,
                                                                final AppliedFilters filters) {
        checkNotNull(browsingContext);
        checkNotNull(filters);
        return collectionDataFilteringHelper.createRootCollectionFilterCondition(
                browsingContext,
                filters,
                BindingNameProvider.create()
        );
    }

    /**
     * Same delegation for form collections. It passes the parent record and collection name so the
     * helper can add the parent restriction, again with a BindingNameProvider created per call.
     */
    private FilterCondition createFormCollectionFilterCondition(final BrowsingContext browsingContext,
                                                                final RecordID parentId,
                                                                final String parentEo,
                                                                final String collectionName,
                                                                final AppliedFilters filters) {
        checkNotNull(browsingContext);
        checkNotNull(parentId);
        checkNotNull(parentEo);
        checkNotNull(collectionName);
        checkNotNull(filters);

        return collectionDataFilteringHelper.createFormCollectionFilterCondition(browsingContext,
                parentId,
                parentEo,
                collectionName,
                filters,
                BindingNameProvider.create());
    }

    /**
     * Passes the user's column sorts to the sorting helper, which turns them into SortCriteria for
     * the root view.
     */
    private SortCriteria createRootCollectionSortCriteria(final BrowsingContext browsingContext,
                                                          final List<ColumnSort> sorting) {
        checkNotNull(browsingContext);
        checkNotNull(sorting);
        return collectionDataSortingHelper.createRootCollectionSortCriteria(browsingContext, sorting);
    }

    /**
     * Sorting for a form collection is resolved by entity object name and collection name.
     */
    private SortCriteria createFormCollectionSortCriteria(final BrowsingContext browsingContext,
                                                          final String eoName,
                                                          final String collectionName,
                                                          final List<ColumnSort> sorting) {
        checkNotNull(browsingContext);
        checkNotNull(eoName);
        checkNotNull(collectionName);
        checkNotNull(sorting);
        return collectionDataSortingHelper.createFormCollectionSortCriteria(browsingContext, eoName, collectionName, sorting);
    }


}
