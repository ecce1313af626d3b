package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the stored type discriminator. Renaming it breaks reading existing data.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
) : VersionedModelObject() {
    companion object;

    override fun _type(): String = "WorkflowDefinition"
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            fQFieldId = "name",
            literalType = LiteralType.String,
            defaultValue = name,    
        ),
    )

    /**
     * Base type of the workflow event steps.
     *
     * @property name Name
     */
    @Serializable
    @SerialName("Event")
    public sealed class Event : WorkflowDefinition.Step() {
        public abstract override val name: String
    }

    /**
     * End event step.
     *
     * @property name Name
     */
    @Serializable
    @SerialName("EndEvent")
    public data class EndEvent(
        override val name: String = "",
    ) : WorkflowDefinition.Event() {
        companion object;

        override fun _type(): String = "WorkflowDefinition.EndEvent"
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * defaultValue takes this instance's name, not "", and the map is rebuilt on
         * deserialization.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                fQFieldId = "name",
                literalType = LiteralType.String,
                defaultValue = name,    
            ),
        )
        /**
         * Rebuilt with fresh random bytes for every instance, including copies and deserialized
         * objects, so it is never stable across them. It sits outside the constructor, so
         * data-class equality and hashCode ignore it.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * The copy gets new metadata and a new _transientId from the given name.
         */
        public fun withName(name: String): EndEvent = copy(name = name)

    }
}
