/*
 * Defines an immutable, serializable workflow model: a Workflow holds an ordered list of Event
 * steps (StartEvent or EndEvent), each event holds named Transitions, and a StartEvent also
 * carries a StartupParamsDefinition. Every change goes through a with… method that calls the data
 * class copy, so callers get a new instance and must keep the returned value. Names act as keys
 * within each collection. Workflow and the two event classes build a private name-to-item map at
 * construction for lookups and mark it @Transient, so it is rebuilt for each instance and is not
 * serialized. New items are created from type strings that match the _type() values of the nested
 * classes.
 */
package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Represents a Workflow object.
 *
 * @property name Workflow name.
 * @property label Workflow label.
 * @property steps Workflow steps.
 */
@Serializable
@SerialName("Workflow")
data class Workflow(
  public val name: String = "",
  public val label: String = labelify(name),
  public val steps: List<Event> = listOf(),
) : VersionedModelObject() {
  /**
   * Serialized under the key "x-spec-version" rather than the property name, and defaults to
   * Version(1, 0) when not supplied.
   */
  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1, 0)

  /**
   * Built once per instance from steps, so each copy gets its own map. associateBy keeps the last
   * item for a repeated name, so with two steps named "a" the lookup returns the second one.
   */
  @Transient
  private val stepsByKey: Map<String, Event> = steps.associateBy { it.name }

  override fun _type(): String = "Workflow"

  override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

  override fun _transientId(): String = ""

  override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

  override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

  /**
   * label is derived from name only when the label argument is omitted at construction, and copy
   * passes the existing label, so renaming a workflow leaves its label as it was.
   */
  public fun withName(name: String): Workflow = copy(name = name)

  public fun withLabel(label: String): Workflow = copy(label = label)

  public fun withSteps(steps: List<Event>): Workflow = copy(steps = steps)

  public fun withStepsArray(steps: Array<Event>): Workflow = copy(steps = steps.toList())

  /**
   * Replaces every step whose name equals stepsItem.name and keeps list order. If no step has that
   * name, the list comes back unchanged and nothing is appended.
   */
  public fun withStepsItem(stepsItem: Event): Workflow =
    copy(steps = steps.map{ if (it.name == stepsItem.name) {stepsItem} else {it} })

  /**
   * Appends a new empty event of the requested type after checking that the name is unused. For
   * example, with steps [StartEvent("s")], ("Workflow.EndEvent", "e") returns a copy with
   * [StartEvent("s"), EndEvent("e")], while ("Workflow.EndEvent", "s") throws.
   */
  public fun withNewStepsItem(type: String, name: String): Workflow {
    if(steps.filter {
      (it.name == name)
    }.isNotEmpty()) {
      // error throws IllegalStateException, so the receiver is untouched and no copy is produced.
      error("Object with key 'name' already exists in this collection")
    }

    // The accepted strings are exactly the _type() values of StartEvent and EndEvent. Any other
    // string, including "Workflow.Transition", throws.
    val item = when(type) {
      "Workflow.StartEvent" -> StartEvent(name = name)
      "Workflow.EndEvent" -> EndEvent(name = name)
      else -> error("$type: unexpected type for steps")
    }
    return copy(steps = steps + item)
  }

  /**
   * Removes every step with the given name. An unknown name yields an equal copy rather than an
   * error.
   */
  public fun withoutStepsItem(name: String): Workflow = copy(steps = steps.filter {
    (it.name != name)
  })

  /**
   * Reads the prebuilt map instead of scanning steps. It returns null for an unknown name.
   */
  public fun getStepsItem(name: String): Event? = stepsByKey[name]

  /**
   * Allocates a new array on each call, so writing into it does not change steps.
   */
  public fun getStepsArray(): Array<Event> = steps.toTypedArray()

  /**
   * Represents a Step object.
   *
   * @property name Step name.
   * @property transitions Step arcs.
   */
  @Serializable
  @SerialName("Step")
  sealed class Step : ModelObject() {
    // Subclasses supply both properties as constructor parameters, which is how the name-keyed
    // helpers in Workflow and the events reach them.
    public abstract val name: String

    public abstract val transitions: List<Transition>
  }

  /**
   * Represents a Event object.
   *
   * @property name Event name.
   * @property transitions Event arcs.
   */
  @Serializable
  @SerialName("Event")
  sealed class Event : Step() {
    /**
     * Re-declared as abstract so the concrete event data classes must override them in their
     * primary constructors.
     */
    public abstract override val name: String

    public abstract override val transitions: List<Transition>
  }

  /**
   * Represents a Transition object.
   *
   * @property name Transition name.
   * @property toStep Transition's step target.
   */
  @Serializable
  @SerialName("Transition")
  data class Transition(
    public val name: String = "",
    public val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
  ) : ModelObject() {
    /**
     * This string is the one withNewTransitionsItem matches when creating a transition.
     */
    override fun _type(): String = "Workflow.Transition"

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

    override fun _transientId(): String = ""

    override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

    override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

    public fun withName(name: String): Transition = copy(name = name)

    /**
     * toStep is serialized through a contextual serializer, so it must be registered in the
     * serializers module used for encoding. The setter itself just swaps the reference.
     */
    public fun withToStep(toStep: ModelObjectRef<Any>): Transition = copy(toStep = toStep)
  }

  /**
   * Represents a StartEvent object.
   *
   * @property name Event name.
   * @property transitions Event arcs.
   * @property initiatorRequiredRole Role required of the initiator.
   * @property defaultWorkflowPriority Default priority for workflow instances.
   * @property startupParams Workflow instance startup parameters.
   */
  @Serializable
  @SerialName("StartEvent")
  data class StartEvent(
    override val name: String = "",
    override val transitions: List<Transition> = listOf(),
    public val initiatorRequiredRole: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    public val defaultWorkflowPriority: String = "",
    public val startupParams: StartupParamsDefinition = StartupParamsDefinition(),
  ) : Event() {
    /**
     * Same construction-time index as the workflow's step map: it is rebuilt for each copy, and
     * the last transition wins when names repeat.
     */
    @Transient
    private val transitionsByKey: Map<String, Transition> = transitions.associateBy { it.name }

    override fun _type(): String = "Workflow.StartEvent"

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

    override fun _transientId(): String = ""

    override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

    override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

    /**
     * Replaces the role reference wholesale. The default is an empty ModelObjectRef().
     */
    public fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
        copy(initiatorRequiredRole = initiatorRequiredRole)

    public fun withDefaultWorkflowPriority(defaultWorkflowPriority: String): StartEvent =
        copy(defaultWorkflowPriority = defaultWorkflowPriority)

    public fun withStartupParams(startupParams: StartupParamsDefinition): StartEvent =
        copy(startupParams = startupParams)

    public fun withName(name: String): StartEvent = copy(name = name)

    public fun withTransitions(transitions: List<Transition>): StartEvent =
        copy(transitions = transitions)

    public fun withTransitionsArray(transitions: Array<Transition>): StartEvent =
        copy(transitions = transitions.toList())

    /**
     * Swaps in transitionsItem at every position whose name matches. If nothing matches, it does
     * not add the transition.
     */
    public fun withTransitionsItem(transitionsItem: Transition): StartEvent =
        copy(transitions = transitions.map{ if (it.name == transitionsItem.name) {transitionsItem} else {it} })

    /**
     * Rejects a duplicate name before creating anything, then appends a new empty Transition. For
     * example, with transitions [t1], ("Workflow.Transition", "t2") gives [t1, t2].
     */
    public fun withNewTransitionsItem(type: String, name: String): StartEvent {
      if(transitions.filter {
        (it.name == name)
      }.isNotEmpty()) {
        error("Object with key 'name' already exists in this collection")
      }

      // Only "Workflow.Transition" is accepted here, and any other type string throws.
      val item = when(type) {
        "Workflow.Transition" -> Transition(name = name)
        else -> error("$type: unexpected type for transitions")
      }
      return copy(transitions = transitions + item)
    }

    /**
     * Drops all transitions with the given name and tolerates a missing one.
     */
    public fun withoutTransitionsItem(name: String): StartEvent =
        copy(transitions = transitions.filter {
      (it.name != name)
    })

    /**
     * Returns null when no transition has this name.
     */
    public fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]

    public fun getTransitionsArray(): Array<Transition> = transitions.toTypedArray()
  }

  /**
   * Represents a EndEvent object.
   *
   * @property name Event name.
   * @property transitions Event arcs.
   */
  @Serializable
  @SerialName("EndEvent")
  data class EndEvent(
    override val name: String = "",
    override val transitions: List<Transition> = listOf(),
  ) : Event() {
    /**
     * EndEvent keeps its own transition index with the same rules as StartEvent's, even though end
     * events usually have no outgoing arcs.
     */
    @Transient
    private val transitionsByKey: Map<String, Transition> = transitions.associateBy { it.name }

    override fun _type(): String = "Workflow.EndEvent"

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

    override fun _transientId(): String = ""

    override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

    override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

    public fun withName(name: String): EndEvent = copy(name = name)

    public fun withTransitions(transitions: List<Transition>): EndEvent =
        copy(transitions = transitions)

    public fun withTransitionsArray(transitions: Array<Transition>): EndEvent =
        copy(transitions = transitions.toList())

    /**
     * Matches by name only, so a transition with a new name leaves the list unchanged.
     */
    public fun withTransitionsItem(transitionsItem: Transition): EndEvent =
        copy(transitions = transitions.map{ if (it.name == transitionsItem.name) {transitionsItem} else {it} })

    /**
     * Same duplicate check and type dispatch as in StartEvent. Both throw IllegalStateException on
     * failure.
     */
    public fun withNewTransitionsItem(type: String, name: String): EndEvent {
      if(transitions.filter {
        (it.name == name)
      }.isNotEmpty()) {
        error("Object with key 'name' already exists in this collection")
      }

      val item = when(type) {
        "Workflow.Transition" -> Transition(name = name)
        else -> error("$type: unexpected type for transitions")
      }
      return copy(transitions = transitions + item)
    }

    /**
     * An equal copy is returned when the name is absent.
     */
    public fun withoutTransitionsItem(name: String): EndEvent =
        copy(transitions = transitions.filter {
      (it.name != name)
    })

    /**
     * Reads the map built when this EndEvent was constructed.
     */
    public fun getTransitionsItem(name: String): Transition? = transitionsByKey[name]

    public fun getTransitionsArray(): Array<Transition> = transitions.toTypedArray()
  }

  /**
   * Represents a StartupParamsDefinition object.
   *
   * @property descriptionParamSupported Enable/Disable support.
   * @property commentParamSupported Enable/Disable support.
   * @property commentParamRequired Enable/Disable requirement.
   * @property priorityParamSupported Enable/Disable support.
   * @property dueDateParamSupported Enable/Disable support.
   * @property dueDateParamRequired Enable/Disable requirement.
   * @property attachmentParamSupported Enable/Disable support.
   * @property attachmentParamRequired Enable/Disable requirement.
   * @property attachmentParamMaxFileSize Maximum file size.
   * @property attachmentParamMaxFileCount Maximum file count.
   * @property attachmentParamMimeTypes Accepted MIME types.
   */
  @Serializable
  @SerialName("StartupParamsDefinition")
  data class StartupParamsDefinition(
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
    public val attachmentParamMimeTypes: String? = "*",
  ) : ModelObject() {
    /**
     * The defaults allow every optional parameter and require none, with 5 as the limit for both
     * attachment size and count and "*" as the MIME type list.
     */
    override fun _type(): String = "Workflow.StartupParamsDefinition"

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

    override fun _transientId(): String = ""

    override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

    override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

    public fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParamsDefinition =
        copy(descriptionParamSupported = descriptionParamSupported)

    public fun withCommentParamSupported(commentParamSupported: Boolean): StartupParamsDefinition =
        copy(commentParamSupported = commentParamSupported)

    public fun withCommentParamRequired(commentParamRequired: Boolean): StartupParamsDefinition =
        copy(commentParamRequired = commentParamRequired)

    public fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParamsDefinition =
        copy(priorityParamSupported = priorityParamSupported)

    public fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParamsDefinition =
        copy(dueDateParamSupported = dueDateParamSupported)

    public fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParamsDefinition =
        copy(dueDateParamRequired = dueDateParamRequired)

    public fun withAttachmentParamSupported(attachmentParamSupported: Boolean):
        StartupParamsDefinition = copy(attachmentParamSupported = attachmentParamSupported)

    public fun withAttachmentParamRequired(attachmentParamRequired: Boolean):
        StartupParamsDefinition = copy(attachmentParamRequired = attachmentParamRequired)

    /**
     * Any Int is stored as given, with no range check in this class.
     */
    public fun withAttachmentParamMaxFileSize(attachmentParamMaxFileSize: Int):
        StartupParamsDefinition = copy(attachmentParamMaxFileSize = attachmentParamMaxFileSize)

    public fun withAttachmentParamMaxFileCount(attachmentParamMaxFileCount: Int):
        StartupParamsDefinition = copy(attachmentParamMaxFileCount = attachmentParamMaxFileCount)

    /**
     * The parameter is non-null, so a null MIME type value can only come from the constructor or
     * from deserialized data.
     */
    public fun withAttachmentParamMimeTypes(attachmentParamMimeTypes: String):
        StartupParamsDefinition = copy(attachmentParamMimeTypes = attachmentParamMimeTypes)
  }
}
