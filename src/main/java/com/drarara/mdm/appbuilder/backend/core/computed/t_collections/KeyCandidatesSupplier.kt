/*
 * Builds keys key1 to keyN from one Int parameter N, e.g. 3 gives key1, key2, key3; zero or
 * negative N gives an empty array, other input fails require.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.t_collections

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.metamodel.KeyLabel

class KeyCandidatesSupplier : ComputedValueSupplier() {
    override fun supply(params: List<Any?>): Array<KeyLabel> {
        require(params.size == 1) { "Expecting one parameter" }
        val numberOfKeys = params[0]
        require(numberOfKeys is Int)
        return (1..numberOfKeys).map { KeyLabel("key$it") }.toTypedArray()
    }
}
