/*
 * Computes external values of model objects by loading supplier classes by name and running them.
 * resolveOne finds the object at a path, reads the supplier name for a key, and looks for that
 * class in a type-specific package and then the root supplier package. It injects the helper
 * registry and edition id and returns what the supplier produces from the object's params.
 * resolveAll resolves every outdated value and writes all results back to the companion in one
 * call.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValuePackageMarker
import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry
import com.drarara.mdm.appbuilder.backend.services.utils.ClassInstantiator
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.utils.toRecord

class ExternalComputedValueResolver(private val helperRegistry: HelperRegistry) {

    fun resolveOne(
        modelEditionId: ModelEditionId,
        companion: ModelObjectCompanion<out ModelObject>,
        path: String,
        key: String
    ): Any? {
        // A missing object, or a value at the path that is not a ModelObject, throws instead of
        // returning null.
        val obj = companion.valueAtPath(Path.`of`(path)) as? ModelObject
            ?: throw IllegalStateException("No object at path '$path'")
        val value = obj._externalComputedValue(key)
        val className = value.supplierName
        // The type-specific package is searched before the root supplier package
        val packages = listOf(
            "$ASYNC_PACKAGE.${ClassInstantiator.topLevelClassName(obj.javaClass).lowercase()}",
            ASYNC_PACKAGE
        )

        // As in validator lookup, only ClassNotFoundException falls through to the next package;
        // the first package that holds the class wins through the non-local return.
        packages.forEach {
            val supplier = try {
                Class.forName("$it.$className").getConstructor().newInstance() as ComputedValueSupplier
            } catch (_: ClassNotFoundException) {
                return@forEach
            }
            return supplier
                .apply {
                    this.helpers = helperRegistry
                    this.modelEditionId = modelEditionId
                }
                .supply(value.params(obj))
        }

        throw IllegalStateException("Class $className not found (searched in packages ${packages.joinToString()})")
    }

    @Suppress("UNCHECKED_CAST")
    fun resolveAll(
        modelEditionId: ModelEditionId,
        companion: ModelObjectCompanion<out ModelObject>
    ) {
        // The result is a record of path to a record of key to a two-element array holding the new
        // value and the unchanged dependencies; values resolve one after another, and any failure
        // throws before setExternalComputedValues runs, so no partial results are stored.
        companion.setExternalComputedValues(
            companion.getOutdatedComputedValues().map()
                .map { (path, values) ->
                    path to values.map()
                        .map { (key, dependencies) ->
                            key to arrayOf(resolveOne(modelEditionId, companion, path, key), dependencies)
                        }
                        .toRecord()
                }
                .toRecord()
        )
    }

    companion object {

        private val ASYNC_PACKAGE = ComputedValuePackageMarker::class.java.`package`.name
    }
}
