package com.drarara.mdm.dashboard.runtime.data.slicer

/**
 * Provider of slicer values
 */
interface SlicerDataProvider {
    /**
     * Returns a map of (slicerName, set(slicerValues)
     */
    fun querySlicersData(slicerQueries : Map<String, Set<AttributeDistinctValuesQuery>>): Map<String, Set<Any>>
}
