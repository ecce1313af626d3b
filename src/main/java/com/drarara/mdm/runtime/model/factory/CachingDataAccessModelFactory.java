/*
 * Wraps another data access model factory and memoizes its result per logical model. With weak
 * keys, entries are found by model identity and disappear once the model is garbage-collected.
 * Soft values may be reclaimed under memory pressure and are then rebuilt by the delegate on the
 * next request.
 */
package com.drarara.mdm.runtime.model.factory;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.cache.InvalidatableCache;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;

public class CachingDataAccessModelFactory implements DataAccessModelFactory, InvalidatableCache<IModel> {
	private final LoadingCache<IModel, IDataAccessModel> loadingCache;

	public CachingDataAccessModelFactory(final DataAccessModelFactory delegatingFactory) {
		assertArgumentNotNull(delegatingFactory);
		final CacheLoader<IModel, IDataAccessModel> cacheLoader = new CacheLoader<IModel, IDataAccessModel>() {
			@Override
			public IDataAccessModel load(final IModel logicalModel) {
				return delegatingFactory.createDataAccessModel(logicalModel);
			}
		};
		loadingCache = CacheBuilder.newBuilder().weakKeys().softValues().build(cacheLoader);
	}

	@Override
	public IDataAccessModel createDataAccessModel(final IModel model) {
		// Any exception the delegate throws while loading arrives wrapped in
		// UncheckedExecutionException.
		return loadingCache.getUnchecked(model);
	}

	@Override
	public void invalidate(final IModel key) {
		// Drops every cached model whose name equals the key's name, not only the key instance.
		// The key itself does not need to be in the cache.
		loadingCache.asMap().keySet()
				.removeIf(k -> k.getName().equals(key.getName()));
	}
}
