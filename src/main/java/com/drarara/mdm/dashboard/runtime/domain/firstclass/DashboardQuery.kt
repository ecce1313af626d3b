/*
 * Holds a named SQL query against a data source, with its attributes keyed by name and optional
 * export settings; the name defaults to a placeholder until withName gives a copy carrying the
 * real one.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.google.common.collect.ImmutableMap
import com.drarara.commons.util.lang.StringWrapper
import java.util.Optional

data class DashboardQuery(
    val name: Name = Name(NAME_NOT_SET),
    val dataSource: DashboardDataSource.Name,
    val sql: String,
    val attributes: ImmutableMap<QueryAttribute.Name, QueryAttribute>,
    val exportEnabled: Boolean = false,
    val exportRequiredRole: String? = null
) : FirstClassObject<DashboardQuery, DashboardQuery.Name> {
    /**
     * Looks the name up in the map and wraps the result, so an unknown attribute gives an empty
     * Optional instead of null.
     */
    fun getAttribute(attributeName: QueryAttribute.Name): Optional<QueryAttribute> = Optional.ofNullable(attributes[attributeName])

    /**
     * Returns a new instance and leaves this one with its old name.
     */
    override fun withName(name: Name): DashboardQuery = copy(name = name)
    data class Name(override val value: String) : StringWrapper
}
