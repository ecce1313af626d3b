/*
 * Serves application models pruned to what the caller's roles allow, caching one secured model per
 * data location, application and role set. On a cache miss, the unsecured model is fetched from
 * the wrapped provider and authorizations are built from the data location's logical model and the
 * roles. ApplicationModelSecurityProcessor then prunes the model. An application the roles may not
 * see is reported as NoSuchApplicationModelException. Roles are read from SecurityContextHolder on
 * every lookup, so the same call can return different models for different users.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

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
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.NoSuchApplicationModelException;
import com.drarara.mdm.dataui.domain.appmodel.impl.CachingApplicationModelProvider;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityFilteredAppModelProvider implements CachingApplicationModelProvider {

    private final ApplicationModelProvider unsecuredApplicationModelProvider;
    private final DataLocationLogicalModelProvider logicalModelProvider;
    /**
     * Holds one secured model per key. The cache builder comes from a system property, with a
     * builder capped at 50 entries supplied as the default.
     */
    private final LoadingCache<CacheKey, ApplicationModel> securedModelCache;
    /**
     * A weak interner lets equal secured models built for different keys share one instance while
     * that instance is still referenced.
     */
    private final Interner<ApplicationModel> modelInterner;
    private final DataModelAuthorizationService dataModelAuthorizationService;
    private final DashboardDomainService dashboardDomainService;

    /**
     * AutoValue generates equals and hashCode over all three fields, so users with the same role
     * set share one entry. Because roles are an ImmutableSet, the order in which roles are listed
     * does not matter.
     */
    @AutoValue
    abstract static class CacheKey {
        public abstract DataLocationName dlocName();

        public abstract ApplicationName appName();

        public abstract ImmutableSet<String> roles();

        public static CacheKey create(
                DataLocationName dlocName,
                ApplicationName appName,
                ImmutableSet<String> roles) {
            return new AutoValue_SecurityFilteredAppModelProvider_CacheKey(dlocName, appName, roles);
        }
    }

    private final Logger logger = LoggerFactory.getLogger(getClass());

    public SecurityFilteredAppModelProvider(
            ApplicationModelProvider unsecuredApplicationModelProvider,
            DataLocationLogicalModelProvider logicalModelProvider,
            DataModelAuthorizationService dataModelAuthorizationService,
            DashboardDomainService dashboardDomainService) {
        this.unsecuredApplicationModelProvider = unsecuredApplicationModelProvider;
        this.logicalModelProvider = logicalModelProvider;
        this.dataModelAuthorizationService = dataModelAuthorizationService;
        this.dashboardDomainService = Preconditions.checkNotNull(dashboardDomainService);

        // The loader delegates to createApplicationModel. Guava wraps any exception thrown by load
        // before it reaches the caller.
        securedModelCache = cacheBuilder().build(new CacheLoader<CacheKey, ApplicationModel>() {
            @Override
            public ApplicationModel load(CacheKey cacheKey) throws Exception {
                return createApplicationModel(cacheKey);
            }
        });

        modelInterner = Interners.newWeakInterner();
    }

    private static CacheBuilder<Object, Object> cacheBuilder() {
        return SystemProperties.cacheBuilderSpecProperty(
                "mdm.dataui.domain.appmodel.security.cachespec",
                CacheBuilder.newBuilder().maximumSize(50));
    }

    @Override
    public ApplicationModel getApplicationModel(DataLocationName dlocName, ApplicationName appName) {
        try {
            // getUnchecked wraps loader failures in UncheckedExecutionException. Rethrowing a
            // RuntimeException cause lets callers catch NoSuchApplicationModelException directly,
            // while a checked cause stays wrapped.
            return securedModelCache.getUnchecked(cacheKey(dlocName, appName));
        } catch (UncheckedExecutionException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            } else {
                throw e;
            }
        }
    }

    @Override
    public boolean isApplicationModelLoaded(DataLocationName dlocName, ApplicationName appName) {
        Objects.requireNonNull(dlocName);
        Objects.requireNonNull(appName);

        // Reading through asMap does not trigger a load. The check covers only the current
        // caller's role set, so a model cached for other roles does not count.
        return securedModelCache
                .asMap()
                .containsKey(cacheKey(dlocName, appName));
    }

    @Override
    public void invalidateApplicationModels(DataLocationName dataLocationName) {
        // Removes the entries for every role set under this data location and leaves other
        // locations untouched. Keys are copied into a list first so that invalidation does not run
        // while the live key view is being iterated.
        List<CacheKey> toInvalidate = securedModelCache.asMap().keySet().stream()
                .filter(key -> key.dlocName().equals(dataLocationName))
                .collect(Collectors.toList());
        securedModelCache.invalidateAll(toInvalidate);
    }

    private ApplicationModel createApplicationModel(CacheKey cacheKey) {
        logger.debug("Creating secured model for {}", cacheKey);

        DataLocationName dlocName = cacheKey.dlocName();

        ApplicationModel unsecuredModel = unsecuredApplicationModelProvider.getApplicationModel(dlocName, cacheKey.appName());

        LogicalModelAuthorizations logicalModelAuthz = LogicalModelAuthorizations.createLogicalModelAuthorizations(
                logicalModelProvider.getLogicalModel(dlocName), cacheKey.roles());

        ApplicationModelSecuritySupport securitySupport = new ApplicationModelSecuritySupport(
                dataModelAuthorizationService,
                logicalModelAuthz);

        ApplicationModelSecurityProcessor processor = ApplicationModelSecurityProcessor.create(dlocName, dashboardDomainService, securitySupport);

        // processModel() returns null if the application is not allowed for these roles
        ApplicationModel processedModel = processor.processModel(unsecuredModel);
        // Because the exception is thrown from inside the loader, nothing is cached for the key.
        // The next lookup with the same roles tries the whole build again.
        if (processedModel == null) {
            logger.info("Application [{}.{}] not authorized for roles {}", cacheKey.dlocName(), cacheKey.appName(), cacheKey.roles());
            throw new NoSuchApplicationModelException(dlocName, cacheKey.appName());
        }

        logger.debug("Secured model created for {}", cacheKey);

        // The property is read on each load and defaults to true, so a change affects only models
        // built afterwards.
        if (shouldUseInterner()) {
            return modelInterner.intern(processedModel);
        }

        return processedModel;
    }

    private CacheKey cacheKey(DataLocationName dataLocationName, ApplicationName applicationName) {
        // Roles are taken from SecurityContextHolder at call time and become part of the key.
        return CacheKey.create(dataLocationName, applicationName, SecurityContextHolder.getUserRoles());
    }

    private boolean shouldUseInterner() {
        return SystemProperties.booleanProp("com.drarara.mdm.dataui.domain.appmodel.security.useModelInterner", true);
    }
}
