/*
 * Chooses, on every call, which consolidation query implementation to delegate to: the nested
 * analytic function builder or the default builder. Two separate system properties drive the
 * choice, one for integration job queries and one for data access queries. Each property defaults
 * to true, so the nested builder is used unless that property is set to false. The properties are
 * read on each call, so a change takes effect on the next query without rebuilding this object.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.datahub.sqlgen.consolidate.defaultbuilder.DefaultConsolidationQueryBuilder;
import com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery.NestedAnalyticFunctionQueryBuilder;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import javax.annotation.Nonnull;

public class ImplementationDispatchConsolidationQueryBuilder implements ConsolidationQueryBuilder {

	private final IModel logicalModel;
	private final IDataAccessModel dataAccessModel;
	private final SemQLAttributeProviderRegistry semQLModel;
	private final IFunctionProvider functionProvider;

	public ImplementationDispatchConsolidationQueryBuilder(final IModel logicalModel,
			final IDataAccessModel dataAccessModel,
			final SemQLAttributeProviderRegistry semQLModel,
			final IFunctionProvider functionProvider) {
		super();
		// All four parts are required because the default builder uses every one of them; the
		// nested builder needs only the data access model, the SemQL model and the function
		// provider.
		this.logicalModel = Preconditions.checkNotNull(logicalModel);
		this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
		this.semQLModel = Preconditions.checkNotNull(semQLModel);
		this.functionProvider = Preconditions.checkNotNull(functionProvider);
	}
	
	private boolean useNestedAnalyticFunctionsForJob() {
		return SystemProperties.booleanProp("xdm.sqlgen.consolidation.useNestedAnalyticFunctionsForJob", true);	// set flag to true by default
	}

	private boolean useNestedAnalyticFunctionsConsolidationForDataAccess() {
		return SystemProperties.booleanProp("xdm.sqlgen.consolidation.useNestedAnalyticFunctionsForDataAccess", true); // set flag to true by default
	}
	
	/**
	 * A new delegate is created for every query; no builder instance is kept or shared between
	 * calls.
	 */
	private ConsolidationQueryBuilder builder(boolean useNested) {
		return useNested ? 
				new NestedAnalyticFunctionQueryBuilder(dataAccessModel, semQLModel, functionProvider) : 
					new DefaultConsolidationQueryBuilder(logicalModel, dataAccessModel, semQLModel, functionProvider);
	}
	
	@Override
	public @Nonnull IntegJobMiConsolidationQueryDescriptor createIntegrationJobConsolidationQuery(
			@Nonnull String entityName, 
			boolean includeSingletons) {
		// Only the job property is consulted here, so integration job queries and data access
		// queries may be served by different implementations at the same time.
		return builder(useNestedAnalyticFunctionsForJob())
				.createIntegrationJobConsolidationQuery(entityName, includeSingletons);
	}

	@Override
	public @Nonnull ConsolidationSelectDescriptor createConsolidationQuery(
			@Nonnull ViewConsolidationDescriptor consolidationDescriptor,
			@Nonnull ImmutableMap<String, String> selectAttributes) {
		return builder(useNestedAnalyticFunctionsConsolidationForDataAccess())
				.createConsolidationQuery(consolidationDescriptor, selectAttributes);
	}
}
