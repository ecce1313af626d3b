/*
 * Signals an optimistic-locking conflict, where the stored data source's revision differs from the
 * caller's, and carries the stored revision, updater and update date.
 */
package com.drarara.mdm.discovery.core.exceptions

import com.drarara.mdm.discovery.core.domain.DiscoveryDataSource
import com.drarara.mdm.discovery.core.domain.RevisionId
import java.util.Date

class DiscoveryDataSourceConflictChangeException(
    val dataSource: DiscoveryDataSource,
    val revisionId: RevisionId,
    val updator: String,
    val updateDate: Date
) :
    Exception("Discovery data source '${dataSource.name}' has been changed by another user (${dataSource.updator})")
