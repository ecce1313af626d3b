/*
 * Holds a slicer's saved selection, a flag for all values selected plus the list of chosen values,
 * read from and written to JSON under these property names.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.slicer

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.dashboard.runtime.domain.prefs.Preferences

/**
 * Value Object
 * Slicer preferences
 */
data class SlicerPreferences(
    @JsonProperty("allSelected") val allSelected: Boolean,
    @JsonProperty("selectedValues") val selectedValues: List<String>
) : Preferences {
    /**
     * The DAO's select returns NONE when no stored row matches a context.
     */
    companion object {
        // By default: no selection
        val NONE = SlicerPreferences(false, emptyList())
    }
}
