@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_001

import kotlinx.serialization.UseContextualSerialization

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Constraint.External
import com.drarara.mdm.metamodel.Constraint.Internal.Custom
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import kotlinx.serialization.Contextual
import kotlin.text.decodeToString
import java.util.UUID

/**
 * Root of the workflow model, serialized under the name "WorkflowDefinition". Every constructor
 * parameter has a default, so WorkflowDefinition() is a valid empty workflow with one default root
 * entity in its data scope. The label default is computed from name only when the instance is
 * constructed. For example, WorkflowDefinition(name = "onboarding") derives its label from
 * "onboarding", but a later withName("hiring") keeps that old label because copy passes the
 * existing label through.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  public val name: String = "",
  public val label: String = labelify(name),
  public val generalProperties: GeneralProperties = GeneralProperties(),
  public val dataScope: DataAuthoringScope = DataAuthoringScope(),
  public val steps: List<Step> = emptyList(),
  public val startupParametersDefinition: StartupParametersDefinition = StartupParametersDefinition(),
) : VersionedModelObject() {
  /**
   * The spec version is a body property with an initializer, so each instance reports 1.1 under
   * the serial key "x-spec-version". Whether the value is actually written to the output depends
   * on the encodeDefaults setting of the format in use.
   */
  @SerialName("x-spec-version")
  public override val _specVersion: Version = Version(1, 1)

  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  /**
   * The metadata map is a snapshot of the constructor values at build time, and copy rebuilds it
   * after each edit. The steps entry declares "name" as the collection key and lists three type
   * strings. These are the same strings that withNewStepsItem switches on and that each step's
   * _type() returns, so adding a step kind means updating the map, the switch and the new class
   * together.
   */
  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(
      name = "name",
      value = name,
      type = LiteralType.String
    ),
    "label" to ModelObjectMetadata.Field.LiteralValue(
      name = "label",
      value = label,
      type = LiteralType.String
    ),
    "generalProperties" to ModelObjectMetadata.Field.ObjectValue(
      name = "generalProperties", value = generalProperties
    ),
    "dataScope" to ModelObjectMetadata.Field.ObjectValue(
      name = "dataScope", value = dataScope
    ),
    "steps" to ModelObjectMetadata.Field.ObjectCollection(
      name = "steps", value = steps, `key` = "name",
      abstractTypes = listOf(
    "WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask")
    ),
    "startupParametersDefinition" to ModelObjectMetadata.Field.ObjectValue(
      name = "startupParametersDefinition", value = startupParametersDefinition
    )
  )

  /**
   * Each of these overrides returns the value stored at construction. Nothing is recomputed per
   * call, so a caller always sees the state of this particular instance.
   */
  public override fun _transientId(): String = _transientId

  public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

  public override fun _externalConstraints(): Set<Constraint.External.Custom> =
      _externalConstraints

  public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> =
      _fieldsMetadata

  /**
   * At the root, the _type string equals the SerialName. For the nested step classes the two
   * differ: for example, the step serialized as "UserTask" reports "WorkflowDefinition.UserTask"
   * from _type().
   */
  public override fun _type(): String = "WorkflowDefinition"

  // Steps indexed by their name
  @Transient
  private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

  /**
   * Only the name changes. The label and every other field carry over unchanged from this
   * instance.
   */
  public fun withName(name: String): WorkflowDefinition = copy(name =
      name)

  public fun withLabel(label: String): WorkflowDefinition =
      copy(label = label)

  public fun withGeneralProperties(generalProperties: GeneralProperties):
      WorkflowDefinition = copy(generalProperties =
      generalProperties)

  public fun withDataScope(dataScope: DataAuthoringScope):
      WorkflowDefinition = copy(dataScope = dataScope)

  /**
   * The new list is stored without checking for duplicate names. If two steps share a name,
   * stepsByKey keeps the last one, because associateBy overwrites earlier entries with later ones.
   */
  public fun withSteps(steps: List<Step>): WorkflowDefinition =
      copy(steps = steps)

  /**
   * toList copies the array, so later writes to the caller's array do not reach the model.
   */
  public fun withStepsArray(steps: Array<Step>): WorkflowDefinition =
      copy(steps = steps.toList())

  /**
   * Replaces every step whose name matches the given step and keeps the list order. For example,
   * steps [A, B] with a new B' named "B" give [A, B']. An item whose name matches nothing leaves
   * the list as it is, because this method never appends.
   */
  public fun withStepsItem(stepsItem: Step): WorkflowDefinition {
    return copy(steps = steps.map { if(it.name == stepsItem.name) stepsItem else it })
  }

  /**
   * The type must be the _type-style string, such as "WorkflowDefinition.UserTask", and not the
   * serial name "UserTask".
   */
  public fun withNewStepsItem(type: String, name: String):
      WorkflowDefinition {
    // A duplicate name throws IllegalStateException before any step is built. This keeps names
    // unique for the lookups that go through stepsByKey.
    check(steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }

    // An unknown type string throws IllegalStateException through error(). Each known type creates
    // a step with only its name set and every other field at its default; a new UserTask also
    // derives its label from that name.
    val newStepsItem = when(type) {
      "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
      "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
      "WorkflowDefinition.UserTask" -> UserTask(name = name)
      else -> error("$type: unexpected type for steps")
    }

    // The new step is appended at the end of the list. The check above guarantees that no step
    // with this name already exists.
    return copy(steps = steps+ newStepsItem)
  }

  public fun withoutStepsItem(name: String):
      WorkflowDefinition {
    // Removes every step with this name. A name that matches nothing returns an equal copy, with a
    // new _transientId.
    return copy(steps = steps.filter { it.name!= name })
  }

  /**
   * Reads the index that was built when this instance was constructed. It returns null for an
   * unknown name, and for a duplicated name it returns the last step with that name.
   */
  public fun getStepsItem(name: String): Step? = stepsByKey[name]

  /**
   * Returns a new array on each call, so writing into it does not change steps.
   */
  public fun getStepsArray(): Array<Step> = steps.toTypedArray()

  public fun withStartupParametersDefinition(startupParametersDefinition:
      StartupParametersDefinition): WorkflowDefinition =
      copy(startupParametersDefinition = startupParametersDefinition)



    /**
     * Sealed base for everything that can appear in steps. Kotlin serialization handles it
     * polymorphically, writing each subclass's serial name as the discriminator. The only member
     * it requires is name, which every collection helper uses as the key.
     */
    @Serializable
    sealed class Step: ModelObject() {
      abstract val name: String
    }

    /**
     * Describes a link between two named steps. fromStep is nullable, while toStep is required and
     * has no default. The class extends neither ModelObject nor Step, so it has no metadata or
     * _type of its own and cannot be placed in the steps list.
     */
    @Serializable
    @SerialName("WorkflowDefinition.Connection")
    class Connection(

      val name: String = "",
      val label: String = labelify(name),
      val description: String = "",
      val fromStep: String?,
      val toStep: String,
    ) {
    }


    @Serializable
    @SerialName("StartEvent")
    public data class StartEvent(
      override val name: String = "",
      public val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
      public val defaultPriority: String = "NORMAL",
      public val startupContext: StartupContext = StartupContext(),
      public val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
      public val transition: StartEventTransition = StartEventTransition(),
    ) : Event() {
      // Per-instance id, not serialized
      @Transient
      private val _transientId: String = Random.Default.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = setOf()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      /**
       * initiatorRequiredRole is recorded as a Reference entry that carries a path filter. The
       * nested objects (startupContext, startupParameters and transition) are recorded as
       * ObjectValue entries that point to their own metadata.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
          name = "name",
          value = name,
          type = LiteralType.String
        ), 
        "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
          name = "initiatorRequiredRole",
          value = initiatorRequiredRole,
          xpathFilter = "//role:roles[*]"
        ), 
        "defaultPriority" to ModelObjectMetadata.Field.LiteralValue(
          name = "defaultPriority",
          value = defaultPriority,
          type = LiteralType.String
        ), 
        "startupContext" to ModelObjectMetadata.Field.ObjectValue(
          name = "startupContext",
          value = startupContext
        ), 
        "startupParameters" to ModelObjectMetadata.Field.ObjectValue(
          name = "startupParameters",
          value = startupParameters
        ), 
        "transition" to ModelObjectMetadata.Field.ObjectValue(
          name = "transition",
          value = transition
        )
      )

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _transientId(): String = _transientId

      /**
       * This string is the one the steps metadata and withNewStepsItem use. The serial name,
       * "StartEvent", is what appears in serialized data instead.
       */
      override fun _type(): String = "WorkflowDefinition.StartEvent"

      public fun withName(name: String): StartEvent = copy(name = name)

      /**
       * The replacement reference is stored as given, without any check against the role filter
       * recorded in the metadata.
       */
      public fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
          copy(initiatorRequiredRole = initiatorRequiredRole)

      public fun withDefaultPriority(defaultPriority: String): StartEvent =
          copy(defaultPriority = defaultPriority)

      public fun withStartupContext(startupContext: StartupContext): StartEvent =
          copy(startupContext = startupContext)

      public fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
          copy(startupParameters = startupParameters)

      public fun withTransition(transition: StartEventTransition): StartEvent =
          copy(transition = transition)


    }

    /**
     * End event step.
     *
     * @property name Name
     */
    @Serializable
    @SerialName("EndEvent")
    public data class EndEvent(
        override val name: String = "",
    ) : WorkflowDefinition.Event() {
        /**
         * The companion object is empty but named here, so EndEvent.Companion exists as a
         * receiver.
         */
        companion object;

        /**
         * In this class each override is declared just before its backing property. Property
         * initializers still run in textual order during construction, and the overrides are only
         * read once construction has finished.
         */
        override fun _type(): String = "WorkflowDefinition.EndEvent"
        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * The map's value type is narrower than Field. It still satisfies the Map<String, Field>
         * that callers expect, because Kotlin's Map is covariant in its value type. The only entry
         * is the name, since an end event has no other fields.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                fQFieldId = "name",
                literalType = LiteralType.String,
                defaultValue = name,    
            ),
        )
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * EndEvent has no label, so renaming it only changes name.
         */
        public fun withName(name: String): EndEvent = copy(name = name)


    }



    /**
     * A task step that a user works on. It holds references for the application, the required
     * assignee role, the entity and the stepper, a set of assignee flags (release allowed by
     * default, reassign not), and an ordered list of outgoing transitions keyed by name.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val label: String = labelify(name),
        override val icon: String? = null,
        val application: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeCondition: String = "",
        val assigneeCanRelease: Boolean = true,
        val assigneeCanReassign: Boolean = false,
        val taskType: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val stepper: ModelObjectRef<Any> = ModelObjectRef(),
        val transitions: List<UserTaskTransition> = emptyList(),
    ) : Task() {
        // Random per-instance identifier, not serialized
        @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Four fields are Reference entries, each with its own path filter; the scalars are
         * LiteralValue entries typed String or Boolean. The transitions entry is keyed by "name"
         * and accepts only "WorkflowDefinition.UserTaskTransition", the one type string that
         * withNewTransitionsItem accepts.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),
                "label" to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String),
                "icon" to ModelObjectMetadata.Field.LiteralValue("icon", this.icon, LiteralType.String),
                "application" to ModelObjectMetadata.Field.Reference("application", this.application, "//mda:applications[*]"),
                "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference("assigneeRequiredRole", this.assigneeRequiredRole, "//role:roles[*]"),
                "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue("assigneeCondition", this.assigneeCondition, LiteralType.String),
                "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue("assigneeCanRelease", this.assigneeCanRelease, LiteralType.Boolean),
                "assigneeCanReassign" to ModelObjectMetadata.Field.LiteralValue("assigneeCanReassign", this.assigneeCanReassign, LiteralType.Boolean),
                "taskType" to ModelObjectMetadata.Field.LiteralValue("taskType", this.taskType, LiteralType.String),
                "entity" to ModelObjectMetadata.Field.Reference("entity", this.entity, "//mda:entities[*]"),
                "stepper" to ModelObjectMetadata.Field.Reference("stepper", this.stepper, "//mda:entities[*].steppers[*]"),
                "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                        "transitions",
                        "name",
                        allowedTypes = listOf("WorkflowDefinition.UserTaskTransition"),
                        value = this.transitions
                    ),
            )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.UserTask"

        /**
         * The label is carried over unchanged, so a task created as "review" keeps its derived
         * label after being renamed.
         */
        fun withName(name: String): UserTask = copy(name = name)

        fun withLabel(label: String): UserTask = copy(label = label)

        /**
         * The parameter is non-null, so clearing the icon back to null is only possible through
         * the constructor or deserialization.
         */
        fun withIcon(icon: String): UserTask = copy(icon = icon)

        fun withApplication(application: ModelObjectRef<Any>): UserTask =
            copy(application = application)

        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask =
            copy(assigneeRequiredRole = assigneeRequiredRole)

        fun withAssigneeCondition(assigneeCondition: String): UserTask =
            copy(assigneeCondition = assigneeCondition)

        fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
            copy(assigneeCanRelease = assigneeCanRelease)

        fun withAssigneeCanReassign(assigneeCanReassign: Boolean): UserTask =
            copy(assigneeCanReassign = assigneeCanReassign)

        fun withTaskType(taskType: String): UserTask = copy(taskType = taskType)

        fun withEntity(entity: ModelObjectRef<Any>): UserTask = copy(entity = entity)

        fun withStepper(stepper: ModelObjectRef<Any>): UserTask = copy(stepper = stepper)

        /**
         * The list is stored without checking for duplicate names. transitionsByKey keeps the last
         * transition for each repeated name.
         */
        fun withTransitions(transitions: List<UserTaskTransition>): UserTask =
            copy(transitions = transitions)

        fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask =
            copy(transitions = transitions.toList())

        /**
         * Every transition with a matching name is replaced in place. For example, [approve,
         * reject] with a new approve' named "approve" gives [approve', reject]. An unmatched name
         * leaves the list unchanged.
         */
        fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
            copy(
                transitions =
                    transitions.map {
                        if (it.name == transitionsItem.name) transitionsItem else it
                    }
            )

        /**
         * Uses the same pattern as withNewStepsItem, applied to transitions.
         */
        fun withNewTransitionsItem(type: String, name: String): UserTask {
            // A repeated name throws IllegalStateException, so the transitions of this task stay
            // unique by name.
            check(transitions.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            // Only "WorkflowDefinition.UserTaskTransition" is accepted, and it creates a
            // transition with every setting at its default. Any other string throws
            // IllegalStateException, including the serial name "UserTaskTransition".
            val transitionsItem =
                when (type) {
                    "WorkflowDefinition.UserTaskTransition" -> UserTaskTransition(name = name)
                    else -> error("$type: unexpected type for transitions")
                }
            // The new transition is appended at the end of the list.
            return copy(transitions = transitions + transitionsItem)
        }

        /**
         * Removes every transition with this name. An unknown name returns an equal copy.
         */
        fun withoutTransitionsItem(name: String): UserTask =
            copy(transitions = transitions.filter { it.name != name })

        /**
         * Returns null for an unknown name. The index is filled during construction, so it always
         * reflects this instance's transitions.
         */
        fun getTransitionsItem(name: String): UserTaskTransition? =
            transitionsByKey[name]

        fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()

        /**
         * The index is declared after the methods that read it, which is safe because property
         * initializers run during construction, before any method can be called. associateBy keeps
         * the last transition for a repeated name.
         */
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy {
            it.name
        }
    }












    /**
     * Reads the same index as getStepsItem and gives the same result.
     */
    fun stepByName(name: String): Step? = stepsByKey[name]

    /**
     * A recursive node: each child entity can hold its own childEntities, forming a tree keyed by
     * roleName at every level. A new node starts with no children, so trees are built one level at
     * a time through withNewChildEntitiesItem or withChildEntities.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(

        val roleName: String = "",

        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()

    ) : ModelObject() {

        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints = setOf<Constraint.Internal.Custom>()

        @Transient
        private val _externalConstraints = setOf<Constraint.External.Custom>()

        /**
         * Only two entries exist. childEntities declares "roleName" as its key and accepts this
         * same class as its only type, which is what lets the tree nest to any depth.
         */
        @Transient
        private val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(

                 "roleName" to ModelObjectMetadata.Field.LiteralValue(
                     name = "roleName",
                     value = roleName,
                     type = LiteralType.String,
                 ),

                 "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                     name = "childEntities",
                     keyAttributeName = "roleName",
                     possibleTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                     value = childEntities,
                 ),
        )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata

        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        /**
         * Changing the roleName here does not update any parent's index. A parent only sees the
         * new key after the parent itself is rebuilt, for example through withChildEntities.
         */
        fun withRoleName(roleName: String) = copy(
            roleName = roleName
        )

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(
            childEntities = childEntities
        )

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(
            childEntities = childEntities.toList()
        )

        /**
         * Replaces every child with a matching roleName. For example, children [a, b] and a new b'
         * with roleName "b" give [a, b']. A roleName that matches nothing leaves the list
         * unchanged.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) = copy(
            childEntities = childEntities.map { item ->
                if (item.roleName == childEntitiesItem.roleName) {
                    childEntitiesItem
                } else {
                    item
                }
            }
        )

        fun withNewChildEntitiesItem(type: String, roleName: String) : DataAuthoringChildEntityDefinition {

            // Rejects a roleName that is already in use. error() throws IllegalStateException, the
            // same exception that check throws in the sibling classes.
            if (childEntities.any { it.roleName == roleName }) {
                error("Object with key 'roleName' already exists in this collection")
            }

            // The type is resolved before copy runs, so an unknown type throws without building
            // anything. A valid type appends a leaf with an empty child list.
            return when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(
                    roleName = roleName
                )
                else -> error("$type: unexpected type for childEntities")
            }.let { newItem ->
                copy(
                    childEntities = childEntities + newItem
                )
            }
        }

        /**
         * Removes the matching child together with its whole subtree.
         */
        fun withoutChildEntitiesItem(roleName: String) = copy(
            childEntities = childEntities.filter { it.roleName != roleName }
        )

        // Children indexed by role name for lookups
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { item ->
            item.roleName
        }

        /**
         * Looks only at direct children. A grandchild with the requested roleName is not found
         * here.
         */
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]

        fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> = childEntities.toTypedArray()

    }



    /**
     * A root of the data-authoring scope. It has a name that serves as its key in the scope, a
     * reference to an entity, text fields for cardinality and the SemQL alias, and the same kind
     * of child tree used by DataAuthoringChildEntityDefinition.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    public data class DataAuthoringRootEntityDefinition(
      public val name: String = "",
      public val entity: ModelObjectRef<Any> =
          ModelObjectRef(),
      public val cardinality: String = "",
      public val semQLAlias: String = "",
      public val childEntities: List<WorkflowDefinition.DataAuthoringChildEntityDefinition> = listOf(),
    ) : ModelObject() {
      @Transient
      private val _transientId: String = Random.Default.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = setOf()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      /**
       * The entity reference carries its own path filter. childEntities declares "roleName" as its
       * key, which matches the index built just below.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue(
              reflectionName = "name",
              value = name,
              type = LiteralType.String,
          ),

          "entity" to ModelObjectMetadata.Field.Reference(
              reflectionName = "entity",
              ref = entity,
              xpath = "//mda:entities[*]",
          ),

          "cardinality" to ModelObjectMetadata.Field.LiteralValue(
              reflectionName = "cardinality",
              value = cardinality,
              type = LiteralType.String,
          ),

          "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
              reflectionName = "semQLAlias",
              value = semQLAlias,
              type = LiteralType.String,
          ),

          "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
              reflectionName = "childEntities",
              discriminator = "roleName",
              types = listOf(
                  "WorkflowDefinition.DataAuthoringChildEntityDefinition",

                  ),
              value = childEntities,

              ),

          )

      /**
       * Indexes direct children by roleName through a method reference. For a repeated roleName,
       * the last child wins.
       */
      @Transient
      private val childEntitiesByKey: Map<String,
          WorkflowDefinition.DataAuthoringChildEntityDefinition> = childEntities.associateBy(DataAuthoringChildEntityDefinition::roleName)

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _transientId(): String = _transientId

      override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

      public fun withName(name: String): DataAuthoringRootEntityDefinition = copy(name = name)

      public fun withEntity(entity:
          ModelObjectRef<Any>):
          DataAuthoringRootEntityDefinition = copy(entity = entity)

      public fun withCardinality(cardinality: String): DataAuthoringRootEntityDefinition =
          copy(cardinality = cardinality)

      public fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition =
          copy(semQLAlias = semQLAlias)

      public fun withChildEntities(childEntities:
          List<WorkflowDefinition.DataAuthoringChildEntityDefinition>):
          DataAuthoringRootEntityDefinition = copy(childEntities = childEntities)

      public fun withChildEntitiesArray(childEntities:
          Array<WorkflowDefinition.DataAuthoringChildEntityDefinition>):
          DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.toList())

      /**
       * Replaces every direct child with the same roleName, without changing the order. An
       * unmatched roleName leaves the list unchanged.
       */
      public fun withChildEntitiesItem(childEntitiesItem:
          WorkflowDefinition.DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition =
          copy(childEntities = this.childEntities.map { if (it.roleName ==
          childEntitiesItem.roleName) childEntitiesItem else it })

      public fun withNewChildEntitiesItem(type: String, roleName: String):
          DataAuthoringRootEntityDefinition {
        // A roleName that is already in use throws IllegalStateException before the type is
        // examined.
        check(childEntities.none { it.roleName == roleName }
            ) { "Object with key 'roleName' already exists in this collection" }

        // The when expression runs inside the copy argument, so an unknown type throws before copy
        // is called. A valid type yields the old list with a new leaf child appended.
        return copy(
            childEntities = when(type) {
              "WorkflowDefinition.DataAuthoringChildEntityDefinition" ->
                  this.childEntities + WorkflowDefinition.DataAuthoringChildEntityDefinition(
                  roleName = roleName,
              )
              else -> error("$type: unexpected type for childEntities")
            },
        )
      }

      /**
       * Removes the direct children with this roleName, each together with its subtree.
       */
      public fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition =
          copy(childEntities = this.childEntities.filter{ it.roleName != roleName })

      /**
       * Returns null for an unknown roleName. Only direct children are searched.
       */
      public fun getChildEntitiesItem(roleName: String):
          WorkflowDefinition.DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]

      public fun getChildEntitiesArray(): Array<WorkflowDefinition.DataAuthoringChildEntityDefinition>
          = childEntities.toTypedArray()
    }



    /**
     * Holds the root entity definitions of a workflow and the helpers that replace, add,
     * remove and look them up by name.
     */
    @Serializable
    @SerialName("DataAuthoringScope")
    data class DataAuthoringScope(
        val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(DataAuthoringRootEntityDefinition("Default")),
    ) : ModelObject() {

        /**
         * A new random id is produced for each instance, including the copy made by each with*
         * method.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Exactly one entry exists. It declares "name" as the key of rootEntities, which matches
         * rootEntitiesByKey.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.ObjectCollection> = mapOf(
            "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
                "rootEntities",
                "name",
                types = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),
                value = this.rootEntities,
            )
        )

        // Root entities indexed by their name.
        @Transient
        private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        /**
         * The narrower map type is returned as Map<String, Field>, which compiles because Map is
         * covariant in its value type.
         */
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.DataAuthoringScope"

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the new rootEntities collection set.
         */
        fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): DataAuthoringScope = copy(rootEntities)

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the new rootEntities collection set.
         */
        fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): DataAuthoringScope = copy(rootEntities.toList())

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the rootEntities collection items whose name matches `rootEntitiesItem.name` replaced by `rootEntitiesItem`.
         */
        fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): DataAuthoringScope = copy(this.rootEntities.map { if(it.name == rootEntitiesItem.name) rootEntitiesItem else it })

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the rootEntities collection item [type] with name set to [name] added to the current collection.
         */
        fun withNewRootEntitiesItem(type: String, name: String): DataAuthoringScope {
            // A duplicate name throws IllegalStateException. Because the default scope already
            // contains a root named "Default", adding a second root with that name fails.
            if(rootEntities.any { it.name == name }) error("Object with key 'name' already exists in this collection")

            // Only the one type string is accepted. The new root gets its name positionally, with
            // every other field at its default.
            val newItem = when(type) {
                "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name)
                else -> error("$type: unexpected type for rootEntities")
            }
            // The new root is appended at the end of the list. copy takes the list positionally
            // here, because rootEntities is the only constructor parameter.
            return copy(rootEntities + newItem)
        }

        /**
         * Returns a new [WorkflowDefinition.DataAuthoringScope] instance with the rootEntities collection item with matching name [name] removed.
         */
        fun withoutRootEntitiesItem(name: String): DataAuthoringScope = copy(this.rootEntities.filter { it.name != name })

        /**
         * Returns the rootEntities item named [name] as a [WorkflowDefinition.DataAuthoringRootEntityDefinition].
         */
        fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]

        /**
         * Returns rootEntities collection as array of [WorkflowDefinition.DataAuthoringRootEntityDefinition].
         */
        fun getRootEntitiesArray(): Array<DataAuthoringRootEntityDefinition> = rootEntities.toTypedArray()
    }


    companion object;

    /**
     * Base type of the workflow event steps.
     *
     * @property name Name
     */
    @Serializable
    @SerialName("Event")
    public sealed class Event : WorkflowDefinition.Step() {
        /**
         * The abstract override keeps name abstract, so each concrete event must still declare it
         * as a constructor property.
         */
        public abstract override val name: String
    }


    /**
     * This section contains parameters that apply to the entire workflow.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties (
        /** Specifies the maximum file size for attachments. */
        val attachmentMaxFileSize: Int = 10000,

        /** Specifies the maximum number of files for an attachment. */
        val attachmentMaxFileCount: Int = 5,

        /**
         * Specifies the list of MIME type for attachments. The default "\*" indicates that all types are allowed.
         */
        val attachmentMimeTypes: String? = "*",
    ) : ModelObject() {
        // PRIVATE INTERNAL
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Constraint sets start empty, as in every other ModelObject class in this file.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * The Field name here resolves to ModelObjectMetadata.Field through the import. The two
         * counts are typed Integer and the MIME list is typed String, and all three values are
         * snapshots taken at construction.
         */
        @Transient
        private val _fieldsMetadata: Map<String,Field.LiteralValue> = mapOf(
            "attachmentMaxFileSize" to Field.LiteralValue("attachmentMaxFileSize", attachmentMaxFileSize, LiteralType.Integer),
            "attachmentMaxFileCount" to Field.LiteralValue("attachmentMaxFileCount", attachmentMaxFileCount, LiteralType.Integer),
            "attachmentMimeTypes" to Field.LiteralValue("attachmentMimeTypes", attachmentMimeTypes, LiteralType.String)
        )

        // PRIVATE INTERNAL
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        // PRIVATE INTERNAL
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        // PRIVATE INTERNAL
        override fun _fieldsMetadata(): Map<String,Field> = _fieldsMetadata

        // PRIVATE INTERNAL
        override fun _transientId(): String = _transientId

        // PRIVATE INTERNAL
        override fun _type(): String = "WorkflowDefinition.GeneralProperties"

        /**
         * Values are stored exactly as given, with no range check. Zero or negative sizes and
         * counts pass through unchanged.
         */
        fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties = copy(attachmentMaxFileSize = attachmentMaxFileSize)

        fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties = copy(attachmentMaxFileCount = attachmentMaxFileCount)

        /**
         * The parameter is non-null, so the null that attachmentMimeTypes allows can only come
         * from the constructor or from deserialization.
         */
        fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties = copy(attachmentMimeTypes = attachmentMimeTypes)

    }

    /**
     * The single outgoing transition of a start event. Its label defaults to a value derived from
     * its name, and its toStep defaults to an empty reference.
     */
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val name: String = "",
        override val label: String = name.labelify(),
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef()
    ) : Transition() {

        // Per-instance id, never serialized
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // The target step is resolved against the steps of the enclosing workflow
        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * toStep is recorded as a Reference with the same path string that UserTaskTransition uses
         * for its toStep.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]")
        )

        /**
         * Unlike UserTaskTransition, this class returns its type string directly rather than
         * through a property.
         */
        override fun _type(): String = "WorkflowDefinition.StartEventTransition"

        /**
         * A renamed transition keeps its old label, because copy carries the label over.
         */
        fun withName(name: String) = copy(name = name)

        fun withLabel(label: String) = copy(label = label)

        /**
         * The target is stored without any check that the referenced step exists in the workflow.
         */
        fun withToStep(toStep: ModelObjectRef<@Contextual Any>) = copy(toStep = toStep)
    }

    /**
     * Describes how a workflow instance is started. contextType defaults to "AUTHOR_FROM_NOTHING",
     * and every reference and condition defaults to null. The primary constructor is internal, so
     * code outside this module cannot call it directly.
     */
    @Serializable
    @SerialName(value = "StartupContext")
    public data class StartupContext internal constructor(
      public val contextType: String = "AUTHOR_FROM_NOTHING",
      public val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
      public val conditionOnSelection: String? = null,
      public val toParentReference: ModelObjectRef<@Contextual Any>? = null,
      public val conditionOnParent: String? = null,
    ) : ModelObject() {
      // Random per-instance id, never serialized.
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      /**
       * The two references carry different path filters, one for the authored entity and one for
       * the parent relationship. The two conditions are stored as String literals.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "contextType" to Field.LiteralValue(
          fieldName = "contextType",
          value = contextType,
          literalType = LiteralType.String,
        ),
        "authoredEntity" to Field.Reference(
          fieldName = "authoredEntity",
          value = authoredEntity,
          targetXPath = "//mda:entities[*]",
        ),
        "conditionOnSelection" to Field.LiteralValue(
          fieldName = "conditionOnSelection",
          value = conditionOnSelection,
          literalType = LiteralType.String,
        ),
        "toParentReference" to Field.Reference(
          fieldName = "toParentReference",
          value = toParentReference,
          targetXPath = "//mda:referenceRels[*]",
        ),
        "conditionOnParent" to Field.LiteralValue(
          fieldName = "conditionOnParent",
          value = conditionOnParent,
          literalType = LiteralType.String,
        ),
      )

      public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      public override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata

      public override fun _transientId(): String = _transientId

      public override fun _type(): String = "WorkflowDefinition.StartupContext"

      public fun withContextType(contextType: String): StartupContext = copy(contextType = contextType)

      /**
       * Each setter takes a non-null value, so resetting a reference or condition back to null
       * requires building a new StartupContext.
       */
      public fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext =
          copy(authoredEntity = authoredEntity)

      public fun withConditionOnSelection(conditionOnSelection: String): StartupContext =
          copy(conditionOnSelection = conditionOnSelection)

      public fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext
          = copy(toParentReference = toParentReference)

      public fun withConditionOnParent(conditionOnParent: String): StartupContext =
          copy(conditionOnParent = conditionOnParent)
    }

    /**
     * Workflow-wide flags for the parameters offered when a workflow is started. Description,
     * comment, priority and attachment support default to true, and every Required flag defaults
     * to false. The same class is reused as StartEvent.startupParameters.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        val descriptionParamSupported: Boolean = true,
        val commentParamSupported: Boolean = true,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = true,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val selectNextTaskAssignee: Boolean = false,
        val attachmentParamSupported: Boolean = true,
        val attachmentParamRequired: Boolean = false
    ) : ModelObject() {

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf<Constraint.Internal.Custom>()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf<Constraint.External.Custom>()

        /**
         * Each of the nine flags gets a Boolean LiteralValue entry, in the same order as the
         * constructor.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "descriptionParamSupported" to Field.LiteralValue(
                name = "descriptionParamSupported",
                content = descriptionParamSupported,
                type = LiteralType.Boolean,
            ),
            "commentParamSupported" to Field.LiteralValue(
                name = "commentParamSupported",
                content = commentParamSupported,
                type = LiteralType.Boolean,
            ),
            "commentParamRequired" to Field.LiteralValue(
                name = "commentParamRequired",
                content = commentParamRequired,
                type = LiteralType.Boolean,
            ),
            "priorityParamSupported" to Field.LiteralValue(
                name = "priorityParamSupported",
                content = priorityParamSupported,
                type = LiteralType.Boolean,
            ),
            "dueDateParamSupported" to Field.LiteralValue(
                name = "dueDateParamSupported",
                content = dueDateParamSupported,
                type = LiteralType.Boolean,
            ),
            "dueDateParamRequired" to Field.LiteralValue(
                name = "dueDateParamRequired",
                content = dueDateParamRequired,
                type = LiteralType.Boolean,
            ),
            "selectNextTaskAssignee" to Field.LiteralValue(
                name = "selectNextTaskAssignee",
                content = selectNextTaskAssignee,
                type = LiteralType.Boolean,
            ),
            "attachmentParamSupported" to Field.LiteralValue(
                name = "attachmentParamSupported",
                content = attachmentParamSupported,
                type = LiteralType.Boolean,
            ),
            "attachmentParamRequired" to Field.LiteralValue(
                name = "attachmentParamRequired",
                content = attachmentParamRequired,
                type = LiteralType.Boolean,
            ),
        )

        /**
         * The id is declared after the metadata but is still set during construction, before any
         * method can read it.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

        /**
         * Each setter changes only its own flag. Nothing cross-checks the flags, so
         * commentParamRequired = true with commentParamSupported = false is stored exactly as
         * given.
         */
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean) =
          this.copy(descriptionParamSupported = descriptionParamSupported)

        fun withCommentParamSupported(commentParamSupported: Boolean) =
          this.copy(commentParamSupported = commentParamSupported)

        fun withCommentParamRequired(commentParamRequired: Boolean) =
          this.copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean) =
          this.copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean) =
          this.copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) =
          this.copy(dueDateParamRequired = dueDateParamRequired)

        fun withSelectNextTaskAssignee(selectNextTaskAssignee: Boolean) =
          this.copy(selectNextTaskAssignee = selectNextTaskAssignee)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) =
          this.copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) =
          this.copy(attachmentParamRequired = attachmentParamRequired)


    }















    /**
     * Sealed base for step kinds that carry a label and an optional icon, in addition to the name
     * inherited from Step. UserTask is the task type shown in this file.
     */
    @SerialName("Task")
    @Serializable
    sealed class Task : 
        WorkflowDefinition.Step() {

                        abstract override val name : String

                        abstract val label : String

                        abstract val icon : String? 




    } 

    /**
     * Sealed base for transitions. Every transition has a name used as its key, a label, and a
     * toStep reference to the step it leads to.
     */
    @SerialName("Transition")
    @Serializable
    sealed class Transition : 
     
        ModelObject() {
            
            abstract val name : String  
            
            abstract val label : String
            
            
					  abstract val toStep : ModelObjectRef<Any> 
					  
            
        
  } 

    // Transition leaving a user task, with the parameters offered to the user when taking it.
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String = "",
        override val label: String = name.labelify(),
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val condition: String? = null,
        val availableFromMyTasks: Boolean = false,
        val selectNextTaskAssignee: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = true,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true,
        val attachmentParamRequired: Boolean = false,
        val userTaskCompletionRequired: Boolean = true,
        val behaviorOnTransition: String = "",
        val showContinuationDialog: Boolean = true,
    ) : Transition() {

        override fun _transientId() = _transientId
        /**
         * This id comes from a random UUID in lowercase text form, for example 36 characters with
         * hyphens. It is still regenerated on every construction and every copy.
         */
        @Transient
        val _transientId: String = UUID.randomUUID().toString().lowercase()

        override fun _constraints() = _constraints
        /**
         * These sets are mutable, but a copy starts again from new empty sets, so anything added
         * to one instance's sets does not carry over to the copy.
         */
        @Transient
        val _constraints: MutableSet<Constraint.Internal.Custom> = mutableSetOf()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: MutableSet<Constraint.External.Custom> = mutableSetOf()

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * name is the only entry marked not updatable. Every entry is marked auditable.
         * requiredRole and toStep are Reference entries, each with its own path string.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String,
                updatable = false,
                auditable = true,
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String,
                updatable = true,
                auditable = true,
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String,
                updatable = true,
                auditable = true,
            ),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]",
                updatable = true,
                auditable = true,
            ),
            "requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole", requiredRole, "//role:roles[*]",
                updatable = true,
                auditable = true,
            ),
            "condition" to ModelObjectMetadata.Field.LiteralValue("condition", condition, LiteralType.String,
                updatable = true,
                auditable = true,
            ),
            "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "selectNextTaskAssignee" to ModelObjectMetadata.Field.LiteralValue("selectNextTaskAssignee", selectNextTaskAssignee, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue("userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
            "behaviorOnTransition" to ModelObjectMetadata.Field.LiteralValue("behaviorOnTransition", behaviorOnTransition, LiteralType.String,
                updatable = true,
                auditable = true,
            ),
            "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean,
                updatable = true,
                auditable = true,
            ),
        )

        /**
         * _type reads a property whose getter returns the same constant every time, so it needs no
         * backing field and is not serialized.
         */
        override fun _type() = _type
        val _type: String
            get() = "WorkflowDefinition.UserTaskTransition"

        /**
         * The label carries over unchanged when the transition is renamed.
         */
        fun withName(name: String): UserTaskTransition = copy(name = name)
        fun withLabel(label: String): UserTaskTransition = copy(label = label)
        fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition = copy(toStep = toStep)
        fun withIcon(icon: String): UserTaskTransition = copy(icon = icon)
        /**
         * The setter takes a non-null reference, so requiredRole and condition can only be null
         * through the constructor or deserialization.
         */
        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition = copy(requiredRole = requiredRole)
        fun withCondition(condition: String): UserTaskTransition = copy(condition = condition)
        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean): UserTaskTransition = copy(availableFromMyTasks = availableFromMyTasks)
        fun withSelectNextTaskAssignee(selectNextTaskAssignee: Boolean): UserTaskTransition = copy(selectNextTaskAssignee = selectNextTaskAssignee)
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransition = copy(descriptionParamSupported = descriptionParamSupported)
        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransition = copy(commentParamSupported = commentParamSupported)
        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransition = copy(commentParamRequired = commentParamRequired)
        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransition = copy(priorityParamSupported = priorityParamSupported)
        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransition = copy(dueDateParamSupported = dueDateParamSupported)
        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransition = copy(dueDateParamRequired = dueDateParamRequired)
        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransition = copy(attachmentParamSupported = attachmentParamSupported)
        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransition = copy(attachmentParamRequired = attachmentParamRequired)
        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition = copy(userTaskCompletionRequired = userTaskCompletionRequired)
        fun withBehaviorOnTransition(behaviorOnTransition: String): UserTaskTransition = copy(behaviorOnTransition = behaviorOnTransition)
        /**
         * As with the other setters in this class, the flag is stored without checking it against
         * the other flags.
         */
        fun withShowContinuationDialog(showContinuationDialog: Boolean): UserTaskTransition = copy(showContinuationDialog = showContinuationDialog)

    }
}
