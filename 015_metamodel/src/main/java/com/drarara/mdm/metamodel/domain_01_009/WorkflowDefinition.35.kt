package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin package path, identifies this type in serialized data.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    private val name: String,
    override val label: String,
) : VersionedModelObject(), Labeled {
    /**
     * Both fields are skipped by serialization and have no initializer, so reading either before
     * it is assigned throws UninitializedPropertyAccessException.
     */
    @Transient
    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

    @Transient
    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

    /**
     * Body properties sit outside the data class constructor, so equals, hashCode and copy ignore
     * them. The default behaviorOnTransition is whichever OnTransitionBehavior constant is
     * declared first.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        private val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        private val icon: String? = null,
        private val requiredRole: ModelObjectRef<Any>? = null,
        private val userTaskCompletionRequired: Boolean = true.orDefault(false),
        private val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        private val showWaitDialog: Boolean = true.orDefault(false),
        private val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition(), Labeled {
        // Not serialized; each with* copy carries these over from the original.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun withLabelDistance(labelDistance: Double): UserTaskTransition {
            // copy() passes only constructor properties, so without these assignments the computed
            // values would fall back to empty. Every with* method repeats the same two
            // assignments.
            return this.copy(labelDistance = labelDistance).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        override fun withLabelOffset(labelOffset: Double): UserTaskTransition {
            return this.copy(labelOffset = labelOffset).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        // The label is not recomputed from the new name. copy keeps the current label, which is
        // derived from the name only when the constructor default applies.
        fun withName(name: String): UserTaskTransition {
            return this.copy(name = name.trim()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        // Because of trimming, a blank label becomes empty.
        fun withLabel(label: String): UserTaskTransition {
            return this.copy(label = label.trim()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        // The icon is trimmed and cannot be cleared back to null through this method.
        fun withIcon(icon: String): UserTaskTransition {
            return this.copy(icon = icon.trim()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition {
            return this.copy(requiredRole = requiredRole).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition {
            return this.copy(userTaskCompletionRequired = userTaskCompletionRequired).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition {
            return this.copy(behaviorOnTransition = behaviorOnTransition).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withShowWaitDialog(showWaitDialog: Boolean): UserTaskTransition {
            return this.copy(showWaitDialog = showWaitDialog).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters): UserTaskTransition {
            return this.copy(transitionParameters = transitionParameters).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition {
            return this.copy(bendPoints = bendPoints).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        override fun withBendPointsArray(bendPoints: Array<Point>): com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTaskTransition {
            // toList copies the array, so later writes to the caller's array do not reach this
            // transition.
            return this.copy(bendPoints = bendPoints.toList()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        // Each call returns a fresh array, so writing to it leaves bendPoints unchanged.
        override fun getBendPointsArray(): Array<Point> {
            return this.bendPoints.toTypedArray()
        }
    }
}
