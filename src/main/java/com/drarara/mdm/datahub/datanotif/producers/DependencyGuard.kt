package com.drarara.mdm.datahub.datanotif.producers

import org.slf4j.LoggerFactory

/**
 * Checks for the presence of the required classes in the classpath.
 * If the classes aren't found, logs an error and rethrows the exception.
 */
object DependencyGuard {

    private val logger = LoggerFactory.getLogger(DependencyGuard::class.java)

    /**
     * Throwable is caught so that NoClassDefFoundError, an Error, is seen too. Every failure is
     * rethrown unchanged; the log line only adds context.
     */
    fun <T : Any?> execute(dependencyName: String, code: () -> T) = try {
        code.invoke()
    } catch (e: Throwable) {
        if (e.hasCause(ClassNotFoundException::class.java, NoClassDefFoundError::class.java)) {
            logger.error("Missing library or dependency to use $dependencyName. Make sure that the required libraries are installed for the application server.")
        }
        throw e
    }

}
