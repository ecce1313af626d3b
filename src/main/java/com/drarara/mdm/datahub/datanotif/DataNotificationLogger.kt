/*
 * Wraps an SLF4J logger named after the given class and prefixes every message with
 * "location.notification: ". Overloads that take a DataNotification read its data location name
 * and its own name, then delegate to the string versions.
 */
package com.drarara.mdm.datahub.datanotif

import com.drarara.platform.repository.domain.repository.DataNotification
import org.slf4j.LoggerFactory

internal class DataNotificationLogger(clazz: Class<*>) {
    private val logger = LoggerFactory.getLogger(clazz)

    /**
     * The message is a lambda and is only built when trace logging is enabled.
     */
    fun trace(dataLocationName: String, dataNotificationName: String, message: () -> String) {
        if (logger.isTraceEnabled) {
            logger.trace("$dataLocationName.$dataNotificationName: ${message.invoke()}")
        }
    }

    /**
     * Unlike trace, the message string is built even when debug logging is disabled.
     */
    fun debug(dataLocationName: String, dataNotificationName: String, message: String) {
        logger.debug("$dataLocationName.$dataNotificationName: $message")
    }

    fun debug(dataNotification: DataNotification, message: String) {
        debug(dataNotification.dataLocation.name, dataNotification.name, message)
    }

    fun warn(dataLocationName: String, dataNotificationName: String, message: String) {
        logger.warn("$dataLocationName.$dataNotificationName: $message")
    }

    fun warn(dataNotification: DataNotification, message: String) {
        warn(dataNotification.dataLocation.name, dataNotification.name, message)
    }

    fun error(dataLocationName: String, dataNotificationName: String, message: String, throwable: Throwable) {
        // The throwable goes to SLF4J as its own argument, so its stack trace is logged with the
        // message.
        logger.error("$dataLocationName.$dataNotificationName: $message", throwable)
    }

    fun error(dataNotification: DataNotification, message: String, throwable: Throwable) {
        error(dataNotification.dataLocation.name, dataNotification.name, message, throwable)
    }
}
