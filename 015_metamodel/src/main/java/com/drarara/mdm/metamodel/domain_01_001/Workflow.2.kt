package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serialized as "Workflow" with the elements name, label, dataScope, steps and the
// inherited x-spec-version.
@Serializable
@SerialName("Workflow")
class Workflow(

    /**
     * Internal name.
     */
    var name: String = "",

    /**
     * Describes what the workflow is doing.
     */
    var label: String = "",

    /**
     * Data scope of the workflow.
     */
    var dataScope: DataScope = DataScope(),

    /**
     * Steps that form the workflow.
     */
    var steps: List<Event> = ArrayList()

) : VersionedModelObject()
