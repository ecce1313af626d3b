package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Definition of a workflow
 */
@Serializable
@SerialName(value = "WorkflowDefinition")
public data class WorkflowDefinition(
  @SerialName(value = "id")
  public val id: String,
  /**
   * Human-readable label
   */
  override val label: TranslatablePattern,
)  : VersionedModelObject(), Labeled {
  /**
   * Startup options for a workflow. Every *Required flag carries a requiredImpliesSupported
   * constraint that fails when it is true and its *Supported flag is false. For example,
   * commentParamSupported = false with commentParamRequired = true fails, and any pair with
   * Required = false passes. The defaults keep every Required flag false.
   */
  @Serializable
  @SerialName(value = "StartupParametersDefinition")
  public data class StartupParametersDefinition public constructor(
    @SerialName(value = "descriptionParamSupported")
    public val descriptionParamSupported: Boolean = true.orDefault(false),
    @SerialName(value = "commentParamSupported")
    public val commentParamSupported: Boolean = true.orDefault(false),
    @SerialName(value = "commentParamRequired")
    public val commentParamRequired: Boolean = false,
    @SerialName(value = "priorityParamSupported")
    public val priorityParamSupported: Boolean = true.orDefault(false),
    @SerialName(value = "dueDateParamSupported")
    public val dueDateParamSupported: Boolean = false,
    @SerialName(value = "dueDateParamRequired")
    public val dueDateParamRequired: Boolean = false,
    @SerialName(value = "nextTaskAssigneeSupported")
    public val nextTaskAssigneeSupported: Boolean = false,
    @SerialName(value = "nextTaskAssigneeRequired")
    public val nextTaskAssigneeRequired: Boolean = false,
    @SerialName(value = "attachmentParamSupported")
    public val attachmentParamSupported: Boolean = true.orDefault(false),
    @SerialName(value = "attachmentParamRequired")
    public val attachmentParamRequired: Boolean = false,
    @SerialName(value = "showWaitDialog")
    public val showWaitDialog: Boolean = true.orDefault(false),
  )  : ModelObject()  {
    /**
     * Empty. Per-field custom constraints live in _fieldsMetadata instead.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    /**
     * Empty. No field declares external constraints either.
     */
    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    /**
     * Every entry is a Boolean LiteralValue marked Required. nextTaskAssigneeSupported is also
     * validated through NextUserTaskCondition with the field's current value.
     */
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    /**
     * Returns the instance's current set, which may be one shared with the instance it was cloned
     * from.
     */
    override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

    /**
     * Returns the instance's current map, which may be one shared with the instance it was cloned
     * from.
     */
    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

    /**
     * Per-instance identity that ignores field values. Two equal data-class instances still return
     * different ids.
     */
    override fun _transientId(): String = _transientId

    /**
     * No custom UI component for any location.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    /**
     * Type key in Outer.Nested form. It must stay in sync with the class name used elsewhere to
     * resolve this type.
     */
    override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

    /**
     * copy() reruns the property initializers, which would reset both computed-value collections
     * to their defaults. The current collections are reassigned so the clone shares them, while
     * _transientId and _fieldsMetadata are rebuilt for the clone.
     */
    override fun _clone(): StartupParametersDefinition = copy().also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

    /**
     * Same carry-over as _clone; only the named flag differs from this instance.
     */
    public fun withDescriptionParamSupported(descriptionParamSupported: Boolean):
        StartupParametersDefinition = copy(descriptionParamSupported = descriptionParamSupported).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

    /**
     * Same carry-over as _clone; only the named flag differs from this instance.
     */
    public fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition
        = copy(commentParamSupported = commentParamSupported).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

    /**
     * Same carry-over as _clone. The new value is checked against commentParamSupported only when
     * constraints are evaluated, not here.
     */
    public fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition
        = copy(commentParamRequired = commentParamRequired).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

    /**
     * Same carry-over as _clone; only the named flag differs from this instance.
     */
    public fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition
        = copy(priorityParamSupported = priorityParamSupported).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Built once per instance from that instance's field values, so a copy with a changed flag
     * gets its own map. Field order sets labelOrder 0 to 10, the same in "main" and "side"; keep
     * them in step when adding or reordering fields.
     */
    @Transient
    private val _fieldsMetadata: Map<String, Field.LiteralValue> = mapOf(
      "descriptionParamSupported" to Field.LiteralValue(
        fieldName = "descriptionParamSupported",
        fieldValue = this.descriptionParamSupported,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 0),
          "side" to Field.UIOptions(labelOrder = 0)
        ),
      ),
      "commentParamSupported" to Field.LiteralValue(
        fieldName = "commentParamSupported",
        fieldValue = this.commentParamSupported,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 1),
          "side" to Field.UIOptions(labelOrder = 1)
        ),
      ),
      "commentParamRequired" to Field.LiteralValue(
        fieldName = "commentParamRequired",
        fieldValue = this.commentParamRequired,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required,
          Constraint.Internal.Custom(
            "requiredImpliesSupported",
            "\n                            commentParamSupported || !commentParamRequired\n                        ",
            { fco, path ->
                        commentParamSupported || !commentParamRequired
                    }
          )
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 2),
          "side" to Field.UIOptions(labelOrder = 2)
        ),
      ),
      "priorityParamSupported" to Field.LiteralValue(
        fieldName = "priorityParamSupported",
        fieldValue = this.priorityParamSupported,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 3),
          "side" to Field.UIOptions(labelOrder = 3)
        ),
      ),
      "dueDateParamSupported" to Field.LiteralValue(
        fieldName = "dueDateParamSupported",
        fieldValue = this.dueDateParamSupported,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 4),
          "side" to Field.UIOptions(labelOrder = 4)
        ),
      ),
      "dueDateParamRequired" to Field.LiteralValue(
        fieldName = "dueDateParamRequired",
        fieldValue = this.dueDateParamRequired,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required,
          Constraint.Internal.Custom(
            "requiredImpliesSupported",
            "\n                            dueDateParamSupported || !dueDateParamRequired\n                        ",
            { fco, path ->
                        dueDateParamSupported || !dueDateParamRequired
                    }
          )
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 5),
          "side" to Field.UIOptions(labelOrder = 5)
        ),
      ),
      "nextTaskAssigneeSupported" to Field.LiteralValue(
        fieldName = "nextTaskAssigneeSupported",
        fieldValue = this.nextTaskAssigneeSupported,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required,
          Constraint.Internal.Custom(
            "NextUserTaskCondition",
            "fco, path -> NextUserTaskCondition(fco, path).validate(this, \"nextTaskAssigneeSupported\", nextTaskAssigneeSupported)",
            { fco, path ->
                        NextUserTaskCondition(fco, path).validate(this, "nextTaskAssigneeSupported",
                        nextTaskAssigneeSupported)
                  }
          )
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 6),
          "side" to Field.UIOptions(labelOrder = 6)
        ),
      ),
      "nextTaskAssigneeRequired" to Field.LiteralValue(
        fieldName = "nextTaskAssigneeRequired",
        fieldValue = this.nextTaskAssigneeRequired,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required,
          Constraint.Internal.Custom(
            "requiredImpliesSupported",
            "\n                            nextTaskAssigneeSupported || !nextTaskAssigneeRequired\n                        ",
            { fco, path ->
                        nextTaskAssigneeSupported || !nextTaskAssigneeRequired
                    }
          )
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 7),
          "side" to Field.UIOptions(labelOrder = 7)
        ),
      ),
      "attachmentParamSupported" to Field.LiteralValue(
        fieldName = "attachmentParamSupported",
        fieldValue = this.attachmentParamSupported,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 8),
          "side" to Field.UIOptions(labelOrder = 8)
        ),
      ),
      "attachmentParamRequired" to Field.LiteralValue(
        fieldName = "attachmentParamRequired",
        fieldValue = this.attachmentParamRequired,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required,
          Constraint.Internal.Custom(
            "requiredImpliesSupported",
            "\n                            attachmentParamSupported || !attachmentParamRequired\n                        ",
            { fco, path ->
                        attachmentParamSupported || !attachmentParamRequired
                    }
          )
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 9),
          "side" to Field.UIOptions(labelOrder = 9)
        ),
      ),
      "showWaitDialog" to Field.LiteralValue(
        fieldName = "showWaitDialog",
        fieldValue = this.showWaitDialog,
        fieldType = LiteralType.Boolean,
        internalConstraints = setOf(
          Constraint.Internal.Required
        ),
        externalConstraints = setOf(),
        uiOptions = mapOf(
          "main" to Field.UIOptions(labelOrder = 10),
          "side" to Field.UIOptions(labelOrder = 10)
        ),
      )
    )

    /**
     * Empty by default. A var for the same carry-over reason as _internalComputedValues.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    /**
     * Each entry casts its argument to StartupParametersDefinition, so passing any other model
     * object throws ClassCastException. A var so that _clone and the with* methods can copy it
     * onto the new instance.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
      ComputedValue.Internal { obj ->
        (obj as StartupParametersDefinition).descriptionParamSupported
      },
      ComputedValue.Internal { obj ->
        (obj as StartupParametersDefinition).commentParamSupported
      },
      ComputedValue.Internal { obj ->
        (obj as StartupParametersDefinition).commentParamRequired
      },
      ComputedValue.Internal { obj ->
        (obj as StartupParametersDefinition).priorityParamSupported
      },
      ComputedValue.Internal { obj ->
        (obj as StartupParametersDefinition).dueDateParamSupported
      },
      ComputedValue.Internal { obj ->
        (obj as StartupParametersDefinition).dueDateParamRequired
      },
      ComputedValue.Internal { obj ->
        (obj as StartupParametersDefinition).nextTaskAssigneeSupported
      },
      ComputedValue.Internal { obj ->
        (obj as StartupParametersDefinition).nextTaskAssigneeRequired
      },
      ComputedValue.Internal { obj ->
        (obj as StartupParametersDefinition).attachmentParamSupported
      }
    )
  }
}
