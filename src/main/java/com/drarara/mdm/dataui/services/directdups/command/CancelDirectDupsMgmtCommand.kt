package com.drarara.mdm.dataui.services.directdups.command

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName

/**
 * Command for interrupting a Direct Dups -management instance
 *
 *
 * @param directDupsMgmtId Unique Identifier for the created instance
 */
data class CancelDirectDupsMgmtCommand(
    val applicationName: ApplicationName,
    val dataLocationName: DataLocationName,
    val directDupsMgmtId: Long
)
