package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Workflow definition whose field metadata, constraints and transient id are all fixed when the
 * object is constructed. Steps and transitions are keyed by each element's name; the on-transition
 * scripts have no key.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition public constructor(
  public val name: String,
  public val label: String,
  public val modeler: Modeler,
  public val enabled: Boolean,
  public val initialStep: ModelObjectRef<@Contextual Any>?,
  public val diagram: Diagram,
  public val steps: List<Step>,
  public val transitions: List<Transition>,
  public val onTransitionScripts: List<OnTransitionScript>
) : VersionedModelObject() {
  /**
   * Returns a property declared further down the class body, so it is set only after the
   * superclass constructor has run.
   */
  override fun get_transientId(): String = _transientId

  /**
   * Never null once construction completes, despite the nullable return type. The set is always
   * empty here.
   */
  override fun get_constraints(): Set<Constraint.Internal.Custom>?  = _constraints

  override fun get_externalConstraints(): Set<Constraint.External.Custom>?  = _externalConstraints

  /**
   * A snapshot built from the constructor values. The map keys match the property names.
   */
  override fun get_fieldsMetadata(): Map<String, ModelObjectMetadata.Field>  = _fieldsMetadata

  /**
   * Absolute prefix under which this definition can be referenced. The toStep and initialStep
   * prefixes point into its steps.
   */
  override fun getReferencableJsonPathPrefix(): String  = "//workflow:workflowDefinitions[*]"

  /**
   * Every flag defaults to false, so a default instance supports and requires no parameter. Each
   * Required flag is a separate value from its Supported flag.
   */
  @Serializable
  @SerialName("UserTaskTransitionParameters")
  public class UserTaskTransitionParameters public constructor(
    public val nextTaskAssigneeSupported: Boolean = false,
    public val nextTaskAssigneeRequired: Boolean = false,
    public val descriptionParamSupported: Boolean = false,
    public val commentParamSupported: Boolean = false,
    public val commentParamRequired: Boolean = false,
    public val priorityParamSupported: Boolean = false,
    public val dueDateParamSupported: Boolean = false,
    public val dueDateParamRequired: Boolean = false,
    public val attachmentParamSupported: Boolean = false,
    public val attachmentParamRequired: Boolean = false
  ) : ModelObject() {
    /**
     * Internal, calculated property.
     * @suppress(hidden)
     */
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Internal, calculated property.
     * @suppress(hidden)
     */
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    /**
     * Internal, calculated property.
     * @suppress(hidden)
     */
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Random 16 bytes decoded as text, generated per instance. Two instances with equal fields get
     * different ids.
     */
    override fun get_transientId(): String = _transientId

    override fun get_constraints(): Set<Constraint.Internal.Custom>?  = _constraints

    override fun get_externalConstraints(): Set<Constraint.External.Custom>?  = _externalConstraints
  }

  /**
   * Every parameter has a default, so a no-argument instance is possible. Defaults may only read
   * earlier parameters, so label must stay after name; with the default empty name it is derived
   * from "".
   */
  @Serializable
  @SerialName("UserTaskTransition")
  public class UserTaskTransition public constructor(
    override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    override val labelDistance: Double = orDefault(0.5, 0.0),
    override val labelOffset: Double = 0.0,
    override val bendPoints: List<Point> = emptyList(),
    public val name: String = "",
    public val label: String = orDefault(labelify(name), ""),
    public val icon: String? = null,
    public val requiredRole: ModelObjectRef<@Contextual Any>? = null,
    public val availableFromMyTasks: Boolean = false,
    public val userTaskCompletionRequired: Boolean = orDefault(true, false),
    public val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
    public val showContinuationDialog: Boolean = orDefault(true, false),
    public val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
  ) : Transition() {
    /**
     * Like the outer class, this returns a property initialised after the superclass constructor.
     */
    override fun get_transientId(): String = _transientId

    override fun get_constraints(): Set<Constraint.Internal.Custom>?  = _constraints

    override fun get_externalConstraints(): Set<Constraint.External.Custom>?  = _externalConstraints

    /**
     * The map is built once at construction. It holds the values as passed and does not track
     * later changes. behaviorOnTransition defaults to the first OnTransitionBehavior constant in
     * declaration order, so reordering that enum changes the default. The allowedValues lambda
     * reads the enum when it is called, not at construction.
     */
    override fun get_fieldsMetadata(): Map<String, ModelObjectMetadata.Field>  = _fieldsMetadata

    /**
     * Internal, calculated property.
     * @suppress(hidden)
     */
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Internal, calculated property.
     * @suppress(hidden)
     */
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    /**
     * Internal, calculated property.
     * @suppress(hidden)
     */
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Internal, calculated property describing the fields of this object.
     * @suppress(hidden)
     */
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "toStep" to ModelObjectMetadata.Field.Reference(name = "toStep",
          value = toStep,
          referencableJsonPathPrefix = "...steps[*]"),
      "labelDistance" to ModelObjectMetadata.Field.LiteralValue(name = "labelDistance",
          value = labelDistance, type = LiteralType.Number),
      "labelOffset" to ModelObjectMetadata.Field.LiteralValue(name = "labelOffset",
          value = labelOffset, type = LiteralType.Number),
      "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, null,
          listOf("WorkflowDefinition.Point"), bendPoints),
      "name" to ModelObjectMetadata.Field.LiteralValue(name = "name",
          value = name, type = LiteralType.String),
      "label" to ModelObjectMetadata.Field.LiteralValue(name = "label",
          value = label, type = LiteralType.String),
      "icon" to ModelObjectMetadata.Field.LiteralValue(name = "icon",
          value = icon, type = LiteralType.String),
      "requiredRole" to ModelObjectMetadata.Field.Reference(name = "requiredRole",
          value = requiredRole,
          referencableJsonPathPrefix = "//role:roles[*]"),
      "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue(name = "availableFromMyTasks",
          value = availableFromMyTasks, type = LiteralType.Boolean),
      "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue(name =
          "userTaskCompletionRequired", value = userTaskCompletionRequired, type = LiteralType.Boolean),
      "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue(name = "behaviorOnTransition",
          value = behaviorOnTransition,
          enumTypeJsonPath = "OnTransitionBehavior",
          allowedValues = {OnTransitionBehavior.values().toSet()}),
      "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(name = "showContinuationDialog",
          value = showContinuationDialog, type = LiteralType.Boolean),
      "transitionParameters" to ModelObjectMetadata.Field.ObjectValue(name = "transitionParameters",
          value = transitionParameters)
    )
  }

  /**
   * Internal, calculated property.
   * @suppress(hidden)
   */
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  /**
   * Internal, calculated property.
   * @suppress(hidden)
   */
  private val _constraints: Set<Constraint.Internal.Custom> = setOf()

  /**
   * Internal, calculated property.
   * @suppress(hidden)
   */
  private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  /**
   * Internal, calculated property describing the fields of this object.
   * @suppress(hidden)
   */
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(name = "name",
        value = name, type = LiteralType.String),
    "label" to ModelObjectMetadata.Field.LiteralValue(name = "label",
        value = label, type = LiteralType.String),
    "modeler" to ModelObjectMetadata.Field.EnumValue(name = "modeler", value = modeler,
        enumTypeJsonPath = "ecore:EEnum WorkflowDefinition.Modeler",
        allowedValues = {Modeler.values().toSet()}),
    "enabled" to ModelObjectMetadata.Field.LiteralValue(name = "enabled",
        value = enabled, type = LiteralType.Boolean),
    "initialStep" to ModelObjectMetadata.Field.Reference(name = "initialStep",
        value = initialStep,
        referencableJsonPathPrefix = "...steps[*]"),
    "diagram" to ModelObjectMetadata.Field.ObjectValue(name = "diagram",
        value = diagram),
    "steps" to ModelObjectMetadata.Field.NestedCollection(name = "steps",
        value = steps,
        nestedFieldKey = "name"),
    "transitions" to ModelObjectMetadata.Field.NestedCollection(name = "transitions",
        value = transitions,
        nestedFieldKey = "name"),
    "onTransitionScripts" to ModelObjectMetadata.Field.ObjectCollection(name =
        "onTransitionScripts", value = onTransitionScripts)
  )
}
