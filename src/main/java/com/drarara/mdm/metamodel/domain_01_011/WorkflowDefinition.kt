/*
 * Models a workflow definition as a tree of serializable data classes: a WorkflowDefinition holds
 * root entity definitions, a list of Step objects, general properties and a retention policy, and
 * each nested type describes one part of that tree. Constructor fields are vals and are never
 * changed in place; every with* method returns a data-class copy with one field replaced and then
 * assigns the two transient computed-value holders onto that copy, because copy() alone would
 * reset them. Keyed child lists are edited through withNew*Item, with*Item and without*Item, and
 * read through get*Item, which reads a transient index built from the list when the object is
 * constructed. The file-level annotation makes every Any type argument, as in ModelObjectRef<Any>,
 * use a contextual serializer, so a serializer for Any must be registered in the SerializersModule
 * used for encoding and decoding.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_011

import kotlinx.serialization.UseContextualSerialization

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.Contextual
import com.drarara.mdm.metamodel.ModelObject

/**
 * Root of the model, serialized under the name WorkflowDefinition. The label default is computed
 * from name only when the constructor is called without a label, so WorkflowDefinition(name =
 * "Approval") gets a label from labelify, while a later withName keeps whatever label the instance
 * already had, because copy passes the current label along. List fields default to empty lists and
 * the two nested objects default to their all-default instances, so an empty constructor call
 * yields a complete, serializable object.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition (
  val name:String = "",
  override val label:String = labelify(name).orDefault(""),
  val workflowAdminRole:ModelObjectRef<Any>? = null,
  val rootEntities:List<DataAuthoringRootEntityDefinition> = listOf(),
  val steps:List<Step> = listOf(),
  val generalProperties:GeneralProperties = GeneralProperties(),
  val retentionPolicy:RetentionPolicy = RetentionPolicy(),
):VersionedModelObject(), Labeled {


  /**
   * Body property with an initializer, so the serialization plugin writes it under x-spec-version
   * next to the constructor fields. Since copy() runs the initializer again, every copy holds
   * Version(1, 11), even if a different value was read from input.
   */
  @SerialName("x-spec-version") override val _specVersion:Version = Version(1, 11)
  @Transient private var _internalComputedValues:Set<ComputedValue.Internal> = setOf()
  /**
   * External computed values keyed by string; handled exactly like the internal set on every copy,
   * and empty after deserialization.
   */
  @Transient private var _externalComputedValues:Map<String,ComputedValue.External> = mapOf()
  override fun _constraints():Nothing = throw IllegalStateException("Not implemented")
  override fun _externalConstraints():Nothing = throw IllegalStateException("Not implemented")
  override fun _fieldsMetadata():Nothing = throw IllegalStateException("Not implemented")
  override fun _externalComputedValues():Nothing = throw IllegalStateException("Not implemented")
  override fun _transientId():Nothing = throw IllegalStateException("Not implemented")
  override fun _uiComponent(location:String):Nothing = throw IllegalStateException("Not implemented")
  /**
   * The root returns its bare type name, while every nested type prefixes its own name with
   * WorkflowDefinition and a dot.
   */
  override fun _type():String = "WorkflowDefinition"

  /**
   * Index for getRootEntitiesItem, filled once when the instance is built. rootEntities is a val,
   * so the index always matches the list of the same instance; associateBy keeps the last entry
   * for a repeated name, so if withRootEntities receives two entries named A, lookups return the
   * second.
   */
  @Transient private val rootEntitiesByKey = rootEntities.associateBy { it.name }
  @Transient private val stepsByKey = steps.associateBy { it.name }

  // Copies keep the computed values of the original.
  override fun _clone():WorkflowDefinition = copy()
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Stores the trimmed name, so "  Review " becomes "Review". label is not recomputed: copy passes
   * the current label through unchanged.
   */
  fun withName(name:String): WorkflowDefinition = copy(name = name.trim())
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * A blank argument trims to an empty label; the labelify default is not applied again, because
   * it only runs when the constructor is called without a label.
   */
  fun withLabel(label:String): WorkflowDefinition = copy(label = label.trim())
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Accepts only a non-null reference, so this setter cannot clear the role back to null; a plain
   * copy(workflowAdminRole = null) would, but it would also drop the computed values.
   */
  fun withWorkflowAdminRole(workflowAdminRole:ModelObjectRef<Any>): WorkflowDefinition = copy(workflowAdminRole = workflowAdminRole)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Swaps the whole GeneralProperties object; to change a single limit, derive it first, as in
   * withGeneralProperties(generalProperties.withAttachmentMaxFileCount(3)), so the other limits
   * keep their values.
   */
  fun withGeneralProperties(generalProperties:GeneralProperties): WorkflowDefinition = copy(generalProperties = generalProperties)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Same whole-object replacement for the retention settings; build the new policy with
   * RetentionPolicy's own with* methods so its unchanged fields survive.
   */
  fun withRetentionPolicy(retentionPolicy:RetentionPolicy): WorkflowDefinition = copy(retentionPolicy = retentionPolicy)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Takes the list as given: duplicate names are not rejected here, only by
   * withNewRootEntitiesItem, and the index of the copy keeps the last entry for any repeated name.
   */
  fun withRootEntities(rootEntities:List<DataAuthoringRootEntityDefinition>): WorkflowDefinition = copy(rootEntities = rootEntities)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * toList copies the array contents into a new list, so later writes into the caller's array do
   * not reach the model.
   */
  fun withRootEntitiesArray(rootEntities:Array<DataAuthoringRootEntityDefinition>): WorkflowDefinition = copy(rootEntities = rootEntities.toList())
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * toTypedArray builds a new array on every read; writing into it leaves rootEntities untouched.
   */
  val rootEntitiesArray get() = rootEntities.toTypedArray()

  /**
   * Replaces every entry whose name equals the item's name and keeps the order. An unmatched name
   * appends nothing: with entries A and B, passing an item named C returns a definition whose list
   * is still A, B.
   */
  fun withRootEntitiesItem(rootEntitiesItem:DataAuthoringRootEntityDefinition): WorkflowDefinition = copy(rootEntities = rootEntities.map{ if(it.name == rootEntitiesItem.name) rootEntitiesItem else it })
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Appends a default entry built from the name. The duplicate check comes before the type switch,
   * so a taken name fails with the already-exists message even when the type string is also wrong.
   * Only the qualified string WorkflowDefinition.DataAuthoringRootEntityDefinition is accepted;
   * both failures throw IllegalStateException.
   */
  fun withNewRootEntitiesItem(type:String, name:String): WorkflowDefinition {
    if (rootEntities.any { it.name == name }) throw IllegalStateException("Object with key 'name' already exists in this collection")
    val item:DataAuthoringRootEntityDefinition = when(type) {
        "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name = name)
        else -> throw IllegalStateException("$type: unexpected type for rootEntities")
    }
    // The new entry goes last; the copy's own index includes it because that index is built by the
    // copy's initializer, not carried over from this instance.
    return copy(rootEntities = rootEntities + item)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }
  }

  /**
   * Removes every entry with that name; an unknown name yields a copy equal to this one instead of
   * an error.
   */
  fun withoutRootEntitiesItem(name:String): WorkflowDefinition = copy(rootEntities = rootEntities.filter { it.name != name })
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Reads the index rather than scanning the list; null when no entry has that name.
   */
  fun getRootEntitiesItem(name:String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]

  /**
   * Accepts any Step subtype, including BranchStartEvent and BranchEndEvent, which
   * withNewStepsItem on this class does not create; names are not checked for duplicates.
   */
  fun withSteps(steps:List<Step>): WorkflowDefinition = copy(steps = steps)
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Array form of withSteps; the array is copied into a new list, so the caller may reuse it
   * afterwards.
   */
  fun withStepsArray(steps:Array<Step>): WorkflowDefinition = copy(steps = steps.toList())
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

  /**
   * Fresh array per read, detached from steps.
   */
  val stepsArray get() = steps.toTypedArray()

  /**
   * Matching is by name only, so the replacement may be another Step subtype: a Router named Check
   * passed here takes the place of a UserTask named Check at the same position. A step renamed
   * beforehand matches under its new name, so it cannot replace its old entry through this method.
   */
  fun withStepsItem(stepsItem:Step): WorkflowDefinition = copy(steps = steps.map{ if(it.name == stepsItem.name) stepsItem else it })
    .also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * Adds a new item to the [WorkflowDefinition.steps] collection.
     * @param type The type name of the item to create, as defined by the metamodel.
     * @param name The key for the new entry.
     * @throws IllegalStateException If there is already an item with the provided value to the `name` key, or if the provided [type] doesn't correspond to a valid type.
     */
    fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
        // Only this top-level list is searched; a step with the same name inside a ParallelBlock
        // branch does not block the new one.
        if (steps.any { it.name == name })
            error("Object with key 'name' already exists in this collection")
        // Six type strings are accepted at this level. Each new step is built from its name alone,
        // so position, label and any transition take their constructor defaults; an unknown string
        // throws IllegalStateException through error.
        val newItem = when (type) {
            "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name)
            "WorkflowDefinition.EndEvent" -> EndEvent(name)
            "WorkflowDefinition.StartEvent" -> StartEvent(name)
            "WorkflowDefinition.Router" -> Router(name)
            "WorkflowDefinition.Automation" -> Automation(name)
            "WorkflowDefinition.UserTask" -> UserTask(name)
            else -> error("$type: unexpected type for steps")
        }
        // The new step is appended at the end, after all existing steps, and the copy's index
        // picks it up at construction.
        return copy(steps = steps + newItem).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }


    /**
     * Removes an item from the [WorkflowDefinition.steps] collection.
     * @param name The key for the entry to be removed. If there is no entry with that key in the collection, the operation has no effect.
     */
    fun withoutStepsItem(name: String): WorkflowDefinition {
        // filterNot drops every step carrying that name, so duplicates that came in through
        // withSteps disappear together.
        return copy(steps = steps.filterNot { it.name == name }).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }

    /**
     * Gets the [Step] in the [WorkflowDefinition.steps] collection that has the specified [name].
     * @param name The key of the [WorkflowDefinition.Step] to get from the collection.
     * @return The [WorkflowDefinition.Step] with the specified [name], or `null` if no such item is found.
     */
    fun getStepsItem(name: String): Step? {
        // When duplicate names exist, the index holds the last one in list order.
        return stepsByKey[name]
    }

    /**
     * Task step whose fields fall into groups separated by blank lines: a root entity, deletion
     * settings, an integration job, an application, e-mail settings followed by workflow metadata
     * changes, and a database procedure with the outgoing transition. All groups exist on every
     * instance whatever type holds; nothing in this class ties a group to a type value or clears
     * the other groups when type changes. Four child lists are keyed by name and each gets its own
     * withNew, with*Item, without and get*Item methods.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        val type: AutomationType? = null,

        val rootEntity: ModelObjectRef<Any>? = null,

        val conditionForDeletion: String? = null,
        val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
        val deleteAuthorExpression: String? = null,

        val integrationJob: ModelObjectRef<Any>? = null,
        val submitUserExpression: String? = null,

        val application: ModelObjectRef<Any>? = null,

        val replyTo: String? = null,
        val senderName: String? = null,
        val to: List<EmailRecipientSource> = listOf(),
        val recipientMaxCount: Int = 1000.orDefault(0),
        val customParameters: List<EmailCustomParameter> = listOf(),
        val subject: String? = null,
        val contentType: EmailContentType =
            EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
        val body: String? = null,
        val failOnError: Boolean = true.orDefault(false),
        val workflowMetadataChanges: List<WorkflowMetadataChange> = listOf(),

        val databaseProcedureName: String? = null,
        val databaseProcedureArguments: List<DatabaseProcedureArgument> = listOf(),
        val transition: AutomationTransition = AutomationTransition(),

        ) : Task() {

        // Transient pair that copy() resets; every method below that returns a new Automation
        // copies both from this instance.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        // Lookup maps of the child lists, keyed by name
        @Transient
        private val toByKey = to.associateBy { it.name }

        // Private index for getCustomParametersItem; like the other three indexes it is built from
        // its list when the Automation is constructed, so it cannot lag behind the list of the
        // same instance.
        @Transient
        private val customParametersByKey = customParameters.associateBy { it.name }

        @Transient
        private val workflowMetadataChangesByKey = workflowMetadataChanges.associateBy { it.name }

        @Transient
        private val databaseProcedureArgumentsByKey = databaseProcedureArguments.associateBy { it.name }

        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        // The returned string is the one withNewStepsItem and Branch.withNewStepsItem accept for
        // this type, so item._type() can be passed back to either of them to create a fresh
        // Automation.
        override fun _type(): String {
            return "WorkflowDefinition.Automation"
        }

        // A bare copy() would be equal to this object but with empty computed values; the two
        // assignments are what make the clone carry them.
        override fun _clone(): Automation {
            val copy = copy()
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Narrows the Step and Task return types to Automation, so callers holding an Automation
        // can chain further Automation setters without a cast.
        override fun withName(name: String): Automation {
            val copy = copy(name = (name.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Overrides Task.withLabel; trimming "  Send mail " gives "Send mail", and an all-space
        // label becomes an empty string.
        override fun withLabel(label: String): Automation {
            val copy = copy(label = (label.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // icon is nullable, but this setter only takes a non-null string and stores it trimmed, so
        // it cannot reset the icon to null.
        override fun withIcon(icon: String): Automation {
            val copy = copy(icon = (icon.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Changing the type leaves every other group of fields as it was; values set for a
        // previous type stay on the copy and are still serialized.
        fun withType(type: AutomationType): Automation {
            val copy = copy(type = type)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // The reference is stored as given; this class does not resolve it or compare it with the
        // workflow's root entities.
        fun withRootEntity(rootEntity: ModelObjectRef<Any>): Automation {
            val copy = copy(rootEntity = rootEntity)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Condition and expression setters store their text untrimmed, unlike names, labels,
        // reply-to, sender, subject and body, which are trimmed.
        fun withConditionForDeletion(conditionForDeletion: String): Automation {
            val copy = copy(conditionForDeletion = conditionForDeletion)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // The constructor default passes SOFT_DELETE to orDefault with DeleteType.values().first()
        // as the fallback argument, so that fallback depends on the enum's declaration order.
        fun withDeleteType(deleteType: DeleteType): Automation {
            val copy = copy(deleteType = deleteType)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withDeleteAuthorExpression(deleteAuthorExpression: String): Automation {
            val copy = copy(deleteAuthorExpression = deleteAuthorExpression)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // integrationJob and submitUserExpression form their own group; setting one does not
        // require or change the other.
        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation {
            val copy = copy(integrationJob = integrationJob)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withSubmitUserExpression(submitUserExpression: String): Automation {
            val copy = copy(submitUserExpression = submitUserExpression)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withApplication(application: ModelObjectRef<Any>): Automation {
            val copy = copy(application = application)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Stored trimmed; an all-space argument becomes an empty string, not null, and there is no
        // setter here that returns the field to null.
        fun withReplyTo(replyTo: String): Automation {
            val copy = copy(replyTo = (replyTo.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withSenderName(senderName: String): Automation {
            val copy = copy(senderName = (senderName.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Replaces the recipient list as given; only withNewToItem rejects a repeated name.
        fun withTo(to: List<EmailRecipientSource>): Automation {
            val copy = copy(to = to)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Array form of withTo; the array is copied into a new list first.
        fun withToArray(to: Array<EmailRecipientSource>): Automation {
            val copy = copy(to = to.toList())
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Returns a new array on each call; changes to it do not affect to.
        fun getToArray(): Array<EmailRecipientSource> {
            return to
                .toTypedArray()
        }

        // Replaces the recipients whose name matches: with recipients R1 and R2, passing a changed
        // R2 returns R1 followed by the new R2, and an unmatched name leaves the list as it was.
        fun withToItem(toItem: EmailRecipientSource): Automation {
            val copy = copy(
                to = to
                    .map { if (it.name == toItem.name) toItem else it}
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // check throws IllegalStateException with the lazily built message when the name is taken;
        // this runs before the type string is examined.
        fun withNewToItem(type: String, name: String): Automation {
            check(to
                .none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            return when (type) {
                "WorkflowDefinition.EmailRecipientSource" -> {
                    // A new recipient gets the first EmailRecipientSourceType constant as its
                    // source type and null role and SemQL values.
                    val toItem = EmailRecipientSource(
                        name = name
                    )
                    val copy = copy(
                        to = to
                            + toItem
                    )
                    copy._externalComputedValues = _externalComputedValues
                    copy._internalComputedValues = _internalComputedValues
                    copy
                }
                else -> {
                    throw IllegalStateException("${type}: unexpected type for to")
                }
            }
        }

        // Filters out every recipient with that name; unknown names return an equal copy.
        fun withoutToItem(name: String): Automation {
            val copy = copy(
                to = to
                    .filter { it.name != name }
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Index lookup; null for an unknown name, and the last duplicate when names repeat.
        fun getToItem(name: String): EmailRecipientSource? {
            return toByKey[name]
        }

        // Any Int is stored, including zero and negatives; the constructor default is 1000 passed
        // through orDefault(0).
        fun withRecipientMaxCount(recipientMaxCount: Int): Automation {
            val copy = copy(recipientMaxCount = recipientMaxCount)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // Each copy keeps the computed values of the original automation.
        fun withCustomParameters(customParameters: List<EmailCustomParameter>): Automation = copy(customParameters = customParameters).apply {
            // Inside apply the bare names refer to the copy and this@Automation to the original,
            // so each line copies original into copy; without the label the copy's empty values
            // would be assigned to itself.
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        // Array form; toList makes the copy independent of the caller's array.
        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>): Automation = copy(customParameters = customParameters.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun getCustomParametersArray() = customParameters.toTypedArray()

        // Name-matched replacement that keeps list order; an unmatched name changes nothing.
        fun withCustomParametersItem(customParametersItem: EmailCustomParameter): Automation = copy(customParameters = customParameters.map { if (it.name == customParametersItem.name) customParametersItem else it }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        // find returns the first match, so any existing parameter with that name triggers the
        // error before the type is looked at.
        fun withNewCustomParametersItem(type: String, name: String): Automation {
            if (customParameters.find { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            // when is used as a statement: the accepted branch returns from inside and the else
            // branch throws, so control never reaches the end of the function.
            when (type) {
                "WorkflowDefinition.EmailCustomParameter" -> {
                    // A new parameter gets the first EmailCustomParameterType constant, no
                    // expression or root entity, and count defaults derived from 1 and 3 via
                    // orDefault(0).
                    val item = EmailCustomParameter(name = name)
                    return copy(customParameters = customParameters + item).apply {
                        _externalComputedValues = this@Automation._externalComputedValues
                        _internalComputedValues = this@Automation._internalComputedValues
                    }
                }

                else -> error("$type: unexpected type for customParameters")
            }
        }

        fun withoutCustomParametersItem(name: String): Automation = copy(customParameters = customParameters.filter {
                it.name != name
            }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /** Get the EmailCustomParameter with the given name. */
        fun getCustomParametersItem(name: String): EmailCustomParameter? = customParametersByKey[name]

        // Replaces the metadata change list wholesale; its names are not checked for duplicates.
        fun withWorkflowMetadataChanges(workflowMetadataChanges: List<WorkflowMetadataChange>): Automation = copy(workflowMetadataChanges = workflowMetadataChanges).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withWorkflowMetadataChangesArray(workflowMetadataChanges: Array<WorkflowMetadataChange>): Automation = copy(workflowMetadataChanges = workflowMetadataChanges.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun getWorkflowMetadataChangesArray() = workflowMetadataChanges.toTypedArray()

        // Replaces each change whose name matches and keeps order, so the position of an edited
        // change is preserved.
        fun withWorkflowMetadataChangesItem(workflowMetadataChangesItem: WorkflowMetadataChange): Automation = copy(workflowMetadataChanges = workflowMetadataChanges.map { if (it.name == workflowMetadataChangesItem.name) workflowMetadataChangesItem else it }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        // Same guard-then-create pattern as for custom parameters; the created change has the
        // given name and an empty expression.
        fun withNewWorkflowMetadataChangesItem(type: String, name: String): Automation {
            if (workflowMetadataChanges.find { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            when (type) {
                "WorkflowDefinition.WorkflowMetadataChange" -> {
                    val item = WorkflowMetadataChange(name = name)
                    return copy(workflowMetadataChanges = workflowMetadataChanges + item).apply {
                        _externalComputedValues = this@Automation._externalComputedValues
                        _internalComputedValues = this@Automation._internalComputedValues
                    }
                }

                else -> error("$type: unexpected type for workflowMetadataChanges")
            }
        }

        // Drops every change with that name; an absent name returns an equal copy.
        fun withoutWorkflowMetadataChangesItem(name: String): Automation = copy(workflowMetadataChanges = workflowMetadataChanges.filter {
                it.name != name
            }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /** Get the WorkflowMetadataChange with the given name. */
        fun getWorkflowMetadataChangesItem(name: String): WorkflowMetadataChange? = workflowMetadataChangesByKey[name]

        // The procedure name is trimmed, while argument expressions set through
        // DatabaseProcedureArgument are stored untrimmed.
        fun withDatabaseProcedureName(databaseProcedureName: String): Automation = copy(databaseProcedureName = databaseProcedureName.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        // Takes the argument list in the caller's order; argument names are not checked for
        // duplicates here.
        fun withDatabaseProcedureArguments(databaseProcedureArguments: List<DatabaseProcedureArgument>): Automation = copy(databaseProcedureArguments = databaseProcedureArguments).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withDatabaseProcedureArgumentsArray(databaseProcedureArguments: Array<DatabaseProcedureArgument>): Automation = copy(databaseProcedureArguments = databaseProcedureArguments.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun getDatabaseProcedureArgumentsArray() = databaseProcedureArguments.toTypedArray()

        // Order of arguments is kept; only the entries with the same name are swapped.
        fun withDatabaseProcedureArgumentsItem(databaseProcedureArgumentsItem: DatabaseProcedureArgument): Automation = copy(databaseProcedureArguments = databaseProcedureArguments.map { if (it.name == databaseProcedureArgumentsItem.name) databaseProcedureArgumentsItem else it }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        // check fails with IllegalStateException when an argument already uses the name, before
        // the type string is examined.
        fun withNewDatabaseProcedureArgumentsItem(
            type: String, name: String
        ): Automation {
            check(databaseProcedureArguments.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            // DatabaseProcedureArgument(name) passes the name positionally as its first parameter;
            // expression starts as an empty string.
            val newItem = when (type) {
                "WorkflowDefinition.DatabaseProcedureArgument" -> DatabaseProcedureArgument(name)
                else -> error("$type: unexpected type for databaseProcedureArguments")
            }
            // The copy keeps the computed values of this automation
            return copy(databaseProcedureArguments = databaseProcedureArguments + newItem).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        fun withoutDatabaseProcedureArgumentsItem(
            name: String
        ): Automation {
            // filterNot removes every argument with that name; an unknown name returns an equal
            // copy.
            return copy(databaseProcedureArguments = databaseProcedureArguments.filterNot { it.name == name }).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        fun getDatabaseProcedureArgumentsItem(
            name: String
        ): DatabaseProcedureArgument? {
            return databaseProcedureArgumentsByKey[name]
        }

        // Subject is trimmed before it is stored.
        fun withSubject(subject: String): Automation {
            return copy(subject = subject.trim()).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        // The constructor default is built from HTML_PREFORMATTED with the first EmailContentType
        // constant as the orDefault fallback; this setter stores its argument directly.
        fun withContentType(contentType: EmailContentType): Automation {
            return copy(contentType = contentType).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        // body is trimmed too, so surrounding blank lines of a message body are dropped:
        // "\n<p>Hi</p>\n" is stored as "<p>Hi</p>".
        fun withBody(body: String): Automation {
            return copy(body = body.trim()).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        // failOnError starts from true.orDefault(false) in the constructor; this setter stores the
        // given value directly.
        fun withFailOnError(failOnError: Boolean): Automation {
            return copy(failOnError = failOnError).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        // Overrides Step.withPosition with an Automation return type.
        override fun withPosition(position: Point): Automation {
            return copy(position = position).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        // An Automation has exactly one outgoing transition, replaced here as a whole object;
        // change its target with transition.withToStep first.
        fun withTransition(transition: AutomationTransition): Automation {
            return copy(transition = transition).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
    }

      // A transition with a target step, label placement and bend points; every `with*` copy keeps
      // the computed values of the original.
      @Serializable
    @SerialName("AutomationTransition")
     public data class AutomationTransition(
        public override val toStep: ModelObjectRef<@Contextual Any>? = null,
        public override final val labelDistance: Double = 0.5.orDefault(0.0),
        public override final val labelOffset: Double = 0.0,
        public override final val bendPoints: List<Point> = emptyList(),
        public val name: String = "outgoing".orDefault(""),
        public override final val label: String? = name.labelify().orDefault(""),
      ) : Transition(), Labeled {
        /**
         * Unlike ParallelBlockTransition and StartEventTransition, this transition carries a
         * label, typed String? and derived from name when not given; name itself defaults from
         * "outgoing", so a default transition's label comes from labelify of that word.
         */
        @Transient
     private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
     private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Rebuilds an array from bendPoints on each read to satisfy Transition's array-valued
         * property.
         */
        public override final val bendPointsArray: Array<Point>
          get() = this.bendPoints.toTypedArray()

        public override fun _constraints(): Nothing = error("Not implemented")

        public override fun _externalConstraints(): Nothing = error("Not implemented")

        public override fun _fieldsMetadata(): Nothing = error("Not implemented")

        public override fun _externalComputedValues(): Nothing = error("Not implemented")

        public override fun _transientId(): Nothing = error("Not implemented")

        public override fun _uiComponent(location: String): Nothing = error("Not implemented")

        public override fun _type(): String = "WorkflowDefinition.AutomationTransition"

        /**
         * apply runs with the copy as this, so the original must be named
         * this@AutomationTransition for the values to flow from original to copy.
         */
        public override fun _clone(): AutomationTransition = this.copy().apply {
          this._externalComputedValues = this@AutomationTransition._externalComputedValues
          this._internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        /**
         * toStep is nullable in the constructor, but this setter needs a non-null reference, so it
         * cannot detach the transition from its target.
         */
        public override fun withToStep(toStep: ModelObjectRef<@Contextual Any>): AutomationTransition = this.copy(toStep = toStep).apply {
          this._externalComputedValues = this@AutomationTransition._externalComputedValues
          this._internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        /**
         * No range check: any Double, negative values and NaN included, is stored as given.
         */
        public override fun withLabelDistance(labelDistance: Double): AutomationTransition =
            this.copy(labelDistance = labelDistance).apply {
          this._externalComputedValues = this@AutomationTransition._externalComputedValues
          this._internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        public override fun withLabelOffset(labelOffset: Double): AutomationTransition = this.copy(labelOffset =
            labelOffset).apply {
          this._externalComputedValues = this@AutomationTransition._externalComputedValues
          this._internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        /**
         * Renaming keeps the current label; the label default is computed only in the constructor.
         */
        public fun withName(name: String): AutomationTransition = this.copy(name = name.trim()).apply {
          this._externalComputedValues = this@AutomationTransition._externalComputedValues
          this._internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        /**
         * label is nullable, yet this setter takes a String and stores it trimmed.
         */
        public fun withLabel(label: String): AutomationTransition = this.copy(label = label.trim()).apply {
          this._externalComputedValues = this@AutomationTransition._externalComputedValues
          this._internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        /**
         * Replaces all bend points; the order of the list is the order of the points.
         */
        public override fun withBendPoints(bendPoints: List<Point>): AutomationTransition = this.copy(bendPoints =
            bendPoints).apply {
          this._externalComputedValues = this@AutomationTransition._externalComputedValues
          this._internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        /**
         * toList copies the array, so the transition keeps its own list.
         */
        public override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition =
            this.copy(bendPoints = bendPoints.toList()).apply {
          this._externalComputedValues = this@AutomationTransition._externalComputedValues
          this._internalComputedValues = this@AutomationTransition._internalComputedValues
        }
      }

    /**
     * A branch of steps.
     *
     * @param steps The steps in the branch.
     */
    @Serializable
    @SerialName("Branch")
    data class Branch(
      val name: String = "",
      override val label: String = orDefault(name.labelify(), ""),
      val icon: String? = null,
      val steps: List<Step> = emptyList(),
    ) : Labeled, ModelObject() {
      /**
       * A branch holds its own step list inside a ParallelBlock; names are unique only within this
       * list, and only when steps are added with withNewStepsItem.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
      @Transient
      val stepsByKey = steps.associateBy { it.name }

      override fun _constraints(): Nothing {
        error("Not implemented")
      }

      override fun _externalConstraints(): Nothing {
        error("Not implemented")
      }

      override fun _fieldsMetadata(): Nothing {
        error("Not implemented")
      }

      override fun _externalComputedValues(): Nothing {
        error("Not implemented")
      }

      override fun _transientId(): Nothing {
        error("Not implemented")
      }

      override fun _uiComponent(location: String): Nothing {
        error("Not implemented")
      }

      override fun _type(): String {
        return "WorkflowDefinition.Branch"
      }

      /**
       * The clone equals the original under the equals override below, since only constructor
       * fields are compared.
       */
      override fun _clone(): Branch {
        return copy().also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
      }

      /**
       * The name.
       */
      fun withName(name: String): Branch {
        // Trimmed; the label keeps its value, which the constructor derived from the original name
        // when no label was given.
        return copy(name = name.trim()).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
      }

      /**
       * The label.
       */
      fun withLabel(label: String): Branch {
        return copy(label = label.trim()).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
      }

      /**
       * The icon.
       */
      fun withIcon(icon: String): Branch {
        // Trimmed, and this non-null parameter cannot clear the icon.
        return copy(icon = icon.trim()).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
      }

      /**
       * The steps in the branch.
       */
      fun withSteps(steps: List<Step>): Branch {
        // Any Step subtype is accepted here, including ParallelBlock, StartEvent and EndEvent,
        // which withNewStepsItem rejects.
        return copy(steps = steps).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
      }

      /**
       * The steps in the branch.
       */
      fun withStepsArray(steps: Array<Step>): Branch {
        return copy(steps = steps.toList()).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
      }

      /**
       * The steps in the branch.
       */
      fun getStepsArray(): Array<Step> {
        return steps.toTypedArray()
      }

      /**
       * The steps in the branch. Replaces the step that has the same name as the given one.
       */
      fun withStepsItem(stepsItem: Step): Branch {
        // With steps S1 and S2, passing a step named S2 of another type returns S1 and the new
        // step; the type at that slot may change.
        return copy(steps = this.steps.map { if (it.name == stepsItem.name) stepsItem else it }).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
      }

      /**
       * The steps in the branch. Appends a new step of the given type, which must use a name
       * not yet taken by another step.
       */
      fun withNewStepsItem(type: String, name: String): Branch {
        // The uniqueness check covers only this branch's own steps, not the outer workflow or
        // sibling branches.
        check(this.steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
        // The accepted types differ from the root list: BranchStartEvent and BranchEndEvent are
        // allowed, while ParallelBlock, StartEvent and EndEvent fall to the else branch and throw
        // IllegalStateException.
        return copy(steps = steps + when (type) {
          "WorkflowDefinition.Automation" -> Automation(name)
          "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name)
          "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name)
          "WorkflowDefinition.Router" -> Router(name)
          "WorkflowDefinition.UserTask" -> UserTask(name)
          else -> error("$type: unexpected type for steps")
        }).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
      }

      /**
       * The steps in the branch. Removes the steps with the given name.
       */
      fun withoutStepsItem(name: String): Branch {
        return copy(steps = this.steps.filter { it.name != name }).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
      }

      /**
       * The steps in the branch. Looks up a step by its name.
       */
      fun getStepsItem(name: String): Step? {
        // Reads stepsByKey; with duplicate names the last one in list order is returned.
        return this.stepsByKey[name]
      }

        /**
         * Combines the four constructor fields with the usual 31 multiplier, the same scheme a
         * data class generates; Int overflow simply wraps. The computed values and stepsByKey take
         * no part, so a clone and its original hash alike.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + label.hashCode()
            result = 31 * result + (icon?.hashCode() ?: 0)
            result = 31 * result + steps.hashCode()
            return result
        }

        /**
         * Field-by-field comparison of name, label, icon and steps; steps compares element-wise
         * through each Step's own equals, so content nested inside those steps is compared too.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Branch) return false
            if (name != other.name) return false
            if (label != other.label) return false
            if (icon != other.icon) return false
            if (steps != other.steps) return false
            return true
        }
    }

    /**
     * Marks the end of a branch; carries only name and position, has no label, and is not Labeled.
     */
    @Serializable
    @SerialName("BranchEndEvent")
    data class BranchEndEvent(
        override val name: String = "",
        override val position: Point = Point()
    ) : Step() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.BranchEndEvent"

        override fun _clone(): BranchEndEvent =
            copy()
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        /**
         * The return type is inferred as BranchEndEvent, narrower than the Step declared by
         * Step.withName.
         */
        override fun withName(name: String) =
            copy(name = name.trim())
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        override fun withPosition(position: Point) =
            copy(position = position)
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

    }

    /**
     * Branch start event
     */
    @Serializable
    @SerialName("BranchStartEvent")
    data class BranchStartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        val transition: StartEventTransition = StartEventTransition()
    ) : Step() {
        /**
         * Start of a branch, with one outgoing StartEventTransition like StartEvent, but without
         * label, priority or start-up settings.
         */
        override fun _type() = "WorkflowDefinition.BranchStartEvent"

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Assigns internal before external, the reverse of most classes; the order has no effect
         * since both are plain field writes.
         */
        override fun _clone(): BranchStartEvent = copy().also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }

        override fun withName(name: String): BranchStartEvent = copy(name = name.trim()).also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }

        override fun withPosition(position: Point): BranchStartEvent = copy(position = position).also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }

        /**
         * The transition is replaced as a whole StartEventTransition; change its target with
         * transition.withToStep first.
         */
        fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(transition = transition).also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }
    }



    companion object {
    }

    /**
     * Recursive node keyed by roleName instead of name: each child holds its own childEntities of
     * the same type, so trees of any depth can be built, and roleName uniqueness is enforced per
     * level among siblings only. The explicit serial names equal the property names, so renaming a
     * Kotlin property here does not change the serialized keys.
     */
    @Serializable @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
      @SerialName("roleName") val roleName: String = "",
      @SerialName("childEntities") val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {

      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      // Child entities indexed by their role name
      @Transient
      private val childEntitiesByKey = childEntities.associateBy { it.roleName }

      override fun _constraints(): Nothing = error("Not implemented")

      override fun _externalConstraints(): Nothing = error("Not implemented")

      override fun _fieldsMetadata(): Nothing = error("Not implemented")

      override fun _externalComputedValues(): Nothing = error("Not implemented")

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

      // Copies keep the computed values of the original
      override fun _clone(): DataAuthoringChildEntityDefinition {
        // apply gives the copy as this; the qualified this@DataAuthoringChildEntityDefinition
        // points back to the original whose values are copied.
        return copy().apply {
          _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
          _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
        }
      }

      /**
       * Trimmed. Because with*Item methods match on the key, a child renamed here will not replace
       * its old entry through the parent's withChildEntitiesItem; the parent needs
       * withChildEntities with the edited list, or a removal of the old role name followed by the
       * new child.
       */
      fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition {
        return copy(roleName = roleName.trim()).apply {
          _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
          _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
        }
      }

      fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
        return copy(childEntities = childEntities).apply {
          _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
          _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
        }
      }

      fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
        return copy(childEntities = childEntities.toList()).apply {
          _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
          _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
        }
      }

      /**
       * New array on each read, detached from childEntities.
       */
      val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
        get() = childEntities.toTypedArray()

      /**
       * Matches on roleName: with children owner and approver, an edited approver replaces only
       * that entry; an unmatched role name returns the list unchanged.
       */
      fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition {
        return copy(childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it }).apply {
          _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
          _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
        }
      }

      fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {

        // firstOrNull finds any sibling already using the role name; only this level is searched,
        // not deeper childEntities.
        val existing = childEntities.firstOrNull { it.roleName == roleName }

        if (existing != null) error("Object with key 'roleName' already exists in this collection")

        // The role name is passed positionally as the first parameter; the new child starts with
        // no children of its own.
        val value = when (type) {
          "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(
          roleName)
          else -> error("$type: unexpected type for childEntities")
        }
        return copy(childEntities = childEntities + value).apply {
          _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
          _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
        }
      }

      fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition {
        // Removes the matching children and with them their whole subtrees.
        return copy(childEntities = childEntities.filter { it.roleName != roleName }).apply {
          _externalComputedValues = this@DataAuthoringChildEntityDefinition._externalComputedValues
          _internalComputedValues = this@DataAuthoringChildEntityDefinition._internalComputedValues
        }
      }

      fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
        return childEntitiesByKey[roleName]
      }
    }

    /**
     * entity defaults to a reference built from listOf(name) and semQLAlias from name; both are
     * computed only at construction, so an entry created as
     * DataAuthoringRootEntityDefinition("Person") and renamed to Customer keeps the entity and
     * alias computed from Person. cardinality defaults to the first Cardinality constant, so its
     * default follows the enum's declaration order.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = orDefault(name, ""),
        val displayCard: ModelObjectRef<Any>? = null,
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Return type inferred as DataAuthoringRootEntityDefinition; only name changes, entity and
         * semQLAlias stay as they were.
         */
        fun withName(name: String) = copy(name = (name).trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withCardinality(cardinality: Cardinality) = copy(cardinality = cardinality).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * The alias is trimmed like the name.
         */
        fun withSemQLAlias(semQLAlias: String) = copy(semQLAlias = (semQLAlias).trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * Non-null parameter: the display card can be set here but not cleared.
         */
        fun withDisplayCard(displayCard: ModelObjectRef<Any>) = copy(displayCard = displayCard).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(childEntities = (childEntities)).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities.toList()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        override fun _clone(): DataAuthoringRootEntityDefinition =
            copy().also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        val childEntitiesArray get() = childEntities.toTypedArray()

        /**
         * Declared after the methods; initializers run in declaration order, and this one reads
         * only the constructor list, so its position has no effect on the result.
         */
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }

        /**
         * Same per-level role name uniqueness as on the child type; the check message comes from
         * the lambda and is built only on failure.
         */
        fun withNewChildEntitiesItem(
            type: String,
            roleName: String,
        ): DataAuthoringRootEntityDefinition {
            check(childEntities.find { it.roleName == roleName } == null) { "Object with key 'roleName' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" ->
                    copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName)).also {
                        it._externalComputedValues = _externalComputedValues
                        it._internalComputedValues = _internalComputedValues
                    }
                else -> error("$type: unexpected type for childEntities")
            }
        }

        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) =
            copy(childEntities = (childEntities.map { item -> if (item.roleName == childEntitiesItem.roleName) childEntitiesItem else item })).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        /**
         * Removing a child removes its nested subtree with it; an unknown role name returns an
         * equal copy.
         */
        fun withoutChildEntitiesItem(roleName: String) =
            copy(
                childEntities = (childEntities.filter { item -> item.roleName != roleName }),
            ).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]


        /**
         * Produces the same text a data class would, over the six constructor fields only;
         * computed values and the index are not shown.
         */
        override fun toString(): String =
            "DataAuthoringRootEntityDefinition(name=$name, entity=$entity, " +
                "cardinality=$cardinality, semQLAlias=$semQLAlias, " +
                "displayCard=$displayCard, childEntities=$childEntities)"

        /**
         * Six-field hash with the 31 multiplier; displayCard counts as 0 when null.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + entity.hashCode()
            result = 31 * result + cardinality.hashCode()
            result = 31 * result + semQLAlias.hashCode()
            result = 31 * result + (displayCard?.hashCode() ?: 0)
            result = 31 * result + childEntities.hashCode()
            return result
        }

        /**
         * Compares the six constructor fields; two entries differing only in computed values are
         * equal.
         */
        public override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is DataAuthoringRootEntityDefinition) {
                return false
            }
            if (name != other.name) return false
            if (entity != other.entity) return false
            if (cardinality != other.cardinality) return false
            if (semQLAlias != other.semQLAlias) return false
            if (displayCard != other.displayCard) return false
            if (childEntities != other.childEntities) return false

            return true
        }
    }

    /**
     *  A Data Record output of the workflow.
     */
    @Serializable
    @SerialName("DataRecordOutput")
    data class DataRecordOutput(
            val name: String = "",
            /**
             *  The root entity of this Data Record. Defaults to a reference built from [name].
             */
            val rootEntity: ModelObjectRef<@Contextual Any> = ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
            /**
             *  The source used to create this Data Record.
             */
            val dataRecordSourceType: SelectionSourceType = SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
            /**
             *  A criteria that limits the Data Records that are looked for.
             */
            val conditionOnDataRecord: String? = null,
    ) : ModelObject() {
        /**
         * Output entries are listed and keyed by name inside StartupContext, which creates them
         * through withNewDataRecordOutputsItem.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * The fully qualified return type names this same nested class.
         */
        override fun _clone(): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy().apply {
                _externalComputedValues = this@DataRecordOutput._externalComputedValues
                _internalComputedValues = this@DataRecordOutput._internalComputedValues
            }
        }

        override fun _type(): String {
            return "WorkflowDefinition.DataRecordOutput"
        }

        /**
         * Renaming keeps rootEntity, which the constructor derived from the original name when no
         * reference was passed.
         */
        fun withName(name: String): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy(
                            name = name.trim()
                    )
                    .apply {
                        _externalComputedValues = this@DataRecordOutput._externalComputedValues
                        _internalComputedValues = this@DataRecordOutput._internalComputedValues
                    }
        }

        /**
         * A non-null reference replaces the current one; rootEntity itself is never null.
         */
        fun withRootEntity(rootEntity: ModelObjectRef<Any>): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy(
                            rootEntity = rootEntity
                    )
                    .apply {
                        _externalComputedValues = this@DataRecordOutput._externalComputedValues
                        _internalComputedValues = this@DataRecordOutput._internalComputedValues
                    }
        }

        /**
         * The constructor default starts from GOLDEN_DATA with the first SelectionSourceType
         * constant as fallback; this setter stores its argument directly.
         */
        fun withDataRecordSourceType(dataRecordSourceType: SelectionSourceType): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy(
                            dataRecordSourceType = dataRecordSourceType
                    )
                    .apply {
                        _externalComputedValues = this@DataRecordOutput._externalComputedValues
                        _internalComputedValues = this@DataRecordOutput._internalComputedValues
                    }
        }

        /**
         * The condition is stored untrimmed, and the non-null parameter cannot clear it.
         */
        fun withConditionOnDataRecord(conditionOnDataRecord: String): com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition.DataRecordOutput {
            return copy(
                            conditionOnDataRecord = conditionOnDataRecord
                    )
                    .apply {
                        _externalComputedValues = this@DataRecordOutput._externalComputedValues
                        _internalComputedValues = this@DataRecordOutput._internalComputedValues
                    }
        }

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")
    }

    @Serializable
    @SerialName("DatabaseProcedureArgument")
    data class DatabaseProcedureArgument(
        val name: String = "",
        val expression: String = "",
    ) : ModelObject() {
        /**
         * Overrides ModelObject's accessor to return the internal set; here both holders are
         * public vars, unlike most types in this file, so other code can read and replace them
         * directly.
         */
        override fun _internalComputedValues() = _internalComputedValues
        @Transient
        var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        override fun _constraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalConstraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _fieldsMetadata(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalComputedValues(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _transientId(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _uiComponent(location: String): Nothing { throw IllegalStateException("Not implemented") }
        override fun _type(): String = "WorkflowDefinition.DatabaseProcedureArgument"

        // Copies carry over the computed values, which are not part of the constructor.
        override fun _clone(): DatabaseProcedureArgument = this.copy().also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        /**
         * Only the name is trimmed; expression is carried over unchanged.
         */
        fun withName(name: String): DatabaseProcedureArgument = this.copy(name = name.trim()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        /**
         * expression is kept exactly as given, surrounding whitespace included.
         */
        fun withExpression(expression: String): DatabaseProcedureArgument = this.copy(expression = expression).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

    }

    /**
     * maxRecordCount and maxChipsPerRow are nullable Ints with defaults derived from 1 and 3
     * through orDefault(0); their setters take non-null Ints, so they cannot reset a count to
     * null. parameterType defaults to the first EmailCustomParameterType constant.
     */
    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<Any>? = null,
        val maxRecordCount: Int? = 1.orDefault(0),
        val maxChipsPerRow: Int? = 3.orDefault(0),
    ) : ModelObject() {
        /**
         * Accessor override; the two holders below are public here, as on
         * DatabaseProcedureArgument.
         */
        override fun _internalComputedValues() = _internalComputedValues
        @Transient
        var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        override fun _constraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalConstraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _fieldsMetadata(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalComputedValues(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _transientId(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _uiComponent(location: String): Nothing { throw IllegalStateException("Not implemented") }
        override fun _type(): String = "WorkflowDefinition.EmailCustomParameter"

        // Copies carry over the computed values, which are not part of the constructor.
        override fun _clone(): EmailCustomParameter = this.copy().also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        fun withName(name: String): EmailCustomParameter = this.copy(name = name.trim()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        fun withParameterType(parameterType: EmailCustomParameterType): EmailCustomParameter = this.copy(parameterType = parameterType).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        /**
         * The expression is stored untrimmed.
         */
        fun withExpression(expression: String): EmailCustomParameter = this.copy(expression = expression).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        fun withRootEntity(rootEntity: ModelObjectRef<Any>): EmailCustomParameter = this.copy(rootEntity = rootEntity).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        /**
         * No range check on counts; zero and negatives are kept as given.
         */
        fun withMaxRecordCount(maxRecordCount: Int): EmailCustomParameter = this.copy(maxRecordCount = maxRecordCount).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        fun withMaxChipsPerRow(maxChipsPerRow: Int): EmailCustomParameter = this.copy(maxChipsPerRow = maxChipsPerRow).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }
    }

    /**
     * A recipient entry keyed by name inside Automation.to; sourceType defaults to the first
     * EmailRecipientSourceType constant, while roleValue and semqlValue start null.
     */
    @Serializable
    @SerialName("EmailRecipientSource")
    data class EmailRecipientSource(
        public val name: String = "",
        public val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first(),
        public val roleValue: ModelObjectRef<@Contextual Any>? = null,
        public val semqlValue: String? = null,
    ): ModelObject() {
        /**
         * Returns a copy of this object with the field 'name' replaced with the provided value.
         *
         * @param name The new value of the field.
         * @return A new copy of this object with the new value.
         */
        public fun withName(name: String): EmailRecipientSource {
            // The name is trimmed; sourceType, roleValue and semqlValue are carried over unchanged
            // by copy.
            return copy(name = name.trim()).also{
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * Returns a copy of this object with the field 'sourceType' replaced with the provided value.
         *
         * @param sourceType The new value of the field.
         * @return A new copy of this object with the new value.
         */
        public fun withSourceType(sourceType: EmailRecipientSourceType): EmailRecipientSource {
            return copy(sourceType = sourceType).also{
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * Returns a copy of this object with the field 'roleValue' replaced with the provided value.
         *
         * @param roleValue The new value of the field.
         * @return A new copy of this object with the new value.
         */
        public fun withRoleValue(roleValue: ModelObjectRef<Any>): EmailRecipientSource {
            // The parameter is ModelObjectRef<Any>, the same type as the @Contextual-annotated
            // property, so no conversion is needed.
            return copy(roleValue = roleValue).also{
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * Returns a copy of this object with the field 'semqlValue' replaced with the provided value.
         *
         * @param semqlValue The new value of the field.
         * @return A new copy of this object with the new value.
         */
        public fun withSemqlValue(semqlValue: String): EmailRecipientSource {
            // SemQL text is stored without trimming.
            return copy(semqlValue = semqlValue).also{
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * The computed values that have been resolved for this object.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
        /**
         * The computed values that have been resolved for this object.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        public override fun _type(): String = "WorkflowDefinition.EmailRecipientSource"

        public override fun _fieldsMetadata(): Nothing =
            error("Not implemented")

        public override fun _constraints(): Nothing =
            error("Not implemented")

        public override fun _externalConstraints(): Nothing =
            error("Not implemented")

        /**
         * Clone with both holders copied over; the clone's equality with the original does not
         * depend on them.
         */
        public override fun _clone(): EmailRecipientSource {
            val ret = copy()
            ret._externalComputedValues = this._externalComputedValues
            ret._internalComputedValues = this._internalComputedValues
            return ret
        }

        public override fun _uiComponent(location: String): Nothing =
            error("Not implemented")

        public override fun _externalComputedValues(): Nothing =
            error("Not implemented")

        public override fun _transientId(): Nothing =
            error("Not implemented")
    }

    /**
     * A `EndEvent`() step.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        /**
         * The name.
         */
        override val name: String = "",

        /**
         * The position.
         */
        override val position: Point = Point(),
    ) : Step() {
        /** This object internal computed values. */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        /** This object external computed values. */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * EndEvent has no transition of its own and no label, so its clone only carries name,
         * position and the computed values.
         */
        override fun _clone(): EndEvent = copy().apply {
            _externalComputedValues = this@EndEvent._externalComputedValues
            _internalComputedValues = this@EndEvent._internalComputedValues
        }

        override fun withName(name: String): EndEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@EndEvent._externalComputedValues
            _internalComputedValues = this@EndEvent._internalComputedValues
        }

        override fun withPosition(position: Point): EndEvent = copy(position = position).apply {
            _externalComputedValues = this@EndEvent._externalComputedValues
            _internalComputedValues = this@EndEvent._internalComputedValues
        }
    }


    /**
     * Attachment limits for the workflow. Values are stored without any range check, so
     * withAttachmentMaxFileCount(0) or a negative size is kept as given. attachmentMimeTypes is
     * nullable with a default derived from "*", and its setter only takes non-null text.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(

            /**
             * The maximum size for an attachment.
             */
            val attachmentMaxFileSize : Int = 10000.orDefault(0),

            /**
             * The maximum number of files that can be attached.
             */
            val attachmentMaxFileCount : Int = 5.orDefault(0),

            /**
             * Allowed MIME types for the attachments.
             */
            val attachmentMimeTypes : String? = "*".orDefault("")
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues : Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues : Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.GeneralProperties"

        override fun _clone(): GeneralProperties = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withAttachmentMaxFileSize(attachmentMaxFileSize : Int) : GeneralProperties {
            return copy(attachmentMaxFileSize = attachmentMaxFileSize).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withAttachmentMaxFileCount(attachmentMaxFileCount : Int) : GeneralProperties {
            return copy(attachmentMaxFileCount = attachmentMaxFileCount).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withAttachmentMimeTypes(attachmentMimeTypes : String) : GeneralProperties {
            // Trimmed, so " *  " is stored as "*".
            return copy(attachmentMimeTypes = attachmentMimeTypes.trim()).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
    }

    /**
     * Wraps a single nullable collection reference used by UserTask; it stays null until
     * withCollection sets it.
     */
    @Serializable
    @SerialName("MyTasksConfiguration")
    public data class MyTasksConfiguration(
      val collection: ModelObjectRef<@Contextual Any>? = null
    ) : ModelObject() {

      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      override fun _constraints(): Nothing = error("Not implemented")

      override fun _externalConstraints(): Nothing = error("Not implemented")

      override fun _fieldsMetadata(): Nothing = error("Not implemented")

      override fun _externalComputedValues(): Nothing = error("Not implemented")

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"

      override fun _clone(): `MyTasksConfiguration` =
          copy().also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }

      /**
       * Non-null parameter; the reference cannot be cleared through this setter.
       */
      public fun withCollection(collection: ModelObjectRef<Any>): `MyTasksConfiguration` =
          copy(collection = collection).also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }
    }

    /**
     * Step whose branches each carry their own step list, plus a single outgoing
     * ParallelBlockTransition. Branch names are unique only when added through
     * withNewBranchesItem; withBranches accepts any list.
     */
    @Serializable
    @SerialName("ParallelBlock")
    public data class ParallelBlock(
      override val name: String = "",
      override val position: Point = Point(),
      override val label: String = orDefault(labelify(name), ""),
      public val branches: List<Branch> = emptyList(),
      public val transition: ParallelBlockTransition = ParallelBlockTransition()
    ) : Step(), Labeled {

      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      // Branches indexed by their name
      @Transient
      private val branchesByKey: Map<String, Branch> = this.branches.associateBy({ it.name }, { it })

      override fun _constraints(): Nothing = error("Not implemented")

      override fun _externalConstraints(): Nothing = error("Not implemented")

      override fun _fieldsMetadata(): Nothing = error("Not implemented")

      override fun _externalComputedValues(): Nothing = error("Not implemented")

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      override fun _type(): String = "WorkflowDefinition.ParallelBlock"

      override fun _clone(): `ParallelBlock` =
          copy().also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }

      /**
       * Trimmed; label keeps its value.
       */
      public override fun withName(name: String): `ParallelBlock` =
          copy(name = name.trim()).also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }

      public fun withLabel(label: String): `ParallelBlock` =
          copy(label = label.trim()).also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }

      public override fun withPosition(position: Point): `ParallelBlock` =
          copy(position = position).also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }

      /**
       * Replaces the one outgoing transition as a whole object.
       */
      public fun withTransition(transition: ParallelBlockTransition): `ParallelBlock` =
          copy(transition = transition).also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }

      /**
       * Branches replaced as given; names are not checked.
       */
      public fun withBranches(branches: List<Branch>): `ParallelBlock` =
          copy(branches = branches).also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }

      public fun withBranchesArray(branches: Array<Branch>): `ParallelBlock` =
          copy(branches = branches.toList()).also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }

      public fun getBranchesArray(): Array<Branch> = this.branches.toTypedArray()

      /**
       * Name-matched replacement of a branch; to edit a step inside a branch, derive the branch
       * with its own with* call and pass the result here.
       */
      public fun withBranchesItem(branchesItem: Branch): `ParallelBlock` =
          copy(branches = branches.map { if (it.name == branchesItem.name) branchesItem else it }).also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
          }

        /**
         * firstOrNull looks for a branch already using the name; the new Branch is built from the
         * name alone and starts with no steps.
         */
        fun withNewBranchesItem(type: String, name: String): ParallelBlock {
            if (branches.firstOrNull { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            val item = when (type) {
                "WorkflowDefinition.Branch" -> Branch(name)
                else -> error("$type: unexpected type for branches")
            }
            return copy(branches = branches + item).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        /**
         * Removes every branch with that name, along with all steps inside it.
         */
        fun withoutBranchesItem(name: String): ParallelBlock {
            return copy(branches = branches.filter { it.name != name }).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        fun getBranchesItem(name: String): Branch? = branchesByKey[name]
    }

    /**
     * Outgoing transition of a parallel block; unlike AutomationTransition it has no label, only a
     * name defaulting from "outgoing".
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    public data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        public val name: String = "outgoing".orDefault(""),
    ) : Transition() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.ParallelBlockTransition"

        // Copies carry over the computed values of the original.
        override fun _clone(): ParallelBlockTransition =
            copy().apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withToStep(toStep: ModelObjectRef<Any>): ParallelBlockTransition =
            copy(toStep = toStep).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withLabelDistance(labelDistance: Double): ParallelBlockTransition =
            copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withLabelOffset(labelOffset: Double): ParallelBlockTransition =
            copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        public fun withName(name: String): ParallelBlockTransition =
            copy(name = name.trim()).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withBendPoints(bendPoints: List<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withBendPointsArray(bendPoints: Array<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        /**
         * Rebuilt from bendPoints on each read.
         */
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }

    // ---------------------------------------------------------------------
    // Nested class: Point
    // ---------------------------------------------------------------------
    @Serializable
    @SerialName("Point")
    data class Point(
        val x: Double = 0.0,
        val y: Double = 0.0,
    ) : ModelObject() {

        /**
         * Coordinate pair used for step positions and transition bend points; both coordinates
         * default to 0.0.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _externalConstraints(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _fieldsMetadata(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _externalComputedValues(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _transientId(): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _uiComponent(location: String): Nothing =
            throw IllegalStateException("Not implemented")

        override fun _type(): String = "WorkflowDefinition.Point"

        /**
         * Inside also, this is still the original Point, so this@Point and a bare this name the
         * same instance.
         */
        override fun _clone(): Point = copy().also {
            it._internalComputedValues =
                this@Point._internalComputedValues
            it._externalComputedValues =
                this@Point._externalComputedValues
        }

        /**
         * Only x changes; y and the computed values carry over.
         */
        fun withX(x: Double): Point = copy(x = x).also {
            it._internalComputedValues = this@Point._internalComputedValues
            it._externalComputedValues = this@Point._externalComputedValues
        }

        fun withY(y: Double): Point = copy(y = y).also {
            it._internalComputedValues = this@Point._internalComputedValues
            it._externalComputedValues = this@Point._externalComputedValues
        }

        companion object
    }

    /**
     * retentionDuration is nullable and starts null, while retentionType and retentionTimeUnit
     * start from FOREVER and DAYS through orDefault with the first enum constant as fallback. The
     * three are not checked against each other: FOREVER with a duration of 30 is stored as given.
     */
    @Serializable
    @SerialName("RetentionPolicy")
    data class RetentionPolicy(
        val retentionType: RetentionType = orDefault(RetentionType.FOREVER, RetentionType.values().first()),
        val retentionDuration: Int? = null,
        val retentionTimeUnit: RetentionTimeUnit = orDefault(RetentionTimeUnit.DAYS, RetentionTimeUnit.values().first()),
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.RetentionPolicy"

        // Copies keep the computed values of the original
        override fun _clone(): RetentionPolicy =
            copy().also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        fun withRetentionType(retentionType: RetentionType): RetentionPolicy =
            copy(retentionType = retentionType).also{
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        /**
         * Non-null Int: the duration can be set but not cleared here; zero and negatives are
         * stored.
         */
        fun withRetentionDuration(retentionDuration: Int): RetentionPolicy =
            copy(retentionDuration = retentionDuration).also{
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        fun withRetentionTimeUnit(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy =
            copy(retentionTimeUnit = retentionTimeUnit).also{
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

    }

    // Transition to a target step, with label placement, bend points and an optional condition.
    @Serializable
    @SerialName("Route")
    data class Route(override val toStep: ModelObjectRef<@Contextual Any>? = null, override val labelDistance: Double = 0.5.orDefault(0.0), override val labelOffset: Double = 0.0, override val bendPoints: List<Point> = listOf(), val name: String = "", override val label: String = name.labelify().orDefault(""), val condition: String? = null
    ) :
        Transition(), Labeled {
        /**
         * Overrides ModelObject's accessor to return the internal set; Route, like
         * DatabaseProcedureArgument and EmailCustomParameter, exposes both holders as public vars.
         */
        override fun _internalComputedValues() = _internalComputedValues
        @Transient
        var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _type() = "WorkflowDefinition.Route"

        // Copies keep the computed values of the original route.
        override fun _clone() = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * Renaming keeps the label computed from the original name; Router.withRoutesItem then
         * matches the renamed route only by its new name.
         */
        fun withName(name: String) = copy(name = name.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withLabel(label: String) = copy(label = label.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * The condition is stored untrimmed; null means no condition, and this non-null setter
         * cannot restore null.
         */
        fun withCondition(condition: String) = copy(condition = condition).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override val bendPointsArray get() = bendPoints.toTypedArray()

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")
    }


    // Workflow step that holds named routes, copies itself when changed, and keeps a lookup by route name.
    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        val routes: List<Route> = emptyList(),
    ) : Step(), Labeled {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet<ComputedValue.Internal>()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap<String, ComputedValue.External>()
        // Routes indexed by name, used by getRoutesItem.
        @Transient
        private val routesByKey: Map<String, Route> = routes.associateBy { it.name }

        override fun _type(): String {
            return "WorkflowDefinition.Router"
        }

        /**
         * Copies into a local, assigns both holders and returns it; the same three steps repeat in
         * every Router setter below.
         */
        override fun _clone(): Router {
            val result = this.copy()
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        /**
         * Trimmed name; label is kept.
         */
        override fun withName(name: String): Router {
            val result = this.copy(name = name.trim())
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun withLabel(label: String): Router {
            val result = this.copy(label = label.trim())
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        override fun withPosition(position: Point): Router {
            val result = this.copy(position = position)
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        /**
         * Routes replaced as given; duplicate names are not rejected here.
         */
        fun withRoutes(routes: List<Route>): Router {
            val result = this.copy(routes = routes)
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun withRoutesArray(routes: Array<Route>): Router {
            val result = this.copy(routes = routes.toList())
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun getRoutesArray(): Array<Route> {
            return this.routes.toTypedArray()
        }

        /**
         * Replaces each route whose name matches: with routes yes and no, passing an edited no
         * keeps yes first and the edited route second.
         */
        fun withRoutesItem(routesItem: Route): Router {
            val result = this.copy(routes = this.routes.map {
                if(it.name == routesItem.name) {
                    routesItem
                } else {
                    it
                }
            })
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        /**
         * Rejects a name already used by a route of this router; routes of other routers are not
         * checked.
         */
        fun withNewRoutesItem(type: String, name: String): Router {
            val existing = this.routes.firstOrNull { it.name == name }
            if (existing != null) {
                error("Object with key 'name' already exists in this collection")
            }
            when(type) {
                "WorkflowDefinition.Route" -> {
                    // Route's first parameter is toStep, so the name is passed as a named
                    // argument; the new route has no target and no condition.
                    val item = Route(
                        name = name
                    )
                    val result = this.copy(routes = this.routes + item)
                    result._externalComputedValues = this._externalComputedValues
                    result._internalComputedValues = this._internalComputedValues
                    return result
                }
                else -> error("$type: unexpected type for routes")
            }
        }

        fun withoutRoutesItem(name: String): Router {
            val result = this.copy(routes = this.routes.filter { it.name != name })
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        /**
         * Null for an unknown name; with duplicate names the last route in the list is found.
         */
        fun getRoutesItem(name: String): Route? {
            return routesByKey[name]
        }
    }

    /**
     * Entry step: bundles the required initiator role, default priority, start-up context and
     * parameters, and one outgoing transition. label is String? here, unlike Router and
     * ParallelBlock, while its setter still takes non-null text.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = name.labelify().orDefault(""),
        val initiatorRequiredRole: ModelObjectRef<Any>? = null,
        val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step(), Labeled {

        // Not serialized; carried over to every copy made by the with* methods
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.StartEvent"

        override fun _clone(): StartEvent = copy().apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        override fun withName(name: String): StartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        fun withLabel(label: String): StartEvent = copy(label = label.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Non-null role reference; it cannot be cleared here.
         */
        fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
            copy(initiatorRequiredRole = initiatorRequiredRole).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        /**
         * defaultPriority starts from NORMAL with the first Priority constant as orDefault
         * fallback; this setter stores its argument directly.
         */
        fun withDefaultPriority(defaultPriority: Priority): StartEvent =
            copy(defaultPriority = defaultPriority).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        override fun withPosition(position: Point): StartEvent = copy(position = position).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Replaces the whole context; edit it first with StartupContext's own with* methods so its
         * other fields are kept.
         */
        fun withStartupContext(startupContext: StartupContext): StartEvent =
            copy(startupContext = startupContext).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
            copy(startupParameters = startupParameters).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        fun withTransition(transition: StartEventTransition): StartEvent =
            copy(transition = transition).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }
    }

    /**
     * Outgoing transition used by both StartEvent and BranchStartEvent; carries a name defaulting
     * from "outgoing" but no label.
     */
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault(""),
    ) : Transition() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.StartEventTransition"

        // Copies keep the computed values of the original
        override fun _clone() = copy().also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        /**
         * The lambda parameter is named clone, so both assignments read from the original's fields
         * into the copy.
         */
        override fun withToStep(toStep: ModelObjectRef<@Contextual Any>) = copy(toStep = toStep).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        fun withName(name: String) = copy(name = name.trim()).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList()).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()

    }

    /**
     * Every field is nullable except dataRecordOutputs; selectionSourceType, though nullable,
     * starts from GOLDEN_DATA through orDefault. The explicit serial names equal the property
     * names, which keeps the serialized keys fixed if a property is renamed.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
      @SerialName("contextType")
      val contextType: StartupContextType? = null,
      @SerialName("authoredEntity")
      val authoredEntity: ModelObjectRef<Any>? = null,
      @SerialName("selectionSourceType")
      val selectionSourceType: SelectionSourceType? = SelectionSourceType.GOLDEN_DATA
          .orDefault(SelectionSourceType.values().first()),
      @SerialName("conditionOnSelection")
      val conditionOnSelection: String? = null,
      @SerialName("integrationJob")
      val integrationJob: ModelObjectRef<Any>? = null,
      @SerialName("initiatedAs")
      val initiatedAs: String? = null,
      @SerialName("dataRecordOutputs")
      val dataRecordOutputs: List<WorkflowDefinition.DataRecordOutput> = emptyList(),
      @SerialName("referenceToParentName")
      val referenceToParentName: String? = null,
    ) : ModelObject() {

      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      @Transient
      private
      /**
       * Private name index shared by getDataRecordOutputsItem and findDataRecordOutputByKey.
       */
      val dataRecordOutputsByKey: Map<String, WorkflowDefinition.DataRecordOutput> =
        dataRecordOutputs.associateBy {
          it.name
        }

      override fun _type(): String = "WorkflowDefinition.StartupContext"


      override fun _clone(): StartupContext = copy().also {
        it._externalComputedValues  = _externalComputedValues
        it._internalComputedValues  = _internalComputedValues
      }

      /**
       * Non-null parameter: the context type can be set but not cleared here.
       */
      fun withContextType(contextType: StartupContextType): StartupContext =
        copy(contextType = contextType).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext =
        copy(authoredEntity = authoredEntity).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      fun withSelectionSourceType(selectionSourceType: SelectionSourceType): StartupContext =
        copy(selectionSourceType = selectionSourceType).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      /**
       * The selection condition is stored untrimmed, unlike initiatedAs and referenceToParentName.
       */
      fun withConditionOnSelection(conditionOnSelection: String): StartupContext =
        copy(conditionOnSelection = conditionOnSelection).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): StartupContext =
        copy(integrationJob = integrationJob).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      fun withInitiatedAs(initiatedAs: String): StartupContext =
        copy(initiatedAs = initiatedAs.trim()).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      fun withReferenceToParentName(referenceToParentName: String): StartupContext =
        copy(referenceToParentName = referenceToParentName.trim()).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      fun withDataRecordOutputs(dataRecordOutputs: List<DataRecordOutput>): StartupContext =
        copy(dataRecordOutputs = dataRecordOutputs).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      fun withDataRecordOutputsArray(dataRecordOutputs: Array<DataRecordOutput>): StartupContext =
        copy(dataRecordOutputs = dataRecordOutputs.toList()).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      fun getDataRecordOutputsArray(): Array<DataRecordOutput> = dataRecordOutputs.toTypedArray()


      /**
       * Name-matched replacement; order is kept and an unmatched name changes nothing.
       */
      fun withDataRecordOutputsItem(dataRecordOutputsItem: DataRecordOutput): StartupContext =
        copy(dataRecordOutputs = dataRecordOutputs.map {
          if (it.name == dataRecordOutputsItem.name) dataRecordOutputsItem else it
        }).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      /**
       * Guards against a taken name first, then accepts only the qualified DataRecordOutput type;
       * the new output's rootEntity is derived from the name by its constructor default.
       */
      fun withNewDataRecordOutputsItem(type: String, name: String): StartupContext {
        check(dataRecordOutputs.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
        if (type == "WorkflowDefinition.DataRecordOutput") {
          val dataRecordOutputsItem = DataRecordOutput(name)
          return copy(dataRecordOutputs = dataRecordOutputs + dataRecordOutputsItem).also {
            it._externalComputedValues  = _externalComputedValues
            it._internalComputedValues  = _internalComputedValues
          }
        } else {
          error("$type: unexpected type for dataRecordOutputs")
        }
      }

      fun withoutDataRecordOutputsItem(name: String): StartupContext =
        copy(dataRecordOutputs = dataRecordOutputs.filter { it.name != name }).also {
          it._externalComputedValues  = _externalComputedValues
          it._internalComputedValues  = _internalComputedValues
        }

      fun  getDataRecordOutputsItem(name: String): WorkflowDefinition.DataRecordOutput? =
        dataRecordOutputsByKey[name]


      override fun _constraints(): Nothing = error("Not implemented")

      override fun _externalConstraints(): Nothing = error("Not implemented")

      override fun _fieldsMetadata(): Nothing = error("Not implemented")

      override fun _externalComputedValues(): Nothing = error("Not implemented")

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String): Nothing = error("Not implemented")




        /**
         * Get the data record output item identified by the given key
         *
         * @param key DataRecordOutput name value
         * @return map item or null if it cannot be found
         */
        fun findDataRecordOutputByKey(key: String): DataRecordOutput? {
            // Same lookup as getDataRecordOutputsItem on the same index, returning the same result
            // for any key.
            return dataRecordOutputsByKey[key]
        }

        /**
         * Hash over the eight constructor fields; each nullable field contributes 0 when null, and
         * Int overflow wraps.
         */
        override fun hashCode(): Int {
            var result = contextType?.hashCode() ?: 0
            result = 31 * result + (authoredEntity?.hashCode() ?: 0)
            result = 31 * result + (selectionSourceType?.hashCode() ?: 0)
            result = 31 * result + (conditionOnSelection?.hashCode() ?: 0)
            result = 31 * result + (integrationJob?.hashCode() ?: 0)
            result = 31 * result + (initiatedAs?.hashCode() ?: 0)
            result = 31 * result + dataRecordOutputs.hashCode()
            result = 31 * result + (referenceToParentName?.hashCode() ?: 0)
            return result
        }

        /**
         * Compares the eight constructor fields in declaration order; computed values and the
         * index do not count.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StartupContext) return false

            if (contextType != other.contextType) return false
            if (authoredEntity != other.authoredEntity) return false
            if (selectionSourceType != other.selectionSourceType) return false
            if (conditionOnSelection != other.conditionOnSelection) return false
            if (integrationJob != other.integrationJob) return false
            if (initiatedAs != other.initiatedAs) return false
            if (dataRecordOutputs != other.dataRecordOutputs) return false
            if (referenceToParentName != other.referenceToParentName) return false

            return true
        }
    }



    /**
     * Defines which parameters are supported or required at process start.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    public data class StartupParametersDefinition(
        /**
         * Defines if the description field is supported.
         */
        public val descriptionParamSupported: Boolean = true.orDefault(false),
        /**
         * Defines if the comment field is supported.
         */
        public val commentParamSupported: Boolean = true.orDefault(false),
        /**
         * Defines if the comment field is required.
         */
        public val commentParamRequired: Boolean = false,
        /**
         * Defines if the priority field is supported.
         */
        public val priorityParamSupported: Boolean = true.orDefault(false),
        /**
         * Defines if the due date field is supported.
         */
        public val dueDateParamSupported: Boolean = false,
        /**
         * Defines if the due date field is required.
         */
        public val dueDateParamRequired: Boolean = false,
        /**
         * Defines if next task assignee field is supported.
         */
        public val nextTaskAssigneeSupported: Boolean = false,
        /**
         * Defines if next task assignee field is required.
         */
        public val nextTaskAssigneeRequired: Boolean = false,
        /**
         * Defines if the attachment field is supported.
         */
        public val attachmentParamSupported: Boolean = true.orDefault(false),
        /**
         * Defines if the attachment field is required.
         */
        public val attachmentParamRequired: Boolean = false,
        /**
         * Defines if wait dialog is displayed during process start.
         */
        public val showWaitDialog: Boolean = true.orDefault(false)
    ) : ModelObject() {

        /**
         * Start-up switches are stored independently: withCommentParamRequired(true) is kept even
         * when commentParamSupported is false, since nothing here relates a Required flag to its
         * Supported flag.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

        override fun _clone(): StartupParametersDefinition =
                copy().also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParametersDefinition =
                copy(descriptionParamSupported = descriptionParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition =
                copy(commentParamSupported = commentParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition =
                copy(commentParamRequired = commentParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition =
                copy(priorityParamSupported = priorityParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition =
                copy(dueDateParamSupported = dueDateParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition =
                copy(dueDateParamRequired = dueDateParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): StartupParametersDefinition =
                copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): StartupParametersDefinition =
                copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParametersDefinition =
                copy(attachmentParamSupported = attachmentParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        public fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParametersDefinition =
                copy(attachmentParamRequired = attachmentParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        /**
         * showWaitDialog starts from true.orDefault(false), like the Supported flags for
         * description, comment, priority and attachment.
         */
        public fun withShowWaitDialog(showWaitDialog: Boolean): StartupParametersDefinition =
                copy(showWaitDialog = showWaitDialog).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }
    }

    // Steps of the workflow
    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        /**
         * Being sealed, Step's direct subclasses must sit in the same package and module, and
         * kotlinx.serialization tells them apart in polymorphic output by each subclass's
         * SerialName.
         */
        abstract val name: String
        /**
         * Each subclass returns its own type from withName and withPosition, so code working
         * through Step still gets an instance of the same subtype back.
         */
        abstract fun withName(name: String): Step

        abstract val position: Point
        abstract fun withPosition(position: Point): Step
    }

    // Steps that represent a task
    @Serializable
    @SerialName("Task")
    sealed class Task : Step(), Labeled {
        /**
         * Re-declares name and position and adds label and icon with their setters; Automation and
         * UserTask extend it and implement all four.
         */
        abstract override val name: String
        abstract override val position: Point

        abstract override val label: String
        abstract fun withLabel(label: String): Task

        /**
         * icon is nullable while withIcon takes non-null text, so a task's icon cannot be cleared
         * through the Task contract.
         */
        abstract val icon: String?
        abstract fun withIcon(icon: String): Task
    }

    // Transition from one step to another
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        abstract val toStep: ModelObjectRef<Any>?
        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition

        // Distance of the transition label
        abstract val labelDistance: Double
        abstract fun withLabelDistance(labelDistance: Double): Transition

        // Offset of the transition label
        abstract val labelOffset: Double
        abstract fun withLabelOffset(labelOffset: Double): Transition

        // Points describing the bendpoints of the transition
        abstract val bendPoints: List<Point>
        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        /**
         * Array form of withBendPoints; subclasses copy the array into a list.
         */
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition

        /**
         * Subclasses build this array from bendPoints on each read.
         */
        abstract val bendPointsArray : Array<Point>
    }

    /**
     * Task step assigned to users: assignee role and condition, application, entity and stepper
     * references, notification switches and a list of named outgoing transitions. taskType
     * defaults to the first UserTaskType constant, so that default follows the enum's order.
     */
    @Serializable
    @SerialName(value = "UserTask")
    data class UserTask(
      override val name: String = "",
      override val label: String = orDefault(labelify(name), ""),
      override val icon: String? = null,
      override val position: Point = Point(),
      val application: ModelObjectRef<Any>? = null,
      val assigneeRequiredRole: ModelObjectRef<Any>? = null,
      val assigneeCondition: String? = null,
      val assigneeCanRelease: Boolean = orDefault(true, false),
      val taskType: UserTaskType = UserTaskType.values().first(),
      val entity: ModelObjectRef<Any>? = null,
      val stepper: ModelObjectRef<Any>? = null,
      val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
      val enableCandidateNotifications: Boolean = orDefault(true, false),
      val enableAssigneeNotifications: Boolean = orDefault(true, false),
      val transitions: List<UserTaskTransition> = emptyList()
    ) :
        Task() {
      override fun _constraints(): Nothing {
        error("Not implemented")
      }

      override fun _externalConstraints(): Nothing {
        error("Not implemented")
      }

      override fun _fieldsMetadata(): Nothing {
        error("Not implemented")
      }

      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      override fun _externalComputedValues(): Nothing {
        error("Not implemented")
      }

      override fun _transientId(): Nothing {
        error("Not implemented")
      }

      override fun _uiComponent(location: String): Nothing {
        error("Not implemented")
      }

      override fun _type(): String {
        return "WorkflowDefinition.UserTask"
      }

      /**
       * let returns its lambda's last expression, so each body ends with it to hand back the copy;
       * with also it would be returned automatically.
       */
      override fun _clone(): UserTask {
        return copy().let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      override fun withName(name: String): UserTask {
        return copy(name = name.trim()).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      override fun withLabel(label: String): UserTask {
        return copy(label = label.trim()).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      /**
       * Trimmed; cannot clear the icon to null.
       */
      override fun withIcon(icon: String): UserTask {
        return copy(icon = icon.trim()).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      fun withApplication(application: ModelObjectRef<Any>): UserTask {
        return copy(application = application).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask {
        return copy(assigneeRequiredRole = assigneeRequiredRole).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      /**
       * Assignee condition text is stored untrimmed.
       */
      fun withAssigneeCondition(assigneeCondition: String): UserTask {
        return copy(assigneeCondition = assigneeCondition).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      /**
       * assigneeCanRelease starts from true.orDefault(false); this setter stores its argument
       * directly.
       */
      fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask {
        return copy(assigneeCanRelease = assigneeCanRelease).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      fun withTaskType(taskType: UserTaskType): UserTask {
        return copy(taskType = taskType).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      fun withEntity(entity: ModelObjectRef<Any>): UserTask {
        return copy(entity = entity).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      fun withStepper(stepper: ModelObjectRef<Any>): UserTask {
        return copy(stepper = stepper).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      /**
       * Replaces the whole configuration object.
       */
      fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask {
        return copy(myTasksConfiguration = myTasksConfiguration).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      /**
       * Transitions replaced as given; duplicates are only rejected by withNewTransitionsItem.
       */
      fun withTransitions(transitions: List<UserTaskTransition>): UserTask {
        return copy(transitions = transitions).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask {
        return copy(transitions = transitions.toList()).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      val transitionsArray: Array<UserTaskTransition>
        get() = transitions.toTypedArray()

      /**
       * Name-matched replacement: with transitions Approve and Reject, an edited Reject keeps
       * Approve first and the new Reject second.
       */
      fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask {
        return copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it }).let {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
          it
        }
      }

      // Transitions indexed by their name
      @Transient
      private val transitionsByKey =
          transitions.associateBy { it.name }

        // Each copy below keeps the computed values of the original task.
        fun withNewTransitionsItem(type: String, name: String): UserTask {
          // firstOrNull == null passes only when no transition uses the name; otherwise check
          // throws IllegalStateException.
          check(transitions.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
          return when (type) {
            "WorkflowDefinition.UserTaskTransition" -> {
              // UserTaskTransition's first parameter is toStep, so the name is passed by name; the
              // new transition has no target and default validations and parameters.
              copy(transitions = transitions + UserTaskTransition(name = name)).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
              }
            }
            else -> error("$type: unexpected type for transitions")
          }
        }

        /**
         * The return type is inferred as UserTask.
         */
        fun withoutTransitionsItem(name: String) =
          copy(transitions = transitions.filter { it.name != name }).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
          }

        /**
         * Reads transitionsByKey, declared above after the setters; the result type is
         * UserTaskTransition?.
         */
        fun getTransitionsItem(name: String) = transitionsByKey[name]

        fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean) =
          copy(enableCandidateNotifications = enableCandidateNotifications).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
          }

        fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean) =
          copy(enableAssigneeNotifications = enableAssigneeNotifications).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
          }

        /**
         * Overrides Step.withPosition; the inferred return type is UserTask.
         */
        override fun withPosition(position: Point) = copy(position = position).apply {
          _externalComputedValues = this@UserTask._externalComputedValues
          _internalComputedValues = this@UserTask._internalComputedValues
        }
    }

    /**
     * Outgoing transition of a user task with its own label, icon, required role, completion flag,
     * validation list, behavior and start parameters. behaviorOnTransition defaults to the first
     * OnTransitionBehavior constant; validations have no name key and are only replaced as a whole
     * list.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = orDefault(name.labelify(), ""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val userTaskCompletionRequired: Boolean = orDefault(true, false),
        val validations: List<UserTaskTransitionValidation> = orDefault(emptyList(), emptyList()),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showWaitDialog: Boolean = orDefault(true, false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition(), Labeled {
        // Not serialized; carried over to every copy made by the with* methods
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _transientId(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        override fun _clone(): UserTaskTransition = copy().apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        /**
         * Non-null target; it cannot be cleared here.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition = copy(toStep = toStep).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override fun withLabelDistance(labelDistance: Double): UserTaskTransition = copy(labelDistance = labelDistance).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override fun withLabelOffset(labelOffset: Double): UserTaskTransition = copy(labelOffset = labelOffset).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        /**
         * Renaming keeps the label computed from the original name.
         */
        fun withName(name: String): UserTaskTransition = copy(name = name.trim()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withLabel(label: String): UserTaskTransition = copy(label = label.trim()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withIcon(icon: String): UserTaskTransition = copy(icon = icon.trim()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition = copy(requiredRole = requiredRole).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        /**
         * userTaskCompletionRequired starts from true.orDefault(false); this setter stores the
         * given value directly.
         */
        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition = copy(userTaskCompletionRequired = userTaskCompletionRequired).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        /**
         * Validation order is kept as given; there is no per-item editing for this list.
         */
        fun withValidations(validations: List<UserTaskTransitionValidation>): UserTaskTransition = copy(validations = validations).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withValidationsArray(validations: Array<UserTaskTransitionValidation>): UserTaskTransition = copy(validations = validations.toList()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun getValidationsArray(): Array<UserTaskTransitionValidation> = validations.toTypedArray()

        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition = copy(behaviorOnTransition = behaviorOnTransition).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withShowWaitDialog(showWaitDialog: Boolean): UserTaskTransition = copy(showWaitDialog = showWaitDialog).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        /**
         * Replaces the whole parameters object; derive it with UserTaskTransitionParameters' own
         * setters so other switches keep their values.
         */
        fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters): UserTaskTransition = copy(transitionParameters = transitionParameters).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition = copy(bendPoints = bendPoints).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition = copy(bendPoints = bendPoints.toList()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override val bendPointsArray: Array<Point> get() = bendPoints.toTypedArray()
    }

    /**
     * Per-transition switches similar to StartupParametersDefinition but with different defaults:
     * description and priority start as plain false here, while comment and attachment support
     * start from true.orDefault(false); there is no showWaitDialog, which UserTaskTransition holds
     * itself. Required flags are not tied to their Supported flags.
     */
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
        val attachmentParamRequired: Boolean = false
    ) : ModelObject() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"
        override fun _clone(): UserTaskTransitionParameters =
            this.copy().also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransitionParameters =
            this.copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransitionParameters =
            this.copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransitionParameters =
            this.copy(descriptionParamSupported = descriptionParamSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransitionParameters =
            this.copy(commentParamSupported = commentParamSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransitionParameters =
            this.copy(commentParamRequired = commentParamRequired).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransitionParameters =
            this.copy(priorityParamSupported = priorityParamSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransitionParameters =
            this.copy(dueDateParamSupported = dueDateParamSupported).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransitionParameters =
            this.copy(dueDateParamRequired = dueDateParamRequired).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Written as a block body with a local variable, with the same effect as the
         * expression-bodied setters above.
         */
        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransitionParameters {
            val copy = this.copy(attachmentParamSupported = attachmentParamSupported)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransitionParameters {
            val copy = this.copy(attachmentParamRequired = attachmentParamRequired)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
    }

    /* User Task Transition Validation. */

    @Serializable
    @SerialName("UserTaskTransitionValidation")
    data class UserTaskTransitionValidation(
      val entityName: String = "",
      val constraintName: String = "",
      val constraintType: String = "",
      val constraintBehavior: ValidationConstraintBehavior = ValidationConstraintBehavior.values().first(),
      val overridden: Boolean = false,
    ) : ModelObject() {

      /**
       * Validation entry with no name field; constraintBehavior defaults to the first
       * ValidationConstraintBehavior constant.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      override fun _constraints(): Nothing = error("Not implemented")

      override fun _externalConstraints(): Nothing = error("Not implemented")

      override fun _fieldsMetadata(): Nothing = error("Not implemented")

      override fun _externalComputedValues(): Nothing = error("Not implemented")

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      // Copies keep the computed values of the original.
      override fun _clone(): UserTaskTransitionValidation = copy().apply {
        _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
      }

      /**
       * Builds the type string from the JVM simple names of both classes; a nested class's
       * simpleName is its own name, so the result is
       * WorkflowDefinition.UserTaskTransitionValidation. Unlike the literals elsewhere, this
       * string follows any rename of either class.
       */
      override fun _type(): String {
        return "${WorkflowDefinition::class.java.simpleName}.${UserTaskTransitionValidation::class.java.simpleName}"
      }

      /** Set [entityName]. */
      fun withEntityName(entityName: String): UserTaskTransitionValidation =
        copy(entityName = entityName.trim()).apply {
          // entityName, constraintName and constraintType are all stored trimmed.
          _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
          _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
        }

      /** Set [constraintName]. */
      fun withConstraintName(constraintName: String): UserTaskTransitionValidation =
        copy(constraintName = constraintName.trim()).apply {
          _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
          _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
        }

      /** Set [constraintType]. */
      fun withConstraintType(constraintType: String): UserTaskTransitionValidation =
        copy(constraintType = constraintType.trim()).apply {
          _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
          _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
        }

      /** Set [constraintBehavior]. */
      fun withConstraintBehavior(constraintBehavior: ValidationConstraintBehavior): UserTaskTransitionValidation =
        copy(constraintBehavior = constraintBehavior).apply {
          _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
          _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
        }

      /** Set [overridden]. */
      fun withOverridden(overridden: Boolean): UserTaskTransitionValidation =
        copy(overridden = overridden).apply {
          _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
          _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
        }
    }

    /**
     * Named expression entry held in Automation.workflowMetadataChanges;
     * withNewWorkflowMetadataChangesItem creates one with an empty expression.
     */
    @Serializable
    @SerialName("WorkflowMetadataChange")
    data class WorkflowMetadataChange(
        val name: String = "",
        val expression: String = "",
    ) : ModelObject() {
        override fun _type(): String = "WorkflowDefinition.WorkflowMetadataChange"

        /**
         * Declared before the transient fields it reads; as class members they are in scope either
         * way.
         */
        override fun _clone(): WorkflowMetadataChange =
            copy().also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        fun withName(name: String): WorkflowMetadataChange =
            copy(name = name.trim()).also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }

        /**
         * The expression is stored untrimmed.
         */
        fun withExpression(expression: String): WorkflowMetadataChange =
            copy(expression = expression).also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }
    }
}
