package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition() : VersionedModelObject(), Labeled {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var name: String

    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

    @Serializable
    @SerialName("WorkflowMetadataChange")
    data class WorkflowMetadataChange(
        val name: String = "",
        val expression: String = "",
    ) : ModelObject() {
        override fun _type(): String = "WorkflowDefinition.WorkflowMetadataChange"

        // copy() only carries constructor properties, so the computed values are copied over by
        // hand; without that the clone would fall back to empty defaults.
        override fun _clone(): WorkflowMetadataChange =
            copy().also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        // Left out of serialization, so a decoded instance starts with an empty set and empty map.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        // Surrounding whitespace is trimmed, so " a " is stored as "a"; the expression below is
        // kept exactly as given.
        fun withName(name: String): WorkflowMetadataChange =
            copy(name = name.trim()).also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        fun withExpression(expression: String): WorkflowMetadataChange =
            copy(expression = expression).also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }
    }
}
