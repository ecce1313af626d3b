/*
 * Defines the exceptions raised while processing data notifications, in two open branches,
 * RecoverableException and UnrecoverableException. Being sealed, the hierarchy cannot gain
 * subclasses outside its own compilation module. Each concrete exception builds its message from
 * the data location and notification names joined by a dot.
 */
package com.drarara.mdm.datahub.datanotif

sealed class DataNotificationException(
    override val message: String,
    override val cause: Throwable? = null
) : RuntimeException(message, cause) {
    open class RecoverableException(override val message: String, override val cause: Throwable? = null)
        : DataNotificationException(message, cause)

    open class UnrecoverableException(override val message: String, override val cause: Throwable? = null)
        : DataNotificationException(message)

    class DataNotificationNotFoundException(dataLocationName: String, dataNotificationName: String)
        : UnrecoverableException("Data Notification $dataLocationName.$dataNotificationName not found")

    class KilledDataNotificationException(dataLocationName: String, dataNotificationName: String)
        : UnrecoverableException("$dataLocationName.$dataNotificationName has been killed")

    class InvalidDataNotificationException(dataLocationName: String, dataNotificationName: String, message: String)
        : UnrecoverableException("Data Notification $dataLocationName.$dataNotificationName is not valid: $message")

    class CorruptedDataNotificationException(dataLocationName: String, dataNotificationName: String, message: String)
        : UnrecoverableException("Data Notification $dataLocationName.$dataNotificationName is corrupted: $message")

    /**
     * The message embeds cause.message, which reads "null" when the cause has no message.
     */
    class QueryRecordsException(dataLocationName: String, dataNotificationName: String, cause: Throwable)
        : UnrecoverableException("$dataLocationName.$dataNotificationName failed while querying records: ${cause.message}", cause)

    /**
     * For example, limit 1000 with batch ids 5 and 9 gives "loc.notif retrieved too many records
     * (more than 1000) for batchId in range [5, 9]".
     */
    class TooManyRecordsException(dataLocationName: String, dataNotificationName: String, lowBatchId: Long, highBatchId: Long, limit: Int)
        : UnrecoverableException("$dataLocationName.$dataNotificationName retrieved too many records (more than $limit) for batchId in range [$lowBatchId, $highBatchId]")

    /**
     * Among the concrete exceptions declared here, this one is the only one in the recoverable
     * branch.
     */
    class MessageProductionException(dataLocationName: String, dataNotificationName: String, cause: Throwable)
        : RecoverableException("$dataLocationName.$dataNotificationName failed while sending message: ${cause.message}", cause)
}
