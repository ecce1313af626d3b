/*
 * Creates a new SlicerPreferencesResource around the shared repository each time the property is
 * read.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.domain.prefs.slicer.SlicerPreferencesRepository

public class SlicerPreferencesResourceFactory(private val repository: SlicerPreferencesRepository) {
    public val slicerPreferencesResource: SlicerPreferencesResource
        get() = SlicerPreferencesResource(
            repository
        )
}
