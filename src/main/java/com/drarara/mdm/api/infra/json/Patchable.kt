/*
 * Lets subclasses record which properties a payload actually set, so a partial update can tell an
 * omitted field from an explicit one.
 */
package com.drarara.mdm.api.infra.json

import com.fasterxml.jackson.annotation.JsonIgnore

abstract class Patchable {
    @JsonIgnore
    val setProperties: MutableSet<String> = LinkedHashSet()

    protected fun <T> registerValue(value: T, propertyName: String): T {
        setProperties.add(propertyName)
        return value
    }

    fun isSet(propertyName: String): Boolean {
        return setProperties.contains(propertyName)
    }
}
