/*
 * Joins three parameters with dots into a qualified name, e.g. "a", "b", "c" gives "a.b.c"; the
 * first may be null and then appears as "null", while the other two must be Strings.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.t_valuecomputedwithaprovider

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier

class QualifiedNameSupplier : ComputedValueSupplier() {
    override fun supply(params: List<Any?>): String {
        require(params.size == 3) { "Expecting three parameters" }
        val propertyInParent = params[0]
        val siblingProperty = params[1]
        val nestedProperty = params[2]
        require(propertyInParent is String?)
        require(siblingProperty is String)
        require(nestedProperty is String)
        return "$propertyInParent.$siblingProperty.$nestedProperty"
    }
}
