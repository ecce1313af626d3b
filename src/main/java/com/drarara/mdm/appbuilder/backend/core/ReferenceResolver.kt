/*
 * Resolves a path on a referenced model object to a nullable value, and nests an unchecked
 * exception type.
 */
package com.drarara.mdm.appbuilder.backend.core

import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path

interface ReferenceResolver {
    fun resolve(modelObjectRef: ModelObjectRef<*>, path: Path): Any?

    class UnresolvableReferenceException(message: String) : RuntimeException(message)
}
