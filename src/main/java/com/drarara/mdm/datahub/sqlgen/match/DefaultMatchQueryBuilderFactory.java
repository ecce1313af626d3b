/*
 * Creates a DefaultMatchQueryBuilder for a given logical model by asking four injected factories
 * for their per-model parts. The factories are fixed at construction and must be non-null. Each
 * createMatchQueryBuilder call asks every factory again for the given model and returns a new
 * builder, so this class keeps nothing between calls.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;

/**
 * Default implementation of the {@link MatchQueryBuilderFactory}.
 *
 */
public class DefaultMatchQueryBuilderFactory implements MatchQueryBuilderFactory {

  private final DataAccessModelFactory dataAccessModelFactory;
  private final FunctionProviderFactory functionProviderFactory;
  private final SemQLModelFactory semQLModelFactory;
  private final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory;

  public DefaultMatchQueryBuilderFactory(final DataAccessModelFactory dataAccessModelFactory,
      final FunctionProviderFactory functionProviderFactory,
      final SemQLModelFactory semQLModelFactory,
      final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory) {
    super();
    // checkNotNull throws NullPointerException immediately, so a missing dependency fails at
    // construction rather than on the first createMatchQueryBuilder call.
    this.dataAccessModelFactory = Preconditions.checkNotNull(dataAccessModelFactory);
    this.functionProviderFactory = Preconditions.checkNotNull(functionProviderFactory);
    this.semQLModelFactory = Preconditions.checkNotNull(semQLModelFactory);
    this.dataAccessSelectQueryBuilderFactory =
        Preconditions.checkNotNull(dataAccessSelectQueryBuilderFactory);
  }

  @Override
  public MatchQueryBuilder createMatchQueryBuilder(final IModel model) {
    // All four parts come from the same model argument, evaluated left to right in
    // constructor-argument order. The function provider is requested with the flag false.
    return new DefaultMatchQueryBuilder(dataAccessModelFactory.createDataAccessModel(model),
        functionProviderFactory.createFunctionProvider(model, false),
        semQLModelFactory.createSemQLModel(model),
        dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(model));
  }

}
