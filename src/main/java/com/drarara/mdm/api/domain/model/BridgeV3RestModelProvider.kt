/*
 * Keeps one RestModel per data location in a size-bounded Guava loading cache, built on demand by
 * createRestModels when getModel misses. If the eager-load system property is on, start() warms
 * the cache for every data location once the platform is ready, either at once or through a status
 * listener that removes itself after the first ready event. After warming, a data location list
 * listener loads models for locations not yet cached. Model creation combines the logical model,
 * data access model and parser, and also requests each application's model; a runtime failure is
 * rethrown, so nothing is cached and the next access retries.
 */
package com.drarara.mdm.api.domain.model

import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.api.domain.RestModel
import com.drarara.mdm.api.domain.RestModelProvider
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.events.DataLocationEventBus
import com.drarara.mdm.datahub.events.DataLocationListChangedEvent
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.infra.DataAccessParserProvider
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.dataui.domain.appmodel.impl.BridgeV3ApplicationModelProvider
import com.drarara.platform.infra.config.SystemProps
import com.drarara.platform.setup.IPlatformStatusChangedListener
import com.drarara.platform.setup.IPlatformStatusProvider
import com.drarara.platform.setup.PlatformStatus
import com.drarara.platform.setup.PlatformStatusChangedEvent
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BridgeV3RestModelProvider
    (
    private val logicalModelProvider: DataLocationLogicalModelProvider,
    private val dataAccessModelProvider: DataAccessModelProvider,
    private val dataAccessParserProvider: DataAccessParserProvider,
    private val dataLocationAdminService: DataLocationAdminService,
    private val platformStatusProvider: IPlatformStatusProvider,
    private val eventBus: DataLocationEventBus,
    private val unsecuredApplicationModelProvider: BridgeV3ApplicationModelProvider
) : RestModelProvider {

    private val logger: Logger = LoggerFactory.getLogger(this.javaClass)

    // The cache spec comes from the named system property, falling back to a maximum of 50
    // entries; an evicted model is rebuilt transparently on the next getModel.
    private val models = SystemProperties.cacheBuilderSpecProperty(
            "mdm.api.domain.restmodel.cachespec", CacheBuilder.newBuilder().maximumSize(50))
            .build(object : CacheLoader<DataLocationName, RestModel>() {
                override fun load(dataLocationName: DataLocationName): RestModel {
                    return createRestModels(dataLocationName)
                }
            }
            )

    private val platformStatusChangedListener = object : IPlatformStatusChangedListener {
        override fun platformStatusChanged(pEvent: PlatformStatusChangedEvent) {
            // If eager loading is off when the ready event arrives, the listener stays registered
            // and does nothing.
            if (isEagerUnsecuredModelCacheLoadEnabled() && pEvent.newStatus == PlatformStatus.PLATFORM_READY) {
                logger.debug("Platform status is ready: Loading Data Location models")
                // Removing the listener before loading means models are preloaded and the
                // list-change listener is registered at most once through this path.
                platformStatusProvider.removePlatformStatusChangeListener(this)
                maybeLoadModels()
                registerOnDataLocationListChangeEventListener()
            }
        }
    }

    private fun isEagerUnsecuredModelCacheLoadEnabled(): Boolean {
        return SystemProps.getBooleanValue(
            SystemProps.Prop.REST_MODEL_UNSECURED_CACHE_EAGER_LOAD
        )
    }

    private fun getAllDataLocationNames(): Collection<DataLocationName> {
        return dataLocationAdminService.getDataLocationNames().map { it }
    }

    // Nothing is preloaded unless start is called; without it the cache fills only as getModel is
    // called.
    fun start() {
        if (isEagerUnsecuredModelCacheLoadEnabled()) {
            if (platformStatusProvider.getPlatformStatus() == PlatformStatus.PLATFORM_READY) {
                logger.debug("Platform status is ready: Loading Data Location models")
                maybeLoadModels()
                registerOnDataLocationListChangeEventListener()
            }
            else {
                logger.debug("Platform status not ready yet: Waiting for platform to be ready...")
                platformStatusProvider.addPlatformStatusChangeListener(platformStatusChangedListener)
            }
        }
    }

    private fun registerOnDataLocationListChangeEventListener() {
        eventBus.register(object : DataLocationEventBus.Listener {
            override fun onListChanged(listChangedEvent: DataLocationListChangedEvent) {
                updateModelCache()
            }
        })
    }

    // Only adds models: locations no longer listed are not evicted here. For example, with
    // existing {A, B, C} and cached {A, B}, only C is loaded.
    private fun updateModelCache() {
        val existingDataLocations =
            dataLocationAdminService
                .getDataLocationNames()
                .associateBy { it }

        // asMap keys are the entries present right now, so evicted or failed locations count as
        // new and are loaded again.
        val currentCachedDataLocations = models.asMap().keys

        val newDataLocations = existingDataLocations.keys.subtract(currentCachedDataLocations)
        if (newDataLocations.isNotEmpty()) {
            logger.debug(
                "Loading {} models for new data locations: {}",
                newDataLocations.size,
                newDataLocations.joinToString { "'${it}'" })
            maybeLoadModels(newDataLocations)
        }
    }

    // The default argument is evaluated per call, so each no-argument call fetches the current
    // full list of names.
    private fun maybeLoadModels(dataLocationNames: Collection<DataLocationName> = getAllDataLocationNames()) {
        dataLocationNames.forEach { dataLocationName ->
            try {
                // getUnchecked wraps loader exceptions in UncheckedExecutionException; catching
                // here keeps one failing location from stopping the rest.
                getModel(dataLocationName)
            } catch (e: Exception) {
                // Failures are ignored; loading is retried on next access
            }
        }
    }

    override fun getModel(dataLocationName: DataLocationName): RestModel {
        // Triggers createRestModels on a miss; concurrent callers for the same name wait on a
        // single load.
        return models.getUnchecked(dataLocationName)
    }

    override fun isModelLoaded(dataLocationName: DataLocationName): Boolean {
        // Checks presence only and never triggers a load.
        return models.asMap().containsKey(dataLocationName)
    }

    override fun invalidateModel(dataLocationName: DataLocationName) {
        // Filtering the current keys makes invalidating an uncached name a no-op.
        models.invalidateAll(models.asMap().keys.filter { dlocName -> dlocName == dataLocationName })
    }

    private fun createRestModels(dataLocationName: DataLocationName): RestModel {
        logger.debug("Creating REST API models for data location '{}'", dataLocationName)

        // These three lookups sit outside the try, so their failures propagate without the
        // invalidate call.
        val logicalModel = logicalModelProvider.getLogicalModel(dataLocationName)
        val dataAccessParser = dataAccessParserProvider.getDataAccessParser(dataLocationName)
        val dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName)

        try {
            val model = BridgeV3RestModelFactory(dataLocationName, logicalModel, dataAccessModel, dataAccessParser).createModel()

            val applications = logicalModel.applications
            applications.forEach {
                // The returned application model is discarded; the call is there so each
                // application's model is built along with the REST model, and a failure for any
                // application fails the whole load.
                unsecuredApplicationModelProvider.getApplicationModel(dataLocationName, ApplicationName.valueOf(it.name))
                logger.debug("REST API model created for application '{}' in data location '{}'",
                    it.name,
                    dataLocationName)
            }

            logger.debug("REST API models created for data location '{}'", dataLocationName)
            return model
        }
        catch (e: RuntimeException) {
            invalidateModel(dataLocationName)
            // Rethrowing means the cache stores no value for this name, so the next getModel runs
            // the loader again.
            throw e
        }
    }

}
