/*
 * Resolves a named property of a model object to a typed, nullable value.
 */
package com.drarara.mdm.metamodel

interface IReferenceResolver {
    fun <T : Any> resolve(modelObject: ModelObject, propertyName: String): T?
}
