/*
 * Reads and writes the logging configuration as text streams. The LoggingConfiguration is created
 * on first use rather than in the constructor, because building it needs the repository instance
 * UUID from the data source. get prints the stored or default configuration, and set reads the
 * whole input and stores and broadcasts it.
 */
package com.drarara.mdm.api.rest.platform.admin

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault
import com.drarara.platform.management.config.ConfigurationHelper
import com.drarara.platform.management.config.LoggingConfiguration
import com.drarara.platform.setup.RepositoryInfoDAO
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.nio.charset.StandardCharsets
import javax.sql.DataSource
import org.apache.commons.io.IOUtils

@ParametersAndReturnValuesAreNonnullByDefault
class LoggingConfigurationManager(loggingConfiguration: ConfigurationHelper,
                                  repositoryDataSource: DataSource) {

    /**
     * The property shadows the constructor parameter, so inside this block loggingConfiguration
     * means the ConfigurationHelper. A missing repository info makes !! throw, and the next access
     * runs the initializer again.
     */
    private val loggingConfiguration: LoggingConfiguration by lazy {
        val instanceId = RepositoryInfoDAO(repositoryDataSource).repositoryInfo!!.instanceUuid.toString()
        LoggingConfiguration(repositoryDataSource, loggingConfiguration, instanceId)
    }

    fun get(outputStream: OutputStream) {
        try {
            // Closing the writer through use flushes it and also closes the caller's stream.
            PrintWriter(outputStream).use {
                it.print(loggingConfiguration.configurationOrDefault)
            }
        } catch (e: IOException) {
            throw RuntimeException(e)
        }

    }

    fun set(inputStream: InputStream) {
        try {
            // Reads the entire input as UTF-8 before anything is stored.
            val content = IOUtils.toString(inputStream, StandardCharsets.UTF_8)
            loggingConfiguration.setConfigurationAndBroadcast(content)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }

    }
}
