package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.TargetStepCannotBeAStartEvent
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject(), Labeled {

    public override val name: String = ""

    /**
     * A fresh random value is drawn for every instance, so two otherwise equal transitions never
     * share it.
     */
    public override val _transientId: String = Random.nextBytes(16).decodeToString()

    public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    public override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    public override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Constructor defaults double as field defaults in _fieldsMetadata, so changing one changes
     * what the metadata reports.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    public class ParallelBlockTransition(val toStep: ModelObjectRef<Step>? = null, val labelDistance: Double = 0.5.orDefault(0.0), val labelOffset: Double = 0.0, val bendPoints: List<Point> = listOf(), val name: String = "outgoing".orDefault("")) : Transition() {

        public override val _transientId: String = Random.nextBytes(16).decodeToString()

        public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Inside these blocks the local vals shadow the class properties, so the properties are
        // always reached through this@ParallelBlockTransition; a bare toStep in a later block
        // would pick up the Field built here.
        public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = run {
            val toStep = run {
                val options: Map<String, ModelObjectMetadata.Field.UIOptions> = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(section=0),
                    "side" to ModelObjectMetadata.Field.UIOptions(section=0),
                )
                val constraints: Set<Constraint.Internal> = setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom("Required", "\n                            it?.isSet() == true\n                        ",) { fco, path -> this@ParallelBlockTransition.toStep?.isSet() ?: false },
                    Constraint.Internal.Custom("TargetStepCannotBeAStartEvent", "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)",) { fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this@ParallelBlockTransition, "toStep", this@ParallelBlockTransition.toStep?.value) }
                )
                // Every default captures this instance's current property value, because the map
                // is built per instance at construction.
                ModelObjectMetadata.Field.Reference(
                    name = "toStep",
                    default = this@ParallelBlockTransition.toStep,
                    refCollection = "...steps[*]",
                    internalConstraints = constraints,
                    externalConstraints = emptySet(),
                    uiOptions = options,
                )
            }
            val labelDistance = run {
                // Both the "main" and "side" keys get identical options. Across the literal fields
                // the trailing number runs 1 to 4, after toStep's section 0.
                val options: Map<String, ModelObjectMetadata.Field.UIOptions> = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(null, false, false, 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(null, false, false, 1),
                )
                val constraints: Set<Constraint.Internal> = setOf(
                    Constraint.Internal.Required,
                )
                ModelObjectMetadata.Field.LiteralValue(
                    name = "labelDistance",
                    default = this@ParallelBlockTransition.labelDistance,
                    type = LiteralType.Number,
                    internalConstraints = constraints,
                    externalConstraints = emptySet(),
                    uiOptions = options,
                )
            }
            val labelOffset = run {
                val options: Map<String, ModelObjectMetadata.Field.UIOptions> = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(null, false, false, 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(null, false, false, 2),
                )
                val constraints: Set<Constraint.Internal> = setOf(
                    Constraint.Internal.Required,
                )
                ModelObjectMetadata.Field.LiteralValue(
                    name = "labelOffset",
                    default = this@ParallelBlockTransition.labelOffset,
                    type = LiteralType.Number,
                    internalConstraints = constraints,
                    externalConstraints = emptySet(),
                    uiOptions = options,
                )
            }
            val name = run {
                val options: Map<String, ModelObjectMetadata.Field.UIOptions> = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(null, false, false, 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(null, false, false, 3),
                )
                val constraints: Set<Constraint.Internal> = setOf(
                    Constraint.Internal.Required,
                )
                ModelObjectMetadata.Field.LiteralValue(
                    name = "name",
                    default = this@ParallelBlockTransition.name,
                    type = LiteralType.String,
                    internalConstraints = constraints,
                    externalConstraints = emptySet(),
                    uiOptions = options,
                )
            }
            val bendPoints = run {
                val options: Map<String, ModelObjectMetadata.Field.UIOptions> = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(null, false, false, 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(null, false, false, 4),
                )
                val constraints: Set<Constraint.Internal> = setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern(),
                )
                // Arguments are positional, so their order must match the ObjectCollection
                // constructor; the fifth is this instance's bendPoints list, used as the default.
                ModelObjectMetadata.Field.ObjectCollection(
                    "bendPoints",
                    null,
                    null,
                    listOf("WorkflowDefinition.Point"),
                    this@ParallelBlockTransition.bendPoints,
                    constraints,
                    emptySet(),
                    options,
                )
            }
            // Keys must equal each Field's name, and every constructor property needs an entry
            // here.
            mapOf(
                "toStep" to toStep,
                "labelDistance" to labelDistance,
                "labelOffset" to labelOffset,
                "name" to name,
                "bendPoints" to bendPoints,
            )
        }

        // The lambda ignores the current name and always yields "outgoing", matching the
        // constructor default for name.
        public override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal() { fco ->
                with(fco as ParallelBlockTransition) {
                    name.let { "outgoing" }
                }
            }
        )

        public override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }

}
