/*
 * Builds and caches one data access parser per model. Each parser is assembled from a data access
 * model, a function provider and a default bind variable provider, all derived from that model.
 * The cache uses weak keys, so entries are found by identity of the model object. It also uses
 * soft values, so the garbage collector may drop a parser and the next request rebuilds it.
 * invalidate removes entries by model name rather than by identity.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.cache.InvalidatableCache;
import com.drarara.commons.util.cache.LoadingCacheUtil;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessParserImpl;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

/**
 * Implementation of DataAccessParserFactory caching one parser per model.
 *
 */
public class DefaultDataAccessParserFactory implements DataAccessParserFactory, InvalidatableCache<IModel> {

    private final DataAccessModelFactory dataAccessModelFactory;
    private final LoadingCache<IModel, IDataAccessParser> loadingCache;
    private final FunctionProviderFactory functionProviderFactory;

    public DefaultDataAccessParserFactory(final DataAccessModelFactory pDataAccessModelFactory,
                                          final FunctionProviderFactory pFunctionProviderFactory) {
        this.dataAccessModelFactory = Preconditions.checkNotNull(pDataAccessModelFactory);
        this.functionProviderFactory = Preconditions.checkNotNull(pFunctionProviderFactory);
        // With weakKeys, two equal but distinct model instances get separate cached parsers.
        // softValues lets memory pressure reclaim parsers, which the loader then recreates on
        // demand.
        this.loadingCache = CacheBuilder.newBuilder()
                .weakKeys()
                .softValues()
                .build(CacheLoader.from(model -> doCreateDataAccessParser((IModel) model)));
    }

    @Override
    public IDataAccessParser createDataAccessParser(final IModel model) {
        // Returns the cached parser for this exact model instance, building it through
        // doCreateDataAccessParser on a miss.
        return LoadingCacheUtil.getUncheckedUnwrappingExceptions(loadingCache, model);

    }

    private IDataAccessParser doCreateDataAccessParser(final IModel logicalModel) {
        // Each call builds all three collaborators afresh from the logical model; they are shared
        // only through the cached parser.
        IDataAccessModel dataAccessModel = this.dataAccessModelFactory.createDataAccessModel(logicalModel);
        IFunctionProvider functionProvider = this.functionProviderFactory.createFunctionProvider(logicalModel, false);
        BindVariableProvider bindVariableProvider = BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);

        return new DataAccessParserImpl(dataAccessModel, functionProvider, bindVariableProvider);
    }

    @Override
    public void invalidate(IModel key) {
        // Drops every cached entry whose model has the same name as key, so other instances with
        // that name are evicted too, not just the one identical to key. Removing through
        // asMap().keySet() takes the entries out of the cache itself.
        loadingCache.asMap().keySet().removeIf(k -> k.getName().equals(key.getName()));
    }
}
