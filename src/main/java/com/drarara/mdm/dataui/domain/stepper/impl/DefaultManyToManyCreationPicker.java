/*
 * Backs the many-to-many creation picker of a stepper collection step: it lists and counts the
 * referenced entity's candidate records and counts or lists the records a user selected among
 * them. Each public query first finds the picker config of the current collection step. It then
 * ANDs a picker filter (deleted-row exclusion plus a config filter resolved against the parent
 * record's data), an optional search filter and, for selections, a record selection filter. The
 * final query runs in a transaction on the data location's transaction manager, and list queries
 * take columns and sort from the user's collection view config.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ManyToManyCreationPickerConfig;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.filters.DefaultSearchFilterProcessor;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.selection.RecordSelection;
import com.drarara.mdm.dataui.domain.stepper.ManyToManyCreationPicker;
import com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.userprefs.collection.ManyToManyPickerCollectionViewContext;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultManyToManyCreationPicker implements ManyToManyCreationPicker {

    /**
     * Read once when the class loads from the named system property, defaulting to 1000;
     * selectionLimit reports it and listSelectedRecordIds caps its result with it.
     */
    private static final long MANY_PICKER_ITEMS_LIMIT = SystemProperties.longProp("com.drarara.mdm.stepper.manyToManyCreation.itemsLimit", 1000L);

    private final LongObjectToUrlAdapter longObjectAdapter;
    private final AdaptableDataQueryService dataQueryService;
    private final AuthenticatedDataModelService authenticatedDataModelService;
    private final CollectionViewConfigService collectionViewConfigService;
    private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;

    public DefaultManyToManyCreationPicker(LongObjectToUrlAdapterFactory adapterFactory,
            AdaptableDataQueryService dataQueryService,
            AuthenticatedDataModelService authenticatedDataModelService,
            CollectionViewConfigService collectionViewConfigService,
            DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider) {
        // The adapter is made once from the factory's URL form and passed to every query this
        // class runs.
        longObjectAdapter = Preconditions.checkNotNull(adapterFactory).forUrl();
        this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
        this.authenticatedDataModelService = Preconditions.checkNotNull(authenticatedDataModelService);
        this.collectionViewConfigService = Preconditions.checkNotNull(collectionViewConfigService);
        this.dataLocationTransactionManagerProvider = Preconditions.checkNotNull(dataLocationTransactionManagerProvider);
    }

    /**
     * Returns one page of candidates starting at offset with at most limit rows; a null
     * searchFilter leaves only the picker filter.
     */
    @Override
    public DataPage<DataRow> listCandidateRefs(StepperInstance stepperInstance, int offset, int limit, String userName, @Nullable SearchFilter searchFilter) {
        Preconditions.checkNotNull(stepperInstance);
        Preconditions.checkNotNull(userName);

        // Throws IllegalStateException when the current collection step defines no many-to-many
        // picker.
        ManyToManyCreationPickerConfig pickerConfig = findPickerConfig(stepperInstance);

        // May read the parent record, and does so before the transaction below is opened.
        FilterCondition pickerFilterCondition = createFilterCondition(stepperInstance, pickerConfig);
        QueryContext context = queryContext(stepperInstance, pickerConfig.getReferencedEntity(), DataAccessViewType.SA4LK);
        FilterCondition searchFilterCondition = searchFilter == null
                ? FilterCondition.TRUE
                : createSearchFilterCondition(pickerConfig.getReferenceViewer().getSearchFilterTypes(), searchFilter, context.getDataAccessContext());

        CollectionView collectionView = pickerConfig.getReferenceViewer().getCollectionView();
        // The view config is looked up per user, data location, application, stepper name and
        // current step name, so each picker step keeps its own columns and sort.
        CollectionViewConfig collectionViewConfig = collectionViewConfigService.getCollectionViewConfig(
            ManyToManyPickerCollectionViewContext.builder()
                .userName(userName)
                .dlocName(stepperInstance.getDataLocationName())
                .appName(stepperInstance.getApplicationName())
                .stepperName(stepperInstance.getStepperDefinition().getStepperName())
                .collectionStepName(stepperInstance.getCurrentLevel().getCurrentStep().getName())
                .build(),
            collectionView
        );

        // Only the view's expressions kept by the user's config are selected.
        ExpressionSet selectExpressions = SelectExpressionUtils.selectExpressionsFilteredFrom(collectionView, collectionViewConfig);

        // The foreign id value source expressions are always selected alongside the visible
        // columns. When the user config has no sort descriptor, the picker's own sort criteria
        // apply; otherwise the view derives criteria from that descriptor.
        return doInTransaction(stepperInstance.getDataLocationName(), status -> dataQueryService.queryForDataPage(
            context,
            ExpressionSet.builder()
                .addAllExpressions(pickerConfig.getForeignIdValueSource().getExpressions())
                .addAllExpressions(selectExpressions)
                .build(),
            FilterCondition.and(pickerFilterCondition, searchFilterCondition),
            collectionViewConfig.getSortDescriptor().isEmpty() ? pickerConfig.getSortCriteria() : collectionView.getSortCriteria
                (collectionViewConfig.getSortDescriptor()),
            offset,
            limit,
            longObjectAdapter,
            DefaultDataTypeResolverFactory.NO_RESOLVER
        ));
    }

    /**
     * Counts the rows that listCandidateRefs pages through, with the same picker and search
     * filters; no collection view config is needed because nothing is selected or sorted.
     */
    @Override
    public long countCandidateRefs(StepperInstance stepperInstance, String userName, @Nullable SearchFilter searchFilter) {
        ManyToManyCreationPickerConfig pickerConfig = findPickerConfig(stepperInstance);
        QueryContext context = queryContext(stepperInstance, pickerConfig.getReferencedEntity(), DataAccessViewType.SA4LK);
        FilterCondition pickerFilterCondition = createFilterCondition(stepperInstance, pickerConfig);
        FilterCondition searchFilterCondition = searchFilter == null
                ? FilterCondition.TRUE
                : createSearchFilterCondition(pickerConfig.getReferenceViewer().getSearchFilterTypes(), searchFilter, context.getDataAccessContext
                ());

        return doInTransaction(stepperInstance.getDataLocationName(),
                               status -> dataQueryService.countDataRows(context, FilterCondition.and(pickerFilterCondition, searchFilterCondition)));
    }

    /**
     * Same count as countCandidateRefs with the record selection filter also ANDed in, so it tells
     * how many candidates the selection covers under the current search.
     */
    @Override
    public long countSelectedRecords(StepperInstance stepperInstance, RecordSelection recordSelection, @Nullable SearchFilter searchFilter) {
        ManyToManyCreationPickerConfig pickerConfig = findPickerConfig(stepperInstance);
        QueryContext context = queryContext(stepperInstance, pickerConfig.getReferencedEntity(), DataAccessViewType.SA4LK);
        FilterCondition pickerFilterCondition = createFilterCondition(stepperInstance, pickerConfig);
        FilterCondition searchFilterCondition = searchFilter == null
                ? FilterCondition.TRUE
                : createSearchFilterCondition(pickerConfig.getReferenceViewer().getSearchFilterTypes(), searchFilter, context.getDataAccessContext
                ());
        FilterCondition selectionFilterCondition = createRecordSelectionFilterCondition(recordSelection, context.getDataAccessContext());

        return doInTransaction(stepperInstance.getDataLocationName(), status -> dataQueryService.countDataRows(
                context,
                FilterCondition.and(pickerFilterCondition, searchFilterCondition, selectionFilterCondition))
        );
    }

    @Override
    public long selectionLimit() {
        return MANY_PICKER_ITEMS_LIMIT;
    }

    /**
     * Returns the ids of the selected candidates in the user's sort order as an immutable list.
     * Only record ids are read, so no expressions are selected. The query starts at row 0 and
     * stops at the limit: with 1500 matching rows only the first 1000 by sort order come back
     * under the default limit.
     */
    @Override
    public List<RecordID> listSelectedRecordIds(StepperInstance stepperInstance, String userName, RecordSelection recordSelection, @Nullable SearchFilter searchFilter) {
        Preconditions.checkNotNull(stepperInstance);
        Preconditions.checkNotNull(userName);
        Preconditions.checkNotNull(recordSelection);

        ManyToManyCreationPickerConfig pickerConfig = findPickerConfig(stepperInstance);
        FilterCondition pickerFilterCondition = createFilterCondition(stepperInstance, pickerConfig);
        QueryContext context = queryContext(stepperInstance, pickerConfig.getReferencedEntity(), DataAccessViewType.SA4LK);
        FilterCondition searchFilterCondition = searchFilter == null
                ? FilterCondition.TRUE
                : createSearchFilterCondition(pickerConfig.getReferenceViewer().getSearchFilterTypes(), searchFilter, context.getDataAccessContext
                ());
        FilterCondition selectionFilterCondition = createRecordSelectionFilterCondition(recordSelection, context.getDataAccessContext());

        CollectionView collectionView = pickerConfig.getReferenceViewer().getCollectionView();
        CollectionViewConfig collectionViewConfig = collectionViewConfigService.getCollectionViewConfig(
            ManyToManyPickerCollectionViewContext.builder()
                .userName(userName)
                .dlocName(stepperInstance.getDataLocationName())
                .appName(stepperInstance.getApplicationName())
                .stepperName(stepperInstance.getStepperDefinition().getStepperName())
                .collectionStepName(stepperInstance.getCurrentLevel().getCurrentStep().getName())
                .build(),
            collectionView
        );

        return doInTransaction(stepperInstance.getDataLocationName(), status -> dataQueryService.queryForList(
                    context,
                    ExpressionSet.EMPTY_EXPRESSION_SET,
                    FilterCondition.and(pickerFilterCondition, searchFilterCondition, selectionFilterCondition),
                    collectionViewConfig.getSortDescriptor().isEmpty() ? pickerConfig.getSortCriteria() : collectionView.getSortCriteria
                        (collectionViewConfig.getSortDescriptor()),
                    0L,
                    (int) MANY_PICKER_ITEMS_LIMIT,
                    longObjectAdapter,
                    DefaultDataTypeResolverFactory.NO_RESOLVER
                ).stream()
                .map(DataRow::recordID)
                .collect(GuavaCollectors.toImmutableList()));
    }


    /**
     * ALL_MINUS means every candidate except the listed records, so the listed ids are excluded;
     * any other mode keeps only the listed ids. Example: ten candidates and records {r1, r2} give
     * 8 rows with ALL_MINUS, otherwise 2.
     */
    private FilterCondition createRecordSelectionFilterCondition(RecordSelection recordSelection, DataAccessContext context) {
        return recordSelection.getSelectionMode() == RecordSelection.SelectionMode.ALL_MINUS
                ? authenticatedDataModelService.forFilterCondition().getExcludeIdsFilterCondition(recordSelection.getRecords(), context)
                : authenticatedDataModelService.forFilterCondition().getFindByIdsFilterCondition(recordSelection.getRecords(), context);
    }

    /**
     * Looks up the picker config on the current collection step definition; the exception message
     * names that step.
     */
    private static ManyToManyCreationPickerConfig findPickerConfig(StepperInstance stepperInstance) {
        CollectionStep stepDefinition = StepperDefinitionSupport.currentCollectionStepDefinition(stepperInstance);
        return stepDefinition.getManyToManyCreationPickerConfig()
                .orElseThrow(() -> new IllegalStateException("Current collection step (" + stepDefinition.getName() + ") has no many-to-many picker"));
    }

    /**
     * Starts from TRUE and ANDs in each part, so with deletes disabled and no config factory the
     * result stays TRUE and filters nothing.
     */
    private FilterCondition createFilterCondition(StepperInstance stepperInstance, ManyToManyCreationPickerConfig pickerConfig) {
        FilterCondition filterCondition = FilterCondition.TRUE;
        // When deletes are enabled for the referenced entity, only rows whose DeleteOperation is
        // null stay candidates.
        if (authenticatedDataModelService.forEntity().isDeleteEnabled(stepperInstance.getDataLocationName(), pickerConfig.getReferencedEntity())) {
            filterCondition = FilterCondition.and(filterCondition, FilterCondition.from("DeleteOperation is null"));
        }

        // The factory names the parent record expressions it needs, receives that record's data
        // and builds the filter from it; without a factory the config adds no restriction.
        FilterCondition configFilterCondition = pickerConfig.getFilterConditionFactory()
                .map(factory -> factory.createReferencedFilterCondition(
                    getParentRecordData(stepperInstance, factory.existingParentSelectExpressionsForBindingsResolution())))
                .orElse(FilterCondition.TRUE);

        filterCondition = FilterCondition.and(filterCondition, configFilterCondition);
        Preconditions.checkState(filterCondition != null, "Filter condition should not be null here!");

        return filterCondition;
    }


    /**
     * Reads one record of the parent step's collection entity, identified by the current level's
     * authored record id, selecting only the given expressions. Throws IllegalStateException when
     * there is no parent step or no current record id.
     */
    private DataMap getParentRecordData(StepperInstance stepperInstance, ExpressionSet expressionSet) {

        // Parent record to fetch
        StepperInstanceCollectionStep parentStep = stepperInstance.getCurrentLevel().getParentStep();
        Preconditions.checkState(parentStep != null, "Parent step should not be null for a many-to-many creation process");
        // The parent step definition is cast to CollectionStep because its collection entity names
        // the entity to read.
        CollectionStep parentStepDefinition = (CollectionStep) stepperInstance.getStepperDefinition().findStep(parentStep.getName());

        RecordID currentRecordId = stepperInstance.getCurrentLevel().getAuthoredRecordId();
        Preconditions.checkState(currentRecordId != null, "Cannot use many-to-many picker (no current record id)");

        EntityName parentEntityName = parentStepDefinition.getCollectionEntityName();
        // The parent record is read through the SA4L view type, unlike the SA4LK view type used
        // for the candidates.
        QueryContext context = queryContext(stepperInstance, parentEntityName, DataAccessViewType.SA4L);

        FilterCondition filterCondition = authenticatedDataModelService.forFilterCondition()
                .getFindByIdFilterCondition(currentRecordId, context.getDataAccessContext());
        // Only the data map of the single row is handed back to the filter factory.
        return dataQueryService.queryForSingleton(context, expressionSet, filterCondition, longObjectAdapter, DefaultDataTypeResolverFactory.NO_RESOLVER)
                .dataMap();
    }

    /**
     * A new processor is built per call from the data access context, the search forms declared
     * for the reference viewer and a new binding name provider; the search filter then converts
     * itself through it.
     */
    private FilterCondition createSearchFilterCondition(SearchFilterTypes searchTypes, SearchFilter searchFilter, DataAccessContext dataAccessContext) {
        DefaultSearchFilterProcessor processor = new DefaultSearchFilterProcessor(dataAccessContext,
                searchTypes.getDeclaredSearchForms(),
                authenticatedDataModelService,
                BindingNameProvider.create());
        return searchFilter.process(processor);
    }

    /**
     * Each query context pairs a data access context for the given entity and view type in the
     * stepper's data location with the stepper's load id.
     */
    private static QueryContext queryContext(StepperInstance stepperInstance, EntityName entityName, DataAccessViewType viewType) {
        return QueryContext.create(
                DataAccessContext.getContext(stepperInstance.getDataLocationName(), entityName, viewType),
                stepperInstance.getLoadId()
        );
    }

    /**
     * A new TransactionTemplate is built per call around the data location's transaction manager,
     * so the action runs in a transaction with the template's default settings; a null result from
     * the action becomes a NullPointerException.
     */
    private <T> T doInTransaction(DataLocationName dlocName, TransactionCallback<T> action) {
        return Objects.requireNonNull(
                new TransactionTemplate(dataLocationTransactionManagerProvider.getTransactionManager(dlocName))
                .execute(action)
        );
    }

}
