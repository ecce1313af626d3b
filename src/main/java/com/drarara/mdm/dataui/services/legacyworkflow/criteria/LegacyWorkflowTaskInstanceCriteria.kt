/*
 * Holds the filter and page settings for looking up instances of one named task in one named
 * legacy workflow, scoped to a data location and startup application. The criteria can be made
 * directly, with defaults of no sort order, offset 0 and limit 50, or through the nested Builder.
 * Builder setters change mutable builder state and return the same builder, so calls chain in any
 * order. build() turns that state into an immutable criteria object.
 */
package com.drarara.mdm.dataui.services.legacyworkflow.criteria

import com.google.common.collect.ImmutableList
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName

data class LegacyWorkflowTaskInstanceCriteria(

        val dataLocationName: DataLocationName,

        val startupApplicationName: ApplicationName,

        val legacyWorkflowName: String,

        val legacyWorkflowTaskName: String,

        val orderBy: List<PropertySort> = emptyList(),

        val offset: Long = 0,

        val limit: Int = 50,
) {
    enum class SortableProperty {
        CREATE_DATE, STARTED_ON, AVAILABLE_SINCE
    }

    /**
     * When ascending is omitted, the sort is ascending.
     */
    data class PropertySort(
            val sortableProperty: SortableProperty,
            val ascending: Boolean = true
    )

    class Builder {
        /**
         * The four lateinit fields have no defaults, so build() throws
         * UninitializedPropertyAccessException unless each of their setters has been called first.
         */
        private lateinit var dataLocationName: DataLocationName
        private lateinit var startupApplicationName: ApplicationName
        private lateinit var legacyWorkflowName: String
        private lateinit var legacyWorkflowTaskName: String
        /**
         * Both orderBy overloads append to this list and nothing clears or deduplicates it, so two
         * calls with CREATE_DATE leave two CREATE_DATE entries.
         */
        private var orderBy: MutableList<PropertySort> = mutableListOf()
        private var offset: Long = 0
        private var limit: Int = 50

        fun dataLocationName(name: DataLocationName): Builder {
            this.dataLocationName = name
            return this
        }

        fun startupApplicationName(name: ApplicationName): Builder {
            this.startupApplicationName = name
            return this
        }

        fun legacyWorkflowName(name: String): Builder {
            this.legacyWorkflowName = name
            return this
        }

        fun legacyWorkflowTaskName(name: String): Builder {
            this.legacyWorkflowTaskName = name
            return this
        }

        fun orderBy(property: SortableProperty, ascending: Boolean = true): Builder {
            this.orderBy.add(PropertySort(property, ascending))
            return this
        }

        fun orderBy(vararg propertySort: PropertySort): Builder {
            this.orderBy.addAll(propertySort)
            return this
        }

        /**
         * Limit and offset are stored exactly as given, with no range check, so zero or negative
         * values reach the criteria unchanged.
         */
        fun limit(limit: Int): Builder {
            this.limit = limit
            return this
        }

        fun offset(offset: Long): Builder {
            this.offset = offset
            return this
        }

        fun build(): LegacyWorkflowTaskInstanceCriteria {
            // ImmutableList.copyOf takes a snapshot of the sort list, so sorts added to the
            // builder later do not change criteria already built, and the builder can build again.
            return LegacyWorkflowTaskInstanceCriteria(
                    dataLocationName = this.dataLocationName,
                    startupApplicationName = this.startupApplicationName,
                    legacyWorkflowName = this.legacyWorkflowName,
                    legacyWorkflowTaskName = this.legacyWorkflowTaskName,
                    orderBy = ImmutableList.copyOf(this.orderBy),
                    offset = this.offset,
                    limit = this.limit
            )
        }
    }
}
