/*
 * Turns a DataLocationAdminException into text for a locale by choosing a message key per subclass
 * and passing that subclass's fields as arguments to a MessageProvider, which does lookup and
 * formatting.
 */
package com.drarara.mdm.datahub.admin

import java.util.Locale

class DataLocationAdminExceptionLocalizer {
    companion object {
        /**
         * JvmStatic lets Java callers call getLocalizedMessage directly on the class instead of
         * through Companion.
         */
        @JvmStatic
        fun getLocalizedMessage(e: DataLocationAdminException,
                                locale: Locale,
                                messageProvider: MessageProvider): String {
            // The when covers each sealed subclass without else, so a new subclass won't compile
            // until mapped here; notification names ["a","b"] become "\n\t- a\n\t- b".
            return when (e) {
                is DataLocationAdminException.ErrorDuringMerge -> messageProvider.get(locale, "DataLocationAdminException_ErrorsDuringMerge", e.errors.joinToString(separator = "\n"))
                is DataLocationAdminException.UnexpectedDiff -> messageProvider.get(locale, "DataLocationAdminException_UnexpectedDiff")
                is DataLocationAdminException.RunningLoads -> messageProvider.get(locale, "DataLocationAdminException_RunningLoads", e.dataLocationName, e.numberOfRunningLoads)
                is DataLocationAdminException.RunningBatchesPreventSwitch -> messageProvider.get(locale, "DataLocationAdminException_RunningBatchesPreventSwitch", e.dataLocationName, e.numberOfRunningBatches)
                is DataLocationAdminException.ProcessingDataNotificationsPreventSwitch -> messageProvider.get(locale, "DataLocationAdminException_ProcessingDataNotificationsPreventSwitch", e.dataLocationName, e.notificationNames.joinToString(separator = "\n\t- ", prefix = "\n\t- "))
                is DataLocationAdminException.RunningBatchesPreventDelete -> messageProvider.get(locale, "DataLocationAdminException_RunningBatchesPreventDelete", e.dataLocationName, e.numberOfRunningBatches)
                is DataLocationAdminException.DatasourceNotEmpty -> messageProvider.get(locale, "DataLocationAdminException_DatasourceNotEmpty")
            }
        }
    }
}
