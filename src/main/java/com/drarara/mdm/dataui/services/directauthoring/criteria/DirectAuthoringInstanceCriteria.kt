/*
 * Holds filter, sort and paging values for direct authoring instances, matched by data location,
 * startup application and stepper names. The nested Builder gathers the same values through
 * chained setters that return the builder. build() copies the sort list it has gathered into an
 * immutable Guava list, so later builder calls cannot change a criteria that is already built.
 * Sort entries keep the order in which they were added.
 */
package com.drarara.mdm.dataui.services.directauthoring.criteria

import com.google.common.collect.ImmutableList

data class DirectAuthoringInstanceCriteria(val dataLocationName: String,
                                           val startupApplicationName: String,
                                           val stepperName: String,
                                           val orderBy: List<PropertySort> = listOf(),
                                           val offset: Long = 0,
                                           val limit: Int = 50) {

    enum class SortableProperty {
        STARTED_ON,
        COMPLETED_ON
    }

    data class PropertySort(val sortableProperty: SortableProperty, val ascending: Boolean = true)

    class Builder {

        /**
         * The three lateinit names must be set before build(), which otherwise throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var dataLocationName: String
        private lateinit var startupApplicationName: String
        private lateinit var stepperName: String
        private var orderBy: MutableList<PropertySort> = mutableListOf()
        /**
         * These defaults match the constructor's: offset 0 and limit 50.
         */
        private var offset: Long = 0
        private var limit: Int = 50

        fun dataLocationName(name: String) = apply { this.dataLocationName = name }
        fun startupApplicationName(name: String) = apply { this.startupApplicationName = name }
        fun stepperName(name: String) = apply { this.stepperName = name }
        fun orderBy(property: SortableProperty, ascending: Boolean = true) = apply {
            this.orderBy.add(PropertySort(property, ascending))
        }

        /**
         * Appends after any entries already added by either overload; a property added twice is
         * kept twice, not merged.
         */
        fun orderBy(vararg propertySort: PropertySort) = apply {
            this.orderBy.addAll(propertySort)
        }

        fun limit(limit: Int) = apply { this.limit = limit }
        fun offset(offset: Long) = apply { this.offset = offset }

        fun build(): DirectAuthoringInstanceCriteria {
            return DirectAuthoringInstanceCriteria(dataLocationName,
                    startupApplicationName,
                    stepperName,
                    ImmutableList.copyOf(orderBy),
                    offset,
                    limit)
        }
    }
}
