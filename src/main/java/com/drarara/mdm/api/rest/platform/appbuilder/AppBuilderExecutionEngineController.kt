/*
 * Exposes REST endpoints that report, start and stop the execution engine, handing the work to an
 * ExecutionEngineManager built from the injected engine and integration batch poller. Each
 * endpoint first runs the same chain of guard checks inherited from AbstractPlatformController,
 * and only then touches the engine. The status endpoint wraps the manager's metadata in ok, while
 * start and stop answer noContent once the manager call returns.
 */
package com.drarara.mdm.api.rest.platform.appbuilder

import com.drarara.mdm.api.rest.platform.AbstractPlatformController
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl
import com.drarara.platform.integration.polling.IIntegrationBatchPoller
import com.drarara.platform.management.config.ConfigurationHelper
import com.drarara.platform.setup.IPlatformManager
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response
import javax.sql.DataSource

/**
 * Controller used to manage the Execution Engine
 */
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
class AppBuilderExecutionEngineController constructor(
        @Context repositoryDataSource: DataSource,
        @Context platformManager: IPlatformManager,
        @Context configurationHelper: ConfigurationHelper,
        @Context accessApplicationService: AccessApplicationServiceImpl,
        @Context engine: DefaultStandaloneEngineImpl,
        @Context poller: IIntegrationBatchPoller
) : AbstractPlatformController(repositoryDataSource, platformManager, configurationHelper, accessApplicationService) {

    companion object {
        const val EXECUTION_ENGINE = "/app-builder/execution-engine"
        const val EXECUTION_ENGINE_START = "/app-builder/execution-engine/start"
        const val EXECUTION_ENGINE_STOP = "/app-builder/execution-engine/stop"
    }

    /**
     * Created once per controller instance; it fixes the order in which the engine and poller are
     * started and stopped.
     */
    private val executionEngineManager = ExecutionEngineManager(
            engine = engine,
            poller = poller
    )

    /**
     * Gets Execution Engine status.
     *
     * Returns Execution Engine status (running or stopped).
     */
    @GET
    @Path(EXECUTION_ENGINE)
    fun executionEngine(): Response = run {
        // The status call uses the read variant of the privilege check, whereas start and stop
        // call checkPrivilege403 for the same privilege.
        checkPrivilegeRead403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkActiveServer500()
        checkPlatformIsReady503()

        // The status reflects only the engine's started flag, so a stopped poller beside a running
        // engine still reports RUNNING.
        ok(
                executionEngineManager.executionEngineMetadata
        )
    }

    /**
     * Start the Execution Engine.
     */
    @POST
    @Path(EXECUTION_ENGINE_START)
    fun executionEngineStart(): Response = run {
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkActiveServer500()
        checkPlatformIsReady503()

        // Starts the engine before the poller.
        executionEngineManager.startExecutionEngine()
        noContent()
    }

    /**
     * Stop the Execution Engine.
     */
    @POST
    @Path(EXECUTION_ENGINE_STOP)
    fun executionEngineStop(): Response = run {
        checkPrivilege403(PrivilegeType.APP_MANAGEMENT)
        checkRepositoryExists500()
        checkActiveServer500()
        checkPlatformIsReady503()

        // Stops the poller before the engine, the reverse of the start order.
        executionEngineManager.stopExecutionEngine()
        noContent()
    }
}
