package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only name and label are required; every other section defaults to null or an empty list.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    val label: String,
    val generalProperties: GeneralProperties? = null,
    val dataAuthoringScope: DataAuthoringScope? = null,
    val validationRuleRefs: List<ModelObjectRef<ValidationRule>> = emptyList(),
    val startupParametersDefinition: StartupParametersDefinition? = null,
) : VersionedModelObject() {

    @Serializable
    @SerialName("StartEvent")
    class StartEvent : Event()

    /**
     * A label that is not passed in is derived from name once, at construction, and is not
     * recomputed by later copies.
     */
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val name: String = "",
        override val label: String = name.labelify(),
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef()
    ) : Transition() {

        // Per-instance id, never serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // The target step is resolved against the steps of the enclosing workflow
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]")
        )

        /**
         * Type name carries the enclosing class as a prefix.
         */
        override fun _type(): String = "WorkflowDefinition.StartEventTransition"

        /**
         * copy keeps the current label rather than deriving it from the new name, and the new
         * instance gets a fresh random _transientId.
         */
        fun withName(name: String) = copy(name = name)

        fun withLabel(label: String) = copy(label = label)

        fun withToStep(toStep: ModelObjectRef<@Contextual Any>) = copy(toStep = toStep)
    }
}
