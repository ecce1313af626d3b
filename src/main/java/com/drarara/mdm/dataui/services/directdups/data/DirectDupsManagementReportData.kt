/*
 * Data class pairing a DupsManagerDefinition with an instance count.
 */
package com.drarara.mdm.dataui.services.directdups.data

import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition

/**
 * instanceCount is a Long and is not range-checked here.
 */
data class DirectDupsManagementReportData(val dupsManagerDefinition: DupsManagerDefinition,
                                          val instanceCount: Long)
