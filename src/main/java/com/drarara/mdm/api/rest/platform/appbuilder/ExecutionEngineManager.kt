package com.drarara.mdm.api.rest.platform.appbuilder

import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ExecutionEngineMetadata
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl
import com.drarara.platform.integration.polling.IIntegrationBatchPoller

/**
 * Manager used to perform operations on Execution Engine.
 */
class ExecutionEngineManager constructor(
        private val engine: DefaultStandaloneEngineImpl,
        private val poller: IIntegrationBatchPoller
) {

    /**
     * Gets current Execution Engine status.
     *
     * @see ExecutionEngineMetadata.Status
     */
    val executionEngineMetadata: ExecutionEngineMetadata
        get() = ExecutionEngineMetadata(
                if (engine.isStarted) ExecutionEngineMetadata.Status.RUNNING else ExecutionEngineMetadata.Status.STOPPED
        )

    /**
     * Starts the Execution Engine.
     *
     * This starts the execution engine itself, and the integration batch poller.
     */
    fun startExecutionEngine() {
        // The engine starts before the poller, and stopping reverses that order, so the poller
        // runs only while the engine is started.
        engine.start()
        poller.start()
    }

    /**
     * Stops the Execution Engine.
     *
     * This stops the integration batch poller, and the engine itself.
     */
    fun stopExecutionEngine() {
        // The poller stops first, so no new batch is picked up while the engine shuts down.
        poller.stop()
        engine.stop()
    }
}
