/*
 * Models a workflow definition as a tree of serializable data classes: root entities, a list of
 * sealed Step subtypes, general properties and a retention policy, with nested classes for tasks,
 * branches and transitions. Constructor properties are vals, so every with*, set* and _clone
 * method builds a new instance through copy() and then hands it the source's transient computed
 * values, which a fresh instance would otherwise hold empty. Named collections are lists read
 * through private maps rebuilt from the list in each new instance. The file-level annotation makes
 * each Any type argument, as in ModelObjectRef<Any>, use the contextual serializer looked up in
 * the serializers module.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_009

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

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    val workflowAdminRole: ModelObjectRef<Any>? = null,
    val rootEntities: List<DataAuthoringRootEntityDefinition> = listOf(),
    val steps: List<Step> = listOf(),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val retentionPolicy: RetentionPolicy = RetentionPolicy(),
) : VersionedModelObject(), Labeled {

  /**
   * A body property rather than a constructor parameter, so copy() never takes it and each
   * instance built by the constructor or by copy() holds major 1 and minor 9. It is encoded under
   * the key x-spec-version instead of its Kotlin name.
   */
  @SerialName("x-spec-version")
  override val _specVersion: Version =
      Version(
          major = 1,
          minor = 9,
      )

  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

  /**
   * External computed values keyed by String, handled like the internal set: never encoded, empty
   * in a new instance and carried across copies by hand. The externalComputedValues getter at the
   * end of the class exposes this map without a setter.
   */
  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

  /**
   * Index of rootEntities by name, built once from the list when the instance is created. Both are
   * vals and every change yields a new instance, so the map always reflects this instance's list.
   * associateBy keeps the last element per key: for [a1, b, a2] where a1 and a2 share the name
   * "a", getRootEntitiesItem("a") returns a2.
   */
  @Transient
  private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy {
      it.name }

  /**
   * Index of the top-level steps only. Steps held inside a ParallelBlock's branches are not in it,
   * so getStepsItem cannot reach them; each Branch keeps its own index. The same last-one-wins
   * rule applies to repeated names as in rootEntitiesByKey.
   */
  @Transient
  private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

  /**
   * These model hooks are declared to return Nothing: error() throws IllegalStateException with
   * the message "Not implemented", so a caller reaching any of them ends with that exception and
   * the compiler treats code after the call as unreachable. The same holds for the next five
   * overrides.
   */
  override fun _constraints(): Nothing = error("Not implemented")

  override fun _externalConstraints(): Nothing = error("Not implemented")

  override fun _fieldsMetadata(): Nothing = error("Not implemented")

  override fun _externalComputedValues(): Nothing = error("Not implemented")

  override fun _transientId(): Nothing = error("Not implemented")

  override fun _uiComponent(location: String): Nothing = error("Not implemented")

  /**
   * The type tag of the root. The nested classes return "WorkflowDefinition." followed by their
   * class name, and those exact strings are what the withNew*Item methods accept in their type
   * parameter.
   */
  override fun _type(): String = "WorkflowDefinition"

  // Computed values are not constructor properties, so every copy carries them over explicitly.
  override fun _clone(): WorkflowDefinition = this.copy().apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Trims surrounding whitespace, so "  approval " is stored as "approval". Label and every other
   * property pass through copy() unchanged, including a label that was derived from the old name.
   * The new instance's stepsByKey and rootEntitiesByKey are rebuilt from the same lists.
   */
  fun withName(name: String): WorkflowDefinition = copy(
      name = name.trim(),
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Trims the label before storing it, unlike setLabel, which stores its argument as given: "
   * Approval " becomes "Approval" here but keeps its spaces through setLabel.
   */
  fun withLabel(label: String): WorkflowDefinition = copy(
      label = label.trim(),
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * The parameter is non-null, so this method can only set a role reference; setWorkflowAdminRole
   * takes a nullable argument and is the way to store null.
   */
  fun withWorkflowAdminRole(workflowAdminRole: ModelObjectRef<Any>): WorkflowDefinition = copy(
      workflowAdminRole = workflowAdminRole,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Stores the given GeneralProperties object as it is, with whatever computed values that object
   * already holds; only this definition's own values are copied onto the new definition.
   */
  fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition = copy(
      generalProperties = generalProperties,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Stores the given policy object as it is. To change one field, derive the policy first, for
   * example retentionPolicy.withRetentionDuration(30), and pass the result here.
   */
  fun withRetentionPolicy(retentionPolicy: RetentionPolicy): WorkflowDefinition = copy(
      retentionPolicy = retentionPolicy,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Replaces the list with no duplicate-name check, unlike withNewRootEntitiesItem. If two entries
   * share a name, getRootEntitiesItem on the result returns the later one, while
   * withRootEntitiesItem and withoutRootEntitiesItem act on both.
   */
  fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>): WorkflowDefinition =
      copy(
      rootEntities = rootEntities,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * toList() builds a new list from the array, so writing into the array after this call does not
   * alter the returned definition.
   */
  fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>): WorkflowDefinition =
      copy(
      rootEntities = rootEntities.toList(),
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Each read builds a fresh array from the list; writing into it never reaches the definition,
   * and two reads return distinct arrays.
   */
  val rootEntitiesArray: Array<DataAuthoringRootEntityDefinition>
      get() = rootEntities.toTypedArray()

  /**
   * Replaces every entry whose name equals the argument's name, keeping list order. For [a, b] and
   * an item named "b" the result is [a, b']; for an item named "c" nothing matches and the
   * contents stay [a, b], so this method never adds an entry.
   */
  fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition): WorkflowDefinition =
      copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it }).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Adds a root entity named name. The type argument must be exactly
   * "WorkflowDefinition.DataAuthoringRootEntityDefinition", the _type() of that class; any other
   * string, including the short "DataAuthoringRootEntityDefinition", throws IllegalStateException
   * naming the rejected type.
   */
  fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition {
      // The duplicate test runs before the type test, so a taken name with an unknown type reports
      // the duplicate-key message. check() throws IllegalStateException, the same exception type
      // error() uses for the bad type.
      check(rootEntities.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
      // The new entity is built from name alone, so its entity reference and semQLAlias take their
      // name-based defaults and its cardinality is the first constant of Cardinality; it is
      // appended after the existing entries.
      return when (type) {
        "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> copy(rootEntities = rootEntities + DataAuthoringRootEntityDefinition(name)).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }
        else -> error("$type: unexpected type for rootEntities")
      }
    }

  /**
   * Drops every entry with that name. If none has it, the result is a copy with the same list and
   * no exception is thrown.
   */
  fun withoutRootEntitiesItem(name: String): WorkflowDefinition = copy(rootEntities = rootEntities.filter { it.name != name }).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Map lookup on the index built at construction; returns null when no root entity has that name.
   */
  fun getRootEntitiesItem(name: String): DataAuthoringRootEntityDefinition? = rootEntitiesByKey[name]

  /**
   * Replaces the step list as given, with no check on names or step types, so step kinds that
   * withNewStepsItem refuses here, such as BranchStartEvent and BranchEndEvent, can still enter
   * through this method.
   */
  fun withSteps(steps: List<Step>): WorkflowDefinition = copy(
      steps = steps,
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Array form of withSteps; toList() separates the stored list from the caller's array.
   */
  fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(
      steps = steps.toList(),
    ).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

  /**
   * Builds a new array of the top-level steps on each read.
   */
  val stepsArray: Array<Step>
      get() = steps.toTypedArray()

  /**
   * Every step whose name equals stepsItem.name is replaced, even by a step of another subtype: a
   * Router named "review" replaces a UserTask named "review". With no match the list contents are
   * unchanged and nothing is added.
   */
  fun withStepsItem(stepsItem: Step): WorkflowDefinition = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it }).apply {
      this._externalComputedValues = this@WorkflowDefinition._externalComputedValues
      this._internalComputedValues = this@WorkflowDefinition._internalComputedValues
    }

    // Each modified copy keeps the computed values of the definition it was made from.
    fun setLabel(label: String): WorkflowDefinition = this.copy(label = label).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

    /**
     * Like withWorkflowAdminRole but the argument may be null, which clears the role. The set*
     * methods read the source through the outer this@WorkflowDefinition, while the unqualified
     * assignments inside also land on the copy, the innermost implicit receiver coming from apply.
     */
    fun setWorkflowAdminRole(workflowAdminRole: ModelObjectRef<Any>?): WorkflowDefinition = this.copy(workflowAdminRole = workflowAdminRole).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

    /**
     * Accepts six type strings for top-level steps: ParallelBlock, EndEvent, StartEvent, Router,
     * Automation and UserTask, each prefixed with "WorkflowDefinition.". BranchStartEvent and
     * BranchEndEvent are accepted only by Branch.withNewStepsItem. Unlike the other withNew*Item
     * methods, the duplicate test here reads stepsByKey and throws through error().
     */
    fun withNewStepsItem (type: String, name: String): WorkflowDefinition {
      // A taken name throws IllegalStateException before the type is examined, so adding a Router
      // named "start" fails when a StartEvent already has that name; names are unique across all
      // step subtypes, not per subtype.
      if (stepsByKey.containsKey(name)) error("Object with key 'name' already exists in this collection")

      // Each step is built from its name alone, so its other properties take their defaults:
      // position is Point() at x 0.0 and y 0.0, and a label, where the class has one, is derived
      // from the name in that constructor.
      val item = when (type) {
        "WorkflowDefinition.ParallelBlock" -> ParallelBlock(
          name = name
        )

        "WorkflowDefinition.EndEvent" -> EndEvent(
          name = name
        )

        "WorkflowDefinition.StartEvent" -> StartEvent(
          name = name
        )

        "WorkflowDefinition.Router" -> Router(
          name = name
        )

        "WorkflowDefinition.Automation" -> Automation(
          name = name
        )

        "WorkflowDefinition.UserTask" -> UserTask(
          name = name
        )

        else -> error("$type: unexpected type for steps")
      }
      // The new step goes to the end of the list, and the new instance's stepsByKey includes it.
      return this.copy(steps = steps + item).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}
    }

    /**
     * Removes every top-level step with that name; steps inside branches are untouched, and an
     * absent name yields an unchanged copy.
     */
    fun withoutStepsItem(name: String): WorkflowDefinition = this.copy(steps = steps.filterNot {it.name == name}).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

    /**
     * Looks up top-level steps only; returns null for a name that exists only inside a
     * ParallelBlock branch.
     */
    fun getStepsItem(name: String): Step? {
       return stepsByKey[name]
    }

    /**
     * Same effect as withGeneralProperties: the object is stored as given and this definition's
     * computed values are carried over.
     */
    fun setGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition = this.copy(generalProperties = generalProperties).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

    /**
     * Same effect as withRetentionPolicy.
     */
    fun setRetentionPolicy(retentionPolicy: RetentionPolicy): WorkflowDefinition = this.copy(retentionPolicy = retentionPolicy).apply { this@WorkflowDefinition.also { previous -> _externalComputedValues = previous._externalComputedValues ; _internalComputedValues = previous._internalComputedValues}}

    /**
     * A Task, and so a Step, that can sit in the definition's steps or in a Branch. It holds
     * references to an integration job and an application, a submit-user expression, failOnError,
     * fields typed with the Email* classes, and one outgoing AutomationTransition. Several
     * defaults pass a literal and a fallback through orDefault, such as 1000 and 0 for
     * recipientMaxCount.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
      override val name: String = "",
      override val label: String = labelify(name).orDefault(""),
      override val icon: String? = null,
      override val position: Point = Point(),

        val type: AutomationType? = null,

        val integrationJob: ModelObjectRef<Any>? = null,

        val submitUserExpression: String? = null,

        val application: ModelObjectRef<Any>? = null,

          val replyTo: String? = null,

          val senderName: String? = null,

          val to: List<EmailRecipientSource> = emptyList(),

          val recipientMaxCount:Int = 1000.orDefault(0),

          val customParameters: List<EmailCustomParameter> = emptyList(),

          val subject: String? = null,

          val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),

          val body: String? = null,

        val failOnError: Boolean = true.orDefault(false),

          val transition: AutomationTransition = AutomationTransition(),
    ) : Task() {



        /**
         * infix lets callers write automation withType t; like every with* here it returns a copy
         * and leaves this instance as it was.
         */
        infix fun withType(type: AutomationType) = copy(type = type).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Stores the reference as given; the parameter is non-null, so this cannot clear
         * integrationJob back to null.
         */
        infix fun withIntegrationJob(integrationJob: ModelObjectRef<Any>) =
            copy(integrationJob = integrationJob).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * The expression is stored untrimmed, unlike replyTo, senderName, subject and body, which
         * their with* methods trim.
         */
        infix fun withSubmitUserExpression(submitUserExpression: String) =
            copy(submitUserExpression = submitUserExpression).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withApplication(application: ModelObjectRef<Any>) =
            copy(application = application).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Trims before storing, so an argument of only spaces is stored as an empty string rather
         * than null.
         */
        infix fun withReplyTo(replyTo: String) =
            copy(replyTo = replyTo.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Trimmed like replyTo; the parameter is non-null, so senderName cannot be cleared through
         * this method.
         */
        infix fun withSenderName(senderName: String) =
            copy(senderName = senderName.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Replaces the recipient list without duplicate checks; toByKey in the new instance is
         * rebuilt from it, and getToItem returns the last source for a repeated name.
         */
        infix fun withTo(to: List<EmailRecipientSource>) =
            copy(to = to).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * toList() copies the array's elements into a new list, so later writes into the array do
         * not reach the automation.
         */
        fun withToArray(to: Array<EmailRecipientSource>) =
            copy(to = to.toList()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Returns a new array on every call; writes into it do not reach the to list.
         */
        fun getToArray() =
            to.toTypedArray()

        /**
         * Replaces every recipient source whose name equals toItem.name; with no match the list
         * keeps its contents and nothing is added.
         */
        infix fun withToItem(toItem: EmailRecipientSource): Automation =
            copy(to = to.map { if (it.name == toItem.name) toItem else it }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Appends an EmailRecipientSource built from name alone, so its sourceType is the first
         * constant of EmailRecipientSourceType and roleValue and semqlValue are null. The type
         * must be "WorkflowDefinition.EmailRecipientSource"; the name check runs first, so a taken
         * name fails with the duplicate message whatever the type.
         */
        fun withNewToItem(type: String, name: String): Automation {
            check(to.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.EmailRecipientSource" -> copy(to = to + EmailRecipientSource(name = name)).apply {
                    _externalComputedValues = this@Automation._externalComputedValues
                    _internalComputedValues = this@Automation._internalComputedValues
                }
                else -> error("${type}: unexpected type for to")
            }
        }

        /**
         * Removes every source with that name; an unknown name returns an unchanged copy.
         */
        infix fun withoutToItem(name: String) =
            copy(to = to.filterNot { it.name == name }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Reads the index built from to when this instance was created; null when no source has
         * the name.
         */
        infix fun getToItem(name: String): EmailRecipientSource? =
            toByKey[name]

        /**
         * Stores the count as given; no range is enforced here, so 0 or a negative value is
         * accepted.
         */
        infix fun withRecipientMaxCount(recipientMaxCount: Int) =
            copy(recipientMaxCount = recipientMaxCount).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Replaces customParameters without duplicate checks; customParametersByKey in the new
         * instance is rebuilt from the new list.
         */
        infix fun withCustomParameters(customParameters: List<EmailCustomParameter>) =
            copy(customParameters = customParameters).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * The array is copied into a new list by toList().
         */
        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>) =
            copy(customParameters = customParameters.toList()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * A fresh array on each call, detached from the stored list.
         */
        fun getCustomParametersArray() =
            customParameters.toTypedArray()

        /**
         * Every parameter whose name equals customParametersItem.name is replaced; no match leaves
         * the list as it was.
         */
        infix fun withCustomParametersItem(customParametersItem: EmailCustomParameter): Automation =
            copy(customParameters = customParameters.map { if (it.name == customParametersItem.name) customParametersItem else it }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Appends an EmailCustomParameter built from name alone: parameterType is the first
         * constant of EmailCustomParameterType, expression and rootEntity are null, and both
         * counts take their defaults. The type must be "WorkflowDefinition.EmailCustomParameter",
         * checked after the duplicate name.
         */
        fun withNewCustomParametersItem(type: String, name: String): Automation {
            check(customParameters.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.EmailCustomParameter" -> copy(customParameters = customParameters + EmailCustomParameter(name = name)).apply {
                    _externalComputedValues = this@Automation._externalComputedValues
                    _internalComputedValues = this@Automation._internalComputedValues
                }
                else -> error("${type}: unexpected type for customParameters")
            }
        }

        /**
         * Removes every parameter with that name; an absent name returns an unchanged copy.
         */
        infix fun withoutCustomParametersItem(name: String) =
            copy(customParameters = customParameters.filterNot { it.name == name }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Null when no custom parameter has that name.
         */
        infix fun getCustomParametersItem(name: String): EmailCustomParameter? =
            customParametersByKey[name]

        /**
         * Trims the subject; it cannot be set back to null here.
         */
        infix fun withSubject(subject: String) =
            copy(subject = subject.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Stores the given EmailContentType; the default came from HTML_PREFORMATTED passed
         * through orDefault.
         */
        infix fun withContentType(contentType: EmailContentType) =
            copy(contentType = contentType).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Trims the body before storing it.
         */
        infix fun withBody(body: String) =
            copy(body = body.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Stored as given; the default passes true through orDefault.
         */
        infix fun withFailOnError(failOnError: Boolean) =
            copy(failOnError = failOnError).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Overrides Step.withPosition with the narrower return type Automation inferred from
         * copy(), so callers holding an Automation keep that type.
         */
        override infix fun withPosition(position: Point) =
            copy(position = position).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Stores the given AutomationTransition as it is, together with any computed values it
         * already holds.
         */
        infix fun withTransition(transition: AutomationTransition) =
            copy(transition = transition).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        /**
         * Computed values of this step, empty in a fresh instance and copied by hand in each with*
         * and _clone; they are separate from the values of the definition that contains the step.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * External counterpart of the set above, with the same copy rule.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /** Recipient sources indexed by name. */
        @Transient
        private val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }

        /** Custom parameters indexed by name. */
        @Transient
        private val customParametersByKey: Map<String, EmailCustomParameter> =
            customParameters.associateBy { it.name }

        /**
         * Each hook throws IllegalStateException("Not implemented") through error(); the declared
         * Nothing return type tells the compiler no value comes back.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Matches the type string withNewStepsItem expects for Automation, both at the top level
         * and in a Branch.
         */
        override fun _type(): String = "WorkflowDefinition.Automation"

        // The copies keep the computed values of this instance.
        override fun _clone(): Automation =
            copy().apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Overrides Step.withName and Task's contract. It trims the name but keeps label, so a
         * label derived from the old name stays; a parent's withStepsItem compares names, so the
         * renamed copy no longer matches its old entry there.
         */
        override fun withName(name: String): Automation =
            copy(name = name.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Overrides Task.withLabel with return type Automation and trims the label.
         */
        override fun withLabel(label: String): Automation =
            copy(label = label.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        /**
         * Overrides Task.withIcon; the parameter is non-null, so icon cannot be reset to null this
         * way, and the value is trimmed.
         */
        override fun withIcon(icon: String): Automation =
            copy(icon = icon.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
    }

    /**
     * The single outgoing transition of an Automation. Besides the Transition members it has a
     * name, whose default passes "outgoing" through orDefault, and a nullable label derived from
     * name when constructed; withName does not recompute that label.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,

        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault(""),
        override val label: String? = labelify(name).orDefault("")
    ) : Transition(), Labeled {
        /**
         * Internal computed values, excluded from encoding and copied by every with* and _clone
         * below.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * External computed values, under the same rule.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Throws IllegalStateException("Not implemented"); the same holds for the next five hooks.
         */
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
         * Type tag of this transition; no withNew*Item method accepts it, since an Automation
         * holds exactly one transition rather than a list.
         */
        override fun _type(): String {
            return "WorkflowDefinition.AutomationTransition"
        }

        // The computed values are carried over to the copy.
        override fun _clone(): AutomationTransition = copy().apply {
            _externalComputedValues = this@AutomationTransition._externalComputedValues
            _internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        /**
         * Overrides Transition.withToStep. The parameter is non-null, so it sets the target step
         * but never clears it.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition = copy(toStep = toStep).apply {
            _externalComputedValues = this@AutomationTransition._externalComputedValues
            _internalComputedValues = this@AutomationTransition._internalComputedValues
        }

        /**
         * Stored as given, with no range check; the default passes 0.5 through orDefault.
         */
        override fun withLabelDistance(labelDistance: Double): AutomationTransition {
            return copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        /**
         * Stored as given; the default is 0.0.
         */
        override fun withLabelOffset(labelOffset: Double): AutomationTransition {
            return copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        /**
         * Not part of Transition, so it is reachable only on a value typed AutomationTransition.
         * Trims the name and keeps the label.
         */
        fun withName(name: String): AutomationTransition {
            return copy(name = name.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        /**
         * Trims the label; with a non-null parameter the nullable label cannot be set to null
         * here.
         */
        fun withLabel(label: String): AutomationTransition {
            return copy(label = label.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        /**
         * Replaces the bend points as given; their order is the list order.
         */
        override fun withBendPoints(bendPoints: List<Point>): AutomationTransition {
            return copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        /**
         * toList() copies the array into a new list.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition {
            return copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }
        }

        /**
         * Builds a fresh array on every read.
         */
        override val bendPointsArray: Array<Point> get() {
            return bendPoints.toTypedArray()
        }
    }

    /**
     * A named lane of a ParallelBlock holding its own step list. It is a ModelObject, not a Step,
     * so it cannot be placed in a steps list. Its steps are keyed by name separately from the
     * definition's top-level steps, so the same name may appear in both.
     */
    @Serializable
    @SerialName("Branch")
    public data class Branch (
        public val name: String = "",
        override val label: String = orDefault(labelify(name),""),
        public val icon: String? = null,
        public val steps: List<Step> = emptyList(),
    ) : ModelObject(), Labeled  {
        /**
         * Internal computed values of the branch, carried over by each copy method below.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Steps indexed by their name, for lookups by key
        @Transient private val stepsByKey: kotlin.collections.Map<String, Step> = steps.associateBy { it.name }

        /**
         * Throws IllegalStateException("Not implemented"), as do the next five hooks.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * The tag ParallelBlock.withNewBranchesItem accepts as its type argument.
         */
        override fun _type(): String = "WorkflowDefinition.Branch"
        /**
         * No return type is declared; it is inferred as Branch from copy().
         */
        override fun _clone() = this.copy().apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * Trims the name and keeps the label; ParallelBlock.withBranchesItem matches by name, so
         * the renamed branch no longer replaces its old entry there.
         */
        public fun withName(name: String): Branch = this.copy(name = name.trim()).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withLabel(label: String): Branch = this.copy(label = label.trim()).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * Trims the icon; the parameter is non-null, so icon cannot be cleared here.
         */
        public fun withIcon(icon: String): Branch = this.copy(icon = icon.trim()).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * Replaces the step list without checking names or types.
         */
        public fun withSteps(steps: List<Step>): Branch = this.copy(steps = steps).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * toList() copies the array into a new list.
         */
        public fun withStepsArray(steps: Array<Step>): Branch = this.copy(steps = steps.toList()).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * A new array on each read.
         */
        public val stepsArray: Array<Step>
            get() = steps.toTypedArray()

        /**
         * Replaces every step of this branch whose name equals stepsItem.name; with no match the
         * list keeps its contents.
         */
        public fun withStepsItem(stepsItem: Step): Branch= this.copy(steps = this.steps.map { if (it.name == stepsItem.name) stepsItem else it } ).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * Five step types are accepted inside a branch: UserTask, Router, Automation,
         * BranchStartEvent and BranchEndEvent, each with the "WorkflowDefinition." prefix;
         * ParallelBlock, StartEvent and EndEvent are refused with "unexpected type for steps".
         * Each is built by passing name as its first constructor argument, so the rest take
         * defaults.
         */
        public fun withNewStepsItem(type: String, name: String): Branch {
            // Duplicate test against this branch's steps only; a name used in another branch or at
            // the top level is accepted.
            check(!steps.any { it.name == name }) {"Object with key 'name' already exists in this collection"}
            val newItem: Step = when(type) {
                "WorkflowDefinition.UserTask" -> UserTask(name)
                "WorkflowDefinition.Router" -> Router(name)
                "WorkflowDefinition.Automation" -> Automation(name)
                "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name)
                "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name)
                else -> error("""${type}: unexpected type for steps""")
            }

            // The new step is appended after the branch's existing steps.
            return this.copy(steps = this.steps + newItem).apply {
                this._externalComputedValues = this@Branch._externalComputedValues
                this._internalComputedValues = this@Branch._internalComputedValues
            }
        }

        /**
         * Removes every step of this branch with that name; an absent name yields an unchanged
         * copy.
         */
        public fun withoutStepsItem(name: String): Branch = this.copy(steps = this.steps.filter { it.name != name }).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * Null when this branch has no step with that name.
         */
        public fun getStepsItem(name: String): Step? = stepsByKey[name]
    }

    /**
     * A Step with only a name and a position and no outgoing transition; Branch.withNewStepsItem
     * creates it by type string, the top-level withNewStepsItem does not.
     */
    @Serializable
    @SerialName("BranchEndEvent")
    @Suppress("unused")
    public data class BranchEndEvent(
            /** End event name */
            public override val name: String = "" , /** End event position on the workflow diagram */
            public override val position: Point = Point()
    ) : Step() {
        /**
         * Internal computed values, carried over by _clone and both with methods.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        /**
         * Throws IllegalStateException("Not implemented"), like the next five hooks.
         */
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
         * Tag accepted by Branch.withNewStepsItem.
         */
        override fun _type(): String = "WorkflowDefinition.BranchEndEvent"

        /**
         * The copy keeps this event's computed values.
         */
        override fun _clone(): BranchEndEvent =
                copy().apply {
                    _externalComputedValues = this@BranchEndEvent._externalComputedValues
                    _internalComputedValues = this@BranchEndEvent._internalComputedValues
                }

        /**
         * Make a copy of this [WorkflowDefinition.BranchEndEvent] with a different [name] value.
         */
        override fun withName(name: String): BranchEndEvent =
                copy(name = name.trim()).apply {
                    _externalComputedValues = this@BranchEndEvent._externalComputedValues
                    _internalComputedValues = this@BranchEndEvent._internalComputedValues
                }

        /**
         * Make a copy of this [WorkflowDefinition.BranchEndEvent] with a different [position] value.
         */
        override fun withPosition(position: Point): BranchEndEvent =
                copy(position = position).apply {
                    _externalComputedValues = this@BranchEndEvent._externalComputedValues
                    _internalComputedValues = this@BranchEndEvent._internalComputedValues
                }
    }

    /**
     * A Step with a name, a position and one StartEventTransition, the transition type StartEvent
     * also uses; only Branch.withNewStepsItem accepts its type string.
     */
    @Serializable
    @SerialName("BranchStartEvent")
    data class BranchStartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        /** [StartEventTransition] object providing settings for this transition. */
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step() {

        // Not serialized; carried over by hand into every modified copy.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * External computed values, paired with the internal set above.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Throws IllegalStateException("Not implemented"), as do the next five hooks.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Tag accepted by Branch.withNewStepsItem.
         */
        override fun _type(): String = "WorkflowDefinition.BranchStartEvent"

        /**
         * The copy keeps this event's computed values.
         */
        override fun _clone(): BranchStartEvent = copy().apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        /**
         * Trims the name; a Branch's withStepsItem matches by name, so the renamed copy no longer
         * matches its old entry.
         */
        override fun withName(name: String): BranchStartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        /**
         * Overrides Step.withPosition with return type BranchStartEvent.
         */
        override fun withPosition(position: Point): BranchStartEvent = copy(position = position).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        /**
         * Stores the given transition as it is.
         */
        fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(transition = transition).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }
    }


    /**
     * A child entity keyed by roleName that may hold further children of the same type, forming a
     * tree under a root entity. Its hooks throw IllegalStateException directly rather than through
     * error(); the exception type and message match the other classes.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf(),
        ): ModelObject() {
        override fun _constraints(): Nothing {
            throw IllegalStateException("Not implemented")
        }
        /**
         * Index of the direct children by roleName, built when the instance is created;
         * grandchildren are not in it, and the last child wins on a repeated roleName.
         */
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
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
        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"
        /**
         * Uses also, where it is the copy and this is the source; the apply form elsewhere reaches
         * the source through this@ClassName instead. Both leave the copy holding the same two
         * values.
         */
        override fun _clone(): DataAuthoringChildEntityDefinition = this.copy().also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        /**
         * Trims the roleName. A parent's withChildEntitiesItem matches by roleName, so a child
         * renamed here no longer replaces its old entry; replacing it there takes
         * withChildEntities, or removal followed by adding.
         */
        fun withRoleName(roleName: String) = copy(roleName = roleName.trim()).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        /**
         * Replaces the children without duplicate checks; the new instance's index is rebuilt from
         * them.
         */
        fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        /**
         * toList() copies the array into a new list.
         */
        fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>) = copy(childEntities = childEntities.toList()).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        /**
         * A fresh array on each read.
         */
        val childEntitiesArray: Array<DataAuthoringChildEntityDefinition>
            get() = childEntities.toTypedArray()
        /**
         * Replaces every child whose roleName matches; with no match nothing is added.
         */
        fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition) = copy(childEntities = childEntities.map {if (it.roleName == childEntitiesItem.roleName) childEntitiesItem else it}).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        /**
         * Adds a child built from roleName alone, with no children of its own; the type must be
         * "WorkflowDefinition.DataAuthoringChildEntityDefinition".
         */
        fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringChildEntityDefinition {
            check (childEntities.none { it.roleName == roleName }) { "Object with key 'roleName' already exists in this collection" }
            // The when is a statement: the first branch returns and the else branch throws, so
            // control never reaches the end of the function and no return is needed after it.
            when (type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> return copy(childEntities = childEntities + DataAuthoringChildEntityDefinition(roleName)).also {
                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }
                else -> throw IllegalStateException("$type: unexpected type for childEntities")
            }
        }
        /**
         * Removes every direct child with that roleName; an absent roleName yields an unchanged
         * copy.
         */
        fun withoutChildEntitiesItem(roleName: String) = copy(childEntities = childEntities.filterNot { it.roleName == roleName }).also {
            it._internalComputedValues = this._internalComputedValues
            it._externalComputedValues = this._externalComputedValues
        }
        /**
         * Looks only among direct children; a grandchild's roleName returns null.
         */
        fun getChildEntitiesItem(roleName: String) = childEntitiesByKey[roleName]
    }

    /**
     * A root entity of the workflow keyed by name. Its entity reference, built from listOf(name),
     * and its semQLAlias both derive from name through orDefault, and cardinality is the first
     * Cardinality constant. These defaults run only in the constructor, so withName later leaves
     * entity and semQLAlias based on the old name.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        /**
         * The name of the root entity
         */
        val name: String = "",
        /**
         * The entity of this root entity.
         */
        val entity: ModelObjectRef<Any> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
        /**
         * The cardinality of this root entity.
         */
        val cardinality: Cardinality = Cardinality.values().first(),
        /**
         * The SemQL alias for this root entity in a workflow.
         */
        val semQLAlias: String = orDefault(name, ""),
        /**
         * The display card of this root entity, if any.
         */
        val displayCard: ModelObjectRef<Any>? = null,
        /**
         * The child entity definitions of the root entity.
         */
        val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {
        /**
         * Internal computed values, copied into every copy below.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        /**
         * External computed values, under the same rule.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Child entities indexed by role name
        @Transient
        private val childEntitiesByKey = childEntities.associateBy { it.roleName }

        /**
         * Throws IllegalStateException("Not implemented"), as do the next five hooks.
         */
        public override fun _constraints(): Nothing {
            error("Not implemented")
        }

        public override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        public override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        public override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        public override fun _transientId(): Nothing {
            error("Not implemented")
        }

        public override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        /**
         * Tag accepted by WorkflowDefinition.withNewRootEntitiesItem.
         */
        public override fun _type(): String {
            return "WorkflowDefinition.DataAuthoringRootEntityDefinition"
        }
        /**
         * The copy keeps this entity's computed values.
         */
        public override fun _clone(): DataAuthoringRootEntityDefinition {
            return copy().also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        /**
         * Trims the name; entity and semQLAlias are passed through unchanged, and the definition's
         * withRootEntitiesItem matches by the new name.
         */
        public fun withName(name: String): DataAuthoringRootEntityDefinition {
            return copy(name = name.trim()).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        /**
         * Non-null parameter; the entity reference is replaced, never cleared.
         */
        public fun withEntity(entity: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition {
            return copy(entity = entity).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        /**
         * Stores the chosen Cardinality.
         */
        public fun withCardinality(cardinality: Cardinality): DataAuthoringRootEntityDefinition {
            return copy(cardinality = cardinality).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        /**
         * Trims the alias before storing it.
         */
        public fun withSemQLAlias(semQLAlias: String): DataAuthoringRootEntityDefinition {
            return copy(semQLAlias = semQLAlias.trim()).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        /**
         * Sets the display card; the non-null parameter means it cannot be cleared through this
         * method.
         */
        public fun withDisplayCard(displayCard: ModelObjectRef<Any>): DataAuthoringRootEntityDefinition {
            return copy(displayCard = displayCard).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        /**
         * Replaces the children without duplicate checks.
         */
        public fun withChildEntities(childEntities: List<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        /**
         * toList() copies the array into a new list.
         */
        public fun withChildEntitiesArray(childEntities: Array<DataAuthoringChildEntityDefinition>): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.toList()).also {
                it._externalComputedValues = this@DataAuthoringRootEntityDefinition._externalComputedValues
                it._internalComputedValues = this@DataAuthoringRootEntityDefinition._internalComputedValues
            }
        }

        /**
         * A fresh array on every call.
         */
        public fun getChildEntitiesArray(): Array<DataAuthoringChildEntityDefinition> {
            return childEntities.toTypedArray()
        }

        /**
         * Looks only among direct children; null when absent.
         */
        public fun getChildEntitiesItem(roleName: String): DataAuthoringChildEntityDefinition? {
            return childEntitiesByKey[roleName]
        }

        /**
         * Builds the copy into a local and assigns the computed values to it afterwards, with the
         * same effect as the also form used elsewhere. Every child whose roleName matches is
         * replaced; with no match nothing is added.
         */
        public fun withChildEntitiesItem(childEntitiesItem: DataAuthoringChildEntityDefinition): DataAuthoringRootEntityDefinition {
            val copy = copy(
                childEntities = childEntities.map { ref ->
                    if (ref.roleName == childEntitiesItem.roleName) {
                        childEntitiesItem
                    } else {
                        ref
                    }
                }
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        public fun withNewChildEntitiesItem(type: String, roleName: String): DataAuthoringRootEntityDefinition {
            // firstOrNull == null passes only when no child has that roleName, the same test
            // none() performs elsewhere.
            check(childEntities.firstOrNull { it.roleName == roleName } == null) { "Object with key 'roleName' already exists in this collection" }
            when(type) {
                "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> {
                    // The new child is built from roleName alone and appended at the end.
                    val childEntitiesItem = DataAuthoringChildEntityDefinition(roleName)
                    return copy(childEntities = childEntities + childEntitiesItem).also {
                        it._externalComputedValues = _externalComputedValues
                        it._internalComputedValues = _internalComputedValues
                    }
                }
                else -> error("$type: unexpected type for childEntities")
            }
        }
        /**
         * Removes every child with that roleName; an absent roleName yields an unchanged copy.
         */
        public fun withoutChildEntitiesItem(roleName: String): DataAuthoringRootEntityDefinition {
            return copy(childEntities = childEntities.filter { it.roleName != roleName }).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
    }


    /**
     * A named parameter of an Automation's customParameters. parameterType defaults to the first
     * EmailCustomParameterType constant; maxRecordCount passes 1 through orDefault, and
     * maxChipsPerRow passes the enclosing class's private constant
     * DEFAULT_EMAIL_PARAMETER_MAX_CHIPS_PER_ROW, which is 3.
     */
    @Serializable @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
      val name: String = "",
      val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
      val expression: String? = null,
      val rootEntity: ModelObjectRef<@Contextual Any>? = null,
      val maxRecordCount: Int? = orDefault(1, 0),
      val maxChipsPerRow: Int? = orDefault(DEFAULT_EMAIL_PARAMETER_MAX_CHIPS_PER_ROW, 0),
    ) : ModelObject() {
      /**
       * Internal computed values, carried over by _clone and every with method.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      // These model object hooks are not supported for e-mail custom parameters
      override fun _constraints(): Nothing = error("Not implemented")

      override fun _externalConstraints(): Nothing = error("Not implemented")

      override fun _fieldsMetadata(): Nothing = error("Not implemented")

      override fun _externalComputedValues(): Nothing = error("Not implemented")

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      /**
       * Tag accepted by Automation.withNewCustomParametersItem.
       */
      override fun _type(): String {
        return "WorkflowDefinition.EmailCustomParameter"
      }

      /**
       * The copy keeps this parameter's computed values.
       */
      override fun _clone(): EmailCustomParameter = copy().apply {
        _externalComputedValues = this@EmailCustomParameter._externalComputedValues
        _internalComputedValues = this@EmailCustomParameter._internalComputedValues
      }

      /**
       * Trims the name; Automation.withCustomParametersItem matches by name, so the renamed copy
       * no longer replaces its old entry.
       */
      fun withName(name: String): EmailCustomParameter = copy(name = name.trim()).apply {
        _externalComputedValues = this@EmailCustomParameter._externalComputedValues
        _internalComputedValues = this@EmailCustomParameter._internalComputedValues
      }

        // The copies below keep this parameter's computed values.
        fun withParameterType(parameterType: EmailCustomParameterType) =
            copy(parameterType = parameterType)
                .apply {
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }

        /**
         * The expression is stored untrimmed; the non-null parameter means it cannot be cleared
         * here.
         */
        fun withExpression(expression: String) =
            copy(expression = expression)
                .apply {
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }

        /**
         * Non-null parameter, so rootEntity can be set but not cleared.
         */
        fun withRootEntity(rootEntity: ModelObjectRef<Any>) =
            copy(rootEntity = rootEntity)
                .apply {
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }

        /**
         * Stored as given, with no range check; the property is nullable but this method cannot
         * set null.
         */
        fun withMaxRecordCount(maxRecordCount: Int) =
            copy(maxRecordCount = maxRecordCount)
                .apply {
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }

        /**
         * Stored as given, with no range check.
         */
        fun withMaxChipsPerRow(maxChipsPerRow: Int) =
            copy(maxChipsPerRow = maxChipsPerRow)
                .apply {
                    _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                    _internalComputedValues = this@EmailCustomParameter._internalComputedValues
                }
    }

    /**
     * The constant is private to WorkflowDefinition yet readable from the nested
     * EmailCustomParameter, since nested classes see private members of the enclosing class; const
     * makes it a compile-time value.
     */
    companion object {
      private const val DEFAULT_EMAIL_PARAMETER_MAX_CHIPS_PER_ROW = 3
    }

    /**
     * A named recipient entry of an Automation's to list, with a sourceType defaulting to the
     * first EmailRecipientSourceType constant and two optional values, a role reference and a
     * SemQL string. Its transient fields are declared after the methods; only the order of
     * property initializers matters, not where methods sit.
     */
    @Serializable
    @SerialName("EmailRecipientSource")
    data class EmailRecipientSource(
      val name: String = "",
      val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first(),
      val roleValue: ModelObjectRef<@Contextual Any>? = null,
      val semqlValue: String? = null
    ) : ModelObject() {
      // Copies keep the computed values of the source object.
      override fun _clone(): EmailRecipientSource = copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Trims the name; Automation.withToItem matches by name, so the renamed copy no longer
       * replaces its old entry.
       */
      fun withName(name: String): EmailRecipientSource = copy(name = name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Stores the chosen source type; roleValue and semqlValue are left as they were.
       */
      fun withSourceType(sourceType: EmailRecipientSourceType): EmailRecipientSource = copy(sourceType = sourceType).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Non-null parameter, so the role reference can be set but not cleared.
       */
      fun withRoleValue(roleValue: ModelObjectRef<Any>): EmailRecipientSource = copy(roleValue = roleValue).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * The SemQL string is stored untrimmed.
       */
      fun withSemqlValue(semqlValue: String): EmailRecipientSource = copy(semqlValue = semqlValue).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
      }

      /**
       * Tag accepted by Automation.withNewToItem.
       */
      override fun _type(): String = "WorkflowDefinition.EmailRecipientSource"

      override fun _constraints(): Nothing = error("Not implemented")

      override fun _externalConstraints(): Nothing = error("Not implemented")

      override fun _fieldsMetadata(): Nothing = error("Not implemented")

      override fun _externalComputedValues(): Nothing = error("Not implemented")

      /**
       * Internal computed values, copied by each method above.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String): Nothing = error("Not implemented")
    }

    /**
     * A Step with only a name and a position; the top-level withNewStepsItem accepts its type
     * string, Branch.withNewStepsItem refuses it.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        override val name: String = "",
        override val position: Point = Point(),
    ) : Step() {
        /**
         * Internal computed values, carried over by every copy method below.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Throws IllegalStateException("Not implemented"), as do the next five hooks.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Uses also, so it is the copy; the return type EndEvent narrows Step.withPosition.
         */
        override fun withPosition(position: Point): EndEvent {
            return copy(position = position).also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }
        }

        /**
         * Trims the name; the return type is inferred as EndEvent.
         */
        override fun withName(name: String) =
            copy(name = name.trim())
                .also {
                    it._internalComputedValues = _internalComputedValues
                    it._externalComputedValues = _externalComputedValues
                }


        /**
         * The copy keeps this event's computed values.
         */
        override fun _clone() = copy().also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }

        /**
         * Tag accepted by the top-level withNewStepsItem.
         */
        override fun _type() = "WorkflowDefinition.EndEvent"
    }

    /**
     * Attachment limits of the workflow; the defaults pass 10000, 5 and "*" through orDefault. The
     * with methods store the numbers as given, with no range checks.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
      // Attachment settings
      // Maximum size for attachment files
      val attachmentMaxFileSize: Int = 10000.orDefault(0),
      // Maximum number of attachment files
      val attachmentMaxFileCount: Int = 5.orDefault(0),
      // Allowed MIME types; defaults to "*"
      val attachmentMimeTypes: String? = "*".orDefault(""),
    ): ModelObject() {
      @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
      @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      /**
       * Tag of the general properties object; it is a single value, not a list entry, so no
       * withNew*Item takes it.
       */
      override fun _type() = "WorkflowDefinition.GeneralProperties"

      /**
       * No return type is declared here; it is inferred from error() as Nothing, matching the
       * explicit Nothing of the other classes.
       */
      override fun _constraints() =
        error("Not implemented")

      override fun _externalConstraints() =
        error("Not implemented")

      override fun _fieldsMetadata() =
        error("Not implemented")

      override fun _externalComputedValues() =
        error("Not implemented")

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String) =
        error("Not implemented")

      /**
       * The copy keeps these properties' computed values.
       */
      public override fun _clone() =
        copy().also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

      /**
       * Stored as given; 0 or a negative size is not refused here.
       */
      fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int) =
        copy(
          attachmentMaxFileSize = attachmentMaxFileSize,
        ).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

      /**
       * Stored as given, with no range check.
       */
      fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int) =
        copy(
          attachmentMaxFileCount = attachmentMaxFileCount,
        ).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

      /**
       * Trims the value; the non-null parameter means it cannot be set to null.
       */
      fun withAttachmentMimeTypes(attachmentMimeTypes: String) =
        copy(
          attachmentMimeTypes = attachmentMimeTypes.trim(),
        ).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }
    }

    /**
     * Holds one optional collection reference; UserTask's myTasksConfiguration default is an
     * instance whose collection is null.
     */
    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
      val collection: ModelObjectRef<@Contextual Any>? = null
    ) : ModelObject() {
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

      override fun _type() = "WorkflowDefinition.MyTasksConfiguration"

      /**
       * The copy keeps this configuration's computed values.
       */
      override fun _clone() = copy().apply {
        _internalComputedValues = this@MyTasksConfiguration._internalComputedValues
        _externalComputedValues = this@MyTasksConfiguration._externalComputedValues
      }

      /**
       * Throws IllegalStateException("Not implemented"), as do the next five hooks.
       */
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
       * The non-null parameter sets the collection but cannot clear it.
       */
      fun withCollection(collection: ModelObjectRef<@Contextual Any>) =
              copy(collection = collection).apply {
                this._internalComputedValues = this@MyTasksConfiguration._internalComputedValues
                this._externalComputedValues = this@MyTasksConfiguration._externalComputedValues
              }

    }

    /**
     * A Step holding a list of Branch objects keyed by name and one ParallelBlockTransition; each
     * Branch keeps its own steps. The label default is derived from name in the constructor.
     */
    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
      override val name: String = "",
      override val position: Point = Point(),
      override val label: String = name.labelify().orDefault(""),
      val branches: List<Branch> = emptyList(),
      val transition: ParallelBlockTransition = ParallelBlockTransition()
    ) : Step(), Labeled {
      /**
       * Internal computed values, copied by each with method below.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

      /**
       * Index of branches by name, built when the instance is created; last one wins on a repeated
       * name.
       */
      @Transient
      private val branchesByKey: Map<String, Branch> = branches.associateBy { it.name }

      /**
       * Tag accepted by the top-level withNewStepsItem only.
       */
      override fun _type() = "WorkflowDefinition.ParallelBlock"

      /**
       * The copy keeps this block's computed values.
       */
      override fun _clone() = copy().apply {
        _internalComputedValues = this@ParallelBlock._internalComputedValues
        _externalComputedValues = this@ParallelBlock._externalComputedValues
      }

      /**
       * Throws IllegalStateException("Not implemented"), as do the next five hooks.
       */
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
       * Trims the name; label, branches and transition pass through unchanged.
       */
      override fun withName(name: String) = copy(name = name.trim()).apply {
        this._internalComputedValues = this@ParallelBlock._internalComputedValues
        this._externalComputedValues = this@ParallelBlock._externalComputedValues
      }

      /**
       * Not marked override: ParallelBlock is a Step but not a Task, so withLabel belongs to this
       * class alone.
       */
      fun withLabel(label: String) = copy(label = label.trim()).apply {
        this._internalComputedValues = this@ParallelBlock._internalComputedValues
        this._externalComputedValues = this@ParallelBlock._externalComputedValues
      }

      /**
       * Overrides Step.withPosition with return type ParallelBlock.
       */
      override fun withPosition(position: Point) = copy(position = position).apply {
        this._internalComputedValues = this@ParallelBlock._internalComputedValues
        this._externalComputedValues = this@ParallelBlock._externalComputedValues
      }

      /**
       * Stores the given transition object as it is.
       */
      fun withTransition(transition: ParallelBlockTransition) = copy(transition = transition).apply {
        this._internalComputedValues = this@ParallelBlock._internalComputedValues
        this._externalComputedValues = this@ParallelBlock._externalComputedValues
      }

      /**
       * Replaces the branches without duplicate checks.
       */
      fun withBranches(branches: List<Branch>) = copy(branches = branches).apply {
        this._internalComputedValues = this@ParallelBlock._internalComputedValues
        this._externalComputedValues = this@ParallelBlock._externalComputedValues
      }

      /**
       * toList() copies the array into a new list.
       */
      fun withBranchesArray(branches: Array<Branch>) = copy(branches = branches.toList()).apply {
        this._internalComputedValues = this@ParallelBlock._internalComputedValues
        this._externalComputedValues = this@ParallelBlock._externalComputedValues
      }

      /**
       * A fresh array on every call.
       */
      fun getBranchesArray(): Array<Branch> =
              this.branches.toTypedArray()

      // Replaces the branch that has the same name as the given one
      fun withBranchesItem(branchesItem: Branch) = copy(branches = branches.map {
        // Every branch whose name matches is replaced; the comparison is exact, so "A" and " A"
        // are different names, and with no match nothing is added.
        if (it.name == branchesItem.name) branchesItem
        else it
      }).apply {
        this._internalComputedValues = this@ParallelBlock._internalComputedValues
        this._externalComputedValues = this@ParallelBlock._externalComputedValues
      }

        /**
         * Adds a Branch built from name alone, with no steps. The only accepted type is
         * "WorkflowDefinition.Branch", tested with an if rather than when.
         */
        fun withNewBranchesItem(type: String, name: String): ParallelBlock {
            // A taken branch name throws IllegalStateException before the type is checked.
            check(branches.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            if (type == "WorkflowDefinition.Branch") {
                return copy(branches = branches + Branch(name)).also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }
            } else {
                error("$type: unexpected type for branches")
            }
        }

        /**
         * Removes every branch with that name; an absent name yields an unchanged copy.
         */
        fun withoutBranchesItem(name: String): ParallelBlock {
            return copy(branches = branches.filterNot { it.name == name }).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * Returns a [Branch] with a given [name],
         * or null if no such [Branch] is present
         *
         * @param name The [name][Branch.getName] of the [Branch] to look for
         */
        fun getBranchesItem(name: String) = branchesByKey[name]
    }

    // -------- Nested definitions:

    // Transition leaving a parallel block; holds a target step, label placement, bend points and a name.
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault("")

    ) : Transition() {

        /**
         * Computed values of this transition. Unlike AutomationTransition, this class has a name
         * but no label.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // ---------------- Methods --------------
        override fun _constraints(): Nothing {
            // Throws IllegalStateException("Not implemented"), as do the next five hooks.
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
         * Tag of this transition; a ParallelBlock holds one, so no withNew*Item takes it.
         */
        override fun _type(): String {
            return "WorkflowDefinition.ParallelBlockTransition"
        }

        /**
         * Both values are assigned inside also on one line, separated by a semicolon.
         */
        override fun _clone(): ParallelBlockTransition {
            return copy().also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        /**
         * The non-null parameter sets the target step but cannot clear it.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): ParallelBlockTransition {
            return copy(toStep = toStep).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        /**
         * Stored as given; the default passes 0.5 through orDefault.
         */
        override fun withLabelDistance(labelDistance: Double): ParallelBlockTransition {
            return copy(labelDistance = labelDistance).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        override fun withLabelOffset(labelOffset: Double): ParallelBlockTransition {
            return copy(labelOffset = labelOffset).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        /**
         * Not part of Transition, so callers need a ParallelBlockTransition reference; the name is
         * trimmed.
         */
        public fun withName(name: String): ParallelBlockTransition {
            return copy(name = name.trim()).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }
        /**
         * Replaces the bend points as given.
         */
        override fun withBendPoints(bendPoints: List<Point>): ParallelBlockTransition {
            return copy(bendPoints = bendPoints).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        /**
         * toList() copies the array into a new list.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): ParallelBlockTransition {
            return copy(bendPoints = bendPoints.toList()).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        /**
         * A fresh array on every read.
         */
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }

    /**
     * Coordinates used for step positions and transition bend points, each 0.0 by default. Data
     * class equality compares x and y only, so two points at the same coordinates are equal
     * whatever computed values they hold.
     */
    @SerialName("Point")
    @Serializable
    data class Point(val x: Double = 0.0, val y: Double = 0.0) : ModelObject() {
        /**
         * The private set on a private property changes nothing, since the setter is already
         * private; the copy methods below can still assign it because they are in the same class.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
            private set
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
            private set

        /**
         * Throws IllegalStateException("Not implemented"), as do the next five hooks.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Tag of a point value.
         */
        override fun _type(): String = "WorkflowDefinition.Point"

        /**
         * The copy keeps this point's computed values.
         */
        override fun _clone(): Point =
            this.copy().also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }

        /**
         * Returns a copy with the new x; y and the computed values are kept.
         */
        fun withX(x: Double): Point =
            copy(x = x).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        /**
         * Returns a copy with the new y; x and the computed values are kept.
         */
        fun withY(y: Double): Point =
            copy(y = y).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
    }

    /**
     * Conserver l'historique d'exécution de ce workflow. Ce paramétrage permet de définir une période de conservation par défaut pour ce workflow.
     *
     * @property retentionType Type de rétention de l'historique.
     * @property retentionDuration Nombre d'unités de temps de conservation de l'historique.
     * @property retentionTimeUnit Unité de temps utilisée pour spécifier la durée de conservation de l'historique.
     */
    @Serializable
    @SerialName("RetentionPolicy")
    public data class RetentionPolicy(
        val retentionType: RetentionType = RetentionType.FOREVER.orDefault(RetentionType.values().first()),
        val retentionDuration: Int? = null,
        val retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS.orDefault(RetentionTimeUnit.values().first()),
    ) : ModelObject() {

        /**
         * Defaults pass FOREVER and DAYS through orDefault, and retentionDuration starts as null.
         * The transient fields are declared at the bottom of the class; methods can use them
         * wherever they are declared.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Tag of the retention policy; it is a single value of the definition, not a list entry.
         */
        override fun _type(): String = "WorkflowDefinition.RetentionPolicy"

        /**
         * The backticks are plain identifier quoting; `_clone` is the same name as _clone.
         */
        override fun `_clone`(): RetentionPolicy = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * Stores the chosen RetentionType; duration and time unit are left as they were.
         */
        public fun `withRetentionType`(retentionType: RetentionType): RetentionPolicy =
            copy(retentionType = retentionType)
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        /**
         * Takes a non-null Int, so the nullable duration can be set but not cleared here; no range
         * check is applied.
         */
        public fun `withRetentionDuration`(retentionDuration: Int): RetentionPolicy =
            copy(retentionDuration = retentionDuration)
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        /**
         * Stores the chosen time unit without touching the duration.
         */
        public fun `withRetentionTimeUnit`(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy =
            copy(retentionTimeUnit = retentionTimeUnit)
                .also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }

        /**
         * External computed values of the policy, copied by each method above.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    }


    /**
     * A named transition of a Router, with a label derived from name at construction and an
     * optional condition string. Router keys its routes by this name.
     */
    @Serializable
    @SerialName("Route")
    public data class Route(

      override val toStep: ModelObjectRef<@Contextual Any>? = null,
      override val labelDistance: Double = 0.5.orDefault(0.0),
      override val labelOffset: Double = 0.0,
      override val bendPoints: List<Point> = emptyList(),

      public val name: String = "",

      override val label: String = name.labelify().orDefault(""),

      public val condition: String? = null,

      ) : Transition(), Labeled {

      /**
       * Internal computed values, copied by each with method below.
       */
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

      /**
       * Three of the hooks are declared here and the other three at the end of the class; member
       * order has no effect. Each throws IllegalStateException("Not implemented").
       */
      override fun _externalComputedValues(): Nothing = error("Not implemented")

      override fun _transientId(): Nothing = error("Not implemented")

      override fun _uiComponent(location: String): Nothing = error("Not implemented")

      /**
       * Tag accepted by Router.withNewRoutesItem.
       */
      override fun _type(): String = "WorkflowDefinition.Route"

      // Each copy keeps the computed values of the route it was made from.
      override fun _clone(): Route = copy().apply {
        _externalComputedValues = this@Route._externalComputedValues
        _internalComputedValues = this@Route._internalComputedValues
      }

      /**
       * The non-null parameter sets the target step but cannot clear it.
       */
      override fun withToStep(toStep: ModelObjectRef<Any>): Route = copy(toStep = toStep).apply {
        _externalComputedValues = this@Route._externalComputedValues
        _internalComputedValues = this@Route._internalComputedValues
      }

      /**
       * Stored as given; the default passes 0.5 through orDefault.
       */
      override fun withLabelDistance(labelDistance: Double): Route = copy(labelDistance = labelDistance).apply {
        _externalComputedValues = this@Route._externalComputedValues
        _internalComputedValues = this@Route._internalComputedValues
      }

      /**
       * Stored as given; the default is 0.0.
       */
      override fun withLabelOffset(labelOffset: Double): Route = copy(labelOffset = labelOffset).apply {
        _externalComputedValues = this@Route._externalComputedValues
        _internalComputedValues = this@Route._internalComputedValues
      }

      /**
       * Trims the name and keeps the label; Router.withRoutesItem matches by name, so the renamed
       * copy no longer replaces its old entry.
       */
      public fun withName(name: String): Route = copy(name = name.trim()).apply {
        _externalComputedValues = this@Route._externalComputedValues
        _internalComputedValues = this@Route._internalComputedValues
      }
      /**
       * Trims the label before storing it.
       */
      public fun withLabel(label: String): Route = copy(label = label.trim()).apply {
        _externalComputedValues = this@Route._externalComputedValues
        _internalComputedValues = this@Route._internalComputedValues
      }
      /**
       * The condition is stored untrimmed; the non-null parameter means it cannot be cleared here.
       */
      public fun withCondition(condition: String): Route = copy(condition = condition).apply {
        _externalComputedValues = this@Route._externalComputedValues
        _internalComputedValues = this@Route._internalComputedValues
      }

      /**
       * Replaces the bend points as given.
       */
      override fun withBendPoints(bendPoints: List<Point>): Route = copy(bendPoints = bendPoints).apply {
        _externalComputedValues = this@Route._externalComputedValues
        _internalComputedValues = this@Route._internalComputedValues
      }

      /**
       * toList() copies the array into a new list.
       */
      override fun withBendPointsArray(bendPoints: Array<Point>): Route = copy(bendPoints = bendPoints.toList()).apply {
        _externalComputedValues = this@Route._externalComputedValues
        _internalComputedValues = this@Route._internalComputedValues
      }

      /**
       * A fresh array on every read.
       */
      override val bendPointsArray: Array<Point>
        get() = bendPoints.toTypedArray()

        /**
         * Throws IllegalStateException("Not implemented"), like the two hooks after it.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")
    }

    /**
     * A Step whose outgoing transitions are a list of Route objects keyed by name, rather than a
     * single transition property. The label default is derived from name in the constructor.
     */
    @Serializable
    @SerialName("Router")
    public data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = labelify(name).orDefault(""),
        public val routes: List<Route> = emptyList()
    ) : Step(), Labeled {

        /**
         * Internal computed values, copied by each method below.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Index of routes by name, built when the instance is created; last one wins on a repeated
         * name.
         */
        @Transient
        private val routesByKey = this.routes.associateBy { it.name }

        /**
         * The hooks throw IllegalStateException directly, the same exception type and message
         * error() produces elsewhere.
         */
        override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")

        override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")

        override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")

        override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")

        override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")

        override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")

        /**
         * Tag accepted by both withNewStepsItem methods.
         */
        override fun _type(): String = "WorkflowDefinition.Router"

        /**
         * A fresh array on every read.
         */
        public val routesArray: Array<Route> get() = this.routes.toTypedArray()

        public override fun _clone(): Router = copy().also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        /**
         * Trims the name; label and routes pass through unchanged.
         */
        public override fun withName(name: String): Router = copy(name = name.trim()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        public fun withLabel(label: String): Router = copy(label = label.trim()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        public override fun withPosition(position: Point): Router = copy(position = position).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        /**
         * Replaces the routes without duplicate checks.
         */
        public fun withRoutes(routes: List<Route>): Router = copy(routes = routes).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        public fun withRoutesArray(routes: Array<Route>): Router = copy(routes = routes.toList()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        /**
         * Every route whose name matches routesItem.name is replaced; with no match nothing is
         * added.
         */
        public fun withRoutesItem(routesItem: Route): Router = copy(routes = this.routes.map {  if(it.name == routesItem.name) routesItem else it }).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        /**
         * Adds a Route built from name alone, with no condition. The duplicate test comes first,
         * then the type must be "WorkflowDefinition.Route"; both failures throw
         * IllegalStateException explicitly.
         */
        public fun withNewRoutesItem(type: String, name: String): Router {
             if (routes.any { it.name == name }) {
                 throw IllegalStateException("Object with key 'name' already exists in this collection")
             }
             if( type == "WorkflowDefinition.Route") {
                 val item = Route(
                         name = name
                 )
                 // The new route is appended after the existing ones.
                 return copy(routes = this.routes + item).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }
             }
             // Reached only when the type string is not "WorkflowDefinition.Route".
             throw IllegalStateException("$type: unexpected type for routes")
        }

        /**
         * Removes every route with that name; an absent name yields an unchanged copy.
         */
        public fun withoutRoutesItem(name:String): Router = copy(
                    routes = this.routes.filter { it.name != name }
        ).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        /**
         * Null when no route has that name.
         */
        public fun getRoutesItem(name:String): Route? = this.routesByKey[name]

    }

    /**
     * A Step holding an optional initiator role reference, a defaultPriority that passes NORMAL
     * through orDefault, a StartupContext, a StartupParametersDefinition and one
     * StartEventTransition. Its label is nullable and derived from name at construction.
     */
    @Serializable
    @SerialName("StartEvent")
    public data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = orDefault(labelify(name), ""),
        public val initiatorRequiredRole: ModelObjectRef<Any>? = null,
        public val defaultPriority: Priority = orDefault(Priority.NORMAL,Priority.values().first()),
        public val startupContext: StartupContext = StartupContext(),
        public val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        public val transition: StartEventTransition = StartEventTransition(),
    ) : Step(),
        Labeled {
        /**
         * Internal computed values, copied by each method below.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Throws IllegalStateException("Not implemented"), as do the next five hooks.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Tag accepted by the top-level withNewStepsItem only.
         */
        override fun _type(): String = "WorkflowDefinition.StartEvent"

        // Every copy carries over the computed values, which are not part of the copied properties.
        override fun _clone(): StartEvent = copy().apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Trims the name; label and the nested settings pass through unchanged.
         */
        override fun withName(name: String): StartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Trims the label; the non-null parameter means the nullable label cannot be set to null
         * here.
         */
        public fun withLabel(label: String): StartEvent = copy(label = label.trim()).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * The non-null parameter sets the role reference but cannot clear it.
         */
        public fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>): StartEvent =
            copy(initiatorRequiredRole = initiatorRequiredRole).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        /**
         * Stores the chosen Priority.
         */
        public fun withDefaultPriority(defaultPriority: Priority): StartEvent =
            copy(defaultPriority = defaultPriority).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        /**
         * Overrides Step.withPosition with return type StartEvent.
         */
        override fun withPosition(position: Point): StartEvent = copy(position = position).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }

        /**
         * Stores the given context object as it is.
         */
        public fun withStartupContext(startupContext: StartupContext): StartEvent =
            copy(startupContext = startupContext).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        /**
         * Stores the given parameters object as it is.
         */
        public fun withStartupParameters(startupParameters: StartupParametersDefinition): StartEvent =
            copy(startupParameters = startupParameters).apply {
                _externalComputedValues = this@StartEvent._externalComputedValues
                _internalComputedValues = this@StartEvent._internalComputedValues
            }

        /**
         * Stores the given transition object as it is.
         */
        public fun withTransition(transition: StartEventTransition): StartEvent = copy(transition = transition).apply {
            _externalComputedValues = this@StartEvent._externalComputedValues
            _internalComputedValues = this@StartEvent._internalComputedValues
        }
    }


    /**
     * The outgoing transition shared by StartEvent and BranchStartEvent; its name default passes
     * "outgoing" through orDefault, and it has no label.
     */
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault("")
    ) : Transition() {


        /**
         * Internal computed values, copied by each method below.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()


        /**
         * Each of the six hooks throws IllegalStateException("Not implemented").
         */
        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
        override fun _type(): String = "WorkflowDefinition.StartEventTransition"
        /**
         * The copy keeps this transition's computed values.
         */
        override fun _clone(): StartEventTransition = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }


        /**
         * The non-null parameter sets the target step but cannot clear it.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Stored as given; the default passes 0.5 through orDefault.
         */
        override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Stored as given; the default is 0.0.
         */
        override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Not part of Transition; trims the name.
         */
        fun withName(name: String): StartEventTransition = copy(name = name.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Replaces the bend points as given.
         */
        override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * toList() copies the array into a new list.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * A fresh array on every read.
         */
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }

    /**
     * How a workflow starts. contextType passes AUTHOR_FROM_NOTHING through orDefault and
     * selectionSourceType passes GOLDEN_DATA, so selectionSourceType is non-null by default even
     * though its type allows null; the two references and two condition strings start as null.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
      val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
      val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
      val selectionSourceType: SelectionSourceType? = SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
      val conditionOnSelection: String? = null,
      val toParentReference: ModelObjectRef<@Contextual Any>? = null,
      val conditionOnParent: String? = null,
    ) : ModelObject() {

      /*********************************************************************************************************************
       *                                                     FieldMetadata                                                 *
       *********************************************************************************************************************/

      @Transient private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
      /**
       * External computed values, copied by each with method and _clone below.
       */
      @Transient private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()


      /*********************************************************************************************************************
       *                                                 Internal Properties                                               *
       *********************************************************************************************************************/


      override fun _externalConstraints() = error("Not implemented")

      /**
       * No return type is declared; each hook's type is inferred from error() as Nothing.
       */
      override fun _constraints() = error("Not implemented")

      override fun _fieldsMetadata() = error("Not implemented")

      override fun _externalComputedValues() = error("Not implemented")

      override fun _transientId() = error("Not implemented")
      override fun _uiComponent(location: String) = error("Not implemented")
      /**
       * Tag of the startup context; it is a single value of a StartEvent, not a list entry.
       */
      override fun _type() = "WorkflowDefinition.StartupContext"

      /*********************************************************************************************************************
       *                                             toString() & copy() & equals()                                        *
       *********************************************************************************************************************/

      @Suppress("DuplicatedCode")
      fun withContextType(contextType: StartupContextType): StartupContext {
        // @Suppress("DuplicatedCode") only silences an IDE inspection; the method copies like the
        // others and keeps the computed values.
        return this.copy(contextType = contextType).apply {
          _externalComputedValues = this@StartupContext._externalComputedValues
          _internalComputedValues = this@StartupContext._internalComputedValues
        }
      }

      @Suppress("DuplicatedCode")
      fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext {
        // The non-null parameter sets the reference but cannot clear it.
        return this.copy(authoredEntity = authoredEntity).apply {
          _externalComputedValues = this@StartupContext._externalComputedValues
          _internalComputedValues = this@StartupContext._internalComputedValues
        }
      }

      @Suppress("DuplicatedCode")
      fun withSelectionSourceType(selectionSourceType: SelectionSourceType): StartupContext {
        // Non-null here, so the nullable selectionSourceType cannot be set to null through this
        // method.
        return this.copy(selectionSourceType = selectionSourceType).apply {
          _externalComputedValues = this@StartupContext._externalComputedValues
          _internalComputedValues = this@StartupContext._internalComputedValues
        }
      }

      @Suppress("DuplicatedCode")
      fun withConditionOnSelection(conditionOnSelection: String): StartupContext {
        // The condition is stored untrimmed.
        return this.copy(conditionOnSelection = conditionOnSelection).apply {
          _externalComputedValues = this@StartupContext._externalComputedValues
          _internalComputedValues = this@StartupContext._internalComputedValues
        }
      }

      @Suppress("DuplicatedCode")
      fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext {
        // The non-null parameter sets the reference but cannot clear it.
        return this.copy(toParentReference = toParentReference).apply {
          _externalComputedValues = this@StartupContext._externalComputedValues
          _internalComputedValues = this@StartupContext._internalComputedValues
        }
      }

      @Suppress("DuplicatedCode")
      fun withConditionOnParent(conditionOnParent: String): StartupContext {
        // The condition is stored untrimmed.
        return this.copy(conditionOnParent = conditionOnParent).apply {
          _externalComputedValues = this@StartupContext._externalComputedValues
          _internalComputedValues = this@StartupContext._internalComputedValues
        }
      }


      /**
       * The copy keeps this context's computed values.
       */
      override fun _clone(): StartupContext = this.copy().apply {
        _externalComputedValues = this@StartupContext._externalComputedValues
        _internalComputedValues = this@StartupContext._internalComputedValues
      }

    }

    /**
     * Parameters the user can enter when starting the workflow.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
      val descriptionParamSupported: kotlin.Boolean = true.orDefault(false),
      val commentParamSupported: kotlin.Boolean = true.orDefault(false),
      val commentParamRequired: kotlin.Boolean = false,
      val priorityParamSupported: kotlin.Boolean = true.orDefault(false),
      val dueDateParamSupported: kotlin.Boolean = false,
      val dueDateParamRequired: kotlin.Boolean = false,
      val nextTaskAssigneeSupported: kotlin.Boolean = false,
      val nextTaskAssigneeRequired: kotlin.Boolean = false,
      val attachmentParamSupported: kotlin.Boolean = true.orDefault(false),
      val attachmentParamRequired: kotlin.Boolean = false,
      val showWaitDialog: kotlin.Boolean = true.orDefault(false),
    ): ModelObject() {
      /**
       * Eleven flags for starting a workflow. Each with method sets one flag on its own; none ties
       * a Required flag to its Supported flag, so commentParamRequired true with
       * commentParamSupported false can be stored.
       */
      @Transient
      private var _internalComputedValues: kotlin.collections.Set<com.drarara.mdm.metamodel.ComputedValue.Internal> = setOf()
      @Transient
      private var _externalComputedValues: kotlin.collections.Map<String, com.drarara.mdm.metamodel.ComputedValue.External> = mapOf()
      /**
       * Tag of the parameters object; a StartEvent holds a single one.
       */
      override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

      /**
       * The copy keeps this object's computed values.
       */
      public override fun _clone(): StartupParametersDefinition = copy().also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}
      /**
       * Shows whether ''Description'' parameter should be supported when starting the Workflow.
       */
      public fun withDescriptionParamSupported(descriptionParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(descriptionParamSupported = descriptionParamSupported).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether ''Comment'' parameter should be supported when starting the Workflow.
       */
      public fun withCommentParamSupported(commentParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(commentParamSupported = commentParamSupported).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether ''Comment'' parameter is required when starting the Workflow.
       */
      public fun withCommentParamRequired(commentParamRequired: kotlin.Boolean): StartupParametersDefinition = this.copy(commentParamRequired = commentParamRequired).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether ''Priority'' parameter is supported when starting the Workflow.
       */
      public fun withPriorityParamSupported(priorityParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(priorityParamSupported = priorityParamSupported).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether ''Due Date'' parameter is supported when starting the Workflow.
       */
      public fun withDueDateParamSupported(dueDateParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(dueDateParamSupported = dueDateParamSupported).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether ''Due Date'' is required when starting the Workflow.
       */
      public fun withDueDateParamRequired(dueDateParamRequired: kotlin.Boolean): StartupParametersDefinition = this.copy(dueDateParamRequired = dueDateParamRequired).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether ''Next Task Assignee'' is supported when starting the Workflow.
       */
      public fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether ''Next Task Assignee'' parameter is required when starting the Workflow.
       */
      public fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: kotlin.Boolean): StartupParametersDefinition = this.copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether ''Attachment'' parameter is supported when starting the Workflow.
       */
      public fun withAttachmentParamSupported(attachmentParamSupported: kotlin.Boolean): StartupParametersDefinition = this.copy(attachmentParamSupported = attachmentParamSupported).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether ''Attachment'' parameter is required when starting the Workflow.
       */
      public fun withAttachmentParamRequired(attachmentParamRequired: kotlin.Boolean): StartupParametersDefinition = this.copy(attachmentParamRequired = attachmentParamRequired).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}

      /**
       * Shows whether the UI should show a wait dialog or not after the ''Start workflow'' is clicked.
       */
      public fun withShowWaitDialog(showWaitDialog: kotlin.Boolean): StartupParametersDefinition = this.copy(showWaitDialog = showWaitDialog).also { it._externalComputedValues = this._externalComputedValues
    it._internalComputedValues = this._internalComputedValues}
      /**
       * Each of the six hooks throws IllegalStateException("Not implemented").
       */
      override fun _externalComputedValues(): Nothing = error("Not implemented")
      override fun _constraints(): Nothing = error("Not implemented")
      override fun _externalConstraints(): Nothing = error("Not implemented")
      override fun _fieldsMetadata(): Nothing = error("Not implemented")
      override fun _transientId(): Nothing = error("Not implemented")
      override fun _uiComponent(location: String): Nothing = error("Not implemented")

    }

    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        /**
         * The name of the step.
         */
        abstract val name: String

        /**
         * Each subclass overrides this with its own class as the return type, so a caller holding
         * the concrete type keeps it.
         */
        abstract fun withName(name: String): Step

        /**
         * The position of the step in the developer user interface.
         */
        abstract val position: Point

        /**
         * Overridden the same way, with covariant return types.
         */
        abstract fun withPosition(position: Point): Step
    }

    /**
     * A task to be executed
     */
    @Serializable
    @SerialName("Task")
    sealed class Task : Step(), Labeled {

        /**
         * The name of the step.
         */
        abstract override val name: String

        /**
         * The position of the step in the developer user interface.
         */
        abstract override val position: Point

        /**
         * The label of the step.
         */
        abstract override val label: String

        /**
         * Automation and UserTask override this with their own return types.
         */
        abstract fun withLabel(label: String): Task

        /**
         * The client icon to be used.
         */
        abstract val icon: String?

        abstract fun withIcon(icon: String): Task
    }

    /**
     * A task performed by a user.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        /**
         * The name of the user task.
         */
        override val name: String = "",
        /**
         * The label of the user task.
         */
        override val label: String = orDefault(labelify(name), ""),
        /**
         * The client icon to be used.
         */
        override val icon: String? = null,
        /**
         * The position of the task in the user interface.
         */
        override val position: Point = Point(),
        /**
         * Name of the application to which this step is attached.
         */
        val application: ModelObjectRef<Any>? = null,
        val assigneeRequiredRole: ModelObjectRef<Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = orDefault(true, false),
        val taskType: UserTaskType = UserTaskType.values().first(),
        /**
         * Entity related by the step of workflow.
         */
        val entity: ModelObjectRef<Any>? = null,
        /**
         * Stepper attached to the step.
         */
        val stepper: ModelObjectRef<Any>? = null,
        /**
         * Settings of the myTasks.
         */
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        /**
         * Enables notifications for candidates.
         */
        val enableCandidateNotifications: Boolean = orDefault(true, false),
        /**
         * Enables notifications for assignees.
         */
        val enableAssigneeNotifications: Boolean = orDefault(true, false),
        val transitions: List<UserTaskTransition> = listOf()
    ) : Task() {
        /**
         * UserTask holds assignment rules (required role, condition, whether the assignee can
         * release), a taskType defaulting to the first UserTaskType constant, optional entity and
         * stepper references, a MyTasksConfiguration, two notification flags and named
         * transitions. Its internal computed values are copied by each method below.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * External computed values, under the same rule.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Index of transitions by name, built when the instance is created; last one wins on a
         * repeated name.
         */
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

        /**
         * Throws IllegalStateException("Not implemented"), as do the next five hooks.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Tag accepted by both withNewStepsItem methods.
         */
        override fun _type(): String = "WorkflowDefinition.UserTask"

        // Copies keep the computed values of the original.
        override fun _clone(): UserTask =
            copy().apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Trims the name and keeps the label. A parent's withStepsItem matches by name, so a task
         * renamed here no longer replaces its old entry; replacing it takes withoutStepsItem with
         * the old name and then withSteps.
         */
        override fun withName(name: String): UserTask =
            copy(name = name.trim()).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Overrides Task.withLabel with return type UserTask and trims the label.
         */
        override fun withLabel(label: String): UserTask =
            copy(label = label.trim()).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        // Each with* function returns a modified copy that keeps this task's computed values.
        public override fun withIcon(icon: String): UserTask = this.copy(icon = icon.trim()).apply out@ {
          // The lambda is labeled out@, so this@out is the copy apply runs on and this@UserTask is
          // the source; unqualified names would resolve to the copy too.
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * The non-null parameter sets the application reference but cannot clear it.
         */
        public fun withApplication(application: ModelObjectRef<Any>): UserTask =
            this.copy(application = application).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * The non-null parameter sets the role but cannot clear it.
         */
        public fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>):
            UserTask = this.copy(assigneeRequiredRole = assigneeRequiredRole).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * The condition is stored untrimmed.
         */
        public fun withAssigneeCondition(assigneeCondition: String): UserTask =
            this.copy(assigneeCondition = assigneeCondition).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Stored as given; the default passes true through orDefault.
         */
        public fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
            this.copy(assigneeCanRelease = assigneeCanRelease).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Stores the chosen UserTaskType.
         */
        public fun withTaskType(taskType: UserTaskType): UserTask =
            this.copy(taskType = taskType).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Sets the entity reference; it cannot be cleared here.
         */
        public fun withEntity(entity: ModelObjectRef<Any>): UserTask =
            this.copy(entity = entity).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Sets the stepper reference; it cannot be cleared here.
         */
        public fun withStepper(stepper: ModelObjectRef<Any>): UserTask =
            this.copy(stepper = stepper).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Stores the given configuration object as it is.
         */
        public fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask =
            this.copy(myTasksConfiguration = myTasksConfiguration).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Replaces the transitions without duplicate checks.
         */
        public fun withTransitions(transitions: List<UserTaskTransition>): UserTask =
            this.copy(transitions = transitions).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * toList() copies the array into a new list.
         */
        public fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask =
            this.copy(transitions = transitions.toList()).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * A fresh array on every call.
         */
        public fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()

        /**
         * Every transition whose name matches transitionsItem.name is replaced; with no match
         * nothing is added.
         */
        public fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
            this.copy(transitions = transitions.map { it ->
          if(it.name == transitionsItem.name) {
            transitionsItem
          } else {
            it
          }
        }).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Adds a UserTaskTransition built from name alone, with no target step. The duplicate test
         * runs first; the type must be "WorkflowDefinition.UserTaskTransition".
         */
        public fun withNewTransitionsItem(type: String, name: String): UserTask {
          check(transitions.none { it.name == name }) {
              "Object with key 'name' already exists in this collection"
           }
          // The when is the return value: the first branch yields the copy, and the else branch
          // throws IllegalStateException naming the rejected type.
          return when(type) {
            "WorkflowDefinition.UserTaskTransition" -> {
              val newItem = UserTaskTransition(name = name)
              this.copy(transitions = transitions + (newItem)).apply out@ {
                this@out._externalComputedValues = this@UserTask._externalComputedValues
                this@out._internalComputedValues = this@UserTask._internalComputedValues
              }
            }
            else -> throw IllegalStateException("$type: unexpected type for transitions")
          }

        }

        /**
         * Removes every transition with that name; an absent name yields an unchanged copy.
         */
        public fun withoutTransitionsItem(name: String): UserTask =
            this.copy(transitions = transitions.filter{ it ->
          it.name != name
        }).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Null when no transition has that name.
         */
        public fun getTransitionsItem(name: String): UserTaskTransition? =
            transitionsByKey[name]

        /**
         * Stored as given; the default passes true through orDefault.
         */
        public fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean): UserTask =
            this.copy(enableCandidateNotifications = enableCandidateNotifications).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Stored as given; the default passes true through orDefault.
         */
        public fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean): UserTask =
            this.copy(enableAssigneeNotifications = enableAssigneeNotifications).apply out@ {
              this@out._externalComputedValues = this@UserTask._externalComputedValues
              this@out._internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * Overrides Step.withPosition with return type UserTask.
         */
        public override fun withPosition(position: Point): UserTask = this.copy(position = position).apply out@
            {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

        /**
         * Compares every constructor property, the same set a generated data class equals would
         * compare, and ignores the transient computed values and transitionsByKey. hashCode is
         * still generated from the constructor properties, so equal tasks hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // UserTask is a final data class, so this test admits only UserTask instances.
            if (other !is UserTask) return false

            if (name != other.name) return false
            if (label != other.label) return false
            if (icon != other.icon) return false
            if (position != other.position) return false
            if (application != other.application) return false
            if (assigneeRequiredRole != other.assigneeRequiredRole) return false
            if (assigneeCondition != other.assigneeCondition) return false
            if (assigneeCanRelease != other.assigneeCanRelease) return false
            if (taskType != other.taskType) return false
            if (entity != other.entity) return false
            if (stepper != other.stepper) return false
            if (myTasksConfiguration != other.myTasksConfiguration) return false
            if (enableCandidateNotifications != other.enableCandidateNotifications) return false
            if (enableAssigneeNotifications != other.enableAssigneeNotifications) return false
            if (transitions != other.transitions) return false
            return true
        }
    }

    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        /**
         *  Destination step of the transition.
         */
        abstract val toStep: ModelObjectRef<Any>?

        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition

        /**
         * Distance between the label and the transition.
         */
        abstract val labelDistance: Double

        /**
         * Implementations store the value as given, with no range check.
         */
        abstract fun withLabelDistance(labelDistance: Double): Transition

        /**
         * Offset between the label and the transition.
         */
        abstract val labelOffset: Double

        /**
         * Implementations store the value as given.
         */
        abstract fun withLabelOffset(labelOffset: Double): Transition

        /**
         * List of bend points.
         */
        abstract val bendPoints: List<Point>

        /**
         * Implementations replace the whole list.
         */
        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        /**
         * Implementations copy the array into a new list.
         */
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition

        /**
         * Each implementation builds a fresh array on every read.
         */
        abstract val bendPointsArray: Array<Point>
    }

    /**
     * A named outgoing transition of a UserTask with a label derived from name, an optional icon
     * and required role, a completion flag, a behaviorOnTransition defaulting to the first
     * OnTransitionBehavior constant, a wait-dialog flag and its own UserTaskTransitionParameters.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val userTaskCompletionRequired: Boolean = true.orDefault(false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showWaitDialog: Boolean = true.orDefault(false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition(), Labeled {
        // Not serialized; each with* copy carries these over from the original.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * External computed values, copied by every method below.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Stored as given; the default passes 0.5 through orDefault.
         */
        override fun withLabelDistance(labelDistance: Double): UserTaskTransition {
            return this.copy(labelDistance = labelDistance).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Stored as given; the default is 0.0.
         */
        override fun withLabelOffset(labelOffset: Double): UserTaskTransition {
            return this.copy(labelOffset = labelOffset).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Trims the name and keeps the label; UserTask.withTransitionsItem matches by name, so the
         * renamed copy no longer replaces its old entry.
         */
        fun withName(name: String): UserTaskTransition {
            return this.copy(name = name.trim()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Trims the label before storing it.
         */
        fun withLabel(label: String): UserTaskTransition {
            return this.copy(label = label.trim()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Trims the icon; the non-null parameter means icon cannot be cleared here.
         */
        fun withIcon(icon: String): UserTaskTransition {
            return this.copy(icon = icon.trim()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Sets the required role; it cannot be cleared here.
         */
        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition {
            return this.copy(requiredRole = requiredRole).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Stored as given; the default passes true through orDefault.
         */
        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition {
            return this.copy(userTaskCompletionRequired = userTaskCompletionRequired).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Stores the chosen behavior.
         */
        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition {
            return this.copy(behaviorOnTransition = behaviorOnTransition).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Stored as given; the default passes true through orDefault.
         */
        fun withShowWaitDialog(showWaitDialog: Boolean): UserTaskTransition {
            return this.copy(showWaitDialog = showWaitDialog).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Stores the given parameters object as it is.
         */
        fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters): UserTaskTransition {
            return this.copy(transitionParameters = transitionParameters).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * Replaces the bend points as given.
         */
        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition {
            return this.copy(bendPoints = bendPoints).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * The fully qualified return type names this same class.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTaskTransition {
            return this.copy(bendPoints = bendPoints.toList()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * A fresh array on every read.
         */
        override val bendPointsArray: Array<Point> get() {
            return this.bendPoints.toTypedArray()
        }

        /**
         * Throws IllegalStateException("Not implemented"), as do the next five hooks.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Tag accepted by UserTask.withNewTransitionsItem.
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        /**
         * The copy keeps this transition's computed values.
         */
        override fun _clone(): UserTaskTransition = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * The non-null parameter sets the target step but cannot clear it.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition = copy(toStep = toStep).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }
    }



    /**
     * Ten flags for moving along a user task transition. Defaults differ from
     * StartupParametersDefinition: descriptionParamSupported and priorityParamSupported are plain
     * false here, while there they pass true through orDefault. No method links a Required flag to
     * its Supported flag.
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
    ): ModelObject() {

        /**
         * Exposes the private set without a setter; only this class's copy methods assign it.
         */
        val internalComputedValues: Set<ComputedValue.Internal>
            get() = this._internalComputedValues
        /**
         * Its value type is ComputedValue.External?, so this class's map may hold null values,
         * unlike the other classes' maps.
         */
        val externalComputedValues: Map<String, ComputedValue.External?>
            get() = this._externalComputedValues

        // Not serialized; the with* methods carry them over to the copy.
        @kotlinx.serialization.Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * Stores nullable external values, matching the getter above.
         */
        @kotlinx.serialization.Transient
        private var _externalComputedValues: Map<String, ComputedValue.External?> = emptyMap()

        /**
         * Sets one flag; the other nine and the computed values are kept.
         */
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransitionParameters {
            return copy(nextTaskAssigneeSupported=nextTaskAssigneeSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransitionParameters {
            return copy(nextTaskAssigneeRequired=nextTaskAssigneeRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(descriptionParamSupported=descriptionParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(commentParamSupported=commentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransitionParameters {
            return copy(commentParamRequired=commentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(priorityParamSupported=priorityParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(dueDateParamSupported=dueDateParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransitionParameters {
            return copy(dueDateParamRequired=dueDateParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransitionParameters {
            return copy(attachmentParamSupported=attachmentParamSupported).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransitionParameters {
            return copy(attachmentParamRequired=attachmentParamRequired).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * Throws IllegalStateException("Not implemented"), as do the next five hooks.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Tag of the parameters object; a UserTaskTransition holds a single one.
         */
        override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

        // The copy keeps the computed values of this instance.
        override fun _clone(): UserTaskTransitionParameters = copy().apply {
            _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
            _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
        }
    }


    /**
     * Read-only views of the definition's private computed values, declared after the nested
     * classes but members of WorkflowDefinition itself.
     */
    val internalComputedValues: Set<ComputedValue.Internal>
        get() = this._internalComputedValues

    /**
     * Typed with nullable values while the stored map has none; the assignment compiles because
     * Map is covariant in its value type.
     */
    val externalComputedValues: Map<String, ComputedValue.External?>
        get() = this._externalComputedValues
}
