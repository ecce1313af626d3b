package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name : String,
    override val label : String
    ) : VersionedModelObject(), Labeled {
    private var _internalComputedValues : Set<ComputedValue.Internal> = emptySet()
    private var _externalComputedValues : Map<String, ComputedValue.External> = emptyMap()


    @Serializable
    @SerialName("UserTaskTransition")
    class UserTaskTransition(
        override val toStep : ModelObjectRef<@Strict() Step>? = null,
        override val labelDistance : Percentage = orDefault(0.5, 0.0),
        override val labelOffset : Pixel = 0.0,
        override val bendPoints : List<Point> = emptyList(),
        val name : String = "",
        override val label : String = orDefault(labelify(name), ""),
        val icon : Icon? = null,
        val requiredRole : ModelObjectRef<@Strict() Any>? = null,
        val userTaskCompletionRequired : Boolean = orDefault(true, false),
        val behaviorOnTransition : OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showWaitDialog : Boolean = orDefault(true, false),
        val transitionParameters : UserTaskTransitionParameters = UserTaskTransitionParameters(
        )
    ) : WorkflowDefinition.Transition(), Labeled {


        // These fields are not constructor properties and are left out of equals.
        private var _internalComputedValues : Set<ComputedValue.Internal> = emptySet()
        private var _externalComputedValues : Map<String, ComputedValue.External> = emptyMap()

        // Two transitions are equal when every constructor property matches. The private
        // computed-value sets are not compared.
        override operator fun equals(other: Any?): Boolean {
            if (this === other) return true
            // UserTaskTransition is final, so this check only accepts instances of this exact
            // class.
            if (other !is WorkflowDefinition.UserTaskTransition) return false
            if (toStep != other.toStep) return false
            // Percentage and Pixel values are compared with compareTo rather than ==, so equality
            // follows that type's ordering.
            if (labelDistance.compareTo(other.labelDistance) != 0) return false
            if (labelOffset.compareTo(other.labelOffset) != 0) return false
            if (bendPoints != other.bendPoints) return false
            if (name != other.name) return false
            if (label != other.label) return false
            if (icon != other.icon) return false
            if (requiredRole != other.requiredRole) return false
            if (userTaskCompletionRequired != other.userTaskCompletionRequired) return false
            if (behaviorOnTransition != other.behaviorOnTransition) return false
            if (showWaitDialog != other.showWaitDialog) return false
            if (transitionParameters != other.transitionParameters) return false
            return true
        }

    }
}
