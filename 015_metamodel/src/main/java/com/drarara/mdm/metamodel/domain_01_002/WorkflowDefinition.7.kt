package com.drarara.mdm.metamodel.domain_01_002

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
class WorkflowDefinition(
	val name: String = "",
): VersionedModelObject() {

	@Transient
	private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

	@Transient
	private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

	@Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
		mapOf("name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String))

    /**
     * equals and hashCode use only name, so events with equal names are equal despite differing
     * transient ids.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        override val name: String = "",
    ): WorkflowDefinition.Event() {

        // Random per-instance id, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

		@Transient
		private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

		@Transient
		private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

		// Rebuilt from name on every construction, including decoding, so it always matches name.
		@Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
			mapOf("name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String))

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        // copy makes a new instance, so the trimmed name gets a fresh transient id and rebuilt
        // field metadata.
        fun withName(name: String): EndEvent = copy(name.trim())
    }

    /**
     * Sealed, so subclasses must live in this package and module.
     */
    @Serializable
    @SerialName("Event")
    abstract sealed class Event : Step() {
        abstract override val name: String
    }
}
