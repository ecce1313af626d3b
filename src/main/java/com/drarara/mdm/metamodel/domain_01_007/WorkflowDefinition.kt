/*
 * Models a workflow as an immutable, serializable object tree: a WorkflowDefinition holds root
 * entity definitions, a list of steps and a block of general properties, and nested types describe
 * each kind of step, transition and settings group. Each concrete type is a data class whose with*
 * methods return a modified copy; keyed collections get add, replace, remove and lookup helpers,
 * and their lookup maps are rebuilt whenever a copy is made. Alongside its data, each type exposes
 * metamodel hooks: a _type string, a _fieldsMetadata map describing its properties, constraint
 * sets and a per-instance transient id. None of these hooks is serialized. Polymorphic lists are
 * typed by the sealed classes Step and Transition, whose subclasses' @SerialName values serve as
 * kotlinx type discriminators. The file-level contextual annotation makes every Any in this file,
 * such as the one inside ModelObjectRef, resolve through a serializer registered at runtime.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_007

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
import kotlinx.serialization.Contextual
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectCollection
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
import com.drarara.mdm.metamodel.ModelObject

/**
 * Root of the tree and the only versioned type here. The default label is derived from name
 * through labelify and orDefault once, at construction. Because data-class copy passes the current
 * label along, later renames do not relabel the definition.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val name : String = "",
  val label : String = name.labelify().orDefault(""),
  val rootEntities : List<WorkflowDefinition.DataAuthoringRootEntityDefinition> = emptyList(),
  val steps : List<WorkflowDefinition.Step> = emptyList(),
  val generalProperties : WorkflowDefinition.GeneralProperties = WorkflowDefinition.GeneralProperties(),
) : VersionedModelObject() {

  /**
   * Declared in the body rather than the constructor, so callers cannot set it and every instance
   * reports version 1.7. The format writes it under the key x-spec-version when it encodes default
   * values. equals and hashCode below ignore it.
   */
  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1,7)
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()
  /**
   * Returns the cached id, so repeated calls on one instance agree while any with* copy reports a
   * new one.
   */
  override fun _transientId(): String = _transientId

  /**
   * No custom internal constraints are attached to a workflow definition; the empty set is shared
   * by every call on this instance.
   */
  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
  override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
  /**
   * Likewise empty for external constraints; the metamodel sees no extra rules from this class.
   */
  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
  override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

  /**
   * Built once from the constructor values, keyed by property name. It stays accurate only because
   * every property is a val and every change goes through copy, which rebuilds it. Both
   * collections declare name as their identity key. The step collection lists the six accepted
   * step type names, the same six that withNewStepsItem can create.
   */
  @Transient
  private val _fieldsMetadata : Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    "rootEntities" to ModelObjectMetadata.Field.ObjectCollection("rootEntities", "name", types = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"), value = rootEntities),
    "steps" to ModelObjectMetadata.Field.ObjectCollection("steps", "name", types = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation", "WorkflowDefinition.Router", "WorkflowDefinition.ParallelBlock"), value = steps),
    "generalProperties" to ModelObjectMetadata.Field.ObjectValue("generalProperties", generalProperties),
  )
  /**
   * Returns the map built at construction instead of rebuilding it, so the metadata reflects this
   * instance's values exactly.
   */
  override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  /**
   * Index behind getRootEntitiesItem. associateBy keeps the last element for a repeated key, so
   * with two entities named a, the lookup returns the later one.
   */
  @Transient
  private val rootEntitiesByKey = rootEntities.associateBy { it.name }
  /**
   * Index behind getStepsItem, built from the steps list with the same last-one-wins rule on
   * duplicate names.
   */
  @Transient
  private val stepsByKey = steps.associateBy { it.name }

  override fun _type(): String = "WorkflowDefinition"

  /**
   * Ignores location and returns a newly created component named WorkflowDefinitionComponent with
   * an empty map. The nullable return type is never used for null here.
   */
  override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
    return ModelObjectMetadata.UIComponent("WorkflowDefinitionComponent", emptyMap())
  }


  /**
   * Trims the new name but keeps the old label. Example: built with name approval, then withName("
   * review ") gives name review with the label still derived from approval.
   */
  fun withName(name: String) : WorkflowDefinition =
    copy(name = name.trim())

  /**
   * Trims surrounding whitespace; an all-blank input becomes the empty string.
   */
  fun withLabel(label: String) : WorkflowDefinition =
    copy(label = label.trim())

  /**
   * Replaces the whole list without checking name uniqueness, unlike withNewRootEntitiesItem. The
   * rebuilt index then applies last-one-wins to any duplicates.
   */
  fun withRootEntities(rootEntities: List<WorkflowDefinition.DataAuthoringRootEntityDefinition>) : WorkflowDefinition =
    copy(rootEntities = rootEntities)
  /**
   * Converts the array with toList, so later writes into the caller's array do not reach the new
   * definition.
   */
  fun withRootEntitiesArray(rootEntities: Array<WorkflowDefinition.DataAuthoringRootEntityDefinition>) : WorkflowDefinition =
    copy(rootEntities = rootEntities.toList())
  /**
   * Creates a new array on each call; writing into it leaves this definition unchanged.
   */
  fun getRootEntitiesArray() : Array<WorkflowDefinition.DataAuthoringRootEntityDefinition> =
    rootEntities.toTypedArray()
  /**
   * Swaps in the given item wherever an existing entry has the same name, keeping list order. With
   * [x(name=a), y(name=b)], passing z(name=b) yields [x, z]. Passing a name not present returns an
   * equal copy and adds nothing, and with duplicate names every match is replaced.
   */
  fun withRootEntitiesItem(rootEntitiesItem: WorkflowDefinition.DataAuthoringRootEntityDefinition) : WorkflowDefinition =
    copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it } )
  /**
   * Appends a new default root entity under a fresh name. The duplicate check runs before the type
   * check, so a taken name fails with the duplicate message even if the type is unknown. The name
   * is not trimmed, so " a" and "a" count as different keys.
   */
  fun withNewRootEntitiesItem(type: String, name: String) : WorkflowDefinition {
    // Scans the list rather than the index, so any duplicate already present is seen.
    if (rootEntities.any { it.name == name })
      throw IllegalStateException("Object with key 'name' already exists in this collection")
    // Only the fully qualified type string is accepted; the short serial name
    // DataAuthoringRootEntityDefinition falls to the else branch and throws.
    val item = when (type) {
      "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> WorkflowDefinition.DataAuthoringRootEntityDefinition(name)
      else -> throw IllegalStateException("$type: unexpected type for rootEntities")
    }
    // Appends at the end, so existing entries keep their positions.
    return copy(rootEntities = rootEntities + item)
  }
  /**
   * Drops every entry with that name. An absent name yields an equal copy rather than an error.
   */
  fun withoutRootEntitiesItem(name: String) : WorkflowDefinition =
    copy(rootEntities = rootEntities.filter { it.name != name } )
  /**
   * Returns null when no entry has that name; relies on the index built for this instance.
   */
  fun getRootEntitiesItem(name: String) : WorkflowDefinition.DataAuthoringRootEntityDefinition? =
    rootEntitiesByKey[name]


  /**
   * Replaces the step list as given, with no uniqueness or type checks.
   */
  fun withSteps(steps: List<WorkflowDefinition.Step>) : WorkflowDefinition =
    copy(steps = steps)
  /**
   * Copies the array into a list, detaching the result from the caller's array.
   */
  fun withStepsArray(steps: Array<WorkflowDefinition.Step>) : WorkflowDefinition =
    copy(steps = steps.toList())
  /**
   * Creates a new array per call.
   */
  fun getStepsArray() : Array<WorkflowDefinition.Step> =
    steps.toTypedArray()
  /**
   * Replaces each step whose name matches, keeping its position and allowing a change of step
   * kind. For example, a Router named check can be swapped for a UserTask named check. An
   * unmatched name leaves the list unchanged.
   */
  fun withStepsItem(stepsItem: WorkflowDefinition.Step) : WorkflowDefinition =
    copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it } )
  /**
   * Creates a default-valued step of one of six kinds and appends it. A taken name, or any other
   * type string including WorkflowDefinition.BranchStartEvent and
   * WorkflowDefinition.BranchEndEvent, throws IllegalStateException.
   */
  fun withNewStepsItem(type: String, name: String) : WorkflowDefinition {
    // Duplicate check by exact, untrimmed name across all step kinds, so a Router and a UserTask
    // cannot share a name.
    if (steps.any { it.name == name })
      throw IllegalStateException("Object with key 'name' already exists in this collection")
    // Each branch calls the step's constructor with only the name, so label, position, transitions
    // and the rest take their declared defaults.
    val item = when (type) {
      "WorkflowDefinition.ParallelBlock" -> WorkflowDefinition.ParallelBlock(name)
      "WorkflowDefinition.EndEvent" -> WorkflowDefinition.EndEvent(name)
      "WorkflowDefinition.StartEvent" -> WorkflowDefinition.StartEvent(name)
      "WorkflowDefinition.Router" -> WorkflowDefinition.Router(name)
      "WorkflowDefinition.Automation" -> WorkflowDefinition.Automation(name)
      "WorkflowDefinition.UserTask" -> WorkflowDefinition.UserTask(name)
      else -> throw IllegalStateException("$type: unexpected type for steps")
    }
    // Appends the new step after the existing ones.
    return copy(steps = steps + item)
  }
  /**
   * Removes every step with that name. Transitions elsewhere that point at it are left as they
   * are.
   */
  fun withoutStepsItem(name: String) : WorkflowDefinition =
    copy(steps = steps.filter { it.name != name } )
  /**
   * Looks the step up by name through stepsByKey; null when absent.
   */
  fun getStepsItem(name: String) : WorkflowDefinition.Step? =
    stepsByKey[name]


  /**
   * Replaces the general properties object wholesale.
   */
  fun withGeneralProperties(generalProperties: WorkflowDefinition.GeneralProperties) : WorkflowDefinition =
    copy(generalProperties = generalProperties)

    /**
     * Combines the same five constructor properties that equals compares, in the same order with
     * the usual factor 31, so equal definitions hash equally. The version, transient id, metadata
     * and indexes play no part.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + rootEntities.hashCode()
        result = 31 * result + steps.hashCode()
        result = 31 * result + generalProperties.hashCode()
        return result
    }

    /**
     * Structural equality over name, label, rootEntities, steps and generalProperties only. Two
     * definitions with different random transient ids but the same data are equal.
     */
    override fun equals(other: Any?): Boolean {
        // Identity shortcut before the field-by-field comparison.
        if (this === other) return true
        // Rejects null and objects of any other type.
        if (other !is WorkflowDefinition) return false

        if (name != other.name) return false
        if (label != other.label) return false
        if (rootEntities != other.rootEntities) return false
        if (steps != other.steps) return false
        if (generalProperties != other.generalProperties) return false

        return true
    }



    /**
     * Automation task.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        /**
         * Type of the automation source.
         */
        val type: AutomationType = AutomationType.values().first(),
        /**
         * A reference to the job run to execute.
         */
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        /**
         * Expression that produces the database user to execute the task with.
         */
        val submitUserExpression: String? = null,
        /**
         * Transition that happens after an automation task.
         */
        val transition: AutomationTransition = AutomationTransition()
    ) : Task() {

        /**
         * Automation is a Task, so it carries label and icon, and it has a single
         * AutomationTransition rather than a list. This accessor returns the public id field
         * declared just below.
         */
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Returns the empty constraint set held in the public field below.
         */
        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        /**
         * Also empty; exposed through a public field.
         */
        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Returns the metadata map built at construction from this instance's values.
         */
        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Describes type as an enum whose allowed values are supplied lazily as all AutomationType
         * constants. integrationJob is a reference whose target expression is //mda:modelJobs[*],
         * and transition is a nested object value.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "type" to ModelObjectMetadata.Field.EnumValue(
                "type", type, "AutomationType", { AutomationType.values().toSet() }
            ),
            "integrationJob" to ModelObjectMetadata.Field.Reference(
                "integrationJob", integrationJob, "//mda:modelJobs[*]"
            ),
            "submitUserExpression" to ModelObjectMetadata.Field.LiteralValue(
                "submitUserExpression", submitUserExpression, LiteralType.String
            ),
            "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition),
        )

        /**
         * Delegates to a property that has only a getter.
         */
        override fun _type() = _type
        val _type: String
            get() = "WorkflowDefinition.Automation"

        /**
         * Narrows the Step return type to Automation, so chained calls keep the concrete type. The
         * label is not re-derived from the new name.
         */
        override fun withName(name: String): Automation = copy(name = name.trim())

        /**
         * Replaces the whole Point; coordinates are not merged.
         */
        override fun withPosition(position: Point): Automation = copy(position = position)

        override fun withLabel(label: String): Automation = copy(label = label.trim())

        /**
         * Accepts only non-null text and trims it, so this method cannot clear the icon back to
         * null.
         */
        override fun withIcon(icon: String): Automation = copy(icon = icon.trim())

        /**
         * The default is the first declared AutomationType constant; this sets any other.
         */
        fun withType(type: AutomationType): Automation = copy(type = type)

        /**
         * Takes a non-null reference, so it cannot reset integrationJob to its null default.
         */
        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation =
            copy(integrationJob = integrationJob)

        /**
         * Trims the expression text; it is stored as a plain string and not evaluated here.
         */
        fun withSubmitUserExpression(submitUserExpression: String): Automation =
            copy(submitUserExpression = submitUserExpression.trim())

        /**
         * Replaces the outgoing transition as a whole.
         */
        fun withTransition(transition: AutomationTransition): Automation = copy(transition = transition)
    }

    /**
     * The single outgoing edge of an Automation. Its name defaults to outgoing through orDefault,
     * and its nullable label is derived from that name at construction. Geometry fields place the
     * label along the edge and list bend points.
     */
    @Serializable
    @SerialName("AutomationTransition")
    public data class AutomationTransition(
      override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
      override val labelDistance: Double = 0.5.orDefault(0.0),
      override val labelOffset: Double = 0.0,
      override val bendPoints: List<Point> = emptyList(),
      val name: String = "outgoing".orDefault(""),
      val label: String? = labelify(name).orDefault(""),
    ) : Transition() {

      /**
       * Returns the id held in the public field below.
       */
      override fun _transientId() = _transientId
      /**
       * A string decoded from 16 random bytes, re-created per instance and excluded from
       * serialization.
       */
      @Transient
      val _transientId: String = Random.Default
        .nextBytes(16).decodeToString()

      override fun _constraints() = _constraints
      @Transient
      val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      override fun _externalConstraints() = _externalConstraints
      @Transient
      val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      override fun _fieldsMetadata() = _fieldsMetadata
      /**
       * toStep is a reference with target expression ...steps[*]. bendPoints is a collection with
       * no identity key (null), since points have no name, and it accepts only
       * WorkflowDefinition.Point.
       */
      @Transient
      val _fieldsMetadata: Map<String, Field> = mapOf(
        "toStep" to Reference(
          "toStep",
          toStep,
          "...steps[*]"
        ),
        "labelDistance" to LiteralValue(
          "labelDistance",
          labelDistance,
          LiteralType.Number
        ),
        "labelOffset" to LiteralValue(
          "labelOffset",
          labelOffset,
          LiteralType.Number
        ),
        "bendPoints" to ObjectCollection(
          "bendPoints",
          null,
          null,
          listOf("WorkflowDefinition.Point"),
          bendPoints
        ),
        "name" to LiteralValue(
          "name",
          name,
          LiteralType.String
        ),
        "label" to LiteralValue(
          "label",
          label,
          LiteralType.String
        ),
      )

      /**
       * Qualified metamodel type; the serial name stays AutomationTransition.
       */
      override fun _type(): String = "WorkflowDefinition.AutomationTransition"

      /**
       * Redirects the edge by replacing the whole reference.
       */
      override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition = copy(toStep = toStep)

      /**
       * Stores the value as given, with no range check.
       */
      override fun withLabelDistance(labelDistance: Double): AutomationTransition = copy(labelDistance = labelDistance)

      override fun withLabelOffset(labelOffset: Double): AutomationTransition = copy(labelOffset = labelOffset)

      /**
       * Replaces the bend point list in order; order is the order of points along the edge.
       */
      override fun withBendPoints(bendPoints: List<Point>): AutomationTransition = copy(bendPoints = bendPoints)

      /**
       * Copies the array with toList before storing it.
       */
      override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition =
        copy(bendPoints = bendPoints.toList())

      /**
       * A computed property: each read builds a new array from the list.
       */
      override val bendPointsArray: Array<Point> get() = bendPoints.toTypedArray()

      /**
       * Trims; the label is not re-derived from the new name.
       */
      public fun withName(name: String): AutomationTransition = copy(name = name.trim())

      /**
       * Trims the new label. The property is nullable, but this method always stores a non-null
       * string.
       */
      public fun withLabel(label: String): AutomationTransition = copy(label = label.trim())
    }


    /**
     * A named lane of steps inside a ParallelBlock; it is a ModelObject, not a Step. Its steps
     * collection accepts BranchStartEvent and BranchEndEvent in place of StartEvent and EndEvent.
     */
    @Serializable
    @SerialName("Branch")
    data class Branch(
        val name: String = "",
        val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val steps: List<Step> = emptyList()
    ) : ModelObject() {

        /** Random per-instance id, never serialized. */
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Empty constraint set, public and transient.
         */
        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * The type list here matches the six kinds withNewStepsItem accepts, with branch-specific
         * start and end events.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "steps" to ModelObjectMetadata.Field.ObjectCollection(
                "steps",
                "name",
                types = listOf(
                    "WorkflowDefinition.BranchStartEvent",
                    "WorkflowDefinition.BranchEndEvent",
                    "WorkflowDefinition.UserTask",
                    "WorkflowDefinition.Automation",
                    "WorkflowDefinition.Router",
                    "WorkflowDefinition.ParallelBlock"
                ),
                value = steps
            )
        )

        /**
         * Replaces the list without duplicate or type checks; the return type is inferred as
         * Branch.
         */
        public fun withSteps(steps: List<Step>) = copy(steps = steps)

        /**
         * Copies the array with toList.
         */
        public fun withStepsArray(steps: Array<Step>) = copy(steps = steps.toList())

        /**
         * Creates a new array on each call.
         */
        public fun getStepsArray(): Array<Step> = steps.toTypedArray()

        /**
         * Same replace-by-name rule as WorkflowDefinition.withStepsItem: matching entries are
         * swapped in place and an unmatched name adds nothing.
         */
        public fun withStepsItem(stepsItem: Step): Branch =
            copy(
                steps =
                    steps.map { child ->
                        if (child.name == stepsItem.name) stepsItem else child
                    }
            )

        /**
         * Creates a default step of the given kind under a new name and appends it. Both failure
         * paths throw IllegalStateException, through check and error respectively.
         */
        public fun withNewStepsItem(type: String, name: String): Branch {
            // Fails when any existing step in this branch already has the name; names in other
            // branches or in the top-level step list are not consulted.
            check(steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
            // WorkflowDefinition.StartEvent and WorkflowDefinition.EndEvent are rejected here,
            // just as the branch-only event types are rejected at the top level.
            val newChild = when (type) {
                "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name = name)
                "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
                "WorkflowDefinition.Router" -> Router(name = name)
                "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name = name)
                "WorkflowDefinition.Automation" -> Automation(name = name)
                "WorkflowDefinition.UserTask" -> UserTask(name = name)
                else -> error("$type: unexpected type for steps")
            }
            // Appends at the end of the branch's step list.
            return copy(steps = steps + newChild)
        }

        /**
         * Removes all steps with that name; no error when none match.
         */
        public fun withoutStepsItem(name: String): Branch =
            copy(steps = steps.filterNot { child -> child.name == name })

        /**
         * Uses stepsByKey, which is initialized during construction, so it is ready by the time
         * any method runs.
         */
        public fun getStepsItem(name: String): Step? = stepsByKey[name]

        /**
         * Public, transient index from name to step. It is rebuilt for each copy, and a repeated
         * name keeps the last step.
         */
        @Transient
        public val stepsByKey: Map<String, Step> = steps.associateBy(Step::name)

        /** Returns a copy of this [Branch] with the [name] field set to the given value. */
        fun withName(name: String): Branch = copy(name = name.trim())

        /** Returns a copy of this [Branch] with the [label] field set to the given value. */
        fun withLabel(label: String): Branch = copy(label = label.trim())

        /** Returns a copy of this [Branch] with the [icon] field set to the given value. */
        fun withIcon(icon: String) = copy(icon = icon.trim())

        /**
         * Qualified metamodel type; serialized data uses the serial name Branch.
         */
        override fun _type(): String = "WorkflowDefinition.Branch"
    }



    /**
     * A step with only a name and a position: it has no label and no outgoing transition. It is
     * accepted only in a Branch's step list.
     */
    @Serializable
    @SerialName("BranchEndEvent")
    data class BranchEndEvent(
        override val name: String = "",
        override val position: Point = Point()
    ) : Step() {

        // Per-instance identifier, rebuilt on every construction and never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No custom internal constraints for this step kind.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Only the two constructor properties are described; position is a nested object value.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position)
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        /**
         * Returns the random id cached at construction.
         */
        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.BranchEndEvent"

        /**
         * Trims; returns BranchEndEvent so callers keep the concrete type.
         */
        override fun withName(name: String): BranchEndEvent = copy(name = name.trim())
        override fun withPosition(position: Point): BranchEndEvent = copy(position = position)

    }

    /**
     * Opening step of a Branch. It reuses StartEventTransition for its single outgoing edge but
     * has none of StartEvent's label, priority or startup settings.
     */
    @Serializable
    @SerialName("BranchStartEvent")
    data class BranchStartEvent(
      override val name: String = "",
      override val position: Point = Point(),
      val transition: StartEventTransition = StartEventTransition(),
    ) : Step() {
      /**
       * Returns the public id field on the next line.
       */
      override fun _transientId() = _transientId
      @Transient val _transientId: String = Random.nextBytes(16).decodeToString()

      override fun _constraints() = _constraints
      /**
       * Built inside _transientId.let, whose lambda ignores its argument and always yields an
       * empty set. It works only because _transientId is declared above: Kotlin runs initializers
       * in declaration order, and moving this first would see a null id.
       */
      @Transient
      val _constraints: Set<Constraint.Internal.Custom> = _transientId.let { transientId ->
        setOf()
      }

      override fun _externalConstraints() = _externalConstraints
      /**
       * Empty external constraint set.
       */
      @Transient
      val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      override fun _fieldsMetadata() = _fieldsMetadata
      /**
       * Same declaration-order dependency on _transientId as the constraints above. The map itself
       * depends only on name, position and transition.
       */
      @Transient
      val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
          _transientId.let { transientId ->
            mapOf(
              "name" to ModelObjectMetadata.Field.LiteralValue(name = "name", value = name, type = LiteralType.String),
                "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition))
          }

      /**
       * Qualified metamodel type; serial name BranchStartEvent.
       */
      override fun _type(): String = "WorkflowDefinition.BranchStartEvent"

      override fun withName(name: String): BranchStartEvent = copy(name = name.trim())

      override fun withPosition(position: Point): BranchStartEvent = copy(position = position)

      /**
       * Replaces the outgoing transition as a whole.
       */
      fun withTransition(transition: StartEventTransition): BranchStartEvent =
          copy(transition = transition)

      /**
       * An empty companion object; it gives a receiver for companion extension functions declared
       * elsewhere.
       */
      companion object
    }

    /**
     * Recursive node: each child definition holds its own list of child definitions, keyed by
     * roleName rather than name. The add, replace and remove helpers act on direct children only,
     * so deeper changes need the caller to rebuild each level with withChildEntitiesItem.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    public data class DataAuthoringChildEntityDefinition(
        public val roleName: String = "",
        public val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        // Random per-instance identifier, not serialized.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No custom internal constraints.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * childEntities is described as a collection identified by roleName, with a null third
         * argument and the single accepted type name of this same class.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "roleName" to ModelObjectMetadata.Field.LiteralValue("roleName", roleName,
                LiteralType.String),
                "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities",
                "roleName", null,
                listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), this.childEntities)
                )

        /**
         * Returns the set created at construction.
         */
        public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        public override fun _transientId(): String = _transientId

        public override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        /**
         * Trims the key; a parent list that held this child under the old roleName must be updated
         * by the caller.
         */
        public fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition =
                copy(roleName = roleName.trim())

        /**
         * Replaces the children without duplicate checks; the index then keeps the last child per
         * roleName.
         */
        public fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
                copy(childEntities = childEntities)

        /**
         * Copies the array with toList before storing it.
         */
        public fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
                copy(childEntities = childEntities.toList())

        /**
         * Creates a new array on each read.
         */
        public val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()

        // Replaces the item that has the same roleName.
        public fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition =
                copy(childEntities = childEntities.map {
                    // Matches on roleName only. Every child with that key is replaced, and an
                    // unmatched key leaves the list unchanged.
                    if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it
                })

        /**
         * Appends a new, childless definition with the given roleName. A taken roleName or any
         * type other than the qualified class name throws IllegalStateException.
         */
        public fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
            // firstOrNull(...) == null holds exactly when no child has this roleName; the message
            // is used only on failure.
            check(childEntities.firstOrNull { it.roleName == roleName } == null) {
                "Object with key 'roleName' already exists in this collection"
            }
            // Exact string comparison, so the unqualified name DataAuthoringChildEntityDefinition
            // falls through to the error.
            if (type == "WorkflowDefinition.DataAuthoringChildEntityDefinition") {
                val item = DataAuthoringChildEntityDefinition(roleName = roleName)
                return copy(childEntities = childEntities + item)
            }
            // Reached only for an unknown type, since the accepted type returns above.
            error("$type: unexpected type for childEntities")
        }

        /**
         * Removes every direct child with that roleName; grandchildren under other children are
         * untouched.
         */
        public fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition =
                copy(childEntities = childEntities.filter { it.roleName != roleName })

        /**
         * Direct children only; a nested child with the same roleName is not indexed here.
         */
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
                this.childEntities.associateBy { it.roleName }

        /**
         * Null when no direct child has that roleName.
         */
        public fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? =
                childEntitiesByKey[roleName]
    }



    /**
     * A top-level authoring entity entry kept in WorkflowDefinition.rootEntities, where its
     * identity is name. Its own children are keyed by roleName. cardinality defaults to the first
     * declared Cardinality constant and semQLAlias to the empty string.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {

        /**
         * A string decoded from 16 random bytes; re-created per instance and not serialized.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /**
         * entity is a reference with target expression //mda:entities[*]. cardinality is an enum
         * with all Cardinality constants as allowed values, and childEntities is a collection
         * identified by roleName.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.EnumValue("cardinality", cardinality, "Cardinality", { Cardinality.values().toSet() }),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities", "roleName", types = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), value = childEntities),
        )
        // Child entities indexed by roleName, used by getChildEntitiesItem
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy(DataAuthoringChildEntityDefinition::roleName)

        /**
         * Each override below returns the field built during construction.
         */
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        /**
         * Trims; the return type is inferred as this class.
         */
        fun withName(name: String) = copy(name = name.trim())
        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity)
        fun withCardinality(cardinality: Cardinality) = copy(cardinality = cardinality)
        /**
         * Trims surrounding whitespace from the alias; an all-blank input becomes the empty
         * string.
         */
        fun withSemQLAlias(semQLAlias: String) = copy(semQLAlias = semQLAlias.trim())

        /**
         * Replaces the children without checks.
         */
        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities)
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities.toList())
        /**
         * Computed on each read; the inferred type is Array<DataAuthoringChildEntityDefinition>.
         */
        val childEntitiesArray get() = childEntities.toTypedArray()
        /**
         * Replaces every direct child with the same roleName and keeps order.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) =
            copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })
        /**
         * Same contract as the child class's withNewChildEntitiesItem: the duplicate roleName
         * check comes first, then the type check, and both failures throw IllegalStateException.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            // error throws IllegalStateException, matching the check used in the child class.
            if (childEntities.firstOrNull { it.roleName == roleName } != null) error("Object with key 'roleName' already exists in this collection")
            // when is used as an expression here, so its branch value becomes the return value.
            return when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                    // Positional construction: the first parameter of the child class is roleName.
                    val item = DataAuthoringChildEntityDefinition(roleName)
                    copy(childEntities = childEntities + item)
                }
                else -> error("$type: unexpected type for childEntities")
            }
        }
        /**
         * Removes all direct children with that roleName.
         */
        fun withoutChildEntitiesItem(roleName: String) = copy(childEntities = childEntities.filterNot { it.roleName == roleName })

        /**
         * Looks the child up in the index named in the comment above; null when absent.
         */
        fun getChildEntitiesItem(roleName: String) = childEntitiesByKey[roleName]

    }


    /**
     * The top-level terminating step, holding only a name and a position. It is created through
     * WorkflowDefinition.withNewStepsItem and rejected by Branch.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        override val name: String = "",
        override val position: Point = Point(),
    ) : Step() {
        /**
         * The type is inferred as String; the id is random per instance and transient.
         */
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        /**
         * Describes only name and position; position is a nested object value.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                "position",
                position,
            ),
        )

        /**
         * Empty; this step kind carries no custom internal constraints.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * Expression-bodied overrides whose return types are inferred from the fields.
         */
        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata

        /**
         * Qualified metamodel type; serial name EndEvent.
         */
        override fun _type() = "WorkflowDefinition.EndEvent"

        override fun _transientId() = _transientId

        /**
         * Trims the name; the inferred return type is EndEvent.
         */
        override fun withName(name: String) = copy(
            name = name.trim(),
        )

        /**
         * Replaces the position object.
         */
        override fun withPosition(position: Point) = copy(
            position = position,
        )
    }

    /**
     * Workflow-wide attachment limits. The defaults 10000 and 5 and the mime pattern * pass
     * through orDefault. Only the mime types value is nullable, and the with methods cannot set it
     * to null.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
        val attachmentMaxFileSize: Int = 10000.orDefault(0),
        val attachmentMaxFileCount: Int = 5.orDefault(0),
        val attachmentMimeTypes: String? = "*".orDefault(""),
    ) : ModelObject() {

        // Per-instance id built from random bytes; never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No custom internal constraints.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Typed as a map of LiteralValue; returning it as Map<String, Field> compiles because
         * Kotlin's Map is covariant in its value type.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileSize", attachmentMaxFileSize, LiteralType.Integer),
            "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileCount", attachmentMaxFileCount, LiteralType.Integer),
            "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue("attachmentMimeTypes", attachmentMimeTypes, LiteralType.String),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        /**
         * Widens the declared type without copying the map.
         */
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.GeneralProperties"

        /**
         * Stores the number as given; no range check is made here, so zero and negatives pass.
         */
        fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties = copy(attachmentMaxFileSize = attachmentMaxFileSize)
        fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties = copy(attachmentMaxFileCount = attachmentMaxFileCount)
        /**
         * Trims the pattern; a blank string is stored as empty, not as null.
         */
        fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties = copy(attachmentMimeTypes = attachmentMimeTypes.trim())
    }

    /**
     * Holds a single optional reference, null by default, that a UserTask embeds as its
     * myTasksConfiguration.
     */
    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<@Contextual Any>? = null
    ) : ModelObject() {

        /**
         * Takes a non-null reference, so it cannot restore the null default.
         */
        fun withCollection(collection: ModelObjectRef<Any>): MyTasksConfiguration {
            return copy(collection = collection)
        }

        /**
         * Random per-instance id, excluded from serialization.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /**
         * The only field is a reference. Its target expression filters entities by a name taken
         * from ..entity.name before selecting collections, so its candidates depend on an entity
         * found relative to this object.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.Reference<Any>> = mapOf(
            "collection" to ModelObjectMetadata.Field.Reference(
                "collection",
              collection,
            "//mda:entities[name=..entity.name].collections[*]"
            )
        )

        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        /**
         * Returns the Reference-typed map widened to Field through Map's covariance.
         */
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    }

    /**
     * A step that fans out into named branches, each holding its own steps, and then continues
     * through a single ParallelBlockTransition. Branch names are the identity key within one
     * block.
     */
    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
        override val name: String = "",
        override val position: Point = Point(),
        val label: String = orDefault(labelify(name), ""),
        val branches: List<Branch> = listOf(),
        val transition: ParallelBlockTransition = ParallelBlockTransition()
    ) : Step() {
        // Branches indexed by their key (name)
        @Transient
         private val branchesByKey = branches.associateBy { it.name }

        /**
         * Trims; the label is not re-derived.
         */
        override fun withName(name: String): ParallelBlock {
            return copy(name = name.trim())
        }

        override fun withPosition(position: Point): ParallelBlock {
            return copy(position = position)
        }

        /**
         * Trims the label text.
         */
        fun withLabel(label: String): ParallelBlock {
            return copy(label = label.trim())
        }

        /**
         * Replaces the branches without uniqueness checks.
         */
        fun withBranches(branches: List<Branch>): ParallelBlock {
            return copy(branches = branches)
        }

        /**
         * Copies the array into a new list.
         */
        fun withBranchesArray(branches: Array<Branch>): ParallelBlock {
            return copy(branches = branches.toList())
        }

        /**
         * Creates a new array per call.
         */
        fun getBranchesArray(): Array<Branch> {
            return branches.toTypedArray()
        }

        /**
         * Replaces branches by name and keeps order; an unknown name adds nothing.
         */
        fun withBranchesItem(branchesItem: Branch): ParallelBlock {
            // map visits every branch, so duplicate names are all replaced.
            val newBranches = branches.map { if (it.name == branchesItem.name) branchesItem else it }
            return copy(branches = newBranches)
        }

        /**
         * Adds an empty branch under a new name. Only the qualified type WorkflowDefinition.Branch
         * is accepted.
         */
        fun withNewBranchesItem(type: String, name: String): ParallelBlock {
            // Checks the index rather than the list; because the index holds every name in the
            // list, the result is the same.
            if (branchesByKey.containsKey(name)) {
                throw IllegalStateException("Object with key 'name' already exists in this collection")
            }
            // when is the return expression; the else branch throws instead of returning.
            return when(type) {
                "WorkflowDefinition.Branch" -> {
                    // The new branch starts with an empty step list and a label derived from its
                    // name.
                    val item = Branch(name = name)
                    copy(branches = branches + item)
                }

                else -> throw IllegalStateException("${type}: unexpected type for branches")
            }
        }

        /**
         * Random per-instance id, transient.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /**
         * branches is a collection identified by name, with a null third argument and Branch as
         * its only type; transition is a nested object value.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                "position",
                position
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String
            ),
            "branches" to ModelObjectMetadata.Field.ObjectCollection(
                "branches",
                "name",
                null,
                listOf("WorkflowDefinition.Branch"),
                branches
            ),
            "transition" to ModelObjectMetadata.Field.ObjectValue(
                "transition",
                transition
            )
        )

        /**
         * The overrides return the fields cached at construction.
         */
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.ParallelBlock"
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        /**
         * Removes every branch with that name; the steps inside those branches go with them.
         */
        public fun withoutBranchesItem(name: String): ParallelBlock =
          copy(branches = this.branches.filter{ it.name != name })

        /**
         * Null when no branch has that name.
         */
        public fun getBranchesItem(name: String): Branch? = branchesByKey[name]

        /**
         * Replaces the block's outgoing transition.
         */
        public fun withTransition(transition: ParallelBlockTransition): ParallelBlock = this.copy(transition = transition)
    }



    /**
     * Outgoing edge of a ParallelBlock. It has a name defaulting to outgoing but, unlike
     * AutomationTransition, no label property.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault("")
    ) : Transition() {
        // Per-instance id built from random bytes; not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No custom internal constraints.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Same geometry description as the other transitions. bendPoints has a null identity key
         * and is passed by named arguments objectTypes and value.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                objectTypes = listOf("WorkflowDefinition.Point"),
                value = bendPoints
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String)
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.ParallelBlockTransition"

        /**
         * The overrides below have inferred return type ParallelBlockTransition, which narrows the
         * Transition signatures.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)
        override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance)
        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset)
        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints)
        /**
         * Copies the array into a list before storing it.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList())
        /**
         * Creates a new array on each read.
         */
        override val bendPointsArray get() = bendPoints.toTypedArray()
        /**
         * Trims the edge name.
         */
        fun withName(name: String) = copy(name = name.trim())
    }

    /**
     * One outgoing edge of a Router, identified within it by name. Unlike the other transitions,
     * its name defaults to the empty string, and it carries an optional condition string.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        val label: String = labelify(name).orDefault(""),
        val condition: String? = null,
    ) : Transition() {
        /**
         * Random per-instance id, transient.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Describes every serialized field of the route for the metamodel.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                types = listOf("WorkflowDefinition.Point"),
                value = bendPoints
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "condition" to ModelObjectMetadata.Field.LiteralValue("condition", condition, LiteralType.String),
        )

        /**
         * Returns the empty set created at construction.
         */
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.Route"

        /**
         * Replaces the target reference whole.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): Route = copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double): Route = copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double): Route = copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>): Route = copy(bendPoints = bendPoints)

        /**
         * Copies the array into a list.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): Route = copy(bendPoints = bendPoints.toList())

        /**
         * Computed on each read as a new array.
         */
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()

        /**
         * Trims; the label stays as derived at construction.
         */
        fun withName(name: String): Route = copy(name = name.trim())

        fun withLabel(label: String): Route = copy(label = label.trim())

        /**
         * Trims the condition text. It is a plain string, not parsed here, and this method cannot
         * reset it to null.
         */
        fun withCondition(condition: String): Route = copy(condition = condition.trim())
    }

    /**
     * Integer canvas coordinates, defaulting to (0, 0). Used for step positions and transition
     * bend points.
     */
    @Serializable
    @SerialName("Point")
    data class Point(val x: Int = 0, val y: Int = 0) : ModelObject() {
        /**
         * Random per-instance id; equal points still carry different ids.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * The inferred type is Map<String, LiteralValue>; both coordinates are typed Integer.
         */
        @Transient
        private val _fieldsMetadata = mapOf(
            "x" to ModelObjectMetadata.Field.LiteralValue("x", x, LiteralType.Integer),
            "y" to ModelObjectMetadata.Field.LiteralValue("y", y, LiteralType.Integer),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        /**
         * Widens the inferred map type to the declared Field map.
         */
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.Point"

        /**
         * Changes one coordinate and keeps the other.
         */
        fun withX(x: Int): Point = copy(x = x)

        fun withY(y: Int): Point = copy(y = y)
    }

    ////////////////
    /// __Router__ //
    /// ___________//
    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        val label: String = name.labelify().orDefault(""),
        val routes: List<Route> = listOf(),
    ) : Step() {

      /**
       * Router is a step that fans out over a list of named Routes. This id is random per instance
       * and excluded from serialization.
       */
      @Transient
      private val _transientId: String = kotlin.random.Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = setOf()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      /**
       * routes is described as a collection identified by name with Route as the only accepted
       * type; named arguments make each parameter explicit.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
          mapOf(
              "name" to
                  ModelObjectMetadata.Field.LiteralValue(
                      fieldName = "name",
                      value = name,
                      type = LiteralType.String),
              "position" to
                  ModelObjectMetadata.Field.ObjectValue(
                      fieldName = "position", value = position),
              "label" to
                  ModelObjectMetadata.Field.LiteralValue(
                      fieldName = "label",
                      value = label,
                      type = LiteralType.String,
                  ),
              "routes" to
                  ModelObjectMetadata.Field.ObjectCollection(
                      fieldName = "routes",
                      identityBy = "name",
                      objectTypes = listOf("WorkflowDefinition.Route"),
                      objects = routes),
          )

      /**
       * Private index for getRoutesItem
       */
      @Transient private val routesByKey = routes.associateBy { it.name }

      /**
       * Returns the empty set built at construction.
       */
      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _transientId(): String = _transientId

      override fun _type(): String = "WorkflowDefinition.Router"

      /**
       * Trims; returns Router.
       */
      override fun withName(name: String): Router = copy(name = name.trim())

      override fun withPosition(position: Point): Router = copy(position = position)

      /**
       * Trims the label.
       */
      fun withLabel(label: String): Router = copy(label = label.trim())

      /**
       * Replaces the routes without checking name uniqueness.
       */
      fun withRoutes(routes: List<Route>): Router = copy(routes = routes)

      fun withRoutesArray(routes: Array<Route>): Router = copy(routes = routes.toList())

      /**
       * Creates a new array per call.
       */
      fun getRoutesArray(): Array<Route> = routes.toTypedArray()

      /**
       * Replaces each route whose name matches. Routes all default to the empty name, so Route()
       * entries added through withRoutes share one key and are all replaced together.
       */
      fun withRoutesItem(routesItem: Route): Router =
          copy(routes = routes.map { if (it.name == routesItem.name) routesItem else it })

      /**
       * Appends a default Route under the given name; a taken name or any type other than
       * WorkflowDefinition.Route throws IllegalStateException.
       */
      fun withNewRoutesItem(type: String, name: String): Router {
        // find returns the first match, so a non-null result means the name is taken.
        if (routes.find { it.name == name } != null)
            error("Object with key 'name' already exists in this collection")

        // Used as a statement: the Route branch returns directly and error does not return.
        when (type) {
          "WorkflowDefinition.Route" -> {
            // The new route gets a label from labelify of its name, no condition and a default
            // empty target reference.
            val newItem = Route(name = name)
            return copy(routes = routes + newItem)
          }
          else -> error("$type: unexpected type for routes")
        }
      }

      /**
       * Removes every route with that name.
       */
      fun withoutRoutesItem(name: String): Router =
          copy(routes = routes.filterNot { it.name == name })

      /**
       * Looks the route up in the index described above; null when absent.
       */
      fun getRoutesItem(name: String): Route? = routesByKey[name]
    }


    /**
     * Top-level step that begins a workflow. defaultPriority passes Priority.NORMAL through
     * orDefault, and the startup context, startup parameters and single outgoing transition start
     * from their own defaults.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
      override val name: String = "",
      override val position: Point = Point(),
      val label: String? = labelify(name).orDefault(""),
      val initiatorRequiredRole: ModelObjectRef<Any>? = null,
      val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
      val startupContext: StartupContext = StartupContext(),
      val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
      val transition: StartEventTransition = StartEventTransition(),
    ) : Step() {
      // Random per-instance id, not serialized
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      /**
       * No custom internal constraints.
       */
      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      /**
       * initiatorRequiredRole is a reference with target expression //role:roles[*].
       * defaultPriority is an enum over all Priority constants, and the three nested settings
       * objects are object values.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
        "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
          "initiatorRequiredRole",
          initiatorRequiredRole,
          "//role:roles[*]",
        ),
        "defaultPriority" to ModelObjectMetadata.Field.EnumValue(
          "defaultPriority",
          defaultPriority,
          "Priority",
          { Priority.values().toSet() },
        ),
        "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
        "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
        "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition),
      )

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
      override fun _transientId(): String = _transientId
      override fun _type(): String = "WorkflowDefinition.StartEvent"

      /**
       * Trims; the label is not re-derived.
       */
      override fun withName(name: String): StartEvent = copy(name = name.trim())
      override fun withPosition(position: Point): StartEvent = copy(position = position)

      /**
       * Trims into a nullable property; this method cannot store null.
       */
      fun withLabel(label: String): StartEvent = copy(label = label.trim())
      /**
       * Takes a non-null reference, so the null default cannot be restored through it.
       */
      fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
        copy(initiatorRequiredRole = initiatorRequiredRole)
      /**
       * Any Priority constant is accepted.
       */
      fun withDefaultPriority(defaultPriority: Priority): StartEvent =
        copy(defaultPriority = defaultPriority)
      /**
       * Replaces the whole startup context object.
       */
      fun withStartupContext(startupContext: StartupContext): StartEvent =
        copy(startupContext = startupContext)
      fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
        copy(startupParameters = startupParameters)
      /**
       * Replaces the outgoing transition; the type is shared with BranchStartEvent.
       */
      fun withTransition(transition: StartEventTransition): StartEvent =
        copy(transition = transition)
    }



    // Transition that starts a workflow, with its label geometry, bend points and name.
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = orDefault("outgoing", ""),
    ) : Transition(){

        // Per-instance id, never serialized
        override fun _transientId() = _transientId
        /**
         * Public id field returned by the override above; random per instance and not serialized.
         */
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // toStep refers to one of the workflow's steps
        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Describes the same geometry as the other transitions plus the name; bendPoints has a
         * null identity key.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        )

        /**
         * Qualified metamodel type; serial name StartEventTransition.
         */
        override fun _type(): String = "WorkflowDefinition.StartEventTransition"

        /**
         * Computed property producing a new array on each read.
         */
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()

            /**
             * The overrides below narrow their return type to StartEventTransition.
             */
            override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)

            override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance)

            override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset)

            override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)

            /**
             * Copies the array into a list.
             */
            override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints =bendPoints.toList())

            /**
             * Trims the edge name.
             */
            fun withName(name: String): StartEventTransition = copy(name = name.trim())

    }

    /**
     * Describes what a workflow start is bound to. contextType defaults to AUTHOR_FROM_NOTHING
     * through orDefault; the entity and parent references and the two condition strings are all
     * optional.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null,
    ) : ModelObject() {
        /**
         * Random per-instance id, transient.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * contextType is an enum over all StartupContextType constants. authoredEntity targets
         * //mda:entities[*], and the toParentReference expression refers to .authoredEntity.name,
         * so its candidates are described relative to the chosen authoredEntity.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "contextType" to ModelObjectMetadata.Field.EnumValue("contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() }),
                "authoredEntity" to ModelObjectMetadata.Field.Reference("authoredEntity", authoredEntity, "//mda:entities[*]"),
                "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String),
                "toParentReference" to ModelObjectMetadata.Field.Reference("toParentReference", toParentReference, "//mda:referenceRels[toRoleName=.authoredEntity.name]"),
                "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue("conditionOnParent", conditionOnParent, LiteralType.String),
            )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata

        override fun _transientId() = _transientId

        /**
         * The with methods below have their return type inferred as StartupContext.
         */
        override fun _type() = "WorkflowDefinition.StartupContext"
        /**
         * Changing the context type leaves the references and conditions as they are.
         */
        fun withContextType(contextType: StartupContextType) =
            copy(contextType = contextType)

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>) =
            copy(authoredEntity = authoredEntity)

        /**
         * Trims the condition; it is stored as text and not evaluated here.
         */
        fun withConditionOnSelection(conditionOnSelection: String) =
            copy(conditionOnSelection = conditionOnSelection.trim())

        /**
         * Takes a non-null reference; authoredEntity is not checked against it.
         */
        fun withToParentReference(toParentReference: ModelObjectRef<Any>) =
            copy(toParentReference = toParentReference)

        fun withConditionOnParent(conditionOnParent: String) =
            copy(conditionOnParent = conditionOnParent.trim())



        /**
         * Empty companion object, a receiver for companion extensions.
         */
        companion object;
    }

    /**
     * Flags for the parameters offered when a workflow starts. descriptionParamSupported,
     * commentParamSupported, priorityParamSupported, attachmentParamSupported and
     * showContinuationDialog default to true through orDefault; the rest default to false.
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
        val showContinuationDialog: Boolean = true.orDefault(false),
    ) : ModelObject() {

        /**
         * Empty companion object, a receiver for companion extensions.
         */
        companion object;

        /**
         * Random per-instance id, transient.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * All eleven flags are described as Boolean literals, in the same order as the
         * constructor.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
            "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
            "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
            "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        /**
         * Widens the LiteralValue map to Field through Map's covariance.
         */
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

        /**
         * Each setter below replaces a single flag. Nothing ties a Required flag to its Supported
         * flag, so setting required on an unsupported parameter is accepted.
         */
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParametersDefinition =
            copy(descriptionParamSupported = descriptionParamSupported)

        fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition =
            copy(commentParamSupported = commentParamSupported)

        /**
         * Sets the comment requirement independently of commentParamSupported.
         */
        fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition =
            copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition =
            copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition =
            copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition =
            copy(dueDateParamRequired = dueDateParamRequired)

        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): StartupParametersDefinition =
            copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): StartupParametersDefinition =
            copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParametersDefinition =
            copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParametersDefinition =
            copy(attachmentParamRequired = attachmentParamRequired)

        /**
         * The only flag here with no counterpart in UserTaskTransitionParameters; for transitions
         * it lives on UserTaskTransition itself.
         */
        fun withShowContinuationDialog(showContinuationDialog: Boolean): StartupParametersDefinition =
            copy(showContinuationDialog = showContinuationDialog)
    }

    interface TaskTemplateReference {

        /**
         * The built-in implementation; its constructor properties supply the interface's two
         * values.
         */
        enum class Enum(
            override val id: String,
            override val optionSetId: String,
        ): TaskTemplateReference {
             /**
              * The single constant, with id Default in option set TaskTemplateOptionSet.
              */
             TEMPLATE_DEFAULT(
                id = "Default",
                optionSetId = "TaskTemplateOptionSet"
            );


        }

        /**
         * Identifier of the template within its option set.
         */
        val id: String

        /**
         * Identifier of the option set the id belongs to.
         */
        val optionSetId: String
    }

    /**
     * Sealed base of every kind of step that can sit in a step list. Its subclasses' serial names
     * act as type discriminators in polymorphic lists.
     */
    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {

        /**
         * The identity key used by every step collection's add, replace, remove and lookup
         * helpers.
         */
        abstract val name: String
        /**
         * Subclasses override with their own return type, and all of them shown trim the input.
         */
        abstract fun withName(name: String): Step

        /**
         * Canvas position of the step.
         */
        abstract val position: Point
        /**
         * Subclasses return their concrete type from this.
         */
        abstract fun withPosition(position: Point): Step
    }

    /**
     * Sealed subtype for steps that also carry a label and an icon; Automation and UserTask extend
     * it.
     */
    @Serializable
    @SerialName("Task")
    sealed class Task : Step() {

        /**
         * Restated as abstract, adding no new requirement beyond Step's.
         */
        abstract override val name: String

        abstract override val position: Point


        /**
         * Non-null here, so a subclass cannot override it with a nullable label.
         */
        abstract val label: String
        /**
         * Subclasses narrow the return type.
         */
        abstract fun withLabel(label: String): Task

        /**
         * Nullable, while withIcon takes a non-null String, so the setter cannot clear it.
         */
        abstract val icon: String?
        abstract fun withIcon(icon: String): Task
    }

    /**
     * Sealed base for edges between steps, holding the target reference and label and bend-point
     * geometry shared by every transition kind.
     */
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {

        /**
         * Reference to the step this edge leads to.
         */
        abstract val toStep: ModelObjectRef<Any>
        /**
         * Subclasses return their own type.
         */
        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition

        /**
         * Stored without range checks; the subclasses default it to 0.5 through orDefault.
         */
        abstract val labelDistance: Double
        abstract fun withLabelDistance(labelDistance: Double): Transition

        /**
         * Defaults to 0.0 in every subclass shown.
         */
        abstract val labelOffset: Double
        abstract fun withLabelOffset(labelOffset: Double): Transition

        /**
         * Ordered points the edge passes through.
         */
        abstract val bendPoints: List<Point>
        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        /**
         * Array-based setter; implementations copy the array with toList.
         */
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        /**
         * Array view; implementations build a new array on each read.
         */
        abstract val bendPointsArray: Array<Point>
    }



    /**
     * A step performed by a person. It defaults to the first declared UserTaskType and can release
     * assignment by default (true through orDefault). Its several outgoing UserTaskTransitions are
     * keyed by name.
     */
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
      /**
       * Returns the private id declared further down; the id is initialized during construction.
       */
      public override fun _transientId(): String = _transientId

      /**
       * Qualified metamodel type; serial name UserTask.
       */
      public override fun _type(): String = "WorkflowDefinition.UserTask"

      /**
       * Trims; the label is not re-derived.
       */
      public override fun withName(name: String): UserTask = copy(name = name.trim())

      public override fun withPosition(position: Point): UserTask = copy(position = position)

      public override fun withLabel(label: String): UserTask = copy(label = label.trim())

      /**
       * Trims; this setter cannot restore the null default.
       */
      public override fun withIcon(icon: String): UserTask = copy(icon = icon.trim())

      /**
       * Replaces the application reference; it is non-null and defaults to an empty
       * ModelObjectRef.
       */
      public fun withApplication(application: ModelObjectRef<Any>): UserTask =
          copy(application = application)

      /**
       * Takes a non-null reference, so this setter cannot clear the role.
       */
      public fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask =
          copy(assigneeRequiredRole = assigneeRequiredRole)

      public fun withAssigneeCondition(assigneeCondition: String): UserTask =
          copy(assigneeCondition = assigneeCondition.trim())

      /**
       * Sets whether the assignee may release the task; defaults to true.
       */
      public fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
          copy(assigneeCanRelease = assigneeCanRelease)

      /**
       * Any UserTaskType constant is accepted.
       */
      public fun withTaskType(taskType: UserTaskType): UserTask = copy(taskType = taskType)

      /**
       * Stepper and myTasksConfiguration references are not re-checked when the entity changes.
       */
      public fun withEntity(entity: ModelObjectRef<Any>): UserTask = copy(entity = entity)

      /**
       * Replaces the stepper reference.
       */
      public fun withStepper(stepper: ModelObjectRef<Any>): UserTask = copy(stepper = stepper)

      /**
       * Replaces the nested configuration object whole.
       */
      public fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask =
          copy(myTasksConfiguration = myTasksConfiguration)

      /**
       * Replaces the transitions without uniqueness checks; the index then keeps the last one per
       * name.
       */
      public fun withTransitions(transitions: List<UserTaskTransition>): UserTask =
          copy(transitions = transitions)

      /**
       * Copies the array with toList.
       */
      public fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask =
          copy(transitions = transitions.toList())

      /**
       * Creates a new array per call.
       */
      public fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()

      /**
       * Replaces every transition whose name matches and keeps order; an unknown name adds
       * nothing.
       */
      public fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
          copy(
            transitions = transitions.map {
        	// Compares by name only, so a replacement with a different target still counts as the
        	// same transition.
        	if(it.name == transitionsItem.name) transitionsItem else it
            }
          )

      /**
       * Appends a default UserTaskTransition under the given name. A taken name or any type other
       * than WorkflowDefinition.UserTaskTransition throws IllegalStateException.
       */
      public fun withNewTransitionsItem(type: String, name: String): UserTask {
        // Exact, untrimmed name comparison over the current list.
        if(transitions.any { it.name == name }) throw IllegalStateException("Object with key 'name' already exists in this collection")
        // when is the return expression; only the first branch produces a value.
        return when (type) {
          "WorkflowDefinition.UserTaskTransition" -> copy(transitions = transitions + UserTaskTransition(name = name))
          else -> throw IllegalStateException("$type: unexpected type for transitions")
        }
      }

      /**
       * Removes every transition with that name.
       */
      public fun withoutTransitionsItem(name: String): UserTask =
          copy(transitions = transitions.filter { it.name != name })

      /**
       * Null when no transition has that name.
       */
      public fun getTransitionsItem(name: String): UserTaskTransition? = transitionsByKey[name]

      /**
       * Built during construction from the transitions, keeping the last entry per name.
       */
      @Transient
      private val transitionsByKey: Map<String, UserTaskTransition> =
        transitions.associateBy { it.name }

      /**
       * A string decoded from 16 random bytes, re-created per instance and not serialized.
       */
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      public override fun _constraints(): Set<Constraint.Internal.Custom>  = setOf()

      public override fun _externalConstraints(): Set<Constraint.External.Custom>  = setOf()

      /**
       * Returns the map built at construction.
       */
      public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field>  = _fieldsMetadata

      /**
       * Built with named arguments. application, assigneeRequiredRole and entity are references,
       * and the stepper target expression refers to .entity.name, tying its candidates to this
       * task's entity. transitions is a collection keyed by name.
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

        @Transient
        val _constraints : Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        val _externalConstraints : Set<Constraint.External.Custom> = emptySet()
    }

    /**
     * An outgoing edge of a UserTask, identified within that task by name. Beyond the shared
     * geometry, it carries who may take it (requiredRole), where it is offered, whether the task
     * must be completed, what happens on transition and the parameters asked for.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    public data class UserTaskTransition(
      public override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
      public override val labelDistance: Double = 0.5.orDefault(0.0),
      public override val labelOffset: Double = 0.0,
      public override val bendPoints: List<Point> = listOf(),
      public val name: String = "",
      public val label: String = name.labelify().orDefault(""),
      public val icon: String? = null,
      public val requiredRole: ModelObjectRef<Any>? = null,
      public val availableFromMyTasks: Boolean = false,
      public val userTaskCompletionRequired: Boolean = true.orDefault(false),
      public val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
      public val showContinuationDialog: Boolean = true.orDefault(false),
      public val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition() {
      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = setOf()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

      @Transient
      private val _transientId: String = ""

      /**
       * Returns the set created at construction.
       */
      public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      public override
          fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      public override
          fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      public override fun _transientId(): String = _transientId

      /**
       * Qualified metamodel type; serial name UserTaskTransition.
       */
      public override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

      /**
       * Replaces the target step reference whole.
       */
      public override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition =
          copy(toStep = toStep)

      public override fun withLabelDistance(labelDistance: Double): UserTaskTransition = copy(labelDistance
          = labelDistance)

      public override fun withLabelOffset(labelOffset: Double): UserTaskTransition = copy(labelOffset
          = labelOffset)

      /**
       * Replaces the bend point list in order.
       */
      public override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition = copy(bendPoints
          = bendPoints)

      /**
       * Copies the array into a list.
       */
      public override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition =
          copy(bendPoints = bendPoints.toList())

      /**
       * A computed property building a new array per read.
       */
      public override val bendPointsArray: Array<Point> get() = bendPoints.toTypedArray()

      /**
       * Trims; the owning UserTask's index is rebuilt only when the task itself is copied.
       */
      public fun withName(name: String): UserTaskTransition = copy(name = name.trim())

      /**
       * Trims; the label no longer follows the name once set.
       */
      public fun withLabel(label: String): UserTaskTransition = copy(label = label.trim())

      public fun withIcon(icon: String): UserTaskTransition = copy(icon = icon.trim())

      /**
       * Non-null reference; it cannot reset the role to null.
       */
      public fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition =
          copy(requiredRole = requiredRole)

      /**
       * Defaults to false; this turns availability from the task list on or off.
       */
      public fun withAvailableFromMyTasks(availableFromMyTasks: Boolean): UserTaskTransition =
          copy(availableFromMyTasks = availableFromMyTasks)

      /**
       * Defaults to true through orDefault.
       */
      public fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean):
          UserTaskTransition = copy(userTaskCompletionRequired = userTaskCompletionRequired)

      /**
       * Any OnTransitionBehavior constant is accepted; the default is the first declared one.
       */
      public fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior):
          UserTaskTransition = copy(behaviorOnTransition = behaviorOnTransition)

      /**
       * Defaults to true through orDefault; it is set per transition rather than in the parameter
       * block.
       */
      public fun withShowContinuationDialog(showContinuationDialog: Boolean): UserTaskTransition =
          copy(showContinuationDialog = showContinuationDialog)

      /**
       * Replaces the nested parameter block whole.
       */
      public fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters):
          UserTaskTransition = copy(transitionParameters = transitionParameters)





    }






    /**
     * Parameter flags for a UserTaskTransition. Compared with StartupParametersDefinition,
     * descriptionParamSupported and priorityParamSupported default to false here, while
     * commentParamSupported and attachmentParamSupported still default to true. There is no
     * showContinuationDialog flag in this block.
     */
    @SerialName("UserTaskTransitionParameters")
    @Serializable
    data class UserTaskTransitionParameters(
      /** nextTaskAssigneeSupported: Specifies if the assignee parameter of the next user task is supported */
      val nextTaskAssigneeSupported: Boolean = false,
      /** nextTaskAssigneeRequired: Specifies if the assignee parameter of the next user task is required */
      val nextTaskAssigneeRequired: Boolean = false,
      /** descriptionParamSupported: Specifies if the description transition parameter is supported */
      val descriptionParamSupported: Boolean = false,
      /** commentParamSupported: Specifies if the comment transition parameter is supported */
      val commentParamSupported: Boolean = true.orDefault(false),
      /** commentParamRequired: Specifies if the comment transition parameter is required */
      val commentParamRequired: Boolean = false,
      /** priorityParamSupported: Specifies if the priority transition parameter is supported */
      val priorityParamSupported: Boolean = false,
      /** dueDateParamSupported: Specifies if the dueDate transition parameter is supported */
      val dueDateParamSupported: Boolean = false,
      /** dueDateParamRequired: Specifies if the dueDate transition parameter is required */
      val dueDateParamRequired: Boolean = false,
      /** attachmentParamSupported: Specifies if the attachment parameter is supported */
      val attachmentParamSupported: Boolean = true.orDefault(false),
      /** attachmentParamRequired: Specifies if the attachment parameter is required */
      val attachmentParamRequired: Boolean = false,
    ): ModelObject() {
      /** The [ModelObject] type. */
      override fun _type() = TYPE

      /** The [ModelObject] transient identifier. */
      @Transient private val _transientId = Random.nextBytes(16).decodeToString()
      /**
       * Returns the id cached at construction; its inferred type is String.
       */
      override fun _transientId() = _transientId

      /** The custom [ModelObject] constraints. */
      @Transient private val _constraints = setOf<Constraint.Internal.Custom>()
      /**
       * The inferred type is Set<Constraint.Internal.Custom>, matching the base signature.
       */
      override fun _constraints() = _constraints

      /** The custom [ModelObject] external constraints. */
      @Transient private val _externalConstraints = setOf<Constraint.External.Custom>()
      /**
       * Empty external constraint set, created once per instance.
       */
      override fun _externalConstraints() = _externalConstraints

      /** The [ModelObject] fields metadata. */
      @Transient private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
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
      /**
       * Widens the LiteralValue map to Field through Map's covariance.
       */
      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      /**
       * Updates the [nextTaskAssigneeSupported] field.
       * @param nextTaskAssigneeSupported
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) = copy(
        nextTaskAssigneeSupported = nextTaskAssigneeSupported,
      )

      /**
       * Updates the [nextTaskAssigneeRequired] field.
       * @param nextTaskAssigneeRequired
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) = copy(
        nextTaskAssigneeRequired = nextTaskAssigneeRequired,
      )

      /**
       * Updates the [descriptionParamSupported] field.
       * @param descriptionParamSupported
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(
        descriptionParamSupported = descriptionParamSupported,
      )

      /**
       * Updates the [commentParamSupported] field.
       * @param commentParamSupported
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withCommentParamSupported(commentParamSupported: Boolean) = copy(
        commentParamSupported = commentParamSupported,
      )

      /**
       * Updates the [commentParamRequired] field.
       * @param commentParamRequired
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withCommentParamRequired(commentParamRequired: Boolean) = copy(
        commentParamRequired = commentParamRequired,
      )

      /**
       * Updates the [priorityParamSupported] field.
       * @param priorityParamSupported
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(
        priorityParamSupported = priorityParamSupported,
      )

      /**
       * Updates the [dueDateParamSupported] field.
       * @param dueDateParamSupported
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(
        dueDateParamSupported = dueDateParamSupported,
      )

      /**
       * Updates the [dueDateParamRequired] field.
       * @param dueDateParamRequired
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(
        dueDateParamRequired = dueDateParamRequired,
      )

      /**
       * Updates the [attachmentParamSupported] field.
       * @param attachmentParamSupported
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(
        attachmentParamSupported = attachmentParamSupported,
      )

      /**
       * Updates the [attachmentParamRequired] field.
       * @param attachmentParamRequired
       * @return a copy of this [WorkflowDefinition.UserTaskTransitionParameters] with the field updated.
       */
      fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(
        attachmentParamRequired = attachmentParamRequired,
      )

      /**
       * Holds the type string that _type returns.
       */
      companion object {
        // A compile-time constant, so _type returns the same string for every instance.
        const val TYPE = "WorkflowDefinition.UserTaskTransitionParameters"
      }









    }






}
