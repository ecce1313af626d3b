package com.drarara.mdm.dashboard.runtime.restapi

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardParameter

/**
 * This class contains all the objects needed by the APIs
 */
class Api {

    /**
     * [FilteredSlicersPayload] is a class that hold all the values needed to create a [com.drarara.mdm.dashboard.runtime.domain.firstclass.FilteredSlicers]
     * object.
     *
     * @property slicerStates the list of the slicers states (in particular the values selected for this slicer)
     * @property dashboardParameters the list of the dashboard parameter linked to specific slicers
     */
    data class FilteredSlicersPayload(
        @JsonProperty("slicerStates")
        val slicerStates: List<SlicerState>,
        @JsonProperty("dashboardParameters")
        val dashboardParameters: List<DashboardValuedParameter>
    ) {
        /**
         * [SlicerState] is a class that hold all the values of a current slicer.
         *
         * @property slicerName the name of the slicer
         * @property values the list of the values selected by the user
         */
        data class SlicerState(
            @JsonProperty("slicerName")
            val slicerName: String,
            @JsonProperty("values")
            val values: List<String>
        )

        /**
         * [DashboardValuedParameter] is a class that hold all the values of a current dashboard parameter
         *
         * @property name the name of the parameter
         * @property value the value of the parameter
         */
        data class DashboardValuedParameter(
            @JsonProperty("name")
            val name: DashboardParameter.Name,
            @JsonProperty("value")
            val value: String
        )
    }
}
