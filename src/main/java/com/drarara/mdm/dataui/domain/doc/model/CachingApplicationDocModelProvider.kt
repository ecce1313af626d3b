package com.drarara.mdm.dataui.domain.doc.model

import com.drarara.mdm.core.domain.DataLocationName

/**
 * An interface for providers that cache the application doc model. This interface provides a method to invalidate
 * the currently cached model if any.
 */
interface CachingApplicationDocModelProvider {
    /**
     * Invalidates the currently cached application model for the data location identified by [dataLocationName]. If
     * no model exists for this data location, this method should do nothing.
     */
    fun invalidateApplicationDocModel(dataLocationName: DataLocationName)
}
