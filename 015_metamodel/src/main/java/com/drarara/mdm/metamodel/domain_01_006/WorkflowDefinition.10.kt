package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * properties has no default, so serialized input must supply it.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val description: String = "",
    override val steps: List<Step> = emptyList(),
    override val transitions: List<Transition> = emptyList(),
    val properties: GeneralProperties,
) : VersionedModelObject() {
    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {
        abstract override val name: String
        abstract override val position: Point
    }

    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        override val name: String = "",
        override val position: Point = Point(),
    ) : Event() {
        /**
         * Not serialized and outside the constructor, so every construction, including copy() and
         * deserialization, draws a fresh 16-byte value; it takes no part in equals().
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values; the with* methods go through copy(), so this map
         * always matches the current name and position.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        // The new name is stored trimmed.
        override fun withName(name: String): EndEvent = copy(name = name.trim())

        /**
         * Unlike withName, the position is kept exactly as given.
         */
        override fun withPosition(position: Point): EndEvent = copy(position = position)
    }
}
