/*
 * Search-form picker value provider that narrows picked values to what the browsing view shows.
 * When the picker queries the browsing context itself, the browsing condition is AND-ed in. When
 * the browsing view lists records with errors and the picker reads an error view of the same
 * entity, the condition is added only if it validates in that view. The validation result is
 * cached per data access context, so each context is validated at most once for the provider's
 * lifetime.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.semql.SemQLValidationResult;
import com.drarara.platform.infra.data.PreferenceStore;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowsingSearchFormPickerValueListProvider extends DefaultSearchFormPickerValueListProvider {

	private static final Logger logger = LoggerFactory.getLogger(BrowsingSearchFormPickerValueListProvider.class);

	private final DataAccessContext browsingContext;
	private final FilterCondition browsingCondition;
	private final BrowsingQueryContextProvider browsingQueryContextProvider;
	private final DataModelService dataModelService;
	
	/**
	 * Maps an error-view context to whether browsingCondition validates in it. It is only filled
	 * for contexts that pass isBrowsingRecordsWithErrorsAndPickingErrors, and it is a
	 * ConcurrentHashMap so concurrent queries can share it.
	 */
	private final Map<DataAccessContext, Boolean> browsingConditionResolvability = new ConcurrentHashMap<>();

	private final @Nullable Date asOfDate;
	
	
	public BrowsingSearchFormPickerValueListProvider(
			DataModelService dataModelService,
			ReportingQueryService queryService,
			PreferenceStore preferenceStore,
			BrowsingQueryContextProvider browsingQueryContextProvider,
			DataAccessContext browsingDataAccessContext,
			FilterCondition browsingCondition,
			@Nullable Date asOfDate) {
		super(dataModelService, queryService, preferenceStore);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.browsingQueryContextProvider = Preconditions.checkNotNull(browsingQueryContextProvider);
		this.browsingContext = Preconditions.checkNotNull(browsingDataAccessContext);
		this.browsingCondition = Preconditions.checkNotNull(browsingCondition);

		this.asOfDate = asOfDate;
	}
	
	/**
	 * A context that is neither the browsing context nor a matching error view gets whereCondition
	 * unchanged, without the browsing restriction.
	 */
	@Override
	protected DataPage<DataMap> doQueryValues(DataAccessContext dataAccessContext, ExpressionSet selectExpressions,
			FilterCondition whereCondition, ExpressionSet groupByExpressions, SortCriteria orderByCriteria,
			int limit) {
		
		// Apply condition only if we are picking from the browsing view, or if this (error view) condition can be applied to the picked entity
		if (browsingContext.equals(dataAccessContext) || isBrowsingConditionApplicableToErrorView(dataAccessContext)) {
			whereCondition = FilterCondition.and(whereCondition, browsingCondition);
		}
		
		// Always query from the first row
		return queryService.queryForReport(
				browsingQueryContextProvider.getQueryContext(dataAccessContext, asOfDate),
				selectExpressions,
				whereCondition,
				groupByExpressions,
				FilterCondition.TRUE,
				orderByCriteria,
				0,
				limit);
	}
	
	private boolean isBrowsingConditionApplicableToErrorView(DataAccessContext dataAccessContext) {
		
		// The view-type check runs first, so the cache never holds contexts that could not use the
		// condition.
		if (!isBrowsingRecordsWithErrorsAndPickingErrors(dataAccessContext))  {
			return false;
		} else {
			return browsingConditionResolvability.computeIfAbsent(dataAccessContext, this::isBrowsingConditionResolvableIn);
		}
		
	}
	
	private boolean isBrowsingConditionResolvableIn(DataAccessContext dataAccessContext) {
		
		// A TRUE condition restricts nothing, so it can apply anywhere without validation.
		if (browsingCondition.isTrue()) {
			// No need to validate anything
			return true;
		}
		
		SemQLValidationResult validationResult = dataModelService.forFilterCondition().validateCondition(browsingCondition, dataAccessContext);
		// A false result is cached too, so this warning is logged once per context rather than on
		// every query.
		if (validationResult.hasErrors()) {
			logger.warn("Condition [{}] browsing {} cannot be evaluated on {}, hence it is not applied to the values picked from that view: {}", 
					browsingCondition.getCondition(), browsingContext, dataAccessContext, validationResult.getErrorMessages());
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * All three must hold: the browsing view is a records-with-errors view, the picked view is an
	 * error view, and both concern the same entity. Picking from another entity's error view
	 * returns false.
	 */
	private boolean isBrowsingRecordsWithErrorsAndPickingErrors(DataAccessContext dataAccessContext) {
		if (browsingContext.getViewType().isRecordWithErrorViewType() && dataAccessContext.getViewType().isErrorViewType() && browsingContext.getEntity().equals(dataAccessContext.getEntity())) {
			return true;
		} else {
			return false;
		}
	}
	
	

}
