/*
 * Carries the root entity and view type used to choose a SQL Server query hint.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName

data class HintingContext(val rootEntity: EntityName, val rootViewType: DataAccessViewType)
