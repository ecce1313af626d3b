package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(val name: String) : VersionedModelObject() {

    @Serializable
    @SerialName("BranchEndEvent")
    data class BranchEndEvent(
        override val name: String = "",
        override val position: Point = Point()
    ) : Step() {

        // Per-instance identifier, rebuilt on every construction and never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Always empty for this step.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values. It stays in step with them only because both
         * properties are read-only and every change goes through copy.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position)
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        /**
         * Qualified with the outer class, unlike the serial name, which is just "BranchEndEvent".
         */
        override fun _type(): String = "WorkflowDefinition.BranchEndEvent"

        /**
         * Trims the name before storing it. Because copy builds a new instance, the transient id
         * is regenerated and the field metadata is rebuilt from the new values.
         */
        override fun withName(name: String): BranchEndEvent = copy(name = name.trim())
        override fun withPosition(position: Point): BranchEndEvent = copy(position = position)

    }

}
