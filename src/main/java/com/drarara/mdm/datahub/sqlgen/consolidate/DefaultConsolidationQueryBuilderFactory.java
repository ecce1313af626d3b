/*
 * Builds consolidation query builders for a logical model. Each call to
 * createConsolidationQueryBuilder uses the three injected factories to derive a data access model,
 * a SemQL model and a function provider from the given model. It then wraps them, together with
 * the model itself, in an ImplementationDispatchConsolidationQueryBuilder. Nothing is cached, so
 * every call derives fresh models.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Default implementation of {@link ConsolidationQueryFactory}.
 *
 */
public class DefaultConsolidationQueryBuilderFactory implements ConsolidationQueryFactory {

	private final SemQLModelFactory semQLModelFactory;
	private final FunctionProviderFactory functionProviderFactory;
	private final DataAccessModelFactory dataAccessModelFactory;

	public DefaultConsolidationQueryBuilderFactory(
			final DataAccessModelFactory dataAccessModelFactory,
			final FunctionProviderFactory functionProviderFactory,
			final SemQLModelFactory semQLModelFactory) {
		super();
		// A null factory fails here with a NullPointerException at construction, not later when a
		// builder is requested.
		this.semQLModelFactory = Preconditions.checkNotNull(semQLModelFactory);
		this.functionProviderFactory = Preconditions.checkNotNull(functionProviderFactory);
		this.dataAccessModelFactory = Preconditions.checkNotNull(dataAccessModelFactory);
	}

	@Override
	public ConsolidationQueryBuilder createConsolidationQueryBuilder(final IModel model) {
		return new ImplementationDispatchConsolidationQueryBuilder(
						model, 
						this.dataAccessModelFactory.createDataAccessModel(model),
						this.semQLModelFactory.createSemQLModel(model),
						this.functionProviderFactory.createFunctionProvider(model, false));
	}

}
