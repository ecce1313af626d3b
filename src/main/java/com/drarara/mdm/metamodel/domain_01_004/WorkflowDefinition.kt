/*
 * Defines an immutable, serializable model of a workflow definition: a root holding a name, a
 * label, general properties, a data authoring scope and an ordered list of steps (start and end
 * events, user tasks and automations), with every nested type a ModelObject. Each class builds a
 * _fieldsMetadata map of literal, object, enum, reference and collection descriptors from its
 * constructor values, and holds empty constraint sets and a random transient id. All changes go
 * through with* methods that return data-class copies; most string setters trim their input.
 * Collections keyed by a name field get item-level replace, add and remove helpers plus a lookup
 * map, and adding checks the key for duplicates before checking the type string. The file-level
 * contextual serialization of Any lets ModelObjectRef<Any> fields be serialized through a
 * contextual serializer registered in the serializers module.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_004

import kotlinx.serialization.UseContextualSerialization

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlinx.serialization.Contextual

/**
 * The workflow root. When label is not passed, its default is computed from name once, in the
 * constructor; later calls to withName or copy keep the old label rather than recomputing it. The
 * step list keeps insertion order, and step names act as keys for the item helpers below.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    public val name: String = "",
    public val label: String = labelify(name).orDefault(""),
    public val generalProperties: GeneralProperties = GeneralProperties(),
    public val dataScope: DataAuthoringScope = DataAuthoringScope(),
    public val steps: List<Step> = emptyList(),
) : VersionedModelObject() {
    /**
     * A body property, not a constructor parameter, so it takes no part in the data class's
     * equals, hashCode, toString or copy arguments; every instance, including every copy, starts
     * at Version(1, 4). When serialized it uses the name "x-spec-version".
     */
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 4)

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * No internal custom constraints are declared for this type; the set is empty and fixed for
     * the instance's lifetime.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Built once from the constructor values. Because every property is a val and all changes make
     * new instances, the map cannot drift from the object that holds it. Each key equals a
     * property name. The "steps" entry names "name" as the identity field, which is the key used
     * by withStepsItem, withoutStepsItem and getStepsItem. Its four type strings must stay in step
     * with the branches of withNewStepsItem, or the metadata would offer a type that the add
     * helper rejects.
     */
    @Transient
    private val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            value = this.name,
            type = LiteralType.String,
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            name = "label",
            value = this.label,
            type = LiteralType.String,
        ),
        "generalProperties" to ModelObjectMetadata.Field.ObjectValue(
            name = "generalProperties",
            value = this.generalProperties,
        ),
        "dataScope" to ModelObjectMetadata.Field.ObjectValue(
            name = "dataScope",
            value = this.dataScope,
        ),
        "steps" to ModelObjectMetadata.Field.ObjectCollection(
            name = "steps",
            identityFieldName = "name",
            objectTypes = listOf(
                "WorkflowDefinition.StartEvent",
                "WorkflowDefinition.EndEvent",
                "WorkflowDefinition.UserTask",
                "WorkflowDefinition.Automation",
            ),
            values = this.steps,
        ),
    )

    /**
     * Returns the same stored empty set on every call.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    /**
     * Returns the map built at construction, so it describes exactly this instance's values.
     */
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    /**
     * Stable for this instance, but differs from the id of any copy made from it.
     */
    override fun _transientId(): String = _transientId

    /**
     * The location argument is not used: every call returns a new UIComponent named
     * "WorkflowDefinitionComponent" with an empty map, and never null despite the nullable return
     * type.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? =
        ModelObjectMetadata.UIComponent("WorkflowDefinitionComponent", emptyMap())

    /**
     * Nested types in this file use the "WorkflowDefinition." prefix plus the class name; those
     * same strings appear in the collection metadata and are what the withNew*Item helpers accept.
     */
    override fun _type(): String = "WorkflowDefinition"

    /**
     * Trims the new name and keeps the current label. Example: a definition named "A" with its
     * derived label, after withName("  Approve "), has name "Approve" and the label it had before.
     */
    public fun withName(name: String): WorkflowDefinition = copy(name = name.trim())

    /**
     * Trims only; a blank input becomes an empty label, which is kept as is.
     */
    public fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim())

    /**
     * Replaces the whole properties object without any check.
     */
    public fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition =
        copy(generalProperties = generalProperties)

    public fun withDataScope(dataScope: DataAuthoringScope): WorkflowDefinition =
        copy(dataScope = dataScope)

    /**
     * Replaces the list as given and does not check names for duplicates the way withNewStepsItem
     * does. If two steps share a name, getStepsItem returns the later one, because associateBy
     * keeps the last entry for a key.
     */
    public fun withSteps(steps: List<Step>): WorkflowDefinition = copy(steps = steps)

    /**
     * The array is turned into a list at the time of the call, so writing into the array
     * afterwards does not change this definition.
     */
    public fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(steps = steps.toList())

    /**
     * Each access builds a new array; writing into it does not change steps.
     */
    public val stepsArray: Array<Step>
        get() = steps.toTypedArray()

    // Replaces the step that has the same name; steps with other names stay as they are.
    public fun withStepsItem(stepsItem: Step): WorkflowDefinition =
        copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })

    /**
     * Adds a step of the given type holding only the given name, with every other field at its
     * default. The duplicate check comes first, so a taken name with an unknown type reports the
     * duplicate. Both failures throw IllegalStateException, through check and error. Example:
     * steps [StartEvent "S"] plus ("WorkflowDefinition.UserTask", "Review") gives [S, UserTask
     * "Review"]; a second call with "Review" throws.
     */
    public fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
        // all is true on an empty list, so the first add always passes. Names are compared exactly
        // and untrimmed, so " Review" and "Review" count as different keys.
        check(steps.all { it.name != name }) { "Object with key 'name' already exists in this collection" }
        // Only the four full type strings are accepted; a short form such as "UserTask" falls to
        // the error branch.
        val newItem = when (type) {
            "WorkflowDefinition.StartEvent" -> WorkflowDefinition.StartEvent(name)
            "WorkflowDefinition.EndEvent" -> WorkflowDefinition.EndEvent(name)
            "WorkflowDefinition.UserTask" -> WorkflowDefinition.UserTask(name)
            "WorkflowDefinition.Automation" -> WorkflowDefinition.Automation(name)
            else -> error("$type: unexpected type for steps")
        }
        // The new step goes at the end, so existing steps keep their order.
        return copy(steps = steps + newItem)
    }

    /**
     * Removes every step with that name; if none match, it returns an equal copy and raises no
     * error.
     */
    public fun withoutStepsItem(name: String): WorkflowDefinition =
        copy(steps = steps.filter { it.name != name })

    // Steps indexed by their name for lookups.
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy(Step::name)

    /**
     * Returns null when no step has the name. The map is built when this instance is constructed,
     * so it always matches this instance's steps.
     */
    public fun getStepsItem(name: String): Step? = stepsByKey[name]

    /**
     * An automated task step. When not passed, type defaults to the first AutomationType constant
     * in declaration order and label is derived from name once at construction. integrationJob and
     * submitUserExpression start as null. Transitions are keyed by name and have a single allowed
     * item type.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        val type: AutomationType = AutomationType.values().first(),
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        val submitUserExpression: String? = null,
        val transitions: List<AutomationTransition> = emptyList(),
    ) : Task() {

        // Per-instance identifier, never serialized.
        override fun _transientId() = _transientId
        /**
         * Public here, unlike most other types, but still transient. Although the override above
         * is declared first, the property is set during construction, so the method returns it for
         * any fully built instance.
         */
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Always the empty set stored below.
         */
        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        /**
         * Always the empty set stored below.
         */
        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Built from the constructor values. The "type" entry passes a lambda that builds the set
         * of all AutomationType constants each time it is called. The "transitions" entry names
         * "name" as its key and lists the one type string that withNewTransitionsItem accepts.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "type" to ModelObjectMetadata.Field.EnumValue("type", type, "AutomationType", { AutomationType.values().toSet() }),
            "integrationJob" to ModelObjectMetadata.Field.Reference("integrationJob", integrationJob, "//mda:modelJobs[*]"),
            "submitUserExpression" to ModelObjectMetadata.Field.LiteralValue(
                "submitUserExpression",
                submitUserExpression,
                LiteralType.String,
            ),
            "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                "transitions",
                "name",
                types = listOf("WorkflowDefinition.AutomationTransition"),
                value = transitions,
            ),
        )

        /**
         * Keyed by transition name; when names repeat, the last transition wins.
         */
        @Transient
        private val transitionsByKey: Map<String, AutomationTransition> = transitions.associateBy { it.name }

        /**
         * Replaces the enum value; label and other fields are unchanged.
         */
        fun withType(type: AutomationType): Automation = copy(type = type)

        /**
         * The parameter is non-null, so this setter cannot clear integrationJob back to null; only
         * copy can do that.
         */
        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation = copy(integrationJob = integrationJob)

        /**
         * Trims the expression; the field can become an empty string this way but not null.
         */
        fun withSubmitUserExpression(submitUserExpression: String): Automation =
            copy(submitUserExpression = submitUserExpression.trim())

        /**
         * Replaces the whole list with no duplicate-name check.
         */
        fun withTransitions(transitions: List<AutomationTransition>): Automation = copy(transitions = transitions)

        /**
         * Converts the array to a list when called; writing into the array later has no effect.
         */
        fun withTransitionsArray(transitions: Array<AutomationTransition>): Automation =
            copy(transitions = transitions.toList())

        /**
         * Returns a new array on each call.
         */
        fun getTransitionsArray(): Array<AutomationTransition> = transitions.toTypedArray()

        /** Replaces the transition that has the same name as [transitionsItem]. */
        fun withTransitionsItem(transitionsItem: AutomationTransition): Automation =
            copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })

        /**
         * Same order of checks as withNewStepsItem: the duplicate name is rejected first, then any
         * type other than the single allowed string.
         */
        fun withNewTransitionsItem(type: String, name: String): Automation {
            // firstOrNull returning null means no transition has this exact, untrimmed name.
            check(transitions.firstOrNull { it.name == name } == null) {
                "Object with key 'name' already exists in this collection"
            }
            if (type == "WorkflowDefinition.AutomationTransition") {
                // The other fields take their defaults, so the label is derived from the given
                // name.
                val item = AutomationTransition(name)
                return copy(transitions = transitions + item)
            }
            // Reached for every other type string and throws IllegalStateException.
            error("$type: unexpected type for transitions")
        }

        /**
         * Removes all transitions with this name, or none if there is no match.
         */
        fun withoutTransitionsItem(name: String): Automation =
            copy(transitions = transitions.filter { it.name != name })

        /**
         * Returns null when the name is missing.
         */
        fun getTransitionsItem(name: String): AutomationTransition? = transitionsByKey[name]

        override fun _type(): String = "WorkflowDefinition.Automation"

        /**
         * Narrows Task's return type to Automation. The label is not recomputed from the new name.
         */
        override fun withName(name: String): Automation = copy(name = name.trim())

        /**
         * Replaces the position; no other field changes.
         */
        override fun withPosition(position: Point): Automation = copy(position = position)

        /**
         * Trims the label.
         */
        override fun withLabel(label: String): Automation = copy(label = label.trim())

        /**
         * Trims the icon; once set, it cannot be cleared back to null through this method.
         */
        override fun withIcon(icon: String): Automation = copy(icon = icon.trim())
    }

    /**
     * An integer point, defaulting to (0, 0), used for step positions and transition bend points.
     * Its setters do no range checks.
     */
    @Serializable
    @SerialName("Point")
    data class Point(
      val x: Int = 0,
      val y: Int = 0,
    ) : ModelObject() {
      // Per-instance id built from random bytes; never serialized.
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      /**
       * Typed as a map of literal values; _fieldsMetadata() returns it under the wider Field map
       * type.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
        "x" to ModelObjectMetadata.Field.LiteralValue("x", x, LiteralType.Integer),
        "y" to ModelObjectMetadata.Field.LiteralValue("y", y, LiteralType.Integer),
      )

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      /**
       * Returns a copy with only x changed.
       */
      public fun withX(x: Int): Point = this.copy(
        x = x
      )

      /**
       * Returns a copy with only y changed.
       */
      public fun withY(y: Int): Point = this.copy(
        y = y
      )

      public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      public override fun _transientId(): String = _transientId

      /**
       * Used as the item type string in the bendPoints collection metadata of every transition
       * class.
       */
      public override fun _type(): String = "WorkflowDefinition.Point"
    }

    /**
     * Sealed base of all workflow steps; every step has a name, which is its key in
     * WorkflowDefinition.steps, and a position. Being sealed and serializable, a step is encoded
     * polymorphically, with the SerialName of its concrete class as the type discriminator.
     */
    @Serializable
    @SerialName("Step")
    public sealed class Step : ModelObject() {
      public abstract val name: String
      /**
       * Each subclass narrows the return type to itself. The collection item helpers match by
       * name, so a step renamed and then passed to withStepsItem matches by its new name. Example:
       * with steps "A" and "B", withStepsItem(stepA.withName("B")) replaces step "B" and leaves
       * "A" in place. To rename a step, remove it and then add it under its new name.
       */
      public abstract fun withName(name: String): Step

      public abstract val position: Point
      /**
       * Replaces the position and returns the subclass's own type.
       */
      public abstract fun withPosition(position: Point): Step

    }


    /**
     * Sealed step subtype for tasks; in this file Automation and UserTask extend it. It adds a
     * label and an optional icon to the Step fields.
     */
    @Serializable
    @SerialName("Task")
    public sealed class Task : Step() {
      public abstract override val name: String

      public abstract override val position: Point
      /**
       * Each subclass derives the default from name at construction time.
       */
      public abstract val label: String
      /**
       * Overrides narrow the return type to the concrete task.
       */
      public abstract fun withLabel(label: String): Task
      /**
       * Nullable, but withIcon takes a non-null String, so the setters can only replace an icon,
       * never remove it.
       */
      public abstract val icon: String?
      public abstract fun withIcon(icon: String): Task
    }

    /**
     * Transition used by automations. The internal constructor limits direct construction to this
     * module; withNewTransitionsItem builds one from a name alone. label is derived from name when
     * not passed, labelOffset starts at 0.0, and bendPoints starts empty.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition internal constructor(
      override val name: String = "",
      override val label: String = name.labelify().orDefault(""),
      override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
      override val labelDistance: Double = 0.5.orDefault(0.0),
      override val labelOffset: Double = 0.0,
      override val bendPoints: List<Point> = listOf()
    ) : Transition() {

      /**
       * Trims the name; the label is not recomputed.
       */
      override fun withName(name: String): AutomationTransition = copy(name = name.trim())

      /**
       * Trims the label.
       */
      override fun withLabel(label: String): AutomationTransition = copy(label = label.trim())

      /**
       * Replaces the target reference without checking what it points to.
       */
      override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition = copy(toStep = toStep)

      /**
       * Replaces the value with no range check.
       */
      override fun withLabelDistance(labelDistance: Double): AutomationTransition = copy(labelDistance = labelDistance)

      /**
       * Replaces the value with no range check.
       */
      override fun withLabelOffset(labelOffset: Double): AutomationTransition = copy(labelOffset = labelOffset)

      /**
       * Replaces all bend points at once; no helper edits a single bend point.
       */
      override fun withBendPoints(bendPoints: List<Point>): AutomationTransition = copy(bendPoints = bendPoints)

      /**
       * @suppress
       */
      override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition = copy(bendPoints = bendPoints.toList())

      /**
       * @suppress
       */
      override fun getBendPointsArray(): Array<Point> = this.bendPoints.toTypedArray()

      companion object {
      }

      /**
       * Random id regenerated for each instance and each copy, and left out of serialization.
       */
      @Transient
      private val _transientId : String = Random.nextBytes(16).decodeToString()
      override fun _transientId() : String = _transientId

      /**
       * Built from the constructor values. The bendPoints collection is given no key field and
       * lists the Point type string, unlike the keyed step and transition collections.
       */
      @Transient
      private val _fieldsMetadata : Map<String, ModelObjectMetadata.Field> = mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),
          "label" to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String),
          "toStep" to ModelObjectMetadata.Field.Reference("toStep", this.toStep, "...steps[*]"),
          "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", this.labelDistance, LiteralType.Number),
          "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", this.labelOffset, LiteralType.Number),
          "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", itemType = listOf("WorkflowDefinition.Point"), value = this.bendPoints)
      )
      /**
       * Returns the map built at construction.
       */
      override fun _fieldsMetadata() : Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      /**
       * Matches the item type string that Automation's transitions metadata and add helper use.
       */
      override fun _type() : String = "WorkflowDefinition.AutomationTransition"

      /**
       * Empty: this type declares no internal constraints.
       */
      @Transient
      private val _constraints : Set<Constraint.Internal.Custom> = setOf(

      )
      override fun _constraints() : Set<Constraint.Internal.Custom> = _constraints

      /**
       * Empty: this type declares no external constraints.
       */
      @Transient
      private val _externalConstraints : Set<Constraint.External.Custom> = setOf(

      )
      override fun _externalConstraints() : Set<Constraint.External.Custom> = _externalConstraints
    }

    /**
     * A node in a tree of child entities: each node has a roleName and children of its own type,
     * keyed by roleName. The helpers act on direct children only. To change a grandchild, rebuild
     * its parent with withChildEntitiesItem, then pass that parent to its own parent the same way.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    public data class DataAuthoringChildEntityDefinition (
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ): ModelObject() {

        /**
         * Random id regenerated for every instance and copy, and left out of serialization.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Two entries: the roleName literal and the recursive childEntities collection keyed by
         * roleName, whose single type string is the one withNewChildEntitiesItem accepts.
         */
        @Transient
        private val _fieldsMetadata: Map<String,ModelObjectMetadata.Field> = mapOf(
            "roleName" to ModelObjectMetadata.Field.LiteralValue("roleName", roleName, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                fieldName = "childEntities",
                keyField = "roleName",
                itemsType = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                value = childEntities
            )
        )

        /**
         * Returns the stored empty set.
         */
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        /**
         * Lookup by roleName for direct children; when roleNames repeat, the last child wins.
         */
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

        /**
         * A new array on each access.
         */
        public val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()

        /**
         * Trims the role name. As the key of this node in its parent, a renamed node no longer
         * matches its old entry in the parent's withChildEntitiesItem.
         */
        public fun withRoleName(roleName: String) : DataAuthoringChildEntityDefinition {
            return copy(roleName = roleName.trim())
        }

        /**
         * Replaces all direct children with no duplicate check.
         */
        public fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) : DataAuthoringChildEntityDefinition {
            return copy(childEntities = childEntities)
        }

        /**
         * Converts the array to a list when called.
         */
        public fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) : DataAuthoringChildEntityDefinition {
            return copy(childEntities = childEntities.toList())
        }

        /**
         * Replaces each direct child whose roleName equals the item's; adds nothing if none match.
         */
        public fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) : DataAuthoringChildEntityDefinition {
            return copy(childEntities = childEntities.map {if(it.roleName == childEntitiesItem.roleName) childEntitiesItem else it} )
        }

        /**
         * Rejects a taken roleName before looking at the type; both failures throw
         * IllegalStateException.
         */
        public fun withNewChildEntitiesItem(type: String, roleName: String) : DataAuthoringChildEntityDefinition {
            // The comparison is exact, so differences in whitespace give distinct keys.
            if(childEntities.any{it.roleName == roleName})
                throw IllegalStateException("Object with key 'roleName' already exists in this collection")
            // The new child has the given roleName and no children of its own, and goes at the end
            // of the list.
            return when(type){
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName = roleName) )
                else -> throw IllegalStateException("$type: unexpected type for childEntities")
            }
        }

        /**
         * Removes every direct child with that roleName, together with its subtree.
         */
        public fun withoutChildEntitiesItem(roleName: String) : DataAuthoringChildEntityDefinition {
            return copy(childEntities = childEntities.filter {it.roleName != roleName} )
        }

        /**
         * Looks only one level down and returns null when no direct child has that roleName.
         */
        public fun getChildEntitiesItem(roleName: String) : DataAuthoringChildEntityDefinition? =
            childEntitiesByKey[roleName]
    }



    // Data-authoring root entity definition, with its fields, read-only views, and helpers that derive modified copies.
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ):ModelObject() {

        /**
         * Random id regenerated for every instance and copy, and left out of serialization.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Empty: no internal constraints for this type.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        /**
         * Empty: no external constraints for this type.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * Five entries matching the constructor parameters: name and semQLAlias as literals,
         * entity as a reference, cardinality as an enum whose lambda lists every Cardinality
         * constant, and childEntities as a collection keyed by roleName.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue(fieldId = "name", value = name, valueType = LiteralType.String),
                "entity" to ModelObjectMetadata.Field.Reference(fieldId = "entity", value = entity, refSemanticId = "//mda:entities[*]"),
                "cardinality" to ModelObjectMetadata.Field.EnumValue(fieldId = "cardinality", value = cardinality, enumType = "Cardinality", getValues= { Cardinality.values().toSet() }),
                "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(fieldId = "semQLAlias", value = semQLAlias, valueType = LiteralType.String),
                "childEntities" to ModelObjectMetadata.Field.ObjectCollection(fieldId = "childEntities", keyFieldId = "roleName", types = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), value = childEntities),
            )

        // Child entities indexed by role name
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy { it.roleName }

        /**
         * Same id for the life of this instance only.
         */
        override fun _transientId(): String {
            return _transientId
        }

        /**
         * Matches the type string listed in DataAuthoringScope's rootEntities metadata and
         * accepted by its add helper.
         */
        override fun _type(): String {
            return "WorkflowDefinition.DataAuthoringRootEntityDefinition"
        }

        /**
         * Returns the stored empty set.
         */
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        /**
         * Returns the stored empty set.
         */
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        /**
         * Returns the map built at construction.
         */
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        /**
         * Trims the name, which is this root's key inside DataAuthoringScope.rootEntities.
         */
        fun withName(name: String): DataAuthoringRootEntityDefinition {
            return copy(name = name.trim())
        }

        /**
         * Replaces the non-null entity reference; there is no null state for this field.
         */
        fun withEntity(entity: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition {
            return copy(entity = entity)
        }

        /**
         * The default is the first Cardinality constant in declaration order.
         */
        fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition {
            return copy(cardinality = cardinality)
        }

        /**
         * Trims the alias; blank input becomes an empty string.
         */
        fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition {
            return copy(semQLAlias = semQLAlias.trim())
        }

        /**
         * Replaces all children with no duplicate check.
         */
        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities)
        }

        /**
         * Converts the array to a list when called.
         */
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.toList())
        }

        /**
         * A new array on each call.
         */
        fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
            return childEntities.toTypedArray()
        }

        /**
         * Replaces every child whose roleName matches; adds nothing when none match.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.map {
                if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it
            })
        }

        /**
         * Same rules as in DataAuthoringChildEntityDefinition: the duplicate roleName is checked
         * first, then the type string, and both throw IllegalStateException, here through error.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            // find returns the first match, so a non-null result means the roleName is taken.
            if(childEntities.find { it.roleName == roleName } != null) error("Object with key 'roleName' already exists in this collection")
            return when(type){
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" ->{
                    // The new child has the given roleName and an empty child list.
                    val item = (DataAuthoringChildEntityDefinition(roleName = roleName ))
                    // Appended at the end, so existing children keep their order.
                    copy(childEntities = childEntities+item)
                }
                else-> error("$type: unexpected type for childEntities")
            }

        }

        /**
         * Removes all children with that roleName; a missing name is not an error.
         */
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.filter { it.roleName != roleName })
        }

        /**
         * Returns null for an unknown roleName.
         */
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
            return childEntitiesByKey[roleName]
        }
    }

    /**
     * The data authoring scope of the workflow definition.
     */
    @Serializable
    @SerialName("DataAuthoringScope")
    data class DataAuthoringScope(
        /**
         * The scope of each root entity. A scope for root entity Default is implicitly defined if
         * no such scope is explicitly set.
         */
        val rootEntities: List<DataAuthoringRootEntityDefinition> = orDefault(listOf(DataAuthoringRootEntityDefinition("Default")),
            listOf(
    )),
    ) : ModelObject() {
        /**
         * Random id regenerated per instance and copy; its type is inferred as String.
         */
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        /**
         * Return types throughout this class are inferred from the private properties.
         */
        override fun _transientId() = _transientId

        /**
         * Matches the class-name form used elsewhere in this file.
         */
        override fun _type() = "WorkflowDefinition.DataAuthoringScope"

        /**
         * Empty: no internal constraints.
         */
        @Transient
        private val _constraints = emptySet<Constraint.Internal.Custom>()

        override fun _constraints() = _constraints

        /**
         * Empty: no external constraints.
         */
        @Transient
        private val _externalConstraints = emptySet<Constraint.External.Custom>()

        override fun _externalConstraints() = _externalConstraints

        /**
         * A single entry: rootEntities as a collection keyed by "name" whose one type string is
         * the one withNewRootEntitiesItem accepts.
         */
        @Transient
        private val _fieldsMetadata = mapOf("rootEntities" to ModelObjectMetadata.Field.ObjectCollection("rootEntities", "name", types = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"), value = rootEntities))

        override fun _fieldsMetadata() = _fieldsMetadata

        /**
         * Replaces the list with no duplicate-name check.
         */
        fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): DataAuthoringScope = copy(
            rootEntities = rootEntities
        )

        /**
         * Converts the array to a list when called.
         */
        fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): DataAuthoringScope = copy(
            rootEntities = rootEntities.toList()
        )

        /**
         * A converter for the model property.
         */
        val rootEntitiesArray: Array<DataAuthoringRootEntityDefinition> get() = rootEntities.toTypedArray()

        /**
         * Matches roots by name and replaces every match; adds nothing when none match.
         */
        fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): DataAuthoringScope = copy(
            rootEntities = rootEntities.map { item -> if (item.name == rootEntitiesItem.name) rootEntitiesItem else item }
        )

        /**
         * Adds a root entity that has only the given name, with every other field at its default.
         */
        fun withNewRootEntitiesItem(
            type: String,
            name: String,
        ): DataAuthoringScope {
            // The duplicate name is checked before the type, so a taken name is reported even when
            // the type is also wrong.
            if (rootEntities.any { item -> item.name == name }) {
                throw IllegalStateException("Object with key 'name' already exists in this collection")
            }
            // Only the full root-entity type string creates an item; any other string throws
            // IllegalStateException.
            val newItem = when (type) {
                "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(
                    name = name)
                else -> throw IllegalStateException("$type: unexpected type for rootEntities")
            }
            // plus appends the new root at the end of the list.
            return copy(
                rootEntities = rootEntities.plus(newItem)
            )
        }

        /**
         * Removes all roots with that name; if none match, it returns an equal copy.
         */
        fun withoutRootEntitiesItem(name: String): DataAuthoringScope = copy(
            rootEntities = rootEntities.filter { item -> (item.name != name) },
        )

        /**
         * Declared after the methods but set during construction, so getRootEntitiesItem always
         * sees it. Repeated names keep the last root.
         */
        @Transient
        private val rootEntitiesByKey = rootEntities.associateBy { item -> item.name }

        /**
         * Returns null when no root has the name.
         */
        fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]
    }

    /**
     * Sealed step subtype for events; in this file StartEvent and EndEvent extend it. Unlike Task,
     * it adds no label or icon.
     */
    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {
        abstract override val name: String
        abstract override val position: Point
    }

    /**
     * The simplest step: only a name and a position, with no transitions or other settings in this
     * class.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
            override val name: String = "",
            override val position: Point = Point()
    ) : Event() {

        // Random per-instance identifier, excluded from serialization
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()
        /**
         * Same value for this instance's lifetime; a copy gets a new id.
         */
        override fun _transientId(): String = _transientId

        /**
         * One of the four step type strings accepted by withNewStepsItem.
         */
        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * Return type inferred as EndEvent; trims the name.
         */
        override fun withName(name: String) = copy(name = name.trim())

        /**
         * Replaces the position and returns an EndEvent.
         */
        override fun withPosition(position: Point) = copy(position = position)

        /**
         * Empty: no internal constraints.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        /**
         * Empty: no external constraints.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        /**
         * Two entries, name as a literal and position as an object value, built from the
         * constructor values.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue(
                        id = "name",
                        value = name,
                        literalType = LiteralType.String,
                ),
                "position" to ModelObjectMetadata.Field.ObjectValue(
                        id = "position",
                        value = position,
                ),
        )

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    }

    /**
     * Workflow-wide attachment settings. Each default is a literal passed through orDefault with a
     * fallback (0 for the two integers, an empty string for the MIME types). attachmentMimeTypes
     * is nullable, but its setter takes a non-null String.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
      val attachmentMaxFileSize: Int = 10000.orDefault(0),
      val attachmentMaxFileCount: Int = 5.orDefault(0),
      val attachmentMimeTypes: String? = "*".orDefault(""),
    ) : ModelObject() {
      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      @property:Transient
      private val _transientId = Random.nextBytes(16).decodeToString()

      @property:Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @property:Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      /**
       * Three literal entries, two Integer and one String, each keyed by its property name.
       */
      @property:Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
        mapOf(
          "attachmentMaxFileSize" to
              ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileSize",
                  attachmentMaxFileSize,
                  LiteralType.Integer
              ),
          "attachmentMaxFileCount" to
              ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileCount",
                  attachmentMaxFileCount,
                  LiteralType.Integer
              ),
          "attachmentMimeTypes" to
              ModelObjectMetadata.Field.LiteralValue("attachmentMimeTypes",
                  attachmentMimeTypes,
                  LiteralType.String
              )
        )

      override fun _transientId(): String = _transientId

      override fun _type(): String = "WorkflowDefinition.GeneralProperties"

      /**
       * Accepts any Int, including zero and negative values; there is no range check.
       */
      public fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties =
          copy(
              attachmentMaxFileSize = attachmentMaxFileSize
          )

      /**
       * Accepts any Int with no range check.
       */
      public fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties =
          copy(
              attachmentMaxFileCount = attachmentMaxFileCount
          )

      /**
       * Trims the value, which can then be empty but never null.
       */
      public fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties =
          copy(
              attachmentMimeTypes = attachmentMimeTypes.trim()
          )
    }

    /**
     * Holds one optional reference, null by default. Its setter takes a non-null reference, so the
     * value can be replaced but not cleared through the setter.
     */
    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
      val collection: ModelObjectRef<@Contextual Any>? = null,
    ) : ModelObject() {
      // Per-instance id built from random bytes; never serialized.
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      /**
       * A single reference entry, typed as a map of Reference<Any>; the path string is passed
       * through unchanged.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.Reference<Any>> = mapOf(
        "collection" to ModelObjectMetadata.Field.Reference(
          "collection", collection,
          "//mda:entities[name=..entity.name].collections[*]"
        ),
      )

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      /**
       * Replaces the reference; no check is made on its target.
       */
      public fun withCollection(collection: ModelObjectRef<Any>): MyTasksConfiguration = this.copy(
        collection = collection
      )

      public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      public override fun _transientId(): String = _transientId

      /**
       * Matches the class-name form used elsewhere in this file.
       */
      public override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"
    }



    /**
     * The step that starts a workflow. defaultPriority comes from orDefault with NORMAL and the
     * first Priority constant, initiatorRequiredRole starts as null, and startupContext,
     * startupParameters and transition are default-constructed. It holds exactly one outgoing
     * transition, so there are no item-level transition helpers.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(override val name: String = "",
                     override val position: Point = Point(),
                     val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
                     val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
                     val startupContext: StartupContext = StartupContext(),
                     val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
                     val transition: StartEventTransition = StartEventTransition()) : Event() {
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Seven entries, one per constructor parameter. The transition is an object value rather
         * than a collection, matching the single-transition field. defaultPriority's lambda lists
         * every Priority constant.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference("initiatorRequiredRole", initiatorRequiredRole,
                                                                           "//role:roles[*]"),
            "defaultPriority" to ModelObjectMetadata.Field.EnumValue("defaultPriority", defaultPriority, "Priority",
                                                                     { Priority.values().toSet() }),
            "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
            "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
            "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition))

        /**
         * Returns the stored empty set.
         */
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.StartEvent"

        /**
         * Trims the name; StartEvent has no label to keep in step.
         */
        override fun withName(name: String): StartEvent = copy(name = name.trim())

        /**
         * Replaces the position and returns a StartEvent.
         */
        override fun withPosition(position: Point): StartEvent = copy(position = position)

        /**
         * The non-null parameter means the role can be replaced but not cleared through this
         * method.
         */
        fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent = copy(initiatorRequiredRole = initiatorRequiredRole)

        /**
         * Replaces the default priority with any Priority constant.
         */
        fun withDefaultPriority(defaultPriority: Priority): StartEvent = copy(defaultPriority = defaultPriority)

        /**
         * Replaces the whole startup context object.
         */
        fun withStartupContext(startupContext: StartupContext): StartEvent = copy(startupContext = startupContext)

        /**
         * Replaces the whole startup parameters object.
         */
        fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent = copy(startupParameters = startupParameters)

        /**
         * Replaces the single transition as a whole.
         */
        fun withTransition(transition: StartEventTransition): StartEvent = copy(transition = transition)
    }

    /**
     * Transition leaving a start event, with the same six fields and defaults as
     * AutomationTransition but a public constructor. label is derived from name at construction
     * only.
     */
    @Serializable
    @SerialName("StartEventTransition")
    public data class StartEventTransition(

      public override val name: String = "",

      public override val label: String = name.labelify().orDefault(""),

      public override val toStep: ModelObjectRef<Any> = ModelObjectRef(),

      public override val labelDistance: Double = 0.5.orDefault(0.0),

      public override val labelOffset: Double = 0.0,

      public override val bendPoints: List<Point> = listOf(),

      ) : Transition() {

      /**
       * Random id regenerated for every instance and copy.
       */
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      /**
       * Empty: no internal constraints.
       */
      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = setOf()

      /**
       * Empty: no external constraints.
       */
      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      /**
       * Six entries matching the constructor. bendPoints is a collection of Point items with no
       * key field, so the points are only replaced as a whole list.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue(
              name = "name",
              `value` = name,
              type = LiteralType.String,
          ),
          "label" to ModelObjectMetadata.Field.LiteralValue(
              name = "label",
              `value` = label,
              type = LiteralType.String,
          ),
          "toStep" to ModelObjectMetadata.Field.Reference(
              name = "toStep",
              `value` = toStep,
              path = "...steps[*]",
          ),
          "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
              name = "labelDistance",
              `value` = labelDistance,
              type = LiteralType.Number,
          ),
          "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
              name = "labelOffset",
              `value` = labelOffset,
              type = LiteralType.Number,
          ),
          "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
              name = "bendPoints",
              `values` = bendPoints,
              objectTypes = listOf("WorkflowDefinition.Point"),
          ),
      )

      /**
       * Trims the name and keeps the existing label.
       */
      public override fun withName(name: String): StartEventTransition = copy(name = name.trim())

      /**
       * Trims the label.
       */
      public override fun withLabel(label: String): StartEventTransition = copy(label = label.trim())

      /**
       * Replaces the target reference.
       */
      public override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)

      public override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance)

      public override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset)

      public override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)

      /**
       * Converts the array to a list when called.
       */
      public override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition =
          copy(bendPoints = bendPoints.toList())

      /**
       * A new array on each call.
       */
      public override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

      public override fun _transientId(): String = _transientId

      /**
       * Matches the class-name form used elsewhere in this file.
       */
      public override fun _type(): String = "WorkflowDefinition.StartEventTransition"

      public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    }


    /**
     * Describes how a started workflow gets its data. contextType comes from orDefault with
     * AUTHOR_FROM_NOTHING and the first StartupContextType constant. The two references and two
     * condition strings start as null.
     */
    @SerialName("StartupContext")
    @Serializable
    data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null
    ) : ModelObject() {
        /**
         * Random id regenerated for every instance and copy.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Empty: no internal constraints.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        /**
         * Empty: no external constraints.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Five entries matching the constructor: an enum whose lambda lists every
         * StartupContextType constant, two references whose path strings are passed through
         * unchanged, and two string literals.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to ModelObjectMetadata.Field.EnumValue(
                "contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() }
            ),
            "authoredEntity" to ModelObjectMetadata.Field.Reference(
                "authoredEntity", authoredEntity, "//mda:entities[*]"
            ),
            "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue(
                "conditionOnSelection", conditionOnSelection, LiteralType.String
            ),
            "toParentReference" to ModelObjectMetadata.Field.Reference(
                "toParentReference", toParentReference, "//mda:referenceRels[toRoleName=.authoredEntity.name]"
            ),
            "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue(
                "conditionOnParent", conditionOnParent, LiteralType.String
            )
        )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata

        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.StartupContext"

        /**
         * Replaces the context type without touching the references or conditions, so those keep
         * their values after a switch.
         */
        fun withContextType(contextType: StartupContextType) = copy(contextType = contextType)

        /**
         * Replaces the authored entity; the non-null parameter cannot clear it.
         */
        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>) = copy(authoredEntity = authoredEntity)

        /**
         * Trims the condition; it can become empty but not null through this method.
         */
        fun withConditionOnSelection(conditionOnSelection: String) = copy(conditionOnSelection = conditionOnSelection.trim())

        /**
         * Replaces the parent reference; the non-null parameter cannot clear it.
         */
        fun withToParentReference(toParentReference: ModelObjectRef<@Contextual Any>) =
                copy(toParentReference = toParentReference)

        /**
         * Trims the condition before storing it.
         */
        fun withConditionOnParent(conditionOnParent: String) =
                copy(conditionOnParent = conditionOnParent.trim())
    }

    /**
     * Eleven boolean switches for the parameters offered when a workflow starts. Five defaults go
     * through true.orDefault(false), namely description, comment, priority, attachment and the
     * continuation dialog; the rest default to false. Each Required flag is independent of its
     * Supported flag, and no setter changes one when the other changes.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition constructor(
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
      // Random per-instance id, not serialized
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()
      /**
       * Empty: no internal constraints.
       */
      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
      /**
       * Empty: no external constraints.
       */
      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
      /**
       * run only returns the map built inside it. There are eleven Boolean literal entries, one
       * per constructor parameter, each keyed by its property name.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = run {
        mapOf(
          "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "descriptionParamSupported",
            value = descriptionParamSupported,
            type = LiteralType.Boolean,
          ),
          "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "commentParamSupported",
            value = commentParamSupported,
            type = LiteralType.Boolean,
          ),
          "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "commentParamRequired",
            value = commentParamRequired,
            type = LiteralType.Boolean,
          ),
          "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "priorityParamSupported",
            value = priorityParamSupported,
            type = LiteralType.Boolean,
          ),
          "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "dueDateParamSupported",
            value = dueDateParamSupported,
            type = LiteralType.Boolean,
          ),
          "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "dueDateParamRequired",
            value = dueDateParamRequired,
            type = LiteralType.Boolean,
          ),
          "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "nextTaskAssigneeSupported",
            value = nextTaskAssigneeSupported,
            type = LiteralType.Boolean,
          ),
          "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "nextTaskAssigneeRequired",
            value = nextTaskAssigneeRequired,
            type = LiteralType.Boolean,
          ),
          "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "attachmentParamSupported",
            value = attachmentParamSupported,
            type = LiteralType.Boolean,
          ),
          "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "attachmentParamRequired",
            value = attachmentParamRequired,
            type = LiteralType.Boolean,
          ),
          "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(
            modelPath = "showContinuationDialog",
            value = showContinuationDialog,
            type = LiteralType.Boolean,
          ),
        )
      }

      /**
       * Same value for this instance's lifetime; a copy gets a new id.
       */
      override fun _transientId(): String = _transientId

      override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      /**
       * Returns the literal-value map under the wider Field map type.
       */
      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      /**
       * Each setter below changes exactly one flag and leaves the related Supported or Required
       * flag as it is.
       */
      fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(descriptionParamSupported = descriptionParamSupported)

      fun withCommentParamSupported(commentParamSupported: Boolean) = copy(commentParamSupported = commentParamSupported)

      fun withCommentParamRequired(commentParamRequired: Boolean) = copy(commentParamRequired = commentParamRequired)

      fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(priorityParamSupported = priorityParamSupported)

      fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)

      fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)

      fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) = copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

      /**
       * Setting this to true does not turn nextTaskAssigneeSupported on.
       */
      fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) = copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

      fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)

      /**
       * Setting this to true does not turn attachmentParamSupported on.
       */
      fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)

      fun withShowContinuationDialog(showContinuationDialog: Boolean) = copy(showContinuationDialog = showContinuationDialog)
    }



    /**
     * Sealed base for the three transition classes in this file, AutomationTransition,
     * StartEventTransition and UserTaskTransition, which share a name, a label, a target step,
     * label placement values and bend points. Each with* method is overridden to return the
     * concrete class.
     */
    @Serializable
    @SerialName("Transition")
    sealed class Transition: ModelObject() {
        /**
         * Used as the key in the transition collections of Automation and UserTask.
         */
        abstract val name: String
        abstract fun withName(name: String): Transition
        abstract val label: String
        abstract fun withLabel(label: String): Transition
        /**
         * Non-null; the subclasses default it to an empty ModelObjectRef().
         */
        abstract val toStep: ModelObjectRef<Any>
        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition
        /**
         * The subclasses' defaults pass 0.5 through orDefault with a fallback of 0.0.
         */
        abstract val labelDistance: Double
        abstract fun withLabelDistance(labelDistance: Double): Transition
        abstract val labelOffset: Double
        abstract fun withLabelOffset(labelOffset: Double): Transition
        /**
         * An ordered list of points with no key; it is only replaced as a whole.
         */
        abstract val bendPoints: List<Point>
        abstract fun withBendPoints(bendPoints: List<Point>): Transition
        /**
         * Array form of withBendPoints; the array is converted to a list when called.
         */
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        /**
         * Returns a new array built from bendPoints on each call.
         */
        abstract fun getBendPointsArray(): Array<Point>
    }

    /**
     * A user task step. label is derived from name at construction, application defaults to an
     * empty reference, the optional references and the condition start as null, and taskType
     * defaults to the first TaskType constant. myTasksConfiguration is default-constructed, and
     * transitions are keyed by name with a single allowed item type.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = labelify(name).orDefault(""),
        override val icon: String? = null,
        val application: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: TaskType = TaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = emptyList(),
    ): Task() {
        /**
         * Trims the name; the label is not recomputed.
         */
        override fun withName(name: String) = copy(name = name.trim())
        override fun withPosition(position: Point) = copy(position = position)
        /**
         * Trims the label.
         */
        override fun withLabel(label: String) = copy(label = label.trim())
        /**
         * Trims the icon; this method cannot set it back to null.
         */
        override fun withIcon(icon: String) = copy(icon = icon.trim())
        /**
         * Replaces the non-null application reference.
         */
        fun withApplication(application: ModelObjectRef<Any>) = copy(application = application)
        /**
         * The parameter is non-null, so the role can be replaced but not cleared here.
         */
        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>) = copy(assigneeRequiredRole = assigneeRequiredRole)
        /**
         * Trims the condition before storing it.
         */
        fun withAssigneeCondition(assigneeCondition: String) = copy(assigneeCondition = assigneeCondition.trim())
        fun withAssigneeCanRelease(assigneeCanRelease: Boolean) = copy(assigneeCanRelease = assigneeCanRelease)
        /**
         * Replaces the task type with any TaskType constant.
         */
        fun withTaskType(taskType: TaskType) = copy(taskType = taskType)
        /**
         * Replaces the entity reference without updating stepper, which the metadata describes
         * separately.
         */
        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity)
        fun withStepper(stepper: ModelObjectRef<Any>) = copy(stepper = stepper)
        /**
         * Replaces the whole My Tasks configuration.
         */
        fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration) = copy(myTasksConfiguration = myTasksConfiguration)
        /**
         * Replaces all transitions with no duplicate-name check.
         */
        fun withTransitions(transitions: List<UserTaskTransition>) = copy(transitions = transitions)
        /**
         * Converts the array to a list when called.
         */
        fun withTransitionsArray(transitions: Array<UserTaskTransition>) = copy(transitions = transitions.toList())

        /**
         * Delegates to the getter-only property below.
         */
        override fun _type() = _type
        /**
         * It has no backing field, so kotlinx serialization leaves it out, and it takes no part in
         * equals.
         */
        val _type: String get() = "WorkflowDefinition.UserTask"

        /**
         * Same value for this instance's lifetime; a copy gets a new id.
         */
        override fun _transientId() = _transientId
        /**
         * Public and transient: sixteen random bytes decoded to a string, regenerated on every
         * copy.
         */
        @Transient val _transientId = Random.nextBytes(16).decodeToString()

        /**
         * Returns the stored empty set.
         */
        override fun _constraints() = _constraints
        @Transient val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        /**
         * Returns the stored empty set.
         */
        override fun _externalConstraints() = _externalConstraints
        @Transient val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Thirteen entries, one per constructor parameter. taskType passes a lambda listing every
         * TaskType constant. The transitions entry is keyed by "name" and lists the single type
         * string that withNewTransitionsItem accepts. Reference path strings are passed through
         * unchanged.
         */
        @Transient val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
        name = "name",
        value = name,
        LiteralType.String,
        ),
        "position" to ModelObjectMetadata.Field.ObjectValue(
        name = "position",
            modelObject = position,
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
        name = "label",
        value = label,
        LiteralType.String,
        ),
        "icon" to ModelObjectMetadata.Field.LiteralValue(
        name = "icon",
        value = icon,
        LiteralType.String,
        ),
        "application" to ModelObjectMetadata.Field.Reference(
        name = "application",
        value = application,
        baseRef = "//mda:applications[*]",
        ),
        "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference(
        name = "assigneeRequiredRole",
        value = assigneeRequiredRole,
        baseRef = "//role:roles[*]",
        ),
        "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue(
        name = "assigneeCondition",
        value = assigneeCondition,
        LiteralType.String,
        ),
        "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue(
        name = "assigneeCanRelease",
        value = assigneeCanRelease,
        LiteralType.Boolean,
        ),
        "taskType" to ModelObjectMetadata.Field.EnumValue(
        name = "taskType",
        value = taskType,
        enumName = "TaskType",
        enumSet = { TaskType.values().toSet() },
        ),
        "entity" to ModelObjectMetadata.Field.Reference(
        name = "entity",
        value = entity,
        baseRef = "//mda:entities[*]",
        ),
        "stepper" to ModelObjectMetadata.Field.Reference(
        name = "stepper",
        value = stepper,
        baseRef = "//mda:entities[name=.entity.name].steppers[*]",
        ),
        "myTasksConfiguration" to ModelObjectMetadata.Field.ObjectValue(
        name = "myTasksConfiguration",
            modelObject = myTasksConfiguration,
        ),
        "transitions" to ModelObjectMetadata.Field.ObjectCollection(
        name = "transitions",
        keyField = "name",
        supportedTypes = listOf(
            "WorkflowDefinition.UserTaskTransition",
        ),
        value = transitions,
        ),
        )

        /**
         * Public lookup by transition name; when names repeat, the last transition wins.
         */
        @Transient
        val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

        /**
         * A new array on each access.
         */
        val transitionsArray: Array<UserTaskTransition> get() = transitions.toTypedArray()

        /**
         * Replaces every transition whose name matches; adds nothing when none match.
         */
        fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask = copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })

        /**
         * Checks for a duplicate name first, then the type; both failures throw
         * IllegalStateException.
         */
        fun withNewTransitionsItem(type: String, name: String): UserTask {
            // The comparison is exact, so a name that differs only in whitespace is accepted as
            // new.
            check(transitions.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            // The error message names the property through a property reference, which gives
            // "transitions".
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" -> copy(transitions = transitions + UserTaskTransition(name = name))
                else -> error("$type: unexpected type for ${::transitions.name}")
            }
        }

        /**
         * filterNot removes every transition with the name; a missing name is not an error.
         */
        fun withoutTransitionsItem(name: String): UserTask = copy(transitions = transitions.filterNot { it.name == name })

        /**
         * Returns null when the name is missing.
         */
        fun getTransitionsItem(name: String): UserTaskTransition? = transitionsByKey[name]
    }

    /**
     * Transition leaving a user task. On top of the shared transition fields it has an icon, a
     * required role, an enablement condition and sixteen boolean flags. commentParamSupported,
     * attachmentParamSupported, userTaskCompletionRequired and showContinuationDialog default
     * through true.orDefault(false); the other flags default to false. behaviorOnTransition
     * defaults to the first OnTransitionBehavior constant.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val enablementCondition: String? = null,
        val availableFromMyTasks: Boolean = false,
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
        val userTaskCompletionRequired: Boolean = true.orDefault(false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showContinuationDialog: Boolean = true.orDefault(false),
    ) : Transition() {
        // Random per-instance id, never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Empty: no internal constraints.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        /**
         * Empty: no external constraints.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * Twenty-three entries, one per constructor parameter. bendPoints passes null as its key
         * field, behaviorOnTransition passes a lambda listing every OnTransitionBehavior constant,
         * and every flag is a Boolean literal.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                allowedTypes = listOf("WorkflowDefinition.Point"),
                items = bendPoints
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole", requiredRole, "//role:roles[*]"),
            "enablementCondition" to ModelObjectMetadata.Field.LiteralValue("enablementCondition", enablementCondition, LiteralType.String),
            "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean),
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
            "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue("userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean),
            "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue("behaviorOnTransition", behaviorOnTransition, "OnTransitionBehavior", { OnTransitionBehavior.values().toSet() }),
            "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
        )

        /**
         * Returns the stored empty set.
         */
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        /**
         * Same value for this instance's lifetime; a copy gets a new id.
         */
        override fun _transientId(): String = _transientId

        /**
         * Matches the item type string used by UserTask's transitions metadata and add helper.
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        /**
         * Trims the name and keeps the existing label.
         */
        override fun withName(name: String): UserTaskTransition = copy(name = name.trim())

        /**
         * Trims the label.
         */
        override fun withLabel(label: String): UserTaskTransition = copy(label = label.trim())

        /**
         * Replaces the target reference.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition = copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double): UserTaskTransition = copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double): UserTaskTransition = copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition = copy(bendPoints = bendPoints)



        /**
         * Converts the array to a list when called.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition {
            return copy(bendPoints = bendPoints.toList())
        }

        /**
         * A new array on each call.
         */
        override fun getBendPointsArray(): Array<Point> {
            return bendPoints.toTypedArray()
        }

        /**
         * Trims the icon; this method cannot set it back to null.
         */
        fun withIcon(icon: String): UserTaskTransition {
            return copy(icon = icon.trim())
        }

        /**
         * The non-null parameter means the role can be replaced but not cleared here.
         */
        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition {
            return copy(requiredRole = requiredRole)
        }

        /**
         * Trims the condition before storing it.
         */
        fun withEnablementCondition(enablementCondition: String): UserTaskTransition {
            return copy(enablementCondition = enablementCondition.trim())
        }

        /**
         * Changes only this flag.
         */
        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean): UserTaskTransition {
            return copy(availableFromMyTasks = availableFromMyTasks)
        }

        /**
         * Changes only this flag and does not touch nextTaskAssigneeRequired.
         */
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransition {
            return copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)
        }

        /**
         * Setting this to true does not turn nextTaskAssigneeSupported on.
         */
        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransition {
            return copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)
        }

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransition {
            return copy(descriptionParamSupported = descriptionParamSupported)
        }

        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransition {
            return copy(commentParamSupported = commentParamSupported)
        }

        /**
         * Setting this to true does not turn commentParamSupported on.
         */
        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransition {
            return copy(commentParamRequired = commentParamRequired)
        }

        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransition {
            return copy(priorityParamSupported = priorityParamSupported)
        }

        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransition {
            return copy(dueDateParamSupported = dueDateParamSupported)
        }

        /**
         * Setting this to true does not turn dueDateParamSupported on.
         */
        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransition {
            return copy(dueDateParamRequired = dueDateParamRequired)
        }

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransition {
            return copy(attachmentParamSupported = attachmentParamSupported)
        }

        /**
         * Setting this to true does not turn attachmentParamSupported on.
         */
        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransition {
            return copy(attachmentParamRequired = attachmentParamRequired)
        }

        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition {
            return copy(userTaskCompletionRequired = userTaskCompletionRequired)
        }

        /**
         * Replaces the enum with any OnTransitionBehavior constant.
         */
        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition {
            return copy(behaviorOnTransition = behaviorOnTransition)
        }

        /**
         * Changes only this flag; the StartupParametersDefinition flag of the same name is
         * separate.
         */
        fun withShowContinuationDialog(showContinuationDialog: Boolean): UserTaskTransition {
            return copy(showContinuationDialog = showContinuationDialog)
        }
    }
}
