/*
 * Memoizes candidate maps by key. The first request for a key runs its supplier, and later equal
 * keys get the stored map back.
 */
package com.drarara.mdm.appbuilder.backend.core

import com.drarara.mdm.metamodel.ModelObjectRef

class CandidateCatalog {

    /**
     * Data class equality makes keys match when all three fields are equal.
     */
    data class CandidateKey(
        val selector: String,
        val ownerPath: String?,
        val dependencies: List<String>,
    )

    private val candidatesMap = mutableMapOf<CandidateKey, Map<String, ModelObjectRef<*>>>()

    fun getCandidates(key: CandidateKey, supplier: () -> Map<String, ModelObjectRef<*>>) =
            candidatesMap.getOrPut(key, supplier)

}
