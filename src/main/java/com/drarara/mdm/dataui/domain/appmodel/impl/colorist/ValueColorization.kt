package com.drarara.mdm.dataui.domain.appmodel.impl.colorist

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation

/**
 * NO_COLORIZATION is the fallback returned by both factory methods when nothing matches.
 */
enum class ValueColorization {
    MASTER_SURVIVING_VALUE,

    MASTER_HISTORY_CURRENT_VALUE,

    GOLDEN_HISTORY_CURRENT_VALUE,

    NO_COLORIZATION;

    companion object {


        @JvmStatic
        fun forManyPath(dataAccessManyPath: DataAccessManyPath): ValueColorization {
            // Checks run in this order and the first true flag wins, so golden-to-master lineage
            // takes precedence over the history lineages.
            return if (dataAccessManyPath.isLineageGoldenToMasterRecords) {
                MASTER_SURVIVING_VALUE
            } else if (dataAccessManyPath.isLineageGoldenToHistory) {
                GOLDEN_HISTORY_CURRENT_VALUE
            } else if (dataAccessManyPath.isLineageMasterToHistory) {
                MASTER_HISTORY_CURRENT_VALUE
            } else {
                NO_COLORIZATION
            }
        }

        @JvmStatic
        fun forViewNavigation(navigation: IViewNavigation): ValueColorization {

            // Detect which colorization strategy needs to be used for the given navigation.
            // The colorization decision is based on the view type and the name of the navigation
            val startingViewType = navigation.view.dataAccessViewType
            val navigationName = navigation.name

            return if (startingViewType == DataAccessViewType.GD && navigationName == "MasterRecords") {
                // Navigation from the GoldenRecord->MasterRecord
                MASTER_SURVIVING_VALUE
            } else if (startingViewType == DataAccessViewType.GD && navigationName == "GoldenHistoryRecords") {
                // Navigation from the GoldenRecord->GoldenHistoryRecord
                GOLDEN_HISTORY_CURRENT_VALUE
            } else if (startingViewType == DataAccessViewType.MD && navigationName == "MasterHistoryRecords") {
                // Navigation from the MasterRecord->MasterHistoryRecord
                MASTER_HISTORY_CURRENT_VALUE
            } else {
                NO_COLORIZATION
            }

        }
    }
}
