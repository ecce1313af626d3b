package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Constraint.External
import com.drarara.mdm.metamodel.Constraint.Internal
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.UIComponent
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Transient

/**
 * Serialized under the fixed name "WorkflowDefinition", so renaming or moving the class leaves
 * stored data readable. The label is derived from the name unless one is given.
 */
@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    public val name: String = "",
    override val label: String = labelify(name).orDefault(""),
) : VersionedModelObject(
), Labeled {
    /**
     * Serialized as "UserTaskTransition", which is independent of the Kotlin class name. _type()
     * below returns the qualified form "WorkflowDefinition.UserTaskTransition". That form is also
     * the one the fieldTypes lists use.
     */
    @kotlinx.serialization.Serializable
    @kotlinx.serialization.SerialName("UserTaskTransition")
    public data class UserTaskTransition(
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        public val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        public val icon: String? = null,
        public val requiredRole: ModelObjectRef<String>? = null,
        public val userTaskCompletionRequired: Boolean = true.orDefault(false),
        public val validations: List<UserTaskTransitionValidation> = emptyList<WorkflowDefinition.UserTaskTransitionValidation>().orDefault(emptyList()),
        public val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        public val showWaitDialog: Boolean = true.orDefault(false),
        public val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : WorkflowDefinition.Transition(), Labeled {
        /**
         * Not serialized. A fresh random value is drawn for each instance, including deserialized
         * ones and those made by copy(). It identifies this object in memory only and is never
         * stable across loads.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Kept empty here; per-field rules live in _fieldsMetadata instead. Because this is a val,
         * copy() rebuilds it empty.
         */
        @Transient
        private val _constraints: Set<Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<External.Custom> = setOf()

        /**
         * Built once in the constructor from the current property values. It is recomputed on
         * copy() rather than shared. The map keeps insertion order, but display order comes from
         * the UIOptions order values 0..12, used identically for "main" and "side". For example,
         * bendPoints is third in the constructor yet shown last at order 12. A new field needs
         * both a unique order and an entry here.
         */
        @Transient
        private val _fieldsMetadata: Map<String, Field> = mapOf(
			"toStep" to Field.Reference(
                name = "toStep",
                value = toStep,
                constraints = setOf(
					Internal.Reference,
					Internal.Custom("Required", """
                            it?.isSet() == true
                        """) { fco: ModelObject, path: Path -> _fieldsMetadataLambda1(this, fco, path) },
					Internal.Custom("TargetStepCannotBeAStartEvent", """fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value)""") { fco: ModelObject, path: Path -> _fieldsMetadataLambda2(this, fco, path) }
				),
                externalConstraints = setOf(),
                referencedEntityXPath = "...steps[*]",
                uiOptions = mapOf("main" to Field.UIOptions(order = 0), "side" to Field.UIOptions(order = 0))
			),
			"labelDistance" to Field.LiteralValue(
                name = "labelDistance",
                value = labelDistance,
                type = LiteralType.Number,
                constraints = setOf(
					Internal.Required
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 1), "side" to Field.UIOptions(order = 1))
			),
			"labelOffset" to Field.LiteralValue(
                name = "labelOffset",
                value = labelOffset,
                type = LiteralType.Number,
                constraints = setOf(
					Internal.Required
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 2), "side" to Field.UIOptions(order = 2))
			),
			"name" to Field.LiteralValue(
                name = "name",
                value = name,
                type = LiteralType.String,
                constraints = setOf(
					Internal.Required
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 3), "side" to Field.UIOptions(order = 3))
			),
			"label" to Field.LiteralValue(
                name = "label",
                value = label,
                type = LiteralType.String,
                constraints = setOf(
					Internal.Required
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 4), "side" to Field.UIOptions(order = 4))
			),
			"icon" to Field.LiteralValue(
                name = "icon",
                value = icon,
                type = LiteralType.String,
                constraints = setOf(
					
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(uiComponent = UIComponent(type = "ImageUrlFieldComponent", emptyMap()), order = 5), "side" to Field.UIOptions(uiComponent = UIComponent(type = "ImageUrlFieldComponent", emptyMap()), order = 5))
			),
			"requiredRole" to Field.Reference(
                name = "requiredRole",
                value = requiredRole,
                constraints = setOf(
					Internal.Reference
				),
                externalConstraints = setOf(),
                referencedEntityXPath = "//role:roles[*]",
                uiOptions = mapOf("main" to Field.UIOptions(order = 6), "side" to Field.UIOptions(order = 6))
			),
			"userTaskCompletionRequired" to Field.LiteralValue(
                name = "userTaskCompletionRequired",
                value = userTaskCompletionRequired,
                type = LiteralType.Boolean,
                constraints = setOf(
					Internal.Required
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 7), "side" to Field.UIOptions(order = 7))
			),
			"validations" to Field.ObjectCollection(
                name = "validations",
                value = validations,
                fieldTypes = listOf("WorkflowDefinition.UserTaskTransitionValidation"),
                constraints = setOf(
					Internal.Required,
					Internal.DuplicateKey(),
					Internal.KeyPattern()
				),
                externalConstraints = setOf(
					External.Custom("UserTaskTransitionValidationsMustExist", emptyMap())
				),
                uiOptions = mapOf("main" to Field.UIOptions(uiComponent = UIComponent(type = "UserTaskTransitionValidationsFieldComponent", emptyMap()), order = 8), "side" to Field.UIOptions(uiComponent = UIComponent(type = "UserTaskTransitionValidationsFieldComponent", emptyMap()), order = 8))
			),
			"behaviorOnTransition" to Field.EnumValue(
                name = "behaviorOnTransition",
                value = behaviorOnTransition,
                enumName = "OnTransitionBehavior",
                candidateKeys = { OnTransitionBehavior.values().toSet() },
                constraints = setOf(
					Internal.Required,
					Internal.EnumCandidates(OnTransitionBehavior.values().toSet())
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 9), "side" to Field.UIOptions(order = 9))
			),
			"showWaitDialog" to Field.LiteralValue(
                name = "showWaitDialog",
                value = showWaitDialog,
                type = LiteralType.Boolean,
                constraints = setOf(
					Internal.Required
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 10), "side" to Field.UIOptions(order = 10))
			),
			"transitionParameters" to Field.ObjectValue(
                name = "transitionParameters",
                value = transitionParameters,
                constraints = setOf(
					Internal.Required
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 11), "side" to Field.UIOptions(order = 11))
			),
			"bendPoints" to Field.ObjectCollection(
                name = "bendPoints",
                value = bendPoints,
                fieldTypes = listOf("WorkflowDefinition.Point"),
                constraints = setOf(
					Internal.Required,
					Internal.DuplicateKey(),
					Internal.KeyPattern()
				),
                externalConstraints = setOf(),
                uiOptions = mapOf("main" to Field.UIOptions(order = 12), "side" to Field.UIOptions(order = 12))
			)
		)

        /**
         * This is a var so that _clone() can hand the same set to the copy instead of the freshly
         * built one.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
			ComputedValue.Internal { obj: ModelObject -> _internalComputedValuesLambda5(obj) },
			ComputedValue.Internal { obj: ModelObject -> _internalComputedValuesLambda7(obj) },
			ComputedValue.Internal { obj: ModelObject -> _internalComputedValuesLambda9(obj) },
			ComputedValue.Internal { obj: ModelObject -> _internalComputedValuesLambda11(obj) }
		)

        /**
         * No external computed values exist for this type; the empty map is still shared with
         * clones.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
			
		)

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * No custom component for any location, so callers get null for every location string.
         */
        override fun _uiComponent(location: String): UIComponent? = null

        /**
         * Must match the strings in fieldTypes lists (compare "WorkflowDefinition.Point" for
         * bendPoints). Changing it alone breaks that lookup.
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        /**
         * copy() reruns the property initializers. The clone therefore gets a new _transientId and
         * a _fieldsMetadata rebuilt from the copied values. Only the two computed-value vars are
         * carried over from this instance.
         */
        override fun _clone(): UserTaskTransition = this.copy().also { clone ->
            clone._externalComputedValues = this._externalComputedValues
            // Assigned by reference, so the original and the clone share one set object.
            clone._internalComputedValues = this._internalComputedValues
        }
    }
}
