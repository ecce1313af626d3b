/*
 * Serves REST models filtered by the current user's roles, caching one filtered model per data
 * location and role set. getModel builds a CacheKey from the location and the roles in
 * SecurityContextHolder. On a miss, createModel fetches the unfiltered model from the wrapped
 * provider, builds authorizations from the logical model and the key's roles, and runs
 * RestModelSecurityProcessor. invalidateModel clears the wrapped provider first, then every cached
 * entry for that location, whatever its roles.
 */
package com.drarara.mdm.api.domain.model.security;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.api.domain.RestModel;
import com.drarara.mdm.api.domain.RestModelProvider;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityFilteredRestModelProvider implements RestModelProvider {

    @AutoValue
    abstract static class CacheKey {
        public abstract DataLocationName dlocName();

        public abstract ImmutableSet<String> roles();

        public static CacheKey create(DataLocationName dlocName, ImmutableSet<String> roles) {
            return new AutoValue_SecurityFilteredRestModelProvider_CacheKey(dlocName, roles);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(SecurityFilteredRestModelProvider.class);

    private final RestModelProvider unsecuredApplicationModelProvider;
    private final DataLocationLogicalModelProvider logicalModelProvider;
    /**
     * Holds one filtered model per location and role set; its size bound comes from cacheBuilder.
     */
    private final LoadingCache<CacheKey, RestModel> securedModelCache;
    private final Interner<RestModel> modelInterner;
    private final DataModelAuthorizationService dataModelAuthorizationService;

    public SecurityFilteredRestModelProvider(RestModelProvider unsecuredRestModelProvider,
                                             DataLocationLogicalModelProvider logicalModelProvider,
                                             DataModelAuthorizationService dataModelAuthorizationService) {
        this.unsecuredApplicationModelProvider = Preconditions.checkNotNull(unsecuredRestModelProvider);
        this.logicalModelProvider = Preconditions.checkNotNull(logicalModelProvider);
        this.dataModelAuthorizationService = Preconditions.checkNotNull(dataModelAuthorizationService);
        this.securedModelCache = cacheBuilder().build(new CacheLoader<CacheKey, RestModel>() {
            @Override
            public RestModel load(CacheKey cacheKey) throws Exception {
                return createModel(cacheKey);
            }
        });
        // A weak interner lets equal models built for different role sets share one instance,
        // while still letting unused models be collected.
        this.modelInterner = Interners.newWeakInterner();
    }

    private static CacheBuilder<Object, Object> cacheBuilder() {
        // The default builder caps the cache at 50 entries; it is handed to SystemProperties along
        // with the named cache spec property.
        return SystemProperties.cacheBuilderSpecProperty("mdm.api.domain.security.cachespec", CacheBuilder.newBuilder().maximumSize(50L));
    }


    @Override
    public RestModel getModel(DataLocationName dlocName) {
        Objects.requireNonNull(dlocName);
        // getUnchecked wraps an exception thrown by the loader in UncheckedExecutionException, and
        // a failed load is not cached, so the next call tries again.
        try {
            return securedModelCache.getUnchecked(cacheKey(dlocName));
        } catch (UncheckedExecutionException e) {
            // Unwraps runtime causes such as the not-authorized error from createModel, so callers
            // see the original exception; any other cause is rethrown still wrapped.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            } else {
                throw e;
            }
        }
    }

    @Override
    public boolean isModelLoaded(DataLocationName dataLocationName) {
        Objects.requireNonNull(dataLocationName);
        // Checks only the entry for the current user's roles and does not trigger a load.
        return securedModelCache.asMap().containsKey(cacheKey(dataLocationName));
    }

    @Override
    public void invalidateModel(DataLocationName dataLocationName) {
        unsecuredApplicationModelProvider.invalidateModel(dataLocationName);
        // One location can have several entries, one per role set, so keys are scanned; they are
        // collected into a list before any are removed from the live key view.
        final List<CacheKey> toInvalidate = securedModelCache.asMap().keySet().stream()
                .filter(key -> key.dlocName().equals(dataLocationName))
                .collect(Collectors.toList());
        securedModelCache.invalidateAll(toInvalidate);
    }


    private RestModel createModel(CacheKey cacheKey) {
        logger.debug("Creating REST API secured model for key {}", cacheKey);
        DataLocationName dlocName = cacheKey.dlocName();
        final RestModel unsecuredModel = unsecuredApplicationModelProvider.getModel(dlocName);
        // Authorizations come from the key's roles, not the security context, so the loaded value
        // depends only on the key.
        final LogicalModelAuthorizations logicalModelAuthz = LogicalModelAuthorizations.createLogicalModelAuthorizations(logicalModelProvider.getLogicalModel(dlocName), cacheKey.roles());

        final RestModelSecurityProcessor processor = new RestModelSecurityProcessor(dlocName, logicalModelAuthz, dataModelAuthorizationService);

        final RestModel processedModel = processor.processModel(unsecuredModel);
        // A null result means the roles have no grant on the model; throwing keeps the cache from
        // storing anything, and getModel rethrows the error.
        if (processedModel == null) {
            throw new RuntimeException("Model for dataloc [" + dlocName + "] not authorized for roles " + cacheKey.roles());
        }

        logger.debug("REST API Secured model created for key = {}", cacheKey);
        // If an equal model is already interned and still reachable, that instance is returned
        // instead.
        return shouldUseInterner() ? modelInterner.intern(processedModel) : processedModel;
    }

    private CacheKey cacheKey(DataLocationName dataLocationName) {
        // Roles are read from the security context at each call, so the key follows whichever user
        // is calling.
        return CacheKey.create(dataLocationName, SecurityContextHolder.getUserRoles());
    }

    private static boolean shouldUseInterner() {
        // Interning is on unless this property is set to false.
        return SystemProperties.booleanProp("com.drarara.mdm.dataui.domain.appmodel.security.useModelInterner", true);
    }

}
