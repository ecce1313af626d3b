package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.RouteConditionMaybeRequired
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.TargetStepCannotBeAStartEvent
import com.drarara.mdm.metamodel.domain.extensions.positionInCollection
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Top-level workflow model object. label defaults to labelify(name), with orDefault("") as the
 * fallback. In the "main" UI, name is disabled at position 1 and label comes first at position 0.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name: String = "",
    override val label: String = labelify(name).orDefault(""),
) : VersionedModelObject(), Labeled {

    /**
     * A fresh random id is made for every instance and never takes part in equals or hashCode.
     * decodeToString reads the 16 bytes as UTF-8 and does not throw on invalid sequences, so the
     * string is not a fixed-length hex or byte form.
     */
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Both fields carry Required, so an empty name or label, including the "" defaults, is left
     * for validation to reject rather than refused at construction.
     */
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            id = "name",
            property = name,
            literalType = LiteralType.String,
            constraints = setOf(Constraint.Internal.Required),
            extensions = emptySet(),
            options = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    disabled = true,
                    position = 1,
                ),
            ),
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            id = "label",
            property = label,
            literalType = LiteralType.String,
            constraints = setOf(Constraint.Internal.Required),
            extensions = emptySet(),
            options = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    position = 0,
                ),
            ),
        ),
    )

    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * A transition between steps. toStep may be null at construction, but its "Required"
     * constraint fails unless the reference is set. A second constraint rejects a start event as
     * the target step. condition is optional here, and whether it is needed is left to
     * RouteConditionMaybeRequired.
     */
    @Serializable
    @SerialName("Route")
    class Route(
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        val condition: String? = null
    ) : Transition(), Labeled {

        override val _transientId: String = Random.nextBytes(16).decodeToString()

        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Each field's metadata holds the constructor value taken when the object is built, except
        // "index". Index is computed, so its property is a lambda that reads it from the object
        // when asked. Each Custom constraint pairs a source-text string with a lambda doing the
        // same check, so edit the two together.
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference(
                id = "toStep",
                canonicalId = "...steps[*]",
                property = toStep,
                constraints = setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom(
                        "Required",
                        "\n                            it?.isSet() == true\n                        ",
                        { fco, path -> toStep?.isSet() == true },
                    ),
                    Constraint.Internal.Custom(
                        "TargetStepCannotBeAStartEvent",
                        """
                            fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value)
                        """.trimIndent(),
                        { fco, path ->
                            TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value)
                        },
                    ),
                ),
                extensions = emptySet(),
                options = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        position = 0,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        position = 0,
                    ),
                ),
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                id = "labelDistance",
                property = labelDistance,
                literalType = LiteralType.Number,
                constraints = setOf(Constraint.Internal.Required),
                extensions = emptySet(),
                options = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        disabled = false,
                        position = 1,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        disabled = false,
                        position = 1,
                    ),
                ),
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                id = "labelOffset",
                property = labelOffset,
                literalType = LiteralType.Number,
                constraints = setOf(Constraint.Internal.Required),
                extensions = emptySet(),
                options = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        disabled = false,
                        position = 2,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        disabled = false,
                        position = 2,
                    ),
                ),
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue(
                id = "name",
                property = name,
                literalType = LiteralType.String,
                constraints = setOf(Constraint.Internal.Required),
                extensions = emptySet(),
                options = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        position = 3,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        position = 3,
                    ),
                ),
            ),
            "index" to ModelObjectMetadata.Field.LiteralValue(
                id = "index",
                property = { obj: ModelObject -> (obj as Route).index },
                literalType = LiteralType.Integer,
                constraints = emptySet(),
                extensions = emptySet(),
                options = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        hidden = false,
                        position = 4,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        hidden = false,
                        position = 4,
                    ),
                ),
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                id = "label",
                property = label,
                literalType = LiteralType.String,
                constraints = setOf(Constraint.Internal.Required),
                extensions = emptySet(),
                options = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        position = 5,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        position = 5,
                    ),
                ),
            ),
            "condition" to ModelObjectMetadata.Field.LiteralValue(
                id = "condition",
                property = condition,
                literalType = LiteralType.String,
                constraints = setOf(
                    Constraint.Internal.Custom(
                        "RouteConditionMaybeRequired",
                        """
                            fco, path -> RouteConditionMaybeRequired(fco, path).validate(this, "condition", condition)
                        """.trimIndent(),
                        { fco, path ->
                            RouteConditionMaybeRequired(fco, path).validate(this, "condition", condition)
                        },
                    ),
                ),
                extensions = setOf(
                    Constraint.External.Custom(
                        "SemQLConditionMustBeValid",
                        mapOf(
                            "model" to { "WORKFLOW" },
                            "view" to { "StepInstance" },
                            "onlyProcedures" to { "false" },
                        ),
                    ),
                ),
                options = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLConditionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            ),
                        ),
                        position = 6,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLConditionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            ),
                        ),
                        position = 6,
                    ),
                ),
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                null,
                listOf("WorkflowDefinition.Point"),
                bendPoints,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern(),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        disabled = false,
                        position = 7,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        disabled = false,
                        position = 7,
                    ),
                ),
            ),
        )

        // A Set of two separate lambda instances, so both entries are kept. Reordering them does
        // not change which values are produced.
        override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj ->
                (obj as Route).run {
                    index
                    // As the last expression in run, this is the value the computed entry yields:
                    // the route's position in its collection. The bare index expression above it
                    // only reads the property.
                    positionInCollection()
                }
            },
            ComputedValue.Internal { obj ->
                (obj as Route).run {
                    label
                    // Yields labelify(name), the same derivation the constructor uses as the
                    // default for label.
                    labelify(name)
                }
            },
        )

        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Lists the same fields that equals compares. The transient id and the computed index are
        // not shown.
        override fun toString(): String =
            "Route(toStep=$toStep, labelDistance=$labelDistance, labelOffset=$labelOffset, bendPoints=$bendPoints, name=$name, label=$label, condition=$condition)"

        // Uses the same seven fields as equals, combined with the usual factor 31. A null toStep
        // or condition contributes 0 through Kotlin's nullable hashCode. _transientId and computed
        // values are left out, so two routes with the same data hash alike whatever their ids.
        override fun hashCode(): Int {
            var result = toStep.hashCode()
            result = 31 * result + labelDistance.hashCode()
            result = 31 * result + labelOffset.hashCode()
            result = 31 * result + bendPoints.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + label.hashCode()
            result = 31 * result + condition.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Route) return false
            if (toStep != other.toStep) return false
            // Doubles are compared with compareTo rather than ==, so NaN equals NaN and 0.0
            // differs from -0.0. This matches Double.hashCode, which hashes the bit pattern, so
            // equal routes always hash alike.
            if (labelDistance.compareTo(other.labelDistance) != 0) return false
            if (labelOffset.compareTo(other.labelOffset) != 0) return false
            if (bendPoints != other.bendPoints) return false
            if (name != other.name) return false
            if (label != other.label) return false
            if (condition != other.condition) return false
            return true
        }

    }

}
