/*
 * Wraps another physical model factory and memoizes its result per logical model. Weak keys match
 * models by identity and let entries go once a model is collected. Soft values may be reclaimed
 * under memory pressure and rebuilt on demand.
 */
package com.drarara.mdm.runtime.model.factory;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.cache.InvalidatableCache;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;

public class CachingPhysicalModelFactory implements PhysicalModelFactory, InvalidatableCache<IModel> {

	private final LoadingCache<IModel, IPhysicalModel> loadingCache;

	public CachingPhysicalModelFactory(final PhysicalModelFactory delegatingFactory) {
		checkNotNull(delegatingFactory);
		final CacheLoader<IModel, IPhysicalModel> cacheLoader = new CacheLoader<IModel, IPhysicalModel>() {
			@Override
			public IPhysicalModel load(final IModel logicalModel) {
				return delegatingFactory.createPhysicalModel(logicalModel);
			}
		};
		loadingCache = CacheBuilder.newBuilder().weakKeys().softValues().build(cacheLoader);
	}


	@Override
	public IPhysicalModel createPhysicalModel(final IModel model) {
		// Loads through the delegate on a miss; a loading failure comes back wrapped in
		// UncheckedExecutionException.
		return loadingCache.getUnchecked(model);
	}

	@Override
	public void invalidate(final IModel key) {
		// Removes all entries whose model name matches the key's name, so the key need not be the
		// cached instance.
		loadingCache.asMap().keySet()
			.removeIf(k -> k.getName().equals(key.getName()));
	}

}
