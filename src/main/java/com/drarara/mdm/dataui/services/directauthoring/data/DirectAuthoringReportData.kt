/*
 * Pairs a direct authoring definition with a count of its instances as one line of report data.
 */
package com.drarara.mdm.dataui.services.directauthoring.data

import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition

data class DirectAuthoringReportData(val directAuthoringDefinition: DirectAuthoringDefinition,
                                     val instanceCount: Long)
