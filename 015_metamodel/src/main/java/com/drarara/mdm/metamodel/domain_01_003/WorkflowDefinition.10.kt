package com.drarara.mdm.metamodel.domain_01_003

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
class WorkflowDefinition internal constructor(key: String = "") : VersionedModelObject(key) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var _constraints: Set<Constraint.Internal.Custom>
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    private lateinit var _externalConstraints: Set<Constraint.External.Custom>
    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata


    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {
        abstract override val name: String
        abstract override val position: Point
    }


    /**
     * Generated equals and hashCode use only name and position, so two events with different
     * transient ids still compare equal.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(override val name: String = "", override val position: Point = Point()) : Event() {

        // Random per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Transient fields need defaults, and deserialization re-runs these initializers, so a
         * decoded event always starts with no constraints.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values, so it only stays accurate because withName and
         * withPosition go through copy, which builds a fresh instance with fresh metadata.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                literalType = LiteralType.String,
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                name = "position",
                value = position,
            ),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        /**
         * Qualified with the enclosing class name, for example "WorkflowDefinition.EndEvent".
         */
        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * Returns a copy of this object with the [name] property changed.
         */
        override fun withName(name: String): EndEvent = copy(name = name.trim())

        /**
         * Returns a copy of this object with the [position] property changed.
         */
        override fun withPosition(position: Point): EndEvent = copy(position = position)
    }
}
