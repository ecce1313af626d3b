package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  public override val name: String = "",
  public override val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject() {

  @Serializable
  @SerialName("UserTask")
  data class UserTask(
    public override val name: String = "",
    public override val position: Point = Point(),
    public override val label: String = orDefault(labelify(name), ""),
    public override val icon: String? = null,
    public val application: ModelObjectRef<Any> = ModelObjectRef(),
    public val assigneeRequiredRole: ModelObjectRef<Any>? = null,
    public val assigneeCondition: String? = null,
    public val assigneeCanRelease: Boolean = orDefault(true, false),
    public val taskType: UserTaskType = UserTaskType.values().first(),
    public val entity: ModelObjectRef<Any>? = null,
    public val stepper: ModelObjectRef<Any>? = null,
    public val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
    public val transitions: List<UserTaskTransition> = listOf(),
  ) : Task() {
    public override fun _transientId(): String = _transientId

    public override fun _type(): String = "WorkflowDefinition.UserTask"

    /**
     * Only the name changes: a label that was defaulted from the old name stays as it was.
     */
    public override fun withName(name: String): UserTask = copy(name = name.trim())

    public override fun withPosition(position: Point): UserTask = copy(position = position)

    public override fun withLabel(label: String): UserTask = copy(label = label.trim())

    public override fun withIcon(icon: String): UserTask = copy(icon = icon.trim())

    public fun withApplication(application: ModelObjectRef<Any>): UserTask =
        copy(application = application)

    public fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask =
        copy(assigneeRequiredRole = assigneeRequiredRole)

    public fun withAssigneeCondition(assigneeCondition: String): UserTask =
        copy(assigneeCondition = assigneeCondition.trim())

    public fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
        copy(assigneeCanRelease = assigneeCanRelease)

    public fun withTaskType(taskType: UserTaskType): UserTask = copy(taskType = taskType)

    public fun withEntity(entity: ModelObjectRef<Any>): UserTask = copy(entity = entity)

    public fun withStepper(stepper: ModelObjectRef<Any>): UserTask = copy(stepper = stepper)

    public fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask =
        copy(myTasksConfiguration = myTasksConfiguration)

    public fun withTransitions(transitions: List<UserTaskTransition>): UserTask =
        copy(transitions = transitions)

    public fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask =
        copy(transitions = transitions.toList())

    public fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()

    /**
     * Replaces every transition whose name matches. If none matches, the list comes back unchanged
     * and nothing is added.
     */
    public fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
        copy(
          transitions = transitions.map {
      	if(it.name == transitionsItem.name) transitionsItem else it
          }
        )

    /**
     * Only "WorkflowDefinition.UserTaskTransition" is accepted. The duplicate-name check runs
     * first, so a taken name fails even when the type is also wrong.
     */
    public fun withNewTransitionsItem(type: String, name: String): UserTask {
      if(transitions.any { it.name == name }) throw IllegalStateException("Object with key 'name' already exists in this collection")
      return when (type) {
        "WorkflowDefinition.UserTaskTransition" -> copy(transitions = transitions + UserTaskTransition(name = name))
        else -> throw IllegalStateException("$type: unexpected type for transitions")
      }
    }

    /**
     * Removing a name that isn't present returns an equal copy.
     */
    public fun withoutTransitionsItem(name: String): UserTask =
        copy(transitions = transitions.filter { it.name != name })

    /**
     * Returns null when no transition has this name.
     */
    public fun getTransitionsItem(name: String): UserTaskTransition? = transitionsByKey[name]

    /**
     * Built once from transitions at construction. If two transitions share a name, associateBy
     * keeps the last one.
     */
    @Transient
    private val transitionsByKey: Map<String, UserTaskTransition> =
      transitions.associateBy { it.name }

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    public override fun _constraints(): Set<Constraint.Internal.Custom>  = setOf()

    public override fun _externalConstraints(): Set<Constraint.External.Custom>  = setOf()

    public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field>  = _fieldsMetadata

    /**
     * Computed eagerly from the values at construction, so it always matches this instance. The
     * stepper refType reads .entity.name, which ties the steppers it offers to the chosen entity.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>  = mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue(name = "name", rawValue = name, literalType = LiteralType.String),
          "position" to ModelObjectMetadata.Field.ObjectValue(name = "position", rawValue = position),
          "label" to ModelObjectMetadata.Field.LiteralValue(name = "label", rawValue = label, literalType = LiteralType.String),
          "icon" to ModelObjectMetadata.Field.LiteralValue(name = "icon", rawValue = icon, literalType = LiteralType.String),
          "application" to ModelObjectMetadata.Field.Reference(name = "application", rawValue = application, refType = "//mda:applications[*]"),
          "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference(name = "assigneeRequiredRole", rawValue = assigneeRequiredRole, refType = "//role:roles[*]"),
          "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue(name = "assigneeCondition", rawValue = assigneeCondition, literalType = LiteralType.String),
          "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue(name = "assigneeCanRelease", rawValue = assigneeCanRelease, literalType = LiteralType.Boolean),
          "taskType" to ModelObjectMetadata.Field.EnumValue(name = "taskType", rawValue = taskType, enumType = "UserTaskType", possibleValues = { UserTaskType.values().toSet() }),
          "entity" to ModelObjectMetadata.Field.Reference(name = "entity", rawValue = entity, refType = "//mda:entities[*]"),
          "stepper" to ModelObjectMetadata.Field.Reference(name = "stepper", rawValue = stepper, refType = "//mda:entities[name=.entity.name].steppers[*]"),
          "myTasksConfiguration" to ModelObjectMetadata.Field.ObjectValue(name = "myTasksConfiguration", rawValue = myTasksConfiguration),
          "transitions" to ModelObjectMetadata.Field.ObjectCollection(name = "transitions", rawValue = transitions, keyProperty = "name", objectValueTypes = listOf("WorkflowDefinition.UserTaskTransition")),
        )
  }
}
