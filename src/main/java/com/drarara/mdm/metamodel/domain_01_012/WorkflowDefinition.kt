/*
 * Models a workflow definition as a tree of serializable data classes. The root holds root
 * entities with nested child entities, a list of steps, general settings, a retention policy and
 * notifications, and steps link to later steps through transition objects that carry a target
 * reference and layout data. Changes are made through with* methods: each one builds a new object
 * with the data-class copy and then hands it the original's two transient computed-value holders,
 * because copy only transfers constructor properties. Collections keyed by name or role name
 * follow one pattern: replace an item by key, add a blank item chosen by a type string after a
 * duplicate check, remove by key, and look up through a map built from the list when the object is
 * created. The file annotation makes the serialization plugin use a contextual serializer for the
 * type Any, so the Any targets of ModelObjectRef fields are resolved through the SerializersModule
 * in use at runtime.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_012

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
 * Root of the model and the only class in this document that extends VersionedModelObject. The
 * label default is computed once from the name at construction, through labelify and orDefault, so
 * a later withName or copy(name = ...) keeps the old label. Equality, hashCode and copy cover only
 * the eight constructor properties. The spec version, the computed values and the lookup maps live
 * in the class body, so equals ignores them.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = labelify(name).orDefault(""),
    val workflowAdminRole: ModelObjectRef<Any>? = null,
    val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
    val steps: List<Step> = emptyList(),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val retentionPolicy: RetentionPolicy = RetentionPolicy(),
    val notifications: WorkflowNotifications = WorkflowNotifications(),
) : VersionedModelObject(), Labeled {

    @SerialName("x-spec-version")
    override val _specVersion = Version(major = 1, minor = 12)

    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    /**
     * The nested classes return "WorkflowDefinition." plus their own name from _type(). The
     * withNew*Item methods accept those same strings as their type argument, e.g.
     * "WorkflowDefinition.UserTask".
     */
    override fun _type() = "WorkflowDefinition"
    /**
     * copy() with no arguments reproduces every constructor property. The two computed-value
     * holders are body properties and would start empty on the copy, so the block assigns this
     * instance's set and map to it. Every with* method of this class repeats the same two
     * assignments; leaving them out would drop computed values on each edit.
     */
    override fun _clone() = copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * The nested types keep their holders private, but the root's holders are public vars, so any
     * code holding a WorkflowDefinition can replace them. Copies receive the same set instance by
     * reference. Reassigning the field on one instance afterwards leaves earlier copies pointing
     * at the previous set.
     */
    @kotlinx.serialization.Transient
    var _internalComputedValues = setOf<ComputedValue.Internal>()
    /**
     * Maps the name of each external computed value to the value itself. Like the internal set, it
     * is transient, shared by reference with copies, and empty on an instance that has just been
     * constructed.
     */
    @kotlinx.serialization.Transient

    var _externalComputedValues = mapOf<String, ComputedValue.External>()

    /**
     * Trims leading and trailing whitespace, so "  Approval " becomes "Approval". The label, root
     * entities and steps pass through unchanged. The private lookup maps are rebuilt for the copy
     * from the same lists.
     */
    fun withName(name: String) = copy(name = name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * Trims the label the same way. The label is stored independently of the name, so setting it
     * does not touch any name-based lookup.
     */
    fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    /**
     * The parameter is non-null, so this method can set or replace the admin role but cannot clear
     * it. Clearing needs the data-class copy followed by the two assignments made here.
     */
    fun withWorkflowAdminRole(workflowAdminRole: ModelObjectRef<Any>) = copy(workflowAdminRole = workflowAdminRole).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    /**
     * The nested GeneralProperties object keeps its own computed-value holders. Only the root's
     * holders are carried over here; the ones inside the argument stay as they are.
     */
    fun withGeneralProperties(generalProperties: GeneralProperties) = copy(generalProperties = generalProperties).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    /**
     * Swaps the whole policy object. Individual policy fields are changed through the
     * RetentionPolicy with* methods, and the result is passed back in here.
     */
    fun withRetentionPolicy(retentionPolicy: RetentionPolicy) = copy(retentionPolicy = retentionPolicy).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    fun withNotifications(notifications: WorkflowNotifications) = copy(notifications = notifications).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }


    /**
     * Takes the list as given, with no duplicate-name check. If two entries share a name,
     * getRootEntitiesItem returns the later one, because associateBy keeps the last entry per key,
     * while withRootEntitiesItem replaces both.
     */
    fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * toList makes a new list, so writes to the caller's array after this call do not reach the
     * model.
     */
    fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities.toList()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * Builds a fresh array on every call; writing into it has no effect on rootEntities.
     */
    fun getRootEntitiesArray() = rootEntities.toTypedArray()

    /**
     * Maps over the list and swaps in the argument wherever the names match, keeping positions:
     * with entries [Customer, Order], passing a new Order yields [Customer, new Order]. A name
     * that matches nothing returns an equal copy and adds nothing, so new entries must go through
     * withNewRootEntitiesItem.
     */
    fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition) = copy(
        rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it }
    ).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * Checks for the name before looking at the type, so a duplicate name with a wrong type string
     * reports the duplicate. Both failures throw IllegalStateException, from check and from error.
     * The only accepted type is "WorkflowDefinition.DataAuthoringRootEntityDefinition". The new
     * entry receives just the name, and its constructor derives the entity and alias defaults from
     * it.
     */
    fun withNewRootEntitiesItem(type: String, name: String) = run {
            check(rootEntities.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            when (type) {
                "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> copy(rootEntities = rootEntities + DataAuthoringRootEntityDefinition(name = name))
                else -> error("$type: unexpected type for rootEntities")
            }.also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
    }

    /**
     * filter drops every entry with that name, so duplicates are removed together. An unknown name
     * yields an equal copy rather than an error.
     */
    fun withoutRootEntitiesItem(name: String) = copy(rootEntities = rootEntities.filter { it.name != name }).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * Built from rootEntities when the instance is constructed and never updated afterwards. It
     * stays consistent because the list is a read-only val and every change produces a new
     * instance with a new map. It is left out of serialization and out of equals.
     */
    @Transient
    private val rootEntitiesByKey = rootEntities.associateBy { it.name }

    /**
     * Lookup through the map above; returns null when no entry has that name.
     */
    fun getRootEntitiesItem(name: String) = rootEntitiesByKey[name]

    /**
     * Replaces the step list wholesale. No names or step kinds are checked here, so any Step
     * subtype can be placed in the list. withNewStepsItem, by contrast, creates only the six kinds
     * it names.
     */
    fun withSteps(steps: kotlin.collections.List<com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.Step>) = copy(steps = steps).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * toList copies the array into a new list before it is stored.
     */
    fun withStepsArray(steps: Array<Step>) = copy(steps = steps.toList()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * Allocates a new array on every call.
     */
    fun getStepsArray() = steps.toTypedArray()

    /**
     * Same construction-time index as rootEntitiesByKey, keyed by step name. withNewStepsItem uses
     * it for its duplicate check, while the other add methods scan their list directly.
     */
    @Transient
    private val stepsByKey = steps.associateBy { it.name }

    /**
     * Matching uses the name of the step passed in, so a step renamed with withName will not
     * replace its old entry. Renaming inside the list needs withSteps, or a remove followed by an
     * add. The replacement may be a different kind: a UserTask named "check" can replace a Router
     * named "check".
     */
    public fun withStepsItem(stepsItem: Step): WorkflowDefinition {
        val newCollection = steps.map { if (it.name == stepsItem.name) stepsItem else it }
        return copy(steps = newCollection).also { newObject ->
            newObject._externalComputedValues = this._externalComputedValues
            newObject._internalComputedValues = this._internalComputedValues
        }
    }

    /**
     * Accepts six type strings, each the _type() value of a top-level step kind. BranchStartEvent
     * and BranchEndEvent are rejected here and are created only through Branch. The duplicate
     * check runs first, so an existing name fails with the duplicate message whatever the type.
     */
    public fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
        if (stepsByKey.containsKey(name)) {
            throw IllegalStateException("Object with key 'name' already exists in this collection")
        }
        // Each new step is built from its name alone, and every other field takes its constructor
        // default. For example, withNewStepsItem("WorkflowDefinition.Router", "route-1") appends a
        // Router with no routes, positioned at Point().
        val newItem = when (type) {
            "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
            "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
            "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
            "WorkflowDefinition.Router" -> Router(name = name)
            "WorkflowDefinition.Automation" -> Automation(name = name)
            "WorkflowDefinition.UserTask" -> UserTask(name = name)
            else -> throw IllegalStateException("${type}: unexpected type for steps")
        }
        // The new step is appended at the end; existing steps keep their order.
        return copy(steps = steps + newItem).also { newObject ->
            newObject._externalComputedValues = this._externalComputedValues
            newObject._internalComputedValues = this._internalComputedValues
        }
    }

    /**
     * Removes steps by name only. Transitions in other steps that reference the removed step
     * through toStep are not touched by this method.
     */
    public fun withoutStepsItem(name: String): WorkflowDefinition = copy(steps = steps.filter { it.name != name }).also { newObject ->
        newObject._externalComputedValues = this._externalComputedValues
        newObject._internalComputedValues = this._internalComputedValues
    }

    /**
     * Returns null for an unknown name. Steps inside ParallelBlock branches are not in this index,
     * which covers only the top-level list.
     */
    public fun getStepsItem(name: String): Step? = stepsByKey[name]

    /**
     * A Task step whose constructor carries fields for several kinds of work side by side:
     * deletion settings, an integration job and a submit user, e-mail fields from application
     * through body, workflow metadata changes, and a database procedure with its arguments.
     * Nothing in the class ties a field group to the value of type, so every field is stored and
     * serialized whatever the type. Its four keyed lists are indexed by name in public transient
     * maps, and the step leaves through a single AutomationTransition.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
      override val name: String = "",
      override val label: String = name.labelify().orDefault(""),
      override val icon: String? = null,
      override val position: Point = Point(),

      /** @see AutomationType
       */
      val type: AutomationType? = null,
      val rootEntity: ModelObjectRef<Any>? = null,
      val conditionForDeletion: String? = null,
      /** @see DeleteType
       */
      val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
      val deleteAuthorExpression: String? = null,
      val integrationJob: ModelObjectRef<Any>? = null,
      val submitUserExpression: String? = null,
      val application: ModelObjectRef<Any>? = null,
      val replyTo: String? = null,
      val senderName: String? = null,
      val to: List<EmailRecipientSource> = emptyList(),
      val recipientMaxCount: Int = 1000.orDefault(0),
      val customParameters: List<EmailCustomParameter> = emptyList(),
      val subject: String? = null,
      /** @see EmailContentType
       */
      val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
      val body: String? = null,
      val failOnError: Boolean = true.orDefault(false),
      val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
      val databaseProcedureName: String? = null,
      val databaseProcedureArguments: List<DatabaseProcedureArgument> = emptyList(),
      val transition: AutomationTransition = AutomationTransition()
    ) : Task() {
      /**
       * Each nested class declares its own private pair of holders. This pair belongs to the
       * Automation alone, separate from the root's and from those of the objects in its lists.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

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

      /**
       * WorkflowDefinition.withNewStepsItem and Branch.withNewStepsItem both accept this string
       * and build a blank Automation from it.
       */
      override fun _type(): String = "WorkflowDefinition.Automation"

      /**
       * Uses a local clone variable instead of also or apply. The result is the same as the root's
       * _clone: a copy of the constructor fields plus this instance's computed values.
       */
      override fun _clone(): Automation {
        val clone = copy()
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Overrides Step.withName with the narrower return type Automation, so callers keep access
       * to the Automation methods. The name is trimmed as in the root; the label, the transition
       * and all lists carry over unchanged.
       */
      override fun withName(name: String): Automation {
        val clone = copy(
          name = name.trim()
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Overrides Task.withLabel. The trimmed label replaces whatever default the name produced.
       */
      override fun withLabel(label: String): Automation {
        val clone = copy(
          label = label.trim()
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Trims the icon. The field is nullable, but this setter takes only a non-null value.
       */
      override fun withIcon(icon: String): Automation {
        val clone = copy(
          icon = icon.trim()
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * type is null on a freshly created Automation. This method sets it but cannot return it to
       * null.
       */
      fun withType(type: AutomationType): Automation {
        val clone = copy(
          type = type
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      fun withRootEntity(rootEntity: ModelObjectRef<Any>): Automation {
        val clone = copy(
          rootEntity = rootEntity
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Stored exactly as given, without the trimming applied to names and labels, so the
       * expression keeps its whitespace as written.
       */
      fun withConditionForDeletion(conditionForDeletion: String): Automation {
        val clone = copy(
          conditionForDeletion = conditionForDeletion
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * The default expression passes SOFT_DELETE and the first declared DeleteType to orDefault.
       * This setter accepts any constant.
       */
      fun withDeleteType(deleteType: DeleteType): Automation {
        val clone = copy(
          deleteType = deleteType
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Stored verbatim, like the deletion condition.
       */
      fun withDeleteAuthorExpression(deleteAuthorExpression: String): Automation {
        val clone = copy(
          deleteAuthorExpression = deleteAuthorExpression
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Replaces the referenced integration job; the reference is neither resolved nor checked
       * here.
       */
      fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation {
        val clone = copy(
          integrationJob = integrationJob
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Stored verbatim, as with the other expression fields.
       */
      fun withSubmitUserExpression(submitUserExpression: String): Automation {
        val clone = copy(
          submitUserExpression = submitUserExpression
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      fun withApplication(application: ModelObjectRef<Any>): Automation {
        val clone = copy(
          application = application
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Trimmed, unlike the expression fields; no format check is made.
       */
      fun withReplyTo(replyTo: String): Automation {
        val clone = copy(
          replyTo = replyTo.trim()
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Trimmed, like replyTo.
       */
      fun withSenderName(senderName: String): Automation {
        val clone = copy(
          senderName = senderName.trim()
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * Replaces all recipient sources at once. Names are not checked for duplicates, and toByKey
       * keeps the last source for a repeated name.
       */
      fun withTo(to: List<EmailRecipientSource>): Automation {
        val clone = copy(
          to = to
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      fun withToArray(to: Array<EmailRecipientSource>): Automation {
        val clone = copy(
          to = to.toList()
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

      /**
       * A computed property, not a stored one, so each read allocates a new array from to.
       */
      val toArray: Array<EmailRecipientSource> get() = to.toTypedArray()

      /** Replaces the recipient source that has the same name as [toItem]. */
      fun withToItem(toItem: EmailRecipientSource): Automation {
        // If no source has that name, the result equals the original and nothing is appended.
        val clone = copy(
          to = to.map { if (it.name == toItem.name) toItem else it }
        )
        clone._externalComputedValues = _externalComputedValues
        clone._internalComputedValues = _internalComputedValues
        return clone
      }

        // Lookup maps keyed by element name
        @Transient
        val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }

        /**
         * Public, like toByKey, and built once at construction. With duplicate names, the last
         * parameter in the list wins.
         */
        @Transient
        val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }

        @Transient
        val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> = workflowMetadataChanges.associateBy { it.name }

        @Transient
        val databaseProcedureArgumentsByKey: Map<String, DatabaseProcedureArgument> = databaseProcedureArguments.associateBy { it.name }

        /**
         * Only "WorkflowDefinition.EmailRecipientSource" is accepted. The new source is created
         * from the name alone, so its sourceType is the first declared EmailRecipientSourceType
         * and its role and SemQL values are null.
         */
        fun withNewToItem(type: String, name: String): Automation {
            check(to.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.EmailRecipientSource" -> copy(to = to + EmailRecipientSource(name)).apply {
                    // Inside apply the receiver is the new copy, so the unqualified names on the
                    // left are the copy's fields and this@Automation names the original. Without
                    // the label, both sides would refer to the copy, and its empty values would
                    // just be reassigned to themselves.
                    _externalComputedValues = this@Automation._externalComputedValues
                    _internalComputedValues = this@Automation._internalComputedValues
                }
                else -> error("$type: unexpected type for to")
            }
        }

        /**
         * filterNot keeps the entries whose name differs. Removing a name that is not present
         * returns an equal copy.
         */
        fun withoutToItem(name: String) = copy(to = to.filterNot { it.name == name }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun getToItem(name: String) = toByKey[name]

        /**
         * No bounds are checked, so zero or a negative count is stored as given.
         */
        fun withRecipientMaxCount(recipientMaxCount: Int): Automation {
            return copy(recipientMaxCount = recipientMaxCount).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        /**
         * The custom-parameter item helpers below build a new list and pass it here, so the
         * computed-value carry-over for all of them happens in this one method.
         */
        fun withCustomParameters(customParameters: List<EmailCustomParameter>): Automation {
            return copy(customParameters = customParameters).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>): Automation {
            return copy(customParameters = customParameters.toList()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        fun getCustomParametersArray() = customParameters.toTypedArray()

        /**
         * Replaces by name, then delegates to withCustomParameters. An unmatched name leaves the
         * list as it was.
         */
        fun withCustomParametersItem(customParametersItem: EmailCustomParameter) =
            withCustomParameters(customParameters.map { if (it.name == customParametersItem.name) customParametersItem else it })

        /**
         * The duplicate check throws before the type is examined. A new parameter receives only
         * its name, so its parameterType is the first declared EmailCustomParameterType.
         */
        fun withNewCustomParametersItem(type: String, name: String): Automation {
            check(customParameters.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.EmailCustomParameter" -> withCustomParameters(customParameters + EmailCustomParameter(name))
                else -> error("$type: unexpected type for customParameters")
            }
        }

        /**
         * Removes every parameter with that name through withCustomParameters.
         */
        fun withoutCustomParametersItem(name: String) = withCustomParameters(customParameters.filterNot { it.name == name })

        fun getCustomParametersItem(name: String) = customParametersByKey[name]

        /**
         * Replaces all metadata changes at once. The item helpers below route through this method.
         */
        fun withWorkflowMetadataChanges(workflowMetadataChanges: List<WorkflowMetadataChange>): Automation {
            return copy(
                workflowMetadataChanges = workflowMetadataChanges
            ).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        fun withWorkflowMetadataChangesArray(workflowMetadataChanges: Array<WorkflowMetadataChange>): Automation {
            return copy(
                workflowMetadataChanges = workflowMetadataChanges.toList()
            ).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        fun getWorkflowMetadataChangesArray() = workflowMetadataChanges.toTypedArray()

        fun withWorkflowMetadataChangesItem(workflowMetadataChangesItem: WorkflowMetadataChange) = withWorkflowMetadataChanges(
            workflowMetadataChanges.map { if (it.name == workflowMetadataChangesItem.name) workflowMetadataChangesItem else it }
        )

        /**
         * A new change receives the name and an empty expression string, the constructor default.
         */
        fun withNewWorkflowMetadataChangesItem(type: String, name: String): Automation {
            check(workflowMetadataChanges.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.WorkflowMetadataChange" -> withWorkflowMetadataChanges(
                    workflowMetadataChanges + WorkflowMetadataChange(
                        name
                    )
                )

                else -> error("$type: unexpected type for workflowMetadataChanges")
            }
        }

        /**
         * Delegates to withWorkflowMetadataChanges with the filtered list.
         */
        fun withoutWorkflowMetadataChangesItem(name: String) = withWorkflowMetadataChanges(
            workflowMetadataChanges.filterNot { it.name == name }
        )

        fun getWorkflowMetadataChangesItem(name: String) = workflowMetadataChangesByKey[name]

        /**
         * Trims the procedure name; the argument list is kept as it is.
         */
        fun withDatabaseProcedureName(databaseProcedureName: String): Automation {
            return copy(databaseProcedureName = databaseProcedureName.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        fun withDatabaseProcedureArguments(databaseProcedureArguments: List<DatabaseProcedureArgument>): Automation =
            this.copy(databaseProcedureArguments = databaseProcedureArguments).apply {
                // Computed values are carried over to the copy
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * toList copies the array into a new list before it is stored.
         */
        fun withDatabaseProcedureArgumentsArray(databaseProcedureArguments: Array<DatabaseProcedureArgument>): Automation =
            this.copy(databaseProcedureArguments = databaseProcedureArguments.toList()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Each read creates a new array, and changes to that array are not reflected in the
         * Automation.
         */
        val databaseProcedureArgumentsArray: Array<DatabaseProcedureArgument>
            get() = databaseProcedureArguments.toTypedArray()

        // Replaces the argument that has the same name as the given one
        fun withDatabaseProcedureArgumentsItem(databaseProcedureArgumentsItem: DatabaseProcedureArgument): Automation =
            this.copy(
                databaseProcedureArguments = databaseProcedureArguments.map {
                    if (it.name == databaseProcedureArgumentsItem.name) databaseProcedureArgumentsItem else it
                }
            ).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Uses an if with an early return instead of a when. The matching type returns the new
         * copy, and any other string falls through to the error below.
         */
        fun withNewDatabaseProcedureArgumentsItem(type: String, name: String): Automation {
            check(databaseProcedureArguments.firstOrNull { it.name == name } == null) {
                "Object with key 'name' already exists in this collection"
            }
            if (type == "WorkflowDefinition.DatabaseProcedureArgument") {
                val item = DatabaseProcedureArgument(name)
                return this.copy(databaseProcedureArguments = databaseProcedureArguments + item).apply {
                    _externalComputedValues = this@Automation._externalComputedValues
                    _internalComputedValues = this@Automation._internalComputedValues
                }
            }
            // Reached only when the type string is not
            // "WorkflowDefinition.DatabaseProcedureArgument". It throws IllegalStateException,
            // like the duplicate check.
            error("$type: unexpected type for databaseProcedureArguments")
        }

        /**
         * Removes all arguments with that name and keeps the others in their positions.
         */
        fun withoutDatabaseProcedureArgumentsItem(name: String): Automation =
            this.copy(databaseProcedureArguments = databaseProcedureArguments.filter { it.name != name }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Returns null when the name is not in databaseProcedureArgumentsByKey.
         */
        fun getDatabaseProcedureArgumentsItem(name: String): DatabaseProcedureArgument? =
            databaseProcedureArgumentsByKey[name]

        /**
         * Trimmed, so a subject of " Hello " is stored as "Hello".
         */
        fun withSubject(subject: String): Automation = this.copy(subject = subject.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Any EmailContentType is accepted. The default expression passes HTML_PREFORMATTED and
         * the first declared constant to orDefault.
         */
        fun withContentType(contentType: EmailContentType): Automation = this.copy(contentType = contentType).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Trimmed at both ends, which also removes leading and trailing blank lines from the body
         * text; inner whitespace is kept.
         */
        fun withBody(body: String): Automation = this.copy(body = body.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Replaces the flag; its default comes from orDefault applied to true.
         */
        fun withFailOnError(failOnError: Boolean): Automation = this.copy(failOnError = failOnError).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Overrides Step.withPosition with the return type Automation.
         */
        override fun withPosition(position: Point): Automation = this.copy(position = position).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Replaces the whole outgoing transition. The transition keeps its own computed values,
         * which are independent of this step's.
         */
        fun withTransition(transition: AutomationTransition): Automation =
            this.copy(transition = transition).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
    }

    /**
     * Belongs to WorkflowDefinition itself, because the Automation class closes just above. It
     * replaces the data-class toString: a definition named "Onboarding" prints as Onboarding, and
     * an unnamed one as an empty string.
     */
    override fun toString(): String = name

    /**
     * Outgoing link of an Automation step. Its name defaults through orDefault from "outgoing",
     * and its label is derived from the name through labelify. Unlike Route and
     * UserTaskTransition, the label is declared as String?, yet withLabel takes only a non-null
     * value. toStep stays null until withToStep sets it.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault(""),
        override val label: String? = name.labelify().orDefault(""),
    ) : Transition(), Labeled {
        // Computed values are not constructor properties, so every copy carries them over explicitly.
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

        override fun _type(): String = "WorkflowDefinition.AutomationTransition"

        /**
         * Uses apply with a qualified this, as Automation does, so the copy receives this
         * transition's set and map.
         */
        override fun _clone(): AutomationTransition {
            val clone = copy().apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition {
            val clone = copy(toStep = toStep).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        /**
         * No range check: any Double, including a negative one, is stored.
         */
        override fun withLabelDistance(labelDistance: Double): AutomationTransition {
            val clone = copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        override fun withLabelOffset(labelOffset: Double): AutomationTransition {
            val clone = copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        /**
         * Trims the name. The label, derived from the name only at construction, keeps its earlier
         * value.
         */
        fun withName(name: String): AutomationTransition {
            val clone = copy(name = name.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        /**
         * Trims the label, replacing whatever default the name produced.
         */
        fun withLabel(label: String): AutomationTransition {
            val clone = copy(label = label.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        /**
         * Replaces all bend points at once, keeping them in the order given.
         */
        override fun withBendPoints(bendPoints: List<Point>): AutomationTransition {
            val clone = copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        /**
         * toList copies the array into a list before it is stored.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition {
            val clone = copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        /**
         * Allocates a new array on every call.
         */
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
    }

    /**
     * A lane inside a ParallelBlock with its own list of steps, keyed by name. Its
     * withNewStepsItem accepts BranchStartEvent and BranchEndEvent where the root accepts
     * StartEvent and EndEvent. It offers no ParallelBlock type, so that method cannot nest a block
     * inside a branch. The branch also has a name, a label derived from the name, and an optional
     * icon.
     */
    @Serializable
    @SerialName("Branch")
    public data class Branch(
      public val name: String = "",
      public override val label: String = name.labelify().orDefault(""),
      public val icon: String? = null,
      public val steps: List<Step> = emptyList(),
    ) : ModelObject(), Labeled {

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
       * The only type string accepted by ParallelBlock.withNewBranchesItem.
       */
      override fun _type(): String = "WorkflowDefinition.Branch"

      // Copies carry over the computed values of this branch.
      override fun _clone(): Branch = copy().apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues }

      /**
       * Renames the branch. ParallelBlock matches branches by name, so putting this branch back
       * into its block needs the old name, or a remove followed by an add.
       */
      public fun withName(name: String): Branch = copy(name = name.trim()).apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues }

      public fun withLabel(label: String): Branch = copy(label = label.trim()).apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues }

      /**
       * Trims the icon; this setter cannot return it to null.
       */
      public fun withIcon(icon: String): Branch = copy(icon = icon.trim()).apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues }

      /**
       * Stores the list without checking names or step kinds.
       */
      public fun withSteps(steps: List<Step>): Branch = copy(steps = steps).apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues }

      /**
       * @see withSteps
       */
      public fun withStepsArray(steps: Array<Step>): Branch = copy(steps = steps.toList()).apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues }

      /**
       * Each read builds a new array from steps.
       */
      public val stepsArray: Array<Step>
        get() = steps.toTypedArray()

      // Replaces the step that has the same name as the given one.
      public fun withStepsItem(stepsItem: Step): Branch = copy(steps = steps.map { curr ->
            if (curr.name == stepsItem.name)
              // return@map ends only the lambda for this element and supplies stepsItem as the
              // mapped value. Elements with other names fall through to curr.
              return@map stepsItem
            curr }).apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues }

      /**
       * The duplicate check runs first and throws IllegalStateException through error. The
       * constructors are called with the name as their first positional argument, which is the
       * name field in each of the five step classes.
       */
      public fun withNewStepsItem(type: String, name: String): Branch {
        if (steps.firstOrNull { it.name == name } != null) {
          error("""Object with key 'name' already exists in this collection""")
        }
        // The when expression produces the new step, which is appended after the existing steps.
        // An unknown type throws before copy runs.
        return copy(steps = steps + when (type) {
            "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name)
            "WorkflowDefinition.Router" -> Router(name)
            "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name)
            "WorkflowDefinition.Automation" -> Automation(name)
            "WorkflowDefinition.UserTask" -> UserTask(name)
            else -> error("""$type: unexpected type for steps""")
          }).apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues }
      }

      /**
       * Removes every step with that name from this branch only. Steps in other branches and in
       * the top-level list are untouched.
       */
      public fun withoutStepsItem(name: String): Branch = copy(steps = steps.filter { curr ->
            curr.name != name }).apply {
            _externalComputedValues = this@Branch._externalComputedValues
            _internalComputedValues = this@Branch._internalComputedValues }

      /**
       * Built from this branch's steps at construction; private and read only by getStepsItem.
       */
      @Transient
      private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

      /**
       * Returns null for names that are not in this branch.
       */
      public fun getStepsItem(name: String): Step? {
        return stepsByKey[name]
      }
    }

    /**
     * A step representing a branch start event.
     */
    @Serializable
    @SerialName("BranchStartEvent")
    data class BranchStartEvent(
        /** The name of the step */
        override val name: String = "",
        /** The coordinates of the step in the graph */
        override val position: Point = Point(),
        /** The transition that starts from this event. */
        val transition: StartEventTransition = StartEventTransition()
    ) : Step() {

        /**
         * Unlike StartEvent, this step has no label, but it leaves through the same
         * StartEventTransition type. These holders are its own and are carried to each copy below.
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

        override fun _type(): String = "WorkflowDefinition.BranchStartEvent"

        // Copies keep the computed values of the original.
        override fun _clone(): BranchStartEvent = copy().apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        /**
         * Overrides Step.withName and trims as elsewhere; the transition keeps its own name.
         */
        override fun withName(name: String): BranchStartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        /**
         * Overrides Step.withPosition; the point is stored as passed.
         */
        override fun withPosition(position: Point): BranchStartEvent = copy(position = position).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        /**
         * Replaces the outgoing transition as a whole.
         */
        fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(transition = transition).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }
    }


    /**
     * Closing step of a branch. It has only a name and a position, with no label and no transition
     * field, so it holds no outgoing link. Branch.withNewStepsItem creates it from
     * "WorkflowDefinition.BranchEndEvent".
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

        /**
         * Same carry-over as in the other steps.
         */
        override fun _clone(): BranchEndEvent = copy().apply {
            _externalComputedValues = this@BranchEndEvent._externalComputedValues
            _internalComputedValues = this@BranchEndEvent._internalComputedValues
        }

        override fun withName(name: String): BranchEndEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@BranchEndEvent._externalComputedValues
            _internalComputedValues = this@BranchEndEvent._internalComputedValues
        }

        override fun withPosition(position: Point): BranchEndEvent = copy(position = position).apply {
            _externalComputedValues = this@BranchEndEvent._externalComputedValues
            _internalComputedValues = this@BranchEndEvent._internalComputedValues
        }
    }

    /**
     * Recursive node below a root entity. Each child has a roleName, which is its key in the
     * parent's list, and a childEntities list of the same type, so the tree can nest to any depth.
     * There is no name field, so every item helper here matches on roleName instead.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {
        /**
         * the set of internal ComputedValues for this instance
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        /**
         * the map of external ComputedValues for this instance: key= name of the ComputedValue, value=the ComputedValue
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        /**
         * Built at construction from the direct children only. Grandchildren are reached by
         * calling getChildEntitiesItem on the child returned.
         */
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"
        /**
         * copy is shallow, so the clone shares the same childEntities list and child objects with
         * the original.
         */
        override fun _clone(): DataAuthoringChildEntityDefinition = copy().also {
            it._externalComputedValues=_externalComputedValues
            it._internalComputedValues=_internalComputedValues
        }

        /**
         * Returns a copy with the given role name, trimmed.
         */
        fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition =
            copy(
                roleName = roleName
                    .trim(),
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        /**
         * Stores the list without checking for repeated role names; childEntitiesByKey keeps the
         * last child for a repeated one.
         */
        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
            copy(
                childEntities = childEntities,
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        /**
         * toList copies the array into a new list.
         */
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition =
            copy(
                childEntities = childEntities.toList(),
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        /**
         * Replaces children whose roleName equals the argument's. With children [billing,
         * shipping] and a new shipping node, the result is [billing, new shipping]. An unmatched
         * roleName leaves the list unchanged.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition =
            copy(
                childEntities = childEntities.map { if(it.roleName == childEntitiesItem.roleName) { childEntitiesItem } else { it } },
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        /**
         * Written as a single if-else expression; because error returns Nothing, both branches fit
         * the declared return type. The duplicate check on roleName comes before the type check.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition =
            if(childEntities.any { it.roleName == roleName }) {
                // This message names roleName as the key, where the name-keyed collections name
                // name.
                error("Object with key 'roleName' already exists in this collection")
            }
            else when(type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> copy(
                    childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName)
                )
                    .also {
                        it._externalComputedValues=_externalComputedValues
                        it._internalComputedValues=_internalComputedValues
                    }
                else -> error("$type: unexpected type for childEntities")
            }

        /**
         * Removes all children with that roleName, at this level only.
         */
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition =
            copy(
                childEntities = childEntities.filterNot { it.roleName == roleName },
            )
                .also {
                    it._externalComputedValues=_externalComputedValues
                    it._internalComputedValues=_internalComputedValues
                }

        /**
         * Looks up direct children only; returns null when absent.
         */
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? = childEntitiesByKey[roleName]

        /**
         * Builds a new array on every read.
         */
        val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
                get() = childEntities.toTypedArray()

        companion object {
        }
    }


    companion object {
    }

    /**
     * One root entity of the authoring data. The entity default is built from
     * ModelObjectRef(listOf(name)) and the alias default from the name, both through orDefault and
     * both evaluated only at construction. So after withName("Client") on an entry created as
     * "Customer", entity and semQLAlias still come from "Customer". Cardinality defaults to the
     * first declared Cardinality, and child entities are keyed by roleName.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    public data class DataAuthoringRootEntityDefinition(
      public val name: String = "",
      public val entity: ModelObjectRef<Any> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
      public val cardinality: Cardinality = Cardinality.values().first(),
      public val semQLAlias: String = orDefault(name, ""),
      public val displayCard: ModelObjectRef<Any>? = null,
      public val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {
      /**
       * Private holders of this root entity, exposed read-only by the two getters at the end of
       * the class.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

      // Child entities indexed by role name
      @Transient
      private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy {
          it.roleName}

      public override fun _constraints(): Nothing = error("Not implemented")

      public override fun _externalConstraints(): Nothing = error("Not implemented")

      public override fun _fieldsMetadata(): Nothing = error("Not implemented")

      public override fun _externalComputedValues(): Nothing = error("Not implemented")

      public override fun _transientId(): Nothing = error("Not implemented")

      public override fun _uiComponent(location: String): Nothing = error("Not implemented")

      public override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

      /**
       * Carries the computed values to a shallow copy.
       */
      public override fun _clone(): DataAuthoringRootEntityDefinition = copy().apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }

      /**
       * Trims the name only. entity and semQLAlias are separate fields and are not recomputed.
       */
      public fun withName(name: String): DataAuthoringRootEntityDefinition = copy(name = name.trim()).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }

      /**
       * Replaces the entity reference; nothing ties it back to the name afterwards.
       */
      public fun withEntity(entity: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition = copy(entity =
          entity).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }

      /**
       * Any Cardinality constant is accepted, and childEntities is not checked against it.
       */
      public fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition = copy(cardinality =
          cardinality).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }

      /**
       * Trims the alias; no format check is made.
       */
      public fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition = copy(semQLAlias =
          semQLAlias.trim()).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }

      /**
       * displayCard is optional; this setter can set it but not clear it.
       */
      public fun withDisplayCard(displayCard: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition = copy(displayCard =
          displayCard).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }

      /**
       * Stores the list as given; the private lookup map is rebuilt for the copy.
       */
      public fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>):
          DataAuthoringRootEntityDefinition = copy(childEntities = childEntities).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }

      public fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>):
          DataAuthoringRootEntityDefinition = copy(childEntities = childEntities.toList()).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
      }

      public fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> = childEntities.toTypedArray()

      /**
       * Replaces children by roleName and keeps their order, the same rule as in
       * DataAuthoringChildEntityDefinition.
       */
      public fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition):
          DataAuthoringRootEntityDefinition = this.copy(childEntities = childEntities.map {
          if(it.roleName == childEntitiesItem.roleName) childEntitiesItem else it
          }).apply {
          _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
          _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
        }

      /**
       * The backticks around type are not required; the other withNew*Item methods use the same
       * parameter name unquoted.
       */
      public fun withNewChildEntitiesItem(`type`: String, roleName: String): DataAuthoringRootEntityDefinition {
        if(childEntities.any { it.roleName == roleName }) {
           error("Object with key 'roleName' already exists in this collection")
        }
        // Only one type string is accepted. The new child has just its roleName and an empty
        // childEntities list.
        val newItem: DataAuthoringChildEntityDefinition = when(`type`) {
          "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(roleName = roleName)
          else -> error("$type: unexpected type for childEntities")
        }
        // Appends the new child after the existing ones.
        return this.copy(childEntities = childEntities + newItem).apply {
          _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
          _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
        }
      }

      /**
       * filter keeps the children whose roleName differs, so all duplicates of the removed key are
       * removed together.
       */
      public fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition =
          this.copy(childEntities = childEntities.filter{
          it.roleName != roleName}).apply {
        _externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
        _internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues }


      /**
       * Looks up direct children only; returns null when absent.
       */
      public fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? =
          childEntitiesByKey[roleName]

        /**
         * Read-only views of the private holders. No other nested class in this document gives
         * such access to its holders.
         */
        val internalComputedValues: Set<ComputedValue.Internal>
            get() = _internalComputedValues

        val externalComputedValues: Map<String, ComputedValue.External>
            get() = _externalComputedValues
    }

    /**
     * Declared between the nested classes, but belongs to WorkflowDefinition. It returns the
     * public var declared near the top of the class.
     */
    val internalComputedValues: Set<ComputedValue.Internal>
        get() = _internalComputedValues

    val externalComputedValues: Map<String, ComputedValue.External>
        get() = _externalComputedValues

    /**
     * An output entry listed in StartupContext.dataRecordOutputs and keyed there by name. As in
     * DataAuthoringRootEntityDefinition, the rootEntity default is built from the name at
     * construction, so renaming does not update it.
     */
    @Serializable
    @SerialName("DataRecordOutput")
    data class DataRecordOutput(
            /** The name of the output. */
            val name: String = "",

            /** The root entity of the output. */
            val rootEntity: ModelObjectRef<@Contextual Any> =
                    orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),

            /** The type of data the output of the workflow is built from. */
            val dataRecordSourceType: SelectionSourceType =
                    orDefault(SelectionSourceType.GOLDEN_DATA, SelectionSourceType.values().first()),

            /** Condition applied to the data records of the output to restrict the dataset. */
            val conditionOnDataRecord: String? = null,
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

        override fun _type(): String = "WorkflowDefinition.DataRecordOutput"

        // Copies keep the computed values of this instance, which are not part of the data class state.
        override fun _clone(): DataRecordOutput = copy().apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        /**
         * Trims the name, which StartupContext uses to match outputs.
         */
        fun withName(name: String): DataRecordOutput = copy(name = name.trim()).apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        /**
         * Replaces the root entity reference, which otherwise keeps the value derived from the
         * original name.
         */
        fun withRootEntity(rootEntity: ModelObjectRef<Any>): DataRecordOutput = copy(rootEntity = rootEntity).apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        /**
         * dataRecordSourceType is non-null here, unlike the nullable selectionSourceType of
         * StartupContext.
         */
        fun withDataRecordSourceType(dataRecordSourceType: SelectionSourceType): DataRecordOutput =
                copy(dataRecordSourceType = dataRecordSourceType).apply {
                    _externalComputedValues = this@DataRecordOutput._externalComputedValues
                    _internalComputedValues = this@DataRecordOutput._internalComputedValues
                }

        /**
         * Stored verbatim, without trimming. The field is nullable, but this setter cannot clear
         * it.
         */
        fun withConditionOnDataRecord(conditionOnDataRecord: String): DataRecordOutput =
                copy(conditionOnDataRecord = conditionOnDataRecord).apply {
                    _externalComputedValues = this@DataRecordOutput._externalComputedValues
                    _internalComputedValues = this@DataRecordOutput._internalComputedValues
                }
    }

    /**
     * One argument entry of Automation.databaseProcedureArguments: a name, which is the key used
     * there, and an expression string. Both default to empty strings.
     */
    @Serializable
    @SerialName("DatabaseProcedureArgument")
    data class DatabaseProcedureArgument(
        val name: String = "",
        val expression: String = ""

    ) : ModelObject() {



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

        override fun _type() = "WorkflowDefinition.DatabaseProcedureArgument"

        // copy() does not carry the transient computed values, so they are set on the clone by hand
        override fun _clone(): DatabaseProcedureArgument {
        	val clone = copy()
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }

        	/**
        	 * Trims the name, the key Automation uses to find and replace this argument.
        	 */
        	fun withName(name: String): DatabaseProcedureArgument {
            val clone = copy(name = name.trim())
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        /**
         * The expression is stored without trimming.
         */
        fun withExpression(expression: String): DatabaseProcedureArgument {
            val clone = copy(expression = expression)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
    }

    /**
     * A custom e-mail parameter of an Automation, keyed by name. parameterType defaults to the
     * first declared constant. maxRecordCount and maxChipsPerRow are nullable Ints whose defaults
     * come from orDefault, and their setters take only non-null values.
     */
    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<Any>? = null,
        val maxRecordCount: Int? = orDefault(1, 0),
        val maxChipsPerRow: Int? = orDefault(3, 0)

    ) : ModelObject() {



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

        /**
         * The type string accepted by Automation.withNewCustomParametersItem.
         */
        override fun _type() = "WorkflowDefinition.EmailCustomParameter"

        // copy() does not carry the transient computed values, so they are set on the clone by hand
        override fun _clone(): EmailCustomParameter {
        	val clone = copy()
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }

        	/**
        	 * Trims the name, the key used by Automation.withCustomParametersItem.
        	 */
        	fun withName(name: String): EmailCustomParameter {
            val clone = copy(name = name.trim())
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        fun withParameterType(parameterType: EmailCustomParameterType): EmailCustomParameter {
            val clone = copy(parameterType = parameterType)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        /**
         * The expression is stored verbatim.
         */
        fun withExpression(expression: String): EmailCustomParameter {
            val clone = copy(expression = expression)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        fun withRootEntity(rootEntity: ModelObjectRef<Any>): EmailCustomParameter {
            val clone = copy(rootEntity = rootEntity)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        /**
         * No bounds check: zero and negative values are stored as given.
         */
        fun withMaxRecordCount(maxRecordCount: Int): EmailCustomParameter {
            val clone = copy(maxRecordCount = maxRecordCount)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        /**
         * Also unchecked: any Int is stored.
         */
        fun withMaxChipsPerRow(maxChipsPerRow: Int): EmailCustomParameter {
            val clone = copy(maxChipsPerRow = maxChipsPerRow)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
    }

    /**
     * A recipient entry of Automation.to, keyed by name. sourceType defaults to the first declared
     * EmailRecipientSourceType. roleValue and semqlValue can both be set at once; nothing here
     * chooses between them by sourceType.
     */
    @Serializable
    @SerialName("EmailRecipientSource")
    public data class EmailRecipientSource(
      public val name: String = ""
              ,
      public val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first()
              ,
      public val roleValue: ModelObjectRef<@Contextual Any>? = null
              ,
      public val semqlValue: String? = null

    ): ModelObject() {

      override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")

      public override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")

      // Not serialized; carried over by hand to every copy
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

      public override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")

      public override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")

      /**
       * The type string accepted by Automation.withNewToItem.
       */
      public override fun _type(): String = "WorkflowDefinition.EmailRecipientSource"

      /**
       * A shallow copy plus this source's computed values.
       */
      override fun _clone(): EmailRecipientSource = copy().apply {
        _externalComputedValues = this@EmailRecipientSource._externalComputedValues
        _internalComputedValues = this@EmailRecipientSource._internalComputedValues
      }

      override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")

      override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")


      /**
       * Trims the name, which Automation uses to match recipient sources.
       */
      public fun withName(name: String): EmailRecipientSource = copy(name = name.trim()).apply {
        _externalComputedValues = this@EmailRecipientSource._externalComputedValues
        _internalComputedValues = this@EmailRecipientSource._internalComputedValues
      }

      /**
       * Changing the source type leaves roleValue and semqlValue as they were.
       */
      public fun withSourceType(sourceType: EmailRecipientSourceType): EmailRecipientSource = copy(sourceType = sourceType).apply {
        _externalComputedValues = this@EmailRecipientSource._externalComputedValues
        _internalComputedValues = this@EmailRecipientSource._internalComputedValues
      }

      public fun withRoleValue(roleValue: ModelObjectRef<@Contextual Any>): EmailRecipientSource = copy(roleValue = roleValue).apply {
        _externalComputedValues = this@EmailRecipientSource._externalComputedValues
        _internalComputedValues = this@EmailRecipientSource._internalComputedValues
      }

      /**
       * Stored verbatim, like the other expression-like strings.
       */
      public fun withSemqlValue(semqlValue: String): EmailRecipientSource = copy(semqlValue = semqlValue).apply {
        _externalComputedValues = this@EmailRecipientSource._externalComputedValues
        _internalComputedValues = this@EmailRecipientSource._internalComputedValues
      }

    }

    /**
     * An endEvent of the Workflow.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        /**
         * The name of the EndEvent.
         */
        override val name: String = "",
        /**
         * The position of the EndEvent.
         */
        override val position: Point = Point(),
    ) : Step() {
        /**
         * Terminal step of the top-level list, with only a name and a position; it has no label
         * and no transition field. Its holders are carried to the copies made below.
         */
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

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * Names the copy event; the result matches the other _clone methods.
         */
        override fun _clone(): EndEvent {
            val event = copy()
            event._externalComputedValues = _externalComputedValues
            event._internalComputedValues = _internalComputedValues
            return event
        }

        /**
         * Overrides Step.withName and trims the name.
         */
        override fun withName(name: String): EndEvent {
            val event = copy(name = name.trim())
            event._externalComputedValues = _externalComputedValues
            event._internalComputedValues = _internalComputedValues
            return event
        }

        /**
         * Fluent setter of position.
         * @param position the new value.
         */
        override fun withPosition(position: Point): EndEvent {
            val event = copy(position = position)
            event._externalComputedValues = _externalComputedValues
            event._internalComputedValues = _internalComputedValues
            return event
        }
    }

    // Attachment settings of the workflow.
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
      val attachmentMaxFileSize: Int = 10_000.orDefault(0),
      val attachmentMaxFileCount: Int = 5.orDefault(0),
      val attachmentMimeTypes: String? = "*".orDefault(""),
    ) : ModelObject() {

      /**
       * Holds three attachment limits whose defaults come from orDefault calls. No unit is
       * attached to the size, and nothing here validates the limits. These holders belong to this
       * object, separate from the root's.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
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

      override fun _type(): String {
        return "WorkflowDefinition.GeneralProperties"
      }

      /**
       * The return type names the nested class in full; it is the same type as the short name used
       * elsewhere.
       */
      override fun _clone(): WorkflowDefinition.GeneralProperties {
        return copy().also {
          it._externalComputedValues = this._externalComputedValues
          it._internalComputedValues = this._internalComputedValues
        }
      }

      /**
       * No range check: zero and negative sizes are stored as given.
       */
      fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): WorkflowDefinition.GeneralProperties {
        return copy(attachmentMaxFileSize = attachmentMaxFileSize).also {
          it._externalComputedValues = this._externalComputedValues
          it._internalComputedValues = this._internalComputedValues
        }
      }

      /**
       * The file count is likewise stored unchecked.
       */
      fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): WorkflowDefinition.GeneralProperties {
        return copy(attachmentMaxFileCount = attachmentMaxFileCount).also {
          it._externalComputedValues = this._externalComputedValues
          it._internalComputedValues = this._internalComputedValues
        }
      }

      /**
       * Trims the MIME type string, whose content is not parsed. The field is nullable, but this
       * setter takes only a non-null value.
       */
      fun withAttachmentMimeTypes(attachmentMimeTypes: String): WorkflowDefinition.GeneralProperties {
        return copy(attachmentMimeTypes = attachmentMimeTypes.trim()).also {
          it._externalComputedValues = this._externalComputedValues
          it._internalComputedValues = this._internalComputedValues
        }
      }
    }

    /**
     * Holds one optional reference named collection, used as the myTasksConfiguration of a
     * UserTask. It is null by default.
     */
    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        public val collection: ModelObjectRef<@Contextual Any>? = null,
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Metadata lookups are not supported on this object.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type() = "WorkflowDefinition.MyTasksConfiguration"

        /**
         * Both assignments sit on one line, separated by a semicolon; the effect equals the
         * two-line form used elsewhere.
         */
        override fun _clone(): MyTasksConfiguration =
            copy().also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * The return type is inferred from copy as MyTasksConfiguration.
         */
        fun withCollection(collection: ModelObjectRef<Any>) =
            copy(collection = collection).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
    }

    /**
     * A step that holds Branch objects, each with its own steps, and leaves through one
     * ParallelBlockTransition. Branches are keyed by name, and the block has a label derived from
     * its name at construction.
     */
    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        val branches: List<Branch> = emptyList(),
        val transition: ParallelBlockTransition = ParallelBlockTransition(),
    ) : Step(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Metadata lookups are not supported on this object.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type() = "WorkflowDefinition.ParallelBlock"

        /**
         * copy is shallow, so the clone shares the branches list.
         */
        override fun _clone(): ParallelBlock =
            copy().also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * Overrides Step.withName; the inferred return type is ParallelBlock.
         */
        override fun withName(name: String) =
            copy(name = name.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        fun withLabel(label: String) =
            copy(label = label.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * Overrides Step.withPosition.
         */
        override fun withPosition(position: Point) =
            copy(position = position).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * Replaces the outgoing transition as a whole.
         */
        fun withTransition(transition: ParallelBlockTransition) =
            copy(transition = transition).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * The array variant below delegates here, so this method performs the carry-over for both.
         */
        fun withBranches(branches: List<Branch>) =
            copy(branches = branches).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * Public and built at construction from this block's branches. For repeated names, the
         * last branch wins.
         */
        @Transient
        val branchesByKey: Map<String, Branch> = branches.associateBy { it.name }

        fun withBranchesArray(branches: Array<Branch>) = withBranches(branches.toList())

        fun getBranchesArray() = branches.toTypedArray()

        /**
         * Replaces by name and keeps order: branches [a, b] with a new b give [a, new b]. An
         * unknown name leaves the list unchanged.
         */
        public fun withBranchesItem(branchesItem: WorkflowDefinition.Branch): WorkflowDefinition.ParallelBlock {
          return copy(
              branches = branches.map { if (it.name == branchesItem.name) { branchesItem } else { it } }
          ).apply {
            // The copy keeps the computed values of this block
            _externalComputedValues = this@ParallelBlock._externalComputedValues
            _internalComputedValues = this@ParallelBlock._internalComputedValues
          }
        }

        /**
         * The duplicate check throws first. The when is a statement whose Branch case returns from
         * the function, and every other type reaches error, so the function never ends without
         * either returning or throwing.
         */
        public fun withNewBranchesItem(type: String, name: String): WorkflowDefinition.ParallelBlock {
          if (branches.firstOrNull { it.name == name } != null) { error("Object with key 'name' already exists in this collection") }
          when(type) {
            "WorkflowDefinition.Branch" -> {
              val item = WorkflowDefinition.Branch(name = name)
              return copy(branches = branches + item).apply {
                _externalComputedValues = this@ParallelBlock._externalComputedValues
                _internalComputedValues = this@ParallelBlock._internalComputedValues
              }
            }
            else -> {
              error("$type: unexpected type for branches")
            }
          }
        }

        /**
         * filterNot drops every branch with that name.
         */
        public fun withoutBranchesItem(name: String): WorkflowDefinition.ParallelBlock {
          return copy(branches = branches.filterNot { it.name == name }).apply {
            _externalComputedValues = this@ParallelBlock._externalComputedValues
            _internalComputedValues = this@ParallelBlock._internalComputedValues
          }
        }

        /**
         * Map lookup; returns null when absent.
         */
        public fun getBranchesItem(name: String): WorkflowDefinition.Branch? =
            branchesByKey.get(name)
    }

    /**
     * Outgoing link of a ParallelBlock. Its name defaults through orDefault from "outgoing", and
     * it has no label, unlike AutomationTransition.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault("")
    ) : Transition() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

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

        override fun _type() = "WorkflowDefinition.ParallelBlockTransition"

        /**
         * Uses this.copy and also, assigning through it, so the unqualified names on the right
         * refer to this transition.
         */
        override fun _clone(): ParallelBlockTransition {
            return this.copy().also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * Stores the target reference. Nothing checks that it points to an existing step.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): ParallelBlockTransition {
            return this.copy(toStep = toStep).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        override fun withLabelDistance(labelDistance: Double): ParallelBlockTransition {
            return this.copy(labelDistance = labelDistance).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        override fun withLabelOffset(labelOffset: Double): ParallelBlockTransition {
            return this.copy(labelOffset = labelOffset).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * Trims the name; the class has no label to keep in step with it.
         */
        fun withName(name: String): ParallelBlockTransition {
            return this.copy(name = name.trim()).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * Bend points are stored in the order given.
         */
        override fun withBendPoints(bendPoints: List<Point>): ParallelBlockTransition {
            return this.copy(bendPoints = bendPoints).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        override fun withBendPointsArray(bendPoints: Array<Point>): ParallelBlockTransition {
            return this.copy(bendPoints = bendPoints.toList())
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }
        }

        override fun getBendPointsArray(): Array<Point> {
            return bendPoints.toTypedArray()
        }
    }

    /**
     * Two Double coordinates, used for step positions and transition bend points. Both default to
     * 0.0, so Point() is the origin; no unit or bounds are applied.
     */
    @Serializable
    @SerialName("Point")
    public data class Point(
      public val x: Double = 0.0,
      public val y: Double = 0.0,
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

      override fun _type(): String = "WorkflowDefinition.Point"

      // Copies keep the computed values of the original
      override fun _clone(): Point = copy().apply {
        _externalComputedValues = this@Point._externalComputedValues
        _internalComputedValues = this@Point._internalComputedValues
      }

      /**
       * Returns a new point with x replaced; y and the computed values come from this point.
       */
      public fun withX(x: Double): Point = copy(x = x).apply {
        _externalComputedValues = this@Point._externalComputedValues
        _internalComputedValues = this@Point._internalComputedValues
      }

      /**
       * Replaces y and keeps x and the computed values.
       */
      public fun withY(y: Double): Point = copy(y = y).apply {
        _externalComputedValues = this@Point._externalComputedValues
        _internalComputedValues = this@Point._internalComputedValues
      }
    }

    /**
     * Retention settings of the workflow: a type, an optional duration and a time unit. The type
     * and unit defaults pass FOREVER and DAYS to orDefault. Nothing here links the duration to the
     * type, and zero or negative durations are stored as given.
     */
    @Serializable
    @SerialName("RetentionPolicy")

    data class RetentionPolicy(
        val retentionType: RetentionType = RetentionType.FOREVER.orDefault(RetentionType.values().first()),
        val retentionDuration: Int? = null,
        val retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS.orDefault(RetentionTimeUnit.values().first())
    ) : ModelObject() {
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.RetentionPolicy"

        fun withRetentionType(retentionType: RetentionType): RetentionPolicy {
            // Captures the original before apply, because inside apply this refers to the new
            // copy; the assignments then read from org. Other classes do the same job with
            // this@Class labels.
            val org = this
            return this.copy(retentionType = retentionType).apply {
                _internalComputedValues = org._internalComputedValues
                _externalComputedValues = org._externalComputedValues
            }
        }

        /**
         * Takes a non-null Int, so the nullable duration cannot be cleared here.
         */
        fun withRetentionDuration(retentionDuration: Int): RetentionPolicy {
            val org = this
            return this.copy(retentionDuration = retentionDuration).apply {
                _internalComputedValues = org._internalComputedValues
                _externalComputedValues = org._externalComputedValues
            }
        }

        fun withRetentionTimeUnit(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy {
            val org = this
            return this.copy(retentionTimeUnit = retentionTimeUnit).apply {
                _internalComputedValues = org._internalComputedValues
                _externalComputedValues = org._externalComputedValues
            }
        }

        /**
         * Applies the same org capture to a plain copy.
         */
        override fun _clone(): RetentionPolicy {
            val org = this
            return this.copy().apply {
                _internalComputedValues = org._internalComputedValues
                _externalComputedValues = org._externalComputedValues
            }
        }

        /**
         * Declared after the methods. Property initializers run at construction whatever their
         * position, so the methods above always see initialized holders.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
    }



    /**
     * A visual representation of a transition between to elements, the path.
     * A transition connects a step to the next step in the workflow.
     *
     * @property toStep The step to which this route leads.
     * @property label The label associated to this Route.
     * @property labelDistance The distance from the start of the Route where the label should be placed.
     * @property labelOffset An offset to apply to the default candidate location,
     * define above by `labelDistance`, to find the placement of this label.
     * @property bendPoints The list of points describing the shape of this route.
     * @property condition The condition of this route.
     */
    @Serializable
    @SerialName("Route")
    public data class Route (
        override val toStep: ModelObjectRef<@Contextual Any>? = null,

        override val labelDistance: Double = 0.5.orDefault(0.0),

        override val labelOffset: Double = 0.0,

        public override val bendPoints: List<Point> = listOf(),

        public val name: String = "",

        public override val label: String = name.labelify().orDefault(""),

        public val condition: String? = null,
    ) : Transition(), Labeled {

        // Computed values are not serialized; they are carried over by the copy helpers below.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        /**
         * The external holder of a Route, keyed by computed-value name and shared by reference
         * with each copy made below.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _fieldsMetadata(): Nothing =
            error("Not implemented")

        override fun _externalComputedValues(): Nothing =
            error("Not implemented")

        override fun _transientId(): Nothing =
            error("Not implemented")

        override fun _uiComponent(location: String): Nothing =
            error("Not implemented")

        /**
         * Builds a new array on every call.
         */
        public override fun getBendPointsArray(): Array<Point> =
            bendPoints.toTypedArray()

        /**
         * A one-line carry-over, with the two assignments separated by a semicolon.
         */
        override fun _clone(): Route =
            copy().also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        override fun _type(): String =
            "WorkflowDefinition.Route"

        /**
         * Stores the target reference unchecked.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): Route =
            copy(toStep = toStep).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        override fun withLabelDistance(labelDistance: Double): Route =
            copy(labelDistance = labelDistance).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        override fun withLabelOffset(labelOffset: Double): Route =
            copy(labelOffset = labelOffset).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * A Route's name defaults to an empty string, as in UserTaskTransition, whereas
         * AutomationTransition, ParallelBlockTransition and StartEventTransition start from
         * "outgoing". Router keys its routes by this name. The name is trimmed here, and the label
         * keeps its earlier value.
         */
        public fun withName(name: String): Route =
            copy(name = name.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * Trims the label.
         */
        public fun withLabel(label: String): Route =
            copy(label = label.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * The condition is stored verbatim. It is nullable, but this setter can only set it, never
         * clear it.
         */
        public fun withCondition(condition: String): Route =
            copy(condition = condition).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        public override fun withBendPoints(bendPoints: List<Point>): Route =
            copy(bendPoints = bendPoints).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        public override fun withBendPointsArray(bendPoints: Array<Point>): Route =
            copy(bendPoints = bendPoints.toList()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }


        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")
    }

    /**
     * A step, accepted in both the top-level list and branches, that holds Route objects indexed
     * by name and a label derived from its name at construction. It has no single transition
     * field; its outgoing links are the routes.
     */
    @Serializable @SerialName("Router") data class Router(
      override val name: String = "",
      override val position: Point = Point(),
      override val label: String = name.labelify().orDefault(""),
      val routes: List<Route> = emptyList(),
    ) : Step(), Labeled {
      /**
       * Each holder is declared on its own line. Both are private and carried over by every
       * copying method in this class.
       */
      @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
      @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
      // Routes indexed by their name
      @Transient private val routesByKey = routes.associateBy { it.name }
      /**
       * Accepted as a type string by both the root's and Branch's withNewStepsItem.
       */
      override fun _type(): String = "WorkflowDefinition.Router"
      override fun _clone(): Router = this.copy().also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
      override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")
      override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")
      override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")
      override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")
      override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")
      override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")
      /**
       * Overrides Step.withName with the return type Router and trims the name.
       */
      override fun withName(name: String): Router = this.copy(name = name.trim()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
      fun withLabel(label: String): Router = this.copy(label = label.trim()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
      override fun withPosition(position: Point): Router = this.copy(position = position).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
      /**
       * Routes are stored as given; routesByKey is rebuilt for the copy from them.
       */
      fun withRoutes(routes: List<Route>): Router = this.copy(routes = routes).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
      fun withRoutesArray(routes: Array<Route>): Router = this.copy(routes = routes.toList()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
      /**
       * Computed on each read as a new array.
       */
      val routesArray: Array<Route> get() = routes.toTypedArray()
      // Replaces the route that has the same name as routesItem
      fun withRoutesItem(routesItem: Route): Router = this.copy(routes = routes.map { if (it.name == routesItem.name) routesItem else it }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
      /**
       * Throws on a duplicate name before the type is checked. For the one accepted type, the when
       * branch returns, so the error after the when is reached only for other strings.
       */
      fun withNewRoutesItem(type: String, name: String): Router {
        if (routes.firstOrNull { it.name == name } != null) error("Object with key 'name' already exists in this collection")
        when (type) {
          "WorkflowDefinition.Route" -> {
            // A new Route receives only its name, so its toStep and condition are null.
            val item = Route(name = name)
            return this.copy(routes = routes + item).also {
              it._externalComputedValues = this._externalComputedValues
              it._internalComputedValues = this._internalComputedValues
            }
          }
        }
        error("$type: unexpected type for routes")
      }
      /**
       * Removes every route with that name.
       */
      fun withoutRoutesItem(name: String): Router = this.copy(routes = routes.filter { it.name != name }).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
      /**
       * Map lookup over this router's routes; returns null when absent.
       */
      fun getRoutesItem(name: String): Route? = routesByKey[name]
    }

    /**
     * Entry step of the top-level list, created by the root's withNewStepsItem from
     * "WorkflowDefinition.StartEvent". Besides its name, position and nullable label, it holds an
     * initiatorRequiredRole reference, a default priority built by passing NORMAL to orDefault, a
     * StartupContext, a StartupParametersDefinition and one outgoing StartEventTransition. Each
     * nested object keeps its own computed values.
     */
    @Serializable
    @SerialName("StartEvent")
    public data class StartEvent(override val name: String = "", override val position: Point = Point(), override val label: String? = orDefault(labelify(name), ""), val initiatorRequiredRole: ModelObjectRef<Any>? = null, val defaultPriority: Priority = orDefault(Priority.NORMAL, Priority.values().first()), val startupContext: StartupContext = StartupContext(), val startupParameters: StartupParametersDefinition = StartupParametersDefinition(), val transition: StartEventTransition = StartEventTransition()) : Step(), Labeled {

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

      /**
       * A shallow copy: the nested context, parameters and transition objects are shared with the
       * clone.
       */
      override fun _clone(): StartEvent =
              copy().also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

      /**
       * Overrides Step.withName and trims the name; the label keeps its value.
       */
      override fun withName(name: String): StartEvent =
              copy(name = name.trim()).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

      /**
       * The label is nullable, but this setter takes a non-null string and trims it.
       */
      fun withLabel(label: String): StartEvent =
              copy(label = label.trim()).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

      /**
       * Stores the role reference; it cannot be cleared through this setter.
       */
      fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
              copy(initiatorRequiredRole = initiatorRequiredRole).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

      /**
       * Replaces the default priority with any Priority constant.
       */
      fun withDefaultPriority(defaultPriority: Priority): StartEvent =
              copy(defaultPriority = defaultPriority).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

      override fun withPosition(position: Point): StartEvent =
              copy(position = position).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

      /**
       * Replaces the whole startup context. Individual context fields are changed on the
       * StartupContext itself and passed back in here.
       */
      fun withStartupContext(startupContext: StartupContext): StartEvent =
              copy(startupContext = startupContext).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

      fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
              copy(startupParameters = startupParameters).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}

      fun withTransition(transition: StartEventTransition): StartEvent =
              copy(transition = transition).also {it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues}
    }

        /**
         * Outgoing link type shared by StartEvent and BranchStartEvent. It has no label, and its
         * name defaults through orDefault from "outgoing". The defaults use the short literals .5
         * and .0, which equal 0.5 and 0.0.
         */
        @Serializable
        @SerialName("StartEventTransition")
        data class StartEventTransition(
            override val toStep: ModelObjectRef<@Contextual Any>? = null,
            override val labelDistance: Double = orDefault(.5, .0),
            override val labelOffset: Double = .0, override val bendPoints: List<Point> = emptyList(),
            val name: String = orDefault("outgoing", ""),
        ) : Transition() {

        /**
         * The type is inferred from emptySet with an explicit type argument, giving the same Set
         * type the other classes declare.
         */
        @Transient
        private var _internalComputedValues = emptySet<ComputedValue.Internal>()

        @Transient
        private var _externalComputedValues = emptyMap<String, ComputedValue.External>()


            /**
             * Stores the target reference as given.
             */
            override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

            override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

            override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
            /**
             * Trims the name.
             */
            fun withName(name: String): StartEventTransition = copy(name = name.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

            override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

            override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

            /**
             * Allocates a new array on each call.
             */
            override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

        override fun _type(): String = "WorkflowDefinition.StartEventTransition"
        override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")
        override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")
        override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")
        override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")
        override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")
        override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")
        /**
         * Carries both holders to a shallow copy. It sits after the metadata methods but behaves
         * like the other _clone methods.
         */
        override fun _clone(): StartEventTransition = this.copy().also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
    }

    /**
     * Startup settings of a StartEvent: a nullable context type, an authored entity, a selection
     * source type and condition, an integration job, an initiatedAs string, a parent reference
     * name, and DataRecordOutput entries keyed by name. Nothing here makes any field required
     * according to contextType.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType? = null,
        val authoredEntity: ModelObjectRef<Any>? = null,
        val selectionSourceType: SelectionSourceType? = orDefault(SelectionSourceType.GOLDEN_DATA, SelectionSourceType.values().first()),
        val conditionOnSelection: String? = null,
        val integrationJob: ModelObjectRef<Any>? = null,
        val initiatedAs: String? = null,
        val dataRecordOutputs: List<DataRecordOutput> = emptyList(),
        val referenceToParentName: String? = null
    ) : ModelObject() {

        // Not serialized; carried over to every copy made by _clone and the with* methods.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Private index of dataRecordOutputs by name, built at construction. For a repeated name,
         * the last output wins.
         */
        @Transient
        private val dataRecordOutputsByKey = dataRecordOutputs.associateBy { it.name }

        override fun _type(): String = "WorkflowDefinition.StartupContext"

        /**
         * A shallow copy: the dataRecordOutputs list is shared with the clone.
         */
        override fun _clone(): StartupContext = copy().apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        /**
         * The return types in this class are inferred from copy as StartupContext.
         */
        fun withContextType(contextType: StartupContextType) = copy(contextType = contextType).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>) = copy(authoredEntity = authoredEntity).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        /**
         * Takes a non-null value, although the field is nullable.
         */
        fun withSelectionSourceType(selectionSourceType: SelectionSourceType) = copy(
            selectionSourceType = selectionSourceType
        ).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        /**
         * Stored verbatim, without trimming.
         */
        fun withConditionOnSelection(conditionOnSelection: String) = copy(conditionOnSelection = conditionOnSelection).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>) = copy(integrationJob = integrationJob).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        /**
         * Trimmed, unlike the condition.
         */
        fun withInitiatedAs(initiatedAs: String) = copy(initiatedAs = initiatedAs.trim()).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        /**
         * Trimmed, like initiatedAs.
         */
        fun withReferenceToParentName(referenceToParentName: String) = copy(referenceToParentName = referenceToParentName.trim()).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        /**
         * Stores the list without checking for duplicates.
         */
        fun withDataRecordOutputs(dataRecordOutputs: List<DataRecordOutput>) = copy(dataRecordOutputs = dataRecordOutputs).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun withDataRecordOutputsArray(dataRecordOutputs: Array<DataRecordOutput>) = copy(dataRecordOutputs = dataRecordOutputs.toList()).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        fun getDataRecordOutputsArray(): Array<DataRecordOutput> = dataRecordOutputs.toTypedArray()

        /**
         * Replaces outputs whose name matches the argument's and keeps their order. An unmatched
         * name changes nothing.
         */
        fun withDataRecordOutputsItem(dataRecordOutputsItem: DataRecordOutput) = copy(dataRecordOutputs = dataRecordOutputs.map {
            if (it.name == dataRecordOutputsItem.name) dataRecordOutputsItem else it
        }).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        /**
         * find returns the first output with that name. If one exists, check throws
         * IllegalStateException before the type is examined.
         */
        fun withNewDataRecordOutputsItem(type: String, name: String): StartupContext {
            check(dataRecordOutputs.find { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.DataRecordOutput" -> {
                    val item = DataRecordOutput(name = name)
                    // This inner return leaves the function directly, so on this path the outer
                    // return when never uses its value. The else branch throws instead.
                    return copy(dataRecordOutputs = this.dataRecordOutputs + item).apply {
                        _externalComputedValues = this@StartupContext._externalComputedValues
                        _internalComputedValues = this@StartupContext._internalComputedValues
                    }
                }
                else -> error("$type: unexpected type for dataRecordOutputs")
            }
        }

        /**
         * Removes every output with that name.
         */
        fun withoutDataRecordOutputsItem(name: String) = copy(
            dataRecordOutputs = this.dataRecordOutputs.filter { it.name != name }
        ).apply {
            _externalComputedValues = this@StartupContext._externalComputedValues
            _internalComputedValues = this@StartupContext._internalComputedValues
        }

        /**
         * Map lookup; returns null when absent.
         */
        fun getDataRecordOutputsItem(name: String): DataRecordOutput? = dataRecordOutputsByKey[name]

        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
    }

    /**
     * Flags for the start parameters of a StartEvent, arranged in Supported and Required pairs,
     * plus showWaitDialog. Nothing here ties a Required flag to its Supported flag, so
     * commentParamRequired can be true while commentParamSupported is false. Each default is
     * either plain false or comes from orDefault applied to true.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    public data class StartupParametersDefinition(
      /**
       * Is the Start Parameter 'description' Supported
       * @path `this.descriptionParamSupported`.
       */
      public val descriptionParamSupported: Boolean = true.orDefault(false),
      /**
       * Is the Start Parameter 'comments' Supported
       * @path `this.commentParamSupported`.
       */
      public val commentParamSupported: Boolean = true.orDefault(false),
      /**
       * Is the Start Parameter 'comments' Required
       * @path `this.commentParamRequired`.
       */
      public val commentParamRequired: Boolean = false,
      /**
       * Is the Start Parameter 'priority' Supported
       * @path `this.priorityParamSupported`.
       */
      public val priorityParamSupported: Boolean = true.orDefault(false),
      /**
       * Is the Start Parameter 'due Date' Supported
       * @path `this.dueDateParamSupported`.
       */
      public val dueDateParamSupported: Boolean = false,
      /**
       * Is the Start Parameter 'due Date' Required
       * @path `this.dueDateParamRequired`.
       */
      public val dueDateParamRequired: Boolean = false,
      /**
       * Is the Start Parameter 'assignee' Supported
       * @path `this.nextTaskAssigneeSupported`.
       */
      public val nextTaskAssigneeSupported: Boolean = false,
      /**
       * Is the Start Parameter 'assignee' Required
       * @path `this.nextTaskAssigneeRequired`.
       */
      public val nextTaskAssigneeRequired: Boolean = false,
      /**
       * Is the Start Parameter 'attachment' Supported
       * @path `this.attachmentParamSupported`.
       */
      public val attachmentParamSupported: Boolean = true.orDefault(false),
      /**
       * Is the Start Parameter 'attachment' Required
       * @path `this.attachmentParamRequired`.
       */
      public val attachmentParamRequired: Boolean = false,
      /**
       * Should the WaitDialog be shown before displaying the Startup Form.
       * @path `this.showWaitDialog`.
       */
      public val showWaitDialog: Boolean = true.orDefault(false),
    ) : ModelObject() {
      /**
       * Private holders, carried to each copy made by the with* methods below.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      // This nested model object does not support these model operations.
      public override fun _constraints(): Nothing = error("Not implemented")

      public override fun _externalConstraints(): Nothing = error("Not implemented")

      public override fun _fieldsMetadata(): Nothing = error("Not implemented")

      public override fun _externalComputedValues(): Nothing = error("Not implemented")

      public override fun _transientId(): Nothing = error("Not implemented")

      public override fun _uiComponent(location: String): Nothing = error("Not implemented")

      public override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

      /**
       * A shallow copy of the eleven flags plus the computed values.
       */
      public override fun _clone(): StartupParametersDefinition = copy()
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }

      public fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParametersDefinition
          = copy(descriptionParamSupported = descriptionParamSupported)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      public fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition
          = copy(commentParamSupported = commentParamSupported)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      /**
       * Changes only commentParamRequired and leaves the matching Supported flag as it is.
       */
      public fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition
          = copy(commentParamRequired = commentParamRequired)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      public fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition
          = copy(priorityParamSupported = priorityParamSupported)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      /**
       * Changing dueDateParamSupported leaves dueDateParamRequired unchanged.
       */
      public fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition
          = copy(dueDateParamSupported = dueDateParamSupported)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      public fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition
          = copy(dueDateParamRequired = dueDateParamRequired)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      /**
       * The assignee pair works the same way: this setter leaves nextTaskAssigneeRequired
       * unchanged.
       */
      public fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): StartupParametersDefinition
          = copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      public fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): StartupParametersDefinition
          = copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      /**
       * The attachment pair works the same way: this setter leaves attachmentParamRequired
       * unchanged.
       */
      public fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParametersDefinition
          = copy(attachmentParamSupported = attachmentParamSupported)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      public fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParametersDefinition
          = copy(attachmentParamRequired = attachmentParamRequired)
          .also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }
      public fun withShowWaitDialog(showWaitDialog: Boolean): StartupParametersDefinition =
          copy(showWaitDialog = showWaitDialog)
            .also {
              it._externalComputedValues = _externalComputedValues
              it._internalComputedValues = _internalComputedValues
            }
    }

    /**
     * Returns the root's public set. A function and a property may both be named
     * _internalComputedValues, because Kotlin tells them apart by the call parentheses.
     */
    public override fun _internalComputedValues(): Set<ComputedValue.Internal> =
        _internalComputedValues





    /**
     * Step
     */
    @Serializable @SerialName("Step")
    public sealed class Step : ModelObject() {
        public abstract val name: String
        /**
         * Subclasses override this with their own return type, so code holding a plain Step can
         * rename it without knowing its kind.
         */
        public abstract fun withName(name: String) : Step
        public abstract val position: Point
        /**
         * Overridden the same way, with the concrete step type as the return type.
         */
        public abstract fun withPosition(position: Point) : Step
    }

    /**
     * Task
     */
    @Serializable @SerialName("Task")
    public sealed class Task : Step(), Labeled {
        /**
         * Step kinds that add a label and an optional icon; Automation and UserTask extend it. The
         * abstract redeclarations of name and position leave those members as Step defines them.
         */
        abstract override val name: String
        abstract override val position: Point
        abstract override val label: String
        /**
         * Overridden with the concrete task type as the return type.
         */
        abstract fun withLabel(label: String) : Task
        public abstract val icon: String?
        public abstract fun withIcon(icon: String) : Task
    }

    /**
     * Two notification switches of a UserTask, each defaulting through orDefault from true. The
     * methods come before the field declarations, which does not matter because properties are
     * initialized at construction.
     */
    @Serializable
    @SerialName("TaskAssignmentNotifications")
    data class TaskAssignmentNotifications(
      val enableCandidateNotifications: Boolean = true.orDefault(false),
      val enableAssigneeNotifications: Boolean = true.orDefault(false),
    ) : ModelObject() {

      override fun _type() = "WorkflowDefinition.TaskAssignmentNotifications"

      /**
       * The lambda parameter is named clone here and copied in the setters; in both cases it is
       * the new object.
       */
      override fun _clone() = copy().also { clone ->
        clone._externalComputedValues = this._externalComputedValues
        clone._internalComputedValues = this._internalComputedValues
      }

      fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean) =
        copy(enableCandidateNotifications = enableCandidateNotifications).also { copied ->
          copied._externalComputedValues = this._externalComputedValues
          copied._internalComputedValues = this._internalComputedValues
        }

      fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean) =
        copy(enableAssigneeNotifications = enableAssigneeNotifications).also { copied ->
          copied._externalComputedValues = this._externalComputedValues
          copied._internalComputedValues = this._internalComputedValues
        }

      /**
       * Private holders, one per line.
       */
      @Transient private var _internalComputedValues : Set<ComputedValue.Internal> = setOf()
      @Transient private var _externalComputedValues : Map<String, ComputedValue.External> = mapOf()

      override fun _constraints() : Nothing = error("Not implemented")
      override fun _externalConstraints() : Nothing = error("Not implemented")
      override fun _fieldsMetadata(): Nothing = error("Not implemented")
      override fun _externalComputedValues() : Nothing = error("Not implemented")
      override fun _transientId(): Nothing = error("Not implemented")
      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      companion object


    }



    /**
     * Time-limit notification settings of a UserTask: an optional maxDurationMinutes, two notify
     * flags that default to false, and an optional role reference. Nothing here rejects zero or
     * negative minutes.
     */
    @Serializable
    @SerialName("TaskTimeLimitNotifications")
    data class TaskTimeLimitNotifications(
      val maxDurationMinutes: Int? = null,
      val notifyCandidatesOrAssignee: Boolean = false,
      val notifyAdmin: Boolean = false,
      val notifyRole: ModelObjectRef<@Contextual Any>? = null,
    ) : ModelObject() {
      /**
       * Takes a non-null Int, so the duration cannot be cleared here.
       */
      fun withMaxDurationMinutes(maxDurationMinutes: Int): TaskTimeLimitNotifications = copy(maxDurationMinutes = maxDurationMinutes).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      fun withNotifyCandidatesOrAssignee(notifyCandidatesOrAssignee: Boolean): TaskTimeLimitNotifications = copy(notifyCandidatesOrAssignee = notifyCandidatesOrAssignee).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      fun withNotifyAdmin(notifyAdmin: Boolean): TaskTimeLimitNotifications = copy(notifyAdmin = notifyAdmin).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      /**
       * Stores the role reference as given.
       */
      fun withNotifyRole(notifyRole: ModelObjectRef<@Contextual Any>): TaskTimeLimitNotifications = copy(notifyRole = notifyRole).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      /**
       * Declared after the setters; the holders are still initialized at construction.
       */
      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
      override fun _externalComputedValues() = error("Not implemented")
      override fun _constraints() = error("Not implemented")
      override fun _externalConstraints() = error("Not implemented")
      override fun _transientId() = error("Not implemented")
      override fun _type() = "WorkflowDefinition.TaskTimeLimitNotifications"
      /**
       * The return type is inferred as TaskTimeLimitNotifications.
       */
      override fun _clone() = copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      override fun _uiComponent(location: String) = error("Not implemented")
      override fun _fieldsMetadata() = error("Not implemented")
    }

    /**
     * A single flag, false by default, held by each UserTask.
     */
    @Serializable
    @SerialName("TaskWorkflowDueDateNotifications")
    data class TaskWorkflowDueDateNotifications(
        val notifyCandidatesOrAssignee: Boolean = false,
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

        override fun _type(): String = "WorkflowDefinition.TaskWorkflowDueDateNotifications"

        // The copy keeps the computed values of this instance
        override fun _clone(): TaskWorkflowDueDateNotifications =
            copy().also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        /**
         * Replaces the one flag and carries the computed values over.
         */
        fun withNotifyCandidatesOrAssignee(notifyCandidatesOrAssignee: Boolean): TaskWorkflowDueDateNotifications =
            copy(
                notifyCandidatesOrAssignee = notifyCandidatesOrAssignee,
            ).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
    }

    /**
     * Common base of the link types: an optional target step reference plus layout data for the
     * label and the path. Its with* methods are declared to return Transition, and each subclass
     * overrides them with its own type.
     */
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        abstract val toStep: ModelObjectRef<Any>?

        abstract fun withToStep(toStep: ModelObjectRef<Any>): WorkflowDefinition.Transition

        /**
         * Each subclass in this document builds its default by passing 0.5 to orDefault, and none
         * checks the range.
         */
        abstract val labelDistance: Double

        abstract fun withLabelDistance(labelDistance: Double): WorkflowDefinition.Transition

        /**
         * Defaults to 0.0 in each subclass in this document.
         */
        abstract val labelOffset: Double

        abstract fun withLabelOffset(labelOffset: Double): WorkflowDefinition.Transition

        /**
         * Ordered points along the path; empty by default in each subclass in this document.
         */
        abstract val bendPoints: List<WorkflowDefinition.Point>

        abstract fun withBendPoints(bendPoints: List<WorkflowDefinition.Point>): WorkflowDefinition.Transition

        abstract fun withBendPointsArray(bendPoints: Array<WorkflowDefinition.Point>): WorkflowDefinition.Transition

        /**
         * The implementations in this document build a new array on each call.
         */
        abstract fun getBendPointsArray(): Array<WorkflowDefinition.Point>
    }

    /**
     * A Task holding an application, an assignee role, condition and release flag, a task type
     * (the first declared constant by default), entity and stepper references, my-tasks settings,
     * UserTaskTransition entries keyed by name, and three notification objects. Each nested
     * settings object carries its own computed values, apart from the task's.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        val application: ModelObjectRef<Any>? = null,
        val assigneeRequiredRole: ModelObjectRef<Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: UserTaskType = UserTaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = emptyList(),
        val taskAssignmentNotifications: TaskAssignmentNotifications = TaskAssignmentNotifications(),
        val taskTimeLimitNotifications: TaskTimeLimitNotifications = TaskTimeLimitNotifications(),
        val taskWorkflowDueDateNotifications: TaskWorkflowDueDateNotifications = TaskWorkflowDueDateNotifications()
    ) : Task() {

        // Computed values are not serialized; every copy below carries them over from this instance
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

        override fun _type(): String = "WorkflowDefinition.UserTask"

        /**
         * A shallow copy: the nested settings objects and the transitions list are shared with the
         * clone.
         */
        override fun _clone(): UserTask = copy().apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Overrides Step.withName; the inferred return type is UserTask.
         */
        override fun withName(name: String) = copy(name = name.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Overrides Task.withLabel and trims the label.
         */
        override fun withLabel(label: String) = copy(label = label.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        override fun withIcon(icon: String) = copy(icon = icon.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withApplication(application: ModelObjectRef<Any>) = copy(application = application).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Stores the role reference; it cannot be cleared here.
         */
        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>) = copy(assigneeRequiredRole = assigneeRequiredRole).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Stored verbatim, without trimming.
         */
        fun withAssigneeCondition(assigneeCondition: String) = copy(assigneeCondition = assigneeCondition).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Replaces the flag; its default comes from orDefault applied to true.
         */
        fun withAssigneeCanRelease(assigneeCanRelease: Boolean) = copy(assigneeCanRelease = assigneeCanRelease).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Any UserTaskType constant is accepted; the default is the first declared one.
         */
        fun withTaskType(taskType: UserTaskType) = copy(taskType = taskType).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withStepper(stepper: ModelObjectRef<Any>) = copy(stepper = stepper).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration) = copy(myTasksConfiguration = myTasksConfiguration).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withTaskAssignmentNotifications(taskAssignmentNotifications: TaskAssignmentNotifications) =
            copy(taskAssignmentNotifications = taskAssignmentNotifications).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        fun withTaskTimeLimitNotifications(taskTimeLimitNotifications: TaskTimeLimitNotifications) =
            copy(taskTimeLimitNotifications = taskTimeLimitNotifications).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        fun withTaskWorkflowDueDateNotifications(taskWorkflowDueDateNotifications: TaskWorkflowDueDateNotifications) =
            copy(taskWorkflowDueDateNotifications = taskWorkflowDueDateNotifications).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Builds a new array on each read.
         */
        val transitionsArray: Array<UserTaskTransition>
            get() = transitions.toTypedArray()

        /**
         * toList copies the array before it is stored.
         */
        fun withTransitionsArray(transitions: Array<UserTaskTransition>) = copy(transitions = transitions.toList()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withTransitions(transitions: List<UserTaskTransition>) = copy(transitions = transitions).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Replaces transitions by name and keeps their order. With transitions [approve, reject]
         * and a new reject, the result is [approve, new reject]; an unmatched name adds nothing.
         */
        fun withTransitionsItem(transitionsItem: UserTaskTransition) =
            copy(transitions = transitions.map {
                if(it.name == transitionsItem.name) {
                    transitionsItem
                } else {
                    it
                }
            }).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Throws on an existing name before checking the type. The new transition receives only
         * its name, so its toStep is null and its label is derived from the name.
         */
        fun withNewTransitionsItem(type: String, name: String): UserTask {
            if (transitions.find { obj -> obj.name == name } != null) {
                throw IllegalStateException("Object with key 'name' already exists in this collection")
            }
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" ->
                    copy(
                        transitions =
                        transitions +
                                UserTaskTransition(name = name)
                    ).apply {
                        _externalComputedValues = this@UserTask._externalComputedValues
                        _internalComputedValues = this@UserTask._internalComputedValues
                    }

                else -> error("$type: unexpected type for transitions")
            }
        }

        /**
         * Declared after the methods but built at construction from transitions; private and used
         * only by getTransitionsItem.
         */
        @Transient
        private val transitionsByKey: Map<String, WorkflowDefinition.UserTaskTransition> =
            transitions.associateBy {
                it.name
            }

        // Copies keep the computed values of the original task.
        override fun withPosition(position: Point): UserTask = copy(position = position).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Removes every transition with that name.
         */
        fun withoutTransitionsItem(name: String): UserTask = copy(
            transitions = transitions.filter { it.name != name }
        ).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Returns null when no transition has that name.
         */
        fun getTransitionsItem(name: String): UserTaskTransition? = transitionsByKey[name]
    }

    /**
      * @property name String The name of the User Task Transition
      * @property label String The label of the User Task Transition
      * @property icon String The Icon of the User Task Transition
      * @property requiredRole ModelObjectRef<Any> The role required for this User Task transition
      * @property userTaskCompletionRequired Boolean Whether completion of the User Task is required
      * @property validations List<UserTaskTransitionValidation> List of Validations
      * @property behaviorOnTransition OnTransitionBehavior Behavior on transition
      * @property showWaitDialog Boolean Whether to show a wait dialog
      * @property transitionParameters UserTaskTransitionParameters The Parameters of the User Task Transition
      * @property labelDistance Double distance of the text label along the path
      * @property labelOffset Double offset of the text label from the path
      * @property bendPoints List<Point> bend points of the path for its layout
      */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
      override val toStep: ModelObjectRef<Any>? = null,
      override val labelDistance: Double = (0.5).orDefault(0.0),
      override val labelOffset: Double = 0.0,
      override val bendPoints: List<Point> = emptyList(),
      val name: String = "",
      override val label: String = (name.labelify()).orDefault(""),
      val icon: String? = null,
      val requiredRole: ModelObjectRef<Any>? = null,
      val userTaskCompletionRequired: Boolean = (true).orDefault(false),
      val validations: List<UserTaskTransitionValidation> = ((emptyList<UserTaskTransitionValidation>()).orDefault(emptyList())),
      val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
      val showWaitDialog: Boolean = (true).orDefault(false),
      val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition(), Labeled {
      /**
       * Private holders of this transition; its nested UserTaskTransitionParameters keeps its own.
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

      override fun _externalComputedValues(): Nothing
          = throw IllegalStateException("Not implemented")

      override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")

      override fun _uiComponent(location: String): Nothing =
          throw IllegalStateException("Not implemented")

      override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

      // Each copy keeps the computed values of the instance it was made from.
      override fun _clone()  = copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Stores the target step reference as given.
       */
      override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep= toStep).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      override fun withLabelDistance(labelDistance: Double) = copy(labelDistance= labelDistance).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      override fun withLabelOffset(labelOffset: Double) = copy(labelOffset= labelOffset).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Trims the name, which UserTask uses as the key for its transitions; the label keeps its
       * earlier value.
       */
      fun withName(name: String) = copy(name= name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Trims the label.
       */
      fun withLabel(label: String) = copy(label= label.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Trims the icon; it cannot be cleared here.
       */
      fun withIcon(icon: String) = copy(icon= icon.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Stores the role reference.
       */
      fun withRequiredRole(requiredRole: ModelObjectRef<Any>) = copy(requiredRole= requiredRole).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean) = copy(userTaskCompletionRequired= userTaskCompletionRequired).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Validations have no name field, so the transition offers no per-item helpers for them, and
       * the list is replaced as a whole here.
       */
      fun withValidations(validations: List<UserTaskTransitionValidation>) = copy(validations= validations).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      fun withValidationsArray(validations: Array<UserTaskTransitionValidation>) = copy(validations= validations.toList()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Allocates a new array on each call.
       */
      fun getValidationsArray() = validations.toTypedArray()

      /**
       * Any OnTransitionBehavior is accepted; the default is the first declared constant.
       */
      fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior) = copy(behaviorOnTransition= behaviorOnTransition).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      fun withShowWaitDialog(showWaitDialog: Boolean) = copy(showWaitDialog= showWaitDialog).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Replaces the whole parameters object.
       */
      fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters) = copy(transitionParameters= transitionParameters).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints= bendPoints).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints= bendPoints.toList()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Allocates a new array on each call.
       */
      override fun getBendPointsArray() = bendPoints.toTypedArray()
    }

    /**
     * Flags for the parameters of a user task transition. The names match
     * StartupParametersDefinition, but this is a separate class with no showWaitDialog; that flag
     * sits on UserTaskTransition instead. descriptionParamSupported and priorityParamSupported
     * default to plain false here, where StartupParametersDefinition passes true to orDefault. No
     * Required flag is tied to its Supported flag.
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
      /**
       * Private holders of the parameters object.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      /**
       * The return type is inferred as String.
       */
      override fun _type() = "WorkflowDefinition.UserTaskTransitionParameters"

      override fun _constraints(): Nothing = error("Not implemented")

      override fun _externalConstraints(): Nothing = error("Not implemented")

      override fun _fieldsMetadata(): Nothing = error("Not implemented")

      override fun _externalComputedValues(): Nothing = error("Not implemented")

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      // The computed values are not constructor properties, so copies carry them over explicitly.
      override fun _clone() = copy().apply {
        _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
      }

      /**
       * The return types of these setters are inferred from copy.
       */
      fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) =
        copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).apply {
        _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
      }

      fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) =
        copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).apply {
        _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
      }

      fun withDescriptionParamSupported(descriptionParamSupported: Boolean) =
        copy(descriptionParamSupported = descriptionParamSupported).apply {
        _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
      }

      fun withCommentParamSupported(commentParamSupported: Boolean) =
        copy(commentParamSupported = commentParamSupported).apply {
        _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
      }

      fun withCommentParamRequired(commentParamRequired: Boolean) =
        copy(commentParamRequired = commentParamRequired).apply {
        _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
      }

      fun withPriorityParamSupported(priorityParamSupported: Boolean) =
        copy(priorityParamSupported = priorityParamSupported).apply {
        _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
      }

      fun withDueDateParamSupported(dueDateParamSupported: Boolean) =
        copy(dueDateParamSupported = dueDateParamSupported).apply {
        _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
      }

        /**
         * From here on, the setters use also with it instead of apply with labels; the effect is
         * the same.
         */
        public fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransitionParameters =
            copy(dueDateParamRequired = dueDateParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        public fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransitionParameters =
            copy(attachmentParamSupported = attachmentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        public fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransitionParameters =
            copy(attachmentParamRequired = attachmentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
    }

    /**
     * Constraint settings checked on a user task transition.
     */
    @Serializable
    @SerialName("UserTaskTransitionValidation")
    public data class UserTaskTransitionValidation(
      public val entityName: String = "",
      public val constraintName: String = "",
      public val constraintType: String = "",
      public val constraintBehavior: ValidationConstraintBehavior = ValidationConstraintBehavior.values().first(),
      public val overridden: Boolean = false,
    ) : ModelObject() {

      /**
       * Holders for one validation entry of a UserTaskTransition.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

      public override fun `_constraints`(): Nothing = error("Not implemented")

      public override fun `_externalConstraints`(): Nothing = error("Not implemented")

      public override fun `_fieldsMetadata`(): Nothing = error("Not implemented")

      public override fun `_externalComputedValues`(): Nothing = error("Not implemented")

      public override fun `_transientId`(): Nothing = error("Not implemented")

      public override fun `_uiComponent`(location: String): Nothing = error("Not implemented")

      public override fun `_type`(): String = "WorkflowDefinition.UserTaskTransitionValidation"

      /**
       * A shallow copy plus the computed values.
       */
      public override fun `_clone`(): UserTaskTransitionValidation = copy().also { 
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      /**
       * Trims the entity name. All three string fields here are trimmed, unlike the expression
       * fields elsewhere.
       */
      public fun withEntityName(entityName: String): UserTaskTransitionValidation = copy(entityName = entityName.trim()).also { 
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      public fun withConstraintName(constraintName: String): UserTaskTransitionValidation =
          copy(constraintName = constraintName.trim()).also { 
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
          }

      public fun withConstraintType(constraintType: String): UserTaskTransitionValidation =
          copy(constraintType = constraintType.trim()).also { 
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
          }

      /**
       * Any ValidationConstraintBehavior is accepted; the default is the first declared constant.
       */
      public fun withConstraintBehavior(constraintBehavior: ValidationConstraintBehavior):
          UserTaskTransitionValidation = copy(constraintBehavior = constraintBehavior).also { 
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
          }

      /**
       * Replaces the overridden flag, which is false by default.
       */
      public fun withOverridden(overridden: Boolean): UserTaskTransitionValidation = copy(overridden =
          overridden).also { 
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
    }

    /**
     * One metadata change of an Automation: a name, which is its key in workflowMetadataChanges,
     * and an expression string, both empty by default.
     */
    @Serializable
    @SerialName("WorkflowMetadataChange")
    data class WorkflowMetadataChange(
        val name: String = "",
        val expression: String = "",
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

        override fun _type(): String {
            return "WorkflowDefinition.WorkflowMetadataChange"
        }

        // Copies keep the computed values of the original.
        override fun _clone(): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowMetadataChange {
            // A shallow copy with the computed values.
            return copy().apply {
                _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
                _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
            }
        }

        fun withName(name: String): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowMetadataChange {
            // The trimmed value is what Automation matches on.
            val trimmedValue: String = name.trim()
            return copy(name = trimmedValue).apply {
                _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
                _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
            }
        }

        /**
         * Stored verbatim.
         */
        fun withExpression(expression: String): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowMetadataChange {
            return copy(expression = expression).apply {
                _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
                _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
            }
        }
    }

    /**
     * A single flag of the root, false by default.
     */
    @Serializable
    @SerialName("WorkflowNotifications")
    data class WorkflowNotifications(
        val notifyAdminOnWorkflowDueDate: Boolean = false,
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

        override fun _type(): String {
            return "WorkflowDefinition.WorkflowNotifications"
        }

        // Copies keep the computed values of the original.
        override fun _clone(): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowNotifications {
            // A shallow copy with the computed values.
            return copy().apply {
                _externalComputedValues = this@WorkflowNotifications._externalComputedValues
                _internalComputedValues = this@WorkflowNotifications._internalComputedValues
            }
        }

        /**
         * Replaces the flag and carries the computed values over.
         */
        fun withNotifyAdminOnWorkflowDueDate(notifyAdminOnWorkflowDueDate: Boolean): com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition.WorkflowNotifications {
            return copy(notifyAdminOnWorkflowDueDate = notifyAdminOnWorkflowDueDate).apply {
                _externalComputedValues = this@WorkflowNotifications._externalComputedValues
                _internalComputedValues = this@WorkflowNotifications._internalComputedValues
            }
        }
    }
}
