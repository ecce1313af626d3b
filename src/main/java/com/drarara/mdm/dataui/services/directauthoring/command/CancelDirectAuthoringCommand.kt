/*
 * Immutable value pairing a data location name with a direct authoring id of type Long.
 */
package com.drarara.mdm.dataui.services.directauthoring.command

import com.drarara.mdm.core.domain.DataLocationName

data class CancelDirectAuthoringCommand(val dataLocationName: DataLocationName,
                                        val directAuthoringId: Long)
