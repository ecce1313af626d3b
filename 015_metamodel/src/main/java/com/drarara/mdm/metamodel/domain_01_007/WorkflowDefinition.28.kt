package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * The serial name is the type discriminator written to serialized models, so renaming the class
 * does not change stored data, but changing this string does.
 */
@SerialName("WorkflowDefinition")
@Serializable
class WorkflowDefinition(
    
) : VersionedModelObject(
    
){
    /**
     * Nested types carry short serial names of their own, independent of the outer class.
     */
    @SerialName("UserTask")
    @Serializable
    data class UserTask(
        
    ) : Task(
        
    ){}
    /**
     * Equality and copy cover only the constructor properties. Omitting behaviorOnTransition gives
     * the first declared OnTransitionBehavior constant, so reordering that enum changes the
     * default.
     */
    @SerialName("UserTaskTransition")
    @Serializable
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        private val name: String = "",
        private val label: String = orDefault(labelify(name), ""),
        private val icon: String? = null,
        private val requiredRole: ModelObjectRef<Any>? = null,
        private val availableFromMyTasks: Boolean = false,
        private val userTaskCompletionRequired: Boolean = orDefault(true, false),
        private val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        private val showContinuationDialog: Boolean = orDefault(true, false),
        private val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition(
        
    ){
        /**
         * Regenerated on every construction, including copy(), so two otherwise equal transitions
         * carry different ids. Declared in the body, it stays out of equals, hashCode and copy.
         */
        private val _transientId = Random.nextBytes(16).decodeToString()
        /**
         * Both constraint sets start empty, so this type adds no custom constraints of its own.
         */
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Built once from the constructor values, so it matches the instance as created. Each key
         * equals the property name it describes; renaming a property means renaming its entry here
         * too.
         */
        private val _fieldsMetadata: Map<String, Field> = mapOf(
            "toStep" to Field.Reference(
                name = "toStep",
                value = this.toStep,
                refPredicates = "...steps[*]",
            ),
            "labelDistance" to Field.LiteralValue(
                name = "labelDistance",
                value = this.labelDistance,
                literalType = LiteralType.Number,
            ),
            "labelOffset" to Field.LiteralValue(
                name = "labelOffset",
                value = this.labelOffset,
                literalType = LiteralType.Number,
            ),
            "bendPoints" to Field.ObjectCollection(
                name = "bendPoints",
                null,
                objectTypes = listOf("WorkflowDefinition.Point"),
                objectCollection = this.bendPoints,
            ),
            "name" to Field.LiteralValue(
                name = "name",
                value = this.name,
                literalType = LiteralType.String,
            ),
            "label" to Field.LiteralValue(
                name = "label",
                value = this.label,
                literalType = LiteralType.String,
            ),
            "icon" to Field.LiteralValue(
                name = "icon",
                value = this.icon,
                literalType = LiteralType.String,
            ),
            "requiredRole" to Field.Reference(
                name = "requiredRole",
                value = this.requiredRole,
                refPredicates = "//role:roles[*]",
            ),
            "availableFromMyTasks" to Field.LiteralValue(
                name = "availableFromMyTasks",
                value = this.availableFromMyTasks,
                literalType = LiteralType.Boolean,
            ),
            "userTaskCompletionRequired" to Field.LiteralValue(
                name = "userTaskCompletionRequired",
                value = this.userTaskCompletionRequired,
                literalType = LiteralType.Boolean,
            ),
            "behaviorOnTransition" to Field.EnumValue(
                name = "behaviorOnTransition",
                value = this.behaviorOnTransition,
                enumType = "OnTransitionBehavior",
                enumValues = { OnTransitionBehavior.values().toSet() },
            ),
            "showContinuationDialog" to Field.LiteralValue(
                name = "showContinuationDialog",
                value = this.showContinuationDialog,
                literalType = LiteralType.Boolean,
            ),
            "transitionParameters" to Field.ObjectValue(
                name = "transitionParameters",
                objectType = this.transitionParameters,
            ),
        )
    }

}
