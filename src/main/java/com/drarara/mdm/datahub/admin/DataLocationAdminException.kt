/*
 * Defines a closed set of data location admin failures that carry only data; readable text comes
 * from DataLocationAdminExceptionLocalizer, which maps every subclass.
 */
package com.drarara.mdm.datahub.admin

/**
 * The private constructor limits subclasses to those nested here, so the localizer's when needs no
 * else branch; the base message is only a fixed hint.
 */
sealed class DataLocationAdminException private constructor() : RuntimeException(
        "Use ${DataLocationAdminExceptionLocalizer::class.simpleName} to get a proper exception message.") {
    class ErrorDuringMerge(val errors: List<String>) : DataLocationAdminException()
    class UnexpectedDiff : DataLocationAdminException()
    class RunningLoads(val numberOfRunningLoads: Int, val dataLocationName: String) : DataLocationAdminException()
    class RunningBatchesPreventSwitch(val numberOfRunningBatches: Int, val dataLocationName: String) : DataLocationAdminException()
    class ProcessingDataNotificationsPreventSwitch(val notificationNames: List<String>, val dataLocationName: String) : DataLocationAdminException()
    class RunningBatchesPreventDelete(val numberOfRunningBatches: Int, val dataLocationName: String) : DataLocationAdminException()
    class DatasourceNotEmpty : DataLocationAdminException()
}
