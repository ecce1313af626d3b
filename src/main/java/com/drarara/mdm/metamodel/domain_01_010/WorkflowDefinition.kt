/*
 * Builds an immutable, serializable model of a workflow definition. The top-level
 * WorkflowDefinition holds root entities, an ordered list of steps, general properties and a
 * retention policy; nested data classes describe each step kind, the links between steps and their
 * settings. Every change goes through a with* method, which makes a new instance with the data
 * class copy and then hands over the two transient computed-value holders that copy() would
 * otherwise reset to empty. Keyed child lists are edited with withXItem (replace by key),
 * withNewXItem (append an item built from a type string, failing on a taken key or an unknown
 * type) and withoutXItem (drop by key), while getXItem reads a by-key map that each instance
 * builds from its list at construction. In every concrete class the constraint, metadata,
 * transient-id and UI-component hooks throw IllegalStateException.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_010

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
 * Root of the model and the only versioned type in this file. Only the constructor properties take
 * part in the generated equals, hashCode and copy; everything declared in the body is either
 * derived from them or carried over by hand. Two definitions that differ only in their computed
 * values therefore compare equal.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val name: String = "",
  override val label: String = (name.labelify()).orDefault(""),
  val workflowAdminRole: ModelObjectRef<Any>? = null,
  val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
  val steps: List<Step> = emptyList(),
  val generalProperties: GeneralProperties = GeneralProperties(),
  val retentionPolicy: RetentionPolicy = RetentionPolicy(),
) : VersionedModelObject(), Labeled {
  /**
   * A body property with a backing field, so kotlinx.serialization writes it under the key
   * x-spec-version. Because it is not a constructor property, it is left out of equals and
   * hashCode, and copy() gives each copy the initializer value again.
   */
  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1, 10)

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Lookup index for getRootEntitiesItem, rebuilt from rootEntities every time an instance is
   * constructed, so each copy made by a with* method indexes its own list. associateBy keeps the
   * last entry for a repeated name: with two roots both named a, getRootEntitiesItem("a") returns
   * the second one, while the duplicate check in withNewRootEntitiesItem stops at the first.
   */
  @Transient
  private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { it.name }

  /**
   * By-name index of the direct steps only. Steps that sit inside a ParallelBlock branch are not
   * in this map, so getStepsItem cannot find them; they have to be reached through the block and
   * then the branch.
   */
  @Transient
  private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

  /**
   * All six metamodel hooks of this class return Nothing. Calling any of them throws
   * IllegalStateException from error(), so nothing may depend on them for a WorkflowDefinition.
   */
  override fun _constraints(): Nothing = error("Not implemented")

  override fun _externalConstraints(): Nothing = error("Not implemented")

  override fun _fieldsMetadata(): Nothing = error("Not implemented")

  override fun _externalComputedValues(): Nothing = error("Not implemented")

  override fun _transientId(): Nothing = error("Not implemented")

  override fun _uiComponent(location: String): Nothing = error("Not implemented")

  /**
   * The same string as the companion's _type() and its type constant, so the kind can be checked
   * either on an instance or without one.
   */
  override fun _type(): String = "WorkflowDefinition"

  // Copies carry over the computed values of the source object.
  public override fun _clone(): WorkflowDefinition = copy().also {
    // copy() runs the primary constructor, which resets both transient holders to empty. These two
    // assignments restore the source's holders on the clone.
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Only the name changes. The label was computed from the name when the constructor default
   * applied, and copy passes the current label through unchanged, so renaming a definition from a
   * to b keeps the label derived from a. The argument is trimmed, so " b " is stored as "b".
   */
  public fun withName(name: String): WorkflowDefinition = copy(name = name.trim()).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * The label is trimmed and stored as given; the labelify step used by the constructor default is
   * not applied here.
   */
  public fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim()).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Takes a non-null reference. Resetting the role to its null default is possible only through
   * the constructor or the data class copy.
   */
  public fun withWorkflowAdminRole(workflowAdminRole: ModelObjectRef<Any>): WorkflowDefinition =
      copy(workflowAdminRole = workflowAdminRole).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Replaces the whole GeneralProperties value. To change one of its fields, build the new object
   * with its own with* method and pass the result here. The computed values kept are those of this
   * definition, not of the properties object.
   */
  public fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition =
      copy(generalProperties = generalProperties).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Same whole-object replacement for the retention policy; change a single field with
   * RetentionPolicy's own setters first, then pass the resulting policy here.
   */
  public fun withRetentionPolicy(retentionPolicy: RetentionPolicy): WorkflowDefinition = copy(retentionPolicy =
      retentionPolicy).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Replaces the list as given, with no name check. A list holding two roots named a is accepted
   * here, although withNewRootEntitiesItem would refuse to create the second one.
   */
  public fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): WorkflowDefinition =
      copy(rootEntities = rootEntities).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Array form of withRootEntities. toList takes a snapshot, so later writes into the caller's
   * array do not reach the new definition.
   */
  public fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): WorkflowDefinition =
      copy(rootEntities = rootEntities.toList()).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Builds a new array on every read, so writing into the result does not change rootEntities.
   */
  public val rootEntitiesArray: Array<DataAuthoringRootEntityDefinition>
        get() = rootEntities.toTypedArray()

  /**
   * Replaces every root whose name equals the item's name and keeps the list order. If no name
   * matches, the list comes back unchanged. Because the name is the key, a root first renamed from
   * a to b with withName no longer matches a and is dropped unless a root named b already exists.
   */
  public fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): WorkflowDefinition =
      copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it }).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Appends a new, otherwise default root entity built from a type string and a name.
   */
  public fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition {
    // check throws IllegalStateException when the name is already taken. This runs before the type
    // string is looked at, so a taken name combined with an unknown type reports the duplicate.
    check(rootEntities.find { it.name == name }==null) {
      "Object with key 'name' already exists in this collection"
    }

    // The only accepted type string is the one DataAuthoringRootEntityDefinition returns from
    // _type(); any other string throws through error().
    return when (type) {
      "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> {
        // The new root gets its entity reference and semQLAlias from defaults computed from the
        // given name, cardinality is the first declared enum constant, and it has no child
        // entities.
        val newItem = DataAuthoringRootEntityDefinition(name=name)
        // The new root is added at the end, so existing roots keep their positions.
        copy(rootEntities = rootEntities+newItem)
      }
      else -> error("$type: unexpected type for rootEntities")
    }.also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }

  /**
   * Removes every root with that name. An unknown name gives back an equal copy rather than an
   * error.
   */
  public fun withoutRootEntitiesItem(name: String): WorkflowDefinition =
      copy(rootEntities = rootEntities.filter { it.name != name }).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Reads the index built at construction, so with repeated names it returns the last one, and for
   * an absent name it returns null.
   */
  public fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]

  /**
   * Accepts any mix of Step subclasses, including kinds that withNewStepsItem will not create,
   * such as BranchStartEvent. Repeated names are not checked.
   */
  public fun withSteps(steps: List<Step>): WorkflowDefinition = copy(steps = steps).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(steps = steps.toList()).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  public val stepsArray: Array<Step>
        get() = steps.toTypedArray()

  /**
   * Replaces by name, and the replacement may be a different Step subclass, so a Router named x
   * can be swapped for a UserTask named x. To change a step nested in a branch, chain upward:
   * branch.withStepsItem(step), then block.withBranchesItem(branch), then
   * definition.withStepsItem(block).
   */
  public fun withStepsItem(stepsItem: Step): WorkflowDefinition = copy(steps = steps.map { if (it.name ==
      stepsItem.name) stepsItem else it }).also {
    it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues
  }

  /**
   * Internal computed values. The property is declared after methods that use it, but it is still
   * initialized during construction, before any of those methods can run.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Appends a new step of the kind named by type. The string must be one of the six qualified
     * names below, each equal to that class's _type(); the new step starts from all its
     * constructor defaults apart from the name.
     */
    fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
      // The outer find returns the first step whenever any step already has the name, and null
      // otherwise, so check fails exactly on a duplicate. With steps a and b, adding b makes any()
      // true, find returns a, and check throws IllegalStateException.
      name.let { val old = steps.find{ steps.any { it.name == name } }; check(old==null){"Object with key 'name' already exists in this collection"}}
      // Step kinds accepted at the top level. BranchStartEvent and BranchEndEvent are not listed,
      // so they can only be created through Branch.withNewStepsItem.
      val item: Step = when (type) {
        "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
        "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
        "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
        "WorkflowDefinition.Router" -> Router(name = name)
        "WorkflowDefinition.Automation" -> Automation(name = name)
        "WorkflowDefinition.UserTask" -> UserTask(name = name)
        else -> error("${type}: unexpected type for steps")
      }
      // Carry the computed values over to the copy.
      return copy(steps = steps + item).also {
        // this is implicit here, so the right-hand sides read the original definition's holders,
        // while it is the new copy.
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * Removes every direct step with that name. Transitions held in other steps are not changed,
     * so any reference they keep to the removed step stays as it was.
     */
    fun withoutStepsItem(name: String): WorkflowDefinition {
      return copy(steps = steps.filterNot { it.name == name }).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    /**
     * Looks only at direct steps through the index built at construction; it returns null for an
     * unknown name.
     */
    fun getStepsItem(name: String): Step? {
      return stepsByKey[name]
    }

    /**
     * Read-only views of the carried-over values. The backing vars stay private, so only this
     * class's own methods, which reassign them on each copy, can change them.
     */
    val externalComputedValues
      get() = _externalComputedValues

    val internalComputedValues: Set<ComputedValue.Internal>
      get() = _internalComputedValues

    /**
     * Gives the type name without an instance. Both members hold the same string that the instance
     * _type() returns.
     */
    companion object {
        fun _type() = "WorkflowDefinition"


        const val type: String = "WorkflowDefinition"
    }

    /**
     * An automated task holding one flat set of optional settings. Its field groups (deletion,
     * integration job, application, e-mail sending, metadata changes) are not tied to type by any
     * check in this class. It has exactly one outgoing transition. The three lists, to,
     * customParameters and workflowMetadataChanges, are each keyed by name and have the full
     * item-editing set of methods.
     */
    @Serializable
    @SerialName("Automation")
    public data class Automation(

        public override val name: String = "",
        public override val label: String = name.labelify().orDefault(""),
        public override val icon: String? = null,
        public override val position: Point = Point(),
        public val type: AutomationType? = null,
        public val rootEntity: ModelObjectRef<Any>? = null,
        public val conditionForDeletion: String? = null,
        public val deleteType: DeleteType = DeleteType.SOFT_DELETE,
        public val deleteAuthorExpression: String? = null,
        public val integrationJob: ModelObjectRef<Any>? = null,
        public val submitUserExpression: String? = null,
        public val application: ModelObjectRef<Any>? = null,
        public val replyTo: String? = null,
        public val senderName: String? = null,
        public val to: List<EmailRecipientSource> = emptyList(),
        public val recipientMaxCount: Int = 1000,
        public val customParameters: List<EmailCustomParameter> = emptyList(),
        public val subject: String? = null,
        public val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED,
        public val body: String? = null,
        public val failOnError: Boolean = true,
        public val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
        public val transition: AutomationTransition = AutomationTransition(),
        ) : Task() {

        /**
         * Same transient pattern as the outer class. These holders are not constructor properties,
         * so equals ignores them and copy() resets them, which is why every setter below reassigns
         * both from this@Automation.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Child lookups by name, derived from the lists above
        @Transient
        public val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }

        /**
         * Public, unlike the private indexes of most other classes, so callers can read the whole
         * map. As with associateBy everywhere, the last entry wins when names repeat.
         */
        @Transient
        public val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }

        @Transient
        public val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> = workflowMetadataChanges.associateBy { it.name }

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * The qualified name returned here differs from the SerialName Automation that
         * kotlinx.serialization writes for this class.
         */
        override fun _type() = "WorkflowDefinition.Automation"

        // Copies keep the computed values of the original, which are not part of the constructor
        override fun _clone() = this.copy().apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Overrides the Step contract with the narrower Automation return type, so chained calls
         * keep access to the Automation-specific setters.
         */
        override fun withName(name: String) = this.copy(name = name.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        override fun withLabel(label: String) = this.copy(label = label.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Takes a non-null icon and trims it. The null default cannot be restored through this
         * method.
         */
        override fun withIcon(icon: String) = this.copy(icon = icon.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * type is nullable in the constructor, but this setter only takes a non-null
         * AutomationType.
         */
        fun withType(type: AutomationType) = this.copy(type = type).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withRootEntity(rootEntity: ModelObjectRef<Any>) = this.copy(rootEntity = rootEntity).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * The condition is stored exactly as given, without trimming, unlike the name, label,
         * subject, body, replyTo and senderName setters.
         */
        fun withConditionForDeletion(conditionForDeletion: String) = this.copy(conditionForDeletion = conditionForDeletion).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withDeleteType(deleteType: DeleteType) = this.copy(deleteType = deleteType).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withDeleteAuthorExpression(deleteAuthorExpression: String) = this.copy(deleteAuthorExpression = deleteAuthorExpression).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>) = this.copy(integrationJob = integrationJob).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Like the deletion author expression above, the submit user expression is kept verbatim;
         * only plain text fields are trimmed in this class.
         */
        fun withSubmitUserExpression(submitUserExpression: String) = this.copy(submitUserExpression = submitUserExpression).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withApplication(application: ModelObjectRef<Any>) = this.copy(application = application).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * replyTo and senderName are trimmed, so "  sender " is stored as "sender".
         */
        fun withReplyTo(replyTo: String) = this.copy(replyTo = replyTo.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withSenderName(senderName: String) = this.copy(senderName = senderName.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Replaces the recipient list wholesale. recipientMaxCount is a separate field and is not
         * compared with the list size here.
         */
        fun withTo(to: List<EmailRecipientSource>) = this.copy(to = to).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withToArray(to: Array<EmailRecipientSource>) = this.copy(to = to.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun getToArray() = to.toTypedArray()

        /**
         * Replaces every recipient whose name equals toItem.name; if none does, the list comes
         * back unchanged and keeps its order.
         */
        fun withToItem(toItem: EmailRecipientSource) = this.copy(to = to.map { if (it.name == toItem.name) toItem else it }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * A when without a subject. The duplicate test comes first, so a taken name throws even
         * for an unknown type, and only then is the type string compared. The result type is
         * inferred as Automation because both error branches have type Nothing.
         */
        fun withNewToItem(type: String, name: String) = when {
            to.any { it.name == name } -> error("Object with key 'name' already exists in this collection")
            // The new recipient gets the first declared EmailRecipientSourceType constant and no
            // role or SemQL value.
            type == "WorkflowDefinition.EmailRecipientSource" -> this.copy(to = to + EmailRecipientSource(name = name)).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
            else -> error("$type: unexpected type for to");
        }

        /**
         * Drops every recipient with that name; nothing happens when none matches.
         */
        fun withoutToItem(name: String) = this.copy(to = to.filter { it.name != name }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun getToItem(name: String) = toByKey[name]

        /**
         * No range check is applied: zero or a negative count is stored as given. The constructor
         * default is 1000.
         */
        fun withRecipientMaxCount(recipientMaxCount: Int) = this.copy(recipientMaxCount = recipientMaxCount).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withCustomParameters(customParameters: List<EmailCustomParameter>) = this.copy(customParameters = customParameters).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>) = this.copy(customParameters = customParameters.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun getCustomParametersArray() = customParameters.toTypedArray()

      /**
       * Same replace-by-name rule as withToItem. It is written with an explicit local instead of
       * apply, with the same effect.
       */
      public fun withCustomParametersItem(customParametersItem: EmailCustomParameter):
          Automation {
        val next = copy(customParameters = customParameters.map { if (it.name == customParametersItem.name) customParametersItem else it })
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      /**
       * check throws IllegalStateException on a taken name before the type string is examined.
       */
      public fun withNewCustomParametersItem(type: String, name: String): Automation {
        check(this@Automation.customParameters.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
        // EmailCustomParameter(name) passes the name positionally, so it depends on name staying
        // the first constructor parameter of EmailCustomParameter. If another String parameter
        // were moved before it, the name would bind there instead.
        val item = when (type) {
          "WorkflowDefinition.EmailCustomParameter" -> EmailCustomParameter(name)
          else -> error("${type}: unexpected type for customParameters")
        }
        val next = copy(customParameters = customParameters + item)
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      /**
       * Removes every parameter with that name; unknown names are ignored.
       */
      public fun withoutCustomParametersItem(name: String): Automation {
        val next = copy(customParameters = customParameters.filter{ it.name != name })
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      public fun getCustomParametersItem(name: String): EmailCustomParameter? =
          customParametersByKey[name]

      public fun withWorkflowMetadataChanges(workflowMetadataChanges: List<WorkflowMetadataChange>):
          Automation {
        val next = copy(workflowMetadataChanges = workflowMetadataChanges)
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      public fun withWorkflowMetadataChangesArray(workflowMetadataChanges: Array<WorkflowMetadataChange>): Automation {
        val next = copy(workflowMetadataChanges = workflowMetadataChanges.toList())
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      public fun getWorkflowMetadataChangesArray(): Array<WorkflowMetadataChange> =
          workflowMetadataChanges.toTypedArray()

      /**
       * Metadata changes are keyed by name: every change whose name matches is replaced, otherwise
       * the list is returned as it was.
       */
      public fun withWorkflowMetadataChangesItem(workflowMetadataChangesItem:
          WorkflowMetadataChange): Automation {
        val next = copy(workflowMetadataChanges = workflowMetadataChanges.map { if (it.name == workflowMetadataChangesItem.name) workflowMetadataChangesItem else it })
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      /**
       * Same order as withNewCustomParametersItem: duplicate first, then type.
       * WorkflowMetadataChange(name) is positional too, and its expression stays at the empty
       * default.
       */
      public fun withNewWorkflowMetadataChangesItem(type: String, name: String): Automation {
        check(this@Automation.workflowMetadataChanges.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
        val item = when (type) {
          "WorkflowDefinition.WorkflowMetadataChange" -> WorkflowMetadataChange(name)
          else -> error("${type}: unexpected type for workflowMetadataChanges")
        }
        val next = copy(workflowMetadataChanges = workflowMetadataChanges + item)
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      public fun withoutWorkflowMetadataChangesItem(name: String): Automation {
        val next = copy(workflowMetadataChanges = workflowMetadataChanges.filter{ it.name != name })
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      public fun getWorkflowMetadataChangesItem(name: String): WorkflowMetadataChange? =
          workflowMetadataChangesByKey[name]

      public fun withSubject(subject: String): Automation {
        val next = copy(subject = subject.trim())
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      public fun withContentType(contentType: EmailContentType): Automation {
        val next = copy(contentType = contentType)
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      /**
       * The body is trimmed like the subject, so leading and trailing blank lines and indentation
       * before the first line are dropped, even when contentType is HTML_PREFORMATTED.
       */
      public fun withBody(body: String): Automation {
        val next = copy(body = body.trim())
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      public fun withFailOnError(failOnError: Boolean): Automation {
        val next = copy(failOnError = failOnError)
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      /**
       * Implements Step.withPosition. The Point is stored as passed, and the rest of the task is
       * kept.
       */
      public override fun withPosition(position: Point): Automation {
        val next = copy(position = position)
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }

      /**
       * Replaces the single outgoing transition. An Automation has exactly one, unlike UserTask,
       * which keeps a keyed list of them.
       */
      public fun withTransition(transition: AutomationTransition): Automation {
        val next = copy(transition = transition)
        next._externalComputedValues = _externalComputedValues
        next._internalComputedValues = _internalComputedValues
        return next
      }
    }

    /**
     * A named transition with an optional label.
     */
    @Serializable
    @SerialName("AutomationTransition")
    public data class AutomationTransition public constructor(
        public override val toStep: ModelObjectRef<@Contextual Any>? = null,
        public override val labelDistance: Double = orDefault(0.5, 0.0),
        public override val labelOffset: Double = 0.0,
        public override val bendPoints: List<Point> = emptyList(),
        public val name: String = orDefault("outgoing", ""),
        public override val label: String? = orDefault(labelify(name), "")
    ) : Transition(), Labeled {
        /**
         * The single outgoing link of an Automation. It is a Transition that is also Labeled; its
         * label is declared String? here, while Route and UserTaskTransition declare a non-null
         * label. Its name has a default, and the label default is computed from that name.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        public override fun _transientId(): Nothing = error("Not implemented")

        public override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * The qualified type name used by the metamodel; the serialized name is
         * AutomationTransition.
         */
        public override fun _type(): String = "WorkflowDefinition.AutomationTransition"

        // Copies keep the computed values of the original.
        public override fun _clone(): AutomationTransition =
            copy().apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        /**
         * Implements Transition.withToStep. Only a non-null reference can be set this way; the
         * null default can be restored only through the constructor or copy.
         */
        public override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition =
            copy(toStep = toStep).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        /**
         * No clamping is applied: values such as 1.5 or -1.0 are stored as given.
         */
        public override fun withLabelDistance(labelDistance: Double): AutomationTransition =
            copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        public override fun withLabelOffset(labelOffset: Double): AutomationTransition =
            copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        /**
         * Renaming does not update the label, which was computed from the name only when the
         * constructor default applied.
         */
        public fun withName(name: String): AutomationTransition =
            copy(name = name.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        public fun withLabel(label: String): AutomationTransition =
            copy(label = label.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        /**
         * The bend points for drawing the transition.
         */
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        public override fun withBendPoints(bendPoints: List<Point>): AutomationTransition =
            copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        /**
         * The bend points for drawing the transition.
         */
        public override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition =
            copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

        /**
         * Each read builds a new array from bendPoints.
         */
        public override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")
    }

    /**
     * A named lane inside a ParallelBlock that holds its own ordered steps. It is a ModelObject
     * but not a Step, so it has no position and cannot be put into a step list. Its step list is
     * keyed by name like the top-level one.
     */
    @Serializable
    @SerialName("Branch")
    data class Branch(
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val steps: List<Step> = emptyList(),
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

        override fun _type() = "WorkflowDefinition.Branch"

        override fun _clone(): Branch = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * ParallelBlock finds branches by name, so after renaming a branch here, the parent's
         * withBranchesItem will no longer match it under its old name.
         */
        fun withName(name: String): Branch = copy(name = name.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        fun withLabel(label: String): Branch = copy(label = label.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        fun withIcon(icon: String): Branch = copy(icon = icon.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        // Steps indexed by name for lookup
        @Transient
        private val stepsByKey = steps.associateBy { it.name }


        /**
         * Accepts any Step, so a ParallelBlock, StartEvent or EndEvent can be placed in a branch
         * through this method, even though withNewStepsItem refuses them.
         */
        fun withSteps(steps: List<Step>): Branch = copy(steps = steps).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        fun withStepsArray(steps: Array<Step>): Branch = copy(steps = steps.toList()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        fun getStepsArray(): Array<Step> = this.steps.toTypedArray()

        fun withStepsItem(stepsItem: Step): Branch = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it }).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Creates only the five step kinds listed below. BranchStartEvent and BranchEndEvent are
         * available here, while StartEvent, EndEvent and ParallelBlock are not.
         */
        fun withNewStepsItem(type: String, name: String): Branch {
            // A taken name throws IllegalStateException through error() before the type is
            // resolved. Only this branch's steps are checked, so the same name may exist in
            // another branch or at the top level.
            if (steps.find { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            // The when is evaluated as the right operand of +, so an unknown type throws before
            // copy is called. Each constructor gets the name positionally as its first argument.
            return copy(steps = steps + when(type) {
                "WorkflowDefinition.Router" -> Router(name)
                "WorkflowDefinition.UserTask" -> UserTask(name)
                "WorkflowDefinition.Automation" -> Automation(name)
                "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name)
                "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name)
                else -> error("$type: unexpected type for steps")
            }).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }


        /**
         * Removes every step of this branch with that name; other branches are not consulted.
         */
        fun withoutStepsItem(name: String): Branch = copy(steps = this.steps.filter { it.name != name }).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        fun getStepsItem(name: String): Step? = stepsByKey[name]

    }

    /**
     * A step with only a name and a position and no outgoing transition. Branch.withNewStepsItem
     * is the only factory in this file that creates it.
     */
    @Serializable
    @SerialName("BranchEndEvent")
    data class BranchEndEvent(
        override val name: String = "",
        override val position: Point = Point()
    ) : Step() {

        // Computed values are not serialized; they are carried over by hand on each copy.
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
         * The local named copy shadows the copy function. The call on the right still resolves to
         * the data class copy, because a local is not in scope inside its own initializer.
         */
        override fun _clone(): BranchEndEvent {
            val copy = copy()
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        override fun withName(name: String): BranchEndEvent {
            val copy = copy(name = name.trim())
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        override fun withPosition(position: Point): BranchEndEvent {
            val copy = copy(position = position)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
    }

    /**
     * Reuses StartEventTransition for its single outgoing link but has none of StartEvent's label,
     * role, priority or startup settings. Like BranchEndEvent, it is created only through
     * Branch.withNewStepsItem.
     */
    @SerialName("BranchStartEvent")
    @Serializable
    public data class BranchStartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        public val transition: StartEventTransition = StartEventTransition(),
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

        override fun _type(): String = "WorkflowDefinition.BranchStartEvent"

        // Computed values are not constructor properties, so copies take them over explicitly.
        override fun _clone(): BranchStartEvent = copy().apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        override fun withName(name: String): BranchStartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        override fun withPosition(position: Point): BranchStartEvent = copy(position = position).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        /**
         * Replaces the outgoing transition; change a field of the transition with its own setters
         * first and pass the result here.
         */
        public fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(
            transition = transition
        ).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

    }

        /**
         * A recursive tree node keyed by roleName rather than name. Each node holds children of
         * the same type, so nesting can go as deep as the data does. Its item methods only see
         * direct children.
         */
        @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition (
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList()
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        /**
         * Index by roleName over direct children only. Grandchildren must be reached through the
         * child's own getChildEntitiesItem.
         */
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }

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
            return "WorkflowDefinition.DataAuthoringChildEntityDefinition"
        }

                override fun _clone(): DataAuthoringChildEntityDefinition {
            val result = copy()
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        /**
         * Returns a **copy** of this object with the 'roleName' field set.
         * @param roleName the value
         * @return the updated copy
         */
        fun withRoleName(roleName: String): DataAuthoringChildEntityDefinition {
            // roleName is the key the parent's item lookups use, and it is trimmed here, so " x "
            // and "x" end up as the same key.
            val result = copy(roleName = roleName.trim())
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        /**
         * Returns a **copy** of this object with the 'childEntities' field set.
         * @param childEntities the value
         * @return the updated copy
         */
        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
            val result = copy(childEntities = childEntities)
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringChildEntityDefinition {
            val result = copy(childEntities = childEntities.toList())
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
            return childEntities.toTypedArray()
        }

        /**
         * Returns a **copy** of this object with the 'childEntities' item of the same key replaced.
         * @param childEntitiesItem the value
         * @return the updated copy
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringChildEntityDefinition {
            // Only direct children are scanned. A deeper descendant with the same roleName is not
            // touched.
            val result = copy(childEntities = this.childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it })
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        /**
         * Returns a **copy** of this object with a new 'childEntities' item of the given type appended.
         * Fails if an item with the same 'roleName' already exists or the type is unknown.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
            // Throws IllegalStateException directly, the same type that error() and check() raise
            // elsewhere, so callers can catch one exception type for every duplicate-key failure
            // in this file.
            if (this.childEntities.find { it.roleName == roleName } != null) {
                throw IllegalStateException("Object with key 'roleName' already exists in this collection")
            }
            when {
                // The only accepted type string is this class's own _type(), so the tree can only
                // grow with nodes of the same kind.
                type == "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                    val newItem = DataAuthoringChildEntityDefinition(roleName = roleName)
                    val result = copy(childEntities = this.childEntities + newItem)
                    result._externalComputedValues = this._externalComputedValues
                    result._internalComputedValues = this._internalComputedValues
                    return result
                }
                else -> throw IllegalStateException("$type: unexpected type for childEntities")
            }
        }

        /**
         * Returns a **copy** of this object with the 'childEntities' field items removed.
         * @param roleName the key of the item to remove
         * @return the updated copy
         */
        fun withoutChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition {
            val result = copy(childEntities = this.childEntities.filter { it.roleName != roleName })
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        /**
         * Returns the item contained in this object's 'childEntities' field with key 'roleName'.
         * @param roleName the item key to retrieve
         * @return the matching item, or null if it was not found
         */
        fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
            return this.childEntitiesByKey.get(roleName)
        }
    }

    // Root entity of a data-authoring workflow, with its child entities keyed by role name.
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String                                                 = "",
        val entity: ModelObjectRef<Any>                                  = ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
        val cardinality: Cardinality                                       = Cardinality.values().first(),
        val semQLAlias: String                                           = name.orDefault(""),
        val displayCard: ModelObjectRef<Any>?                            = null,
        val childEntities: List<DataAuthoringChildEntityDefinition>             = emptyList(),
    ): ModelObject() {

        /**
         * Holders for a root entity of data authoring, whose child entity tree is keyed by
         * roleName. This class declares its equals by hand below; these holders are not part of
         * it.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        override fun _clone() = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * Renaming does not touch entity or semQLAlias, even though both defaults are computed
         * from the name at construction. A root created as a keeps the entity reference and alias
         * that were derived from a after withName("b").
         */
        fun withName(name: String) = copy(
            name = name.trim()
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withEntity(entity: ModelObjectRef<Any>) = copy(
            entity = entity
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * The constructor default is the first declared Cardinality constant; any constant is
         * accepted here.
         */
        fun withCardinality(cardinality: Cardinality) = copy(
            cardinality = cardinality
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withSemQLAlias(semQLAlias: String) = copy(
            semQLAlias = semQLAlias.trim()
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withDisplayCard(displayCard: ModelObjectRef<Any>) = copy(
            displayCard = displayCard
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(
            childEntities = childEntities
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(
            childEntities = childEntities.toList()
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun getChildEntitiesArray() = childEntities.toTypedArray()

        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) = copy(
            childEntities = childEntities.map { if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it }
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * A when without a subject used as an expression: a taken roleName throws first, then the
         * type is checked. The resulting copy is passed through let, which sets both holders and
         * returns it.
         */
        fun withNewChildEntitiesItem(type: String, roleName: String) = when {
            childEntities.firstOrNull { it.roleName == roleName } != null -> error("Object with key 'roleName' already exists in this collection")
            // The new child starts with no children of its own.
            type == "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> DataAuthoringChildEntityDefinition(roleName = roleName).let {
                copy(childEntities = childEntities + it)
            }
            else -> error("$type: unexpected type for childEntities")
        }.let {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
            it
        }

        fun withoutChildEntitiesItem(roleName: String) = copy(
            childEntities = childEntities.filter { it.roleName != roleName }
        ).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }
        fun getChildEntitiesItem(roleName: String) = childEntitiesByKey[roleName]

        override fun _constraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalConstraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _fieldsMetadata(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalComputedValues(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _transientId(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _uiComponent(location: String): Nothing { throw IllegalStateException("Not implemented") }

        /**
         * Hand-written equality over the six constructor properties, the same set the generated
         * equals would compare. The computed-value holders and the index are left out, so two
         * roots that differ only in carried-over computed values are equal.
         */
        override fun equals(other: Any?): Boolean =
            this === other || other is DataAuthoringRootEntityDefinition &&
                this.name == other.name &&
                this.entity == other.entity &&
                this.cardinality == other.cardinality &&
                this.semQLAlias == other.semQLAlias &&
                this.displayCard == other.displayCard &&
                this.childEntities == other.childEntities
    }

    /**
     * One output of a StartupContext, keyed by name there. Its rootEntity default is built from
     * the name, and the condition is an optional free-form string.
     */
    @Serializable
    @SerialName("DataRecordOutput")
    data class DataRecordOutput(
        val name: String = "",
        val rootEntity: ModelObjectRef<@Contextual Any> =
            ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
        val dataRecordSourceType: SelectionSourceType =
            SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
        val conditionOnDataRecord: String? = null
    ) : ModelObject() {

        companion object

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.DataRecordOutput"

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        // Copies carry over the transient computed values of this instance.
        override fun _clone(): DataRecordOutput = copy().apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        /**
         * Renaming does not refresh rootEntity, whose default was built from the original name.
         */
        fun withName(name: String): DataRecordOutput = copy(name = name.trim()).apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        fun withRootEntity(rootEntity: ModelObjectRef<Any>): DataRecordOutput = copy(rootEntity = rootEntity).apply {
            _externalComputedValues = this@DataRecordOutput._externalComputedValues
            _internalComputedValues = this@DataRecordOutput._internalComputedValues
        }

        fun withDataRecordSourceType(dataRecordSourceType: SelectionSourceType): DataRecordOutput =
            copy(dataRecordSourceType = dataRecordSourceType).apply {
                _externalComputedValues = this@DataRecordOutput._externalComputedValues
                _internalComputedValues = this@DataRecordOutput._internalComputedValues
            }

        /**
         * The condition is stored untrimmed.
         */
        fun withConditionOnDataRecord(conditionOnDataRecord: String): DataRecordOutput =
            copy(conditionOnDataRecord = conditionOnDataRecord).apply {
                _externalComputedValues = this@DataRecordOutput._externalComputedValues
                _internalComputedValues = this@DataRecordOutput._internalComputedValues
            }
    }

    /**
     * A named parameter of an Automation e-mail, keyed by name in Automation.customParameters.
     * maxRecordCount and maxChipsPerRow are nullable but have non-null defaults computed with
     * orDefault.
     */
    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        // /!\ Be aware, if private field is added, _clone() has to be updated
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<@Contextual Any>? = null,
        val maxRecordCount: Int? = 1.orDefault(0),
        val maxChipsPerRow: Int? = 3.orDefault(0)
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
        override fun _type(): String = "WorkflowDefinition.EmailCustomParameter"

        public override fun _clone(): EmailCustomParameter = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * The name is the key in Automation.customParametersByKey. A renamed parameter therefore
         * has to go back through withCustomParameters, or be removed and re-added, because
         * withCustomParametersItem matches by the new name.
         */
        fun withName(name: String): EmailCustomParameter {
            return copy(name = name.trim()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withParameterType(parameterType: EmailCustomParameterType): EmailCustomParameter {
            return copy(parameterType = parameterType).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * The expression is stored verbatim, without trimming.
         */
        fun withExpression(expression: String): EmailCustomParameter {
            return copy(expression = expression).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withRootEntity(rootEntity: ModelObjectRef<Any>): EmailCustomParameter {
            return copy(rootEntity = rootEntity).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Takes a non-null Int, so the nullable field cannot be cleared here, and no bound is
         * applied.
         */
        fun withMaxRecordCount(maxRecordCount: Int): EmailCustomParameter {
            return copy(maxRecordCount = maxRecordCount).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withMaxChipsPerRow(maxChipsPerRow: Int): EmailCustomParameter {
            return copy(maxChipsPerRow = maxChipsPerRow).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }



        companion object
    }

    /**
     * One entry of Automation.to, keyed by name. roleValue and semqlValue are both optional, and
     * nothing in this class ties either of them to sourceType.
     */
    @Serializable
    @SerialName("EmailRecipientSource")
    data class EmailRecipientSource(
        val name: String = "",
        val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first(),
        val roleValue: ModelObjectRef<@Contextual Any>? = null,
        val semqlValue: String? = null,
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

        override fun _type(): String = "WorkflowDefinition.EmailRecipientSource"

        // Computed values are not part of the data class state, so each copy carries them over.
        override fun _clone(): EmailRecipientSource = copy().apply {
            _externalComputedValues = this@EmailRecipientSource._externalComputedValues
            _internalComputedValues = this@EmailRecipientSource._internalComputedValues
        }

        /**
         * The name is the key used by Automation.withToItem, withoutToItem and getToItem.
         */
        fun withName(name: String): EmailRecipientSource = copy(name = name.trim()).apply {
            _externalComputedValues = this@EmailRecipientSource._externalComputedValues
            _internalComputedValues = this@EmailRecipientSource._internalComputedValues
        }

        fun withSourceType(sourceType: EmailRecipientSourceType): EmailRecipientSource =
            copy(sourceType = sourceType).apply {
                _externalComputedValues = this@EmailRecipientSource._externalComputedValues
                _internalComputedValues = this@EmailRecipientSource._internalComputedValues
            }

        fun withRoleValue(roleValue: ModelObjectRef<Any>): EmailRecipientSource =
            copy(roleValue = roleValue).apply {
                _externalComputedValues = this@EmailRecipientSource._externalComputedValues
                _internalComputedValues = this@EmailRecipientSource._internalComputedValues
            }

        /**
         * semqlValue is stored untrimmed.
         */
        fun withSemqlValue(semqlValue: String): EmailRecipientSource =
            copy(semqlValue = semqlValue).apply {
                _externalComputedValues = this@EmailRecipientSource._externalComputedValues
                _internalComputedValues = this@EmailRecipientSource._internalComputedValues
            }
    }

    /**
     * A step with only a name and a position. Unlike StartEvent, UserTask, Automation and
     * ParallelBlock, it has no transition field; WorkflowDefinition.withNewStepsItem can create
     * it.
     */
    @Serializable
    @SerialName("EndEvent")
    public data class EndEvent(
      override val name: String = "",
      override val position: WorkflowDefinition.Point = WorkflowDefinition.Point()
    ) : WorkflowDefinition.Step() {
      @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
      @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

      // Metadata hooks are not supported for this step
      override fun _constraints(): Nothing = error("Not implemented")
      override fun _externalConstraints(): Nothing = error("Not implemented")
      public override fun _fieldsMetadata(): Nothing = error("Not implemented")
      override fun _externalComputedValues(): Nothing = error("Not implemented")
      override fun _transientId(): Nothing = error("Not implemented")
      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      override fun _type(): String = "WorkflowDefinition.EndEvent"

      public override fun _clone(): EndEvent = this.copy().also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      public override fun withName(name: String): EndEvent = this.copy(name = name.trim()).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }

      /**
       * WorkflowDefinition.Point is the same nested type that the other steps refer to simply as
       * Point.
       */
      public override fun withPosition(position: WorkflowDefinition.Point): EndEvent = this.copy(position = position).also {
        it._externalComputedValues = this._externalComputedValues
        it._internalComputedValues = this._internalComputedValues
      }
    }

    // Attachment limits and accepted MIME types of a workflow definition.
    @Serializable
    @SerialName("GeneralProperties")
    public data class GeneralProperties(
        public val attachmentMaxFileSize: Int = orDefault(10000, 0),
        public val attachmentMaxFileCount: Int = orDefault(5, 0),
        public val attachmentMimeTypes: String? = orDefault("*", "")
    ) : ModelObject() {
        /**
         * Holders for attachment settings whose three values are independent. Nothing here checks
         * that the count or size is positive or that the MIME string is well formed.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        /**
         * The size is stored as given. This class states no unit for it and applies no range
         * check.
         */
        public fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int):WorkflowDefinition.GeneralProperties {
            val res =this.copy(attachmentMaxFileSize=attachmentMaxFileSize) 

            res._externalComputedValues = this._externalComputedValues
            res._internalComputedValues = this._internalComputedValues
            return res
        }

        public fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int):WorkflowDefinition.GeneralProperties {
            val res =this.copy(attachmentMaxFileCount=attachmentMaxFileCount) 

            res._externalComputedValues = this._externalComputedValues
            res._internalComputedValues = this._internalComputedValues
            return res
        }

        /**
         * MIME types are kept in one string and only trimmed; the string is not parsed or
         * validated here.
         */
        public fun withAttachmentMimeTypes(attachmentMimeTypes: String):WorkflowDefinition.GeneralProperties {
            val res =this.copy(attachmentMimeTypes=attachmentMimeTypes.trim()) 

            res._externalComputedValues = this._externalComputedValues
            res._internalComputedValues = this._internalComputedValues
            return res
        }

        /**
         * These overrides are marked final, but a data class cannot be subclassed anyway, so they
         * behave like the plain overrides in the other classes.
         */
        final override fun `_constraints`(): Nothing = error("Not implemented")

        final override fun `_externalConstraints`(): Nothing = error("Not implemented")

        final override fun `_fieldsMetadata`(): Nothing = error("Not implemented")

        final override fun `_externalComputedValues`(): Nothing = error("Not implemented")

        final override fun `_transientId`(): Nothing = error("Not implemented")

        final override fun `_uiComponent`(location: String): Nothing = error("Not implemented")

        /**
         * A var holds the clone but is never reassigned; the effect is the same as the val-based
         * clones elsewhere.
         */
        final override fun `_clone`(): WorkflowDefinition.GeneralProperties {
            var c =this.copy()
            c._externalComputedValues = this._externalComputedValues
            c._internalComputedValues = this._internalComputedValues
            return c
        }

        final override fun `_type`(): String = "WorkflowDefinition.GeneralProperties"
    }

    /**
     * Holds one optional collection reference and is used as the myTasksConfiguration of a
     * UserTask. Its transient holders are declared at the end of the body, which does not change
     * when they are initialized.
     */
    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<@Contextual Any>? = null
    ) : ModelObject() {
        override fun _type() = "WorkflowDefinition.MyTasksConfiguration"

        @Suppress("UNCHECKED_CAST")
        override fun _clone(): WorkflowDefinition.MyTasksConfiguration =
            copy().also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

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
         * Takes a non-null reference; the null default can be restored only through the
         * constructor or copy.
         */
        @Suppress("UNCHECKED_CAST")
        fun withCollection(collection: ModelObjectRef<Any>): WorkflowDefinition.MyTasksConfiguration =
            this.copy(collection = collection).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Transient
        private var _internalComputedValues = emptySet<ComputedValue.Internal>()

        @Transient
        private var _externalComputedValues = emptyMap<String, ComputedValue.External>()
    }

    /**
     * A step that holds named branches, each with its own step list, plus one outgoing transition.
     * Branches are the only keyed collection on this step, and the index below is rebuilt from
     * them on every construction.
     */
    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        val branches: List<Branch> = listOf(),
        val transition: ParallelBlockTransition = ParallelBlockTransition()
    ) : Labeled, WorkflowDefinition.Step() {
        override fun _type() = "WorkflowDefinition.ParallelBlock"

        @Suppress("UNCHECKED_CAST")
        override fun _clone(): WorkflowDefinition.ParallelBlock =
            copy().also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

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

        // Branches indexed by name
        @Transient
        private val branchesByKey = branches.associateBy { it.name }

        /**
         * Exposes the branch array as a property, whereas Branch uses a getStepsArray() function
         * for its steps. Both build a new array on each access.
         */
        val branchesArray: Array<WorkflowDefinition.Branch>
            get() = branches.toTypedArray()

        /**
         * Renames the block only; its branches keep their own names and are not touched.
         */
        override fun withName(name: String): WorkflowDefinition.ParallelBlock =
            copy(name = name.trim()).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        fun withLabel(label: String): WorkflowDefinition.ParallelBlock =
            this.copy(label = label.trim()).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        override fun withPosition(position: Point): WorkflowDefinition.ParallelBlock =
            this.copy(position = position).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        fun withTransition(transition: ParallelBlockTransition): WorkflowDefinition.ParallelBlock =
            this.copy(transition = transition).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        fun withBranches(branches: List<WorkflowDefinition.Branch>): WorkflowDefinition.ParallelBlock =
            this.copy(branches = branches).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        fun withBranchesArray(branches: Array<WorkflowDefinition.Branch>): WorkflowDefinition.ParallelBlock =
            this.copy(branches = branches.toList()).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        /**
         * The local branches shadows the property. The map on the right still reads the property,
         * because the local is not in scope until its initializer ends.
         */
        @Suppress("UNCHECKED_CAST")
        fun withBranchesItem(branchesItem: WorkflowDefinition.Branch): WorkflowDefinition.ParallelBlock {
            val branches =
                branches.map { if (it.name == branchesItem.name) branchesItem else it }
            return this.copy(branches = branches).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }
        }

        @Transient
        private var _internalComputedValues = emptySet<ComputedValue.Internal>()

        @Transient
        private var _externalComputedValues = emptyMap<String, ComputedValue.External>()

        /**
         * Public read access to the carried-over values. Among the nested types, only
         * ParallelBlock exposes them this way.
         */
        val internalComputedValues: Set<ComputedValue.Internal> get() = _internalComputedValues

        val externalComputedValues: Map<String, ComputedValue.External> get() = _externalComputedValues

        /**
         * Creates an empty branch. The only accepted type string is WorkflowDefinition.Branch. A
         * new branch has no steps; fill it with Branch.withNewStepsItem and put it back with
         * withBranchesItem.
         */
        fun withNewBranchesItem(type: String, name: String): ParallelBlock {
            // A taken branch name throws IllegalStateException through check. Step names inside
            // branches are not considered.
            check(!this.branches.any { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            // plus builds the extended list first, and an unknown type throws inside its element
            // argument, before any copy exists.
            return branches.plus(
                    element = when (type) {
                        "WorkflowDefinition.Branch" -> Branch(
                                name = name
                        )
                        else -> error("$type: unexpected type for branches")
                    }
            ).let {
                // The outer let binds it to the new list. The inner also rebinds it to the copied
                // block, while this still refers to the block being edited.
                copy(
                        branches = it
                ).also {

                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }
            }
        }

        /**
         * filterNot drops every branch with that name; also receives the new block, so the
         * assignments go to it and read from this.
         */
        fun withoutBranchesItem(name: String): ParallelBlock {
            return branches.filterNot { it.name == name }
                    .let { copy(branches = it) }.also {
                        it._internalComputedValues = this._internalComputedValues
                        it._externalComputedValues = this._externalComputedValues
                    }
        }

        fun getBranchesItem(name: String): Branch? =
                branchesByKey[name]
    }

    /**
     * Transition of a parallel block.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),

        /** Optional name of the parallel block transition */
        val name: String = "outgoing".orDefault("")
    ) : Transition() {

        /**
         * Holders for the single outgoing link of a ParallelBlock. Its name default is computed
         * from the string outgoing, and it has no label field, so unlike Route or
         * UserTaskTransition it is not Labeled.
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

        override fun _type(): String = "WorkflowDefinition.ParallelBlockTransition"

        // Copies carry over the computed values of this instance.
        override fun _clone(): ParallelBlockTransition = copy().apply {
            _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
            _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
        }

        override fun withToStep(toStep: ModelObjectRef<Any>): ParallelBlockTransition = copy(toStep = toStep).apply {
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

        fun withName(name: String): ParallelBlockTransition = copy(name = name.trim()).apply {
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

        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }

    /**
     * A two-coordinate value used for step positions and transition bend points. Equality compares
     * only x and y.
     */
    @Serializable
    @SerialName("Point")
    data class Point(val x: Double = 0.0, val y: Double = 0.0): ModelObject() {
      override fun _type(): String = "WorkflowDefinition.Point"
      @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
      @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
      override fun _clone(): Point = copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      // Points carry no constraints, metadata or UI components
      override fun _constraints(): Nothing = error("Not implemented")
      override fun _externalConstraints(): Nothing = error("Not implemented")
      override fun _fieldsMetadata(): Nothing = error("Not implemented")
      override fun _externalComputedValues(): Nothing = error("Not implemented")
      override fun _transientId(): Nothing = error("Not implemented")
      override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * One-line setters: copy with one coordinate changed, then both holders reassigned.
         */
        fun withX(x: Double): Point = copy(x = x).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
        fun withY(y: Double): Point = copy(y = y).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        companion object

        /**
         * Joins the coordinates with a comma using Double's default text, so Point(1.0, 2.5).value
         * is 1.0,2.5 and Point().value is 0.0,0.0.
         */
        public val value: String
            get() {
                return "${x},${y}"
            }

    }


    /**
     * @property retentionType Defines how long the instances should be kept
     * @property retentionDuration Gives the time value for the retention type
     * @property retentionTimeUnit Gives the time unit for the retention type
     */
    @Serializable
    @SerialName("RetentionPolicy")
    public data class RetentionPolicy(
        public val retentionType: RetentionType = RetentionType.FOREVER.orDefault(RetentionType.values().first()),
        public val retentionDuration: Int? = null,
        public val retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS.orDefault(RetentionTimeUnit.values().first())
    ) : ModelObject() {
        /**
         * Holders for a policy whose three fields are independent. retentionDuration may be null
         * or set whatever retentionType is, and no check here relates the duration to the time
         * unit.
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

        override fun _type(): String {
            return "WorkflowDefinition.RetentionPolicy"
        }

        override fun _clone(): RetentionPolicy {
            return copy().also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * @see WorkflowDefinition.RetentionPolicy.retentionType
         **/
        public fun withRetentionType(retentionType: RetentionType): RetentionPolicy {
            return copy(retentionType = retentionType).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * @see WorkflowDefinition.RetentionPolicy.retentionDuration
         **/
        public fun withRetentionDuration(retentionDuration: Int): RetentionPolicy {
            // Takes a non-null Int, so the field cannot be reset to null through this setter, and
            // no range check is applied.
            return copy(retentionDuration = retentionDuration).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * @see WorkflowDefinition.RetentionPolicy.retentionTimeUnit
         **/
        public fun withRetentionTimeUnit(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy {
            return copy(retentionTimeUnit = retentionTimeUnit).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
    }

    /**
     * A labeled link listed in Router.routes, keyed by name there. Its condition is an optional
     * free-form string that withCondition stores untrimmed, and its label default is computed from
     * the name.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),

        val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        val condition: String? = null
    ) : Transition(), Labeled {

        // Computed values are not serialized; copies carry them over from the original
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * This class declares _uiComponent first and throws IllegalStateException directly; the
         * hooks at the end use error(), which throws the same type.
         */
        override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")
        override fun _type(): String = "WorkflowDefinition.Route"
        override fun _clone(): Route = copy().apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override fun withToStep(toStep: ModelObjectRef<Any>): Route = copy(toStep = toStep).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override fun withLabelDistance(labelDistance: Double): Route = copy(labelDistance = labelDistance).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override fun withLabelOffset(labelOffset: Double): Route = copy(labelOffset = labelOffset).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        /**
         * Router finds routes by name, so renaming a route changes the key that withRoutesItem and
         * getRoutesItem use for it.
         */
        fun withName(name: String): Route = copy(name = name.trim()).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        fun withLabel(label: String): Route = copy(label = label.trim()).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        fun withCondition(condition: String): Route = copy(condition = condition).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override fun withBendPoints(bendPoints: List<Point>): Route = copy(bendPoints = bendPoints).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override fun withBendPointsArray(bendPoints: Array<Point>): Route = copy(bendPoints = bendPoints.toList()).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override val bendPointsArray: Array<Point> get() = bendPoints.toTypedArray()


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
    }

    /**
     * A step that splits into named routes. Each Route carries its own target and condition, and
     * routes are edited through the keyed with* and without* methods below. The index is rebuilt
     * from routes every time an instance is constructed.
     */
    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        @SerialName(value = "routes") val routes: List<Route> = emptyList()
    ) : Step(), Labeled {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Routes indexed by name, built once when the router is created.
        @Transient
        private val routesByKey: Map<String, Route> = routes.associateBy { it.name }

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.Router"

        override fun _clone(): Router {
            return copy().also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        override fun withName(name: String): Router {
            return copy(name = name.trim()).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        fun withLabel(label: String): Router {
            return copy(label = label.trim()).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        override fun withPosition(position: Point): Router {
            return copy(position = position).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        fun withRoutes(routes: List<Route>): Router {
            return copy(routes = routes).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        fun withRoutesArray(routes: Array<Route>): Router {
            return copy(routes = routes.toList()).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        val routesArray: Array<Route>
            get() = routes.toTypedArray()

        /**
         * Replaces every route named like routesItem and keeps the list order.
         */
        fun withRoutesItem(routesItem: Route): Router {
            return copy(
                routes = routes.map { item ->
                    if (item.name == routesItem.name) routesItem else item
                }
            ).also { result ->
                    result._externalComputedValues = this@Router._externalComputedValues
                    result._internalComputedValues = this@Router._internalComputedValues
                }
        }

        /**
         * A taken name throws through error() first, then the type string is checked.
         */
        fun withNewRoutesItem(type: String, name: String): Router {
            if (routes.firstOrNull { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            return when (type) {
                "WorkflowDefinition.Route" -> {
                    // The new route has no target and no condition, and its label is computed from
                    // the name by the Route constructor default. Set a target with withToStep,
                    // then put the route back with withRoutesItem.
                    val route = Route(name = name)
                    copy(routes = routes + route).also { result ->
                        result._externalComputedValues = this@Router._externalComputedValues
                        result._internalComputedValues = this@Router._internalComputedValues
                    }
                }
                else -> error("$type: unexpected type for routes")
            }
        }

        fun withoutRoutesItem(name: String): Router {
            return copy(routes = routes.filter { it.name != name }).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        fun getRoutesItem(name: String): Route? = routesByKey[name]
    }

    /**
     * The start step. Besides a name, position and label, it holds the initiator role, the default
     * priority, a startup context, startup parameters and one outgoing transition. Unlike the Task
     * subclasses, it declares its label as String?.
     */
    @Serializable @SerialName("StartEvent") data class StartEvent(
      override val name: String = "",
      override val position: Point = Point(),
      override val label: String? = name.labelify().orDefault(""),
      val initiatorRequiredRole: ModelObjectRef<Any>? = null,
      val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
      val startupContext: StartupContext = StartupContext(),
      val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
      val transition: StartEventTransition = StartEventTransition()
    ): Step(), Labeled {
      @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
      @Transient private var _externalComputedValues: Map<String,ComputedValue.External> = emptyMap()

      // Model metadata is not implemented for this step type.
      override fun _constraints(): Nothing = error("Not implemented")
      override fun _externalConstraints(): Nothing = error("Not implemented")
      override fun _fieldsMetadata(): Nothing = error("Not implemented")
      override fun _externalComputedValues(): Nothing = error("Not implemented")
      override fun _transientId(): Nothing = error("Not implemented")
      override fun _uiComponent(location: String): Nothing = error("Not implemented")
      override fun _type(): String = "WorkflowDefinition.StartEvent"

      override fun _clone(): StartEvent = copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      override fun withName(name: String): StartEvent = copy(name = name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      /**
       * Declared without a return type; the inferred type is StartEvent, as it is for the other
       * expression-bodied setters here.
       */
      fun withLabel(label: String) = copy(label = label.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>) = copy(initiatorRequiredRole = initiatorRequiredRole).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      fun withDefaultPriority(defaultPriority: Priority) = copy(defaultPriority = defaultPriority).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      override fun withPosition(position: Point): StartEvent = copy(position = position).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      /**
       * Replaces the whole StartupContext. Change nested fields with StartupContext's own setters
       * first and pass the result here.
       */
      fun withStartupContext(startupContext: StartupContext) = copy(startupContext = startupContext).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      fun withStartupParameters(startupParameters: StartupParametersDefinition) = copy(startupParameters = startupParameters).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
      fun withTransition(transition: StartEventTransition) = copy(transition = transition).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }
    }

    @Serializable
    @SerialName("StartEventTransition")
    public data class StartEventTransition(
      /**
       * The target step
       */
      override public val toStep: ModelObjectRef<@Contextual Any>? = null,
      /**
       * The position of the label on the link
       */
      override public val labelDistance: Double = orDefault(0.5, 0.0),
      /**
       * The offset of the label on the link
       */
      override public val labelOffset: Double = 0.0,
      /**
       * Intermediary points of the link.
       */
      override public val bendPoints: List<WorkflowDefinition.Point> = emptyList(),
      /**
       * The name of the start event transition
       */
      public val name: String = orDefault("outgoing", "")
    ) : WorkflowDefinition.Transition() {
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

      // Every copy keeps the computed values of the original.
      override fun _clone(): StartEventTransition = copy().apply {
        _externalComputedValues = this@StartEventTransition._externalComputedValues
        _internalComputedValues = this@StartEventTransition._internalComputedValues
      }

      override fun withToStep(toStep: ModelObjectRef<@Contextual Any>): StartEventTransition =
        copy(toStep = toStep).apply {
          _externalComputedValues = this@StartEventTransition._externalComputedValues
          _internalComputedValues = this@StartEventTransition._internalComputedValues
        }

      override fun withLabelDistance(labelDistance: Double): StartEventTransition =
        copy(labelDistance = labelDistance).apply {
          _externalComputedValues = this@StartEventTransition._externalComputedValues
          _internalComputedValues = this@StartEventTransition._internalComputedValues
        }

      override fun withLabelOffset(labelOffset: Double): StartEventTransition =
        copy(labelOffset = labelOffset).apply {
          _externalComputedValues = this@StartEventTransition._externalComputedValues
          _internalComputedValues = this@StartEventTransition._internalComputedValues
        }

      public fun withName(name: String): StartEventTransition =
        copy(name = name.trim()).apply {
          _externalComputedValues = this@StartEventTransition._externalComputedValues
          _internalComputedValues = this@StartEventTransition._internalComputedValues
        }

      override fun withBendPoints(bendPoints: List<WorkflowDefinition.Point>): StartEventTransition =
        copy(bendPoints = bendPoints).apply {
          _externalComputedValues = this@StartEventTransition._externalComputedValues
          _internalComputedValues = this@StartEventTransition._internalComputedValues
        }

      override fun withBendPointsArray(bendPoints: Array<WorkflowDefinition.Point>): StartEventTransition =
        copy(bendPoints = bendPoints.toList()).apply {
          _externalComputedValues = this@StartEventTransition._externalComputedValues
          _internalComputedValues = this@StartEventTransition._internalComputedValues
        }

      override val bendPointsArray: Array<WorkflowDefinition.Point>
        get() = bendPoints.toTypedArray()
    }

        // ...existing code...
        // ...existing code...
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
             val referenceToParent: ModelObjectRef<Any>? = null) : ModelObject() {

            /**
             * Holders for a start event's context, whose every field is optional. Its only keyed
             * list is dataRecordOutputs, indexed by name.
             */
            @Transient
            private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
            @Transient
            private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Data record outputs indexed by name
    @Transient
    private val dataRecordOutputsByKey: Map<String, DataRecordOutput> = dataRecordOutputs.associateBy { it.name }

            /**
             * The clone and every setter below are one-liners that copy and then reassign both
             * holders.
             */
            override fun _clone() = this.copy().also{ it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues;  }
            override fun _type() = "WorkflowDefinition.StartupContext"

           override fun _externalConstraints(): Nothing = error("Not implemented")

         override fun _constraints(): Nothing = error("Not implemented")

          override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

           /**
            * Each of these setters takes a non-null value, so none of the nullable fields can be
            * reset to null through them. initiatedAs is the only String trimmed here;
            * conditionOnSelection is kept verbatim.
            */
           fun withContextType(contextType: StartupContextType)  = this.copy(contextType = contextType).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
           fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>)  = this.copy(authoredEntity = authoredEntity).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
           fun withSelectionSourceType(selectionSourceType: SelectionSourceType)  = this.copy(selectionSourceType = selectionSourceType).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
           fun withConditionOnSelection(conditionOnSelection: String)  = this.copy(conditionOnSelection = conditionOnSelection).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
           fun withIntegrationJob(integrationJob: ModelObjectRef<Any>)  = this.copy(integrationJob = integrationJob).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
           fun withInitiatedAs(initiatedAs: String)  = this.copy(initiatedAs = initiatedAs.trim()).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
           fun withReferenceToParent(referenceToParent: ModelObjectRef<Any>)  = this.copy(referenceToParent = referenceToParent).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }

          fun withDataRecordOutputs(dataRecordOutputs: List<DataRecordOutput>)  = this.copy(dataRecordOutputs = dataRecordOutputs).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
          fun withDataRecordOutputsArray(dataRecordOutputs: Array<DataRecordOutput>)  = this.copy(dataRecordOutputs = dataRecordOutputs.toList()).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
        val dataRecordOutputsArray: Array<DataRecordOutput> get() = this.dataRecordOutputs.toTypedArray()
        /**
         * Replaces outputs by name and keeps their order; it does nothing when no name matches.
         */
        fun withDataRecordOutputsItem(dataRecordOutputsItem: DataRecordOutput) = this.copy(dataRecordOutputs = dataRecordOutputs.map{ if(it.name == dataRecordOutputsItem.name) dataRecordOutputsItem else it }).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
        /**
         * Checks for a taken name first, then the type. DataRecordOutput(name) is positional, and
         * the new output's rootEntity default is built from that name.
         */
        fun withNewDataRecordOutputsItem(type: String, name: String): StartupContext {
        val existingItem = dataRecordOutputs.firstOrNull { it.name == name }
        if(existingItem != null){
        error("Object with key 'name' already exists in this collection")
    }
        return when(type) {
        "WorkflowDefinition.DataRecordOutput" -> this.copy(dataRecordOutputs = dataRecordOutputs + DataRecordOutput(name)).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
        else -> error("$type: unexpected type for dataRecordOutputs")
    }
    }
        /**
         * Drops every output with that name; an unknown name is ignored.
         */
        fun withoutDataRecordOutputsItem(name: String) = this.copy(dataRecordOutputs = dataRecordOutputs.filter{it.name != name}).also { it._internalComputedValues = _internalComputedValues; it._externalComputedValues = _externalComputedValues }
        fun getDataRecordOutputsItem(name: String): DataRecordOutput? = dataRecordOutputsByKey[name]
    }

    /**
     * Workflow Definition starup parameters
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        /**
         * ⓘ If true the description parameter is supported
         */
        val descriptionParamSupported: Boolean = true.orDefault(false),
        /**
         * ⓘ If true the comment parameter is supported
         */
        val commentParamSupported: Boolean = true.orDefault(false),
        /**
         * ⓘ If true the comment parameter is required
         */
        val commentParamRequired: Boolean = false,
        /**
         * ⓘ If true the priority parameter is supported
         */
        val priorityParamSupported: Boolean = true.orDefault(false),
        /**
         * ⓘ If true the due date parameter is supported
         */
        val dueDateParamSupported: Boolean = false,
        /**
         * ⓘ If true the due date parameter is required
         */
        val dueDateParamRequired: Boolean = false,
        /**
         * ⓘ If true the next task assignee is supported
         */
        val nextTaskAssigneeSupported: Boolean = false,
        /**
         * ⓘ If true the next task assignee is required
         */
        val nextTaskAssigneeRequired: Boolean = false,
        /**
         * ⓘ If true the attachment parameter is supported
         */
        val attachmentParamSupported: Boolean = true.orDefault(false),
        /**
         * ⓘ If true the attachment parameter is required
         */
        val attachmentParamRequired: Boolean = false,
        /**
         * ⓘ If true the wait dialog is displayed
         */
        val showWaitDialog: Boolean = true.orDefault(false)
    ) : ModelObject() {
        /**
         * Flags for the parameters offered at startup. Each supported/required pair is made of two
         * independent fields, and nothing here prevents required from being true while supported
         * is false.
         */
        @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient private var _externalComputedValues: Map<String, ComputedValue.External> =
                emptyMap()

        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"
        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing =
                error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing =
                error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
        override fun _clone(): StartupParametersDefinition =
                copy().also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean) =
                copy(descriptionParamSupported = descriptionParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withCommentParamSupported(commentParamSupported: Boolean) =
                copy(commentParamSupported = commentParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withCommentParamRequired(commentParamRequired: Boolean) =
                copy(commentParamRequired = commentParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withPriorityParamSupported(priorityParamSupported: Boolean) =
                copy(priorityParamSupported = priorityParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withDueDateParamSupported(dueDateParamSupported: Boolean) =
                copy(dueDateParamSupported = dueDateParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) =
                copy(dueDateParamRequired = dueDateParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) =
                copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) =
                copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) =
                copy(attachmentParamSupported = attachmentParamSupported).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) =
                copy(attachmentParamRequired = attachmentParamRequired).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }

        fun withShowWaitDialog(showWaitDialog: Boolean) =
                copy(showWaitDialog = showWaitDialog).also {
                    it._externalComputedValues = this._externalComputedValues
                    it._internalComputedValues = this._internalComputedValues
                }


        companion object;
    }

    /**
     * A Step represents a location on the workflow diagram.
     */
    @Serializable
    @SerialName(value = "Step")
    sealed class Step : ModelObject() {
        /**
         * Step is sealed, so every concrete step kind must be in this package and module. In this
         * file they are BranchEndEvent, BranchStartEvent, EndEvent, ParallelBlock, Router,
         * StartEvent and, through Task, Automation and UserTask. Each overrides withName and
         * withPosition with a narrower return type.
         */
        companion object;

        /**
         * The step name.
         */
        abstract val name: String

        /**
         * The step new name.
         */
        abstract fun withName(name: String): Step

        /**
         * The step position on the workflow diagram.
         */
        abstract val position: Point
        /**
         * The step position on the workflow diagram.
         */
        abstract fun withPosition(position: Point): Step

    }

    /**
     * A task represents any atomic unit of work in a workflow and is either a human or an automated task.
     */
    @Serializable
    @SerialName(value = "Task")
    sealed class Task : Step(), Labeled {
        /**
         * Narrows the Step contract: it declares name and position again and adds label and icon,
         * with setters returning Task. In this file its subclasses are Automation and UserTask.
         */
        companion object;

        /**
         * The step name.
         */
        abstract override val name: String

        /**
         * The step position on the workflow diagram.
         */
        abstract override val position: Point

        /**
         * The label to display on the workflow execution page.
         */
        abstract override val label: String

        /**
         * The label to display on the workflow execution page.
         */
        abstract fun withLabel(label: String): Task

        /**
         * The icon displayed on the task.
         */
        abstract val icon: String?
        /**
         * The icon displayed on the task.
         */
        abstract fun withIcon(icon: String): Task

    }

    /**
     * A transition represents a connection between two steps of the workflow.
     */
    @Serializable
    @SerialName(value = "Transition")
    sealed class Transition : ModelObject() {
        /**
         * The five link types in this file extend this class: AutomationTransition,
         * ParallelBlockTransition, Route, StartEventTransition and UserTaskTransition. Naming and
         * labels are declared in the subclasses, not here.
         */
        companion object;

        /**
         * The next step to go through in the workflow.
         */
        abstract val toStep: ModelObjectRef<Any>?

        /**
         * The next step to go through in the workflow.
         */
        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition

        /**
         * The relative position of the transition label along the transition path.
         */
        abstract val labelDistance: Double

        /**
         * The relative position of the transition label along the transition path.
         */
        abstract fun withLabelDistance(labelDistance: Double): Transition

        /**
         * The tangential offset of the transition label from the label position.
         */
        abstract val labelOffset: Double

        /**
         * The tangential offset of the transition label from the label position.
         */
        abstract fun withLabelOffset(labelOffset: Double): Transition

        /**
         * The bend points along the link on the workflow diagram.
         */
        abstract val bendPoints: List<Point>

        /**
         * The bend points along the link on the workflow diagram.
         */
        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        /**
         * The bend points along the link on the workflow diagram.
         */
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition

        /**
         * The bend points along the link on the workflow diagram.
         */
        abstract val bendPointsArray: Array<Point>

    }

    /**
     * A task with assignment settings (required role, condition, release), references to an
     * application, entity and stepper, a MyTasksConfiguration, notification switches and a keyed
     * list of outgoing transitions, unlike Automation's single one.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val label: String = orDefault(name.labelify(), ""),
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
    ) : Task() {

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

        // Transitions indexed by their name
        @Transient
         private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

        val transitionsArray : Array<UserTaskTransition>
            get() = transitions.toTypedArray()

         override fun _clone(): UserTask {
            return this.copy().also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

         override fun withName(name: String): UserTask {
            return copy(name = name.trim()).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

         override fun withLabel(label: String): UserTask {
            return copy(label = label.trim()).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

         override fun withIcon(icon: String): UserTask {
            return copy(icon = icon.trim()).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        fun withApplication(application: ModelObjectRef<Any>): UserTask {
            return copy(application = application).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask {
            return copy(assigneeRequiredRole = assigneeRequiredRole).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        /**
         * The assignee condition is stored untrimmed.
         */
        fun withAssigneeCondition(assigneeCondition: String): UserTask {
            return copy(assigneeCondition = assigneeCondition).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask {
            return copy(assigneeCanRelease = assigneeCanRelease).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        fun withTaskType(taskType: UserTaskType): UserTask {
            return copy(taskType = taskType).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        fun withEntity(entity: ModelObjectRef<Any>): UserTask {
            return copy(entity = entity).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        fun withStepper(stepper: ModelObjectRef<Any>): UserTask {
            return copy(stepper = stepper).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask {
            return copy(myTasksConfiguration = myTasksConfiguration).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        fun withTransitions(transitions: List<UserTaskTransition>): UserTask {
            return copy(transitions = transitions).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask {
            return copy(transitions = transitions.toList()).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }

        /**
         * Replaces transitions by name and keeps their order. A transition renamed beforehand only
         * matches a transition that already has the new name.
         */
        fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask {
            return copy(transitions = transitions.map { old -> if (old.name == transitionsItem.name) transitionsItem else old }).also { it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues}
        }


        companion object;

        /**
         * A taken name makes check throw IllegalStateException before the type string is examined.
         */
        public fun withNewTransitionsItem(type: String, name: String): UserTask {
          check(transitions.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
          // The when is used as a statement. The success branch leaves the function with return
          // inside let, and the else branch throws, which is why no trailing return is needed.
          when (type) {
            "WorkflowDefinition.UserTaskTransition" -> UserTaskTransition(name = name).let { return copy(
                    transitions = transitions + it,
                  ).apply {
                    _externalComputedValues = this@UserTask._externalComputedValues
                    _internalComputedValues = this@UserTask._internalComputedValues
                  } }
            else -> error("$type: unexpected type for transitions")
          }
        }

        public fun withoutTransitionsItem(name: String): UserTask = copy(
            transitions = transitions.filter { it.name != name },
          ).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
          }

        public fun getTransitionsItem(name: String): UserTaskTransition? = transitionsByKey[name]

        public override fun withPosition(position: Point): UserTask = copy(
            position = position,
          ).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
          }

        public fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean): UserTask = copy(
            enableCandidateNotifications = enableCandidateNotifications,
          ).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
          }

        public fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean): UserTask = copy(
            enableAssigneeNotifications = enableAssigneeNotifications,
          ).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
          }
    }

    /**
     * Transition of a workflow step that is taken from a user task.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    public data class UserTaskTransition(
      /**
       * The step the transition leads to.
       */
      public override val toStep: ModelObjectRef<Any>? = null,
      /**
       * The relative position of the label on the line that includes the transition lines to be
       * drawn.
       */
      public override val labelDistance: Double = orDefault(0.5, 0.0),
      /**
       * The perpendicular distance between the label and the line that includes the transition
       * lines to be drawn.
       */
      public override val labelOffset: Double = 0.0,
      /**
       * The list of bend points for this workflow transition.
       */
      public override val bendPoints: List<Point> = emptyList(),
      /**
       * The name of the transition.
       */
      public val name: String = "",
      /**
       * The label of the transition. If the label is not provided, the labelified transition name
       * is used.
       */
      public override val label: String = orDefault(labelify(name), ""),
      /**
       * The icon of the transition.
       */
      public val icon: String? = null,
      /**
       * The role required to take this user task transition.
       */
      public val requiredRole: ModelObjectRef<Any>? = null,
      public val userTaskCompletionRequired: Boolean = orDefault(true, false),
      /**
       * The behaviour to apply when this transition is followed.
       */
      public val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
      /**
       * Show a wait modal dialog when the transition is being processed.
       */
      public val showWaitDialog: Boolean = orDefault(true, false),
      /**
       * The optional parameters.
       */
      public val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition(), Labeled {
      /**
       * Holders for the only transition here with its own icon, required role and transition
       * parameters. These holders are left out of the equals declared below.
       */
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

      override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

      public override fun _clone(): UserTaskTransition = copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * The step the transition leads to.
       */
      public override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition =
          copy(toStep = toStep).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }

      /**
       * The relative position of the label on the line that includes the transition lines to be
       * drawn.
       */
      public override fun withLabelDistance(labelDistance: Double): UserTaskTransition =
          copy(labelDistance = labelDistance).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }

      /**
       * The perpendicular distance between the label and the line that includes the transition
       * lines to be drawn.
       */
      public override fun withLabelOffset(labelOffset: Double): UserTaskTransition =
          copy(labelOffset = labelOffset).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }

      /**
       * The name of the transition.
       */
      public fun withName(name: String): UserTaskTransition = copy(name = name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * The label of the transition. If the label is not provided, the labelified transition name
       * is used.
       */
      public fun withLabel(label: String): UserTaskTransition = copy(label = label.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * The icon of the transition.
       */
      public fun withIcon(icon: String): UserTaskTransition = copy(icon = icon.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * The role required to take this user task transition.
       */
      public fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition =
          copy(requiredRole = requiredRole).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }

      public fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean):
          UserTaskTransition = copy(userTaskCompletionRequired = userTaskCompletionRequired).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }

      /**
       * The behaviour to apply when this transition is followed.
       */
      public
          fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition
          = copy(behaviorOnTransition = behaviorOnTransition).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Show a wait modal dialog when the transition is being processed.
       */
      public fun withShowWaitDialog(showWaitDialog: Boolean): UserTaskTransition =
          copy(showWaitDialog = showWaitDialog).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }

      /**
       * The optional parameters.
       */
      public fun withTransitionParameters(
        transitionParameters: UserTaskTransitionParameters
      ): UserTaskTransition = copy(transitionParameters = transitionParameters).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * The list of bend points for this workflow transition.
       */
      public override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition =
          copy(bendPoints = bendPoints).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }

      /**
       * The list of bend points for this workflow transition.
       */
      public override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition =
          copy(bendPoints = bendPoints.toList()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
          }

      /**
       * The list of bend points for this workflow transition.
       */
      public override val bendPointsArray: Array<Point> get() = bendPoints.toTypedArray()

        /**
         * Hand-written equality over all twelve constructor properties, with the computed-value
         * holders left out. The two Double fields are compared with compareTo, which treats NaN as
         * equal to NaN and 0.0 as different from -0.0, unlike == on Double values.
         */
        override operator fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WorkflowDefinition.UserTaskTransition) return false
            if (toStep != other.toStep) return false
            // For example, labelDistance 0.0 against -0.0 gives a non-zero compareTo, so two
            // transitions that differ only in that sign are not equal.
            if (labelDistance.compareTo(other.labelDistance) != 0) return false
            if (labelOffset.compareTo(other.labelOffset) != 0) return false
            if (bendPoints != other.bendPoints) return false
            if (name != other.name) return false
            if (label != other.label) return false
            if (icon != other.icon) return false
            if (requiredRole != other.requiredRole) return false
            if (userTaskCompletionRequired != other.userTaskCompletionRequired) return false
            if (behaviorOnTransition != other.behaviorOnTransition) return false
            if (showWaitDialog != other.showWaitDialog) return false
            if (transitionParameters != other.transitionParameters) return false
            return true
        }
    }

    /**
     * Per-transition counterpart of StartupParametersDefinition with partly different defaults.
     * Here the description and priority flags default to false, and only the comment and
     * attachment flags have true-based defaults. There is no showWaitDialog; that flag is on
     * UserTaskTransition itself.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = orDefault(true, false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = orDefault(true, false),
        val attachmentParamRequired: Boolean = false,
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

        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

        override fun _clone(): UserTaskTransitionParameters = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Each with* copy keeps the computed values of this instance.
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransitionParameters =
            copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransitionParameters =
            copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransitionParameters =
            copy(descriptionParamSupported = descriptionParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransitionParameters =
            copy(commentParamSupported = commentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransitionParameters =
            copy(commentParamRequired = commentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransitionParameters =
            copy(priorityParamSupported = priorityParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransitionParameters =
            copy(dueDateParamSupported = dueDateParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransitionParameters =
            copy(dueDateParamRequired = dueDateParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransitionParameters =
            copy(attachmentParamSupported = attachmentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransitionParameters =
            copy(attachmentParamRequired = attachmentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
    }

    /**
     * A name and an expression, keyed by name in Automation.workflowMetadataChanges. Unlike most
     * string fields here, expression is non-null and defaults to an empty string.
     */
    @Serializable
    @SerialName("WorkflowMetadataChange")
    data class WorkflowMetadataChange(
      /** The name of the metadata */
      val name: String = "",

      /** The expression to be evaluated */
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

      override fun _type(): String = "WorkflowDefinition.WorkflowMetadataChange"

      // Copies keep the computed values of the original
      override fun _clone(): WorkflowMetadataChange = copy().apply {
        _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
        _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
      }

      /**
       * The name is the key used by the Automation lookups, so renaming changes which item
       * withWorkflowMetadataChangesItem will replace.
       */
      fun withName(name: String): WorkflowMetadataChange = copy(name = name.trim()).apply {
        _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
        _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
      }

      /**
       * The expression is stored untrimmed.
       */
      fun withExpression(expression: String): WorkflowMetadataChange = copy(expression = expression).apply {
        _externalComputedValues = this@WorkflowMetadataChange._externalComputedValues
        _internalComputedValues = this@WorkflowMetadataChange._internalComputedValues
      }
    }
}
