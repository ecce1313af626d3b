package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

// This file shows part 12 of 33 of the WorkflowDefinition class: its fields and the
// nested EndEvent step, which holds a name, a position and the metadata derived from them.
// Members used here and declared in other parts:
//   fun _constraints(): Set<Constraint.Internal.Custom>
//   fun _externalConstraints(): Set<Constraint.External.Custom>
//   fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field>
//   class Point : ModelObject
//   abstract sealed class Step : ModelObject
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition private constructor (
    val name: String,
    @Transient private val _constraints: Set<Constraint.Internal.Custom> = setOf(),
    @Transient private val _externalConstraints: Set<Constraint.External.Custom> = setOf(),
) : VersionedModelObject() {
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        override val name: String = "",
        override val position: Point = Point(),
    ) : Step() {
        /**
         * Initialized per instance and not serialized, so every copy from withName or withPosition
         * and every deserialized object gets a new id. Equality ignores it, since data class
         * equals compares only name and position.
         */
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        /**
         * Built once from the constructor values; it stays in step because name and position are
         * vals and changes go through copy.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                "position",
                position,
            ),
        )

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata

        override fun _type() = "WorkflowDefinition.EndEvent"

        override fun _transientId() = _transientId

        /**
         * Only this path trims, so withName("  End ") stores "End", while the constructor keeps
         * whitespace as given.
         */
        override fun withName(name: String) = copy(
            name = name.trim(),
        )

        override fun withPosition(position: Point) = copy(
            position = position,
        )
    }
}
