/*
 * Builds, caches and invalidates the authorization views that a set of roles has on one data
 * location's model. Both public getters share one loading cache keyed by the location plus an
 * immutable copy of the role names. One load therefore computes the logical and data-access
 * authorizations together, and each getter reads its half. On a miss, createModelAuthorizations
 * fetches the location's logical model, derives the data access model and parser, and combines
 * them. invalidate drops every cached role combination for a location, so the next request
 * rebuilds from the model then returned.
 */
package com.drarara.mdm.datahub.security;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.cache.InvalidatableCache;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Default implementation for {@link ModelAuthorizationsProvider}, backed by a Guava loading cache.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultModelAuthorizationsProvider implements ModelAuthorizationsProvider, InvalidatableCache<DataLocationName> {

	private static final String DATA_MODEL_AUTHORIZATIONS_CACHE_NAME = "com.drarara.mdm.dataModelAuthorizationsCacheService";

	// Default expiration after last access, in minutes
	private static final long DEFAULT_EXPIRATION_TIME_MN = 30;

	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;
	private final DataAccessModelFactory dataAccessModelFactory;
	/**
	 * Entries expire after the configured idle time; a failed load is not stored, so the next
	 * request for that key retries it.
	 */
	private final LoadingCache<CacheKey, ModelAuthorizations> authorizationsCache;
	private final DataAccessParserProvider dataAccessParserProvider;

	/**
	 * AutoValue equality covers both fields, and ImmutableSet equality ignores order, so roles {A,
	 * B} and {B, A} on one location hit the same entry.
	 */
	@AutoValue
	static abstract class CacheKey {
		public abstract DataLocationName dataLocationName();

		public abstract ImmutableSet<String> roleNames();

		public static CacheKey create(DataLocationName dataLocationName, ImmutableSet<String> roleNames) {
			return new AutoValue_DefaultModelAuthorizationsProvider_CacheKey(dataLocationName, roleNames);
		}
	}

	/**
	 * Pairs the two views produced by a single load, so both stem from the same logical model
	 * instance.
	 */
	@AutoValue
	static abstract class ModelAuthorizations {
		public abstract LogicalModelAuthorizations logicalModelAuthorizations();

		public abstract DataAccessModelAuthorizations dataAccessModelAuthorizations();

		public static ModelAuthorizations create(LogicalModelAuthorizations logicalModelAuthorizations, DataAccessModelAuthorizations dataAccessModelAuthorizations) {
			return new AutoValue_DefaultModelAuthorizationsProvider_ModelAuthorizations(logicalModelAuthorizations, dataAccessModelAuthorizations);
		}
	}


	public DefaultModelAuthorizationsProvider(
		DataLocationLogicalModelProvider dataLocationLogicalModelProvider,
		DataAccessModelFactory dataAccessModelFactory,
		DataAccessParserProvider dataAccessParserProvider
	) {
		this.dataAccessParserProvider = dataAccessParserProvider;

		this.dataLocationLogicalModelProvider = Preconditions.checkNotNull(dataLocationLogicalModelProvider);
		this.dataAccessModelFactory = Preconditions.checkNotNull(dataAccessModelFactory);
		// The builder with 30-minute expiry after access is passed, together with the cache name,
		// to SystemProperties.cacheBuilderSpecProperty. Its result builds the cache around a
		// loader that delegates to createModelAuthorizations.
		this.authorizationsCache =
			SystemProperties.cacheBuilderSpecProperty(
				DATA_MODEL_AUTHORIZATIONS_CACHE_NAME,
				CacheBuilder.newBuilder()
					.expireAfterAccess(DEFAULT_EXPIRATION_TIME_MN, TimeUnit.MINUTES)
			)
				.build(new CacheLoader<CacheKey, ModelAuthorizations>() {
					@Override
					public ModelAuthorizations load(CacheKey key) throws Exception {
						return createModelAuthorizations(key.dataLocationName(), key.roleNames());
					}
				});

	}

	@Override
    public DataAccessModelAuthorizations getDataAccessModelAuthorizations(
		DataLocationName dataLocationName,
		Set<String> roleNames
	) {
		// Copying the roles keeps the key unaffected by later changes to the caller's set;
		// getUnchecked wraps any loader exception in an unchecked Guava exception.
		return authorizationsCache.getUnchecked(CacheKey.create(dataLocationName, ImmutableSet.copyOf(roleNames)))
			.dataAccessModelAuthorizations();
	}

	@Override
	public LogicalModelAuthorizations getLogicalModelAuthorizations(
		DataLocationName dataLocationName,
		Set<String> roleNames
	) {
		return authorizationsCache.getUnchecked(CacheKey.create(dataLocationName, ImmutableSet.copyOf(roleNames)))
			.logicalModelAuthorizations();
	}


	@Override
	public void invalidate(DataLocationName datalocation) {
		// Keys are collected into a list before invalidating, so removal does not run while the
		// live key view is being streamed.
		final List<CacheKey> toInvalidate = authorizationsCache.asMap().keySet().stream()
			.filter(key -> key.dataLocationName().equals(datalocation))
			.collect(Collectors.toList());

		authorizationsCache.invalidateAll(toInvalidate);
	}

	/**
	 * Order matters: the data access authorizations are built from the logical authorizations, so
	 * those must exist first, and both rest on the same logical model fetched once.
	 */
	private ModelAuthorizations createModelAuthorizations(DataLocationName datalocationName, Set<String> roleNames) {
		final IModel logicalModel = dataLocationLogicalModelProvider.getLogicalModel(datalocationName);
		final IDataAccessModel dataAccessModel = dataAccessModelFactory.createDataAccessModel(logicalModel);
		final LogicalModelAuthorizations logicalModelAuthorizations = LogicalModelAuthorizations.createLogicalModelAuthorizations(
			logicalModel,
			roleNames
		);
		final IDataAccessParser dataAccessParser = dataAccessParserProvider.getDataAccessParser(datalocationName) ;
		DataAccessModelAuthorizations dataAccessModelAuthorizations
			= DataAccessModelAuthorizations.create(dataAccessModel, logicalModelAuthorizations, dataAccessParser);
		return ModelAuthorizations.create(logicalModelAuthorizations, dataAccessModelAuthorizations);
	}

}
