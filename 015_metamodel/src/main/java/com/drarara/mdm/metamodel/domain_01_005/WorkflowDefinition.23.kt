package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * Serialized under the type name "WorkflowDefinition"; the nested UserTask and UserTaskTransition
 * classes carry their own type names, so renaming any of these changes the stored form.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {
   override val label: String
   @SerialName("name")
   override val name: String

   /**
    * A workflow user task.
    */
   @Serializable
   @SerialName("UserTask")
   class UserTask(
      @SerialName("name")
      override val name: String = "",
      @SerialName("position")
      override val position: Point = Point(),
      @SerialName("label")
      val label: String = orDefault(labelify(name), ""),
      @SerialName("icon")
      val icon: String? = null,
      @SerialName("application")
      val application: ModelObjectRef<Any> = ModelObjectRef(),
      @SerialName("assigneeRequiredRole")
      val assigneeRequiredRole: ModelObjectRef<Any>? = null,
      @SerialName("assigneeCondition")
      val assigneeCondition: String? = null,
      @SerialName("assigneeCanRelease")
      val assigneeCanRelease: Boolean = false,
      @SerialName("taskType")
      val taskType: TaskType = TaskType.values().first(),
      @SerialName("entity")
      val entity: ModelObjectRef<Any>? = null,
      @SerialName("stepper")
      val stepper: ModelObjectRef<Any>? = null,
      @SerialName("myTasksConfiguration")
      val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
      @SerialName("transitions")
      val transitions: List<UserTaskTransition> = listOf()
   ) : Task() {
   }
   /**
    * A user transition definition
    */
   @Serializable
   @SerialName("UserTaskTransition")
   class UserTaskTransition(
      /**
       * Transition name
       */
      @SerialName("name")
      override val name: String = "",
      /**
       * Reference to the target step
       */
      @SerialName("toStep")
      override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
      /**
       * Display distance of the transition label from the starting point. Defined from 0
       * (start) to 1 (end).
       */
      @SerialName("labelDistance")
      override val labelDistance: Double = orDefault(0.5, 0.0),
      /**
       * Display offset orthogonal to the transition line
       */
      @SerialName("labelOffset")
      override val labelOffset: Double = 0.0,
      /**
       * Points of bending for the transition
       */
      @SerialName("bendPoints")
      override val bendPoints: List<Point> = listOf(),
      /**
       * Transition label
       */
      @SerialName("label")
      private val label: String = orDefault(labelify(name), ""),
      /**
       * Transition icon
       */
      @SerialName("icon")
      private val icon: String? = null,
      /**
       * Reference to the role allowed to execute this transition
       */
      @SerialName("requiredRole")
      private val requiredRole: ModelObjectRef<Any>? = null,
      /**
       * If true, the transition is available from My Tasks.
       */
      @SerialName("availableFromMyTasks")
      private val availableFromMyTasks: Boolean = false,
      /**
       * If true, completion of the user task is required for this transition.
       */
      @SerialName("userTaskCompletionRequired")
      private val userTaskCompletionRequired: Boolean = orDefault(true, false),
      /**
       * Behavior applied on transition
       */
      @SerialName("behaviorOnTransition")
      private val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
      /**
       * If true, a continuation dialog is shown.
       */
      @SerialName("showContinuationDialog")
      private val showContinuationDialog: Boolean = orDefault(true, false),
      /**
       * Transition parameters
       */
      @SerialName("transitionParameters")
      private val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
   ) : Transition() {
      /**
       * Holds a random value drawn once per constructed instance, so two transitions with
       * identical fields still get different values.
       */
      private val _transientId: String
      /**
       * Always empty for this type: init assigns an empty set and nothing else writes it.
       */
      private val _constraints: Set<Constraint.Internal.Custom>
      private val _externalConstraints: Set<Constraint.External.Custom>
      /**
       * Built once in init from the constructor values, so it reflects the state at construction
       * and must be rebuilt by creating a new instance.
       */
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

      init {
         // Sixteen fresh random bytes for every construction, so the value is not stable from one
         // construction to the next.
         _transientId = Random.nextBytes(16).decodeToString()
         // Transitions add no custom internal or external constraints of their own.
         _constraints = setOf()
         _externalConstraints = setOf()
         // Keys match each property's @SerialName, and every constructor property has exactly one
         // entry; adding a property without an entry here leaves it out of the metadata.
         // References (toStep, requiredRole) and the enum field are typed separately from plain
         // literals, and the enum entry offers every OnTransitionBehavior value as allowed.
         _fieldsMetadata =
            mapOf(
               "name" to Field.LiteralValue("name", name, LiteralType.String),
               "toStep" to Field.Reference("toStep", toStep, "...steps[*]"),
               "labelDistance" to Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
               "labelOffset" to Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
               "bendPoints" to Field.ObjectCollection("bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints),
               "label" to Field.LiteralValue("label", label, LiteralType.String),
               "icon" to Field.LiteralValue("icon", icon, LiteralType.String),
               "requiredRole" to Field.Reference("requiredRole", requiredRole, "//role:roles[*]"),
               "availableFromMyTasks" to Field.LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean),
               "userTaskCompletionRequired" to Field.LiteralValue("userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean),
               "behaviorOnTransition" to Field.EnumValue<OnTransitionBehavior>("behaviorOnTransition", behaviorOnTransition, "OnTransitionBehavior", { OnTransitionBehavior.values().toSet() }),
               "showContinuationDialog" to Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
               "transitionParameters" to Field.ObjectValue("transitionParameters", transitionParameters),
            )
      }

      /**
       * Returns the set assigned in init, the same instance on every call.
       */
      override val constraints: Set<Constraint.Internal.Custom>
         get() = _constraints
      override val externalConstraints: Set<Constraint.External.Custom>
         get() = _externalConstraints
      /**
       * Returns the map assigned in init; it is not recomputed on access.
       */
      override val fieldsMetadata: Map<String, ModelObjectMetadata.Field>
         get() = _fieldsMetadata
   }
   private val _transientId: String
   private val _constraints: Set<Constraint.Internal.Custom>
   private val _externalConstraints: Set<Constraint.External.Custom>
   override val constraints: Set<Constraint.Internal.Custom>
      get() = _constraints
   override val externalConstraints: Set<Constraint.External.Custom>
      get() = _externalConstraints

   private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>
   override val fieldsMetadata: Map<String, ModelObjectMetadata.Field>
      get() = _fieldsMetadata

}
