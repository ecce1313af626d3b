/*
 * Pairs history entries with user details, keyed by the usernames that those entries mention.
 */
package com.drarara.mdm.dataui.services.workflow.history

import com.drarara.datahub.runtime.workflow.service.history.data.HistoryEntryData
import com.drarara.mdm.dataui.services.workflow.UserInfo

class HistoryWithUserInfo(
		val historyEntries: List<HistoryEntryData>,
		val userInfoMap: Map<String, UserInfo>
)
