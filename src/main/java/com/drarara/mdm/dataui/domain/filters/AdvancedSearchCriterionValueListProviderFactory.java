/*
 * Builds the two kinds of criterion value-list providers from services it holds: one kind is
 * scoped to a browsing condition and an optional as-of date, and the other to a load. Each create
 * call returns a new provider, and every provider shares the same service instances.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Creates AdvancedSearchCriterionValueListProvider instances.
 */
public class AdvancedSearchCriterionValueListProviderFactory {

	/**
	 * Each of the three services is checked non-null in the constructor, so providers never
	 * receive a null service.
	 */
	private final ReportingQueryService queryService;
	private final DataModelService dataModelService;
	private final BrowsingQueryContextProvider browsingQueryContextProvider;

	public AdvancedSearchCriterionValueListProviderFactory(
			DataModelService dataModelService,
			ReportingQueryService queryService,
			BrowsingQueryContextProvider browsingQueryContextProvider) {
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.queryService = Preconditions.checkNotNull(queryService);
		this.browsingQueryContextProvider = Preconditions.checkNotNull(browsingQueryContextProvider);
	}
	
	/**
	 * A null asOfDate is passed unchanged to the browsing provider, which hands it to the query
	 * context provider on each query.
	 */
	public AdvancedSearchCriterionValueListProvider createBrowsingAdvancedSearchCriterionValueListProvider(FilterCondition browsingCondition, @Nullable Date asOfDate) {
		return new BrowsingAdvancedSearchCriterionValueListProvider(queryService, browsingQueryContextProvider, dataModelService, browsingCondition, asOfDate);
	}
	
	public AdvancedSearchCriterionValueListProvider createLoadAdvancedSearchCriterionValueListProvider(LoadId loadId) {
		return new LoadAdvancedSearchCriterionValueListProvider(queryService, dataModelService, loadId);
	}

}
