/*
 * Implements ProfilingService without doing any profiling. The configuration-created and
 * configuration-modified notifications fetch the data source configuration from the injected
 * provider and log it. The other notifications and the submit, cancel and delete calls only log.
 * The queries answer with fixed table names or randomly generated profiling states, using one
 * Random instance shared by every call.
 */
package com.drarara.mdm.discovery.core.mock

import com.drarara.mdm.discovery.core.profiling.DiscoveryDataSourceConfigurationProvider
import com.drarara.mdm.discovery.core.profiling.ProfilingService
import org.slf4j.LoggerFactory
import java.util.Date
import java.util.Random

/**
 * Mock for profiling service.
 */
class ProfilingServiceMock(
    private val configurationProvider: DiscoveryDataSourceConfigurationProvider
) : ProfilingService {

    private val logger = LoggerFactory.getLogger(ProfilingServiceMock::class.java)
    private val random = Random()

    override fun notifyDataSourceConfigurationCreated(dataSourceName: String) {
        // Looking the name up first means an unknown data source raises
        // DiscoveryDataSourceDoesNotExistException, as declared on the provider, instead of only
        // logging.
        val config = configurationProvider.dataSourceConfiguration(dataSourceName)
        logger.info("Creating configuration for data source $dataSourceName: $config")
    }
    override fun notifyDataSourceConfigurationModified(dataSourceName: String, modifiedTables: Set<String>) {
        val config = configurationProvider.dataSourceConfiguration(dataSourceName)
        logger.info("Modifying configuration for data source $dataSourceName: $config")
    }

    override fun notifyDataSourceConfigurationDeleted(dataSourceName: String) {
        logger.info("Deleting configuration for data source $dataSourceName")
    }

    override fun submitProfiling(dataSourceName: String, tableName: String, tableConfiguration: String) {
        logger.info("Submitting profiling for table $dataSourceName/$tableName")
    }

    override fun cancelProfiling(dataSourceName: String, tableName: String) {
        logger.info("Canceling profiling for table $dataSourceName/$tableName")
    }

    override fun deleteProfile(dataSourceName: String, tableName: String) {
        logger.info("Deleting profile for table $dataSourceName/$tableName")
    }

    override fun renameDataSource(dataSourceName: String, newDataSourceName: String) {
        TODO("not implemented")
    }

    override fun getProfiledTables(dataSourceName: String): Set<String> {
        // Returns the same two names for any dataSourceName, whether or not the provider knows it.
        return setOf("Profiled1", "Profiled2")
    }

    override fun getProfilingState(dataSourceName: String, tableName: String): ProfilingService.TableProfilingState {
        // Picks a status uniformly: nextInt(n) yields 0..n-1, always a valid index into values();
        // with n constants, a result of 2 selects the third constant.
        val status = ProfilingService.TableProfilingState.TableProfilingStatus.values()[random.nextInt(ProfilingService.TableProfilingState.TableProfilingStatus.values().size)]
        // Arguments are positional. The first two are each independently present half the time:
        // the current Date, and a count in 0..1499. A progress in 0..99 appears only for
        // IN_PROGRESS and the message only for ERROR, so those two are never set together.
        return ProfilingService.TableProfilingState(
            if (random.nextBoolean()) { Date() } else { null },
            if (random.nextBoolean()) { random.nextInt(1500) } else { null },
            status,
            if (status == ProfilingService.TableProfilingState.TableProfilingStatus.IN_PROGRESS) { random.nextInt(100) } else { null },
            if (status == ProfilingService.TableProfilingState.TableProfilingStatus.ERROR) { "Oops, something went wrong!" } else { null }
        )
    }
}
