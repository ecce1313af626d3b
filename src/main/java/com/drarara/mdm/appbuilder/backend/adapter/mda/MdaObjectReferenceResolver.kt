/*
 * Resolves a model object reference by walking its path from the supplied MDA model with
 * MdaObjectExplorer. It first checks that the reference carries exactly as many keys as the path
 * needs. The found value, possibly null, is handed to the reference and also returned.
 */
package com.drarara.mdm.appbuilder.backend.adapter.mda

import com.drarara.mdm.appbuilder.backend.core.MdaModelSupplier
import com.drarara.mdm.appbuilder.backend.core.ReferenceResolver
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path

/**
 * [ModelObjectRef] resolver using the MDA model provided by the [MdaModelSupplier].
 */
class MdaObjectReferenceResolver(
        private val mdaModelSupplier: MdaModelSupplier
) : ReferenceResolver {

    override fun resolve(modelObjectRef: ModelObjectRef<*>, path: Path): Any? {

        // A mismatch throws IllegalStateException before the model is touched.
        if (modelObjectRef.keys.size != path.numberOfKeys()) {
            error("Invalid key array for path $path (expecting ${path.numberOfKeys()} keys, got ${modelObjectRef.keys.size}")
        }

        return with(MdaObjectExplorer) {
            mdaModelSupplier.mdaModel().valueAtPath(path)
        }.also {
            // The reference is cast to accept Any? so the untyped path result can be passed in.
            @Suppress("UNCHECKED_CAST")
            (modelObjectRef as ModelObjectRef<Any?>).resolve(it)
        }
    }

}
