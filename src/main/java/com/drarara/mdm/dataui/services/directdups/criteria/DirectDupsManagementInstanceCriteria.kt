/*
 * Describes a query for Direct Dups management instances, made of a data location, a startup
 * application, a manager name, a sort order and offset/limit paging. The nested Builder collects
 * these through chained setters, and build() turns them into the immutable criteria. The three
 * names must be set before build(), while sort entries build up in the order they are added.
 */
package com.drarara.mdm.dataui.services.directdups.criteria

import com.google.common.collect.ImmutableList
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import java.util.ArrayList

data class DirectDupsManagementInstanceCriteria(
    val dataLocationName: DataLocationName,
    val startupApplicationName: ApplicationName,
    val directDupsManagerName: String,
    val orderBy: List<PropertySort> = emptyList(),
    val offset: Long = 0,
    val limit: Int = 50
) {

    enum class SortableProperty {
        STARTED_ON,
        COMPLETED_ON
    }

    data class PropertySort(
        val sortableProperty: SortableProperty,
        val ascending: Boolean = true
    )


    class Builder {
        /**
         * These three fields are lateinit, so calling build() before all of them are set throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var dataLocationName: DataLocationName
        private lateinit var startupApplicationName: ApplicationName
        private lateinit var directDupsManagerName: String
        /**
         * Both orderBy overloads append here, so each call adds sort keys rather than replacing
         * earlier ones.
         */
        private val orderBy = ArrayList<PropertySort>()
        private var offset: Long = 0
        /**
         * These paging defaults match the constructor defaults, offset 0 and limit 50.
         */
        private var limit: Int = 50

        fun dataLocationName(name: DataLocationName): Builder {
            dataLocationName = name
            return this
        }

        fun startupApplicationName(name: ApplicationName): Builder {
            startupApplicationName = name
            return this
        }

        fun directDupsManagerName(name: String): Builder {
            directDupsManagerName = name
            return this
        }

        fun orderBy(property: SortableProperty, ascending: Boolean = true): Builder = apply {
            orderBy.add(PropertySort(property, ascending))
        }

        fun orderBy(vararg propertySort: PropertySort): Builder = apply {
            orderBy.addAll(propertySort)
        }

        fun limit(limit: Int): Builder = apply {
            this.limit = limit
        }

        fun offset(offset: Long): Builder = apply {
            this.offset = offset
        }

        /**
         * The sort list is copied into an ImmutableList, so later calls on the builder cannot
         * change criteria that were already built.
         */
        fun build(): DirectDupsManagementInstanceCriteria =
            DirectDupsManagementInstanceCriteria(
                dataLocationName,
                startupApplicationName,
                directDupsManagerName,
                ImmutableList.copyOf(orderBy),
                offset,
                limit
            )
    }
}
