package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Constraint.Internal.Required
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.NextUserTaskCondition
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject(), Labeled {

  /**
   * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException. The
   * same holds for the other lateinit members of this class.
   */
  @Transient
  private lateinit var _transientId: String

  @Transient
  private lateinit var _constraints: Set<Constraint.Internal.Custom>

  @Transient
  private lateinit var _externalConstraints: Set<Constraint.External.Custom>

  /**
   * Metadata keyed by field name.
   */
  @Transient
  private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

  @Transient
  private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

  @Transient
  private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

  /**
   * Ten boolean flags with defaults. Every Required flag defaults to false, so a parameterless
   * instance passes every "requiredImpliesSupported" rule whatever the Supported flags hold.
   */
  @Serializable
  @SerialName("UserTaskTransitionParameters")
  public class UserTaskTransitionParameters(
    private val nextTaskAssigneeSupported: Boolean = false,
    private val nextTaskAssigneeRequired: Boolean = false,
    private val descriptionParamSupported: Boolean = false,
    private val commentParamSupported: Boolean = orDefault(true, false),
    private val commentParamRequired: Boolean = false,
    private val priorityParamSupported: Boolean = false,
    private val dueDateParamSupported: Boolean = false,
    private val dueDateParamRequired: Boolean = false,
    private val attachmentParamSupported: Boolean = orDefault(true, false),
    private val attachmentParamRequired: Boolean = false
  ) : ModelObject() {

    // A new value is drawn for each instance and left out of the serial form, so two copies
    // decoded from the same data get different ids.
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    // This class declares no custom constraints at object level. Per-field rules sit in
    // _fieldsMetadata.
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    // No external constraints apply to this class.
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    // Ten entries in constructor order, each keyed by its property name and with the same order (0
    // to 9) in both "main" and "side". Every flag is Required. Each `code` string repeats the
    // logic of its `validationCode` lambda, so a change to one must be made to the other.
    @Transient
    private val _fieldsMetadata: Map<String,
        ModelObjectMetadata.Field.LiteralValue> = mapOf("nextTaskAssigneeSupported"
        to ModelObjectMetadata.Field.LiteralValue(
      name = "nextTaskAssigneeSupported",
      value = nextTaskAssigneeSupported,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required,
        Constraint.Internal.Custom(
          id = "NextUserTaskCondition",
          code = """fco, path -> NextUserTaskCondition(fco, path).validate(this, "nextTaskAssigneeSupported", nextTaskAssigneeSupported)""",
          validationCode = { fco, path -> NextUserTaskCondition(fco, path).validate(this,
              ::nextTaskAssigneeSupported.name,
              nextTaskAssigneeSupported) })),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 0)
      )),
    "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
      name = "nextTaskAssigneeRequired",
      value = nextTaskAssigneeRequired,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required,
        Constraint.Internal.Custom(
          id = "requiredImpliesSupported",
          code = """
                            nextTaskAssigneeSupported || !nextTaskAssigneeRequired
                        """,
          validationCode = { fco, path -> nextTaskAssigneeSupported || !nextTaskAssigneeRequired })),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 1)
      )),
    "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
      name = "descriptionParamSupported",
      value = descriptionParamSupported,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 2)
      )),
    "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
      name = "commentParamSupported",
      value = commentParamSupported,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 3)
      )),
    "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
      name = "commentParamRequired",
      value = commentParamRequired,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required,
        Constraint.Internal.Custom(
          id = "requiredImpliesSupported",
          code = """
                            commentParamSupported || !commentParamRequired
                        """,
          validationCode = { fco, path -> commentParamSupported || !commentParamRequired })),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 4),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 4)
      )),
    "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
      name = "priorityParamSupported",
      value = priorityParamSupported,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 5),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 5)
      )),
    "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
      name = "dueDateParamSupported",
      value = dueDateParamSupported,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 6),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 6)
      )),
    "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
      name = "dueDateParamRequired",
      value = dueDateParamRequired,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required,
        Constraint.Internal.Custom(
          id = "requiredImpliesSupported",
          code = """
                            dueDateParamSupported || !dueDateParamRequired
                        """,
          validationCode = { fco, path -> dueDateParamSupported || !dueDateParamRequired })),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 7),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 7)
      )),
    "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
      name = "attachmentParamSupported",
      value = attachmentParamSupported,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 8),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 8)
      )),
    "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
      name = "attachmentParamRequired",
      value = attachmentParamRequired,
      literal = LiteralType.Boolean,
      constraints = setOf(
        Required,
        Constraint.Internal.Custom(
          id = "requiredImpliesSupported",
          code = """
                            attachmentParamSupported || !attachmentParamRequired
                        """,
          validationCode = { fco, path -> attachmentParamSupported || !attachmentParamRequired })),
      computedValue = setOf(),
      orderedUiKinds = mapOf(
        "main" to ModelObjectMetadata.Field.UIOptions(order = 9),
        "side" to ModelObjectMetadata.Field.UIOptions(order = 9)
      ))
    )

    // Each computed value reads the fields of the object it is evaluated on
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
      ComputedValue.Internal { obj ->
        (obj as UserTaskTransitionParameters).run { nextTaskAssigneeSupported || !nextTaskAssigneeRequired } }
      ,
      ComputedValue.Internal { obj ->
        (obj as UserTaskTransitionParameters).let { true } }
      ,
      ComputedValue.Internal { obj ->
        (obj as UserTaskTransitionParameters).run { commentParamSupported || !commentParamRequired } }
      ,
      ComputedValue.Internal { obj ->
        (obj as UserTaskTransitionParameters).run { dueDateParamSupported || !dueDateParamRequired } }
      ,
      ComputedValue.Internal { obj ->
        (obj as UserTaskTransitionParameters).let { true } }
      ,
      ComputedValue.Internal { obj ->
        (obj as UserTaskTransitionParameters).run { attachmentParamSupported || !attachmentParamRequired } }
    )

    // No external computed values are defined for this class, so the map stays empty.
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  }


}
