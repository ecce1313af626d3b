/*
 * Models a workflow definition as immutable, serializable value objects: a root holding
 * data-authoring root entities, a list of steps and general properties, with nested classes for
 * each step kind, transition and settings block. The with-methods return data-class copies, so the
 * receiver stays unchanged and each copy rebuilds its lookup maps and field metadata from its own
 * constructor values. Steps, events, tasks and transitions are sealed hierarchies that kotlinx
 * serialization encodes polymorphically by @SerialName, and the file annotation gives Any in
 * ModelObjectRef<Any> a contextual serializer. Keyed collections share one pattern: replace by
 * key, append by type string after a duplicate check, remove by key.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_005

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
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlinx.serialization.Contextual
import kotlin.text.decodeToString
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    val label: String = name.labelify().orDefault(""),
    val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
    val steps: List<Step> = emptyList(),
    val generalProperties: GeneralProperties = GeneralProperties()
) : VersionedModelObject() {
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 5)

    // Random per-instance id, never serialized
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Both constraint sets are fixed empty here. The underscore accessors and the public
     * constraints and externalConstraints properties near the end of the class all hand back these
     * same set instances.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor values, so the map describes this instance only and each
     * copy gets its own. Collection entries name the key property, name, that the item methods
     * use, plus the accepted type strings, which are the same strings withNewRootEntitiesItem and
     * withNewStepsItem switch on. The cast of generalProperties to ModelObject only widens its
     * static type, since GeneralProperties already extends ModelObject.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
        "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
            "rootEntities", "name",
            allowedTypes = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),
            items = rootEntities
        ),
        "steps" to ModelObjectMetadata.Field.ObjectCollection(
            "steps", "name",
            allowedTypes = listOf(
                "WorkflowDefinition.StartEvent",
                "WorkflowDefinition.EndEvent",
                "WorkflowDefinition.UserTask",
                "WorkflowDefinition.Automation",
                "WorkflowDefinition.Router"
            ),
            items = steps
        ),
        "generalProperties" to ModelObjectMetadata.Field.ObjectValue("generalProperties", generalProperties as ModelObject)
    )

    /**
     * Returns the random string made at construction, so two definitions that are equal by equals
     * below will normally report different ids, and every copy gets a new one.
     */
    override fun _transientId() = _transientId
    override fun _type() = "WorkflowDefinition"
    override fun _constraints() = _constraints
    override fun _externalConstraints() = _externalConstraints
    override fun _fieldsMetadata() = _fieldsMetadata
    /**
     * The location argument is ignored: every call builds a new UIComponent with the same
     * component name and an empty map, whatever location is passed.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
        return ModelObjectMetadata.UIComponent("WorkflowDefinitionComponent", emptyMap())
    }

    /**
     * Name-keyed maps back getRootEntitiesItem and getStepsItem. associateBy keeps the last
     * element for a repeated key, so if a list holds two items with one name, the getter returns
     * the later one, while the item-replace and item-remove methods act on both.
     */
    @Transient
    private val rootEntitiesByKey = rootEntities.associateBy { it.name }

    @Transient
    private val stepsByKey = steps.associateBy { it.name }

    /**
     * Trims before storing: withName("  Review ") stores "Review". The constructor itself does not
     * trim, so a name given there is kept exactly as passed.
     */
    fun withName(name: String) = copy(name = name.trim())

    fun withLabel(label: String) = copy(label = label.trim())

    /**
     * The list and array setters replace the whole collection as given, without the duplicate-name
     * check that withNewRootEntitiesItem applies. The array form copies into a new list and
     * getRootEntitiesArray builds a fresh array, so writing into either array afterwards leaves
     * this object untouched.
     */
    fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities)
    fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities.toList())
    fun getRootEntitiesArray() = rootEntities.toTypedArray()
    /**
     * Replaces by name rather than by position: each element whose name equals the argument's name
     * is swapped for the argument and order is kept. If no name matches, the result holds the same
     * items as before, so this method can never add an item.
     */
    fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition) = copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })
    /**
     * The duplicate check runs before the type switch, so a taken name throws
     * IllegalStateException from check even when the type string is also unknown. Only the one
     * type string listed is accepted; anything else also throws IllegalStateException. The new
     * item is built with just its name, takes constructor defaults for everything else and is
     * appended at the end of the list.
     */
    fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition {
        check(rootEntities.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
        val rootEntitiesItem: DataAuthoringRootEntityDefinition = when (type) {
            "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name = name)
            else -> throw IllegalStateException("$type: unexpected type for rootEntities")
        }
        return copy(rootEntities = rootEntities + rootEntitiesItem)
    }

    /**
     * Removes every item with that name; an unknown name yields a copy holding the same items.
     */
    fun withoutRootEntitiesItem(name: String): WorkflowDefinition {
        return copy(rootEntities = rootEntities.filter { it.name != name })
    }

    /**
     * Reads the map built at construction; returns null when no root entity has that name.
     */
    fun getRootEntitiesItem(name: String) = rootEntitiesByKey[name]

    /**
     * Same contract as the root-entity setters: the whole list is replaced as given with no name
     * check, and the array conversions copy in both directions.
     */
    fun withSteps(steps: List<Step>) = copy(steps = steps)
    fun withStepsArray(steps: Array<Step>) = copy(steps = steps.toList())
    fun getStepsArray() = steps.toTypedArray()
    fun withStepsItem(stepsItem: Step) = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })
    /**
     * Dispatches on the type string to build one of the five Step subclasses with only its name
     * set; the five accepted strings are the ones in the steps metadata. For example,
     * withNewStepsItem("WorkflowDefinition.Router", "r1") appends Router(name = "r1"), whose label
     * is derived from "r1" and whose routes list is empty. A taken name or any other string throws
     * IllegalStateException.
     */
    fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
        check(steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
        val stepsItem: Step = when (type) {
            "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
            "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
            "WorkflowDefinition.Router" -> Router(name = name)
            "WorkflowDefinition.Automation" -> Automation(name = name)
            "WorkflowDefinition.UserTask" -> UserTask(name = name)
            else -> throw IllegalStateException("$type: unexpected type for steps")
        }
        return copy(steps = steps + stepsItem)
    }

    /**
     * Only the steps list is filtered: transitions and routes held by other steps keep whatever
     * toStep reference they had, including one that named the removed step.
     */
    fun withoutStepsItem(name: String): WorkflowDefinition {
        return copy(steps = steps.filter { it.name != name })
    }

    /**
     * Null for an unknown name; with duplicate names the later step wins, as in stepsByKey.
     */
    fun getStepsItem(name: String) = stepsByKey[name]

    /**
     * Replaces the GeneralProperties value as a whole; single settings are changed through its own
     * with-methods and the result passed here.
     */
    fun withGeneralProperties(generalProperties: GeneralProperties) = copy(generalProperties = generalProperties)


    /**
     * Compares only the five constructor properties, in declaration order, so the random id, the
     * derived metadata and _specVersion never affect equality. Because the class is a data class,
     * the compiler still generates hashCode over the same five properties, which keeps equal
     * definitions hashing alike.
     */
    public override operator fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is WorkflowDefinition) return false

      if (name != other.name) return false
      if (label != other.label) return false
      if (rootEntities != other.rootEntities) return false
      if (steps != other.steps) return false
      if (generalProperties != other.generalProperties) return false

      return true
    }


    /**
     * Task step that runs an automation: it stores a type, an optional integration job reference
     * and submit-user expression, plus its own name-keyed list of transitions. Unlike the other
     * model objects here, its _transientId is the name it was built with, not a random string, so
     * two Automation instances with the same name report the same id.
     */
    @Serializable
    @SerialName("Automation")
    public data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        public val type: AutomationType = AutomationType.values().first(),
        public val integrationJob: ModelObjectRef<Any>? = null,
        public val submitUserExpression: String? = null,
        public val transitions: List<AutomationTransition> = emptyList()
    ) : Task() {
        // Transitions indexed by their name
        @Transient
        private val transitionsByKey: Map<String, AutomationTransition> = transitions.associateBy { it.name }

        override fun _type(): String = "WorkflowDefinition.Automation"

        override fun withName(name: String): Automation = copy(name = name.trim())

        override fun withPosition(position: Point): Automation = copy(position = position)

        override fun withLabel(label: String): Automation = copy(label = label.trim())

        /**
         * Takes a non-null string and trims it; icon is nullable only through the constructor, so
         * no with-method can set it back to null.
         */
        override fun withIcon(icon: String): Automation = copy(icon = icon.trim())

        /**
         * The constructor default for type is the first constant declared in AutomationType, so
         * reordering that enum changes what a new automation starts with.
         */
        public fun withType(type: AutomationType): Automation = copy(type = type)

        /**
         * Like withSubmitUserExpression below, this takes a non-null argument, so clearing
         * integrationJob or submitUserExpression back to null needs copy or the constructor
         * directly.
         */
        public fun withIntegrationJob(integrationJob: ModelObjectRef<Any>):
                Automation = copy(integrationJob = integrationJob)

        public fun withSubmitUserExpression(submitUserExpression: String):
                Automation = copy(submitUserExpression = submitUserExpression.trim())

        public fun withTransitions(transitions: List<AutomationTransition>): Automation =
                copy(transitions = transitions)

        public fun withTransitionsArray(transitions: Array<AutomationTransition>): Automation =
                copy(transitions = transitions.toList())

        /**
         * Replace-by-name with the same rules as the root's item methods: matching items are
         * swapped in place, and an unknown name leaves the list as it was.
         */
        public fun withTransitionsItem(transitionsItem: AutomationTransition): Automation =
                copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })

        /**
         * Checks the name first, then accepts only the AutomationTransition type string; both
         * failures throw IllegalStateException. The new transition is appended with only its name,
         * so its toStep is the default ModelObjectRef() until withTransitionsItem replaces it with
         * a configured copy.
         */
        public fun withNewTransitionsItem(type: String, name: String): Automation {
            check(transitions.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            return when (type) {
                "WorkflowDefinition.AutomationTransition" -> {
                    val item = AutomationTransition(name = name)
                    copy(transitions = transitions + item)
                }
                else -> throw IllegalStateException(
                        "$type: unexpected type for transitions")
            }
        }

        /**
         * filterNot drops every transition with that name; nested data is not touched.
         */
        public fun withoutTransitionsItem(name: String): Automation = copy(transitions =
                transitions.filterNot { it.name == name })

        /**
         * Null for an unknown name; with duplicate names the later transition is returned.
         */
        public fun getTransitionsItem(name: String): AutomationTransition? = this.transitionsByKey[name]

        /**
         * A property rather than a getter method, unlike the root class; each read builds a new
         * array, so changes to it do not reach the transitions list.
         */
        public val transitionsArray: Array<AutomationTransition>
            get() = transitions.toTypedArray()

        /**
         * Because this id follows the name, a copy with an unchanged name keeps the same id,
         * whereas a rename through withName changes it.
         */
        @Transient
        private val _transientId: String = name

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * The transitions entry passes null as its third argument and lists AutomationTransition
         * as the only accepted type. The type entry receives a lambda, so the set of
         * AutomationType values is built only when a consumer of the metadata invokes it.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
                "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
                "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
                "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
                "type"
                to ModelObjectMetadata.Field.EnumValue("type", type, "AutomationType", { AutomationType.values().toSet() }),
                "integrationJob" to ModelObjectMetadata.Field.Reference("integrationJob", integrationJob, "//mda:modelJobs[*]"),
                "submitUserExpression" to ModelObjectMetadata.Field.LiteralValue("submitUserExpression", submitUserExpression, LiteralType.String),
                "transitions" to ModelObjectMetadata.Field.ObjectCollection("transitions", "name", null,
                listOf("WorkflowDefinition.AutomationTransition"), transitions))

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId
    }



    /**
     * Transition to a target step, with the placement of its label, its bend points and an optional label.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val name: String = "",
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        val label: String? = name.labelify().orDefault("")
    ) : Transition() {
        // Random identifier, not part of the serialized form
        @Transient private val _transientId = Random.nextBytes(16).decodeToString()
        /**
         * Empty constraint sets, returned by the inherited accessors.
         */
        @Transient private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /**
         * Metadata for the five Transition properties plus label. toStep is paired with the path
         * expression "...steps[*]", as in the other transition classes. bendPoints passes null
         * where the name-keyed collections pass "name", so its items have no key property.
         */
        @Transient private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String
            ),
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep",
                toStep,
                "...steps[*]"
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                "labelDistance",
                labelDistance,
                LiteralType.Number
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                "labelOffset",
                labelOffset,
                LiteralType.Number
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                null,
                listOf("WorkflowDefinition.Point"),
                bendPoints
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String
            )
        )

        /**
         * toStep is stored as given; nothing in this class resolves it or checks that it points at
         * a step of the enclosing definition.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>) =
            copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double) =
            copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double) =
            copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>) =
            copy(bendPoints = bendPoints)

        /**
         * The array is copied into a new list, and getBendPointsArray returns a fresh array, so
         * neither array is shared with this object.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>) =
            copy(bendPoints = bendPoints.toList())

        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

        /**
         * Takes non-null text and trims it, although label itself is nullable in the constructor.
         */
        fun withLabel(label: String) =
            copy(label = label.trim())

        /**
         * _type() reads the _type property instead of repeating the literal, so the two always
         * give the same string.
         */
        override fun _type() = _type
        override fun _transientId() = _transientId
        val _type: String
          get() = "WorkflowDefinition.AutomationTransition"

        /**
         * Trims the new name; a label derived from the old name is carried over unchanged by copy.
         */
        override fun withName(name: String): AutomationTransition =
          copy(name = name.trim())
    }


    /**
     * Empty companion; the serialization plugin places the generated serializer() accessor on it.
     */
    companion object

    /**
     * Entity definition destined to be used in data authoring as a data authoring child entity.
     **/
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition constructor(
        /**
         * Unique name (inside an entity definition) of the role that the child entity is playing regarding the parent entity.
         **/
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        /**
         * Empty companion, which the serialization plugin uses for the generated serializer()
         * accessor.
         */
        companion object

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        /**
         * This field contains the type of the object. This value is constant for the object class.
         **/
        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        /**
         * Custom internal constraints defined on the object attributes.
         **/
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        /**
         * Custom external constraints defined on the object attributes.
         **/
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        /**
         * Field metadata for the current object.
         **/
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        /**
         * Random id generated when this instance is created. It is not serialized and is not the natural id of the object.
         **/
        override fun _transientId(): String = _transientId

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * childEntities is keyed by roleName, not name; withNewChildEntitiesItem,
         * withChildEntitiesItem and the lookup map below all match on that same key.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "roleName" to ModelObjectMetadata.Field.LiteralValue(
                name = "roleName",
                value = roleName,
                type = LiteralType.String,
            ),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities",
                key = "roleName",
                types = listOf(
                    "WorkflowDefinition.DataAuthoringChildEntityDefinition"
                ),
                value = childEntities,
            )
        )

        /**
         * The structure is recursive: each child holds its own childEntities list and its own map,
         * so getChildEntitiesItem looks only one level down; reaching a grandchild means calling
         * it again on the returned child.
         */
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

        /**
         * Unique name (inside an entity definition) of the role that the child entity is playing regarding the parent entity.
         *
         * The returned instance is a copy of this object with roleName modified (trimmed).
         **/
        fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition = copy(roleName = roleName.trim())

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities)

        /**
         * The array is copied into a list, so later writes to the caller's array leave this object
         * as it is.
         */
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities.toList())
        /**
         * Get a copy of the collection of `DataAuthoringChildEntityDefinition` as an array.
         *
         * *Modifying the result will not change the model state.*
         **/
        val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()

        /**
         * Matches on roleName at this level only. To change a nested child, fetch it, change it,
         * and pass the changed copy back here; each ancestor up to the root then has to be copied
         * the same way.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition {
            return copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) { childEntitiesItem } else { it } })
        }

        /**
         * error() throws IllegalStateException, as check() does elsewhere. On a parent already
         * holding roleName "lines", withNewChildEntitiesItem(anyType, "lines") throws before the
         * type string is looked at; only the DataAuthoringChildEntityDefinition string is
         * accepted.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
            if (childEntities.any { it.roleName == roleName }) {
                error("Object with key 'roleName' already exists in this collection")
            }
            return when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName = roleName))
                else -> error("$type: unexpected type for childEntities")
            }
        }

        /**
         * Removes every direct child with that roleName; deeper levels are not searched.
         */
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition = copy(childEntities = childEntities.filterNot { it.roleName == roleName })

        /**
         * Null when no direct child has that roleName.
         */
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]
    }

    /**
     * Root entity for data authoring: it pairs a name with an entity reference, a cardinality, an
     * alias and a tree of child entities keyed by roleName. Its transient members are public,
     * unlike most siblings, but they are still derived at construction and left out of
     * serialization. The cardinality default is the first constant declared in Cardinality.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
      val name: String = "",

      val entity: ModelObjectRef<Any> = ModelObjectRef(),

      val cardinality: Cardinality = Cardinality.values().first(),

      val semQLAlias: String = "",

      @SerialName("childEntities")
      val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {

      /**
       * Random per-instance id that is not serialized; every copy gets a new one.
       */
      @Transient
      val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      val _constraints: Set<Constraint.Internal.Custom> = setOf()

      @Transient
      val _externalConstraints: Set<Constraint.External.Custom> = setOf()

      /**
       * Describes the five constructor properties; entity is paired with the path expression
       * //mda:entities[*], and childEntities is keyed by roleName with the child definition class
       * as its only accepted type.
       */
      @Transient
      val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
          objectName = "name",
          value = name,
          literalType = LiteralType.String,
        ),
        "entity" to ModelObjectMetadata.Field.Reference(
          objectName = "entity",
          value = entity,
          query = """//mda:entities[*]""",
        ),
        "cardinality" to ModelObjectMetadata.Field.EnumValue(
          objectName = "cardinality",
          value = cardinality,
          enumName = "Cardinality",
          values = { Cardinality.values().toSet() },
        ),
        "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
          objectName = "semQLAlias",
          value = semQLAlias,
          literalType = LiteralType.String,
        ),
        "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
          objectName = "childEntities",
          key = "roleName",
          value = childEntities,
          supportedTypes = listOf(
            "WorkflowDefinition.DataAuthoringChildEntityDefinition",
          ),
        ),
      )

      // Child entities indexed by their role name
      @Transient
      private val childEntitiesByKey = childEntities.associateBy {
        it.roleName
      }

      /**
       * Name and alias are trimmed; entity and cardinality are stored exactly as given.
       */
      fun withName(name: String) =
          copy(name = name.trim())

      fun withEntity(entity: ModelObjectRef<Any>) =
          copy(entity = entity)

      fun withCardinality(cardinality: Cardinality) =
          copy(cardinality = cardinality)

      /**
       * withSemQLAlias("  c ") stores "c"; the constructor default for the alias is an empty
       * string.
       */
      fun withSemQLAlias(semQLAlias: String) =
          copy(semQLAlias = semQLAlias.trim())

      /**
       * The list is taken as given, so two children sharing a roleName are not rejected here,
       * unlike in withNewChildEntitiesItem.
       */
      @Suppress("UNCHECKED_CAST")
      fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(
          childEntities = childEntities
      )

      @Suppress("UNCHECKED_CAST")
      fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(
          childEntities =
              childEntities.toList()
      )


      @Suppress("UNCHECKED_CAST")
      fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> =
          childEntities.toTypedArray()

      /**
       * Swaps each direct child whose roleName matches the argument's roleName, keeping order;
       * with no match the list is unchanged.
       */
      @Suppress("UNCHECKED_CAST")
      fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) = copy(
          childEntities =
              childEntities.map {
                  if (it.roleName == childEntitiesItem.roleName) {
                      childEntitiesItem
                  } else it
              }
      )

      /**
       * find(...) == null is the duplicate test, so a taken roleName makes check throw
       * IllegalStateException. The new child is built positionally with roleName as its first
       * parameter and an empty childEntities list, then appended at the end.
       */
      fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
          check(childEntities.find { it.roleName == roleName } == null) {
              "Object with key 'roleName' already exists in this collection"
          }
          return when (type) {
              "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> copy(
                  childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName)
              )
              else -> error("$type: unexpected type for childEntities")
          }
      }

      /**
       * Drops every direct child with that roleName; nested children of other entries stay as they
       * are.
       */
      @Suppress("UNCHECKED_CAST")
      fun withoutChildEntitiesItem(roleName: String) = copy(
          childEntities =
              childEntities.filter {
                  it.roleName != roleName
              }
      )

      /**
       * One-level lookup; null for an unknown roleName.
       */
      fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? =
          childEntitiesByKey[roleName]


        /**
         * Empty companion used by the serialization plugin for the generated serializer()
         * accessor.
         */
        companion object {}

        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        override fun _transientId(): String = _transientId
    }

    /**
     * Public read-only views of the root's type string and its private sets and map; they return
     * the same instances as the underscore methods.
     */
    val _type: String
      get() = "WorkflowDefinition"

    val constraints: Set<Constraint.Internal.Custom>
        get() = _constraints

    val externalConstraints: Set<Constraint.External.Custom>
        get() = _externalConstraints

    val fieldsMetadata: Map<String, ModelObjectMetadata.Field>
        get() = _fieldsMetadata

    /**
     * Integer coordinate used for step positions and transition bend points. It overrides
     * toString, equals and hashCode so that only x and y count for equality and hashing, leaving
     * out the random id and the metadata. Each coordinate defaults to 0.
     */
    @Serializable
    @SerialName("Point")
    data class Point(
        val x: Int = 0,
        val y: Int = 0,
    ) : ModelObject() {
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _type(): String = "WorkflowDefinition.Point"

        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = setOf()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Metadata entries are Integer literals, one per coordinate, built from the values passed
         * to the constructor.
         */
        @Transient
        val _fieldsMetadata = mapOf(
            "x" to ModelObjectMetadata.Field.LiteralValue("x", x, LiteralType.Integer),
            "y" to ModelObjectMetadata.Field.LiteralValue("y", y, LiteralType.Integer)
        )

        /**
         * withX and withY copy the point with one coordinate replaced; the copy gets a new random
         * id.
         */
        fun withX(x: Int) =
            copy(x = x)

        fun withY(y: Int) =
            copy(y = y)










        /**
         * Multi-line text: Point(1, 2) gives the line "WorkflowDefinition.Point(", then "  x=1,",
         * "  y=2,", the two constraint sets and the metadata map on their own lines, and a closing
         * parenthesis with no trailing newline.
         */
        override fun toString(): String = buildString {
            append("WorkflowDefinition.")
            appendLine("Point(")
            appendLine("  x=$x,")
            appendLine("  y=$y,")
            appendLine("  _constraints=$_constraints,")
            appendLine("  _externalConstraints=$_externalConstraints,")
            appendLine("  _fieldsMetadata=$_fieldsMetadata,")
            append(")")
        }

        /**
         * Equality is by value: two Points with the same x and y are equal, whatever their
         * _transientId.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requiring the exact same runtime class keeps a Point from ever matching another
            // ModelObject type.
            if (javaClass != other?.javaClass) return false

            other as Point

            return x == other.x && y == other.y
        }

        /**
         * Hashes the same fields equals() compares, so equal Points always share a hash.
         */
        override fun hashCode(): Int {
            // Folds the coordinates as 31 * x + y: Point(2, 5) hashes to 67. Int arithmetic wraps
            // on overflow for large coordinates, and equal points still compute the same value.
            return 31 * x + y
        }
    }

    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        abstract val name: String
        abstract fun withName(name: String): Step
        abstract val position: Point
        abstract fun withPosition(position: Point): Step

        /**
         * The sole purpose of this class is to create
         * a subfolder in the tree above all Step subclasses
         */
        class Folder internal constructor()
    }

    /**
     * Sealed base shared by StartEvent and EndEvent; it adds no members and only redeclares name
     * and position as abstract.
     */
    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {
        abstract override val name: String
        abstract override val position: Point
    }

    /**
     * Terminal step holding only a name and a position; it has no label and no outgoing
     * transition.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        override val name: String = "",
        override val position: Point = Point(),
    ) : Event() {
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
         * Two entries only: name as a String literal and position as a nested object value.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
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

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * Trims the new name; position is stored as given.
         */
        override fun withName(name: String): EndEvent = copy(name = name.trim())

        override fun withPosition(position: Point): EndEvent = copy(position = position)
    }


    /**
     * Attachment limits for the workflow. Each default passes a literal through orDefault with a
     * fallback, so the value a new instance gets depends on that helper. attachmentMimeTypes is
     * nullable in the constructor, but withAttachmentMimeTypes only accepts non-null text.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
        val attachmentMaxFileSize: Int = 10000.orDefault(0),
        val attachmentMaxFileCount: Int = 5.orDefault(0),
        val attachmentMimeTypes: String? = "*".orDefault(""),
    ) : ModelObject() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * Declared as a map of LiteralValue and returned through _fieldsMetadata() as a map of
         * Field; Map is covariant in its value type, so no conversion or copy is needed.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue(
                name = "attachmentMaxFileSize",
                value = attachmentMaxFileSize,
                type = LiteralType.Integer,
            ),
            "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue(
                name = "attachmentMaxFileCount",
                value = attachmentMaxFileCount,
                type = LiteralType.Integer,
            ),
            "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue(
                name = "attachmentMimeTypes",
                value = attachmentMimeTypes,
                type = LiteralType.String,
            ),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.GeneralProperties"

        /**
         * Stored as given with no range check, so zero or negative sizes pass through unchanged.
         */
        fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties = copy(attachmentMaxFileSize = attachmentMaxFileSize)

        /**
         * Number of max attachments per instance. Defaults to 5.
         */
        fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties = copy(attachmentMaxFileCount = attachmentMaxFileCount)

        /**
         * The given mime types are stored trimmed.
         */
        fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties = copy(attachmentMimeTypes = attachmentMimeTypes.trim())
    }



    /**
     * Holds a single optional collection reference. withCollection needs a non-null argument, so
     * only copy or the constructor can reset it to null; the metadata pairs the reference with a
     * path expression that refers to entity.name.
     */
    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<Any>? = null,
    ) : ModelObject() {
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"

        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = setOf()

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        override fun _fieldsMetadata() = _fieldsMetadata
        @Transient
        val _fieldsMetadata = mapOf(
            "collection" to ModelObjectMetadata.Field.Reference(
                "collection",
                collection,
                "//mda:entities[name=..entity.name].collections[*]"
            )
        )

        fun withCollection(collection: ModelObjectRef<Any>) =
            copy(collection = collection)
    }

    /**
     * A router's outgoing branch: a Transition with a label and an optional condition string. The
     * with-methods trim name, label and condition and store references, label placement and bend
     * points as given.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        override val name: String = "",
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val label: String = name.labelify().orDefault(""),
        val condition: String? = null
    ) : Transition() {
        override fun withName(name: String): Route {
            return copy(name = name.trim())
        }
        override fun withToStep(toStep: ModelObjectRef<Any>): Route {
            return copy(toStep = toStep)
        }
        override fun withLabelDistance(labelDistance: Double): Route {
            return copy(labelDistance = labelDistance)
        }
        override fun withLabelOffset(labelOffset: Double): Route {
            return copy(labelOffset = labelOffset)
        }
        override fun withBendPoints(bendPoints: List<Point>): Route {
            return copy(bendPoints = bendPoints)
        }
        /**
         * Copies the array into a new list; getBendPointsArray below returns a fresh array each
         * call.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): Route {
            return copy(bendPoints = bendPoints.toList())
        }
        override fun getBendPointsArray(): Array<Point> {
            return bendPoints.toTypedArray()
        }
        fun withLabel(label: String): Route {
            return copy(label = label.trim())
        }
        /**
         * Takes non-null text and trims it, so a condition cannot be cleared to null through this
         * method.
         */
        fun withCondition(condition: String): Route {
            return copy(condition = condition.trim())
        }

        /**
         * Metadata for all seven constructor properties, built from the values at construction;
         * toStep uses the same path expression as the other transitions.
         */
        override fun _fieldsMetadata() = _fieldsMetadata
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
                "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
                "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
                "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
                "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints),
                "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
                "condition" to ModelObjectMetadata.Field.LiteralValue("condition", condition, LiteralType.String)
            )

        // Random per-instance id, never serialized
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.nextBytes(16).decodeToString()
        /**
         * The type string exists as both a property and a method with the same literal; changing
         * one without the other would make them disagree.
         */
        val _type: String
            get() = "WorkflowDefinition.Route"
        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        override fun _type(): String = "WorkflowDefinition.Route"
    }

    /**
     * Branching step: an ordered list of Route objects keyed by name. Routes follow the shared
     * collection pattern: replace by name, append by type string after a duplicate check, remove
     * by name.
     */
    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        val label: String = name.labelify().orDefault(""),
        val routes: List<Route> = listOf()
    ): Step() {
        // Routes indexed by their name, used by getRoutesItem
        @Transient
        private val routesByKey = routes.associateBy { it.name }

        /**
         * this.copy carries label and routes over unchanged; only the name changes, trimmed.
         */
        override fun withName(name: String): Router {
            return this.copy(name = name.trim())
        }

        override fun withPosition(position: Point): Router {
            return this.copy(position = position)
        }

        fun withLabel(label: String): Router {
            return this.copy(label = label.trim())
        }

        /**
         * Replaces the routes list as given, with no duplicate-name check; the array form copies
         * into a new list.
         */
        fun withRoutes(routes: List<Route>): Router {
            return this.copy(routes = routes)
        }

        fun withRoutesArray(routes: Array<Route>): Router {
            return this.copy(routes = routes.toList())
        }

        fun getRoutesArray(): Array<Route> {
            return this.routes.toTypedArray()
        }

        /**
         * Swaps each route whose name matches the argument's name, keeping route order; an unknown
         * name leaves the list unchanged.
         */
        fun withRoutesItem(routesItem: Route): Router {
            return this.copy(routes = this.routes.map { if (it.name == routesItem.name) routesItem else it })
        }

        /**
         * error() throws IllegalStateException for a taken name and for any type other than the
         * Route string. On a router with routes [no],
         * withNewRoutesItem("WorkflowDefinition.Route", "yes") returns routes [no, yes], the new
         * route holding the default toStep and a null condition.
         */
        fun withNewRoutesItem(type: String, name: String): Router {
            if (this.routes.any { it.name == name }) {
                error("Object with key 'name' already exists in this collection")
            }
            return when (type) {
                "WorkflowDefinition.Route" -> {
                    val item = Route(
                        name = name
                    )
                    this.copy(routes = this.routes + item)
                }
                else -> error("$type: unexpected type for routes")
            }
        }

        /**
         * Removes every route with that name; steps that point at this router are not touched.
         */
        fun withoutRoutesItem(name: String): Router {
            return this.copy(routes = this.routes.filter { it.name != name })
        }

        fun getRoutesItem(name: String): Route? {
            return this.routesByKey[name]
        }

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        override fun _type(): String {
            return "WorkflowDefinition.Router"
        }

        override fun _transientId(): String {
            return _transientId
        }

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        /**
         * routes is keyed by name and accepts only the Route type string, matching
         * withNewRoutesItem.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = this.name,
                literalType = LiteralType.String
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                name = "position",
                value = this.position
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                name = "label",
                value = this.label,
                literalType = LiteralType.String
            ),
            "routes" to ModelObjectMetadata.Field.ObjectCollection(
                name = "routes",
                key = "name",
                types = listOf("WorkflowDefinition.Route"),
                value = this.routes
            )
        )
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }
    }

    /**
     * Entry step: besides name and position it holds the initiator role, a default priority, the
     * startup context and parameters, and a single outgoing transition rather than a list. It
     * overrides toString, hashCode and equals over the same eight constructor properties, so the
     * random id and metadata never take part.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        val label: String? = orDefault(labelify(name), ""),
        val initiatorRequiredRole: ModelObjectRef<Any>? = null,
        val defaultPriority: Priority = orDefault(Priority.NORMAL, Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition()
    ) : Event() {

        // Random per-instance identifier, not serialized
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
         * The initiator role is paired with the path expression //role:roles[*], and the priority
         * entry receives a lambda that builds the Priority value set only when invoked.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
                "initiatorRequiredRole",
                initiatorRequiredRole,
                "//role:roles[*]"
            ),
            "defaultPriority" to ModelObjectMetadata.Field.EnumValue(
                "defaultPriority",
                defaultPriority,
                "Priority",
                { Priority.values().toSet() }
            ),
            "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
            "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
            "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition)
        )

        override fun _type(): String = "WorkflowDefinition.StartEvent"

        override fun withName(name: String): StartEvent = copy(name = name.trim())

        override fun withPosition(position: Point): StartEvent = copy(position = position)

        /**
         * Trims non-null text; label stays nullable only through the constructor.
         */
        fun withLabel(label: String): StartEvent = copy(label = label.trim())

        fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
            copy(initiatorRequiredRole = initiatorRequiredRole)

        /**
         * The constructor default passes Priority.NORMAL through orDefault, with the first
         * declared Priority constant as fallback.
         */
        fun withDefaultPriority(defaultPriority: Priority): StartEvent = copy(defaultPriority = defaultPriority)

        fun withStartupContext(startupContext: StartupContext): StartEvent = copy(startupContext = startupContext)

        fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
            copy(startupParameters = startupParameters)

        /**
         * Replaces the single outgoing transition as a whole; to retarget it, pass
         * transition.withToStep(...) here.
         */
        fun withTransition(transition: StartEventTransition): StartEvent = copy(transition = transition)





        /**
         * One line listing the eight constructor properties; the position part embeds Point's own
         * multi-line toString.
         */
        override fun toString(): String = "StartEvent(name=$name, position=$position, label=$label, " +
            "initiatorRequiredRole=$initiatorRequiredRole, defaultPriority=$defaultPriority, " +
            "startupContext=$startupContext, startupParameters=$startupParameters, transition=$transition)"

        /**
         * Standard 31-multiplier fold in the same order that equals compares; label and
         * initiatorRequiredRole add 0 when null. For name "a", whose hash is 97, the second step
         * gives 97 * 31 + position.hashCode(), and so on.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + position.hashCode()
            result = 31 * result + (label?.hashCode() ?: 0)
            result = 31 * result + (initiatorRequiredRole?.hashCode() ?: 0)
            result = 31 * result + defaultPriority.hashCode()
            result = 31 * result + startupContext.hashCode()
            result = 31 * result + startupParameters.hashCode()
            result = 31 * result + transition.hashCode()
            return result
        }

        /**
         * Equal only to another StartEvent with all eight properties equal; position compares
         * through Point.equals, so the points' random ids do not matter.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StartEvent) return false

            if (name != other.name) return false
            if (position != other.position) return false
            if (label != other.label) return false
            if (initiatorRequiredRole != other.initiatorRequiredRole) return false
            if (defaultPriority != other.defaultPriority) return false
            if (startupContext != other.startupContext) return false
            if (startupParameters != other.startupParameters) return false
            if (transition != other.transition) return false

            return true
        }
    }


    /** Represents the outgoing transition of a `StartEvent` step. */
    @Serializable @SerialName("StartEventTransition")
    data class StartEventTransition(
        /** The transition's name. */
        override val name: String = "",
        /** The step targeted by the transition. */
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        /** The transition label's distance to its source. */
        override val labelDistance: Double = 0.5.orDefault(0.0),
        /** The transition label's offset. */
        override val labelOffset: Double = 0.0,
        /** The transition's bend points. */
        override val bendPoints: List<Point> = listOf(),
    ) : Transition() {
        /**
         * Has no label and no extra setters; its seven methods below are exactly the Transition
         * contract.
         */
        override fun _type() = "WorkflowDefinition.StartEventTransition"
        /** A random identifier for this model object. */
        override fun _transientId() = _transientId
        @Transient
        val _transientId: String = Random.Default.nextBytes(16).decodeToString()
        /** The custom value constraints on this model object's properties. */
        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = setOf()
        /** The custom between-object constraints on this model object. */
        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /** The field definitions for this model object. */
        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Five entries, one per constructor property; there is no label entry because this
         * transition has no label.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                literalType = LiteralType.String
            ),
            "toStep" to ModelObjectMetadata.Field.Reference(
                name = "toStep",
                nodeName = "...steps[*]",
                value = toStep
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                name = "labelDistance",
                value = labelDistance,
                literalType = LiteralType.Number
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                name = "labelOffset",
                value = labelOffset,
                literalType = LiteralType.Number
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                typePropertyPath = listOf("WorkflowDefinition.Point"),
                value = bendPoints
            )
        )
        /**
         * Only the name is trimmed; the remaining values are stored as given, and the array
         * conversions copy.
         */
        override fun withName(name: String): StartEventTransition = copy(name = name.trim())
        override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)
        override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance)
        override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset)
        override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)
        override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList<Point>())
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray<Point>()
    }



    /**
     * Describes how a workflow starts: a context type plus an optional authored entity, a parent
     * reference and two condition strings. Each setter changes one field, so switching contextType
     * leaves the entity, reference and conditions as they were. The contextType default passes
     * AUTHOR_FROM_NOTHING through orDefault, with the first declared constant as fallback.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null
    ): ModelObject() {

        // Per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * The toParentReference path expression refers to .authoredEntity.name, a value held in
         * this same object, and withAuthoredEntity leaves toParentReference unchanged.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to ModelObjectMetadata.Field.EnumValue("contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() }),
            "authoredEntity" to ModelObjectMetadata.Field.Reference("authoredEntity", authoredEntity, "//mda:entities[*]"),
            "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String),
            "toParentReference" to ModelObjectMetadata.Field.Reference("toParentReference", toParentReference, "//mda:referenceRels[toRoleName=.authoredEntity.name]"),
            "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue("conditionOnParent", conditionOnParent, LiteralType.String)
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.StartupContext"

        /**
         * References and the context type are stored as given; the two condition strings are
         * trimmed.
         */
        fun withContextType(contextType: StartupContextType) = this.copy(
            contextType = contextType
        )

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<@Contextual Any>) = this.copy(
            authoredEntity = authoredEntity
        )

        fun withConditionOnSelection(conditionOnSelection: String) = this.copy(
            conditionOnSelection = conditionOnSelection.trim()
        )

        fun withToParentReference(toParentReference: ModelObjectRef<@Contextual Any>) = this.copy(
            toParentReference = toParentReference
        )

        fun withConditionOnParent(conditionOnParent: String) = this.copy(
            conditionOnParent = conditionOnParent.trim()
        )
    }

    /**
     * @property descriptionParamSupported - specifies if description can be provided
     * @property commentParamSupported - specifies if comment can be provided
     * @property commentParamRequired - specifies if comment is required
     * @property priorityParamSupported - specifies if priority can be provided
     * @property dueDateParamSupported - specifies if due date can be provided
     * @property dueDateParamRequired - specifies if due date is required
     * @property nextTaskAssigneeSupported - specifies if assignees for next tasks can be provided
     * @property nextTaskAssigneeRequired - specifies if assignees for next tasks are required
     * @property showContinuationDialog - specifies if start task dialog should be shown during workflow continuation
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

      /**
       * Supported and Required flags are independent fields: nothing here rejects a combination
       * such as commentParamRequired true with commentParamSupported false.
       */
      @Transient
      private val _transientId = Random.nextBytes(16).decodeToString()
      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
      /**
       * Eleven Boolean literal entries, one per constructor property, built from the values at
       * construction.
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
        "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean)
      )

      override fun _constraints() = _constraints

      override fun _externalConstraints() = _externalConstraints

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _transientId() = _transientId

      override fun _type() = "WorkflowDefinition.StartupParametersDefinition"

      /** Creates a copy of this model object, replacing just [descriptionParamSupported] with [descriptionParamSupported]. */
      fun withDescriptionParamSupported(descriptionParamSupported : Boolean) =
          copy(descriptionParamSupported = descriptionParamSupported)

      /** Creates a copy of this model object, replacing just [commentParamSupported] with [commentParamSupported]. */
      fun withCommentParamSupported(commentParamSupported : Boolean) =
          copy(commentParamSupported = commentParamSupported)

      /** Creates a copy of this model object, replacing just [commentParamRequired] with [commentParamRequired]. */
      fun withCommentParamRequired(commentParamRequired : Boolean) =
          copy(commentParamRequired = commentParamRequired)

      /** Creates a copy of this model object, replacing just [priorityParamSupported] with [priorityParamSupported]. */
      fun withPriorityParamSupported(priorityParamSupported : Boolean) =
          copy(priorityParamSupported = priorityParamSupported)

      /** Creates a copy of this model object, replacing just [dueDateParamSupported] with [dueDateParamSupported]. */
      fun withDueDateParamSupported(dueDateParamSupported : Boolean) =
          copy(dueDateParamSupported = dueDateParamSupported)

      /** Creates a copy of this model object, replacing just [dueDateParamRequired] with [dueDateParamRequired]. */
      fun withDueDateParamRequired(dueDateParamRequired : Boolean) =
          copy(dueDateParamRequired = dueDateParamRequired)

      /** Creates a copy of this model object, replacing just [nextTaskAssigneeSupported] with [nextTaskAssigneeSupported]. */
      fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported : Boolean) =
          copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

      /** Creates a copy of this model object, replacing just [nextTaskAssigneeRequired] with [nextTaskAssigneeRequired]. */
      fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired : Boolean) =
          copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

      /** Creates a copy of this model object, replacing just [attachmentParamSupported] with [attachmentParamSupported]. */
      fun withAttachmentParamSupported(attachmentParamSupported : Boolean) =
          copy(attachmentParamSupported = attachmentParamSupported)

      /** Creates a copy of this model object, replacing just [attachmentParamRequired] with [attachmentParamRequired]. */
      fun withAttachmentParamRequired(attachmentParamRequired : Boolean) =
          copy(attachmentParamRequired = attachmentParamRequired)

      /** Creates a copy of this model object, replacing just [showContinuationDialog] with [showContinuationDialog]. */
      fun withShowContinuationDialog(showContinuationDialog : Boolean) =
          copy(showContinuationDialog = showContinuationDialog)




    }










    /**
     * Sealed base for steps that carry a label and an optional icon, such as UserTask and
     * Automation; each subclass narrows withLabel and withIcon to its own type.
     */
    @Serializable
    @SerialName("Task")
    sealed class Task(
    ) : Step() {
        abstract override val name: String
        abstract override val position: Point
        abstract val label: String
        abstract fun withLabel(label: String): Task
        abstract val icon: String?
        abstract fun withIcon(icon: String): Task
    }


    //region data class UserTask : WorkflowDefinition.Task
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        val application: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: TaskType = TaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration = WorkflowDefinition.MyTasksConfiguration(),
        val transitions: List<WorkflowDefinition.UserTaskTransition> = listOf()
    ) : WorkflowDefinition.Task() {

        /**
         * A step assigned to a user: it references an application, and optionally a role, an
         * entity and a stepper, holds its own MyTasksConfiguration and owns a name-keyed list of
         * UserTaskTransition. The random id, constraint sets and metadata below are rebuilt
         * whenever copy creates a new instance.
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
         * Written with the imported Field alias, so the entries are ModelObjectMetadata.Field
         * types as elsewhere. The stepper path expression refers to .entity.name, and withEntity
         * leaves stepper unchanged. The transitions key comes from UserTaskTransition::name.name,
         * which evaluates to the string "name".
         */
        @Transient
        val _fieldsMetadata: Map<String, Field> = mapOf(
            "name" to Field.LiteralValue(name = "name", value = name, type = LiteralType.String),
            "position" to Field.ObjectValue(name = "position", value = position),
            "label" to Field.LiteralValue(name = "label", value = label, type = LiteralType.String),
            "icon" to Field.LiteralValue(name = "icon", value = icon, type = LiteralType.String),
            "application" to Field.Reference(
                name = "application",
                value = application,
                linkRef = "//mda:applications[*]"
            ),
            "assigneeRequiredRole" to Field.Reference(
                name = "assigneeRequiredRole",
                value = assigneeRequiredRole,
                linkRef = "//role:roles[*]"
            ),
            "assigneeCondition" to Field.LiteralValue(
                name = "assigneeCondition",
                value = assigneeCondition,
                type = LiteralType.String
            ),
            "assigneeCanRelease" to Field.LiteralValue(
                name = "assigneeCanRelease",
                value = assigneeCanRelease,
                type = LiteralType.Boolean
            ),
            "taskType" to Field.EnumValue(
                name = "taskType",
                value = taskType,
                enumType = "TaskType",
                enumValues = { TaskType.values().toSet() }
            ),
            "entity" to Field.Reference(name = "entity", value = entity, linkRef = "//mda:entities[*]"),
            "stepper" to Field.Reference(
                name = "stepper",
                value = stepper,
                linkRef = "//mda:entities[name=.entity.name].steppers[*]"
            ),
            "myTasksConfiguration" to Field.ObjectValue(name = "myTasksConfiguration", value = myTasksConfiguration),
            "transitions" to Field.ObjectCollection(
                name = "transitions",
                keyField = UserTaskTransition::name.name,
                types = listOf("WorkflowDefinition.UserTaskTransition"),
                value = transitions
            )
        )

        /**
         * The method reads the _type property, so the two always return the same string.
         */
        override fun _type() = _type
        val _type: String get() = "WorkflowDefinition.UserTask"


        override fun withName(name: String): UserTask = copy(name = name.trim())


        override fun withPosition(position: Point): UserTask = copy(position = position)


        override fun withLabel(label: String): UserTask = copy(label = label.trim())


        override fun withIcon(icon: String): UserTask = copy(icon = icon.trim())


        fun withApplication(application: ModelObjectRef<Any>): UserTask =
            copy(application = application)


        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask =
            copy(assigneeRequiredRole = assigneeRequiredRole)


        fun withAssigneeCondition(assigneeCondition: String): UserTask =
            copy(assigneeCondition = assigneeCondition.trim())


        /**
         * The constructor default passes true through orDefault with false as fallback.
         */
        fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
            copy(assigneeCanRelease = assigneeCanRelease)


        /**
         * The constructor default is the first constant declared in TaskType, so reordering that
         * enum changes it.
         */
        fun withTaskType(taskType: TaskType): UserTask =
            copy(taskType = taskType)


        /**
         * Changing the entity leaves stepper and myTasksConfiguration unchanged.
         */
        fun withEntity(entity: ModelObjectRef<Any>): UserTask = copy(entity = entity)


        fun withStepper(stepper: ModelObjectRef<Any>): UserTask =
            copy(stepper = stepper)


        fun withMyTasksConfiguration(myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration): UserTask =
            copy(myTasksConfiguration = myTasksConfiguration)


        /**
         * Replaces the transitions as given, with no duplicate-name check; the array form copies
         * into a new list.
         */
        fun withTransitions(transitions: List<WorkflowDefinition.UserTaskTransition>): UserTask =
            copy(transitions = transitions)


        fun withTransitionsArray(transitions: Array<WorkflowDefinition.UserTaskTransition>): UserTask =
            copy(transitions = transitions.toList())


        /**
         * Each read builds a new array, so writing into it leaves the transitions list unchanged.
         */
        val transitionsArray: Array<WorkflowDefinition.UserTaskTransition> get() = transitions.toTypedArray()


        // Replaces the transition that has the same name; others are kept as they are
        fun withTransitionsItem(transitionsItem: WorkflowDefinition.UserTaskTransition): UserTask =
            copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })


        /**
         * firstOrNull(...) == null is the duplicate test. UserTaskTransition(name) passes the name
         * positionally as the first constructor parameter, so every other field, including
         * transitionParameters, takes its default, and the new transition is appended last.
         */
        fun withNewTransitionsItem(type: String, name: String): UserTask {
            check(transitions.firstOrNull { it.name == name } == null) {
                "Object with key 'name' already exists in this collection"
            }
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" -> {
                    val item = UserTaskTransition(name)
                    copy(transitions = transitions + item)
                }
                else -> throw IllegalStateException("$type: unexpected type for transitions")
            }
        }


        /**
         * Removes every transition with that name; an unknown name yields a copy with the same
         * list.
         */
        fun withoutTransitionsItem(name: String): UserTask =
            copy(transitions = transitions.filter { it.name != name })


        // Transitions indexed by name
        @Transient
        private val transitionsByKey: Map<String, WorkflowDefinition.UserTaskTransition> =
            transitions.associateBy { it.name }


        /**
         * Declared after the methods, but property initializers run in declaration order during
         * construction, so transitionsByKey is filled before any method can be called.
         */
        fun getTransitionsItem(name: String): WorkflowDefinition.UserTaskTransition? =
            transitionsByKey[name]
    }

    /**
     * Shared contract of StartEventTransition, AutomationTransition, Route and UserTaskTransition:
     * a name, a target step reference, label placement values and bend points, with with-methods
     * that subclasses narrow to their own return type.
     */
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        abstract fun withName(name: String): Transition

        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition

        abstract fun withLabelDistance(labelDistance: Double): Transition

        abstract fun withLabelOffset(labelOffset: Double): Transition

        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        abstract val name: String
        abstract val toStep: ModelObjectRef<Any>
        abstract val labelDistance: Double
        abstract val labelOffset: Double
        abstract val bendPoints: List<Point>

        abstract fun getBendPointsArray(): Array<Point>
    }

    /**
     * Transition out of a user task, with presentation and permission settings and a nested
     * UserTaskTransitionParameters. Its transient members are vars declared with starting values
     * and then assigned again in the init block below.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
            override val name: String = "",
            override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
            override val labelDistance: Double = 0.5.orDefault(0.0),
            override val labelOffset: Double = 0.0,
            override val bendPoints: List<Point> = emptyList(),
            val label: String = name.labelify().orDefault(""),
            val icon: String? = null,
            val requiredRole: ModelObjectRef<Any>? = null,
            val availableFromMyTasks: Boolean = false,
            val userTaskCompletionRequired: Boolean = true.orDefault(false),
            val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
            val showContinuationDialog: Boolean = true.orDefault(false),
            val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition() {

        /**
         * Initializers run first, in declaration order, and init then reassigns all four vars, so
         * the values seen after construction are the ones set in init.
         */
        @Transient
        private var _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private var _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private var _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        @Transient
        private var _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        /**
         * Only name, label and icon are trimmed; the other setters store their argument as given.
         */
        override fun withName(name: String) = copy(name = name.trim())
        override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)
        override fun withLabelDistance(labelDistance: Double) =
                copy(labelDistance = labelDistance)
        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset)
        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints)
        override fun withBendPointsArray(bendPoints: Array<Point>) =
                copy(bendPoints = bendPoints.toList())
        override fun getBendPointsArray() = bendPoints.toTypedArray()
        fun withLabel(label: String) = copy(label = label.trim())
        fun withIcon(icon: String) = copy(icon = icon.trim())
        fun withRequiredRole(requiredRole: ModelObjectRef<Any>) =
                copy(requiredRole = requiredRole)
        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean) =
                copy(availableFromMyTasks = availableFromMyTasks)
        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean) =
                copy(userTaskCompletionRequired = userTaskCompletionRequired)
        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior) =
                copy(behaviorOnTransition = behaviorOnTransition)
        /**
         * This flag is separate from StartupParametersDefinition.showContinuationDialog; each
         * object keeps its own value.
         */
        fun withShowContinuationDialog(showContinuationDialog: Boolean) =
                copy(showContinuationDialog = showContinuationDialog)
        /**
         * Replaces the nested parameter object as a whole; single flags change through its
         * with-methods and the result is passed here.
         */
        fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters) =
                copy(transitionParameters = transitionParameters)

        /**
         * Runs after the constructor properties are set, so the metadata covers all thirteen of
         * them with this instance's values, including in every copy made by the with-methods.
         */
        init {
           _transientId = Random.nextBytes(16).decodeToString()
           _constraints = setOf()
           _externalConstraints = setOf()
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
                 "behaviorOnTransition" to Field.EnumValue("behaviorOnTransition", behaviorOnTransition, "OnTransitionBehavior", { OnTransitionBehavior.values().toSet() }),
                 "showContinuationDialog" to Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
                 "transitionParameters" to Field.ObjectValue("transitionParameters", transitionParameters),
              )
        }



    }

    /**
     * User task transition related config
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    public data class UserTaskTransitionParameters(
      public val nextTaskAssigneeSupported: Boolean = false,
      public val nextTaskAssigneeRequired: Boolean = false,
      public val descriptionParamSupported: Boolean = false,
      public val commentParamSupported: Boolean = true.orDefault(false),
      public val commentParamRequired: Boolean = false,
      public val priorityParamSupported: Boolean = false,
      public val dueDateParamSupported: Boolean = false,
      public val dueDateParamRequired: Boolean = false,
      public val attachmentParamSupported: Boolean = true.orDefault(false),
      public val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {
      /**
       * The flags match StartupParametersDefinition minus showContinuationDialog, with different
       * defaults: descriptionParamSupported and priorityParamSupported are plain false here, while
       * StartupParametersDefinition passes true through orDefault.
       */
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      /**
       * Ten Boolean literal entries, one per constructor property, built from the values at
       * construction.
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

      public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      public override fun _externalConstraints(): Set<Constraint.External.Custom> =
          _externalConstraints

      public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> =
          _fieldsMetadata

      public override fun _transientId(): String = _transientId

      public override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

      /**
       * Each setter replaces one flag and leaves the rest; none of them keeps a Required flag in
       * line with its Supported flag.
       */
      public fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean):
          UserTaskTransitionParameters = copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

      public fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean):
          UserTaskTransitionParameters = copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

      public fun withDescriptionParamSupported(descriptionParamSupported: Boolean):
          UserTaskTransitionParameters = copy(descriptionParamSupported = descriptionParamSupported)

      public fun withCommentParamSupported(commentParamSupported: Boolean):
          UserTaskTransitionParameters = copy(commentParamSupported = commentParamSupported)

      public fun withCommentParamRequired(commentParamRequired: Boolean):
          UserTaskTransitionParameters = copy(commentParamRequired = commentParamRequired)

      public fun withPriorityParamSupported(priorityParamSupported: Boolean):
          UserTaskTransitionParameters = copy(priorityParamSupported = priorityParamSupported)

      public fun withDueDateParamSupported(dueDateParamSupported: Boolean):
          UserTaskTransitionParameters = copy(dueDateParamSupported = dueDateParamSupported)

      public fun withDueDateParamRequired(dueDateParamRequired: Boolean):
          UserTaskTransitionParameters = copy(dueDateParamRequired = dueDateParamRequired)

      public fun withAttachmentParamSupported(attachmentParamSupported: Boolean):
          UserTaskTransitionParameters = copy(attachmentParamSupported = attachmentParamSupported)

      public fun withAttachmentParamRequired(attachmentParamRequired: Boolean):
          UserTaskTransitionParameters = copy(attachmentParamRequired = attachmentParamRequired)

    }
}
