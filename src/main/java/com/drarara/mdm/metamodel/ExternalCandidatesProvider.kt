package com.drarara.mdm.metamodel

/**
 * Supplies per-field candidates from outside the model, keyed by label.
 */
interface ExternalCandidatesProvider {
    /** Returns label -> ObjectRef all available candidates for a given field */
    fun candidates(owner: ModelObject, fieldName: String): Map<String, ModelObjectRef<*>>
}
