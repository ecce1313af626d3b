package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Only the constraints and field metadata are serialized; the transient id falls back to its
 * default after decoding.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  @Transient private val _transientId: String = "",
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet(),
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap(),
) : VersionedModelObject() {

  /**
   * The SerialName fixes the type name in serialized data, so renaming the Kotlin class does not
   * break stored definitions.
   */
  @Serializable
  @SerialName("StartupParametersDefinition")
  public data class StartupParametersDefinition(
    public val descriptionParamSupported: Boolean = true.orDefault(false),
    public val commentParamSupported: Boolean = true.orDefault(false),
    public val commentParamRequired: Boolean = false,
    public val priorityParamSupported: Boolean = true.orDefault(false),
    public val dueDateParamSupported: Boolean = false,
    public val dueDateParamRequired: Boolean = false,
    public val nextTaskAssigneeSupported: Boolean = false,
    public val nextTaskAssigneeRequired: Boolean = false,
    public val attachmentParamSupported: Boolean = true.orDefault(false),
    public val attachmentParamRequired: Boolean = false,
    public val showContinuationDialog: Boolean = true.orDefault(false),
  ) : ModelObject() {
    /**
     * Not serialized: every instance, including each decoded or copied one, draws a fresh 16
     * random bytes, so this id never matches across a serialization round trip.
     */
    @Transient private val _transientId: String = Random.Default.nextBytes(16).decodeToString()
    /**
     * Transient and always empty, so these settings never carry internal or external constraints.
     */
    @Transient private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * Built once from the constructor values and kept out of the serialized form, so it is rebuilt
     * on decode. Each key must equal its property name; a new Boolean parameter needs its own
     * entry here or it will have no field metadata.
     */
    @Transient override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
      "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        "descriptionParamSupported",
        descriptionParamSupported,
        LiteralType.Boolean
      ),
      "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        "commentParamSupported",
        commentParamSupported,
        LiteralType.Boolean
      ),
      "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
        "commentParamRequired",
        commentParamRequired,
        LiteralType.Boolean
      ),
      "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        "priorityParamSupported",
        priorityParamSupported,
        LiteralType.Boolean
      ),
      "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        "dueDateParamSupported",
        dueDateParamSupported,
        LiteralType.Boolean
      ),
      "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
        "dueDateParamRequired",
        dueDateParamRequired,
        LiteralType.Boolean
      ),
      "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
        "nextTaskAssigneeSupported",
        nextTaskAssigneeSupported,
        LiteralType.Boolean
      ),
      "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
        "nextTaskAssigneeRequired",
        nextTaskAssigneeRequired,
        LiteralType.Boolean
      ),
      "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
        "attachmentParamSupported",
        attachmentParamSupported,
        LiteralType.Boolean
      ),
      "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
        "attachmentParamRequired",
        attachmentParamRequired,
        LiteralType.Boolean
      ),
      "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(
        "showContinuationDialog",
        showContinuationDialog,
        LiteralType.Boolean
      ),
    )
  }

  @Serializable
  @SerialName("Step")
  public sealed class Step : ModelObject() {
    public abstract val name: String
    public abstract fun withName(name: String): Step

    public abstract val position: Point
    public abstract fun withPosition(position: Point): Step

  }


  /**
   * Tasks are the steps that also carry a label and an optional icon; withLabel returns a Task, so
   * a Task is never widened to a plain Step.
   */
  @Serializable
  @SerialName("Task")
  public sealed class Task : Step() {
    public abstract override val name: String

    public abstract override val position: Point
    public abstract val label: String
    public abstract fun withLabel(label: String): Task
    public abstract val icon: String?
    public abstract fun withIcon(icon: String): Task
  }
}
