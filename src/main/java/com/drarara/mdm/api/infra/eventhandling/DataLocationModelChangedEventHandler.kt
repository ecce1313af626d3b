/*
 * Keeps cached REST models in step with changes to a data location's model, subscribing itself to
 * a Guava EventBus when it is constructed. On a model-changed event it first drops the secured
 * REST model and the unsecured application models for that location. Then, only if a system
 * property enables eager loading, the location is still registered and the event allows loading,
 * it rebuilds the unsecured REST model and one application model per application in the logical
 * model. Status-changed events are only logged at debug level.
 */
package com.drarara.mdm.api.infra.eventhandling

import com.google.common.eventbus.EventBus
import com.google.common.eventbus.Subscribe
import com.drarara.mdm.api.domain.RestModelProvider
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.events.DataLocationModelChangedEvent
import com.drarara.mdm.datahub.events.DataLocationStatusChangedEvent
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.dataui.domain.appmodel.impl.BridgeV3ApplicationModelProvider
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.platform.infra.config.SystemProps
import org.slf4j.LoggerFactory

class DataLocationModelChangedEventHandler(
    eventBus: EventBus,
    private val restModelProvider: RestModelProvider,
    private val unsecuredRestModelProvider: RestModelProvider,
    private val dataLocationAdminService: DataLocationAdminService,
    private val logicalModelProvider: DataLocationLogicalModelProvider,
    private val unsecuredApplicationModelProvider: BridgeV3ApplicationModelProvider
) {
    private val logger = LoggerFactory.getLogger(this.javaClass)

    init {
        // Registering in init means events are delivered as soon as the handler exists; the bus
        // dispatches by parameter type, so each handleEvent overload receives only its own event
        // class.
        eventBus.register(this)
    }

    /**
     * Looked up on every model-changed event instead of being held in a field.
     */
    private fun isEagerUnsecuredModelCacheLoadEnabled(): Boolean {
        return SystemProps.getBooleanValue(SystemProps.Prop.REST_MODEL_UNSECURED_CACHE_EAGER_LOAD)
    }

    @Subscribe
    fun handleEvent(event: DataLocationModelChangedEvent) {
        // Invalidation comes before any reload so that the getModel calls below do not reuse
        // entries cached before the change.
        restModelProvider.invalidateModel(event.dataLocationName)
        unsecuredApplicationModelProvider.invalidateApplicationModels(event.dataLocationName)
        logger.debug(
            "REST models cleared for data location '{}'",
            event.dataLocationName.nameString()
        )
        if (isEagerUnsecuredModelCacheLoadEnabled()) {
            // A location no longer listed by the admin service is only invalidated, never
            // reloaded.
            if (dataLocationAdminService.dataLocationNames.contains(event.dataLocationName)) {
                if (event.isLoadModelsEnabled) {
                    logger.debug(
                        "Loading unsecured REST models for data location '{}'",
                        event.dataLocationName.nameString()
                    )
                    // The returned model is discarded; the call is made only to fill the unsecured
                    // provider ahead of the first request.
                    unsecuredRestModelProvider.getModel(event.dataLocationName)
                    val logicalModel: IModel =
                        logicalModelProvider.getLogicalModel(event.dataLocationName)

                    // One application model is requested per application of the logical model, so
                    // an empty application list loads nothing beyond the REST model above.
                    for (application in logicalModel.applications) {
                        unsecuredApplicationModelProvider.getApplicationModel(
                            event.dataLocationName,
                            ApplicationName.valueOf(application.name)
                        )
                        logger.debug(
                            "REST model created for application '{}' in data location '{}'",
                            application.name,
                            event.dataLocationName
                        )
                    }
                    logger.debug(
                        "Unsecured REST models loaded for data location '{}'",
                        event.dataLocationName.nameString()
                    )
                }
            }
        }
    }

    @Subscribe
    fun handleEvent(event: DataLocationStatusChangedEvent) {
        logger.debug(event.toString())
    }
}
