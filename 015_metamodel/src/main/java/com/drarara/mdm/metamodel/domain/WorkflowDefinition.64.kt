package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String? = null,

    override val label: String? = null,

    ) : VersionedModelObject(), Labeled {


    /**
     * This property is declared in the body, not the constructor, so data-class equals, hashCode
     * and copy() ignore it, and copy() resets it to an empty list.
     */
    val steps: List<Step> = emptyList()

    /**
     * Like steps, left out of equals, hashCode and copy().
     */
    val notifications = WorkflowNotifications()

    /**
     * Steps are visited before this definition, threading the value through each in list order,
     * and the function then runs on this with the result. With no steps, the function gets initial
     * unchanged.
     */
    override fun <I> accept(initial: I, function: ModelFunction<I, ModelObject, Any>) = function.execute(
        this,
        steps.fold(initial) { value, step -> step.accept(value, function) },
    )

    /**
     * Narrows the inherited name, position and label to non-null. Being sealed, its subclasses
     * must live in this package and module.
     */
    @Serializable
    @SerialName("Task")
    sealed class Task : Step(), Labeled {
        abstract override val name: String

        abstract override val position: Point

        abstract override val label: String

        abstract fun withLabel(label: String): Task

        abstract val icon: String?

        abstract fun withIcon(icon: String): Task
    }

    @Serializable
    @SerialName("TaskAssignmentNotifications")
    data class TaskAssignmentNotifications(
        val enableCandidateNotifications: Boolean = true.orDefault(false),
        val enableAssigneeNotifications: Boolean = true.orDefault(false),
        ) : ModelObject() {

        // Random per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built from the flag values at construction, so every copy rebuilds it from the new
         * values. Both fields are Required and hold positions 0 and 1 in both the "main" and
         * "side" layouts.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "enableCandidateNotifications" to ModelObjectMetadata.Field.LiteralValue(
                "enableCandidateNotifications",
                enableCandidateNotifications,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 0),
                ),
            ),
            "enableAssigneeNotifications" to ModelObjectMetadata.Field.LiteralValue(
                "enableAssigneeNotifications",
                enableAssigneeNotifications,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 1),
                ),
            ),
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj: ModelObject ->
                (obj as TaskAssignmentNotifications).run { enableCandidateNotifications.let { true } }
            },
            ComputedValue.Internal { obj: ModelObject ->
                (obj as TaskAssignmentNotifications).run { enableAssigneeNotifications.let { true } }
            },
        )

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        override fun _type(): String = "WorkflowDefinition.TaskAssignmentNotifications"

        // Copies keep the computed values of the original
        override fun _clone(): TaskAssignmentNotifications = copy().apply {
            // copy() reruns every property initializer, so the result gets a new _transientId and
            // the default computed values. These two assignments carry the original's computed
            // values over, which is why both fields are var.
            _externalComputedValues = this@TaskAssignmentNotifications._externalComputedValues
            _internalComputedValues = this@TaskAssignmentNotifications._internalComputedValues
        }

        /**
         * Same carry-over as _clone, so changing one flag keeps the computed values.
         */
        fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean): TaskAssignmentNotifications =
            copy(enableCandidateNotifications = enableCandidateNotifications).apply {
                _externalComputedValues = this@TaskAssignmentNotifications._externalComputedValues
                _internalComputedValues = this@TaskAssignmentNotifications._internalComputedValues
            }

        fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean): TaskAssignmentNotifications =
            copy(enableAssigneeNotifications = enableAssigneeNotifications).apply {
                _externalComputedValues = this@TaskAssignmentNotifications._externalComputedValues
                _internalComputedValues = this@TaskAssignmentNotifications._internalComputedValues
            }
    }

}
