/*
 * Ties a dashboard data source to a platform data source name and its database type. The name
 * defaults to NAME_NOT_SET, and withName returns a renamed copy.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.drarara.commons.util.lang.StringWrapper
import com.drarara.mdm.dashboard.core.db.DatabaseType

data class DashboardDataSource(
    val name: Name = Name(NAME_NOT_SET),
    val platformDataSourceName: String,
    val databaseType: DatabaseType,
) : FirstClassObject<DashboardDataSource, DashboardDataSource.Name> {

    data class Name(override val value: String) : StringWrapper

    override fun withName(name: Name): DashboardDataSource =
        copy(name = name)
}
