package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String = "",
    override val label: String = "",
) : VersionedModelObject() {

    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Declares no custom constraints, and none are written to the serialized form.
     */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor values; name and label are vals, so the map stays in step
     * with them.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    )

    /**
     * Properties missing from serialized input take these constructor defaults, so an unnamed
     * transition has an empty name.
     */
    @Serializable
    @SerialName("AutomationTransition")
    class AutomationTransition(
        override val name: String = "",
        override val label: String = orDefault(name.labelify(), ""),
        val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val labelDistance: Double = orDefault(0.5, 0.0),
        val labelOffset: Double = 0.0,
        val bendPoints: List<Point> = emptyList(),
    ) : Transition() {

        // Per-instance id built from random bytes; not serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Keys match the property names, and each bendPoints element is described by the
        // WorkflowDefinition.Point constructor type.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep",
                toStep,
                "...steps[*]"
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                constructorParameters = listOf("WorkflowDefinition.Point"),
                value = bendPoints
            ),
        )

    }

}
