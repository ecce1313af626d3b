/*
 * Defines an immutable, serializable workflow model. A Workflow2 holds a data scope of root and
 * child authored entities and an ordered list of steps, each a StartEvent or an EndEvent carrying
 * named transitions. Every change goes through a with* method that returns a new copy, so callers
 * must keep the returned value; the receiver stays as it was. Collections keyed by name are
 * indexed in @Transient maps built when an object is constructed, and each withNew*Item method
 * rejects a taken name before it looks at the type string. The file-level contextual rule for Any
 * means each ModelObjectRef<Any> field needs a contextual serializer registered in the serializers
 * module used at runtime.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_000

import kotlinx.serialization.UseContextualSerialization

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlinx.serialization.Contextual

/**
 * Root of the model. Data-class equality, hashCode and copy cover only the four constructor
 * properties, so the transient step index and the body-declared spec version take no part in them.
 */
@Serializable
@SerialName("Workflow2")
data class Workflow2(

val name: String = "",

val label: String = name.labelify(),

val dataScope: DataScope = DataScope(),

val steps: List<Event> = listOf()

) : VersionedModelObject() {

    /**
     * This body property is written under the key x-spec-version and is left out of copy and
     * equals.
     */
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 0)

    @Transient
        private val stepsByKey = steps.associateBy { it.name }

    override fun _type() = "Workflow2"

    override fun _transientId() = ""

    /**
     * The root declares no internal or external constraints and no field metadata.
     */
    override fun _constraints() = setOf<Constraint.Internal.Custom>()

    override fun _fieldsMetadata() = mapOf<String,ModelObjectMetadata.Field>()

    override fun _externalConstraints() = setOf<Constraint.External.Custom>()

    fun withName(name: String) = copy(name = name)

    fun withLabel(label: String) = copy(label = label)

    fun withDataScope(dataScope: DataScope) = copy(dataScope = dataScope)

    /**
     * Replaces the whole list; the new copy rebuilds stepsByKey from it.
     */
    fun withSteps(steps: List<Event>) = copy(steps = steps)

    fun withStepsArray(steps: Array<Event>) = copy(steps = steps.toList())

    /**
     * Replaces every step whose name equals the given item's name. If none matches, the list comes
     * back unchanged and nothing is appended, so use withNewStepsItem to add.
     */
    fun withStepsItem(stepsItem: Event) = copy(steps = steps.map{if(it.name == stepsItem.name) stepsItem else it})

    /**
     * Appends a new step with default fields. Only the _type() strings of StartEvent and EndEvent
     * are accepted; any other value throws IllegalStateException through error.
     */
    fun withNewStepsItem(type: String, name: String): Workflow2 {
        // The duplicate check runs before type is read, so a taken name fails with this message
        // even when the type is invalid. check throws IllegalStateException.
        check(steps.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
        return copy(steps = steps.plus(
            when (type) {
                "Workflow2.StartEvent" -> StartEvent(
                    name = name
                )
                "Workflow2.EndEvent" -> EndEvent(
                    name = name
                )
                else -> error("$type: unexpected type for steps")
            }
        )
        )
    }

    /**
     * Removes every step with that name; an unknown name leaves the list as it is.
     */
    fun withoutStepsItem(name: String) =
        copy(steps = steps.filter { it.name != name })

        /**
         * Returns null when no step has the name. With duplicate names it returns the last one, as
         * stepsByKey holds.
         */
        fun getStepsItem(name: String) =
            stepsByKey[name]

    /**
     * Builds a new array on every access; writing into it does not alter steps.
     */
    val stepsArray: Array<Event> get() = steps.toTypedArray()



    /**
     * Leaf entity identified only by its name, which is the key RootAuthoredEntity uses for its
     * children.
     */
    @Serializable
    @SerialName("ChildAuthoredEntity")
    public data class ChildAuthoredEntity(
        public val name: String = ""
    ) : ModelObject() {

        public fun withName(name: String): ChildAuthoredEntity = this.copy(
            name = name
        )

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

        public override fun _type(): String = "Workflow2.ChildAuthoredEntity"

        public override fun _transientId(): String = ""

        public override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

        public override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()
    }

    /**
     * The default scope holds a single root entity named Default, so an empty scope needs an
     * explicit empty list.
     */
    @Serializable
    @SerialName("DataScope")
    public data class DataScope(
        public val rootAuthoredEntities: List<RootAuthoredEntity> = listOf(
            RootAuthoredEntity(name = "Default")
        )
    ) : ModelObject() {
        /**
         * Name index over the root entities. It is not serialized, it is rebuilt from the list on
         * construction, and the last entry wins on duplicate names.
         */
        @Transient
        private val rootAuthoredEntitiesByKey: Map<String, RootAuthoredEntity> = rootAuthoredEntities.associateBy {
            it.name
        }


        public fun withRootAuthoredEntities(rootAuthoredEntities: List<RootAuthoredEntity>): DataScope = this.copy(
            rootAuthoredEntities = rootAuthoredEntities
        )

        public fun withRootAuthoredEntitiesArray(rootAuthoredEntities: Array<RootAuthoredEntity>): DataScope = this.copy(
            rootAuthoredEntities = rootAuthoredEntities.toList()
        )

        /**
         * Swaps in the item for each entry sharing its name. Other entries keep their positions,
         * and no match means no change.
         */
        public fun withRootAuthoredEntitiesItem(rootAuthoredEntitiesItem: RootAuthoredEntity): DataScope = this.copy(
            rootAuthoredEntities = this.rootAuthoredEntities.map {
                if (it.name != rootAuthoredEntitiesItem.name) it else rootAuthoredEntitiesItem
            }
        )

        /**
         * Both checks sit in one when, with the duplicate branch first. So adding the name Default
         * to the default scope throws the duplicate error whatever the type. Only
         * Workflow2.RootAuthoredEntity is accepted as type.
         */
        public fun withNewRootAuthoredEntitiesItem(type: String, name: String): DataScope = this.copy(
            rootAuthoredEntities = when {
                this.rootAuthoredEntities.any { it.name == name } ->
                    error("Object with key 'name' already exists in this collection")

                type == "Workflow2.RootAuthoredEntity" ->
                    this.rootAuthoredEntities + RootAuthoredEntity(
                        name = name
                    )

                else -> error("$type: unexpected type for rootAuthoredEntities")
            }
        )

        /**
         * Drops every entry with the name; removing Default from the default scope leaves an empty
         * list.
         */
        public fun withoutRootAuthoredEntitiesItem(name: String): DataScope = this.copy(
            rootAuthoredEntities = this.rootAuthoredEntities.filter {
                it.name != name
            }
        )

        /**
         * Reads the transient index, so it returns null when the name is absent.
         */
        public fun getRootAuthoredEntitiesItem(name: String): RootAuthoredEntity? = rootAuthoredEntitiesByKey[name]

        public fun getRootAuthoredEntitiesArray(): Array<RootAuthoredEntity> = rootAuthoredEntities.toTypedArray()

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

        public override fun _type(): String = "Workflow2.DataScope"

        public override fun _transientId(): String = ""

        public override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

        public override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()
    }

    /**
     * Terminal event with no fields beyond name and transitions. Its transition editors follow the
     * same rules as those of StartEvent.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent constructor(

        override val name: String = "",
        override val transitions: List<Transition> = emptyList(),
    ) : Event() {

        override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()
        override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = emptyMap()
        override fun _transientId(): String = ""
        override fun _type(): String = "Workflow2.EndEvent"

        // Transitions indexed by name; not serialized.
        @Transient private val transitionsByKey: Map<String, Transition> = transitions.associateBy { it.name }

        fun withName(name: String): EndEvent = copy(name = name)

        fun withTransitions(transitions: List<Transition>): EndEvent = copy(transitions = transitions)

        fun withTransitionsArray(transitions: Array<Transition>): EndEvent = copy(transitions = transitions.toList())

        /**
         * Replaces the transitions that share the item's name and keeps their order; no match
         * leaves the list unchanged.
         */
        fun withTransitionsItem(transitionsItem: Transition): EndEvent {
            return copy(
                transitions = this.transitions.map { item ->
                    if (item.name == transitionsItem.name) transitionsItem else item
                },
            )
        }

        /**
         * Rejects a taken name first, then accepts only Workflow2.Transition; both failures throw
         * IllegalStateException through error.
         */
        fun withNewTransitionsItem(type: String, name: String): EndEvent {
            if (this.transitions.any { it.name == name }) {
                error("Object with key 'name' already exists in this collection")
            }
            return when (type) {
                "Workflow2.Transition" -> {
                    val newItem = Transition(name = name)
                    copy(transitions = this.transitions + newItem)
                }

                else -> error("${type}: unexpected type for transitions")
            }
        }

        fun withoutTransitionsItem(name: String): EndEvent = copy(transitions = this.transitions.filter { it.name != name })

        /**
         * Reads the transient index, so it returns null when the name is missing and the last
         * transition when names repeat.
         */
        fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]

        fun getTransitionsArray(): Array<Transition> = this.transitions.toTypedArray()
    }

    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {

        abstract override val name: String

        abstract override val transitions: List<Transition>
    }



    /**
     * Entity at the top of a data scope. It points to a model object through entity and owns
     * uniquely named children. Cardinality and semQLAlias are free strings that nothing here
     * checks.
     */
    @Serializable
    @SerialName("RootAuthoredEntity")
    data class RootAuthoredEntity(
        val name: String = "",
        val cardinality: String = "",
        val semQLAlias: String = "",
        val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val children: List<ChildAuthoredEntity> = emptyList(),
    ): ModelObject() {
        override fun _type() = "Workflow2.RootAuthoredEntity"
        override fun _transientId() = ""
        /**
         * Name index over children, built on construction. It serves both getChildrenItem and the
         * duplicate check in withNewChildrenItem.
         */
        @Transient private val childrenByKey: Map<String, ChildAuthoredEntity> = children.associateBy { it.name }
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return emptyMap()
        }
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return emptySet()
        }
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return emptySet()
        }
        fun withName(name: String): RootAuthoredEntity {
            return copy(name = name)
        }
        fun withCardinality(cardinality: String): RootAuthoredEntity {
            return copy(cardinality = cardinality)
        }
        fun withSemQLAlias(semQLAlias: String): RootAuthoredEntity {
            return copy(semQLAlias = semQLAlias)
        }
        fun withEntity(entity: ModelObjectRef<@Contextual Any>): RootAuthoredEntity {
            return copy(entity = entity)
        }
        fun withChildren(children: List<ChildAuthoredEntity>): RootAuthoredEntity {
            return copy(children = children)
        }
        fun withChildrenArray(children: Array<ChildAuthoredEntity>): RootAuthoredEntity {
            return copy(children = children.toList())
        }
        fun withChildrenItem(childrenItem: ChildAuthoredEntity): RootAuthoredEntity {
            return copy(children = children.map { if (it.name == childrenItem.name) childrenItem else it })
        }
        /**
         * Tests the index rather than the list; because the index is built from the same children,
         * the answer matches a scan. Both failures throw IllegalStateException, and the duplicate
         * check comes first.
         */
        fun withNewChildrenItem(type: String, name: String): RootAuthoredEntity {
            if (childrenByKey.containsKey(name)) throw IllegalStateException("Object with key 'name' already exists in this collection")
            return when (type) {
                "Workflow2.ChildAuthoredEntity" -> copy(children = children.plus<ChildAuthoredEntity>(ChildAuthoredEntity(name)))
                else -> throw IllegalStateException("$type: unexpected type for children")
            }
        }
        /**
         * filterNot removes all children with the name; an unknown name changes nothing.
         */
        fun withoutChildrenItem(name: String): RootAuthoredEntity {
            return copy(children = children.filterNot { it.name == name })
        }
        /**
         * Returns null when no child has that name.
         */
        fun getChildrenItem(name: String): ChildAuthoredEntity? {
            return childrenByKey.get(name)
        }
        fun getChildrenArray(): Array<ChildAuthoredEntity> {
            return children.toTypedArray()
        }
    }



    /**
     * Event that begins a workflow. Besides name and transitions it holds the initiator role
     * reference, a priority string, the startup context and the startup parameters, each replaced
     * through its own with* copy.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val transitions: List<Transition> = emptyList(),
        val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        val defaultWorkflowPriority: String = "",
        val startupContext: StartupContext = StartupContext(),
        val startupParams: StartupParamsDefinition = StartupParamsDefinition(),
    ) : Event() {

        @Suppress("unused")
        override fun `_externalConstraints`(): Set<Constraint.External.Custom> = emptySet()

        @Suppress("unused")
        override fun `_fieldsMetadata`(): Map<String, ModelObjectMetadata.Field> = emptyMap()

        @Suppress("unused")
        override fun `_transientId`(): String = ""

        @Suppress("unused")
        override fun `_type`(): String = "Workflow2.StartEvent"

        // Transitions indexed by their name, for lookups by key
        @Transient
        private val transitionsByKey = transitions.associateBy { it.name }

        fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent = copy(initiatorRequiredRole = initiatorRequiredRole)

        fun withDefaultWorkflowPriority(defaultWorkflowPriority: String): StartEvent = copy(defaultWorkflowPriority = defaultWorkflowPriority)

        fun withStartupContext(startupContext: StartupContext): StartEvent = copy(startupContext = startupContext)

        fun withStartupParams(startupParams: StartupParamsDefinition): StartEvent = copy(startupParams = startupParams)

        fun withName(name: String): StartEvent = copy(name = name)

        fun withTransitions(transitions: List<Transition>): StartEvent = copy(transitions = transitions)

        fun withTransitionsArray(transitions: Array<Transition>): StartEvent = copy(transitions = transitions.toList())

        /**
         * Replaces each transition sharing the item's name; no match means no change.
         */
        fun withTransitionsItem(transitionsItem: Transition): StartEvent = copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })

        /**
         * Appends a Transition with default fields under the given name.
         */
        fun withNewTransitionsItem(type: String, name: String): StartEvent {
            // check throws IllegalStateException with this message when the name is taken, before
            // the type is examined.
            check(transitions.none { it.name == name }) { "Object with key 'name' already exists in this collection" }

            val newTransitionsItem = when(type) {
                "Workflow2.Transition" -> Transition(name = name)
                else -> error("$type: unexpected type for transitions")
            }

         	return copy(transitions = transitions + newTransitionsItem)
        }

        fun withoutTransitionsItem(name: String): StartEvent = copy(transitions = transitions.filterNot { it.name == name })

        fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]

        fun getTransitionsArray(): Array<Transition> = transitions.toTypedArray()

        /**
         * Combines the inherited constraint set with those of startupContext and startupParams;
         * set union drops repeats. In this file both nested objects return empty sets, so the
         * result equals the inherited set until they declare constraints.
         */
        override fun _constraints() : Set<Constraint.Internal.Custom> {
            return super<Event>._constraints()
                .plus(this.startupContext._constraints())
                .plus(this.startupParams._constraints())
        }
    }

    /**
     * Workflow start Context.
     */
    @Serializable
    @SerialName("StartupContext")
    public data class StartupContext(
      public val contextType: String = "AUTHOR_FROM_EMPTY_SELECTION",
      public val authoredEntity: ModelObjectRef<Any> = ModelObjectRef(),
      public val conditionOnSelection: String = "",
      public val selectionSourceType: String = "HUB_DATA",
      public val toParentReference: ModelObjectRef<Any> = ModelObjectRef(),
      public val parentSourceType: String = "HUB_DATA",
      public val conditionOnParent: String = "",
    ) : ModelObject() {
      /**
       * Declares no constraints, so StartEvent._constraints gains nothing from this object.
       */
      override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()

      override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()

      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = emptyMap()

      override fun _transientId(): String = ""

      override fun _type(): String = "Workflow2.StartupContext"

      /**
       * Each with* method calls the constructor positionally with all seven fields. The parameter
       * shadows the property of the same name, so only that slot takes the new value. Reordering
       * the constructor parameters would put values into the wrong fields without a compile error
       * wherever the types match.
       */
      public fun withContextType(contextType: String): StartupContext =
          StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
          toParentReference, parentSourceType, conditionOnParent)

      /**
       * Same pattern: authoredEntity here is the parameter, while every other argument is the
       * current field.
       */
      public fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext =
          StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
          toParentReference, parentSourceType, conditionOnParent)

      public fun withConditionOnSelection(conditionOnSelection: String): StartupContext =
          StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
          toParentReference, parentSourceType, conditionOnParent)

      public fun withSelectionSourceType(selectionSourceType: String): StartupContext =
          StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
          toParentReference, parentSourceType, conditionOnParent)

      public fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext =
          StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
          toParentReference, parentSourceType, conditionOnParent)

      public fun withParentSourceType(parentSourceType: String): StartupContext =
          StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
          toParentReference, parentSourceType, conditionOnParent)

      public fun withConditionOnParent(conditionOnParent: String): StartupContext =
          StartupContext(contextType, authoredEntity, conditionOnSelection, selectionSourceType,
          toParentReference, parentSourceType, conditionOnParent)
    }

    /**
     * Startup Parameters
     */
    @Serializable
    @SerialName("StartupParamsDefinition")
    data class StartupParamsDefinition @JvmOverloads constructor(

        /**
         * Defaults to true
         */
        val descriptionParamSupported: Boolean = true,

        /**
         * Defaults to true
         */
        val commentParamSupported: Boolean = true,

        /**
         * Defaults to false
         */
        val commentParamRequired: Boolean = false,

        /**
         * Defaults to true
         */
        val priorityParamSupported: Boolean = true,

        /**
         * Defaults to true
         */
        val dueDateParamSupported: Boolean = true,

        /**
         * Defaults to false
         */
        val dueDateParamRequired: Boolean = false,

        /**
         * Defaults to true
         */
        val attachmentParamSupported: Boolean = true,

        /**
         * Defaults to false
         */
        val attachmentParamRequired: Boolean = false,

        /**
         * Attachment Startup Max File Size
         * Defaults to 5
         */
        val attachmentParamMaxFileSize: Int = 5,

        /**
         * Attachment Startup Max File Count
         * Defaults to 5
         */
        val attachmentParamMaxFileCount: Int = 5,

        /**
         * Attachment Startup Accepted Types (MIME)
         * Defaults to *
         */
        val attachmentParamMimeTypes: String? = "*"
    ) : ModelObject() {

        /**
         * Declares no constraints, so StartEvent._constraints adds nothing from the startup
         * parameters.
         */
        override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()

        override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = emptyMap()

        override fun _transientId(): String = ""

        override fun _type(): String = "Workflow2.StartupParamsDefinition"

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParamsDefinition =
            copy(descriptionParamSupported = descriptionParamSupported)

        fun withCommentParamSupported(commentParamSupported: Boolean): StartupParamsDefinition =
            copy(commentParamSupported = commentParamSupported)

        fun withCommentParamRequired(commentParamRequired: Boolean): StartupParamsDefinition =
            copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParamsDefinition =
            copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParamsDefinition =
            copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParamsDefinition =
            copy(dueDateParamRequired = dueDateParamRequired)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParamsDefinition =
            copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParamsDefinition =
            copy(attachmentParamRequired = attachmentParamRequired)

        /**
         * No range is enforced; zero or negative values are stored as given.
         */
        fun withAttachmentParamMaxFileSize(attachmentParamMaxFileSize: Int): StartupParamsDefinition =
            copy(attachmentParamMaxFileSize = attachmentParamMaxFileSize)

        fun withAttachmentParamMaxFileCount(attachmentParamMaxFileCount: Int): StartupParamsDefinition =
            copy(attachmentParamMaxFileCount = attachmentParamMaxFileCount)

        /**
         * Takes a non-null String, so a null mime type can only come from the constructor or from
         * deserialization.
         */
        fun withAttachmentParamMimeTypes(attachmentParamMimeTypes: String): StartupParamsDefinition =
            copy(attachmentParamMimeTypes = attachmentParamMimeTypes)



        /**
         * Compares the same eleven constructor fields a data class would. A new field must be
         * added here and in hashCode, or objects differing only in that field would compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires the exact same class; a data class is final, so no subclass instance
            // reaches the field checks.
            if (other == null || this::class != other::class) return false
            other as StartupParamsDefinition
            if (this.descriptionParamSupported != other.descriptionParamSupported) return false
            if (this.commentParamSupported != other.commentParamSupported) return false
            if (this.commentParamRequired != other.commentParamRequired) return false
            if (this.priorityParamSupported != other.priorityParamSupported) return false
            if (this.dueDateParamSupported != other.dueDateParamSupported) return false
            if (this.dueDateParamRequired != other.dueDateParamRequired) return false
            if (this.attachmentParamSupported != other.attachmentParamSupported) return false
            if (this.attachmentParamRequired != other.attachmentParamRequired) return false
            if (this.attachmentParamMaxFileSize != other.attachmentParamMaxFileSize) return false
            if (this.attachmentParamMaxFileCount != other.attachmentParamMaxFileCount) return false
            if (this.attachmentParamMimeTypes != other.attachmentParamMimeTypes) return false

            return true
        }

        /**
         * Folds the fields in declaration order with multiplier 31. Boolean hashes are 1231 for
         * true and 1237 for false, so with the first two fields true the running value after the
         * second field is 31 × 1231 + 1231 = 39392.
         */
        override fun hashCode(): Int {
            var result = descriptionParamSupported.hashCode()
            result = 31 * result + commentParamSupported.hashCode()
            result = 31 * result + commentParamRequired.hashCode()
            result = 31 * result + priorityParamSupported.hashCode()
            result = 31 * result + dueDateParamSupported.hashCode()
            result = 31 * result + dueDateParamRequired.hashCode()
            result = 31 * result + attachmentParamSupported.hashCode()
            result = 31 * result + attachmentParamRequired.hashCode()
            result = 31 * result + attachmentParamMaxFileSize.hashCode()
            result = 31 * result + attachmentParamMaxFileCount.hashCode()
            // A null mime type contributes 0, which matches equals treating two nulls as equal.
            result = 31 * result + (attachmentParamMimeTypes?.hashCode() ?: 0)
            return result
        }
    }



    /**
     * Root of the sealed step hierarchy. Every step exposes a name, which serves as its key in
     * Workflow2.steps, and its outgoing transitions.
     */
    @Serializable
    @SerialName("Step")
    public sealed class Step : ModelObject() {
        public abstract val name: String

        public abstract val transitions: List<Transition>

    }


    /**
     * Named edge from a step. toStep is a contextual reference, so it is serialized through
     * whatever serializer is registered for Any.
     */
    @Serializable
    @SerialName("Transition")
    data class Transition(
      val name: String = "",
      val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    ) : ModelObject() {
      override fun _type() = "Workflow2.Transition"
      override fun _transientId() = ""
      override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()
      override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()
      override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = emptyMap()
      fun withName(name: String) = copy(name = name)
      /**
       * Replaces only the target reference; the name, which is the transition's key within a step,
       * stays the same.
       */
      fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)
    }
}
