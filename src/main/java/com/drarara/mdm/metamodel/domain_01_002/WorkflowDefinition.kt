/*
 * Defines an immutable, serializable model of a workflow, held as one root object. The root holds
 * attachment limits, a data-authoring scope of root and nested child entities, startup parameter
 * switches and an ordered list of steps: start events, end events and user tasks, which carry
 * their own transitions. Each concrete class exposes the same hooks (_type, _transientId,
 * _fieldsMetadata, _constraints, _externalConstraints), built once in the class body from the
 * constructor properties and kept out of serialization by @Transient. Edits go through with*
 * methods that return copy() results, so each edit reruns those initializers and yields fresh
 * metadata, fresh lookup maps and a new random id. Keyed collections are indexed by name or
 * roleName. Their withNew*Item methods reject an existing key and any type string outside the
 * allowed list before appending a default item, and the file-level annotation makes every Any type
 * argument use a contextual serializer.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_002

import kotlinx.serialization.UseContextualSerialization

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlinx.serialization.Contextual
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    val label: String = name.labelify().orDefault(""),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val dataScope: DataAuthoringScope = DataAuthoringScope(),
    val startupParametersDefinition: StartupParametersDefinition = StartupParametersDefinition(),
    val steps: List<Step> = emptyList(),
) : VersionedModelObject() {
  /**
   * Serialized under the key x-spec-version. Because it is a body property rather than a
   * constructor parameter, copy() resets it, so every with* result carries Version(1, 2) even if
   * the source instance was decoded with another value.
   */
  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1, 2)

  /**
   * Sixteen random bytes decoded as UTF-8 text form an in-memory id. copy() reruns this
   * initializer, so each with* call returns an object with a different id, and the id does not
   * follow a definition across edits.
   */
  @Transient
  val _transientId = Random.nextBytes(16).decodeToString()

  /**
   * Empty, as in every class of this file, so _constraints() reports no custom rules for this
   * object.
   */
  @Transient
  val _constraints: Set<Constraint.Internal.Custom> = setOf()
  /**
   * Also empty; read through _externalConstraints() further down.
   */
  @Transient
  val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  /**
   * Field descriptors keyed by property name, each wrapping the value this instance was built
   * with. The steps entry names name as its key property and lists the three type strings that
   * withNewStepsItem accepts, so a new Step subclass needs an entry both here and in that when
   * branch.
   */
  @Transient
  val _fieldsMetadata =
      mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue(name = "name", type = LiteralType.String, value = name),
          "label" to ModelObjectMetadata.Field.LiteralValue(name = "label", type = LiteralType.String, value = label),
          "generalProperties" to
              ModelObjectMetadata.Field.ObjectValue(name = "generalProperties", value = generalProperties),
          "dataScope" to ModelObjectMetadata.Field.ObjectValue(name = "dataScope", value = dataScope),
          "startupParametersDefinition" to
              ModelObjectMetadata.Field.ObjectValue(
                  name = "startupParametersDefinition", value = startupParametersDefinition),
          "steps" to
              ModelObjectMetadata.Field.ObjectCollection(
                  name = "steps",
                  discriminator = "name",
                  oneOf = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask"),
                  values = steps,
              ),
      )

  /**
   * Index from step name to step, built once per instance and read by getStepsItem and getSteps.
   * associateBy keeps the last element for a repeated key: with steps named a, b, a the map has
   * two entries and holds the later a.
   */
  @Transient
  private val stepsByKey = steps.associateBy { it.name }

  /**
   * Plain property with the same string that _type() returns further down.
   */
  val _type: String
    get() = "WorkflowDefinition"

  /**
   * Trims before storing, so withName("  Approve ") stores Approve. The label keeps its current
   * value because copy() passes the existing label along unchanged.
   */
  fun withName(name: String): WorkflowDefinition = copy(name = name.trim())

  /**
   * Trims the given label and leaves name untouched.
   */
  fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim())

  /**
   * Replaces the whole nested object as given, with no trimming or checks of its fields.
   */
  fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition =
      copy(generalProperties = generalProperties)

  fun withDataScope(dataScope: DataAuthoringScope): WorkflowDefinition = copy(dataScope = dataScope)

  /**
   * Replaces the startup switches wholesale. Individual flags change through the
   * StartupParametersDefinition setters, and the result is then passed back in here.
   */
  fun withStartupParametersDefinition(startupParametersDefinition: StartupParametersDefinition): WorkflowDefinition =
      copy(startupParametersDefinition = startupParametersDefinition)

  /**
   * Stores the list as given: no duplicate-name or type check runs here, unlike withNewStepsItem.
   * stepsByKey for the copy is rebuilt from this list.
   */
  fun withSteps(steps: List<Step>): WorkflowDefinition = copy(steps = steps)

  /**
   * toList() makes a new list, so later writes to the caller's array do not reach the stored
   * steps.
   */
  fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(steps = steps.toList())

  /**
   * Replaces every step whose name equals stepsItem.name and keeps list order. If no step matches,
   * the steps come back unchanged and the item is not appended; withNewStepsItem is the method
   * that adds.
   */
  fun withStepsItem(stepsItem: Step): WorkflowDefinition =
      copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })

  /**
   * Appends a default-valued step of the chosen subtype, named exactly as passed without trimming.
   * Example: on steps [start], withNewStepsItem("WorkflowDefinition.UserTask", "review") returns a
   * copy with steps [start, UserTask(name = "review")], whose label defaults from that name.
   */
  fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
    // Runs before the type switch, so a taken name throws IllegalStateException even when the type
    // string is also unknown. The match is exact and case-sensitive, so Review and review can
    // coexist.
    check(steps.find { it.name == name } == null) {
      "Object with key 'name' already exists in this collection"
    }
    // The accepted strings are the prefixed _type() values, matching the oneOf list in
    // _fieldsMetadata. Any other string reaches error() and throws IllegalStateException.
    return copy(
        steps =
            steps +
        when (type) {
          "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
          "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
          "WorkflowDefinition.UserTask" -> UserTask(name = name)
          else -> error("""$type: unexpected type for steps""")
        })
  }

  /**
   * Drops every step with this name, so duplicates go together. An unknown name returns a copy
   * equal to this one.
   */
  fun withoutStepsItem(name: String): WorkflowDefinition =
      copy(steps = steps.filter { it.name != name })

  /**
   * Looks up the index built at construction. Returns null when the name is absent and, for a
   * repeated name, the last such step.
   */
  fun getStepsItem(name: String): Step? = stepsByKey[name]

  /**
   * Returns a new array in list order, so writes to it do not change this definition.
   */
  fun getStepsArray(): Array<Step> = steps.toTypedArray()


    /**
     * Steps of the workflow.
     */
    fun getSteps(): Set<Step> = HashSet<Step>(stepsByKey.values)

    @Serializable
    sealed class Step: ModelObject(){


        /**The name of the step.*/
        abstract val name : String

    }

    /**
     * Step that carries only a name. Its serial name equals the string from _type() and the entry
     * in the outer oneOf list.
     */
    @Serializable
    @SerialName("WorkflowDefinition.EndEvent")
    data class EndEvent(
        // Fields
        override val name: String = "",



    ) : Step() {
        /**
         * Single LiteralValue entry for name, built from the constructor value.
         */
        @Transient
        private val _fieldsMetadata = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name="name",
                value=name,
                literalType=LiteralType.String
            )


        )




        // Random per-instance id, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * copy() with one positional argument fills its only parameter, name, after trimming.
         */
        fun withName(name: String): EndEvent = copy(name.trim())
    }

    /**
     * Start event of a workflow.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
      override val name: String = "",
      val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
      val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
      val startupContext: StartupContext = StartupContext(),
      val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
      val transition: StartEventTransition = StartEventTransition(),
    ) : Event() {
      // Random per-instance id, not serialized
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      /**
       * initiatorRequiredRole is described as a Reference carrying a path string. defaultPriority
       * is an EnumValue whose lambda returns every Priority constant as the allowed set. The three
       * nested objects are ObjectValue entries.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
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

      override fun _constraints() = _constraints

      override fun _externalConstraints() = _externalConstraints

      override fun _fieldsMetadata() = _fieldsMetadata

      override fun _transientId() = _transientId

      /**
       * Prefixed name, the same string withNewStepsItem switches on to create a StartEvent.
       */
      override fun _type() = "WorkflowDefinition.StartEvent"

      /**
       * Sets __name__ (trimmed).
       * @return Copy of this StartEvent (this object is immutable).
       */
      fun withName(name: String) = copy(name = name.trim())

      /**
       * Sets __initiatorRequiredRole__.
       * @return Copy of this StartEvent (this object is immutable).
       */
      fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>) =
        copy(initiatorRequiredRole = initiatorRequiredRole)

      /**
       * Sets __defaultPriority__.
       * @return Copy of this StartEvent (this object is immutable).
       */
      fun withDefaultPriority(defaultPriority: Priority) = copy(defaultPriority = defaultPriority)

      /**
       * Sets __startupContext__.
       * @return Copy of this StartEvent (this object is immutable).
       */
      fun withStartupContext(startupContext: StartupContext) = copy(startupContext = startupContext)

      /**
       * Sets __startupParameters__.
       * @return Copy of this StartEvent (this object is immutable).
       */
      fun withStartupParameters(startupParameters: StartupParametersDefinition) =
        copy(startupParameters = startupParameters)

      /**
       * Sets __transition__.
       * @return Copy of this StartEvent (this object is immutable).
       */
      fun withTransition(transition: StartEventTransition) = copy(transition = transition)

    }



    // ModelObject

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field>  {
        // Returns the map built at construction, so repeated calls on one instance return the same
        // map.
        return _fieldsMetadata
    }

    override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
    }

    override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }




    /**
     * Empty companion object; it gives extension functions a WorkflowDefinition.Companion
     * receiver.
     */
    companion object;

    /**
     * Tree node of the data-authoring scope. Each node holds a childEntities list of its own type,
     * so nesting has no fixed depth. Siblings are keyed by roleName, and every lookup and edit
     * below acts on direct children only, never on grandchildren.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
      val roleName: String = "",
      val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {

      companion object;

      override fun _type() = _type
      val _type: String
        get() = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

      /**
       * Index of direct children by roleName; for a repeated roleName the last child wins.
       */
      @Transient
      private val childEntitiesByKey = childEntities.associateBy { it.roleName }

      override fun _constraints() = _constraints
      @Transient
      val _constraints: Set<Constraint.Internal.Custom> = emptySet()
      override fun _externalConstraints() = _externalConstraints
      @Transient
      val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
      override fun _fieldsMetadata() = _fieldsMetadata
      /**
       * childEntities is declared as an object collection keyed by roleName. The fourth argument
       * lists the only allowed type, the same string withNewChildEntitiesItem accepts.
       */
      @Transient
      val _fieldsMetadata = mapOf(
        "roleName" to ModelObjectMetadata.Field.LiteralValue("roleName", roleName, LiteralType.String),
        "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
          "childEntities", "roleName", null, listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), childEntities
        ),
      )
      // Fresh random id for each instance; never serialized
      override fun _transientId() = _transientId
      @Transient
      val _transientId = Random.nextBytes(16).decodeToString()

      /**
       * Trims like the other name setters, whereas withNewChildEntitiesItem stores its roleName as
       * passed.
       */
      fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition =
        copy(roleName = roleName.trim())

      fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
        copy(childEntities = childEntities)
      fun withChildEntitiesArray(childEntities: kotlin.Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
        copy(childEntities = childEntities.toList())

      /**
       * Swaps in the item for each direct child that shares its roleName, keeping order. With no
       * match nothing is added.
       */
      fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition =
        copy(childEntities = this.childEntities.map {
          if (it.roleName == childEntitiesItem.roleName) {
            childEntitiesItem
          } else {
            it
          }
        })

      /**
       * The key check runs first, and both failures go through error(), so a taken key and an
       * unknown type each throw IllegalStateException. Example: with children [a], adding the
       * child type with roleName b returns children [a, b], where b has no children of its own.
       */
      fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition =
        if (this.childEntities.any { it.roleName == roleName }) {
          error("Object with key 'roleName' already exists in this collection")
        } else {
          // Passes roleName positionally to the first constructor parameter; childEntities takes
          // its empty default.
          val childEntitiesItem = when(type) {
            "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(roleName)
            else -> error("$type: unexpected type for childEntities")
          }
          this.copy(childEntities = this.childEntities + childEntitiesItem)
        }

      /**
       * Removes every direct child with this roleName; deeper levels are not searched.
       */
      fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition =
        copy(childEntities = this.childEntities.filter { it.roleName != roleName })

      /**
       * Returns null when no direct child has this roleName.
       */
      fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? =
        childEntitiesByKey[roleName]

      /**
       * New array in list order; writes to it do not change this node.
       */
      fun getChildEntitiesArray() = childEntities.toTypedArray()
    }



    /**
     * Named top-level entry of the scope, holding an entity reference, a cardinality, an alias and
     * nested child definitions. cardinality defaults to Cardinality.entries.first(), so reordering
     * that enum changes the default.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val cardinality: Cardinality = Cardinality.entries.first(),
        val semQLAlias: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * entity is a Reference carrying a path string, and cardinality is an EnumValue whose
         * lambda yields all Cardinality entries. childEntities is an object collection keyed by
         * roleName, whose objectTypes names the single child type.
         */
        @Transient
        private val _fieldsMetadata = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", this.entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.EnumValue(
                "cardinality",
                this.cardinality,
                "Cardinality",
                { Cardinality.entries.toSet() }),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", this.semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                "childEntities",
                "roleName",
                objectTypes = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                value = this.childEntities
            )
        )

        /**
         * Trims, as withSemQLAlias does; entity and cardinality are stored as given.
         */
        fun withName(name: String) = copy(name = name.trim())
        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity)
        fun withCardinality(cardinality: Cardinality) = copy(cardinality = cardinality)
        fun withSemQLAlias(semQLAlias: String) = copy(semQLAlias = semQLAlias.trim())

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) =
            copy(childEntities = childEntities)

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) =
            copy(childEntities = childEntities.toList())

        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) =
            copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })

        /**
         * Same rules as the child-level version: a taken roleName throws first, then an unknown
         * type string throws, both via error(). On success the new child is appended last with
         * default fields.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition =
            if (childEntities.any { it.roleName == roleName })
                error("Object with key 'roleName' already exists in this collection")
            else
                when (type) {
                    "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                        val item = DataAuthoringChildEntityDefinition(roleName)
                        copy(childEntities = childEntities + item)
                    }

                    else -> error("$type: unexpected type for childEntities")
                }

        fun withoutChildEntitiesItem(roleName: String) =
            copy(childEntities = childEntities.filter { it.roleName != roleName })

        /**
         * Reads childEntitiesByKey. It is declared below, but it is initialized during
         * construction like every property, so the map is ready once the constructor returns.
         */
        fun getChildEntitiesItem(roleName: String) = childEntitiesByKey[roleName]
        /**
         * New array in list order.
         */
        fun getChildEntitiesArray() = childEntities.toTypedArray()

        // Child entities indexed by their role name
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }



        companion object;

        val _type: String
          get() = "WorkflowDefinition.DataAuthoringRootEntityDefinition"






    }



    /**
     * Returns the random id set at construction; after any with* call the copy returns a different
     * value.
     */
    override fun _transientId() = _transientId




    /**
     * Holds the root entities, keyed by name. The default list is whatever orDefault yields from a
     * single root entity named Default and an empty fallback list.
     */
    @Serializable
    @SerialName("DataAuthoringScope")
    data class DataAuthoringScope(
        val rootEntities: List<DataAuthoringRootEntityDefinition> = orDefault(listOf(
                DataAuthoringRootEntityDefinition(
                    name = "Default"
                )), listOf()),
    ) : ModelObject() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints = setOf<Constraint.Internal.Custom>()

        @Transient
        private val _externalConstraints = setOf<Constraint.External.Custom>()

        /**
         * rootEntities is declared with key name and one allowed type string, the same one
         * withNewRootEntitiesItem accepts.
         */
        @Transient
        private val _fieldsMetadata = mapOf(
                "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
                        name = "rootEntities",
                        key = "name",
                        allowedTypes = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"),
                        value = this.rootEntities,
                ),
        )

        // Root entities indexed by their name
        @Transient
        private val rootEntitiesByKey = this.rootEntities.associateBy { it.name }

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.DataAuthoringScope"

        /**
         * The other list edits of this class all go through this method, so a change to how the
         * list is stored needs making only here.
         */
        fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) =
            copy(rootEntities = rootEntities)

        fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>) =
            withRootEntities(rootEntities.toList())

        /**
         * Replaces every root with the same name and keeps order; with no matching name the list
         * comes back unchanged.
         */
        fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition) =
            withRootEntities(rootEntities.map {
                if (it.name == rootEntitiesItem.name) rootEntitiesItem else it
            })

        /**
         * Example: with roots [Default], passing the root type and Customer yields [Default,
         * Customer]. The new root has the default reference, the first Cardinality and no
         * children. Repeating the call with Customer throws before the type is examined.
         */
        fun withNewRootEntitiesItem(type: String, name: String) =
            if (rootEntities.any { it.name == name }) {
                error("Object with key 'name' already exists in this collection")
            } else when (type) {
                "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(
                    name = name
                ).let { withRootEntities(rootEntities + it) }
                else -> error("$type: unexpected type for rootEntities")
            }

        /**
         * filterNot drops all roots with this name, duplicates included.
         */
        fun withoutRootEntitiesItem(name: String) =
            withRootEntities(rootEntities.filterNot { it.name == name })

        /**
         * Returns null for an unknown name.
         */
        fun getRootEntitiesItem(name: String) = rootEntitiesByKey[name]

        fun getRootEntitiesArray() = rootEntities.toTypedArray()

    }





    override fun _type() = "WorkflowDefinition"

    /**
     * Intermediate sealed base between Step and StartEvent. It only restates name as abstract and
     * adds no state.
     */
    @Serializable
    @SerialName("Event")
    abstract sealed class Event : Step() {
        abstract override val name: String
    }


    /**
     * Attachment limits for the workflow. The defaults pass through orDefault with zero or
     * empty-string fallbacks, and the Int setters store the given value without range checks.
     */
    @Serializable
    @SerialName("GeneralProperties")
    public data class GeneralProperties(
        public val attachmentMaxFileSize: Int = 10_000.orDefault(0),
        public val attachmentMaxFileCount: Int = 5.orDefault(0),
        public val attachmentMimeTypes: String? = "*".orDefault(""),
      ) : ModelObject() {
        override fun _type(): String = "WorkflowDefinition.GeneralProperties"
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        override fun _transientId(): String = _transientId
        public fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int) : GeneralProperties {
            return this.copy(attachmentMaxFileSize = attachmentMaxFileSize)
        }
        public fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int) : GeneralProperties {
            return this.copy(attachmentMaxFileCount = attachmentMaxFileCount)
        }
        /**
         * Takes a non-null String and trims it, so this setter cannot return the field to null;
         * only the constructor, copy() or decoded input can.
         */
        public fun withAttachmentMimeTypes(attachmentMimeTypes: String) : GeneralProperties {
            return this.copy(attachmentMimeTypes = attachmentMimeTypes.trim())
        }

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
      override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        /**
         * Both counts are described as Integer literals and the MIME types as a String literal,
         * whose value may be null.
         */
        @Transient
        private val _fieldsMetadata = mapOf(
            "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileSize", attachmentMaxFileSize, LiteralType.Integer),
            "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileCount", attachmentMaxFileCount, LiteralType.Integer),
            "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue("attachmentMimeTypes", attachmentMimeTypes, LiteralType.String)
        )
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    }

        /**
         * Transition leaving the start event; it adds no fields beyond the Transition contract.
         * label takes its default from name only at construction, and withName later leaves it
         * alone.
         */
        @Serializable
        @SerialName("StartEventTransition")
        data class StartEventTransition(
            override val name: String = "",
            override val label: String = orDefault(labelify(name), ""),
            override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef<@Contextual Any>(),
            ) : Transition() {
        override fun _type() = _type
        val _type : String
            get() = "WorkflowDefinition.StartEventTransition"

        fun withName(name: String) = copy(name = name.trim())

        fun withLabel(label: String) = copy(label = label.trim())

        fun withToStep(toStep: ModelObjectRef<@Contextual Any>) = copy(toStep = toStep)

        override fun _constraints() = _constraints
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = setOf(
            )

        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = setOf(
            )

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Three entries: name and label as String literals, and toStep as a Reference with a
         * relative path string.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String)
    ,
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String)
    ,
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]")

            )

        override fun _transientId() = _transientId
        /**
         * Random.Default is the generator that the bare Random companion refers to elsewhere in
         * this file.
         */
        @Transient
        val _transientId: String = Random.Default.nextBytes(16).decodeToString()
    }



    /**
     * How a workflow starts: contextType picks the mode, and the four nullable fields default to
     * null.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null,
    ): ModelObject() {

        // ****************************** With-er methods ******************************

        fun withContextType(contextType: StartupContextType) = copy(contextType = contextType)
        /**
         * These setters take non-null arguments, so they can set the nullable fields but never
         * clear them back to null.
         */
        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>) = copy(authoredEntity = authoredEntity)
        fun withConditionOnSelection(conditionOnSelection: String) = copy(conditionOnSelection = conditionOnSelection.trim())
        fun withToParentReference(toParentReference: ModelObjectRef<Any>) = copy(toParentReference = toParentReference)
        fun withConditionOnParent(conditionOnParent: String) = copy(conditionOnParent = conditionOnParent.trim())

        // ****************************** Model Metadata ******************************

        override fun _type() = "WorkflowDefinition.StartupContext"

        override fun _transientId() = _transientId
        @Transient
        val _transientId = Random.nextBytes(16).decodeToString()

        override fun _constraints() = _constraints
        @Transient
        val _constraints = setOf<Constraint.Internal.Custom>()
        override fun _externalConstraints() = _externalConstraints
        @Transient
        val _externalConstraints = setOf<Constraint.External.Custom>()

        override fun _fieldsMetadata() = _fieldsMetadata
        /**
         * Keys come from property references (::contextType.name is contextType), so renaming a
         * property renames its key too. The enum name uses simpleName with !! because simpleName
         * is nullable. The toParentReference path embeds ::authoredEntity.name via a string
         * template, so it contains .authoredEntity.name at that point.
         */
        @Transient
        val _fieldsMetadata = mapOf(
            ::contextType.name to Field.EnumValue(
                ::contextType.name,
                contextType, StartupContextType::class.simpleName!!,
                { StartupContextType.values().toSet() }
            ),
            ::authoredEntity.name to Field.Reference(::authoredEntity.name, authoredEntity, "//mda:entities[*]"),
            ::conditionOnSelection.name to Field.LiteralValue(::conditionOnSelection.name, conditionOnSelection, LiteralType.String),
            ::toParentReference.name to Field.Reference(::toParentReference.name, toParentReference, "//mda:referenceRels[toRoleName=.${::authoredEntity.name}.name]"),
            ::conditionOnParent.name to Field.LiteralValue(::conditionOnParent.name, conditionOnParent, LiteralType.String),
        )
    }

    /**
     * Switches for the parameters offered when a workflow starts. Four defaults go through
     * orDefault with a false fallback, and the other five are plain false.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(

        /* Display the Description Startup Parameter. */

        val descriptionParamSupported: Boolean = true.orDefault(false),

        /* Display the Comment Startup Parameter. */

        val commentParamSupported: Boolean = true.orDefault(false),

        /* The Comment Startup Parameter is required. */

        val commentParamRequired: Boolean = false,

        /* Display the Priority Startup Parameter. */

        val priorityParamSupported: Boolean = true.orDefault(false),

        /* Display the Due Date Startup Parameter */

        val dueDateParamSupported: Boolean = false,

        /* The Due Date Startup Parameter is required.
         *
         *<u>Usage:</u>
         *dueDateParamSupported must be true
         */

        val dueDateParamRequired: Boolean = false,

        /* Select the task assignee at startup. */

        val selectNextTaskAssignee: Boolean = false,

        /* Display the Attachment Startup Parameter */

        val attachmentParamSupported: Boolean = true.orDefault(false),

        /* The Attachment Startup Parameter is required.
         *
         *<u>Usage:</u>
         *attachmentParamSupported must be true
         */

        val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Typed with LiteralValue values. Because Map is covariant in its value type,
         * _fieldsMetadata() returns it as Map<String, Field> without a cast. All nine entries are
         * Boolean literals.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
            "selectNextTaskAssignee" to ModelObjectMetadata.Field.LiteralValue("selectNextTaskAssignee", selectNextTaskAssignee, LiteralType.Boolean),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        /**
         * Prefixed name, unlike the serial name StartupParametersDefinition used when encoding.
         */
        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

        /**
         * Each setter changes exactly one flag and adjusts no related one. For example,
         * withDueDateParamSupported(false) leaves dueDateParamRequired as it was.
         */
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(descriptionParamSupported = descriptionParamSupported)

        fun withCommentParamSupported(commentParamSupported: Boolean) = copy(commentParamSupported = commentParamSupported)

        fun withCommentParamRequired(commentParamRequired: Boolean) = copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)

        fun withSelectNextTaskAssignee(selectNextTaskAssignee: Boolean) = copy(selectNextTaskAssignee = selectNextTaskAssignee)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)
    }

    /**
     * Sealed base for steps that carry a label and an optional icon; UserTask is its subclass in
     * this file.
     */
    @Serializable
    @SerialName("Task")
    public sealed class Task : Step() {
      public abstract override val name: String

      public abstract val label: String

      public abstract val icon: String?
    }

    /**
     * Sealed contract shared by StartEventTransition and UserTaskTransition: a name, a label and a
     * reference to the target step.
     */
    @Serializable
    @SerialName("Transition")
    public sealed class Transition : ModelObject() {
      public abstract val name: String

      public abstract val label: String

      public abstract val toStep: ModelObjectRef<Any>
    }



    /**
     * Step done by a user, with assignee rules, an optional entity and stepper, and its own
     * transitions keyed by name. taskType defaults to the first declared TaskType constant, so
     * reordering that enum changes the default.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        val application: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val assigneeCanReassign: Boolean = false,
        val taskType: TaskType = TaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val transitions: List<UserTaskTransition> = emptyList()
    ) : Task() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * References carry path strings, and taskType is an EnumValue over all TaskType constants.
         * transitions is an object collection keyed by name, whose single allowed type matches
         * withNewTransitionsItem. The stepper path contains .entity.name, tying it to this task's
         * entity field.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "application" to ModelObjectMetadata.Field.Reference("application", application, "//mda:applications[*]"),
            "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference("assigneeRequiredRole", assigneeRequiredRole, "//role:roles[*]"),
            "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue("assigneeCondition", assigneeCondition, LiteralType.String),
            "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue("assigneeCanRelease", assigneeCanRelease, LiteralType.Boolean),
            "assigneeCanReassign" to ModelObjectMetadata.Field.LiteralValue("assigneeCanReassign", assigneeCanReassign, LiteralType.Boolean),
            "taskType" to ModelObjectMetadata.Field.EnumValue("taskType", taskType, "TaskType", { TaskType.values().toSet() }),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "stepper" to ModelObjectMetadata.Field.Reference("stepper", stepper, "//mda:entities[name=.entity.name].steppers[*]"),
            "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                "transitions",
                "name",
                allowedTypes = listOf("WorkflowDefinition.UserTaskTransition"),
                value = transitions
            )
        )

        // Transitions indexed by their name
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

        /**
         * String setters here trim. The icon, assigneeCondition, entity and stepper setters take
         * non-null values, so they cannot reset those nullable fields to null.
         */
        fun withName(name: String): UserTask = copy(name = name.trim())
        fun withLabel(label: String): UserTask = copy(label = label.trim())
        fun withIcon(icon: String): UserTask = copy(icon = icon.trim())
        fun withApplication(application: ModelObjectRef<Any>): UserTask = copy(application = application)
        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask = copy(assigneeRequiredRole = assigneeRequiredRole)
        fun withAssigneeCondition(assigneeCondition: String): UserTask = copy(assigneeCondition = assigneeCondition.trim())
        fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask = copy(assigneeCanRelease = assigneeCanRelease)
        fun withAssigneeCanReassign(assigneeCanReassign: Boolean): UserTask = copy(assigneeCanReassign = assigneeCanReassign)
        fun withTaskType(taskType: TaskType): UserTask = copy(taskType = taskType)
        fun withEntity(entity: ModelObjectRef<Any>): UserTask = copy(entity = entity)
        fun withStepper(stepper: ModelObjectRef<Any>): UserTask = copy(stepper = stepper)
        fun withTransitions(transitions: List<UserTaskTransition>): UserTask = copy(transitions = transitions)
        fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask = copy(transitions = transitions.toList())
        /**
         * Replaces transitions by name, keeping order; an unmatched name leaves the list
         * unchanged.
         */
        fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
            copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })
        /**
         * check() fires first, throwing IllegalStateException for a taken name. Only
         * WorkflowDefinition.UserTaskTransition is then accepted; it is built as
         * UserTaskTransition(name) with every other field at its default and appended last.
         */
        fun withNewTransitionsItem(type: String, name: String): UserTask {
            check(transitions.find { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" -> {
                    val item = UserTaskTransition(name)
                    copy(transitions = transitions + item)
                }
                else -> error("$type: unexpected type for transitions")
            }
        }
        /**
         * Removes all transitions with that name.
         */
        fun withoutTransitionsItem(name: String): UserTask = copy(transitions = transitions.filter { it.name != name })
        /**
         * Returns null when absent; the last one wins on repeated names.
         */
        fun getTransitionsItem(name: String): UserTaskTransition? = transitionsByKey[name]
        fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()
        override fun _transientId(): String = _transientId
        override fun _type(): String = "WorkflowDefinition.UserTask"
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    }

    /**
     * Transition out of a user task, with a role, a condition and completion and continuation
     * flags. It repeats the nine parameter switches of StartupParametersDefinition, but
     * descriptionParamSupported and priorityParamSupported default to plain false here.
     * behaviorOnTransition defaults to the first declared OnTransitionBehavior constant.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String = "",
        override val label: String = orDefault(labelify(name), ""),
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val condition: String? = null,
        val availableFromMyTasks: Boolean = false,
        val selectNextTaskAssignee: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = orDefault(true, false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = orDefault(true, false),
        val attachmentParamRequired: Boolean = false,
        val userTaskCompletionRequired: Boolean = orDefault(true, false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showContinuationDialog: Boolean = orDefault(true, false)
    ) : Transition() {
        // As on the outer class, these fields are not serialized and each with* copy rebuilds
        // them from its own values.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Nineteen entries, one per constructor property in declaration order. toStep uses the
         * same path string as StartEventTransition.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole", requiredRole, "//role:roles[*]"),
            "condition" to ModelObjectMetadata.Field.LiteralValue("condition", condition, LiteralType.String),
            "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean),
            "selectNextTaskAssignee" to ModelObjectMetadata.Field.LiteralValue("selectNextTaskAssignee", selectNextTaskAssignee, LiteralType.Boolean),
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

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        /**
         * Same string as the allowed type in UserTask's transitions metadata and in
         * withNewTransitionsItem.
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        /**
         * Trims; label is not recomputed from the new name.
         */
        fun withName(name: String) = copy(name = name.trim())

        fun withLabel(label: String) = copy(label = label.trim())

        fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)

        /**
         * Trims, and because it takes a non-null value it cannot clear icon; withCondition below
         * behaves the same way.
         */
        fun withIcon(icon: String) = copy(icon = icon.trim())

        fun withRequiredRole(requiredRole: ModelObjectRef<Any>) = copy(requiredRole = requiredRole)

        fun withCondition(condition: String) = copy(condition = condition.trim())

        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean) = copy(availableFromMyTasks = availableFromMyTasks)

        fun withSelectNextTaskAssignee(selectNextTaskAssignee: Boolean) = copy(selectNextTaskAssignee = selectNextTaskAssignee)

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(descriptionParamSupported = descriptionParamSupported)

        /**
         * Changes one flag only; for example, withCommentParamSupported(false) leaves
         * commentParamRequired unchanged.
         */
        fun withCommentParamSupported(commentParamSupported: Boolean) = copy(commentParamSupported = commentParamSupported)

        fun withCommentParamRequired(commentParamRequired: Boolean) = copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)

        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean) = copy(userTaskCompletionRequired = userTaskCompletionRequired)

        /**
         * Accepts any OnTransitionBehavior constant and stores it as given.
         */
        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior) = copy(behaviorOnTransition = behaviorOnTransition)

        fun withShowContinuationDialog(showContinuationDialog: Boolean) = copy(showContinuationDialog = showContinuationDialog)
    }
}
