/*
 * Wraps another SemQL model factory and memoizes the attribute provider registry it builds for
 * each logical model. Weak keys compare models by identity and drop entries for collected models.
 * Soft values may be cleared under memory pressure, after which the next request rebuilds the
 * registry through the delegate.
 */
package com.drarara.mdm.runtime.model.factory;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.cache.InvalidatableCache;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;

public class CachingSemQLModelFactory implements SemQLModelFactory, InvalidatableCache<IModel> {

    private final LoadingCache<IModel, SemQLAttributeProviderRegistry> loadingCache;

    public CachingSemQLModelFactory(final SemQLModelFactory delegatingFactory) {
        assertArgumentNotNull(delegatingFactory);
        final CacheLoader<IModel, SemQLAttributeProviderRegistry> cacheLoader = new CacheLoader<IModel, SemQLAttributeProviderRegistry>() {
            @Override
            public SemQLAttributeProviderRegistry load(final IModel logicalModel) {
                return delegatingFactory.createSemQLModel(logicalModel);
            }
        };
        loadingCache = CacheBuilder.newBuilder().weakKeys().softValues().build(cacheLoader);
    }

    @Override
    public SemQLAttributeProviderRegistry createSemQLModel(final IModel model) {
        // On a miss, the delegate builds the registry; its failures surface wrapped in
        // UncheckedExecutionException.
        return loadingCache.getUnchecked(model);
    }

    @Override
    public void invalidate(final IModel key) {
        // Evicts every cached model that shares the key's name, whichever instance it is.
        loadingCache.asMap().keySet().removeIf(k -> k.getName().equals(key.getName()));
    }
}
