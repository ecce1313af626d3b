/*
 * Data authoring source kinds, each bound to exactly one DataAccessViewType exposed through
 * viewType.
 */
package com.drarara.mdm.runtime.model.logical.workflow.authoring

import com.drarara.mdm.core.domain.DataAccessViewType

enum class DataAuthoringSourceType(val viewType: DataAccessViewType) {
    GOLDEN_DATA(DataAccessViewType.GD),
    GOLDEN_DATA_WITH_ERRORS(DataAccessViewType.GDWE),
    AUTHORING_DATA_WITH_ERRORS(DataAccessViewType.SAWE)
}
