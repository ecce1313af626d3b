package com.drarara.mdm.metamodel.domain_01_006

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

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition public constructor(
  public override val name: String = "",
  public override val label: String = "",
) : VersionedModelObject() {

  /**
   * decodeToString replaces malformed UTF-8 with U+FFFD, so this id is a fresh per-instance value,
   * not a byte-exact copy of the 16 random bytes.
   */
  public override val _transientId: String = Random.nextBytes(16).decodeToString()

  public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(
      "name", name, LiteralType.String
    ),
    "label" to ModelObjectMetadata.Field.LiteralValue(
      "label", label, LiteralType.String
    ),
  )

  /**
   * As a data class, equals, hashCode and copy use only the constructor values. A copy gets a new
   * _transientId and rebuilds the metadata and transitionsByKey.
   */
  @Serializable
  @SerialName("UserTask")
  public data class UserTask public constructor(
    public override val name: String = "",
    public override val position: Point = Point(),
    public override val label: String = orDefault(name.labelify(), ""),
    public override val icon: String? = null,
    public val application: ModelObjectRef<Any?> = ModelObjectRef(),
    public val assigneeRequiredRole: ModelObjectRef<Any?>? = null,
    public val assigneeCondition: String? = null,
    public val assigneeCanRelease: Boolean = orDefault(true, false),
    public val taskType: UserTaskType = UserTaskType.values().first(),
    public val entity: ModelObjectRef<Any?>? = null,
    public val stepper: ModelObjectRef<Any?>? = null,
    public val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
    public val transitions: List<UserTaskTransition> = emptyList(),
  ) : Task() {

    public override val _transientId: String = Random.nextBytes(16).decodeToString()

    public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Built once from the constructor values, so it always matches these vals. Keep its keys equal
    // to the property names.
    public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue(
        "name", name, LiteralType.String
      ),
      "position" to ModelObjectMetadata.Field.ObjectValue(
        "position", position
      ),
      "label" to ModelObjectMetadata.Field.LiteralValue(
        "label", label, LiteralType.String
      ),
      "icon" to ModelObjectMetadata.Field.LiteralValue(
        "icon", icon, LiteralType.String
      ),
      "application" to ModelObjectMetadata.Field.Reference(
        "application", application, referenceType = "//mda:applications[*]"
      ),
      "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference(
        "assigneeRequiredRole", assigneeRequiredRole, referenceType = "//role:roles[*]"
      ),
      "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue(
        "assigneeCondition", assigneeCondition, LiteralType.String
      ),
      "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue(
        "assigneeCanRelease", assigneeCanRelease, LiteralType.Boolean
      ),
      "taskType" to ModelObjectMetadata.Field.EnumValue(
        "taskType", taskType, refId = "UserTaskType", values = { UserTaskType.values().toSet() }
      ),
      "entity" to ModelObjectMetadata.Field.Reference(
        "entity", entity, referenceType = "//mda:entities[*]"
      ),
      "stepper" to ModelObjectMetadata.Field.Reference(
        "stepper", stepper, referenceType = "//mda:entities[name=.entity.name].steppers[*]"
      ),
      "myTasksConfiguration" to ModelObjectMetadata.Field.ObjectValue(
        "myTasksConfiguration", myTasksConfiguration
      ),
      "transitions" to ModelObjectMetadata.Field.ObjectCollection(
        "transitions", "name", serializedType = listOf("WorkflowDefinition.UserTaskTransition"), values = transitions
      ),
    )

    // If two transitions share a name, the later one in the list wins here. An empty list gives an
    // empty map.
    public val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }
  }
}
