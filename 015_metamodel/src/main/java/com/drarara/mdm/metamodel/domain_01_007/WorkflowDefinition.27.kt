package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The serial name fixes the type discriminator, so renaming the Kotlin class leaves the serialized
 * form unchanged.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject(){
    /**
     * Random per-instance id, as in UserTask. It is left out of equality and out of serialized
     * output.
     */
    @Transient
    override val _transientId = Random.nextBytes(16).decodeToString()
    /**
     * On deserialization, transient fields are reset from these defaults, so constraints never
     * come from serialized data.
     */
    @Transient
    override val _constraints : Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    override val _externalConstraints : Set<Constraint.External.Custom> = emptySet()
    /**
     * Taken from the constructor values at construction. copy() rebuilds it, so it always matches
     * name and label.
     */
    @Transient
    override val _fieldsMetadata : Map<String, ModelObjectMetadata.Field> = mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue(
              name = "name",
              value = name,
              literalType = LiteralType.String
          )
        , "label" to ModelObjectMetadata.Field.LiteralValue(
              name = "label",
              value = label,
              literalType = LiteralType.String
          )
    )

    /**
     * Serialized as "UserTask" whatever its nesting inside WorkflowDefinition.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = orDefault(labelify(name), ""),
        override val icon: String? = null,
        val application: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = orDefault(true, false),
        val taskType: UserTaskType = UserTaskType.values().first(),
        val entity: ModelObjectRef<@Contextual Any>? = null,
        val stepper: ModelObjectRef<@Contextual Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = emptyList(),
    ) : Task(){
        // Each instance gets a fresh random id, so copy() and deserialization each produce a new
        // one. Because it is declared outside the constructor, it plays no part in equals or
        // hashCode. Bytes that are not valid UTF-8 decode to replacement characters, so different
        // byte sequences can yield the same string.
        @Transient
        override val _transientId = Random.nextBytes(16).decodeToString()
        @Transient
        override val _constraints : Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        override val _externalConstraints : Set<Constraint.External.Custom> = emptySet()
        // Built once from the constructor values, with keys that mirror the property names. The
        // stepper path filters on .entity.name, which ties its candidates to the chosen entity.
        @Transient
        override val _fieldsMetadata : Map<String, ModelObjectMetadata.Field> = mapOf(
              "name" to ModelObjectMetadata.Field.LiteralValue(
                  name = "name",
                  value = name,
                  literalType = LiteralType.String
              )
            , "position" to ModelObjectMetadata.Field.ObjectValue(
                  name = "position",
                  `value` = position
              )
            , "label" to ModelObjectMetadata.Field.LiteralValue(
                  name = "label",
                  value = label,
                  literalType = LiteralType.String
              )
            , "icon" to ModelObjectMetadata.Field.LiteralValue(
                  name = "icon",
                  value = icon,
                  literalType = LiteralType.String
              )
            , "application" to ModelObjectMetadata.Field.Reference(
                  name = "application",
                  value = application,
                  referencedType = "//mda:applications[*]"
              )
            , "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference(
                  name = "assigneeRequiredRole",
                  value = assigneeRequiredRole,
                  referencedType = "//role:roles[*]"
              )
            , "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue(
                  name = "assigneeCondition",
                  value = assigneeCondition,
                  literalType = LiteralType.String
              )
            , "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue(
                  name = "assigneeCanRelease",
                  value = assigneeCanRelease,
                  literalType = LiteralType.Boolean
              )
            , "taskType" to ModelObjectMetadata.Field.EnumValue(
                  name = "taskType",
                  value = taskType,
                  utility = "UserTaskType",
                  values = { UserTaskType.values().toSet() }
              )
            , "entity" to ModelObjectMetadata.Field.Reference(
                  name = "entity",
                  value = entity,
                  referencedType = "//mda:entities[*]"
              )
            , "stepper" to ModelObjectMetadata.Field.Reference(
                  name = "stepper",
                  value = stepper,
                  referencedType = "//mda:entities[name=.entity.name].steppers[*]"
              )
            , "myTasksConfiguration" to ModelObjectMetadata.Field.ObjectValue(
                  name = "myTasksConfiguration",
                  `value` = myTasksConfiguration
              )
            , "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                  name = "transitions",
                  xPath = "name",
                  qualifiedName = listOf("WorkflowDefinition.UserTaskTransition"),
                  definitions = transitions
              )
        )

        // Keyed by transition name. If two transitions share a name, associateBy keeps the last
        // one, so earlier ones cannot be reached through this map. An empty transitions list gives
        // an empty map.
        val transitionsByKey = transitions.associateBy(UserTaskTransition::name)
    }
}
