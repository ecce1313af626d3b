/*
 * Models a workflow definition as an immutable, serializable tree. The root holds attachment
 * limits, a data authoring scope of root entities with nested child entities, and a list of steps
 * (start and end events, user tasks and automations) whose transitions point at other steps
 * through references. Every change goes through a with* method that returns a copy, and that copy
 * rebuilds its own field metadata map, key index and random transient id from its constructor
 * values. Steps, transitions, root entities and child entities all follow one pattern: add by type
 * string and key after a duplicate check, replace by key, remove by key, and look up through a map
 * built at construction. The file-level contextual setting lets the ModelObjectRef<Any> fields
 * serialize only when the serializers module in use registers a contextual serializer for Any.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_003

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
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectCollection
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.EnumValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue

/**
 * Root of the tree. The data class equals and hashCode use only the five constructor properties,
 * so two definitions with the same content compare equal even though their transient ids and
 * metadata maps are separate objects.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",

    val label: String = orDefault(
        name.labelify(),
        ""
    ),

    val generalProperties: GeneralProperties = GeneralProperties(
    ),

    val dataScope: DataAuthoringScope = DataAuthoringScope(),

    @SerialName("steps")
    val steps: List<Step> = listOf(
    )

) : VersionedModelObject() {
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 3)
    @Transient
    val `_constraints`: Set<Constraint.Internal.Custom> = setOf(
    )
    @Transient
    val `_externalConstraints`: Set<Constraint.External.Custom> = setOf(
    )
    /**
     * Snapshot of each constructor property keyed by property name, built once in the constructor
     * from the values passed in. The class is immutable, so the map cannot go stale: every with*
     * call returns a copy with a freshly built map. The steps entry uses name as its key field and
     * lists the same four type strings that withNewStepsItem accepts, so a new Step subtype has to
     * be added in both places.
     */
    @Transient
    val `_fieldsMetadata`: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            "name",
            this.name,
            LiteralType.String
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            "label",
            this.label,
            LiteralType.String
        ),
        "generalProperties" to ModelObjectMetadata.Field.ObjectValue(
            "generalProperties",
            this.generalProperties
        ),
        "dataScope" to ModelObjectMetadata.Field.ObjectValue(
            "dataScope",
            this.dataScope
        ),
        "steps" to ModelObjectMetadata.Field.ObjectCollection(
            "steps",
            "name",
            null,
            listOf(
                "WorkflowDefinition.StartEvent",
                "WorkflowDefinition.EndEvent",
                "WorkflowDefinition.UserTask",
                "WorkflowDefinition.Automation"
            ),
            this.steps
        )
    )
    /**
     * Sixteen fresh random bytes decoded to a String for each instance. copy() and deserialization
     * both run this initializer again, so an edited or reloaded definition gets a new id. It takes
     * no part in equals, hashCode or the serialized form.
     */
    @Transient
    val `_transientId`: String = Random.nextBytes(16).decodeToString()

    /**
     * Ignores location and always returns the same component name with an empty property map.
     */
    override fun `_uiComponent`(
        location: String
    ): ModelObjectMetadata.UIComponent? =
        ModelObjectMetadata.UIComponent(name = "WorkflowDefinitionComponent", properties = emptyMap())

    /**
     * A getter with no backing field, so it is not serialized; it returns the same literal as
     * _type().
     */
    val `_type`: String
        get() = "WorkflowDefinition"

    /**
     * Trims surrounding whitespace before storing. Only name changes: label keeps its current
     * value even if it was derived from the old name. For example, withName(" review ") stores
     * review and leaves the old label, so rename both when they should match.
     */
    fun withName(name: String): WorkflowDefinition = copy(
        name = name.trim()
    )

    /**
     * Trims the label and leaves name as it is.
     */
    fun withLabel(label: String): WorkflowDefinition = copy(
        label = label.trim()
    )

    /**
     * Replaces the whole nested object as given; no trimming or validation is applied to it.
     */
    fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition = copy(
        generalProperties = generalProperties
    )

    /**
     * Swaps the whole scope, including every root entity it holds, for the one passed in.
     */
    fun withDataScope(dataScope: DataAuthoringScope): WorkflowDefinition = copy(
        dataScope = dataScope
    )

    /**
     * Stores the list as given, without the duplicate-name check that withNewStepsItem performs.
     * If two steps share a name, getStepsItem returns the later one, because stepsByKey is built
     * with associateBy.
     */
    fun withSteps(steps: List<Step>): WorkflowDefinition = copy(
        steps = steps
    )

    /**
     * Copies the array into a new list, so later writes to the caller's array do not reach this
     * definition.
     */
    fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(
        steps = steps.toList()
    )

    /**
     * Builds a new array on each call; writing into it does not change steps.
     */
    fun getStepsArray(): Array<Step> = steps.toTypedArray()

    /**
     * Replaces every step whose name equals stepsItem.name and keeps the list order. It never
     * adds: with steps named [start, review] and an item named end, the result holds the same two
     * steps. The replacement may be another subtype, so a UserTask named review can become an
     * Automation named review.
     */
    fun withStepsItem(stepsItem: Step): WorkflowDefinition = copy(
        steps = steps.map { if (it.name == stepsItem.name) stepsItem else it }
    )

    /**
     * Appends a new step of the subtype chosen by the type string. That string must be one of the
     * four _type() values, such as WorkflowDefinition.UserTask, not a serial name such as
     * UserTask. The new step gets only its name, stored untrimmed, and every other property keeps
     * its default.
     */
    fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
        // The duplicate check runs before the type is examined, so a taken name fails even when
        // the type is also wrong. check throws IllegalStateException, the same exception that
        // error throws for an unknown type. Example: with steps [start], adding review succeeds
        // and adding review a second time fails.
        check(steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
        // steps plus the new element builds a new list with the step at the end, so this
        // instance's list is untouched.
        return copy(
            steps = steps + when (type) {
                "WorkflowDefinition.EndEvent" -> EndEvent(name)
                "WorkflowDefinition.StartEvent" -> StartEvent(name)
                "WorkflowDefinition.Automation" -> Automation(name)
                "WorkflowDefinition.UserTask" -> UserTask(name)
                else -> error("$type: unexpected type for steps")
            }
        )
    }

    /**
     * Removes every step with that name; an unknown name returns an equal copy. Transitions in
     * other steps whose toStep refers to the removed step are left as they are.
     */
    fun withoutStepsItem(name: String): WorkflowDefinition = copy(
        steps = steps.filter { it.name != name }
    )

    /**
     * Name index built once per instance. When names repeat, the last step in list order wins.
     * getStepsItem reads only this map, so a lookup is a single hash probe rather than a scan of
     * steps.
     */
    @Transient
    private val stepsByKey = this.steps.associateBy({ it.name })

    /**
     * Returns null when no step has that name; the name is matched exactly, without trimming.
     */
    fun getStepsItem(name: String): Step? = stepsByKey[name]


    /**
     * A task step that holds an optional integration job reference, an optional submit user and a
     * name-keyed list of transitions to other steps. type starts at the first declared
     * AutomationType constant. Each with* call returns a copy in which the transition index and
     * field metadata are rebuilt.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String  = name.labelify().orDefault(""),
        override val icon: String? = null,
        val type: AutomationType = AutomationType.values().first(),
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        val submitUser: String? = null,
        val transitions: List<AutomationTransition> = emptyList()
    ) : Task() {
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

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * One entry per constructor property. Nullable values such as icon, integrationJob and
         * submitUser go in as null when unset. The EnumValue entry gets a lambda listing all
         * AutomationType constants. transitions is keyed by name with one accepted type string,
         * matching withNewTransitionsItem.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
                "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
                "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
                "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
                "type" to ModelObjectMetadata.Field.EnumValue(
                    "type",
                    type,
                    "AutomationType",
                    { AutomationType.values().toSet() }
                ),
                "integrationJob" to ModelObjectMetadata.Field.Reference(
                    "integrationJob",
                    integrationJob,
                    "//mda:modelJobs[*]"
                ),
                "submitUser" to ModelObjectMetadata.Field.LiteralValue("submitUser", submitUser, LiteralType.String),
                "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                    "transitions",
                    "name",
                    null,
                    listOf("WorkflowDefinition.AutomationTransition"),
                    transitions
                )
            )

        // Transitions indexed by their name
        @Transient
        private val transitionsByKey: Map<String, AutomationTransition> = transitions.associateBy { it.name }

        /**
         * Takes a non-null reference, so among the with* methods only copy itself can set
         * integrationJob back to null.
         */
        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation =
            copy(integrationJob = integrationJob)

        /**
         * Trims the user text before storing it.
         */
        fun withSubmitUser(submitUser: String): Automation =
            copy(submitUser = submitUser.trim())

        /**
         * Stores the list as given with no duplicate-name check. getTransitionsItem then returns
         * the last transition that has a repeated name.
         */
        fun withTransitions(transitions: List<AutomationTransition>): Automation =
            copy(transitions = transitions)

        /**
         * Copies the array into a new list, so the caller's array stays separate.
         */
        fun withTransitionsArray(transitions: Array<AutomationTransition>): Automation =
            copy(transitions = transitions.toList())

        /**
         * A new array on every call; changing it does not touch transitions.
         */
        fun getTransitionsArray(): Array<AutomationTransition> =
            transitions.toTypedArray()

        /**
         * Replaces each transition whose name matches, in place. A name that is not present leaves
         * the list unchanged rather than appending.
         */
        fun withTransitionsItem(transitionsItem: AutomationTransition): Automation =
            copy(
                transitions = transitions.map {
                    // when compares with equals, so the match is exact and case-sensitive.
                    when(it.name) {
                        transitionsItem.name -> transitionsItem
                        else -> it
                    }
                }
            )

        /**
         * Rejects a taken name first, then accepts only WorkflowDefinition.AutomationTransition;
         * both failures throw IllegalStateException through error. The new transition has only its
         * name set, so toStep stays the default ModelObjectRef() until withToStep is applied.
         */
        fun withNewTransitionsItem(type: String, name: String): Automation =
            when {
                // any stops at the first match, and this test comes before the type string is
                // looked at.
                transitions.any { it.name == name } ->
                    error("Object with key 'name' already exists in this collection")

                else -> when (type) {
                    "WorkflowDefinition.AutomationTransition" -> {
                        val item = AutomationTransition(name = name)
                        // Appending with + builds a new list, so this automation's own list is
                        // untouched.
                        copy(transitions = transitions + item)
                    }
                    else -> error("$type: unexpected type for transitions")
                }
            }

        /**
         * Drops every transition with that name; an unknown name leaves an equal copy.
         */
        fun withoutTransitionsItem(name: String): Automation =
            copy(transitions = transitions.filter { it.name != name })

        /**
         * Returns null when absent; reads only the index built in the constructor.
         */
        fun getTransitionsItem(name: String): AutomationTransition? {
            return transitionsByKey[name]
        }

        /**
         * _type() and the _type property return the same literal; the property has no backing
         * field and is not serialized.
         */
        override fun _type() = _type
        val _type: String
          get() = "WorkflowDefinition.Automation"


        /**
         * Each override narrows the return type to Automation, so chained calls keep the concrete
         * type. Text values are trimmed and position is stored as given.
         */
        override fun withName(name: String): Automation = this.copy(name=name.trim())

        override fun withPosition(position: Point): Automation = this.copy(position=position)

        override fun withLabel(label: String): Automation = this.copy(label=label.trim())

        /**
         * Takes a non-null String, so icon cannot be cleared back to null through this method.
         */
        override fun withIcon(icon: String): Automation = this.copy(icon=icon.trim())

        /**
         * Stores the enum constant unchanged; no other property is touched.
         */
        fun withType(type: AutomationType): Automation = this.copy(type=type)
    }

    /**
     * A named edge leaving an automation: toStep refers to the target step, and bendPoints are
     * layout points for the drawn line. It adds no properties beyond those Transition declares, so
     * its behaviour is the shared copy-and-metadata pattern.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        /** Target step */
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        /** Optional. The bend points between source and target steps. */
        override val bendPoints: List<Point> = emptyList(),
    ) : Transition() {
        override fun _transientId() = _transientId
        /**
         * Redrawn on every construction. Two transitions that are equal under the data class
         * equals, which covers only the four constructor properties, still carry different ids.
         */
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()
        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = setOf()
        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * bendPoints is an ObjectCollection with no key, so its points are addressed only by
         * position. Unlike the step and transition lists, it has no add-by-key or remove-by-key
         * helpers.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = kotlin.collections.mapOf(
            "name" to LiteralValue("name", name, LiteralType.String),
            "label" to LiteralValue("label", label, LiteralType.String),
            "toStep" to Reference("toStep", toStep, "...steps[*]"),
            "bendPoints" to ObjectCollection(name = "bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
        )

        override fun _type() = _type
        val _type: String
            get() = "WorkflowDefinition.AutomationTransition"

        /**
         * Trims the name; label is not derived again.
         */
        override fun withName(name: String): AutomationTransition {
            return copy(name = name.trim())
        }

        override fun withLabel(label: String): AutomationTransition {
            return copy(label = label.trim())
        }

        /**
         * Replaces the target reference as given, with no check that it resolves.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition {
            return copy(toStep = toStep)
        }

        override fun withBendPoints(bendPoints: List<Point>): AutomationTransition {
            return copy(bendPoints = bendPoints)
        }

        /**
         * Copies the array into a new list.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition {
            return copy(bendPoints = bendPoints.toList())
        }

        /**
         * Computed on each access: every read builds a fresh array from bendPoints.
         */
        override val bendPointsArray: Array<Point> get() {
            return bendPoints.toTypedArray()
        }
    }


    /**
     * Recursive node of the data authoring tree. Each child is keyed by roleName and holds its own
     * list of children, so nesting can go to any depth. The helpers act only on direct children:
     * changing a grandchild means rebuilding its parent with withChildEntitiesItem, then doing the
     * same one level up.
     */
    @SerialName("DataAuthoringChildEntityDefinition")
    @Serializable
    data class DataAuthoringChildEntityDefinition(val roleName: String = "", val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()): ModelObject() {
        /**
         * Private here and exposed only through _transientId(); a new value is drawn for each
         * construction and each copy.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * childEntities is keyed by roleName, the same key that the duplicate check, the lookup
         * index and the replace and remove helpers below use.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "roleName" to ModelObjectMetadata.Field.LiteralValue(
                name = "roleName",
                value = roleName,
                literalType = LiteralType.String,
            ),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities",
                key = "roleName",
                acceptedTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                value = childEntities,
            ),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        /**
         * Trims roleName. If a renamed child is then passed to a parent's withChildEntitiesItem,
         * no entry matches the new roleName and the parent list stays unchanged, so remove the old
         * entry and add the renamed one instead.
         */
        fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition = copy(roleName = roleName.trim())

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities)

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities.toList())

        /**
         * A property rather than a function here; it builds a new array on every read.
         */
        val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()

        /**
         * Replaces all direct children whose roleName matches; the others keep their order.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition =
            copy(childEntities = childEntities.map{ if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })

        /**
         * Accepts only the type string WorkflowDefinition.DataAuthoringChildEntityDefinition and
         * creates a child with just roleName, stored untrimmed, and no children.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
            // Checked before the type, so an existing roleName fails first. For example, children
            // [customer] plus customer throws IllegalStateException.
            if (childEntities.any{ it.roleName == roleName }) error("Object with key 'roleName' already exists in this collection")
            val item = when(type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(roleName = roleName)
                else -> error("$type: unexpected type for childEntities")
            }
            // Appends at the end and leaves existing children in order.
            return copy(childEntities = childEntities + item)
        }

        /**
         * filterNot removes every child with that roleName, and the whole subtree beneath each
         * removed child goes with it.
         */
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities.filterNot { it.roleName == roleName })

        /**
         * Built once per instance; when roleNames repeat, associateBy keeps the last one.
         */
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]
    }





    // ------------------------------------------------------------------------------------------
    // DataAuthoringRootEntityDefinition
    // ------------------------------------------------------------------------------------------

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()
    ): ModelObject() {

        /**
         * Returns the qualified type string that DataAuthoringScope.withNewRootEntitiesItem
         * expects as its type argument.
         */
        override fun _type() = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        /**
         * Redrawn for each construction, including each copy made by the with* methods below.
         */
        @kotlinx.serialization.Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        override fun _transientId() = _transientId

        @kotlinx.serialization.Transient
        private val _constraints = setOf<Constraint.Internal.Custom>()

        override fun _constraints() = _constraints

        @kotlinx.serialization.Transient
        private val _externalConstraints = setOf<Constraint.External.Custom>()

        override fun _externalConstraints() = _externalConstraints

        /**
         * Five entries, one per constructor property. entity is a Reference, cardinality's
         * EnumValue lists every Cardinality constant through a lambda, and childEntities is keyed
         * by roleName with one accepted type string.
         */
        @kotlinx.serialization.Transient
        private val _fieldsMetadata = mapOf<String,ModelObjectMetadata.Field>(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.EnumValue("cardinality", cardinality, "Cardinality", { Cardinality.values().toSet() }),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities", "roleName", null, listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), childEntities)
        )

        override fun _fieldsMetadata() = _fieldsMetadata

        /**
         * Trims the name. DataAuthoringScope replaces and indexes root entities by name, so a
         * renamed root no longer matches its old entry in the scope.
         */
        fun withName(name: String): DataAuthoringRootEntityDefinition = copy(name = name.trim())

        fun withEntity(entity: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition = copy(entity = entity)

        fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition = copy(cardinality = cardinality)

        /**
         * Trims the alias text before storing it.
         */
        fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition = copy(semQLAlias = semQLAlias.trim())

        /**
         * No duplicate-roleName check here, unlike withNewChildEntitiesItem.
         */
        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition = copy(childEntities = childEntities)
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.toList())
        fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> = childEntities.toTypedArray()
        /**
         * Replaces direct children whose roleName matches; an item with an unmatched roleName
         * leaves the list as it is.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })
        /**
         * Same flow as the child class: duplicate roleName check, then the type string, then
         * append. It throws IllegalStateException directly, the same type that error throws
         * elsewhere.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            if (childEntities.any { it.roleName == roleName }) {
                throw IllegalStateException("Object with key 'roleName' already exists in this collection")
            }
            // The new child receives roleName positionally as its first constructor parameter and
            // starts with no children.
            return when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" ->
                    this.copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName))
                else -> throw IllegalStateException("${type}: unexpected type for childEntities")
            }
        }

        /**
         * Removes every direct child with that roleName, together with its subtree.
         */
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.filterNot { it.roleName == roleName })
        /**
         * Reads the index declared just below. It is already populated when this runs, because all
         * property initializers run during construction, before any method can be called.
         */
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]
        @kotlinx.serialization.Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }







        public companion object {
        }
    }


    public companion object {
    }


    /**
     * Each root override returns the root's own transient field declared near the top of the
     * class.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

    override fun _externalConstraints(): Set<Constraint.External.Custom> {
      return _externalConstraints
      }

    override fun _fieldsMetadata(): Map<String, Field> {
      return _fieldsMetadata
      }

    /**
     * Returns the same literal as the _type property at the top of the class.
     */
    override fun _type() = "WorkflowDefinition"




    // Holds the root entity definitions of a data authoring scope, with helpers
    // that return copies of the scope with entities added, replaced or removed.
    @Serializable
    @SerialName("DataAuthoringScope")
    data class DataAuthoringScope(
      val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(DataAuthoringRootEntityDefinition("Default")).orDefault(emptyList()),
    ) : ModelObject() {

      /**
       * Redrawn on construction and on every copy that the helpers below produce.
       */
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = setOf(
              )
      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = setOf(
          )
      /**
       * A single entry: rootEntities is keyed by name and accepts one type string, matching
       * withNewRootEntitiesItem.
       */
      @Transient
      private val _fieldsMetadata = mapOf(
                  "rootEntities" to Field.ObjectCollection("rootEntities", "name", null, listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),rootEntities, null, null, null)
          )

      override fun _constraints(): Set<Constraint.Internal.Custom> {
              return _constraints
      }
      override fun _externalConstraints(): Set<Constraint.External.Custom> {
          return _externalConstraints
      }
      override fun _fieldsMetadata(): Map<String, Field> {
          return _fieldsMetadata
      }
      override fun _type() = "WorkflowDefinition.DataAuthoringScope"

      override fun _transientId() = _transientId



      // Root entities indexed by name
      @Transient
      private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name}
      /**
       * No duplicate-name check; if names repeat, getRootEntitiesItem returns the last root with
       * that name.
       */
      fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities)

      /**
       * Copies the array into a new list.
       */
      fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): DataAuthoringScope {
        return copy(rootEntities = rootEntities.toList())
      }

      /**
       * Returns a new array on each call.
       */
      fun getRootEntitiesArray(): Array<DataAuthoringRootEntityDefinition> {
        return rootEntities.toTypedArray()
      }

      /**
       * Replaces each root whose name matches, in the same slot. With roots [Default], passing a
       * root named Default with a new alias gives one updated Default; passing a root named Other
       * changes nothing.
       */
      fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): DataAuthoringScope {
        return copy(rootEntities = rootEntities.map { 
          if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })
      }

      /**
       * Creates a root with only its name set. entity stays a default ModelObjectRef(),
       * cardinality is the first Cardinality constant, semQLAlias is empty and childEntities is
       * empty.
       */
      fun withNewRootEntitiesItem(type: String, name: String): DataAuthoringScope {
        // The duplicate check comes first, so a taken name fails before the type string is
        // examined.
        if (rootEntities.any { it.name == name }) {
          error("Object with key 'name' already exists in this collection")
        }

        // Unknown type strings reach error through a function reference. That branch has type
        // Nothing, so rootEntitiesItem is still typed as a root entity.
        val rootEntitiesItem = when (type) {
          "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name)
          else -> "$type: unexpected type for rootEntities".let(::error)
        }

        // Copies into a mutable list before appending, so the current scope's list is not
        // modified.
        return copy(rootEntities = rootEntities.toMutableList().apply { add(rootEntitiesItem) })

      }

      /**
       * removeAll runs on a fresh mutable copy and drops every root with that name; the original
       * instance keeps its list.
       */
      fun withoutRootEntitiesItem(name: String): DataAuthoringScope {
        return copy(rootEntities = rootEntities.toMutableList().apply {
          removeAll { it.name == name }
        })
      }
      /**
       * Returns null when absent; the name is matched exactly.
       */
      fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? {
        return rootEntitiesByKey[name]
      }
    }


    /**
     * Sealed base for the start and end events. It only redeclares name and position from Step, so
     * every event is a Step accepted in WorkflowDefinition.steps.
     */
    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {
        abstract override val name: String
        abstract override val position: Point
    }


    /**
     * A step with only a name and a position; unlike StartEvent, UserTask and Automation, it holds
     * no transitions.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(override val name: String = "", override val position: Point = Point()) : Event() {

        // Random per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Two entries. position is an ObjectValue because Point is itself a ModelObject with its
         * own metadata.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                literalType = LiteralType.String,
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                name = "position",
                value = position,
            ),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * Returns a copy of this object with the [name] property changed.
         */
        override fun withName(name: String): EndEvent = copy(name = name.trim())

        /**
         * Returns a copy of this object with the [position] property changed.
         */
        override fun withPosition(position: Point): EndEvent = copy(position = position)
    }



    /**
     * Attachment limits for the workflow. The size and count defaults start from 10000 and 5
     * passed through orDefault, and mime types from * passed through orDefault. The integers are
     * plain Int values with no range check here, so zero or negative values pass through the with*
     * methods unchanged.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
            /** The attachments maximum file size. */
            @SerialName("attachmentMaxFileSize")
            val attachmentMaxFileSize: Int = 10000.orDefault(0),
            /** The Maximum number of attachments. */
            @SerialName("attachmentMaxFileCount")
            val attachmentMaxFileCount: Int = 5.orDefault(0),
            @SerialName("attachmentMimeTypes")
            val attachmentMimeTypes: String? = "*".orDefault("")
    ): ModelObject() {

        /**
         * Each copy made by a with* method draws a new value.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Metadata describing each literal field of these properties
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
                "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileSize",
                        attachmentMaxFileSize, LiteralType.Integer),
                "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileCount",
                        attachmentMaxFileCount, LiteralType.Integer),
                "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue("attachmentMimeTypes",
                        attachmentMimeTypes, LiteralType.String)
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        /**
         * The map is declared with LiteralValue values but returned as Map<String, Field>. The
         * read-only Map is covariant in its value type, so no conversion happens.
         */
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        override fun _transientId(): String {
            return _transientId
        }

        override fun _type(): String {
            return "WorkflowDefinition.GeneralProperties"
        }

        /**
         * Stored as given; no bounds are enforced.
         */
        fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties {
            return copy(attachmentMaxFileSize = attachmentMaxFileSize)
        }

        fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties {
            return copy(attachmentMaxFileCount = attachmentMaxFileCount)
        }

        /**
         * The suppression is needed because the local val below reuses the parameter name; the
         * trimmed local is what reaches copy. The parameter is non-null, so this method cannot set
         * the nullable field to null.
         */
        @Suppress("NAME_SHADOWING")
        fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties {
            val attachmentMimeTypes = attachmentMimeTypes.trim()
            return copy(attachmentMimeTypes = attachmentMimeTypes)
        }
    }



    /**
     * Holds an optional reference to a collection, which is null until withCollection is called.
     * Its Reference path string contains ..entity.name, which names the entity field declared by
     * UserTask, the only class here that holds this type.
     */
    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<@Contextual Any>? = null
    ) : ModelObject() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata = mapOf(
            "collection" to ModelObjectMetadata.Field.Reference(
                "collection",
                collection,
                "//mda:entities[name=..entity.name].collections[*]"
            )
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"

        /**
         * Takes a non-null reference, so it cannot reset collection to null.
         */
        fun withCollection(collection: ModelObjectRef<Any>) = copy(collection = collection)
    }

    /**
     * Integer layout coordinates, both 0 by default, used for step positions and transition bend
     * points. Two points with equal x and y are equal even though their transient ids differ.
     */
    @Serializable
    @SerialName("Point")
    data class Point(
        val x: Int = 0,
        val y: Int = 0
    ) : ModelObject() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata = mapOf(
            "x" to ModelObjectMetadata.Field.LiteralValue("x", x, LiteralType.Integer),
            "y" to ModelObjectMetadata.Field.LiteralValue("y", y, LiteralType.Integer)
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.Point"

        /**
         * Copies with only x changed; y keeps its value.
         */
        fun withX(x: Int) = copy(x = x)

        /**
         * Copies with only y changed; x keeps its value.
         */
        fun withY(y: Int) = copy(y = y)
    }



    // Start event defines the beginning of the workflow.
    @Serializable
    @SerialName("StartEvent")
    public data class StartEvent(
        override val name: String = "",
        public override val position: Point = Point(),

        // The role required to initiate the workflow.
        // @type //role:roles[*]
        public val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,

        // The default priority given to created workflow steps during the workflow execution.
        public val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),

        // Startup context of the workflow.
        // @default
        public val startupContext: StartupContext = StartupContext(),

        // Startup parameters definition.
        // @default
        public val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),

        // Transition of the start event.
        // @default
        public val transition: StartEventTransition = StartEventTransition()

    ) : Event() {
      /**
       * _type() delegates to the getter-only _type property, and neither of them is serialized.
       */
      override fun _type() = _type
      val _type: String
        get() = "WorkflowDefinition.StartEvent"
      // Random 16 bytes decoded as text, used as an identifier that is not serialized.
      override fun _transientId() = _transientId
      @Transient val _transientId: String = Random.nextBytes(16).decodeToString()
      override fun _constraints() = _constraints
      override fun _externalConstraints() = _externalConstraints
      @Transient val _constraints: Set<Constraint.Internal.Custom> = emptySet()
      @Transient val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      override fun _fieldsMetadata() = _fieldsMetadata
      /**
       * Seven entries, one per constructor property. position, startupContext, startupParameters
       * and transition are ObjectValue entries; the role reference may be null; defaultPriority
       * lists every Priority constant.
       */
      @Transient val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
          "name" to LiteralValue("name", name, LiteralType.String),
          "position" to ObjectValue("position", position),
          "initiatorRequiredRole" to Reference("initiatorRequiredRole", initiatorRequiredRole, "//role:roles[*]"),
          "defaultPriority" to EnumValue("defaultPriority", defaultPriority, "Priority", { Priority.values().toSet() }),
          "startupContext" to ObjectValue("startupContext", startupContext),
          "startupParameters" to ObjectValue("startupParameters", startupParameters),
          "transition" to ObjectValue("transition", transition)
      )

      /**
       * Trims the name; every other StartEvent property is carried over unchanged.
       */
      override fun withName(name: String) = copy(name = name.trim())

      public override fun withPosition(position: Point) = copy(position = position)

      // @param initiatorRequiredRole The role required to initiate the workflow.
      // @type //role:roles[*]
      fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>) =
          copy(initiatorRequiredRole = initiatorRequiredRole)

      // @param defaultPriority The default priority given to created workflow steps during the workflow execution.
      fun withDefaultPriority(defaultPriority: Priority) =
          copy(defaultPriority = defaultPriority)

      // @param startupContext Startup context of the workflow.
      // @default
      fun withStartupContext(startupContext: StartupContext) =
          copy(startupContext = startupContext)

      // @param startupParameters Startup parameters definition.
      // @default
      fun withStartupParameters(startupParameters: StartupParametersDefinition) =
          copy(startupParameters = startupParameters)

      // @param transition Transition of the start event.
      // @default
      fun withTransition(transition: StartEventTransition) =
          copy(transition = transition)



        /**
         * Sets both values in one copy; the name is stored as passed, without the trimming that
         * withName applies.
         */
        fun withNameAndDefaultPriority(name: String, defaultPriority: Priority) = copy(name = name, defaultPriority = defaultPriority)

        /**
         * Secondary constructor: delegates with an explicit empty name and the given transition.
         * position, role, priority, startup context and startup parameters all stay at their
         * defaults.
         */
        constructor(transition : StartEventTransition) : this("", transition = transition) {
        }
    }



    /**
     * Settings the start event uses when a workflow begins. contextType starts at
     * AUTHOR_FROM_NOTHING through orDefault, and the authored entity, selection condition, parent
     * reference and parent condition all stay null until set.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(

        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),

        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,

        val conditionOnSelection: String? = null,

        val toParentReference: ModelObjectRef<@Contextual Any>? = null,

        val conditionOnParent: String? = null

    ) : ModelObject() {

        // Per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Five entries. The toParentReference path string filters on .authoredEntity.name, which
         * ties it to the authoredEntity value in this same object.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to ModelObjectMetadata.Field.EnumValue(
                "contextType", contextType, "StartupContextType",
                { StartupContextType.values().toSet() }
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

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.StartupContext"

        fun withContextType(contextType: StartupContextType): StartupContext {
            return copy(contextType = contextType)
        }

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext {
            return copy(authoredEntity = authoredEntity)
        }

        /**
         * Trims the condition text; none of these helpers can reset it back to null.
         */
        fun withConditionOnSelection(conditionOnSelection: String): StartupContext {
            return copy(conditionOnSelection = conditionOnSelection.trim())
        }

        fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext {
            return copy(toParentReference = toParentReference)
        }

        fun withConditionOnParent(conditionOnParent: String): StartupContext {
            return copy(conditionOnParent = conditionOnParent.trim())
        }


        /**
         * Getter-only duplicate of _type(); with no backing field, it is not serialized.
         */
        val _type: String
          get() = "WorkflowDefinition.StartupContext"
    }

    /**
     * The single outgoing edge of a StartEvent. It has the same four properties and metadata shape
     * as AutomationTransition, but it is held directly in StartEvent.transition rather than in a
     * name-keyed list.
     */
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val bendPoints: List<Point> = emptyList(),
    ) : Transition() {
      override fun _transientId() = _transientId
      @Transient
      val _transientId: String = Random.nextBytes(16).decodeToString()

      override fun _type() = _type
      val _type: String
        get() = "WorkflowDefinition.StartEventTransition"

      override fun _constraints() = _constraints
      @Transient
      val _constraints: Set<Constraint.Internal.Custom> = setOf()

      override fun _externalConstraints() = _externalConstraints
      @Transient
      val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      override fun _fieldsMetadata() = _fieldsMetadata
      /**
       * toStep defaults to ModelObjectRef() and bendPoints to an empty list, so a default
       * StartEvent starts with a transition whose target is that default reference.
       */
      @Transient
      val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
          "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
          "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
          "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
              "bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
      )

      override fun withName(name: String): StartEventTransition = copy(name = name.trim())

      override fun withLabel(label: String): StartEventTransition = copy(label = label.trim())

      override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)

      override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)

      override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList())

      /**
       * Builds a fresh array on every read.
       */
      override val bendPointsArray: Array<Point>
        get() = bendPoints.toTypedArray()
    }

    /**
     * Root override placed after the nested classes; it returns the root's own random id field.
     */
    override fun _transientId(): String = _transientId


    /**
     * Flags for which parameters a workflow start accepts. Description, comment, priority and
     * attachment support start true through orDefault. The due date and next-assignee support
     * flags and every Required flag start false.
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
    ) : ModelObject() {
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      // Every flag is exposed as a boolean literal field
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
        "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported",
            descriptionParamSupported, LiteralType.Boolean),
        "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported",
            commentParamSupported, LiteralType.Boolean),
        "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired",
            commentParamRequired, LiteralType.Boolean),
        "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported",
            priorityParamSupported, LiteralType.Boolean),
        "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported",
            dueDateParamSupported, LiteralType.Boolean),
        "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired",
            dueDateParamRequired, LiteralType.Boolean),
        "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported",
            nextTaskAssigneeSupported, LiteralType.Boolean),
        "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired",
            nextTaskAssigneeRequired, LiteralType.Boolean),
        "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported",
            attachmentParamSupported, LiteralType.Boolean),
        "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired",
            attachmentParamRequired, LiteralType.Boolean),
      )

      override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
      }

      override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
      }

      /**
       * Returns a map declared with LiteralValue values as Map<String, Field>, which the covariant
       * read-only Map allows.
       */
      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return _fieldsMetadata
      }

      override fun _transientId(): String {
        return _transientId
      }

      override fun _type(): String {
        return "WorkflowDefinition.StartupParametersDefinition"
      }

      /**
       * Each flag has its own setter, and none of them adjusts another flag, so setting a Required
       * flag does not turn on its Supported flag.
       */
      fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParametersDefinition {
        return copy(descriptionParamSupported = descriptionParamSupported)
      }

      fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition {
        return copy(commentParamSupported = commentParamSupported)
      }

      fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition {
        return copy(commentParamRequired = commentParamRequired)
      }

      fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition {
        return copy(priorityParamSupported = priorityParamSupported)
      }

      fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition {
        return copy(dueDateParamSupported = dueDateParamSupported)
      }

      fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition {
        return copy(dueDateParamRequired = dueDateParamRequired)
      }

      fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): StartupParametersDefinition {
        return copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)
      }

      fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): StartupParametersDefinition {
        return copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)
      }

      fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParametersDefinition {
        return copy(attachmentParamSupported = attachmentParamSupported)
      }

      fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParametersDefinition {
        return copy(attachmentParamRequired = attachmentParamRequired)
      }
    }



    /**
     * Sealed base of every element in WorkflowDefinition.steps. It requires a name, which serves
     * as the collection key, and a position, plus copy-returning setters for both. Subclasses
     * narrow the return type of these setters to themselves.
     */
    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        abstract val position: Point
        abstract val name: String

        abstract fun withPosition(position: Point): Step
        abstract fun withName(name: String): Step
    }

    /**
     * Adds a label and an optional icon to Step. UserTask and Automation are its subclasses here,
     * and both derive label from name by default.
     */
    @Serializable
    @SerialName("Task")
    sealed class Task : Step() {
        abstract override val name: String
        abstract override val position: Point
        abstract val label: String

        abstract fun withLabel(label: String): Task
        abstract val icon: String?

        abstract fun withIcon(icon: String): Task
    }

    /**
     * Sealed base for edges: a name, a label, a toStep reference to the target step, and layout
     * bend points with list and array setters. AutomationTransition, StartEventTransition and
     * UserTaskTransition implement it; only the automation and user task variants live in
     * name-keyed lists.
     */
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        abstract val name: String

        abstract fun withName(name: String): Transition
        abstract val label: String

        abstract fun withLabel(label: String): Transition
        abstract val toStep: ModelObjectRef<Any>

        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition
        abstract val bendPoints: List<Point>

        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        /**
         * An abstract val, so each implementation computes it on read rather than storing it.
         */
        abstract val bendPointsArray: Array<Point>
    }

    /**
     * A step done by a person. application is a reference, the optional role and condition apply
     * to assignees, taskType starts at the first TaskType constant, and assigneeCanRelease starts
     * true through orDefault. Its transitions are keyed by name and each carries its own parameter
     * flags.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val position: Point = Point(),
        // Falls back to a label derived from the name
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        val application: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: TaskType = TaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = emptyList()
    ) : Task() {
        /**
         * Index built in the constructor; the last transition wins when names repeat, and only
         * withTransitions or withTransitionsArray can create repeats.
         */
        @Transient
        private val transitionsByKey = transitions.associateBy { it.name }

        /**
         * These one-line setters take UserTask as their return type from copy. Text values (label,
         * icon, assigneeCondition) are trimmed; references, flags and nested objects are stored as
         * given.
         */
        override fun withPosition(position: Point) = copy(position = position)
        override fun withLabel(label: String) = copy(label = label.trim())
        override fun withIcon(icon: String) = copy(icon = icon.trim())
        fun withApplication(application: ModelObjectRef<Any>) = copy(application = application)
        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>) = copy(assigneeRequiredRole = assigneeRequiredRole)
        fun withAssigneeCondition(assigneeCondition: String) = copy(assigneeCondition = assigneeCondition.trim())
        fun withAssigneeCanRelease(assigneeCanRelease: Boolean) = copy(assigneeCanRelease = assigneeCanRelease)
        fun withTaskType(taskType: TaskType) = copy(taskType = taskType)
        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity)
        fun withStepper(stepper: ModelObjectRef<Any>) = copy(stepper = stepper)
        fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration) = copy(myTasksConfiguration = myTasksConfiguration)
        fun withTransitions(transitions: List<UserTaskTransition>) = copy(transitions = transitions)
        fun withTransitionsArray(transitions: Array<UserTaskTransition>) = copy(transitions = transitions.toList())
        fun getTransitionsArray() = transitions.toTypedArray()
        /**
         * Replaces every transition whose name matches; otherwise the list is returned unchanged.
         */
        fun withTransitionsItem(transitionsItem: UserTaskTransition) = copy(
            transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it }
        )

        /**
         * The duplicate test uses firstOrNull, then only WorkflowDefinition.UserTaskTransition is
         * accepted. The new transition carries only its name, so its flags keep their class
         * defaults; for example, commentParamSupported and userTaskCompletionRequired start true
         * through orDefault.
         */
        fun withNewTransitionsItem(type: String, name: String): UserTask {
            if (transitions.firstOrNull { it.name == name } != null) {
                error("Object with key 'name' already exists in this collection")
            }
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" -> {
                    val item = UserTaskTransition(name = name)
                    copy(transitions = transitions + item)
                }
                else -> error("$type: unexpected type for transitions")
            }
        }

        /**
         * Removes every transition with that name.
         */
        fun withoutTransitionsItem(name: String) = copy(
            transitions = transitions.filter { it.name != name }
        )

        /**
         * Returns null when absent; the return type is inferred as UserTaskTransition?.
         */
        fun getTransitionsItem(name: String) = transitionsByKey[name]


        // Random per-instance id, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Thirteen entries, one per constructor property. The stepper path string contains
         * .entity.name, which ties it to this task's entity field, and transitions accept one type
         * string keyed by name.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "application" to ModelObjectMetadata.Field.Reference(
                "application", application, "//mda:applications[*]"
            ),
            "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference(
                "assigneeRequiredRole", assigneeRequiredRole, "//role:roles[*]"
            ),
            "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue(
                "assigneeCondition", assigneeCondition, LiteralType.String
            ),
            "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue(
                "assigneeCanRelease", assigneeCanRelease, LiteralType.Boolean
            ),
            "taskType" to ModelObjectMetadata.Field.EnumValue(
                "taskType", taskType, "TaskType", { TaskType.values().toSet() }
            ),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "stepper" to ModelObjectMetadata.Field.Reference(
                "stepper", stepper, "//mda:entities[name=.entity.name].steppers[*]"
            ),
            "myTasksConfiguration" to ModelObjectMetadata.Field.ObjectValue(
                "myTasksConfiguration", myTasksConfiguration
            ),
            "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                "transitions", "name",
                types = listOf("WorkflowDefinition.UserTaskTransition"),
                value = transitions,
            ),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.UserTask"

        /**
         * Kept apart from the other setters but follows the same rule: it trims the name and keeps
         * the label.
         */
        override fun withName(name: String): UserTask = copy(name = name.trim())


        val _type: String
            get() = "WorkflowDefinition.UserTask"
    }

    /**
     * An edge out of a user task, with its own parameter flags for the action that follows it.
     * Comment and attachment support, userTaskCompletionRequired and showContinuationDialog start
     * true through orDefault. behaviorOnTransition starts at the first OnTransitionBehavior
     * constant, and every other flag starts false.
     */
    @SerialName("UserTaskTransition")
    @Serializable
    data class UserTaskTransition(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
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
        val showContinuationDialog: Boolean = true.orDefault(false)
    ) : Transition() {
        /**
         * Redrawn on every construction; it is left out of equals because it is not a constructor
         * property.
         */
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Twenty-one entries, one per constructor property, in declaration order. toStep and
         * requiredRole are Reference entries, behaviorOnTransition is an EnumValue listing every
         * OnTransitionBehavior constant, and bendPoints is an unkeyed collection of points.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name", name, LiteralType.String
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label", label, LiteralType.String
            ),
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep",
                toStep,
                "...steps[*]"
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                null,
                listOf("WorkflowDefinition.Point"),
                bendPoints
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue(
                "icon", icon, LiteralType.String
            ),
            "requiredRole" to ModelObjectMetadata.Field.Reference(
                "requiredRole",
                requiredRole,
                "//role:roles[*]"
            ),
            "enablementCondition" to ModelObjectMetadata.Field.LiteralValue(
                "enablementCondition", enablementCondition, LiteralType.String
            ),
            "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue(
                "availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean
            ),
            "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
                "nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean
            ),
            "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
                "nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean
            ),
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean
            ),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "commentParamSupported", commentParamSupported, LiteralType.Boolean
            ),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "commentParamRequired", commentParamRequired, LiteralType.Boolean
            ),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "priorityParamSupported", priorityParamSupported, LiteralType.Boolean
            ),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean
            ),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean
            ),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean
            ),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean
            ),
            "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue(
                "userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean
            ),
            "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue(
                "behaviorOnTransition",
                behaviorOnTransition,
                "OnTransitionBehavior",
                { OnTransitionBehavior.values().toSet() }),
            "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(
                "showContinuationDialog", showContinuationDialog, LiteralType.Boolean
            )
        )

        override fun _type() = _type
        val _type: String
            get() = "WorkflowDefinition.UserTaskTransition"

        /**
         * Trims the name; label keeps its current value.
         */
        override fun withName(name: String): UserTaskTransition {
            return copy(name = name.trim())
        }

        override fun withLabel(label: String): UserTaskTransition {
            return copy(label = label.trim())
        }

        override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition {
            return copy(toStep = toStep)
        }

        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition {
            return copy(bendPoints = bendPoints)
        }

        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition {
            return copy(bendPoints = bendPoints.toList())
        }

        override val bendPointsArray: Array<Point> get() {
            return bendPoints.toTypedArray()
        }

        /**
         * Trims the icon text. icon here belongs to this subclass, not to the Transition contract.
         */
        fun withIcon(icon: String): UserTaskTransition {
            return copy(icon = icon.trim())
        }

        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition {
            return copy(requiredRole = requiredRole)
        }

        /**
         * Trims the condition text before storing; it cannot be set back to null through this
         * method.
         */
        fun withEnablementCondition(enablementCondition: String): UserTaskTransition {
            return copy(enablementCondition = enablementCondition.trim())
        }

        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean): UserTaskTransition {
            return copy(availableFromMyTasks = availableFromMyTasks)
        }


        /**
         * Each of these flag setters changes one flag only, so a Required flag can be set without
         * its Supported flag.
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

        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean) = copy(userTaskCompletionRequired = userTaskCompletionRequired)

        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior) = copy(behaviorOnTransition = behaviorOnTransition)

        /**
         * Last of the flag setters; like the others, it leaves every other property, including
         * name and toStep, unchanged.
         */
        fun withShowContinuationDialog(showContinuationDialog: Boolean) = copy(showContinuationDialog = showContinuationDialog)
    }
}
