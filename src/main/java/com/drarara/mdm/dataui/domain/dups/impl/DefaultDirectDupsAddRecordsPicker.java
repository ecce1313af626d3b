/*
 * Lists a page of golden records from the GD view that can be added to a direct dups management
 * instance, leaving out those already attached to the instance's current dups operation in its
 * load and optionally narrowing them with a user search filter. listCandidateRefs builds the query
 * context, resolves the user's collection view config to choose columns and sort, and ANDs the
 * exclusion filter from createFilterCondition with the search filter. createFilterCondition reads
 * the load's UM rows for the current operation and re-keys their golden IDs as GD record IDs. The
 * instance must have a current operation.
 */
package com.drarara.mdm.dataui.domain.dups.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsCheckoutConfig;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsAddRecordsPicker;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.filters.DefaultSearchFilterProcessor;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.collection.DupsAddRecordsCollectionViewContext;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDirectDupsAddRecordsPicker implements DirectDupsAddRecordsPicker {

	/**
	 * URL-form adapter taken once from the factory in the constructor and passed to both the page
	 * query and the exclusion query.
	 */
	private final LongObjectToUrlAdapter longObjectAdapter;

	private final AdaptableDataQueryService dataQueryService;
	private final AuthenticatedDataModelService authenticatedDataModelService;
	private final CollectionViewConfigService collectionViewConfigService;
	private final DefaultDataTypeResolverFactory defaultDataTypeResolverFactory;

	public DefaultDirectDupsAddRecordsPicker(LongObjectToUrlAdapterFactory longObjectAdapterFactory,
			AdaptableDataQueryService dataQueryService, AuthenticatedDataModelService authenticatedDataModelService,
			CollectionViewConfigService collectionViewConfigService,
			DefaultDataTypeResolverFactory defaultDataTypeResolverFactory) {
		this.longObjectAdapter = checkNotNull(longObjectAdapterFactory).forUrl();
		this.dataQueryService = checkNotNull(dataQueryService);
		this.authenticatedDataModelService = checkNotNull(authenticatedDataModelService);
		this.collectionViewConfigService = checkNotNull(collectionViewConfigService);
		this.defaultDataTypeResolverFactory = checkNotNull(defaultDataTypeResolverFactory);
	}

	@Override
	public DataPage<DataRow> listCandidateRefs(DirectDupsManagementInstance ddmi, int offset, int limit,
			String userName, @Nullable SearchFilter searchFilter) {
		checkNotNull(ddmi);
		checkNotNull(userName);
		
		DupsCheckoutConfig pickerConfig = ddmi.getDefinition().getCheckoutConfig();
		// Candidates are read from the GD view of the instance's data location and entity; unlike
		// the exclusion query, this context is created without the load id.
		QueryContext context = QueryContext
				.create(DataAccessContext.getContext(ddmi.getId().dataLocationName(), ddmi.getDefinition().getEntityName(), DataAccessViewType.GD));
		// Only searchFilter may be null; a null filter becomes FilterCondition.TRUE, so the
		// exclusion filter alone restricts the page.
		FilterCondition searchFilterCondition = searchFilter == null ? //
				FilterCondition.TRUE
				: createSearchFilterCondition(pickerConfig.getSearchFilterTypes(), //
						searchFilter, context.getDataAccessContext());
		CollectionView collectionView = pickerConfig.getCollectionView();

		// The config is looked up per user, data location, application and dups manager name, so
		// one user's saved column and sort choices for this picker apply to that user only.
		CollectionViewConfig collectionViewConfig = this.collectionViewConfigService.getCollectionViewConfig(
				DupsAddRecordsCollectionViewContext.builder()
					.userName(userName)
					.dlocName(ddmi.getId().dataLocationName())
					.appName(ddmi.getId().applicationName())
					.dupsManagerName(ddmi.getDefinition().getName())
					.build(), 
				collectionView);

		ExpressionSet selectExpressions = SelectExpressionUtils.selectExpressionsFilteredFrom(collectionView,
				collectionViewConfig);

		// An empty saved sort descriptor falls back to the checkout config's default sort
		// criteria; otherwise the collection view turns the saved descriptor into criteria. The
		// type resolver is built for this data location and collection view.
		return this.dataQueryService.queryForDataPage(context, selectExpressions, //
				FilterCondition.and(createFilterCondition(ddmi), searchFilterCondition), //
				collectionViewConfig.getSortDescriptor().isEmpty() ? pickerConfig.getSortCriteria()
						: collectionView.getSortCriteria(collectionViewConfig.getSortDescriptor()), //
				offset, //
				limit, //
				longObjectAdapter, //
				this.defaultDataTypeResolverFactory.createDefaultDataTypeResolver(
						ddmi.getId().dataLocationName(), 
						collectionView), java.util.Map.of());
	}

	/**
	 * Creates the filter condition to exclude the golden records already
	 * attached to the current dups operation of the load.
	 * 
	 * @return the Filter Condition to exclude these golden records.
	 */
	private FilterCondition createFilterCondition(DirectDupsManagementInstance ddmi) {
		final DataLocationName dataLocationName = ddmi.getId().dataLocationName();
		final EntityName entityName = ddmi.getDefinition().getEntityName();
		final LoadId loadId = ddmi.getId().loadId();
		// Throws IllegalStateException when the instance has no current operation, before the
		// exclusion query or the page query runs, so listCandidateRefs always needs one.
		final Long currentDupsOperation = ddmi
				.getCurrentOperationId()
				.map(DupsOperationId::longValue)
				.orElseThrow(
						() -> new IllegalStateException("No current dups operation!"));

		// The golden ID expression is resolved separately for UM, where rows are matched on the
		// operation id, and for GD, where the exclusion is applied.
		final DataAccessContext umContext = DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.UM);
		final String umGoldenIdExpression = this.authenticatedDataModelService.forExpression().getGoldenIdExpression(umContext);
		
		final DataAccessContext gdContext = DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.GD);
		final String gdGoldenIdExpression = this.authenticatedDataModelService.forExpression().getGoldenIdExpression(gdContext);

		// The operation id is bound as a named long parameter instead of being written into the
		// condition text.
		final FilterCondition allWithSameOperationId = 
				FilterCondition.from("DupsOperationID = :OP_ID", ImmutableMap.of("OP_ID", TypedData.createLong(currentDupsOperation)));

		// Reads all matching rows of this load: offset 0, Integer.MAX_VALUE as limit, no sort and
		// no type resolver, with the load id carried by the query context.
		final List<DataRow> dataRows = 
				this.dataQueryService.queryForList(
						QueryContext.create(umContext, loadId), 
						ExpressionSet.from(umGoldenIdExpression), 
						allWithSameOperationId, 
						SortCriteria.EMPTY_SORT_CRITERIA, 
						0L, 
						Integer.MAX_VALUE, 
						this.longObjectAdapter, 
						defaultDataTypeResolverFactory.createNoResolver());

		// Each UM golden ID value is re-keyed under the GD golden ID expression; collecting into a
		// set drops duplicates, so three UM rows sharing one golden ID yield a single excluded ID.
		final Set<RecordID> excludedIds = dataRows
				.stream()
				.map(dataRow -> RecordID.create(gdGoldenIdExpression, dataRow.dataMap().get(umGoldenIdExpression)))
				.collect(Collectors.toSet());
		
		return this.authenticatedDataModelService.forFilterCondition().getExcludeIdsFilterCondition(excludedIds, gdContext);
	}
	
	/**
	 * Builds a processor from the checkout config's declared search forms and lets the filter turn
	 * itself into a condition through it.
	 */
	private FilterCondition createSearchFilterCondition(SearchFilterTypes searchTypes, SearchFilter searchFilter,
			DataAccessContext dataAccessContext) {
		DefaultSearchFilterProcessor processor = new DefaultSearchFilterProcessor(dataAccessContext,
				searchTypes.getDeclaredSearchForms(), this.authenticatedDataModelService, BindingNameProvider.create());
		return searchFilter.process(processor);
	}

}
