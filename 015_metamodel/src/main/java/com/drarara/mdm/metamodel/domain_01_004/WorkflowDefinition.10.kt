package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
        val name: String = "",
) : VersionedModelObject() {

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                    id = "name",
                    value = name,
                    literalType = LiteralType.String,
            ),
    )

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {
        /**
         * Both stay abstract so each event subclass declares them as constructor properties, which
         * puts them in its serialized form.
         */
        abstract override val name: String
        abstract override val position: Point
    }

    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
            override val name: String = "",
            override val position: Point = Point()
    ) : Event() {

        // Random per-instance identifier, excluded from serialization
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()
        /**
         * Each instance draws its own id, so a copy or a deserialized instance gets a new one.
         * Being declared in the body, it takes no part in equals or hashCode.
         */
        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * Only the name is trimmed; position is kept as given. The copy also rebuilds the metadata
         * and the transient id.
         */
        override fun withName(name: String) = copy(name = name.trim())

        override fun withPosition(position: Point) = copy(position = position)

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        /**
         * Built once from the constructor values. Because both are immutable and every change goes
         * through copy, the map always matches them; deserialization reruns this initializer.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue(
                        id = "name",
                        value = name,
                        literalType = LiteralType.String,
                ),
                "position" to ModelObjectMetadata.Field.ObjectValue(
                        id = "position",
                        value = position,
                ),
        )

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    }

}
