package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("WorkflowDefinition")
@Serializable
class WorkflowDefinition : VersionedModelObject(), Labeled {
    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>
    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

    @SerialName("Point")
    @Serializable
    data class Point(val x: Double = 0.0, val y: Double = 0.0) : ModelObject() {
        // Not serialized, so a deserialized Point starts with empty computed values. Being body
        // properties, they also take no part in the data class's equals, hashCode or toString.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
            private set
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
            private set

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.Point"

        // copy() only carries x and y, so both computed-value collections are reassigned here;
        // without this the clone would start with empty ones.
        override fun _clone(): Point =
            this.copy().also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }

        // Returns a new Point and leaves the receiver unchanged, keeping its computed values.
        fun withX(x: Double): Point =
            copy(x = x).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withY(y: Double): Point =
            copy(y = y).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
    }

}
