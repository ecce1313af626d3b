package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.UIOptions
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.TargetStepCannotBeAStartEvent
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * The serial name fixes the type discriminator, so moving or renaming the class keeps stored
 * documents readable.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject(), Labeled {
    /**
     * A fresh value on every construction, so two definitions with the same name never share it.
     * decodeToString reads the random bytes as UTF-8 and replaces malformed sequences, so the
     * string need not have 16 characters and cannot be turned back into the bytes.
     */
    override val _transientId = Random.nextBytes(16).decodeToString()

    /**
     * Left empty, so no custom checks apply to the definition itself beyond its per-field
     * constraints.
     */
    override val _constraints = setOf<Constraint.Internal.Custom>(

    )

    override val _externalConstraints = setOf<Constraint.External.Custom>(

    )

    /**
     * toStep may be null at construction, but the "Required" custom constraint in the field
     * metadata reports it until a set reference is supplied.
     */
    @Serializable
    @SerialName("AutomationTransition")
    class AutomationTransition(
        val toStep: ModelObjectRef<@Contextual Step>? = null,
        val labelDistance: Double = orDefault(0.5, 0.0),
        val labelOffset: Double = 0.0,
        val bendPoints: List<Point> = emptyList(),
        private val name: String = orDefault("outgoing", ""),
        override val label: String? = orDefault(labelify(name), ""),
    ) : Transition(), Labeled {
        // Drawn per instance in the same way as the enclosing definition's id, so it never matches
        // between transitions, even identical ones.
        override val _transientId = Random.nextBytes(16).decodeToString()

        override val _constraints = setOf<Constraint.Internal.Custom>(

        )

        override val _externalConstraints = setOf<Constraint.External.Custom>(

        )

        // Field order in the UI options follows the declaration order of the properties
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]", setOf(
                Constraint.Internal.Reference,
                Constraint.Internal.Custom("Required",
                    "\n                            it?.isSet() == true\n                        "
                ) { fco, path -> toStep?.isSet() == true },
                Constraint.Internal.Custom("TargetStepCannotBeAStartEvent",
                    "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)"
                ) { fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value) },
            ), emptySet(), mapOf("main" to UIOptions(order = 0), "side" to UIOptions(order = 0))),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number, setOf(Constraint.Internal.Required), emptySet(), mapOf("main" to UIOptions(nullable = false, order = 1), "side" to UIOptions(nullable = false, order = 1))),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number, setOf(Constraint.Internal.Required), emptySet(), mapOf("main" to UIOptions(nullable = false, order = 2), "side" to UIOptions(nullable = false, order = 2))),
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String, setOf(Constraint.Internal.Required), emptySet(), mapOf("main" to UIOptions(nullable = false, order = 3), "side" to UIOptions(nullable = false, order = 3))),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String, emptySet(), emptySet(), mapOf("main" to UIOptions(order = 4), "side" to UIOptions(order = 4))),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints, setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()), emptySet(), mapOf("main" to UIOptions(nullable = false, order = 5), "side" to UIOptions(nullable = false, order = 5)))
        )

        // These mirror the constructor defaults: the first yields the default name "outgoing", the
        // second the label derived from name. Keep them in step if those defaults change.
        override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj -> with(obj as AutomationTransition) { "outgoing" } },
            ComputedValue.Internal { obj -> with(obj as AutomationTransition) { labelify(name) } }
        )

        override var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(

        )
    }

    override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(

    )

    override var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(

    )

    /**
     * Keys must match the property names. Each field gets the same order in both the "main" and
     * "side" views: name first, then label.
     */
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String, setOf(Constraint.Internal.Required), emptySet(), mapOf("main" to UIOptions(nullable = false, order = 0), "side" to UIOptions(nullable = false, order = 0))),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String, emptySet(), emptySet(), mapOf("main" to UIOptions(order = 1), "side" to UIOptions(order = 1)))
    )
}
