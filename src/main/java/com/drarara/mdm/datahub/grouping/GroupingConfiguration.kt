package com.drarara.mdm.datahub.grouping

import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.runtime.model.logical.AutoConfirmPolicy
import com.drarara.mdm.runtime.model.logical.MergePolicy
import kotlin.jvm.JvmStatic

data class GroupingConfiguration(
    /**
     * The merge policy to be used.
     */
    val mergePolicy: MergePolicy,
    /**
     * The auto-confirmation policy used to automatically set the match/no-match status during grouping.
     */
    val autoConfirmPolicy: AutoConfirmPolicy,
    /**
     * Indicates whether iterative grouping is used.
     */
    val useIterativeGrouping: Boolean,
    /**
     * The value used as `averagedTransitiveMatchScoreUseLimit`.
     */
    val averagedTransitiveMatchScoreUseLimit: Int
) {

    companion object {
        @JvmStatic
        fun defaultAveragedTransitiveMatchScoreUseLimit(): Int {
            // Read from the system property on every call; 300 is used when the property is not
            // set.
            return SystemProperties.intProp("averagedTransitiveMatchScoreUseLimit", 300)
        }
    }
}
