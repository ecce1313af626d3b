/*
 * Models a workflow definition as an immutable, serializable tree. The root holds root entity
 * definitions, a list of steps and general properties, and nested classes define the step,
 * transition and configuration types. Changes are made through with* methods that return modified
 * copies, so a caller rebuilds each parent on the path from the changed child up to the root. At
 * construction each instance builds a transient field-metadata map, empty constraint sets, a
 * random transient id and, for keyed collections, a lookup index; these are rebuilt on every copy
 * and decode. Steps nest recursively: a ParallelBlock holds Branches, and each Branch holds its
 * own steps. The file annotation makes properties typed Any use contextual serialization, so a
 * serializer for them must be registered in the serializers module at runtime.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_006

import kotlinx.serialization.UseContextualSerialization

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlin.text.decodeToString
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import kotlinx.serialization.Contextual
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectCollection
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue
import java.util.UUID
import java.time.Instant

/**
 * A workflow definition
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val name: String = "",
  val label: String = name.labelify().orDefault(""),
  val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
  val steps: List<Step> = emptyList(),
  val generalProperties: GeneralProperties = GeneralProperties(),
) : VersionedModelObject() {
  /**
   * Carries the serial name x-spec-version and is fixed at Version(1, 6). It is not a constructor
   * parameter, so copy() never changes it, and equals and hashCode below leave it out.
   */
  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1, 6)

  /**
   * Sixteen random bytes decoded as UTF-8 text. decodeToString replaces malformed sequences
   * instead of throwing, so this initializer does not fail. A new value is drawn on every
   * construction, copy and decode, so the id does not survive a with* call or a serialization
   * round trip.
   */
  @Transient
  val _transientId: String = Random.nextBytes(16).decodeToString()
  /**
   * equals ignores this id, so two equal instances can report different ids.
   */
  override fun _transientId() = _transientId

  /**
   * The internal and external constraint sets are both empty for this class. Holding them as
   * fields lets the accessors return the same set on each call.
   */
  @Transient
  val _constraints = setOf<Constraint.Internal.Custom>()

  @Transient
  val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  /**
   * Describes each serializable property by name, current value and kind for generic code. The map
   * is built once from the constructor values, which stays accurate because the object is
   * immutable and every change goes through copy(). The ObjectCollection entries give name as
   * their key path and list the type strings that may be created. Those lists match the when
   * branches in withNewRootEntitiesItem and withNewStepsItem, so a change to one needs the same
   * change in the other.
   */
  @Transient
  val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(name = "name", value = name, literalType = LiteralType.String),
    "label" to ModelObjectMetadata.Field.LiteralValue(name = "label", value = label, literalType = LiteralType.String),
    "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(name = "rootEntities", discriminatorPath = "name", possibleTypes = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"), value = rootEntities),
    "steps" to ModelObjectMetadata.Field.ObjectCollection(name = "steps", discriminatorPath = "name", possibleTypes = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation", "WorkflowDefinition.Router", "WorkflowDefinition.ParallelBlock"), value = steps),
    "generalProperties" to ModelObjectMetadata.Field.ObjectValue(name = "generalProperties", value = generalProperties),
  )

  /**
   * Index from name to root entity, built once per instance for getRootEntitiesItem. associateBy
   * keeps the last element when names repeat. With two entries named A, the lookup returns the
   * later one, while withRootEntitiesItem replaces both.
   */
  @Transient
  private val rootEntitiesByKey = rootEntities.associateBy { it.name }

  /**
   * Indexes only the top-level steps list. Steps inside ParallelBlock branches are not in this
   * map.
   */
  @Transient
  private val stepsByKey = steps.associateBy { it.name }

  /**
   * Returns the same component name with an empty property map, whatever location is passed.
   */
  override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = ModelObjectMetadata.UIComponent(name = "WorkflowDefinitionComponent", properties = mapOf())

  override fun _type() = "WorkflowDefinition"

  /**
   * The string setters trim their input: withName("  Review ") stores "Review". The constructor
   * does not trim. copy() keeps the current label, so renaming does not recompute a label that was
   * derived from the original name.
   */
  fun withName(name: String) = copy(name = name.trim())
  fun withLabel(label: String) = copy(label = label.trim())
  /**
   * Replaces the whole list without checking for duplicate names. Only withNewRootEntitiesItem
   * rejects a duplicate.
   */
  fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities)

  /**
   * The array is copied into a new list, so later writes to the array do not reach this object.
   */
  fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities.toList())

  /**
   * Builds a fresh array on each call; writing into it leaves rootEntities unchanged.
   */
  fun getRootEntitiesArray() = rootEntities.toTypedArray()

  /**
   * Replaces every element whose name equals the item's name and keeps list order. If no name
   * matches, the result is equal to the original, so this method cannot append;
   * withNewRootEntitiesItem does that.
   */
  fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition) = copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })

  /**
   * Appends a default root entity that has only its name set. Example: with entries A and B, the
   * type string "WorkflowDefinition.DataAuthoringRootEntityDefinition" and name C give A, B, C.
   * Name A throws IllegalStateException before the type is looked at. Any other type string also
   * throws, because the when accepts a single type.
   */
  fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition = if (rootEntities.any { it.name == name }) error("Object with key 'name' already exists in this collection") else copy(
    rootEntities = rootEntities + when (type) {
      "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name = name)
      else -> error("$type: unexpected type for rootEntities")
    }
  )

  /**
   * Removes every entry with that name. An unknown name returns an equal list and raises no error.
   */
  fun withoutRootEntitiesItem(name: String) = copy(rootEntities = rootEntities.filterNot { it.name == name })

  /**
   * Reads the index built for this instance and returns null when no entry has that name.
   */
  fun getRootEntitiesItem(name: String) = rootEntitiesByKey[name]
  /**
   * Unlike withNewStepsItem, this accepts any list, including duplicate names and any Step
   * subtype.
   */
  fun withSteps(steps: List<Step>) = copy(steps = steps)

  fun withStepsArray(steps: Array<Step>) = copy(steps = steps.toList())

  fun getStepsArray() = steps.toTypedArray()

  /**
   * Matching is by name only, so the replacement may be a different subtype, for example a
   * UserTask replacing a Router of the same name. A step renamed through withName no longer
   * matches its old entry, and this call then returns an unchanged list.
   */
  fun withStepsItem(stepsItem: Step) = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })

  /**
   * Creates a default instance of the subtype chosen by the type string, with only its name set. A
   * duplicate name fails first with IllegalStateException, then an unknown type string fails the
   * same way. The six accepted strings mirror the steps metadata list above and the same when in
   * Branch.withNewStepsItem. A new step subtype has to be added in all of these places to be
   * creatable.
   */
  fun withNewStepsItem(type: String, name: String): WorkflowDefinition = if (steps.any { it.name == name }) error("Object with key 'name' already exists in this collection") else copy(
    steps = steps + when (type) {
      "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
      "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
      "WorkflowDefinition.UserTask" -> UserTask(name = name)
      "WorkflowDefinition.Automation" -> Automation(name = name)
      "WorkflowDefinition.Router" -> Router(name = name)
      "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
      else -> error("$type: unexpected type for steps")
    }
  )

  /**
   * Removes top-level steps only. A step with that name inside a ParallelBlock branch stays.
   */
  fun withoutStepsItem(name: String) = copy(steps = steps.filterNot { it.name == name })

  /**
   * A step nested in a ParallelBlock branch returns null here; Branch.getStepsItem on the
   * enclosing branch finds it.
   */
  fun getStepsItem(name: String) = stepsByKey[name]
  /**
   * GeneralProperties has no key, so it is replaced as a whole.
   */
  fun withGeneralProperties(generalProperties: GeneralProperties) = copy(generalProperties = generalProperties)

    /**
     * Combines the five constructor properties with the usual multiply-by-31 scheme, so the
     * transient id, metadata and indexes never affect the hash. Example: with name and label both
     * empty, String.hashCode is 0 for each, so h is 31 * 0 + 0 = 0 after two steps, and the three
     * remaining properties decide the result.
     */
    override fun hashCode(): Int {
      var h = this.name.hashCode()
      h = 31 * h + (this.label.hashCode())
      h = 31 * h + (this.rootEntities.hashCode())
      h = 31 * h + (this.steps.hashCode())
      h = 31 * h + (this.generalProperties.hashCode())
      return h
    }

    /**
     * Compares the same five properties that hashCode uses, which keeps the two consistent.
     * Because the random transient id is left out, a copy with no changes equals its source.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is WorkflowDefinition) return false
      if (this.name != other.name) return false
      if (this.label != other.label) return false
      if (this.rootEntities != other.rootEntities) return false
      if (this.steps != other.steps) return false
      if (this.generalProperties != other.generalProperties) return false
      return true
    }


    /**
     * Task step with a type enum, an optional integrationJob reference, an optional
     * submitUserExpression and exactly one outgoing AutomationTransition. type defaults to the
     * first constant declared in AutomationType, so reordering that enum changes the default for
     * new and decoded objects that omit it.
     */
    @Serializable
    @SerialName("Automation")
    public data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        public val type: AutomationType = AutomationType.values().first(),
        public val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        public val submitUserExpression: String? = null,
        public val transition: AutomationTransition = AutomationTransition(),
    ) : Task() {
        // Per-instance identifier built from random bytes; not serialized.
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> =
            emptySet()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints:
            Set<Constraint.External.Custom> = emptySet()

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Each key repeats its property name so generic code can find a field by name. type is
         * described as an enum through its identifier and a lambda that returns the allowed
         * constants when called. integrationJob is described as a Reference with the base path
         * //mda:modelJobs[*].
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to
                    Field.LiteralValue(
                        name = "name",
                        property = name,
                        type = LiteralType.String,
                    ),
                "position" to Field.ObjectValue(name = "position",
                        property = position),
                "label" to
                    Field.LiteralValue(
                        name = "label",
                        property = label,
                        type = LiteralType.String,
                    ),
                "icon" to
                    Field.LiteralValue(
                        name = "icon",
                        property = icon,
                        type = LiteralType.String,
                    ),
                "type" to Field.EnumValue(name = "type",
                        property = type, enumId="AutomationType",
                        values = { AutomationType.values().toSet() }),
                "integrationJob" to Field.Reference(name = "integrationJob",
                        property = integrationJob,
                        basePath = "//mda:modelJobs[*]"),
                "submitUserExpression" to
                    Field.LiteralValue(
                        name =
                            "submitUserExpression", property =
                            submitUserExpression, type =
                            LiteralType.String),
                "transition" to Field.ObjectValue(name =
                        "transition", property = transition),
            )

        /**
         * This string matches the entry in the steps type lists and the withNewStepsItem branch
         * that creates an Automation. Changing one without the others breaks that match.
         */
        override fun _type(): String = "WorkflowDefinition.Automation"

        override fun withName(name: String): Automation = copy(name =
                name.trim())

        override fun withPosition(position: Point): Automation = copy(position =
                position)

        override fun withLabel(label: String): Automation = copy(label =
                label.trim())

        /**
         * Takes a non-null String, so once icon is set it can be cleared only through copy(icon =
         * null). The same holds for submitUserExpression below.
         */
        override fun withIcon(icon: String): Automation = copy(icon =
                icon.trim())

        public fun withType(type: AutomationType): Automation = copy(type =
                type)

        public fun withIntegrationJob(integrationJob: ModelObjectRef<Any>):
            Automation = copy(integrationJob = integrationJob)

        public fun withSubmitUserExpression(submitUserExpression: String):
            Automation = copy(submitUserExpression = submitUserExpression.trim())

        /**
         * An Automation has exactly one transition, so it is replaced whole; there is no add or
         * remove by key.
         */
        public fun withTransition(transition: AutomationTransition): Automation =
            copy(transition = transition)
    }

    /**
     * Outgoing edge of an Automation. It adds a nullable label to the common Transition
     * properties. labelDistance defaults to 0.5 passed through orDefault, and labelOffset defaults
     * to 0.0.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val name: String = "",
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val label: String? = name.labelify().orDefault(""),
    ) : Transition() {

        // Random per-instance id, never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * bendPoints is given a null key path, so its items are plain Point values with no
         * add-by-key or remove-by-key methods; only the whole list is replaced.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                types = listOf("WorkflowDefinition.Point"),
                value = bendPoints,
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.AutomationTransition"

        override fun withName(name: String): AutomationTransition = copy(name = name.trim())

        override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition = copy(toStep = toStep)

        /**
         * Stored as given; labelDistance and labelOffset have no enforced range.
         */
        override fun withLabelDistance(labelDistance: Double): AutomationTransition =
            copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double): AutomationTransition = copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>): AutomationTransition = copy(bendPoints = bendPoints)

        override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition =
            copy(bendPoints = bendPoints.toList())

        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

        /**
         * Not part of the Transition contract, so only code holding an AutomationTransition can
         * call it. The label is nullable, but this setter cannot clear it.
         */
        fun withLabel(label: String): AutomationTransition = copy(label = label.trim())
    }

    /**
     * Branch of a Parallel Block Step.
     *
     * @property name Name of the branch.
     * @property label An optional free-form business-text label for the branch.
     * @property icon Icon for the branch, referenced by file name.
     * @property steps Steps part of this branch.
     */
    @Serializable
    @SerialName("Branch")
    data class Branch(
        val name: String = "",
        val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val steps: List<Step> = emptyList()
    ) : ModelObject() {
        /**
         * Replaces the branch's step list with no duplicate-name check. The new copy rebuilds
         * stepsByKey from this list.
         */
        fun withSteps(steps: List<Step>): Branch = copy(steps = steps)

        fun withStepsArray(steps: Array<Step>): Branch = copy(steps = steps.toList())

        /**
         * Computed on each read, so every access allocates a new array.
         */
        val stepsArray: Array<Step>
            get() = steps.toTypedArray()

        /**
         * Matches by name within this branch only. Steps in sibling branches and at the workflow
         * root are separate lists.
         */
        fun withStepsItem(stepsItem: Step): Branch = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })

        /**
         * Same contract as WorkflowDefinition.withNewStepsItem, written with check(). Example: a
         * branch holding step s1 rejects type "WorkflowDefinition.EndEvent" with name s1, and
         * accepts name s2, returning s1 followed by a default EndEvent named s2. Both failure
         * paths throw IllegalStateException.
         */
        fun withNewStepsItem(type: String, name: String): Branch {
            check (steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }

            val stepsItem = when(type) {
                "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
                "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
                "WorkflowDefinition.UserTask" -> UserTask(name = name)
                "WorkflowDefinition.Automation" -> Automation(name = name)
                "WorkflowDefinition.Router" -> Router(name = name)
                "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
                else -> error("$type: unexpected type for steps")
            }

            return copy(
                steps = steps + stepsItem,
            )
        }

        fun withoutStepsItem(name: String): Branch = copy(
            steps = steps.filterNot { it.name == name },
        )

        /**
         * stepsByKey is declared further down, but all property initializers run during
         * construction, so the index is ready before any method call.
         */
        fun getStepsItem(name: String): Step? = stepsByKey[name]

        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(size = 16).decodeToString()

        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * The steps entry lists the same six type strings as the workflow root, so a branch can
         * hold any step kind, including another ParallelBlock.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "steps" to ModelObjectMetadata.Field.ObjectCollection("steps", "name", types = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation", "WorkflowDefinition.Router", "WorkflowDefinition.ParallelBlock"), value = steps),
        )

        @Transient
        private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

        override fun _type(): String = "WorkflowDefinition.Branch"

        /**
         * The new name becomes the key that ParallelBlock matches branches on.
         */
        public fun withName(name: String): Branch = copy(name = name.trim())

        public fun withLabel(label: String): Branch = copy(label = label.trim())

        public fun withIcon(icon: String): Branch = copy(icon = icon.trim())
    }

    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        /** Its name. */
        abstract val name: String
        /**
         * Returns Step so generic code can rename any step; each subclass narrows the return type
         * to itself.
         */
        abstract fun withName(name: String): Step
        /** Its position. */
        abstract val position: Point
        abstract fun withPosition(position: Point): Step
    }

    /**
     * These accessors belong to WorkflowDefinition itself, even though they sit among the nested
     * classes.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    /**
     * Recursive node keyed by roleName. Each node holds a childEntities list of its own type, so a
     * tree can have any depth, and every with* method works on one level only. To change a
     * grandchild, rebuild the child with the new grandchild, then rebuild this node with the new
     * child.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
      val roleName: String = "",
      val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()
    ) : ModelObject() {

      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = setOf()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      /**
       * childEntities names roleName as its key path, the same field that the item methods
       * compare.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "roleName" to ModelObjectMetadata.Field.LiteralValue("roleName", roleName, LiteralType.String),
        "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
          "childEntities",
          "roleName",
          allowedTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
          value = childEntities
        )
      )

      /**
       * Index from roleName to direct child. When roleNames repeat, associateBy keeps the last
       * child.
       */
      @Transient
      private val childEntitiesByKey: Map<String, WorkflowDefinition.DataAuthoringChildEntityDefinition> =
        childEntities.associateBy { it.roleName }

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _transientId(): String = _transientId

      override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

      // roleName field manipulation
      fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition =
        this.copy(roleName = roleName.trim())

      // childEntities collection manipulation
      fun withChildEntities(childEntities: List<WorkflowDefinition.DataAuthoringChildEntityDefinition>): WorkflowDefinition.DataAuthoringChildEntityDefinition =
        this.copy(childEntities = childEntities)

      // extra collection manipulation for array
      fun withChildEntitiesArray(childEntities: Array<WorkflowDefinition.DataAuthoringChildEntityDefinition>): WorkflowDefinition.DataAuthoringChildEntityDefinition =
        this.copy(childEntities = childEntities.toList())

      fun getChildEntitiesArray(): Array<WorkflowDefinition.DataAuthoringChildEntityDefinition> =
        childEntities.toTypedArray()

      // single collection item manipulation
      fun withChildEntitiesItem(childEntitiesItem: WorkflowDefinition.DataAuthoringChildEntityDefinition): WorkflowDefinition.DataAuthoringChildEntityDefinition =
        this.copy(childEntities = childEntities.map { elem ->
          if (elem.roleName == childEntitiesItem.roleName) {
            // Every direct child with a matching roleName is replaced; with no match the list is
            // returned unchanged.
            childEntitiesItem
          } else {
            elem
          }
        })

      /**
       * Appends an empty child with only roleName set. The duplicate check runs before the type
       * check, so an unknown type combined with an existing roleName reports the duplicate. The
       * single argument in the constructor call fills roleName positionally.
       */
      fun withNewChildEntitiesItem(
        type: String,
        roleName: String
      ): WorkflowDefinition.DataAuthoringChildEntityDefinition {
        if (childEntities.any { it.roleName == roleName }) {
          error("Object with key 'roleName' already exists in this collection")
        } else
          return when (type) {
            "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> this.copy(
              childEntities = childEntities + WorkflowDefinition.DataAuthoringChildEntityDefinition(
                roleName
              )
            )
            else -> error("$type: unexpected type for childEntities")
          }
      }

      /**
       * Removes matching direct children together with their whole subtrees. Nodes with the same
       * roleName deeper in the tree stay.
       */
      fun withoutChildEntitiesItem(roleName: String): WorkflowDefinition.DataAuthoringChildEntityDefinition =
        this.copy(childEntities = childEntities.filterNot { it.roleName == roleName })

      /**
       * Searches only the direct children of this node.
       */
      fun getChildEntitiesItem(roleName: String): WorkflowDefinition.DataAuthoringChildEntityDefinition? =
        childEntitiesByKey[roleName]
    }


    /**
     * Top node of an entity tree, keyed by name in WorkflowDefinition.rootEntities. It holds an
     * entity reference, a cardinality, a semQLAlias string and the first level of
     * DataAuthoringChildEntityDefinition nodes, which are keyed by roleName. cardinality defaults
     * to the first constant declared in Cardinality.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any /* EntityDefinition */> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()
    ) : ModelObject() {
      override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

      @Transient
      val _constraints: Set<Constraint.Internal.Custom> = setOf()

      @Transient
      val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      fun withName(name: String): DataAuthoringRootEntityDefinition = copy(name=name.trim())

      /**
       * Describes childEntities with roleName as its key, the same field that
       * withChildEntitiesItem and withNewChildEntitiesItem compare.
       */
      @Transient
      val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue(
              fieldName = "name",
              value = name,
              literalType = LiteralType.String,
            ),
          "entity" to ModelObjectMetadata.Field.Reference(
              fieldName = "entity",
              value = entity,
              xpathExpression = "//mda:entities[*]",
            ),
          "cardinality" to ModelObjectMetadata.Field.EnumValue(
              fieldName = "cardinality",
              value = cardinality,
              enumTypeName = "Cardinality",
              enumValues = { Cardinality.values().toSet() },
            ),
          "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
              fieldName = "semQLAlias",
              value = semQLAlias,
              literalType = LiteralType.String,
            ),
          "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
              fieldName = "childEntities",
              keyField = "roleName",
              elementTypeNames = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
              validOptions = childEntities,
            ),
        )

      /**
       * Neither this initializer nor the metadata map reads the other, so their order does not
       * matter.
       */
      @Transient
      val _transientId: String = Random.nextBytes(16).decodeToString()

      fun withEntity(entity: ModelObjectRef<Any /* EntityDefinition */>): DataAuthoringRootEntityDefinition = copy(entity=entity)

      fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition = copy(cardinality=cardinality)

      fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition = copy(semQLAlias=semQLAlias.trim())

      fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition = copy(childEntities=childEntities)

      /**
       * Calls the constructor instead of copy() and passes all five properties explicitly, so the
       * result matches copy(childEntities = ...). A property added to this class must also be
       * added to this call; otherwise it would fall back to its default here.
       */
      fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition = DataAuthoringRootEntityDefinition(name=this.name, entity=this.entity, cardinality=this.cardinality, semQLAlias=this.semQLAlias, childEntities=childEntities.toList())

      val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
        get() = childEntities.toTypedArray()

      /**
       * Replaces a <em>childEntities</em> item by another one with the same key
       */
      fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition = copy(childEntities=this.childEntities.map {
          e -> if (e.roleName == childEntitiesItem.roleName) childEntitiesItem else e
      })

      /**
       * Creates a new <em>childEntities</em> item, by specifying it's key
       *
       * An item with key: <code>roleName</code> must not already exist in the list
       */
      fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
          // Searches the direct children for the roleName. check() turns a hit into
          // IllegalStateException before the type string is examined. The interpolation inserts
          // the literal roleName, so the message reads "Object with key 'roleName' already exists
          // in this collection".
          val existingItem = childEntities.firstOrNull { it.roleName == roleName }
          check(existingItem == null) { "Object with key '${"roleName"}' already exists in this collection" }
          return when(type) {
              "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                  // The new child starts with no children of its own. The list is rebuilt rather
                  // than changed in place.
                  val newItem = DataAuthoringChildEntityDefinition(roleName=roleName)
                  val newItems = this.childEntities + newItem
                  this.copy(childEntities=newItems)
              }
              else -> error("$type: unexpected type for childEntities")
          }
      }

      /**
       * Removes a <em>childEntities</em> item by specifying it's key
       */
      fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition = copy(childEntities=this.childEntities.filter { e -> !(e.roleName == roleName) })

      /**
       * When roleNames repeat, the last child wins. The methods above can read this index because
       * it is filled during construction.
       */
      @Transient
      private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

      /**
       * Returns the <em>childEntities</em> item by specifying it's key
       *
       * Returns <code>null</code> if no such item exists
       */
      fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey.get(roleName)

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId
    }


    /**
     * Extended in this file by StartEvent and EndEvent. It only redeclares name and position as
     * abstract and adds no members.
     */
    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {
        abstract override val name: String
        abstract override val position: Point
    }

    /**
     * Step with only a name and a position. Unlike the other step types here, it has no outgoing
     * transition property.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        override val name: String = "",
        override val position: Point = Point(),
    ) : Event() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        // The new name is stored trimmed.
        override fun withName(name: String): EndEvent = copy(name = name.trim())

        override fun withPosition(position: Point): EndEvent = copy(position = position)
    }



    /**
     * Holds a maximum file size, a maximum file count and a mime-type string for attachments.
     * Their defaults are 10000, 5 and "*", each passed through orDefault. The setters do no range
     * checks, so zero or negative limits are stored as given.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
        val attachmentMaxFileSize: Int = 10000.orDefault(0),
        val attachmentMaxFileCount: Int = 5.orDefault(0),
        val attachmentMimeTypes: String? = "*".orDefault("")
    ) : ModelObject() {
      // Per-instance id built from random bytes; not serialized
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = setOf()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      /**
       * Has no declared type; it is inferred from the LiteralValue entries, and _fieldsMetadata()
       * returns it as a map of Field.
       */
      @Transient
      private val _fieldsMetadata = mapOf(
        "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue(
          "attachmentMaxFileSize",
          attachmentMaxFileSize,
          LiteralType.Integer
        ),
        "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue(
          "attachmentMaxFileCount",
          attachmentMaxFileCount,
          LiteralType.Integer
        ),
        "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue(
          "attachmentMimeTypes",
          attachmentMimeTypes,
          LiteralType.String
        ),
      )

      override fun _transientId(): String {
        return _transientId
      }

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return _fieldsMetadata
      }

      override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
      }

      override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
      }

      override fun _type(): String {
        return "WorkflowDefinition.GeneralProperties"
      }

      fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int) =
        copy(attachmentMaxFileSize = attachmentMaxFileSize)

      fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int) =
        copy(attachmentMaxFileCount = attachmentMaxFileCount)

      /**
       * attachmentMimeTypes is nullable, but this setter takes a non-null string and trims it. For
       * example, " image/png " is stored as "image/png". Null can be set only through the
       * constructor or copy().
       */
      fun withAttachmentMimeTypes(attachmentMimeTypes: String) =
        copy(attachmentMimeTypes = attachmentMimeTypes.trim())
    }



    /**
     * Step holding a list of Branch objects keyed by name, each with its own steps, plus one
     * outgoing ParallelBlockTransition. Branches hold steps and steps can be ParallelBlocks, so
     * the structure nests to any depth. An edit deep inside means rebuilding each enclosing Branch
     * and ParallelBlock with its with*Item method.
     */
    @Serializable @SerialName("ParallelBlock")
    public data class ParallelBlock(
      override val name: String = "",
      override val position: Point = Point(),
      val label: String = labelify(name).orDefault(""),
      val branches: List<Branch> = listOf(),
      val transition: ParallelBlockTransition = ParallelBlockTransition(),
    ): Step() {


        override fun withName(name: String): ParallelBlock = copy(
          name = name.trim(),
        )

        override fun withPosition(position: Point): ParallelBlock = copy(
          position = position,
        )

        fun withLabel(label: String): ParallelBlock = copy(
          label = label.trim(),
        )

        fun withBranches(branches: List<Branch>): ParallelBlock = copy(
          branches = branches,
        )

        fun withBranchesArray(branches: Array<Branch>): ParallelBlock = copy(
          branches = branches.toList(),
        )

        fun getBranchesArray(): Array<Branch> = branches.toTypedArray()

        /**
         * Matches branches by name. A branch renamed with Branch.withName no longer matches, and
         * the block is returned unchanged.
         */
        fun withBranchesItem(branchesItem: Branch): ParallelBlock = copy(
          branches = branches.map{ b -> if(b.name == branchesItem.name) branchesItem else b },
        )

        /**
         * A duplicate branch name fails check() before the type is read. The only accepted type
         * string creates an empty Branch whose label comes from its name.
         */
        fun withNewBranchesItem(type: String, name: String): ParallelBlock {
          check(branches.none{ i -> i.name == name}) {"Object with key 'name' already exists in this collection"}
          return when(type) {
            "WorkflowDefinition.Branch" -> copy(branches = branches + Branch(name = name))
            else -> error("${type}: unexpected type for branches")
          }
        }

     @Transient
     private val _transientId: String = Random.nextBytes(16).decodeToString()
     @Transient
     private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
     @Transient
     private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
     /**
      * branches is keyed by name and limited to the Branch type string, matching
      * withNewBranchesItem. transition is described as a single object value.
      */
     @Transient
     private val _fieldsMetadata: Map<String,ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
      "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
      "branches" to ModelObjectMetadata.Field.ObjectCollection("branches", "name", null, listOf("WorkflowDefinition.Branch"), branches),
      "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition),
     )
     /**
      * Index used by getBranchesItem; when names repeat, the last branch wins.
      */
     @Transient
     private val branchesByKey: Map<String,WorkflowDefinition.Branch> = branches.associateBy{it.name}

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String,ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _transientId(): String = _transientId

      override fun _type(): String = "WorkflowDefinition.ParallelBlock"

        /**
         * Removes every branch with that name, together with all the steps inside it.
         */
        fun withoutBranchesItem(name: String): ParallelBlock = copy(branches = branches.filter { it.name != name })

        fun getBranchesItem(name: String): Branch? = branchesByKey[name]

        fun withTransition(transition: ParallelBlockTransition): ParallelBlock = copy(transition = transition)
    }

    /**
     * Holds one optional collection reference. It is null by default, and withCollection can only
     * replace it with another non-null reference.
     */
    @Serializable @SerialName("MyTasksConfiguration")
    public data class MyTasksConfiguration(
      public val collection: ModelObjectRef<@Contextual Any>? = null,
    ): ModelObject() {

        fun withCollection(collection: ModelObjectRef<@Contextual Any>): MyTasksConfiguration = copy(
          collection = collection,
        )

     @Transient
     private val _transientId: String = Random.nextBytes(16).decodeToString()
     @Transient
     private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
     @Transient
     private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
     /**
      * Typed as a map of Reference values. _fieldsMetadata() can return it as a map of Field
      * because Map is covariant in its value type.
      */
     @Transient
     private val _fieldsMetadata: Map<String,ModelObjectMetadata.Field.Reference<Any>> = mapOf(
      "collection" to ModelObjectMetadata.Field.Reference("collection", collection, "//mda:entities[name=..entity.name].collections[*]"),
     )

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String,ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _transientId(): String = _transientId

      override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"
    }



    /**
     * Transition that carries a name, a target step, label placement values and bend points.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
      override val name: String = "",
      override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
      override val labelDistance: Double = 0.5.orDefault(0.0),
      override val labelOffset: Double = 0.0,
      override val bendPoints: List<Point> = listOf(),
    ) : Transition() {

      override fun _transientId() = _transientId
      @Transient
      val _transientId: String = Random.nextBytes(16).decodeToString()

      override fun _type() = _type
      val _type: String
        get() = "WorkflowDefinition.ParallelBlockTransition"

      override fun _constraints() = _constraints
      @Transient
      val _constraints: Set<Constraint.Internal.Custom> = setOf()

      override fun _externalConstraints() = _externalConstraints
      @Transient
      val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      override fun _fieldsMetadata() = _fieldsMetadata
      /**
       * Holds only the five properties shared by transitions; this type adds no label or other
       * field.
       */
      @Transient
      val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
        "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
        "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
        "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
          "bendPoints",
          null,
          objectTypes = listOf("WorkflowDefinition.Point"),
          value = bendPoints,
        ),
      )

      /**
       * These expression-bodied overrides infer ParallelBlockTransition as their return type,
       * which is narrower than the Transition the base declares.
       */
      override fun withName(name: String) = copy(name = name.trim())

      override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)

      override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance)

      override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset)

      override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints)

      override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList())

      override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
    }



    /**
     * Declares an empty companion object, which gives extension functions a
     * WorkflowDefinition.Companion receiver.
     */
    companion object



    /**
     * Outgoing edge of a Router, keyed by name in Router.routes. It adds a non-null label derived
     * from the name and an optional condition string, null by default, to the common Transition
     * properties.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        override val name: String = "",
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val label: String = orDefault(labelify(name), ""),
        val condition: String? = null,
    ) : Transition() {

        companion object

        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Uses the imported short names Field, LiteralValue, Reference and ObjectCollection. They
         * are the same ModelObjectMetadata.Field types spelled out in full elsewhere in this file.
         */
        @Transient
        private val _fieldsMetadata: Map<String, Field> = mapOf(
            "name" to LiteralValue("name", name, LiteralType.String),
            "toStep" to Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ObjectCollection("bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints),
            "label" to LiteralValue("label", label, LiteralType.String),
            "condition" to LiteralValue("condition", condition, LiteralType.String),
        )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata


        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.Route"

        override fun withName(name: String) = copy(name = name.trim())

        override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints)

        override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList())

        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

        fun withLabel(label: String) = copy(label = label.trim())

        /**
         * Stores a trimmed non-null string; this setter cannot set condition back to null.
         */
        fun withCondition(condition: String) = copy(condition = condition.trim())





    }

    /**
     * Integer coordinates that both default to 0, used for step positions and transition bend
     * points. A Point has no key, so lists of points are replaced whole.
     */
    @Serializable
    @SerialName("Point")
    data class Point(
        val x: Int = 0,
        val y: Int = 0,
    ) : ModelObject() {

        companion object

        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata = mapOf(
            "x" to LiteralValue("x", x, LiteralType.Integer),
            "y" to LiteralValue("y", y, LiteralType.Integer),
        )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata

        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.Point"

        /**
         * Returns a new Point; the position stored in a step changes only after the step is
         * rebuilt with withPosition.
         */
        fun withX(x: Int) = copy(x = x)

        fun withY(y: Int) = copy(y = y)

    }






    /**
     * Step that fans out through a list of Route objects keyed by name, each with its own toStep
     * reference. It has no single transition property.
     */
    @Serializable
    @SerialName("Router")
    data class Router(
      override val name: String = "",
      override val position: Point = Point(),
      val label: String = name.labelify().orDefault(""),
      val routes: List<Route> = emptyList(),
    ) : Step() {
      override fun _transientId() = _transientId
      @Transient
      val _transientId: String = Random.nextBytes(16).decodeToString()

      override fun _constraints() = _constraints
      @Transient
      val _constraints = setOf<Constraint.Internal.Custom>()

      override fun _externalConstraints() = _externalConstraints
      @Transient
      val _externalConstraints = setOf<Constraint.External.Custom>()

      /**
       * Getter-only with no backing field, so it adds nothing to the serialized form.
       */
      override fun _type() = _type
      val _type: String
        get() = "WorkflowDefinition.Router"

      override fun _fieldsMetadata() = _fieldsMetadata
      /**
       * position is upcast to ModelObject, which always succeeds because Point extends
       * ModelObject. routes is keyed by name and limited to the Route type string.
       */
      @Transient
      val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "position" to ModelObjectMetadata.Field.ObjectValue("position", position as ModelObject),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
        "routes" to ModelObjectMetadata.Field.ObjectCollection("routes", "name", types = listOf("WorkflowDefinition.Route"), value = routes),
      )

      /**
       * Index used by getRoutesItem; when names repeat, the last route wins.
       */
      @Transient
      private val routesByKey = routes.associateBy { it.name }

      override fun withName(name: String) = copy(name = name.trim())

      override fun withPosition(position: Point) = copy(position = position)

      fun withLabel(label: String) = copy(label = label.trim())

      fun withRoutes(routes: List<Route>) = copy(routes = routes)

      fun withRoutesArray(routes: Array<Route>) = copy(routes = routes.toList())

      fun getRoutesArray() = routes.toTypedArray()

      /**
       * Matches by route name. A route renamed with withName no longer matches its old entry.
       */
      fun withRoutesItem(routesItem: Route) = copy(routes = routes.map { if (it.name == routesItem.name) routesItem else it } )

      /**
       * Throws IllegalStateException directly instead of calling error(), with the same exception
       * type and messages as the other add methods. Example: with routes yes and no, the type
       * "WorkflowDefinition.Route" with name yes throws, while name maybe appends Route(name =
       * "maybe") with a default toStep. Both branches throw or return Router, so the inferred
       * return type is Router.
       */
      fun withNewRoutesItem(type: String, name: String) = if (routes.firstOrNull { it.name == name } != null) throw IllegalStateException("Object with key 'name' already exists in this collection") else when (type) {
        "WorkflowDefinition.Route" -> copy(routes = routes + Route(name = name))
        else -> throw IllegalStateException("$type: unexpected type for routes")
      }

      fun withoutRoutesItem(name: String) = copy(routes = routes.filter { it.name != name } )

      fun getRoutesItem(name: String) = routesByKey[name]




    }



    /**
     * Event step with a nullable label, an optional initiatorRequiredRole reference, a
     * defaultPriority, a StartupContext, a StartupParametersDefinition and exactly one outgoing
     * StartEventTransition. The fully qualified names here refer to the same types as the short
     * names used elsewhere.
     */
    @kotlinx.serialization.Serializable
    @kotlinx.serialization.SerialName(value = "StartEvent")
    public data class StartEvent(
        public override val name: kotlin.String = "",
        public override val position: WorkflowDefinition.Point = WorkflowDefinition.Point(),
        public val label: kotlin.String? = orDefault(labelify(name), ""),
        public val initiatorRequiredRole: com.drarara.mdm.metamodel.ModelObjectRef<kotlin.Any>? = null,
        public val defaultPriority: Priority = orDefault(Priority.NORMAL, Priority.values().first()),
        public val startupContext: WorkflowDefinition.StartupContext = WorkflowDefinition.StartupContext(),
        public val startupParameters: WorkflowDefinition.StartupParametersDefinition = WorkflowDefinition.StartupParametersDefinition(),
        public val transition: WorkflowDefinition.StartEventTransition = WorkflowDefinition.StartEventTransition()
    ) : WorkflowDefinition.Event() {
        @kotlinx.serialization.Transient
        private val _transientId: kotlin.String = Random.nextBytes(16).decodeToString()
        @kotlinx.serialization.Transient
        private val _constraints: kotlin.collections.Set<com.drarara.mdm.metamodel.Constraint.Internal.Custom> = emptySet<com.drarara.mdm.metamodel.Constraint.Internal.Custom>()
        @kotlinx.serialization.Transient
        private val _externalConstraints: kotlin.collections.Set<com.drarara.mdm.metamodel.Constraint.External.Custom> = emptySet<com.drarara.mdm.metamodel.Constraint.External.Custom>()
        /**
         * Reads the constructor values through explicit this. initiatorRequiredRole is a Reference
         * with the base path //role:roles[*], and defaultPriority is an enum field whose lambda
         * returns every Priority constant.
         */
        @kotlinx.serialization.Transient
        private val _fieldsMetadata: kotlin.collections.Map<kotlin.String, com.drarara.mdm.metamodel.ModelObjectMetadata.Field> = mapOf(
            "name" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue("name", this.name, com.drarara.mdm.metamodel.LiteralType.String),
            "position" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue("position", this.position),
            "label" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue("label", this.label, com.drarara.mdm.metamodel.LiteralType.String),
            "initiatorRequiredRole" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference("initiatorRequiredRole", this.initiatorRequiredRole, "//role:roles[*]"),
            "defaultPriority" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.EnumValue("defaultPriority", this.defaultPriority, "Priority", { Priority.values().toSet() }),
            "startupContext" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue("startupContext", this.startupContext),
            "startupParameters" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue("startupParameters", this.startupParameters),
            "transition" to com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue("transition", this.transition)
        )
        public override fun _transientId(): kotlin.String = this._transientId
        public override fun _constraints(): kotlin.collections.Set<com.drarara.mdm.metamodel.Constraint.Internal.Custom> = this._constraints
        public override fun _externalConstraints(): kotlin.collections.Set<com.drarara.mdm.metamodel.Constraint.External.Custom> = this._externalConstraints
        public override fun _fieldsMetadata(): kotlin.collections.Map<kotlin.String, com.drarara.mdm.metamodel.ModelObjectMetadata.Field> = this._fieldsMetadata
        public override fun _type() = "WorkflowDefinition.StartEvent"
        public override fun withName(name: kotlin.String): WorkflowDefinition.StartEvent = copy(name = name.trim())
        public override fun withPosition(position: WorkflowDefinition.Point): WorkflowDefinition.StartEvent = copy(position = position)
        /**
         * label is nullable but this setter takes only a non-null string, and the role setter
         * below likewise cannot clear initiatorRequiredRole.
         */
        public fun withLabel(label: kotlin.String): WorkflowDefinition.StartEvent = copy(label = label.trim())
        public fun withInitiatorRequiredRole(initiatorRequiredRole: com.drarara.mdm.metamodel.ModelObjectRef<kotlin.Any>): WorkflowDefinition.StartEvent = copy(initiatorRequiredRole = initiatorRequiredRole)
        public fun withDefaultPriority(defaultPriority: Priority): WorkflowDefinition.StartEvent = copy(defaultPriority = defaultPriority)
        public fun withStartupContext(startupContext: WorkflowDefinition.StartupContext): WorkflowDefinition.StartEvent = copy(startupContext = startupContext)
        public fun withStartupParameters(startupParameters: WorkflowDefinition.StartupParametersDefinition): WorkflowDefinition.StartEvent = copy(startupParameters = startupParameters)
        public fun withTransition(transition: WorkflowDefinition.StartEventTransition): WorkflowDefinition.StartEvent = copy(transition = transition)
    }

    /**
     * A start event transition.
     * @property name The name.
     * @property toStep The step the transition leads to.
     * @property labelDistance The label distance along the transition.
     * @property labelOffset The offset from the transition path.
     * @property bendPoints The list of bend points.
     */
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val name: String = "",
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf()
    ): Transition() {
        // Per-instance identifier built from random bytes; never serialized.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name",name, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep",toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance",labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset",labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.StartEventTransition"

        /**
         * The overrides narrow the return type to StartEventTransition, so chained calls keep the
         * concrete type.
         */
        override fun withName(name: String): StartEventTransition = copy(name = name.trim())

        override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)

        override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList())

        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
    }



    /**
     * Startup context of a workflow definition, with `with*` methods returning modified copies.
     */

      @Serializable
      @SerialName("StartupContext")
      public data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null,
      ) : ModelObject() {

        /**
         * Uses the fully qualified kotlin.random.Random, the same object the imported Random names
         * elsewhere.
         */
        @Transient
        private val _transientId: String = kotlin.random.Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * authoredEntity and toParentReference are References. The base path of toParentReference
         * contains .authoredEntity.name, which names the authoredEntity field of this object. The
         * two condition fields are plain strings, and contextType is an enum field.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to ModelObjectMetadata.Field.EnumValue("contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() }),
            "authoredEntity" to ModelObjectMetadata.Field.Reference("authoredEntity", authoredEntity,
                "//mda:entities[*]"),
            "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String ),
            "toParentReference" to ModelObjectMetadata.Field.Reference("toParentReference", toParentReference,
                """//mda:referenceRels[toRoleName=.authoredEntity.name]"""),
            "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue("conditionOnParent", conditionOnParent, LiteralType.String ),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.StartupContext"

        /**
         * contextType defaults to AUTHOR_FROM_NOTHING passed through orDefault. The reference
         * setters below can replace a reference but not clear it, and the condition setters trim
         * their input.
         */
        public fun withContextType(contextType: StartupContextType): StartupContext = copy(contextType = contextType)

        public fun withAuthoredEntity(authoredEntity: ModelObjectRef<@Contextual Any>): StartupContext = copy(authoredEntity = authoredEntity)

        public fun withConditionOnSelection(conditionOnSelection: String): StartupContext = copy(conditionOnSelection = conditionOnSelection.trim())

        public fun withToParentReference(toParentReference: ModelObjectRef<@Contextual Any>): StartupContext = copy(toParentReference = toParentReference)

        public fun withConditionOnParent(conditionOnParent: String): StartupContext = copy(conditionOnParent = conditionOnParent.trim())
      }

    /**
     * Boolean start-parameter flags, mostly in supported and required pairs. Nothing links a
     * required flag to its supported flag, so commentParamRequired = true with
     * commentParamSupported = false is stored as given.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
      val descriptionParamSupported: Boolean = true.orDefault(false),
      val commentParamSupported: Boolean = true.orDefault(false),
      val commentParamRequired: Boolean = false,
      val priorityParamSupported: Boolean = true.orDefault(false),
      val dueDateParamSupported: Boolean = false,
      val dueDateParamRequired: Boolean = false,
      val nextTaskAssigneeSupported: Boolean = false,
      val nextTaskAssigneeRequired: Boolean = false,
      val attachmentParamSupported: Boolean = true.orDefault(false),
      val attachmentParamRequired: Boolean = false,
      val showContinuationDialog: Boolean = true.orDefault(false)
    ) : ModelObject() {
      @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      /**
       * Typed as a map of LiteralValue, with one Boolean entry per constructor property in
       * declaration order. Map's covariant value type lets _fieldsMetadata() return it as a map of
       * Field.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
        mapOf(
          "descriptionParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
              "descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
          "commentParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
              "commentParamSupported", commentParamSupported, LiteralType.Boolean),
          "commentParamRequired" to
            ModelObjectMetadata.Field.LiteralValue(
              "commentParamRequired", commentParamRequired, LiteralType.Boolean),
          "priorityParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
              "priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
          "dueDateParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
              "dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
          "dueDateParamRequired" to
            ModelObjectMetadata.Field.LiteralValue(
              "dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
          "nextTaskAssigneeSupported" to
            ModelObjectMetadata.Field.LiteralValue(
              "nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
          "nextTaskAssigneeRequired" to
            ModelObjectMetadata.Field.LiteralValue(
              "nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
          "attachmentParamSupported" to
            ModelObjectMetadata.Field.LiteralValue(
              "attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
          "attachmentParamRequired" to
            ModelObjectMetadata.Field.LiteralValue(
              "attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
          "showContinuationDialog" to
            ModelObjectMetadata.Field.LiteralValue(
              "showContinuationDialog", showContinuationDialog, LiteralType.Boolean)
        )

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _transientId(): String = _transientId

      override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

      fun withDescriptionParamSupported(descriptionParamSupported: Boolean):
          StartupParametersDefinition = copy(descriptionParamSupported = descriptionParamSupported)

      fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition =
          copy(commentParamSupported = commentParamSupported)

      fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition =
          copy(commentParamRequired = commentParamRequired)

      fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition =
          copy(priorityParamSupported = priorityParamSupported)

      fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition =
          copy(dueDateParamSupported = dueDateParamSupported)

      fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition =
          copy(dueDateParamRequired = dueDateParamRequired)

      fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean):
          StartupParametersDefinition =
          copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

      fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean):
          StartupParametersDefinition =
          copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

      fun withAttachmentParamSupported(attachmentParamSupported: Boolean):
          StartupParametersDefinition =
          copy(attachmentParamSupported = attachmentParamSupported)

      fun withAttachmentParamRequired(attachmentParamRequired: Boolean):
          StartupParametersDefinition =
          copy(attachmentParamRequired = attachmentParamRequired)

      fun withShowContinuationDialog(showContinuationDialog: Boolean):
          StartupParametersDefinition =
          copy(showContinuationDialog = showContinuationDialog)
    }

    /**
     * Extended in this file by Automation and UserTask. It adds a non-null label and a nullable
     * icon to Step. withIcon takes a non-null string, so an icon cannot be cleared through this
     * contract.
     */
    @Serializable
    @SerialName("Task")
    sealed class Task : Step() {
        /** Its name. */
        abstract override val name: String
        /** Its position. */
        abstract override val position: Point
        /** Its label. */
        abstract val label: String
        abstract fun withLabel(label: String): Task
        /** Its icon. */
        abstract val icon: String?
        abstract fun withIcon(icon: String): Task
    }

    /**
     * Common contract for edges between steps: a name, a toStep reference, two label placement
     * numbers and a list of bend points. Subclasses narrow the with* return types to themselves. A
     * call through a Transition reference returns Transition, and reaching subclass-only setters
     * such as withLabel needs a cast.
     */
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        /** Its name. */
        abstract val name: String
        abstract fun withName(name: String): Transition
        /** Its target step. */
        abstract val toStep: ModelObjectRef<Any>
        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition
        /** Label offset from the default position. */
        abstract val labelDistance: Double
        abstract fun withLabelDistance(labelDistance: Double): Transition
        /** Label offset from the default position. */
        abstract val labelOffset: Double
        abstract fun withLabelOffset(labelOffset: Double): Transition
        /** Its position relative to the default curve. */
        abstract val bendPoints: List<Point>
        abstract fun withBendPoints(bendPoints: List<Point>): Transition
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        abstract fun getBendPointsArray(): Array<Point>
    }

    /**
     * Task step with an application reference, an optional assigneeRequiredRole, an optional
     * assigneeCondition and a taskType. It also holds optional entity and stepper references, a
     * MyTasksConfiguration and a list of UserTaskTransitions keyed by name. taskType defaults to
     * the first constant declared in UserTaskType.
     */
    @Serializable
    @SerialName("UserTask")
    public data class UserTask(
        override val name: String = "",

        override val position: Point = Point(),

        override val label: String = labelify(name).orDefault(""),

        override val icon: String? = null,

        public val application: ModelObjectRef<Any> = ModelObjectRef(),

        public val assigneeRequiredRole: ModelObjectRef<Any>? = null,

        public val assigneeCondition: String? = null,

        public val assigneeCanRelease: Boolean = true.orDefault(false),

        public val taskType: UserTaskType = UserTaskType.values().first(),

        public val entity: ModelObjectRef<Any>? = null,

        public val stepper: ModelObjectRef<Any>? = null,

        public val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),

        public val transitions: List<UserTaskTransition> = emptyList()
    ) : Task() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * The stepper base path contains .entity.name, which names this task's entity field.
         * transitions is keyed by name and limited to the UserTaskTransition type string.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to LiteralValue("name", name, LiteralType.String),
            "position" to ObjectValue("position", position),
            "label" to LiteralValue("label", label, LiteralType.String),
            "icon" to LiteralValue("icon", icon, LiteralType.String),
            "application" to Reference("application", application,
                    "//mda:applications[*]"),
            "assigneeRequiredRole" to Reference("assigneeRequiredRole", assigneeRequiredRole,
                    "//role:roles[*]"),
            "assigneeCondition" to LiteralValue("assigneeCondition", assigneeCondition, LiteralType.String),
            "assigneeCanRelease" to LiteralValue("assigneeCanRelease", assigneeCanRelease,
                    LiteralType.Boolean),
            "taskType" to ModelObjectMetadata.Field.EnumValue("taskType", taskType,
                    "UserTaskType", { UserTaskType.values().toSet() }),
            "entity" to Reference("entity", entity, "//mda:entities[*]"),
            "stepper" to Reference("stepper", stepper,
                    "//mda:entities[name=.entity.name].steppers[*]"),
            "myTasksConfiguration" to ObjectValue("myTasksConfiguration", myTasksConfiguration),
            "transitions" to ObjectCollection("transitions", "name", null,
                    listOf("WorkflowDefinition.UserTaskTransition"), transitions)
        )

        /**
         * The value selector returns the item itself, so this matches the single-argument
         * associateBy; when names repeat, the last transition wins.
         */
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy({
            it.name }, { it })

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.UserTask"

        override fun withName(name: String): UserTask {
            return copy(name = name.trim())
        }

        override fun withPosition(position: Point): UserTask {
            return copy(position = position)
        }

        override fun withLabel(label: String): UserTask {
            return copy(label = label.trim())
        }

        override fun withIcon(icon: String): UserTask {
            return copy(icon = icon.trim())
        }

        public fun withApplication(application: ModelObjectRef<Any>): UserTask {
            return copy(application = application)
        }

        public fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>):
                UserTask {
            return copy(assigneeRequiredRole = assigneeRequiredRole)
        }

        public fun withAssigneeCondition(assigneeCondition: String): UserTask {
            return copy(assigneeCondition = assigneeCondition.trim())
        }

        public fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask {
            return copy(assigneeCanRelease = assigneeCanRelease)
        }

        public fun withTaskType(taskType: UserTaskType): UserTask {
            return copy(taskType = taskType)
        }

        public fun withEntity(entity: ModelObjectRef<Any>): UserTask {
            return copy(entity = entity)
        }

        public fun withStepper(stepper: ModelObjectRef<Any>): UserTask {
            return copy(stepper = stepper)
        }

        public fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask {
            return copy(myTasksConfiguration = myTasksConfiguration)
        }

        public fun withTransitions(transitions: List<UserTaskTransition>): UserTask {
            return copy(transitions = transitions)
        }

        public fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask {
            return copy(transitions = transitions.toList())
        }

        public val transitionsArray: Array<UserTaskTransition>
            get(): Array<UserTaskTransition> = transitions.toTypedArray()

        /**
         * Replaces every transition with a matching name; with no match the list is returned
         * unchanged.
         */
        public fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask {
            return copy(transitions = transitions.map() {
                if (it.name == transitionsItem.name) transitionsItem else it})
        }

        /**
         * The duplicate check comes first and throws through error(); only then is the type string
         * checked. The single argument fills name. Example: with transitions t1 and t2, name t1
         * throws, while name t3 appends a default UserTaskTransition at the end.
         */
        public fun withNewTransitionsItem(type: String, name: String): UserTask {
            if (transitions.firstOrNull { it.name == name } != null) {
                error("Object with key 'name' already exists in this collection")
            }
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" ->
                        copy(transitions = transitions + UserTaskTransition(name))
                else -> error("$type: unexpected type for transitions")
            }
        }

        public fun withoutTransitionsItem(name: String): UserTask {
            return copy(transitions = transitions.filter { it.name != name })
        }

        public fun getTransitionsItem(name: String): UserTaskTransition? =
            transitionsByKey[name]
    }

    /**
     * Outgoing edge of a UserTask, keyed by name in UserTask.transitions. It adds a label, an
     * icon, a requiredRole reference, several Boolean flags, a behaviorOnTransition enum and a
     * nested UserTaskTransitionParameters to the common Transition properties.
     * behaviorOnTransition defaults to the first constant declared in OnTransitionBehavior.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String = "",
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        // Defaults to a display label derived from the transition name
        val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val availableFromMyTasks: Boolean = false,
        val userTaskCompletionRequired: Boolean = true.orDefault(false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showContinuationDialog: Boolean = true.orDefault(false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition() {
        /**
         * Unlike the other types here, the id is a random UUID in its 36-character text form. Like
         * the others, it is regenerated on every construction, copy and decode.
         */
        @Transient
        private val _transientId: String = UUID.randomUUID().toString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * A var that starts as an empty map and is filled by the init block at the end of the
         * class. Kotlin runs property initializers and init blocks in source order, so the empty
         * map is replaced before construction finishes. Moving the init block above this
         * declaration would leave the map empty.
         */
        @Transient
        private var _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        override fun withName(name: String): UserTaskTransition = copy(name = name.trim())

        override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition =
            copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double): UserTaskTransition =
            copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double): UserTaskTransition =
            copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition =
            copy(bendPoints = bendPoints)

        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition =
            copy(bendPoints = bendPoints.toList())

        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

        fun withLabel(label: String): UserTaskTransition = copy(label = label.trim())

        fun withIcon(icon: String): UserTaskTransition = copy(icon = icon.trim())

        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition =
            copy(requiredRole = requiredRole)

        fun withAvailableFromMyTasks(
            availableFromMyTasks: Boolean,
        ): UserTaskTransition = copy(availableFromMyTasks = availableFromMyTasks)

        fun withUserTaskCompletionRequired(
            userTaskCompletionRequired: Boolean,
        ): UserTaskTransition =
            copy(userTaskCompletionRequired = userTaskCompletionRequired)

        fun withBehaviorOnTransition(
            behaviorOnTransition: OnTransitionBehavior,
        ): UserTaskTransition =
            copy(behaviorOnTransition = behaviorOnTransition)

        fun withShowContinuationDialog(
            showContinuationDialog: Boolean,
        ): UserTaskTransition = copy(showContinuationDialog = showContinuationDialog)

        fun withTransitionParameters(
            transitionParameters: UserTaskTransitionParameters,
        ): UserTaskTransition = copy(transitionParameters = transitionParameters)






        /**
         * Runs after every property initializer above it, so all constructor values and the other
         * transient fields are set when the map is built.
         */
        init {
            _fieldsMetadata = mapOf(

                    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
                    "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
                    "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
                    "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
                    "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
                    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
                    "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
                    "requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole", requiredRole, "//role:roles[*]"),
                    "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean),
                    "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue("userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean),
                    "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue("behaviorOnTransition", behaviorOnTransition, "OnTransitionBehavior", { OnTransitionBehavior.values().toSet() }),
                    "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
                    "transitionParameters" to ModelObjectMetadata.Field.ObjectValue("transitionParameters", transitionParameters),
            )
        }
    }




    // Parameter flags of a user task transition.
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = true.orDefault(false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true.orDefault(false),
        val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {

        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Ten Boolean entries, one per constructor property. commentParamSupported and
         * attachmentParamSupported default to true passed through orDefault, and the other eight
         * default to false. These defaults differ from StartupParametersDefinition.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
            "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
        )
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

        /**
         * The setters do not cross-check the supported and required pairs; each flag is stored as
         * given.
         */
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) = copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) = copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(descriptionParamSupported = descriptionParamSupported)

        fun withCommentParamSupported(commentParamSupported: Boolean) = copy(commentParamSupported = commentParamSupported)

        fun withCommentParamRequired(commentParamRequired: Boolean) = copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)






    }



}
