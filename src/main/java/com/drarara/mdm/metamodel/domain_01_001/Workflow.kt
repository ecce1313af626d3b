/*
 * Models a workflow as a tree of immutable, serializable data classes. A Workflow holds a
 * DataScope of root entities, each with nested child entities, and an ordered list of start and
 * end events whose named transitions point at other steps. Nothing is changed in place: each with*
 * method returns a copy, and each copy rebuilds its own field metadata, lookup maps and random
 * transient id from its constructor values. Every data class reports a type string, per-field
 * metadata and empty constraint sets to its base class. The file annotation makes the serializer
 * handle the type Any contextually, looking it up in the serializers module at run time, which the
 * generic reference fields need.
 */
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
import kotlinx.serialization.Contextual

/**
 * Root of the model: a name, a label, a data scope and the ordered steps. The label defaults to
 * name.labelify() only when the constructor is called without a label. Copy passes the current
 * label along, so withName("b") on Workflow(name = "a") keeps the label computed from "a". Being a
 * data class, equals and hashCode use only these four constructor properties, so two instances
 * with different transient ids still compare equal.
 */
@Serializable
@SerialName("Workflow")
public data class Workflow constructor(
  public val name: String = "",
  public val label: String = name.labelify(),
  public val dataScope: DataScope = DataScope(),
  public val steps: List<Event> = emptyList(),
) : VersionedModelObject() {
  /**
   * Serialized under the key x-spec-version rather than the property name. It is fixed at
   * Version(1, 1) for every instance, whatever the constructor arguments.
   */
  @SerialName("x-spec-version")
  public override val _specVersion: Version = Version(1, 1)

  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  /**
   * Stays empty here. _constraints() and _externalConstraints() hand these sets to the base class.
   */
  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = setOf()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  /**
   * Describes each serializable field for the base class, keyed by property name. The values are
   * captured at construction, which stays accurate because every property is a val and each change
   * goes through copy. The steps entry names name as its key field and lists the same two type
   * strings that withNewStepsItem accepts.
   */
  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf("name" to
      ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String), "label" to
      ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String), "dataScope" to
      ModelObjectMetadata.Field.ObjectValue("dataScope", dataScope), "steps" to
      ModelObjectMetadata.Field.ObjectCollection("steps", "name", null, listOf("Workflow.StartEvent",
      "Workflow.EndEvent"), steps))

  /**
   * Index behind getStepsItem. associateBy keeps the last element for a repeated name. After
   * withSteps with two steps named "s", the lookup returns the second one while the list still
   * holds both.
   */
  @Transient
  private val stepsByKey: Map<String, Event> = steps.associateBy { it.name }

  public override
      fun `_constraints`(): Set<Constraint.Internal.Custom> = _constraints

  public override
      fun `_externalConstraints`(): Set<Constraint.External.Custom> = _externalConstraints

  public override
      fun `_fieldsMetadata`(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  public override fun `_transientId`(): String = _transientId

  /**
   * Type string reported to the base class. Nested classes use a "Workflow." prefix, which is the
   * form the withNew* methods compare their type argument against.
   */
  public override fun `_type`(): String = "Workflow"

  /**
   * Each with* method returns a new Workflow built by copy and leaves this one unchanged. The
   * result has a fresh transient id and rebuilt metadata and index.
   */
  public fun `withName`(name: String): Workflow = copy(name=name)

  public fun `withLabel`(label: String): Workflow = copy(label=label)

  public fun `withDataScope`(dataScope: DataScope): Workflow = copy(dataScope=dataScope)

  public fun `withSteps`(steps: List<Event>): Workflow = copy(steps=steps)

  /**
   * toList builds a new list, so later writes to the array do not reach the workflow.
   */
  public fun `withStepsArray`(steps: Array<Event>): Workflow = copy(steps=steps.toList())

  /**
   * Replaces by name and never adds. Every step whose name equals stepsItem.name is swapped in
   * place and order is kept. For steps [a, b], passing a new b yields [a, new b]; passing c yields
   * [a, b] unchanged.
   */
  public fun `withStepsItem`(stepsItem: Event): Workflow =
      copy(steps=steps.map {if (it.name==stepsItem.name) stepsItem else it})

  /**
   * Appends a step of the requested type that carries only the given name. The duplicate check
   * runs first, so a clashing name fails even when the type is also wrong. Both failures throw
   * IllegalStateException through error().
   */
  public fun `withNewStepsItem`(type: String, name:
      String): Workflow {
    if (steps.any {it.name==name}) error("Object with key 'name' already exists in this collection")

    // Only these two type strings are accepted. Every other property of the new step keeps its
    // constructor default; for a StartEvent that means priority "NORMAL" and default startup
    // context and parameters.
    val item = when (type) {
      "Workflow.StartEvent"->StartEvent(name=name)
      "Workflow.EndEvent"->EndEvent(name=name)
      else -> error("$type: unexpected type for steps")
    }
    // Appends at the end, so the new step follows all existing ones.
    return copy(steps=steps+item)
  }

  /**
   * Removes every step with this name. An unknown name returns an equal list and raises no error.
   */
  public fun `withoutStepsItem`(
    name: String,
  ): Workflow = copy(steps=steps.filter{it.name!=name})

  /**
   * Reads the prebuilt index instead of scanning the list, and returns null when no step has the
   * name.
   */
  public fun `getStepsItem`(
    name: String,
  ): Event? = stepsByKey[name]

  /**
   * Builds a new array on each call, so writes to it do not change the workflow.
   */
  public fun `getStepsArray`(): Array<Event> = steps.toTypedArray()


    /**
     * Entity keyed by roleName that can hold further ChildEntity instances, forming a tree of any
     * depth below a RootEntity. Each level builds its own index and metadata. To change a
     * grandchild, rebuild each ancestor with withChildEntitiesItem going up the chain.
     */
    @Serializable
    @SerialName("ChildEntity")
    public data class ChildEntity(
        public val roleName: String = "",
        public val childEntities: List<ChildEntity> = emptyList(),
    ): ModelObject() {
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        // The childEntities entry declares roleName as the key field and Workflow.ChildEntity as
        // the only type, matching withNewChildEntitiesItem.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "roleName" to ModelObjectMetadata.Field.LiteralValue(
                name = "roleName",
                value = roleName,
                type = LiteralType.String,
            ),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities",
                keyField = "roleName",
                objectTypes = listOf("Workflow.ChildEntity"),
                collection = childEntities,
            ),
        )
        // Child entities indexed by their role name
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }
        // Random identifier generated for each instance
        @Transient
        private val _transientId: String = Random.Default.nextBytes(16).decodeToString()

        public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        public override fun _type(): String = "Workflow.ChildEntity"

        public override fun _transientId(): String = _transientId

        public fun withRoleName(roleName: String): ChildEntity =
            copy(roleName = roleName)

        public fun withChildEntities(childEntities: List<ChildEntity>): ChildEntity =
            copy(childEntities = childEntities)

        public fun withChildEntitiesArray(childEntities: Array<ChildEntity>): ChildEntity =
            copy(childEntities = childEntities.toList())

        // Matches on roleName. Every child with that roleName is replaced in place, and when none
        // matches the list is unchanged.
        public fun withChildEntitiesItem(childEntitiesItem: ChildEntity): ChildEntity =
            copy(
                childEntities = childEntities.map { value ->
                    if (value.roleName == childEntitiesItem.roleName) {
                        childEntitiesItem
                    } else { value}
                }
            )

        // check throws IllegalStateException when a child already uses this roleName, before the
        // type is examined. The new child starts with no children of its own.
        public fun withNewChildEntitiesItem(type: String, roleName: String): ChildEntity {
            check(childEntities.none { it.roleName == roleName }) { "Object with key 'roleName' already exists in this collection" }
            return when (type) {
                "Workflow.ChildEntity" -> {
                    val newItem = ChildEntity(
                        roleName = roleName,
                    )
                    copy(childEntities = childEntities + newItem)
                }
                else -> error("$type: unexpected type for childEntities")
            }
        }

        // Drops every child with this roleName. An unknown roleName leaves the list unchanged.
        public fun withoutChildEntitiesItem(roleName: String): ChildEntity =
            copy(
                childEntities = childEntities.filter { value ->
                    value.roleName != roleName
                }
            )

        // Returns null when absent. With repeated roleNames, the index holds the last one.
        public fun getChildEntitiesItem(roleName: String): ChildEntity? =
            childEntitiesByKey[roleName]

        public fun getChildEntitiesArray(): Array<ChildEntity> =
            childEntities.toTypedArray()
    }

    // Root entities of the workflow, with helpers to add, replace, remove and find them by name.
    @Serializable
    @SerialName("DataScope")
    public data class DataScope(
      public val rootEntities: List<RootEntity> = listOf(RootEntity("Default")),
    ) : ModelObject() {
      /**
       * The constructor default is a one-element list holding RootEntity("Default"), so
       * DataScope(), which Workflow uses as its default, starts with one root. Passing an empty
       * list gives a scope with no roots. Unlike several other classes here, the type string, id,
       * constraints and metadata are public properties read by the overriding methods.
       */
      override fun _type() = _type
      val _type: String
        get() = "Workflow.DataScope"

      override fun _transientId() = _transientId
      /**
       * Drawn anew for each instance and each copy, and not serialized.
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
       * Declared with the narrower ObjectCollection value type, since its single entry is the
       * rootEntities collection keyed by name.
       */
      @Transient
      val _fieldsMetadata: Map<String,
          ModelObjectMetadata.Field.ObjectCollection> = mapOf("rootEntities" to
          ModelObjectMetadata.Field.ObjectCollection("rootEntities", "name", null,
          listOf("Workflow.RootEntity"), rootEntities))

      /**
       * Index behind getRootEntitiesItem. With repeated names, the last root wins.
       */
      @Transient
      private val rootEntitiesByKey: Map<String, RootEntity> = rootEntities.associateBy { it.name }

      /**
       * copy takes the list positionally, which works because rootEntities is the only constructor
       * property.
       */
      public fun withRootEntities(rootEntities: List<RootEntity>): DataScope =
          copy(rootEntities)

      public fun withRootEntitiesArray(rootEntities: Array<RootEntity>): DataScope =
          copy(rootEntities.toList())

      public fun withRootEntitiesItem(rootEntitiesItem: RootEntity): DataScope = copy(rootEntities
          = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })

      /**
       * Throws IllegalStateException through check if the name is taken, and through error for any
       * type other than Workflow.RootEntity. The added root has a default entity reference, empty
       * cardinality and alias, and no children.
       */
      public fun withNewRootEntitiesItem(type: String, name: String): DataScope {
        check(rootEntities.none { it.name == name }) {
          "Object with key '${"name"}' already exists in this collection"
        }
        when (type) {
          "Workflow.RootEntity" -> {
            val rootEntitiesItem = RootEntity(
              name = name,
            )
            return copy(rootEntities = rootEntities + rootEntitiesItem)
          }
          else -> error("$type: unexpected type for rootEntities")
        }
      }

      /**
       * Removes every root with this name. Removing "Default" from a fresh scope leaves an empty
       * list.
       */
      public fun withoutRootEntitiesItem(name: String): DataScope =
          copy(rootEntities.filter { it.name != name })

      public fun getRootEntitiesItem(name: String): RootEntity? = rootEntitiesByKey[name]

      public fun getRootEntitiesArray(): Array<RootEntity> = rootEntities.toTypedArray()
    }



    /**
     * Step with only a name and named transitions. Its transition helpers follow the same rules as
     * those on StartEvent, but it has none of the startup settings.
     */
    @Serializable
    @SerialName("EndEvent")
    public data class EndEvent(
      override val name: String = "",
      override val transitions: List<Transition> = emptyList(),
    ) : Event() {
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet<Constraint.Internal.Custom>()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> =
          emptySet<Constraint.External.Custom>()

      /**
       * Built with named arguments. The transitions entry is keyed by name and allows only
       * Workflow.Transition.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf<String,
          ModelObjectMetadata.Field>(Pair("name", ModelObjectMetadata.Field.LiteralValue(
            fieldName = "name",
            schemaName = this.name,
            literalType = LiteralType.String,
          )), Pair("transitions",
          ModelObjectMetadata.Field.ObjectCollection(
            fieldName = "transitions",
            keyFieldName = "name",
            validTypes = listOf("Workflow.Transition"),
            value = transitions,
          )))

      /**
       * Index behind getTransitionsItem. With repeated names, the last transition wins.
       */
      @Transient
      private val transitionsByKey: Map<String, Transition> = transitions.associateBy { it.name }

      public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

      public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> =
          _fieldsMetadata

      public override fun _transientId(): String = _transientId

      public override fun _type(): String = "Workflow.EndEvent"

      public fun withName(name: String): EndEvent = copy(name = name)

      public fun withTransitions(transitions: List<Transition>): EndEvent =
          copy(transitions = transitions)

      public fun withTransitionsArray(transitions: Array<Transition>): EndEvent =
          copy(transitions = transitions.toList())

      /**
       * Swaps every transition whose name matches. With no match, the list is returned unchanged.
       */
      public fun withTransitionsItem(transitionsItem: Transition): EndEvent =
          copy(transitions = this.transitions.map { if (it.name == transitionsItem.name)
          transitionsItem else it })

      /**
       * A repeated name, or any type other than Workflow.Transition, throws IllegalStateException.
       * The name is checked first.
       */
      public fun withNewTransitionsItem(type: String, name: String): EndEvent {
        val existing = this.transitions.firstOrNull { it.name == name }
        if (existing != null)
            throw IllegalStateException("Object with key 'name' already exists in this collection")

        when (type) {
          "Workflow.Transition" -> {
            // Transition's constructor is internal, so only code in this module can call it. The
            // new transition keeps the default ModelObjectRef() as toStep.
            val newObject = Transition(name = name)
            return copy(transitions = this.transitions + newObject)
          }
          else -> throw IllegalStateException("$type: unexpected type for transitions")
        }
      }

      /**
       * Removes all transitions with this name. An unknown name changes nothing.
       */
      public fun withoutTransitionsItem(name: String): EndEvent = copy(transitions =
          this.transitions.filter { it.name != name })

      public fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]

      public fun getTransitionsArray(): Array<Transition> = transitions.toTypedArray()
    }

    /**
     * Sealed type of the entries in Workflow.steps. kotlinx.serialization handles it
     * polymorphically, writing each subclass under its serial name, here StartEvent or EndEvent.
     * It restates Step's name and transitions as abstract.
     */
    @Serializable
    @SerialName("Event")
    sealed class Event: Step() {
        abstract override val name: String
        abstract override val transitions: List<Transition>
    }

    /**
     * Top of an entity tree inside DataScope, keyed by name. It has an entity reference, string
     * cardinality and alias, and children keyed by roleName, with the same child helpers as
     * ChildEntity.
     */
    @Serializable
    @SerialName("RootEntity")
    data class RootEntity(
        val name: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val cardinality: String = "",
        val semQLAlias: String = "",
        val childEntities: List<ChildEntity> = emptyList()
    ): ModelObject() {
        /**
         * The type string is a public computed property, and the override returns it.
         */
        override fun _type() = _type
        val _type: String
            get() = "Workflow.RootEntity"
        // Random id that lives only in memory and is never serialized
        override fun _transientId() = _transientId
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
         * Maps each field to its metadata. entity is described as a reference, with the expression
         * string passed to the metadata as given. Children are keyed by roleName.
         */
        @Transient
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "cardinality" to ModelObjectMetadata.Field.LiteralValue("cardinality", cardinality, LiteralType.String),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue("semQLAlias", semQLAlias, LiteralType.String),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities", "roleName", null, listOf("Workflow.ChildEntity"), childEntities)
        )

        /**
         * Each single-field setter returns a copy with only that value changed.
         */
        fun withName(name: String): RootEntity = copy(name = name)
        fun withEntity(entity: ModelObjectRef<Any>): RootEntity = copy(entity = entity)
        fun withCardinality(cardinality: String): RootEntity = copy(cardinality = cardinality)
        fun withSemQLAlias(semQLAlias: String): RootEntity = copy(semQLAlias = semQLAlias)

        fun withChildEntities(childEntities: List<ChildEntity>): RootEntity = copy(childEntities = childEntities)

        fun withChildEntitiesArray(childEntities: Array<ChildEntity>): RootEntity = copy(childEntities = childEntities.toList())

        fun withChildEntitiesItem(childEntitiesItem:ChildEntity): RootEntity = copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })

        /**
         * A duplicate roleName fails first. Otherwise only Workflow.ChildEntity builds a child,
         * and any other type falls out of the if chain to the final error. Both paths throw
         * IllegalStateException.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): RootEntity {
            if (childEntities.firstOrNull{ it.roleName == roleName } != null) {
                error("Object with key 'roleName' already exists in this collection")
            }
            else if (type == "Workflow.ChildEntity") {
                // The positional argument fills roleName, the first constructor property, so the
                // child starts with no children.
                val newChildEntitiesItem = ChildEntity(roleName)
                return copy(childEntities = (childEntities as List<ChildEntity>) + newChildEntitiesItem)
            }
            error("$type: unexpected type for childEntities")
        }

        fun withoutChildEntitiesItem(roleName: String): RootEntity {
            return copy(childEntities = childEntities.filter{ it.roleName != roleName })
        }

        /**
         * Declared after the methods but initialized with the other properties during
         * construction, so it is ready before any lookup.
         */
        @Transient
        private val childEntitiesByKey = this.childEntities.associateBy { it.roleName }
        fun getChildEntitiesItem(roleName: String): ChildEntity? {
            return childEntitiesByKey[roleName]
        }

        /**
         * A property here rather than a get*Array method as in the other classes. Each read builds
         * a fresh array.
         */
        val childEntitiesArray: Array<ChildEntity>
            get() = childEntities.toTypedArray()
    }

    //endregion

    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
      override val name: String = "",
      override val transitions: List<Transition> = emptyList(),
      val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
      val defaultPriority: String = "NORMAL",
      val startupContext: StartupContext = StartupContext(),
      val startupParameters: StartupParameters = StartupParameters(),
    ) : Event() {

      //region Internals
      override fun _transientId() = _transientId
      /**
       * A new random id for each instance and copy, not serialized. The class adds to Event a role
       * reference, a priority string that defaults to "NORMAL", and a StartupContext and
       * StartupParameters built with their own defaults.
       */
      @Transient
      val _transientId = Random.nextBytes(16).decodeToString()
      override fun _type() = "Workflow.StartEvent"
      /**
       * Both constraint methods return a new empty set on each call rather than the _constraints
       * and _externalConstraints properties declared at the end of the class.
       */
      override fun _constraints() = emptySet<Constraint.Internal.Custom>()
      override fun _externalConstraints() = emptySet<Constraint.External.Custom>()

      override fun _fieldsMetadata() = _fieldsMetadata
      /**
       * The map's type is inferred from its mixed entries. The two nested objects are recorded as
       * ObjectValue entries that hold the current instances.
       */
      @Transient
      val _fieldsMetadata = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "transitions" to ModelObjectMetadata.Field.ObjectCollection(
          "transitions", "name", types = listOf("Workflow.Transition"), value = transitions,
        ),
        "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference(
          "initiatorRequiredRole", initiatorRequiredRole, "//role:roles[*]",
        ),
        "defaultPriority" to ModelObjectMetadata.Field.LiteralValue("defaultPriority", defaultPriority, LiteralType.String),
        "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
        "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
      )
      //endregion

      //region Single-valued fields
      fun withName(name: String) = copy(name = name)

      /**
       * Replaces the whole list. Duplicate names are kept, and the index then returns the last
       * one.
       */
      fun withTransitions(transitions: List<Transition>) = copy(transitions = transitions)
      fun withTransitionsArray(transitions: Array<Transition>) = copy(transitions = transitions.toList())

      fun withTransitionsItem(transitionsItem: Transition): StartEvent = copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })
      /**
       * check throws IllegalStateException for a name already used, before the type is looked at.
       */
      fun withNewTransitionsItem(type: String, name: String): StartEvent {
        check(transitions.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
        return when (type) {
          "Workflow.Transition" -> copy(transitions = transitions + Transition(name))
          else -> error("$type: unexpected type for transitions")
        }
      }
      fun withoutTransitionsItem(name: String): StartEvent = copy(transitions = transitions.filter { it.name != name })
      /**
       * Built once per instance from transitions and read by getTransitionsItem, which returns
       * null for an unknown name.
       */
      @Transient
      private val transitionsByKey = transitions.associateBy { it.name }
      fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]
      fun getTransitionsArray() : Array<Transition> = transitions.toTypedArray()
      /**
       * These setters replace a whole value. To change one startup flag, nest the calls, as in
       * event.withStartupParameters(event.startupParameters.withCommentParamRequired(true)).
       */
      fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>) = copy(initiatorRequiredRole = initiatorRequiredRole)
      fun withDefaultPriority(defaultPriority: String) = copy(defaultPriority = defaultPriority)
      fun withStartupContext(startupContext: StartupContext) = copy(startupContext = startupContext)
      fun withStartupParameters(startupParameters: StartupParameters) = copy(startupParameters = startupParameters)
      //endregion

        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    }



    /**
     * Context settings of a StartEvent. By default contextType is "AUTHOR_FROM_NOTHING", both
     * source types are "HUB_DATA", and the entity reference, parent reference and both conditions
     * are null.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: String = "AUTHOR_FROM_NOTHING",
        val authoredEntity: ModelObjectRef<Any>? = null,
        val conditionOnSelection: String? = null,
        val selectionSourceType: String = "HUB_DATA",
        val toParentReference: ModelObjectRef<Any>? = null,
        val parentSourceType: String = "HUB_DATA",
        val conditionOnParent: String? = null,
    ) : ModelObject() {
        // Random per-instance id, never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Nullable fields are described too. References and literals are recorded with their
         * current values, which may be null.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to ModelObjectMetadata.Field.LiteralValue("contextType", contextType, LiteralType.String),
            "authoredEntity" to ModelObjectMetadata.Field.Reference("authoredEntity", authoredEntity, "//mda:entities[*]"),
            "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String),
            "selectionSourceType" to ModelObjectMetadata.Field.LiteralValue("selectionSourceType", selectionSourceType, LiteralType.String),
            "toParentReference" to ModelObjectMetadata.Field.Reference("toParentReference", toParentReference, "//mda:referenceRels[*]"),
            "parentSourceType" to ModelObjectMetadata.Field.LiteralValue("parentSourceType", parentSourceType, LiteralType.String),
            "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue("conditionOnParent", conditionOnParent, LiteralType.String),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId
        override fun _type(): String = "Workflow.StartupContext"

        fun withContextType(contextType: String): StartupContext = copy(contextType = contextType)

        /**
         * These setters take non-null arguments, so a field set through them can return to null
         * only through copy or a new instance.
         */
        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext = copy(authoredEntity = authoredEntity)

        fun withConditionOnSelection(conditionOnSelection: String): StartupContext =
            copy(conditionOnSelection = conditionOnSelection)

        fun withSelectionSourceType(selectionSourceType: String): StartupContext =
            copy(selectionSourceType = selectionSourceType)

        fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext =
            copy(toParentReference = toParentReference)

        fun withParentSourceType(parentSourceType: String): StartupContext = copy(parentSourceType = parentSourceType)

        fun withConditionOnParent(conditionOnParent: String): StartupContext = copy(conditionOnParent = conditionOnParent)
    }


    /**
     * Flags and limits used when starting a workflow, all with defaults: supported flags true,
     * required flags false, both attachment limits 5 and mime types "*".
     */
    @Serializable
    @SerialName("StartupParameters")
    public data class StartupParameters(
      public val descriptionParamSupported: Boolean = true,
      public val commentParamSupported: Boolean = true,
      public val commentParamRequired: Boolean = false,
      public val priorityParamSupported: Boolean = true,
      public val dueDateParamSupported: Boolean = true,
      public val dueDateParamRequired: Boolean = false,
      public val attachmentParamSupported: Boolean = true,
      public val attachmentParamRequired: Boolean = false,
      public val attachmentParamMaxFileSize: Int = 5,
      public val attachmentParamMaxFileCount: Int = 5,
      public val attachmentParamMimeTypes: String? = "*"
    ) : ModelObject() {
      @Transient
      private val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      /**
       * Typed as LiteralValue because every entry is a literal: eight flags as
       * LiteralType.Boolean, the two limits as Integer and the mime types as String, in
       * constructor order.
       */
      @Transient
      private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(   
          "descriptionParamSupported" to  
        ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported"  
            ,descriptionParamSupported,
                LiteralType.Boolean
            ),   
          "commentParamSupported" to  
        ModelObjectMetadata.Field.LiteralValue("commentParamSupported"  
            ,commentParamSupported,
                LiteralType.Boolean
            ),   
          "commentParamRequired" to  
        ModelObjectMetadata.Field.LiteralValue("commentParamRequired"  
            ,commentParamRequired,
                LiteralType.Boolean
            ),   
          "priorityParamSupported" to  
        ModelObjectMetadata.Field.LiteralValue("priorityParamSupported"  
            ,priorityParamSupported,
                LiteralType.Boolean
            ),   
          "dueDateParamSupported" to  
        ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported"  
            ,dueDateParamSupported,
                LiteralType.Boolean
            ),   
          "dueDateParamRequired" to  
        ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired"  
            ,dueDateParamRequired,
                LiteralType.Boolean
            ),   
          "attachmentParamSupported" to  
        ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported"  
            ,attachmentParamSupported,
                LiteralType.Boolean
            ),   
          "attachmentParamRequired" to  
        ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired"  
            ,attachmentParamRequired,
                LiteralType.Boolean
            ),   
          "attachmentParamMaxFileSize" to  
        ModelObjectMetadata.Field.LiteralValue("attachmentParamMaxFileSize"  
            ,attachmentParamMaxFileSize,
                LiteralType.Integer
            ),   
          "attachmentParamMaxFileCount" to  
        ModelObjectMetadata.Field.LiteralValue("attachmentParamMaxFileCount"  
            ,attachmentParamMaxFileCount,
                LiteralType.Integer
            ),   
          "attachmentParamMimeTypes" to 
        ModelObjectMetadata.Field.LiteralValue("attachmentParamMimeTypes"
            ,attachmentParamMimeTypes,
                LiteralType.String
            )
      ) 

      override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

      override fun _externalConstraints(): Set<Constraint.External.Custom> =
          _externalConstraints

      /**
       * Returns the narrower map as Map<String, Field>, which Kotlin allows because the value type
       * of the read-only Map is covariant.
       */
      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

      override fun _transientId(): String = _transientId

      override fun _type(): String = "Workflow.StartupParameters"

      public fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParameters =
          copy(descriptionParamSupported=descriptionParamSupported)

      public fun withCommentParamSupported(commentParamSupported: Boolean): StartupParameters =
          copy(commentParamSupported=commentParamSupported)

      public fun withCommentParamRequired(commentParamRequired: Boolean): StartupParameters =
          copy(commentParamRequired=commentParamRequired)

      public fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParameters =
          copy(priorityParamSupported=priorityParamSupported)

      public fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParameters =
          copy(dueDateParamSupported=dueDateParamSupported)

      public fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParameters =
          copy(dueDateParamRequired=dueDateParamRequired)

      public fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParameters =
          copy(attachmentParamSupported=attachmentParamSupported)

      public fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParameters =
          copy(attachmentParamRequired=attachmentParamRequired)

      /**
       * Has no range check, so zero or negative limits are stored as given.
       */
      public fun withAttachmentParamMaxFileSize(attachmentParamMaxFileSize: Int): StartupParameters =
          copy(attachmentParamMaxFileSize=attachmentParamMaxFileSize)

      public fun withAttachmentParamMaxFileCount(attachmentParamMaxFileCount: Int): StartupParameters
          = copy(attachmentParamMaxFileCount=attachmentParamMaxFileCount)

      /**
       * Takes a non-null String even though the field itself allows null.
       */
      public fun withAttachmentParamMimeTypes(attachmentParamMimeTypes: String): StartupParameters =
          copy(attachmentParamMimeTypes=attachmentParamMimeTypes)

        companion object
    }

    companion object


    /**
     * Sealed root of the step types. It declares the name, which the step collection uses as its
     * key, and the transitions list that every step carries.
     */
    @Serializable
    @SerialName("Step")
    public sealed class Step : ModelObject() {
      public abstract val name: String

      public abstract val transitions: List<Transition>
    }

    /**
     * Named link whose toStep reference points at another step. Its constructor is internal, so
     * code outside this module cannot call it directly.
     */
    @Serializable
    @SerialName("Transition")
    public data class Transition internal constructor(
      public val name: String = "",
      public val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    ) : ModelObject() {
      override fun _transientId() = _transientId
      @Transient
      public val `_transientId`: String = Random.nextBytes(16).decodeToString()

      override fun _constraints() = _constraints
      @Transient
      public val `_constraints`: Set<Constraint.Internal.Custom> = emptySet()

      override fun _externalConstraints() = _externalConstraints
      @Transient
      public val `_externalConstraints`: Set<Constraint.External.Custom> = emptySet()

      override fun _fieldsMetadata() = _fieldsMetadata
      /**
       * toStep is described as a reference with the expression string passed to the metadata
       * unchanged. name is a string literal.
       */
      @Transient
      public val `_fieldsMetadata`: Map<String, ModelObjectMetadata.Field> = mapOf("name" to
          ModelObjectMetadata.Field.LiteralValue(name = "name", value = name, type =
          LiteralType.String), "toStep" to ModelObjectMetadata.Field.Reference(name = "toStep", ref =
          toStep, expr = "...steps[*]"))

      /**
       * The type string is a public computed property returned by the override.
       */
      override fun _type() = _type
      public val `_type`: String
        get() = "Workflow.Transition"

      /**
       * Returns a copy with a fresh transient id. Transitions that hold this one must be updated
       * through withTransitionsItem on their step.
       */
      public fun withName(name: String): Transition = copy(name = name)

      public fun withToStep(toStep: ModelObjectRef<Any>): Transition = copy(toStep = toStep)
    }
}
