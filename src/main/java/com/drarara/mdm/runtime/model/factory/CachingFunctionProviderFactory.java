/*
 * Caches function providers per pair of logical model and onlyProcedures flag, and delegates their
 * creation to another factory. Built-in providers and the category provider pass straight through
 * to the delegate without caching.
 */
package com.drarara.mdm.runtime.model.factory;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.parsing.functions.ICategoryProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.Objects;

import javax.annotation.Nonnull;

public class CachingFunctionProviderFactory implements FunctionProviderFactory {

	private final LoadingCache<CacheKey, IFunctionProvider> modelFunctionProviders;
	/**
	 * Kept for the pass-through methods. The loader captures the same object through the
	 * constructor parameter.
	 */
	private final FunctionProviderFactory delegatingFunctionProviderFactory;

	public CachingFunctionProviderFactory(final FunctionProviderFactory delegatingFactory) {
		this.delegatingFunctionProviderFactory = checkNotNull(delegatingFactory);
		this.modelFunctionProviders = CacheBuilder.newBuilder()
				.weakKeys()
				.softValues()
				.build(new CacheLoader<CacheKey, IFunctionProvider>() {
					@Override
                    @Nonnull
					public IFunctionProvider load(@Nonnull final CacheKey cacheKey) {
						// The loader unpacks the key and builds the provider through the delegate.
						return delegatingFactory.createFunctionProvider(cacheKey.model, cacheKey.onlyProcedures);
					}
				});
	}

	@Override
	public IFunctionProvider createFunctionProvider(final IModel model, final boolean onlyProcedures) {
		// A delegate failure during loading is thrown wrapped in UncheckedExecutionException.
		return modelFunctionProviders.getUnchecked(new CacheKey(model, onlyProcedures));
	}

	@Override
    public IFunctionProvider getBuiltinFunctionProvider(final DBType dbType) {
		// Not cached, so each call reaches the delegate.
		return delegatingFunctionProviderFactory.getBuiltinFunctionProvider(dbType);
	}

	@Override
    public ICategoryProvider getCategoryProvider() {
		return delegatingFunctionProviderFactory.getCategoryProvider();
	}


	/**
	 * Combines the model and the flag, so the procedures-only provider and the full provider for
	 * one model are cached as separate entries.
	 */
	private static class CacheKey{
		private final IModel model;
		private final boolean onlyProcedures;

		private CacheKey(final IModel model, final boolean onlyProcedures) {
			this.model = model;
			this.onlyProcedures = onlyProcedures;
		}

		@Override
		public boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			if ((o == null) || (getClass() != o.getClass())) {
				return false;
			}
			final CacheKey cacheKey = (CacheKey) o;
			// Keys are equal when the flags match and the models are equal under Objects.equals,
			// which also accepts two null models.
			return (onlyProcedures == cacheKey.onlyProcedures)
					&& Objects.equals(model, cacheKey.model);
		}

		@Override
		public int hashCode() {
			// Hashes the same two fields that equals compares, so equal keys share a hash.
			return Objects.hash(model, onlyProcedures);
		}
	}

}
